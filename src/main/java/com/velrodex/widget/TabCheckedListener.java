package com.velrodex.widget;

import com.velrodex.sms.widget4.CheckableImageView;

/**
 * The one checked-change listener of SuperTabOne's tabs: a tab that becomes checked unchecks the
 * previously selected tab and becomes the selection. Changes made by the row itself
 * (suppressCallback) are ignored.
 */
final class TabCheckedListener implements CheckableImageView.OnCheckedChangeListener {
	private final SuperTabOne tabOne;

	TabCheckedListener(SuperTabOne tabOne) {
		this.tabOne = tabOne;
	}

	@Override
	public void onCheckedChanged(CheckableImageView view, boolean checked) {
		if (tabOne.suppressCallback || !checked) {
			return;
		}
		tabOne.suppressCallback = true;
		if (tabOne.selectedView != null && tabOne.selectedView != view) {
			tabOne.setCheckedStateForView(tabOne.selectedView, false);
		}
		tabOne.suppressCallback = false;
		tabOne.setCheckedId(view);
	}
}
