/*
 * Reacts to package added, removed and replaced broadcasts. Added and removed packages are passed
 * on to in-app listeners through sendPackageBroadcast with a command code. When the changed
 * package is one of the three KeyboardHelper packages, the receiver also reloads AppConfig and
 * sends a second broadcast carrying action_type. Both outgoing intents go through
 * AppUtils.setVelrodexPackage before sending.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.util.AppUtils;

public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * Command codes placed in the "cmd" extra; ACTION_APK_REMOVED works out to 52, one past
     * ACTION_APK_ADDED.
     */
    public static final int ACTION_APK_ADDED = 51;
    public static final int ACTION_APK_REMOVED = ACTION_APK_ADDED + 1;
    public static final int ACTION_APK_ON_USE = 24;

    /**
     * The intent is addressed through AppUtils.setVelrodexPackage and sent through the application
     * context.
     */
    public static void sendPackageBroadcast(String packageName, int what) {
        Intent it = new Intent();
        it.setAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
        it.putExtra("cmd", what);
        it.putExtra("packagename", packageName);
        // Only the log line depends on what; any other code is still sent unchanged in the "cmd"
        // extra.
        if (what == ACTION_APK_ADDED) {
            AppLog.logMessage("pack", "brocastApkAdd:" + packageName);
        } else if (what == ACTION_APK_REMOVED) {
            AppLog.logMessage("pack", "brocastApkRemove:" + packageName);
        } else if (what == ACTION_APK_ON_USE) {
            AppLog.logMessage("pack", "brocastApkOnUse:" + packageName);
        }
        AppUtils.setVelrodexPackage(it);
        MmsApp.getAppContext().sendBroadcast(it);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.noOp();
        // This second intent is built for every broadcast but is sent only for the keyboard
        // packages below.
        Intent i = new Intent();
        i.setAction("com.velrodex.sms.newemoji.views.SuperTabEmojiFace");
        if (intent != null && intent.getData() != null) {
            // Package broadcast data has the "package:" scheme form, which is why the comparisons
            // below put "package:" in front of each keyboard package name.
            String name = intent.getData().toString();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                AppLog.logMessage("pack", "2:" + name);
                sendPackageBroadcast(name, ACTION_APK_ADDED);
                i.putExtra("action_type", 1);
            } else if (Intent.ACTION_PACKAGE_REMOVED
                    .equals(intent.getAction())) {
                AppLog.logMessage("pack", "removePackageName:" + name);
                sendPackageBroadcast(name, ACTION_APK_REMOVED);
                i.putExtra("action_type", 2);
            } else if (Intent.ACTION_PACKAGE_REPLACED
                    .equals(intent.getAction())) {
                i.putExtra("action_type", 3);
            }
            // Reached for any action with data. For an action other than the three above, the
            // intent is sent without an action_type extra.
            if (name.equals("package:" + KeyboardHelper.KEYBOARD_PACKAGE_ONE)
                    || name.equals("package:" + KeyboardHelper.KEYBOARD_PACKAGE_TWO)
                    || name.equals("package:" + KeyboardHelper.KEYBOARD_PACKAGE_THREE)
            ) {
                // Reload the keyboard configuration
                AppConfig.reloadConfig();
                AppUtils.setVelrodexPackage(i);
                context.sendBroadcast(i);

            }
        }
    }
}
