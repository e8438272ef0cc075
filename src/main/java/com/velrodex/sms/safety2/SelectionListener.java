/*
 * Callbacks from a selectable item list: clicks, long clicks, per-position selection changes, and
 * whether selection mode is on.
 */
package com.velrodex.sms.safety2;

import android.view.View;

public interface SelectionListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view);
    void onItemSelected(View view,int position, boolean isSelected);
    boolean isSelectionMode();
}
