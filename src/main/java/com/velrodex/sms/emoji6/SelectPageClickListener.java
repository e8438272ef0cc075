/*
 * Positive-button handler of the emoji page dialog. It carries the context, the adapter holding
 * the current selection and the caller's callback, and passes them to the helper, which saves the
 * page and invokes the callback only when the page differs from the saved one.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class SelectPageClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final EmojiPageSelectHelper.EmojiPageAdapter pageAdapter;
    public final Function1 callback;

    public SelectPageClickListener(Context $context, EmojiPageSelectHelper.EmojiPageAdapter $adapter, Function1 $callback) {
        this.context = $context;
        this.pageAdapter = $adapter;
        this.callback = $callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EmojiPageSelectHelper.onEmojiPageConfirmed(this.context, this.pageAdapter, this.callback, dialog, which);
    }
}
