package com.velrodex.sms.util;

import android.view.View;

/**
 * Despite its name, it handles ordinary clicks and forwards them to onSaveClicked.
 */
public final class ViewOwnerLongClickListener implements View.OnClickListener {
    public final CustomSimActivity owner;

    public ViewOwnerLongClickListener(CustomSimActivity owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        owner.onSaveClicked(view);
    }
}
