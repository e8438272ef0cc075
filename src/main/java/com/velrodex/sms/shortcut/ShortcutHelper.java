package com.velrodex.sms.shortcut;

import com.velrodex.sms.contact.ShortcutInfoRef;

/**
 * Pinned shortcuts (API 26+): init loads the platform shortcut classes before ShortcutUtils builds
 * one, so a device without them fails there and not half way through the build.
 */
public final class ShortcutHelper {
    public static void init() {
        ShortcutInfoRef.getShortcutInfoClass();
        android.content.pm.ShortcutManager.class.getName();
    }
}
