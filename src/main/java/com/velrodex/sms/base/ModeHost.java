/*
 * Menu bar callback host that switches between edit and normal modes.
 */
package com.velrodex.sms.base;

public interface ModeHost extends MenuBarCallback {

    public boolean isEditMode();

    public void goEditMode();

    public void goNormalMode();

    public void modeChangeAfter();

}
