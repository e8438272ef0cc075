package com.velrodex.widget;

import android.view.ViewTreeObserver;

/**
 * Registered by ViewFlow on an orientation change: after the next layout it selects the current
 * position again (so the page is laid out for the new width) and unregisters itself.
 */
final class OrientationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final ViewFlow viewFlow;

	OrientationLayoutListener(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public void onGlobalLayout() {
		viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		viewFlow.setSelection(viewFlow.currentPosition);
	}
}
