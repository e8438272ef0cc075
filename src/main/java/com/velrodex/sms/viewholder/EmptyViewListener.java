package com.velrodex.sms.viewholder;

import android.view.View;

/**
 * Callback for the empty view
 */
public interface EmptyViewListener {
    /**
     * Called when the empty view is shown.
     *
     * @param itemView the empty view
     */
    void onEmptyViewShow(View itemView);
}
