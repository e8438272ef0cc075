package com.velrodex.sms.widget5;

import android.view.View;

/**
 * A page indicator attached to a HorizontalFlowView: told which flow it follows and each page
 * switch (view may be null when no page view is at hand).
 */
public interface PageIndicatorView {
	void setViewFlow(HorizontalFlowView view);

	void onSwitched(View view, int position);
}
