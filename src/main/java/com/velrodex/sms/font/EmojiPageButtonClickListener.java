/*
 * Click listener for an emoji page's action button; it passes its captured page to the adapter's
 * button dispatch, which notifies the callback and refreshes the list.
 */
package com.velrodex.sms.font;

import android.view.View;

public final class EmojiPageButtonClickListener implements View.OnClickListener {
   public final EmojiPageAdapter2 adapter;
   public final String text;

   public EmojiPageButtonClickListener(EmojiPageAdapter2 adapter, String text) {
      this.adapter = adapter;
      this.text = text;
   }

   @Override
   public final void onClick(View view) {
      EmojiPageAdapter2.dispatchButtonClick(this.adapter, this.text, view);
   }
}
