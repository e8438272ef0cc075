package com.velrodex.sms.listitem;

import android.view.View;

/**
 * A GroupListView row that shows a view of the caller's own in place of the row's content.
 */
public class ListCustomItem extends ListEntry {

    private final View view;

    public ListCustomItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
