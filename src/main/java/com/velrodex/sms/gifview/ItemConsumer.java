/*
 * Consumer that casts each item to String and hands it, with the captured EmojiFaceView, to
 * EmojiFaceView.dispatchEmojiText.
 */
package com.velrodex.sms.gifview;

import androidx.core.util.Consumer;

public final class ItemConsumer implements Consumer {
    public final EmojiFaceView owner;

    public ItemConsumer(EmojiFaceView owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object item) {
        EmojiFaceView.dispatchEmojiText(this.owner, (String) item);
    }

}
