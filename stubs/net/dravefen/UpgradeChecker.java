/*
 * Stand-in for the EULA library's upgrade check (net.dravefen; the library's other classes are absent
 * from the source and not served): the app counts as upgraded when it was updated after its first
 * install, as an install that predates the EULA popup was.
 */
package net.dravefen;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.analyticsutils.core.storage.SecurePreferences;

final class UpgradeChecker {
    private UpgradeChecker() {
    }

    static boolean isUpgrade(Context context, SecurePreferences preferences) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (Exception e) {
            return false;
        }
    }
}
