package com.velrodex.sms.fontstore;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.skin.Router;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function object that opens a page through the Router with the captured RecyclerView's context.
 */
public final class PageLoadFunction implements Function1 {
    public final RecyclerView recyclerView;

    public PageLoadFunction(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final Object invoke(Object page) {
        // Any argument that is not an EmojiPageData throws ClassCastException.
        Router.getInstance().openEmojiPage(this.recyclerView.getContext(), (EmojiPageData) page);
        return Unit.INSTANCE;
    }
}
