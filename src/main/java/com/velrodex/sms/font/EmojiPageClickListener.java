/*
 * Ties an adapter to one page's data and forwards each click, together with the clicked view, to
 * the static EmojiPageAdapter.onEmojiPageClick.
 */
package com.velrodex.sms.font;

import android.view.View;

import com.velrodex.sms.hcstore.mode.EmojiPageData;

public final class EmojiPageClickListener implements View.OnClickListener {
    public EmojiPageClickListener(EmojiPageAdapter owner, EmojiPageData pageData) {
        this.adapter = owner;
        this.pageData = pageData;
    }

    @Override
    public final void onClick(View view) {
        EmojiPageAdapter.onEmojiPageClick(this.adapter, this.pageData, view);
    }

    public final EmojiPageAdapter adapter;
    public final EmojiPageData  pageData;
}
