package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.msgitem.MsgItemView;

/**
 * ListView that copies the selected message's text on the copy key shortcut.
 */
public final class PrivacyMessageListView extends ListView {
	public PrivacyMessageListView(Context context) {
		super(context);
	}

	public PrivacyMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {


		switch (keyCode) {


		// Special-case the copy shortcut.
		case KeyEvent.KEYCODE_C:
			MessageItem msgItem;
			// The selected row is cast to MsgItemView. The key is consumed only when its item is
			// an SMS (its body is the text to copy). Otherwise the shortcut falls through to the default handling.
			MsgItemView mMItemView = (MsgItemView) getSelectedView();
			if (mMItemView != null && (msgItem = mMItemView.getMsgItem()) != null) {
				if (msgItem.isSms()) {
					ClipboardManager clipboard = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);

					clipboard.setText(msgItem.body);
					return true;
				}
			}
			break;

		}
		return super.onKeyShortcut(keyCode, event);
	}

}
