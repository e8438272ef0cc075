package com.velrodex.sms.fontstore;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.hcstore.mode.EmojiPageData;
import kotlin.jvm.functions.Function1;

/**
 * Function object passing a page to EmojiStoreFragment.onEmojiPageClick along with the captured
 * RecyclerView.
 */
public final class PageLoadFunction implements Function1 {
    public final RecyclerView recyclerView;

    public PageLoadFunction(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    @Override
    public final Object invoke(Object page) {
        // Any argument that is not an EmojiPageData throws ClassCastException.
        return EmojiStoreFragment.onEmojiPageClick(this.recyclerView, (EmojiPageData) page);
    }
}
