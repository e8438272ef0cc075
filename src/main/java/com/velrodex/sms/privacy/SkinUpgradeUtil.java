/*
 * Manages skins: it applies a chosen skin, moves skin-related preferences between the default
 * SharedPreferences and a private backup file, and reads details of built-in or installed skin
 * packages. migrateSkinPrefs moves keys that match SKIN_PREF_KEYS out of the default store into
 * the "uiconfbackup" file once. migratePreferences later writes that backup back, renaming some
 * keys and converting others into BackgroundManager and AppPrefs settings. applySkinAndMigrate
 * pairs a skin change with that write-back. The lookup helpers read the BUILTIN_SKIN_* tables and
 * return "" or -1 for ids that are not built in, while loadSkinInfo, getVersionName and
 * isSkinInstalled query the PackageManager for separately installed skin packages.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.cloud.SkinInfo;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Skin的升级工具类
 */
public class SkinUpgradeUtil {

    private static final String TAG = "SkinUpgradeUtil";

    //Skin定义
    private static final String[] BUILTIN_SKIN_IDS = {
            "iphone",
    };
    /**
     * Entry i of this table and of the other BUILTIN_SKIN_* tables belongs to BUILTIN_SKIN_IDS[i],
     * and the string arrays new_skin_names and old_skin_names are read at that same index. All of
     * them must keep the same order.
     */
    private static final Integer[] BUILTIN_SKIN_ICONS = {
            ResourceIds.DrawableRes2.skin_upgrade_iphone,
    };
    /**
     * getSkinAuthor searches this table by package name, not by skin id.
     */
    private static final String[] BUILTIN_SKIN_PACKAGES = {
            "com.velrodex.sms.skin.iphone4",  //skin id : iphone

    };
    private static final String[] BUILTIN_SKIN_FILES = {
            "com.velrodex.sms.skin.iphone4_1.apk", //file name : iphone
    };

    private static final int[] BUILTIN_SKIN_CODES = {
            0,  //iphone
    };

    private static final String[] BUILTIN_SKIN_AUTHORS = {
            "",  //iphone
    };
    private static final String PREFS_BACKUP_NAME = "uiconfbackup";
    private static final String BLACK = "black";
    private static final int FLAG_ONE = 1;

    /**
     * The skin is saved first, so the backup values that migratePreferences writes land after
     * saveSkin's changes to the default preferences.
     */
    public static void applySkinAndMigrate(String skinName) {
        applySkin(skinName);
        migratePreferences();
    }

    public static void applySkin(String skinName) {
        saveSkin(skinName, true);
    }

