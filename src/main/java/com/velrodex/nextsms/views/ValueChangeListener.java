package com.velrodex.nextsms.views;

/**
 * Told by the font and background pickers what they changed: the preference key (fonts), or the
 * landscape and portrait image paths (backgrounds).
 */
public interface ValueChangeListener {
	void onValueChange(String key);

	void onValueChange(String landPath, String portraitPath);
}
