/*
 * Quick menu popup whose content is a single-line text view added to the bar; setText changes what
 * it shows.
 */
package com.velrodex.sms.store.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextMenuPopup extends QuickMenuPopup {

	private TextView textView;

	public TextMenuPopup(Context context, View anchor) {
		super(context, anchor);
		textView = new TextView(context);
		// Fixed to exactly one line of height.
		textView.setLines(1);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuView.addContent(textView);
	}

	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
}
