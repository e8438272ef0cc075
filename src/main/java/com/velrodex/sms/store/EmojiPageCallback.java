/*
 * Wraps a RecyclerView as a Kotlin Function1: invoke casts its argument to String and passes it,
 * with the held view, to MineEmojiActivity.openEmojiPageFrom, returning that Unit.
 */
package com.velrodex.sms.store;

import androidx.recyclerview.widget.RecyclerView;

public final /* synthetic */ class EmojiPageCallback implements kotlin.jvm.functions.Function1 {
    public final /* synthetic */ RecyclerView recyclerView;

    public /* synthetic */ EmojiPageCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final Object invoke(Object obj) {
        return MineEmojiActivity.openEmojiPageFrom(this.recyclerView, (String) obj);
    }
}
