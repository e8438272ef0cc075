package com.velrodex.nextsms.views;

/**
 * Told by the conversation style picker that the stored style changed, so the host can redraw.
 */
public interface OnValueChangeListener {
	void onValueChange();
}
