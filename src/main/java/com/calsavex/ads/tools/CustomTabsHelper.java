package com.calsavex.ads.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.browser.customtabs.CustomTabsService;

/**
 * Tells whether a browser on the device can show Custom Tabs.
 */
public final class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    public static boolean isCustomTabsSupported(Context context) {
        if (context == null) {
            return false;
        }
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentServices(serviceIntent, 0).isEmpty();
    }
}
