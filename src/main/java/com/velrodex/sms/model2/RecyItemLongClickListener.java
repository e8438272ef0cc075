/*
 * Callback for an item tap and an item long press; the long press returns a boolean to the caller.
 */
package com.velrodex.sms.model2;

import android.view.View;

public interface RecyItemLongClickListener {
    void onRecyItemClick(View view);

    boolean onRecyItemLongClick(View view);
}
