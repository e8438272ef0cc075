package com.velrodex.sms.base;

import android.view.Menu;

/**
 * Callback for adding bar menu items and handling their selection.
 */
public interface MenuBarCallback {
    Menu addNormalBarItem(Menu menu);

    Menu addEditBarItem(Menu menu);

    boolean onOptionsItemSelected(int actionId);

    /**
     * Same signature as in TopBarViewProvider, so one class can implement both.
     */
    void updateTopBarViewContent();
}
