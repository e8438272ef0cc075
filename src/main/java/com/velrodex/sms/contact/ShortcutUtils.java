/*
 * Creates, removes and detects home-screen shortcuts that open an smsto: conversation for a phone
 * number. When AppUtils.isSdkAtLeast26 reports true, addShortcut builds a ShortcutInfo and asks
 * ShortcutManager to pin it through a reflective call. Otherwise it sends the legacy launcher
 * install broadcast; removeShortcut sends the uninstall broadcast on every version. On older
 * versions, isShortcutExist locates the launcher's favorites provider through getFavoritesUri,
 * getLauncherAuthority, getHomePackageName and findLauncherAuthority and scans its rows.
 * isPinnedShortcutExist asks ShortcutManager instead, and lookup failures are logged or ignored
 * and give false or an empty string.
 */
package com.velrodex.sms.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.shortcut.ShortcutBuilderFactory;
import com.velrodex.sms.shortcut.ShortcutHelper;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ShortcutUtils {
    private static final String SAMSUNG_LAUNCHER_SETTINGS = "com.sec.android.app.launcher.settings";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final String TAG = "ShortCutUtils";
    /**
     * Scheme prefix of the shortcut data URI; isShortcutExist also searches stored intents for it
     * to pull out the phone number.
     */
    public static final String SMS_URI_PREFIX = "smsto:";
    private static final String PERMISSION_READ_SETTINGS   = "com.android.launcher.permission.READ_SETTINGS";
    /**
     * Neither this constant nor SPACE_TWO is empty, so isShortcutExist always applies its
     * title-or-smsto selection.
     */
    public static final String SPACE_ONE =
            " ";
    public static final String SPACE_TWO =
            " ";

    /**
     * 添加桌面快捷方式
     *
     * @param _context
     * @param launcherActivity 要启动的Activity名称,注意，必须是全路径名称
     * @param _icon
     * @param _label
     */
    public static void addShortcut(Context _context, String launcherActivity, Bitmap _icon, String _label, String phone) {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);

        // A null label falls back to the app's own label; if that lookup fails, the label stays
        // null and is used as is.
        if (_label == null) {
            try {
                _label = getAppLabel(_context);
            } catch (PackageManager.NameNotFoundException e) {
                BraintLog.debugLog(TAG, "addShortCut.NameNotFoundException :" + e.toString());
            }
        }

        if (AppUtils.isSdkAtLeast26()) {
            ShortcutHelper.init();
            // The builder factory receives the phone number as a string, and isPinnedShortcutExist
            // compares pinned shortcut ids with that same string.
            ShortcutInfo.Builder builderShortcutInfo = ShortcutBuilderFactory.createBuilder(_context, "" + phone);

            // The shortcut opens launcherActivity, or the calling context's class when it is null,
            // with ACTION_VIEW on smsto:<phone>, for example smsto:12345.
            android.content.Intent shortcutChatIntent = new Intent().setAction(Intent.ACTION_VIEW).setClassName(_context.getPackageName(), launcherActivity != null ? launcherActivity : _context.getClass().getName())
                    .setData(Uri.parse(SMS_URI_PREFIX + phone));

            builderShortcutInfo.setIcon(Icon.createWithBitmap(_icon));
            builderShortcutInfo.setShortLabel(_label);
            ShortcutBuilderUtils.setBuilderIntent(builderShortcutInfo, shortcutChatIntent);
            ShortcutManager shortcutManager = _context.getSystemService(ShortcutManager.class);

            try {
                // requestPinShortcut is looked up and invoked reflectively
                Method method = AppUtils.getDeclaredMethodSafe(ShortcutManager.class, "requestPinShortcut",ShortcutInfoRef.getShortcutInfoClass(),
                        IntentSender.class);
                // If the method is not found, nothing is pinned and the caller sees no error, as
                // with exceptions caught below; the null IntentSender means no callback is
                // requested.
                if(method != null){
                    AppUtils.invokeMethodSafely(shortcutManager,method,builderShortcutInfo.build(),null);
                }

            }catch (Exception e){
            }
        } else {


            // Legacy path: the launcher reads the name, the launch intent and the bitmap icon from
            // these broadcast extras.
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, _label);

            String launcherActivityName = launcherActivity;
            if (launcherActivityName == null){
                launcherActivityName = _context.getClass().getName();
            }

            Intent shortcutActivityIntent = new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setClassName(_context.getPackageName(), launcherActivityName)
                    .setData(Uri.parse(SMS_URI_PREFIX + phone));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutActivityIntent);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, _icon);

            _context.sendBroadcast(shortcut);
        }
    }

    /**
     * 删除快捷方式
     *
     * @param _context
     * @param launcherActivity
     * @param _label
     */
    public static void removeShortcut(Context _context, String launcherActivity, String _label) {
        // Sent on every SDK level, unlike addShortcut; the extras name the shortcut by its label
        // and by an ACTION_MAIN launcher intent for the activity.
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        if (_label == null) {
            try {
                _label = getAppLabel(_context);
            } catch (PackageManager.NameNotFoundException e) {
                BraintLog.debugLog(TAG, "delShortcut.NameNotFoundException :" + e.toString());
            }
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, _label);

        String launcherActivityName = launcherActivity;
        if (launcherActivityName == null) {
            launcherActivityName = _context.getClass().getName();
        }
        Intent shortcutActivityIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(_context.getPackageName(), launcherActivityName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutActivityIntent);

        _context.sendBroadcast(shortcut);
    }

    /**
     * Throws NameNotFoundException so that each caller can log its own message and carry on with a
     * null label.
     */
    private static String getAppLabel(Context _context)
            throws PackageManager.NameNotFoundException {
        PackageManager pkgMag = _context.getPackageManager();
        ApplicationInfo info = pkgMag.getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        return pkgMag.getApplicationLabel(info).toString();
    }

    public static String getFavoritesUri(Context context) {
        String authStr = getLauncherAuthority(context);

        if (authStr == null || authStr.trim().equals("")) {
            String homeClass = getHomePackageName(context);
            // With no home package found, the permission is just .permission.READ_SETTINGS, which
            // is still non-empty and still searched for.
            authStr = findLauncherAuthority(context, homeClass + ".permission.READ_SETTINGS");
        }
        if (TextUtils.isEmpty(authStr)) {
            authStr = "com.android.launcher3.settings";
        }
        return "content://" + authStr + "/favorites?notify=true";
    }

    public static String getLauncherAuthority(Context context) {
        // When AppUtils.isSpecialAppInstalled reports true, the fixed SAMSUNG_LAUNCHER_SETTINGS
        // authority is returned without scanning any packages.
        if (AppUtils.isSpecialAppInstalled()) {
            return SAMSUNG_LAUNCHER_SETTINGS;
        }

        return findLauncherAuthority(context, PERMISSION_READ_SETTINGS);
    }

    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        String homePackageName = "";
        // The package named android is the system itself, so it counts as no home app and gives an
        // empty string.
        if (resolveInfo != null && resolveInfo.activityInfo != null)
            homePackageName = resolveInfo.activityInfo.packageName.equals("android")
                    ? ""
                    : resolveInfo.activityInfo.packageName;
        return homePackageName;
    }

    /**
     * Returns the first provider authority, in getInstalledPackages order, whose read or write
     * permission equals permission and whose authority contains .launcher.settings,
     * .twlauncher.settings or .launcher2.settings; an empty permission, no match or any exception
     * gives an empty string.
     */
    public static String findLauncherAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_PROVIDERS makes the package manager fill in info.providers; without it every
            // package would be skipped as having none.
            List<PackageInfo> infos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);

            if (infos == null) {
                return "";
            }
            for (PackageInfo info : infos) {
                ProviderInfo[] providers = info.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission) ||
                            permission.equals(provider.writePermission)) {
                        String authority = provider.authority;
                        if (!TextUtils.isEmpty(authority)) {
                            if (authority.contains(".launcher.settings")
                                    || authority.contains(".twlauncher.settings")
                                    || authority.contains(".launcher2.settings")) {
                                return authority;
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isShortcutExist(Context context, String title,
                                          String phone) {
        // On API 26 and above this always reports false; the pinned check lives in
        // isPinnedShortcutExist.
        if(AppUtils.isSdkAtLeast26()){
          return false;
        }
        boolean isExist = false;
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        String favoritesUri = getFavoritesUri(context);
        ContentResolver resolver = context.getContentResolver();
        if (TextUtils.isEmpty(favoritesUri)) {
            return false;
        }
        try {
            Uri favoritesUriContent = Uri.parse(favoritesUri);
            String selection = null;
            if (!TextUtils.isEmpty(SPACE_ONE) && !TextUtils.isEmpty(SPACE_TWO)) {
                // Limits rows to titles starting with a space or intents starting with smsto; the
                // exact match is done in the loop below.
                selection = "title like ' %' or intent like 'smsto%'";
            }
            Cursor cursor = resolver.query(favoritesUriContent, new String[]{"title", "intent"},
                    selection, null, null);
            // Titles are compared trimmed and case-insensitively, so ' Home ' matches 'home'.
            String realTitle = title.trim();
            String smsTo;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String shortcutTitle = cursor.getString(0);

                    if (!TextUtils.isEmpty(shortcutTitle) && realTitle.equalsIgnoreCase(shortcutTitle.trim())) {
                        // Without a phone number, a title match alone counts as an existing
                        // shortcut.
                        if (TextUtils.isEmpty(phone)) {
                            isExist = true;
                            break;
                        }
                        smsTo = cursor.getString(1);
                        if (TextUtils.isEmpty(smsTo)) {
                            continue;
                        }
                        // The phone number sits between "smsto:" and "#" in the stored intent
                        int startIndex = smsTo
                                .indexOf(SMS_URI_PREFIX) + SMS_URI_PREFIX.length();
                        int endIndex = smsTo.indexOf("#");

                        // Example: the intent smsto:12345#Intent;end gives startIndex 6 and
                        // endIndex 11, so 12345 is compared with phone; if the number differs, the
                        // scan goes on to the next row.
                        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex && phone
                                .equals(smsTo.substring(startIndex, endIndex))) {
                            isExist = true;
                            break;
                        }

                    }
                } while (cursor.moveToNext());
            }
            // Closed here after the loop, including when a match breaks out early.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (final Exception e) {
            e.printStackTrace();
            BraintLog.debugLog(TAG, "isShortCutExist." + e.getMessage());
        }

        return isExist;
    }
    /**
     * With an empty phone, any pinned shortcut counts; otherwise a shortcut counts only if its id
     * equals phone, ignoring case. No pinned shortcuts, or any exception such as one from a null
     * ShortcutManager, gives false.
     */
    public static boolean isPinnedShortcutExist(Context context, String title,
                                          String phone) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

        try {
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();

            if (!(shortcuts == null)) {
                for (int i = 0; i < shortcuts.size(); i++) {
                    if (TextUtils.isEmpty(phone)) {
                        return true;
                    }
                    if(("" + phone).equalsIgnoreCase(shortcuts.get(i).getId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        return false;
        }
        return false;
    }
}
