/*
 * Click listener that hands every clicked view to the owning EmojiStoreFragment's addActionView,
 * holding the fragment reference for its lifetime.
 */
package com.velrodex.sms.fontstore;

import android.view.View;

/**
 * Forwards clicks to EmojiStoreFragment.addActionView with the owning fragment.
 */
public final class BubbleClickListener implements View.OnClickListener {
    public final EmojiStoreFragment owner;

    public BubbleClickListener(EmojiStoreFragment emojiStoreFragment) {
        this.owner = emojiStoreFragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.addActionView(view);
    }
}
