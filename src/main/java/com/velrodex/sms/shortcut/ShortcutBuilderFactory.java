package com.velrodex.sms.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;

/**
 * Makes the builder of a launcher shortcut (API 26+) for a conversation; id is the shortcut's id
 * (ShortcutUtils uses the phone number).
 */
public final class ShortcutBuilderFactory {
    public static ShortcutInfo.Builder createBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
