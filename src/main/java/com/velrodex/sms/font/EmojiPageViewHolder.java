/*
 * A bare holder; the adapter looks up the child views at bind time.
 */
package com.velrodex.sms.font;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmojiPageViewHolder extends RecyclerView.ViewHolder {
   EmojiPageViewHolder(View itemView) {
      super(itemView);
   }
}
