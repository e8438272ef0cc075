/*
 * Sets the launch intent on a ShortcutInfo builder and returns that builder for chaining.
 */
package com.velrodex.sms.contact;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

public final class ShortcutBuilderUtils {
    public static ShortcutInfo.Builder setBuilderIntent(ShortcutInfo.Builder builder, Intent intent) {
        return builder.setIntent(intent);
    }
}
