/*
 * Lets an implementer apply its own setup to a given AppCompat Toolbar.
 */
package com.velrodex.sms.skin;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarBinder {
    void applyToolbar(Toolbar toolbar);
}
