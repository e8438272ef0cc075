package com.velrodex.sms.ui.base;

import android.view.View;

/**
 * Click on a row of a list adapter: the clicked view, the row's position and whether it was a
 * long click.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position, boolean longClick);
}
