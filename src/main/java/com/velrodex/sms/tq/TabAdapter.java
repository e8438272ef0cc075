/*
 * An ArrayAdapter of TabBuilder.TabItem with no behavior of its own beyond the context and layout
 * resource.
 */
package com.velrodex.sms.tq;

import android.content.Context;
import android.widget.ArrayAdapter;

public class TabAdapter extends ArrayAdapter<TabBuilder.TabItem> {
    public TabAdapter(Context context, int resource) {
        super(context, resource);
    }
}
