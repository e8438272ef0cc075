/*
 * A ListView whose C keyboard shortcut copies the body preview of the selected SMS row to the
 * clipboard; other keys and rows fall back to the default ListView handling.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.ui2.MessageItem;

public final class ShortcutListView extends ListView {

    public ShortcutListView(Context context) {
        super(context);
    }

    public ShortcutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shortcut key C was pressed...do the copy
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_C) {
            // The selected row must be a MsgItemView. When nothing is selected the result is null,
            // which skips the copy.
            MsgItemView selectedView = (MsgItemView) getSelectedView();
            if (selectedView != null) {
                MessageItem msgItem = selectedView.getMsgItem();
                if (msgItem != null && msgItem.isSms()) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    // copy the message to the clipboard.
                    clipboard.setText(msgItem.bodyPreview);
                    // Returning true marks the shortcut as handled; a missing item or a non-SMS
                    // item falls through to the default handling.
                    return true;
                }
            }
        }
        return super.onKeyShortcut(keyCode, event);
    }
}
