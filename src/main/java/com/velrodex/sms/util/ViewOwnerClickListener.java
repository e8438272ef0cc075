/*
 * Click listener that holds a CustomSimActivity fixed at construction and passes each clicked view
 * to it.
 */
package com.velrodex.sms.util;

import android.view.View;

/**
 * Forwards every click to the owning CustomSimActivity's onCancelClicked.
 */
public final class ViewOwnerClickListener implements View.OnClickListener {
    /**
     * Never reassigned; every click goes to this same activity.
     */
    public final CustomSimActivity owner;

    public ViewOwnerClickListener(CustomSimActivity owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        owner.onCancelClicked(view);
    }
}
