package com.velrodex.widget;

/**
 * A page indicator attached to a ViewFlow: follows its scrolling and page switches.
 */
public interface FlowIndicator extends OnViewSwitchListener {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);

	int getCurrentSelectedPosition();
}
