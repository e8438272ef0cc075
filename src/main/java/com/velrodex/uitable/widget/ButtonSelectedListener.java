package com.velrodex.uitable.widget;

/**
 * Told when a UIButton is clicked (UIButton.setListener).
 */
public interface ButtonSelectedListener {
	void onSelected();
}
