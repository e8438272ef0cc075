package com.velrodex.sms.listener;

import android.view.View;

/**
 * Called when a view, such as the text part of a switch row, is clicked.
 */
public interface OnViewClickListener {

    void onClick(View v);
}
