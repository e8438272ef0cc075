package com.velrodex.sms.util;

import android.view.View;

/**
 * Forwards every click to CustomSimActivity.onCancel along with the owning activity.
 */
public final class ViewOwnerClickListener implements View.OnClickListener {
    public final CustomSimActivity owner;

    public ViewOwnerClickListener(CustomSimActivity paramCustomSimActivity) {
        owner = paramCustomSimActivity;
    }

    public final void onClick(View paramView) {
        CustomSimActivity.onCancel(owner, paramView);
    }
}
