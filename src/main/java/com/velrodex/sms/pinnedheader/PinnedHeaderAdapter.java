/*
 * Supplies the pinned header view for a group or item position; both helpers pass their current
 * header as convertView.
 */
package com.velrodex.sms.pinnedheader;

import android.view.View;
import android.view.ViewGroup;

public interface PinnedHeaderAdapter {
    View getPinnedGroupView(int position, boolean expanded, View convertView, ViewGroup parent);
}
