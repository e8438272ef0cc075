/*
 * Click listener for a whole emoji page card; it passes its captured page to the adapter's item
 * dispatch, which only notifies the callback.
 */
package com.velrodex.sms.font;

import android.view.View;

public final class EmojiPageItemClickListener implements View.OnClickListener {
   public final EmojiPageAdapter2 adapter;
   public final String text;

   public EmojiPageItemClickListener(EmojiPageAdapter2 adapter, String text) {
      this.adapter = adapter;
      this.text = text;
   }

   @Override
   public final void onClick(View view) {
      EmojiPageAdapter2.dispatchItemClick(this.adapter, this.text, view);
   }
}
