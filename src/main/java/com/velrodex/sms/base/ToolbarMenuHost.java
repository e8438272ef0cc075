/*
 * Mode host that also exposes its normal and edit menus, a mode setter and title updates.
 */
package com.velrodex.sms.base;

import android.view.Menu;

import com.velrodex.sms.backup.ClassCallback;

public interface ToolbarMenuHost extends ModeHost, ClassCallback {
    Menu getNormalMenus();

    Menu getEditMenus();

    void setMode(int mode);

    void updateTitle(String title);

}
