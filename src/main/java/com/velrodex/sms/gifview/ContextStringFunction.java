/*
 * Kotlin one-argument function that casts its argument to String and returns the result of
 * EmojiFaceView.onEmojiSearchCommit for the captured context.
 */
package com.velrodex.sms.gifview;

import android.content.Context;

public final class ContextStringFunction implements kotlin.jvm.functions.Function1 {
    public final Context context;

    public ContextStringFunction(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        return EmojiFaceView.onEmojiSearchCommit(this.context, (String) value);
    }

}
