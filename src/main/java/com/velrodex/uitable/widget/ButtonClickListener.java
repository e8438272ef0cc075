package com.velrodex.uitable.widget;

import android.view.View;

/**
 * Click handler of a UIButton's row: passes the click on to the button's listener, if one is set.
 */
final class ButtonClickListener implements View.OnClickListener {
	private final UIButton button;

	ButtonClickListener(UIButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (button.listener != null) {
			button.listener.onSelected();
		}
	}
}
