/*
 * Adds a C key shortcut to a message list that copies the selected row's SMS body preview to the
 * clipboard and consumes the key. The selected view is cast to MsgItemView. When nothing is
 * selected, the row has no item or the item is not an SMS, the key goes on to ListView's own
 * handling.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.ui2.MessageItem;

public final class CopyListView extends ListView {
  public CopyListView(Context context) {
    super(context);
  }
  
  public CopyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_C:
        MsgItemView v = (MsgItemView) getSelectedView();
        if (v != null) {
          MessageItem msgItem = v.getMsgItem();
          if (msgItem != null) {
            if (msgItem.isSms()) {
              ClipboardManager clipboard = (ClipboardManager) getContext()
                  .getSystemService(Context.CLIPBOARD_SERVICE);
              // Uses the android.text ClipboardManager, which holds plain text.
              clipboard.setText(msgItem.bodyPreview);
              return true;
            }

          }
        }
        break;
    }
    return super.onKeyShortcut(keyCode, event);
  }
}
