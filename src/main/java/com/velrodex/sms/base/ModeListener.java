/*
 * Callback notified with the new drawer state when a mode changes.
 */
package com.velrodex.sms.base;

public interface ModeListener {
    public void onModeChanged(boolean newDrawerState);
}
