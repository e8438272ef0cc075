/*
 * View holder for one emoji page cell; views are looked up again on each bind.
 */
package com.velrodex.sms.emoji6;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmojiPageViewHolder extends RecyclerView.ViewHolder {
    EmojiPageViewHolder(View itemView) {
        super(itemView);
    }
}
