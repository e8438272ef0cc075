/*
 * Forwards a click to the owning EmojiDetailActivity's onDownloadClick, together with the Button
 * and tag string that were captured when the listener was built.
 */
package com.velrodex.sms.store;

import android.view.View;
import android.widget.Button;

public final class ButtonTagClickListener implements View.OnClickListener {
    public final EmojiDetailActivity owner;
    public final Button button;
    public final String tag;

    public ButtonTagClickListener(EmojiDetailActivity owner, Button button, String tag) {
        super();
        this.owner = owner;
        this.button = button;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        owner.onDownloadClick(button, tag);
    }
}
