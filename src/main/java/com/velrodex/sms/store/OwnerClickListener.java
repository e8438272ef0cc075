/*
 * Forwards every click to the owning EmojiDetailActivity's onDeleteClick.
 */
package com.velrodex.sms.store;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
    public final EmojiDetailActivity owner;

    public OwnerClickListener(EmojiDetailActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onDeleteClick();
    }
}
