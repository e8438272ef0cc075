/*
 * Callback that receives the selected ThemeInfo and returns a boolean to the caller.
 */
package com.velrodex.sms.model2;

public interface ThemeSelectListener {
    boolean onThemeSelected(ThemeInfo item);
}
