package com.velrodex.widget;

/**
 * A page indicator attached to a SuperTabScrollView: follows its page switches.
 */
public interface StabViewFlowIndicator extends OnViewSwitchListener {
	void setViewFlow(SuperTabScrollView view);
}
