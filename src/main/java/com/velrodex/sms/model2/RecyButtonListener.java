/*
 * Callback for list item views: a button tap, an item tap, and a long press whose boolean result
 * goes back to the caller.
 */
package com.velrodex.sms.model2;

import android.view.View;

public interface RecyButtonListener {
    void onRecyButtonItemClick(View view);

    void onRecyItemClick(View view);

    boolean onRecyItemLongClick(View view);
}
