/*
 * Click handler for one grid cell that keeps the adapter and the position captured at bind time; a
 * tap passes both to the adapter's selection logic.
 */
package com.velrodex.sms.emoji6;

import android.view.View;

public final class PageItemClickListener implements View.OnClickListener {
    public final EmojiPageSelectHelper.EmojiPageAdapter adapter;
    public final int position;

    public PageItemClickListener(EmojiPageSelectHelper.EmojiPageAdapter $adapter, int $position) {
        this.adapter = $adapter;
        this.position = $position;
    }

    @Override
    public final void onClick(View it) {
        EmojiPageSelectHelper.EmojiPageAdapter.onItemClick(this.adapter, this.position, it);
    }
}
