/*
 * Hooks an activity exposes to set up its toolbar and mode.
 */
package com.velrodex.sms.base;

public interface ToolbarHost {

    void initSuperToolBar();

    ThemeSwitchBase catchMode();

    void createModeType(ToolbarActivity.ModeType inbox);
}
