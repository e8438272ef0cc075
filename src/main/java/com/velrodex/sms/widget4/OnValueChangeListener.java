package com.velrodex.sms.widget4;

/**
 * Told by the preference picker views (fonts, backgrounds) which preference key they changed, so
 * the host can redraw its preview.
 */
public interface OnValueChangeListener {
	void onValueChanged(String key);
}
