/*
 * Returns ShortcutInfo's Class, which ShortcutUtils passes as a parameter type when it looks up
 * requestPinShortcut.
 */
package com.velrodex.sms.contact;

import android.content.pm.ShortcutInfo;

public final class ShortcutInfoRef {
    public static Class getShortcutInfoClass() {
        return ShortcutInfo.class;
    }
}
