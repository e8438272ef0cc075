package com.velrodex.sms.util;

import android.view.View;

/**
 * Despite its name, it handles ordinary clicks and forwards them to onSaveClicked.
 */
public final class ViewOwnerLongClickListener implements View.OnClickListener {
    public final CustomSimActivity owner;

    public ViewOwnerLongClickListener(CustomSimActivity paramCustomSimActivity) {
        owner = paramCustomSimActivity;
    }

    public final void onClick(View paramView) {
        owner.onSaveClicked(paramView);
    }
}
