/*
 * Click listener that forwards every click to ConversationBottomAdView.onCloseClick, passing along
 * the bottom ad view given at construction and the clicked view.
 */
package com.velrodex.sms.adconfig;

import android.view.View;

public final class AdClickForwarder implements View.OnClickListener {
    public final ConversationBottomAdView bottomAdView;

    @Override
    public final void onClick(View view) {
        ConversationBottomAdView.onCloseClick(this.bottomAdView, view);
    }

    public AdClickForwarder(ConversationBottomAdView conversationBottomAdView) {
        this.bottomAdView = conversationBottomAdView;
    }
}
