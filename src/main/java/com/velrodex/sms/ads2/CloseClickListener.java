/*
 * Click listener for the banner's close button, forwarding each click and the clicked view to
 * ConversationBottomAdView.onCloseClicked.
 */
package com.velrodex.sms.ads2;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ConversationBottomAdView adView;

    public CloseClickListener(ConversationBottomAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        ConversationBottomAdView.onCloseClicked(this.adView, view);
    }
}