    public static void saveSkin(String skinName, boolean showMessage) {
        String oldId = skinName;
        Context mtx = MmsApp.getAppContext();
        // Only "blue" and "black" are stored as the skin type itself. Every other name sets
        // AppPrefs.searchQueryText as the type, while the name still goes to setSelectedValue and
        // "currentId".
        if (skinName.equals("blue") || skinName.equals(BLACK)) {
            AppPrefs.setSkinType(mtx, oldId);
        } else {
            AppPrefs.setSkinType(mtx, AppPrefs.searchQueryText);
        }
        AppPrefs.setSelectedValue(mtx, oldId);
        AppPrefs.clearPreferences(mtx);
        AppPrefs.pinnedThreadKey = null;
        BackgroundManager.getInstance().recycleAll();
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(mtx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentId", oldId);
        editor.commit();
        // showMessage is true when this is reached through applySkin. Toast.show needs a thread
        // with a Looper, so this must run on such a thread.
        if (showMessage) {
            Toast.makeText(MmsApp.getAppContext(),ResourceIds.StringRes.activesuccess, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These entries are prefixes, not exact keys: isSkinPreferenceKey matches them with
     * startsWith. As a result, per-conversation variants such as "pref_key_usepic_42" or
     * "pkey_theme_style_7" are moved too.
     */
    private static String[] SKIN_PREF_KEYS = {
            "skin_type",
            "pref_skin_package_name",
            "conv_use_pic",
            "conv_background_color",
            "pref_key_usepic",//for compose
            "pref_key_use_themecolor",
            "pref_key_background_color",
            "pref_key_popup_use_skin_bg",
            "pref_key_popup_usepic",
            "pref_key_popup_background_color",
            "contact_font_color",
            "text_font_color",
            "date_font_color",
            "divider_color",
            "pkey_theme_style",
            "pkey_datetime_font_color",
            "pkey_android_datetime_font_color",
            "pkey_incoming_textlink_color",
            "pkey_outgoing_textlink_color",
            "pkey_iphone_rec_bubble_color",
            "pkey_iphone_send_bubble_color",
            "pkey_velrodex_rec_bubble_color",
            "pkey_velrodex_send_bubble_color",
            "pkey_rec_font_color",
            "pkey_send_font_color",
            "pkey_android_rec_background_color",
            "pkey_android_send_background_color",
            "pkey_android_rec_font_color",
            "pkey_android_send_font_color",
            "pref_popup_reply_color",
            "pref_popup_contact_color",
            "pref_popup_indicator_color",
            "pref_popup_datetime_color",
            "pref_popup_content_color",
            "pkey_theme_type"
    };

    /**
     * Reads every entry in the backup file and writes it into the default preferences through one
     * editor, committed once at the end. The backup file is not changed here, so calling this
     * again repeats the same write-back.
     */
    public static void migratePreferences() {
        final Context mtx = MmsApp.getAppContext();
        SharedPreferences backPrefs = getBackupPrefs();
        Map<String, ?> oldPots = backPrefs.getAll();
        // When the backup is empty, there is nothing to restore and nothing is committed.
        if (oldPots != null && oldPots.size() > 0) {
            final SharedPreferences prefs = CommonUtils.getDefaultPreferences(mtx);
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iter = oldPots.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();

                // The two skin identity keys are not restored, so the skin chosen through saveSkin
                // stays in force.
                if (!key.equals("skin_type") && !key.equals("pref_skin_package_name")) {
                    // This key is turned into a conversation-list background mode rather than
                    // copied. Picture on gives 1; otherwise a stored color gives 2, and no color
                    // (when getInt returns its fallback) gives 0.
                    if (key.equals("conv_use_pic")) {
                        boolean conv_use_pic = backPrefs.getBoolean("conv_use_pic", false);
                        if (conv_use_pic) {
                            BackgroundManager.getInstance().setConvListBkgMode(mtx, 1);
                        } else {
                            // The fallback value marks a missing color key. conv_background_color
                            // itself is still copied unchanged by the final else branch.
                            int conv_background_color = backPrefs.getInt("conv_background_color", -999999999);
                            if (conv_background_color == -999999999) {
                                BackgroundManager.getInstance().setConvListBkgMode(mtx, 0);
                            } else {
                                BackgroundManager.getInstance().setConvListBkgMode(mtx, 2);
                            }
                        }
                    } else if (key.startsWith("pref_key_use_themecolor")) {
                        // read together with the pref_key_usepic keys
                    } else if (key.equals("pref_key_usepic")) {
                        // Sets the global compose background, with id "". Picture on gives 1;
                        // otherwise theme color gives 0 (theme color defaults to true), and
                        // anything else gives 2.
                        if (backPrefs.getBoolean("pref_key_usepic", false)) {
                            BackgroundManager.getInstance().setComposeBkgMode(mtx, "", 1);
                        } else {
                            if (backPrefs.getBoolean("pref_key_use_themecolor", true)) {
                                BackgroundManager.getInstance().setComposeBkgMode(mtx, "", 0);
                            } else {
                                BackgroundManager.getInstance().setComposeBkgMode(mtx, "", 2);
                            }
                        }
                    } else if (key.startsWith("pref_key_usepic_")) {
                        // 16 is the length of "pref_key_usepic_", so "pref_key_usepic_42" yields
                        // the id "42". A missing per-id theme-color key falls back to the global
                        // one, and then to true.
                        String id = key.substring(16);
                        if (backPrefs.getBoolean(key, false)) {
                            BackgroundManager.getInstance().setComposeBkgMode(mtx, id, 1);
                        } else if (backPrefs.getBoolean("pref_key_use_themecolor_" + id, backPrefs.getBoolean("pref_key_use_themecolor", true))) {
                            BackgroundManager.getInstance().setComposeBkgMode(mtx, id, 0);
                        } else {
                            BackgroundManager.getInstance().setComposeBkgMode(mtx, id, 2);
                        }
                    } else if (key.equals("pkey_theme_style")) {
                        // The global theme style becomes 1 for "android" and 0 for any other
                        // value, including the default.
                        if ("android".equals(backPrefs.getString("pkey_theme_style", "iphone"))) {
                            AppPrefs.setThemeStyle(mtx, "", 1);
                        } else {
                            AppPrefs.setThemeStyle(mtx, "", 0);
                        }
                    } else if (key.startsWith("pkey_theme_style_")) {
                        // 17 is the length of "pkey_theme_style_". A missing per-id style falls
                        // back to the global style.
                        String id = key.substring(17);
                        if ("android".equals(backPrefs.getString(key, backPrefs.getString("pkey_theme_style", "iphone")))) {
                            AppPrefs.setThemeStyle(mtx, id, 1);
                        } else {
                            AppPrefs.setThemeStyle(mtx, id, 0);
                        }
                    } else if (key.equals("pkey_iphone_rec_bubble_color") || key.equals("pkey_velrodex_rec_bubble_color")) {
                        // The iphone and velrodex bubble colors both land on one key. If both are
                        // stored, whichever comes later in getAll()'s unordered iteration wins.
                        // The cast assumes the value was stored as an int and throws otherwise.
                        editor.putInt("pkey_rec_bubble_color", (Integer) oldPots.get(key));
                    } else if (key.equals("pkey_iphone_send_bubble_color") || key.equals("pkey_velrodex_send_bubble_color")) {
                        editor.putInt("pkey_send_bubble_color", (Integer) oldPots.get(key));
                    } else if (key.startsWith("pkey_iphone_rec_bubble_color_")) {
                        // Each substring offset is the prefix length. So
                        // "pkey_iphone_rec_bubble_color_42" (prefix of 29) and
                        // "pkey_velrodex_rec_bubble_color_42" (prefix of 31) both become
                        // "pkey_rec_bubble_color_42". The send branches do the same with offsets
                        // of 30 and 32.
                        editor.putInt("pkey_rec_bubble_color_" + key.substring(29), (Integer) oldPots.get(key));
                    } else if (key.startsWith("pkey_velrodex_rec_bubble_color_")) {
                        editor.putInt("pkey_rec_bubble_color_" + key.substring(31), (Integer) oldPots.get(key));
                    } else if (key.startsWith("pkey_iphone_send_bubble_color_")) {
                        editor.putInt("pkey_send_bubble_color_" + key.substring(30), (Integer) oldPots.get(key));
                    } else if (key.startsWith("pkey_velrodex_send_bubble_color_")) {
                        editor.putInt("pkey_send_bubble_color_" + key.substring(32), (Integer) oldPots.get(key));
                    } else {
                        // Every other key is copied under the same name, but only String, Boolean
                        // and Integer values are written. Long, Float and string-set entries are
                        // not restored.
                        Object value = oldPots.get(key);
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        }
                    }
                }
            }
            // All edits from the loop take effect together in this one commit.
            editor.commit();
        }
    }

    private static SharedPreferences getBackupPrefs() {
        return MmsApp.getAppContext().getSharedPreferences(PREFS_BACKUP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a SkinInfo for an installed skin package from its PackageInfo and from the package's
     * own resources. It returns null when the package or its resources cannot be found, because
     * both lookups throw NameNotFoundException.
     */
    public static SkinInfo loadSkinInfo(String packageName) {
        SkinInfo info = null;
        final PackageManager pm = AppUtils.getAppContext().getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            info = new SkinInfo();
            info.setSkinId("");
            // String concatenation turns a null versionName into "null".
            info.setSkinVersion(""+packageInfo.versionName);
            info.setCustomType("custom");
            // The "_xxx.apk" suffix lets getSkinBaseName recover the package name by cutting at
            // the first underscore, provided the package name itself has no underscore.
            info.setFileName(packageName+"_xxx.apk");
            info.setDownloadUrl(packageName);
            final String PACKAGE_PREVIEW_IMAGE = "preview";
            Resources res = AppUtils.getAppContext().getPackageManager().getResourcesForApplication(packageName);
            // Resources are looked up by name inside the skin package. getIdentifier returns 0
            // when a name is absent, so the author and display name then fall back to "".
            int id = res.getIdentifier("author_name", "string", packageName);
            String author = null;
            if (id != 0)
                author = res.getString(id);
            else
                author = "";
            int resId = res.getIdentifier("skin_display_name", "string", packageName);
            String skinName = null;
            if (resId != 0)
                skinName = res.getString(resId);
            else
                skinName = "";

            int previewId = res.getIdentifier(PACKAGE_PREVIEW_IMAGE, "drawable", packageName);
            // A preview is set only when the drawable exists and decodes to a bitmap.
            if (previewId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(res, previewId);
                if (bitmap != null) {
                    info.setPreview(bitmap);
                }
            }
            info.setName(skinName);
            info.setAuthor(author);
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.logMessage(TAG, "this packge:" + packageName + " not found");
        }
        return info;
    }

    public static void installSkinPack(String packageName, Context mctx) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market details URI is set only when canHandleIntent approves. The toast is shown
            // and the intent is started either way, and any exception, such as one from
            // startActivity, is caught and dropped.
            if (AppUtils.canHandleIntent(intent, packageName, null)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                AppUtils.preferPlayStore(mctx, intent);
            }
            intent.putExtra("exec_toast", mctx.getString(ResourceIds.StringRes.global_install_skin_pack));
            Toast.makeText(mctx, mctx.getString(ResourceIds.StringRes.global_install_skin_pack), Toast.LENGTH_LONG).show();
            mctx.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Holds "name", "filename" and "icon". For an id that is not in BUILTIN_SKIN_IDS these are "",
     * "" and -1.
     */
    public static Map<String, Object> getSkinInfoMap(String skinId) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("name", getSkinName(skinId));
        infoMap.put("filename", getSkinFileName(skinId));
        infoMap.put("icon", getSkinIcon(skinId));
        return infoMap;
    }

    private static String getSkinFileName(String skinId) {
        for (int i = 0; i < BUILTIN_SKIN_IDS.length; i++) {
            if (BUILTIN_SKIN_IDS[i].equalsIgnoreCase(skinId))
                return BUILTIN_SKIN_FILES[i];
        }
        return "";
    }

    private static String getSkinAuthor(String skinId) {
        for (int i = 0; i < BUILTIN_SKIN_PACKAGES.length; i++) {
            if (BUILTIN_SKIN_PACKAGES[i].equalsIgnoreCase(skinId))
                return BUILTIN_SKIN_AUTHORS[i];
        }
        return "";
    }

    /**
     * -1 means the id is not built in, so callers must check for it before using the value as a
     * drawable id.
     */
    private static int getSkinIcon(String skinId) {
        for (int i = 0; i < BUILTIN_SKIN_IDS.length; i++) {
            if (BUILTIN_SKIN_IDS[i].equalsIgnoreCase(skinId))
                return BUILTIN_SKIN_ICONS[i];
        }
        return -1;
    }

    private static String getSkinName(String skinId) {
        // The string array is indexed by position in BUILTIN_SKIN_IDS, so it needs at least as
        // many entries as that table.
        String[] newSkinNames = MmsApp.getAppContext().getResources().getStringArray(ResourceIds.ArrayRes2.new_skin_names);
        for (int i = 0; i < BUILTIN_SKIN_IDS.length; i++) {
            if (BUILTIN_SKIN_IDS[i].equalsIgnoreCase(skinId))
                return newSkinNames[i];
        }
        return "";
    }

    /**
     * When the argument matches a built-in id ignoring case, it is returned in its own casing;
     * otherwise the result is "".
     */
    private static String getSkinId(String skinId) {
        for (int i = 0; i < BUILTIN_SKIN_IDS.length; i++) {
            if (BUILTIN_SKIN_IDS[i].equalsIgnoreCase(skinId))
                return skinId;
        }
        return "";
    }

    private static String getOldSkinName(String skinId) {
        String[] oldSkinNames = MmsApp.getAppContext().getResources().getStringArray(ResourceIds.ArrayRes2.old_skin_names);
        for (int i = 0; i < BUILTIN_SKIN_IDS.length; i++) {
            if (BUILTIN_SKIN_IDS[i].equalsIgnoreCase(skinId))
                return oldSkinNames[i];
        }
        return "";
    }

    /**
     * Reads the skin saved in the backup file, not the live default preferences. A "custom" skin
     * type is replaced by the stored package name, and an empty result falls back to "iphone".
     * "filename" holds the id only for a built-in skin and "" otherwise, and "default" is always
     * false.
     */
    public static Map<String, Object> getCurrentSkinInfo() {
        SharedPreferences backPrefs = getBackupPrefs();
        String currentSkin = backPrefs.getString("skin_type", "iphone"); //当前皮肤

        if ("custom".equalsIgnoreCase(currentSkin)) {
            currentSkin = backPrefs.getString("pref_skin_package_name", "");
        }

        if (!TextUtils.isEmpty(currentSkin)) {
            //对应的皮肤
        }else{
            currentSkin = "iphone";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        String currentSkinName = getOldSkinName(currentSkin);
        map.put("name", currentSkinName);
        map.put("filename", getSkinId(currentSkin));
        map.put("default", false);
        return map;
    }

    /**
     * Returns the text before the first underscore. For example,
     * "com.velrodex.sms.skin.iphone4_1.apk" gives "com.velrodex.sms.skin.iphone4". A name without
     * "_" comes back whole.
     */
    public static String getSkinBaseName(String filename) {
        String sn = filename.split("_")[0];
        return sn;
    }

    /**
     * Returns the text between the first and second colon: "a:b" gives "b", and "a:b:c" also gives
     * "b". Text with no colon is returned unchanged.
     */
    public static String getPlainName(String hcName) {
        String sn = "";
        if (hcName.contains(":")) {
            sn = hcName.split(":")[1];
        } else {
            sn = hcName;
        }
        return sn;
    }

    /**
     * Returns null when the package is not installed or when its versionName is null.
     */
    public static String getVersionName(String packageName) {

        String version = null;
        final PackageManager pm = AppUtils.getAppContext().getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.logMessage(TAG, "this packge:" + packageName + " not found");
        }
        return version;
    }

    private static boolean isSkinPreferenceKey(String key) {
        for (String prefex : SKIN_PREF_KEYS) {
            if (key.startsWith(prefex)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSkinInstalled(String packageName) {
        // "black" needs no package and always counts as installed.
        if (BLACK.equals(packageName))
            return true;

        final PackageManager pm = AppUtils.getAppContext().getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.logMessage(TAG, "this packge:" + packageName + " not found");
            return false;
        }
    }

    /**
     * Moves skin preferences from the default store into the backup file, once. New installs and
     * users whose skin type is not "iphone" are flagged with setNewSkinConfigV60 and skipped. When
     * isAlwaysEnabled2 is true, the method also returns early but sets no flag. The move itself
     * runs only while isSaveOldSkinConfigDone is false, and saveSkinConfigFlag marks it done even
     * when no keys matched.
     */
    public static void migrateSkinPrefs() {
        // 判断是否是新安装，如果是，直接跳过
        if (AppPrefs.isNewIns(MmsApp.getAppContext())) {
            AppPrefs.setNewSkinConfigV60(MmsApp.getAppContext(), true);
            return;
        }

        String currentSkin = AppPrefs.getSkinType(MmsApp.getAppContext());
        if (!"iphone".equalsIgnoreCase(currentSkin)) {
            AppPrefs.setNewSkinConfigV60(MmsApp.getAppContext(), true);
            return;
        }

        if (AppPrefs.isAlwaysEnabled2(MmsApp.getAppContext())) {
            return;
        }

        // 判断是否执行迁移
        if (!AppPrefs.isSaveOldSkinConfigDone(MmsApp.getAppContext())) {
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
            SharedPreferences backUpPrefs = getBackupPrefs();
            SharedPreferences.Editor editor = backUpPrefs.edit();
            Map<String, ?> oldPots = prefs.getAll();
            if (oldPots != null && oldPots.size() > 0) {
                List<String> newKeys = new ArrayList<String>();
                Iterator<String> iter = oldPots.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Only String, Boolean and Integer values are copied into the backup.
                    if (isSkinPreferenceKey(key)) {
                        newKeys.add(key);
                        Object value = oldPots.get(key);
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        }
                    }
                }
                // The backup is committed before any key is removed from the default store, so the
                // values are already in the backup when they leave the default preferences.
                editor.commit();

                if (newKeys.size() > 0) {
                    SharedPreferences.Editor iditor = prefs.edit();
                    for (String key : newKeys) {
                        iditor.remove(key);
                    }
                    iditor.commit();
                }
            }

            AppPrefs.saveSkinConfigFlag(MmsApp.getAppContext(), true);
        }
    }
}
