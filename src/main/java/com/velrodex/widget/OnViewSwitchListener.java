package com.velrodex.widget;

import android.view.View;

/**
 * Told when a ViewFlow or SuperTabScrollView switches to another page.
 */
public interface OnViewSwitchListener {
	void onSwitched(View view, int position);
}
