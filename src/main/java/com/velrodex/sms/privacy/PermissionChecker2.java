/*
 * Answers whether the app holds a runtime permission, caching each result in a static table. When
 * AppUtils.isSdkAtLeast23() is true, a cached grant is reused but a missing or denied entry is
 * checked again on every call, so a later grant is picked up; otherwise every permission counts as
 * granted.
 */
package com.velrodex.sms.privacy;

import android.Manifest;
import android.content.pm.PackageManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppUtils;

import java.util.Hashtable;

public class PermissionChecker2 {

    private static Hashtable<String, Integer> permissionCache = new Hashtable<String, Integer>();
    private static String[] requiredPermissions = {Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS};

    public static boolean hasPermission(String permission) {
        if (AppUtils.isSdkAtLeast23()) {
            // Only grants are trusted from the cache, so a denial never sticks.
            if (!permissionCache.containsKey(permission) || permissionCache.get(permission) == PackageManager.PERMISSION_DENIED) {
                int state = MmsApp.getAppContext().checkSelfPermission(permission);
                permissionCache.put(permission, state);
            }
            return permissionCache.get(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }

    }

}
