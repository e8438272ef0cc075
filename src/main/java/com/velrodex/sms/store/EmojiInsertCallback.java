/*
 * Wraps a MineEmojiActivity as a Kotlin Function1: invoke casts its argument to String and passes
 * it, with the held activity, to MineEmojiActivity.invokeInsertEmoji, returning that Unit.
 */
package com.velrodex.sms.store;

public final /* synthetic */ class EmojiInsertCallback implements kotlin.jvm.functions.Function1 {
    public final /* synthetic */ MineEmojiActivity activity;

    public /* synthetic */ EmojiInsertCallback(MineEmojiActivity mineEmojiActivity) {
        this.activity = mineEmojiActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return MineEmojiActivity.invokeInsertEmoji(this.activity, (String) obj);
    }
}
