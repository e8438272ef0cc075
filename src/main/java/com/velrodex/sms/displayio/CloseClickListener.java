/*
 * Routes clicks on the conversation ad's close icon to its owning ConversationAdView through the
 * static forwardClick bridge.
 */
package com.velrodex.sms.displayio;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ConversationAdView owner;

    public CloseClickListener(ConversationAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ConversationAdView.forwardClick(this.owner, view);
    }
}
