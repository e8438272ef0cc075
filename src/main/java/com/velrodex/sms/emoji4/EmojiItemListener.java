/*
 * Receives click and long-click events for a view; the long-click callback returns a boolean.
 */
package com.velrodex.sms.emoji4;

import android.view.View;

public interface EmojiItemListener {

    void onRecyItemClick(View v);

    boolean onItemLongClick(View v);
}
