package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

/**
 * The close button of a SearchPanel: clears the search field.
 */
public class SearchClearListener implements View.OnClickListener {

    private final View panel;
    private final EditText edSearch;

    public SearchClearListener(View panel, EditText edSearch) {
        this.panel = panel;
        this.edSearch = edSearch;
    }

    @Override
    public void onClick(View v) {
        edSearch.setText("");
    }
}
