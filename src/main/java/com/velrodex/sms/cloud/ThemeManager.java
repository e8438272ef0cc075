/*
 * Talks to the theme server and applies downloaded themes to the app's preferences and background
 * files. The query and count methods build request URLs from RestClient.hostThree or hostFour plus
 * the static path fields. They then parse the JSON reply into a list of string-keyed maps or an
 * int count. downloadAndApply and downloadAndApplyDefault run the apply flow: fetch a theme's file
 * list, clear cached background images, download each file relevant to the page type, restore
 * preference backups through restoreBackup, then report the selection with selectTheme and
 * broadcast a UI update. Small helpers read ids, indexes and short names out of those result
 * lists, and the instance fields with their accessors hold one theme's details.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.PrefsXmlSerializer;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Instances hold one theme's details; the static methods keep no per-call state and share only the
 * public path fields, which are read on every call, so reassigning one changes every later URL.
 */
public class ThemeManager implements Serializable {
    /**
     * Fallbacks returned by getIdOrDefault when the requested position is not in the list: 8 for
     * type 1 and 30 for type 2.
     */
    public static final int DEFAULT_PAGE_SIZE_SMALL = 8;
    public static final int DEFAULT_PAGE_SIZE_LARGE = 30;

    /**
     * Filled only through the setters below; these instance fields are what Java serialization
     * writes, since the constants and path fields are static.
     */
    private int themeId;
    private String name;
    private String previewUrl;
    private String author;
    private long size;
    private Date date;
    private int order;
    /**
     * URL path segments obtained through hcautz when the class loads. Each request URL is
     * RestClient.hostThree or hostFour followed by one of these. themePath serves file lists,
     * downloads, selection and detail URLs; listPath and countPath back the catalogue queries;
     * localePath backs queryLocaleList; the paged pair is used only with hostFour and account
     * credentials.
     */
    public static String themePath = hcautz.getInstance().a1("345BC14EF76892A46CC1A4801175017E");
    public static String listPath = hcautz.getInstance().a1("345B0A4EF76892A4504C0A8FEF751A98");
    public static String countPath = hcautz.getInstance().a1("345B364EF76892A4DC41E6FDF175235A");
    public static String localePath = hcautz.getInstance().a1("345BC34EF76892A491C7C627E075F073");
    public static String pagedListPath = hcautz.getInstance().a1("6210832DF72296089463AD033BD2806B");
    public static String pagedCountPath = hcautz.getInstance().a1("6210362DF7229608DC41E6FDF1D2235A");

    /**
     * Leaves every field at its default (0 or null) until the setters fill it.
     */
    public ThemeManager() {
    }

    public ThemeManager(final String themeId, final String name, final String previewUrl) {
    }

    /**
     * Deletes cached background images before a theme's replacements are downloaded. type 0 clears
     * both the conversation-list images and the conversation images, 1 only the conversation-list
     * images, and 2 only the conversation images; any other value deletes nothing. Conversation
     * images are per shortName when one is given, otherwise the shared portrait and landscape
     * files are deleted.
     */
    public static void clearCachedImages(final int type, final String shortName) {
        if (type == 0) {
            com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathConvList);
            com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathConvListLand);
            if (TextUtils.isEmpty((CharSequence)shortName)) {
                com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPath);
                com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathLand);
            }
            else {
                // Per-theme file names come from the stripped short name; e.g. if stripSymbols
                // yields work and backgroundPathDir is D, the portrait file is D_work.png.
                final String dirName = AppUtils.stripSymbols(shortName);
                final String portraitBgPath = AppPrefs.backgroundPathDir + "_" + dirName + ".png";
                final String landscapeBgPath = AppPrefs.backgroundPathLandDir + "_" + dirName + ".png";
                com.velrodex.sms.util.AppUtils.deleteFile(portraitBgPath);
                com.velrodex.sms.util.AppUtils.deleteFile(landscapeBgPath);
            }
        }
        else if (type == 1) {
            com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathConvList);
            com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathConvListLand);
        }
        else if (type == 2) {
            // Same per-shortName rule as type 0, but the conversation-list files are left in
            // place.
            if (TextUtils.isEmpty((CharSequence)shortName)) {
                com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPath);
                com.velrodex.sms.util.AppUtils.deleteFile(AppPrefs.backgroundPathLand);
            }
            else {
                final String dirName = AppUtils.stripSymbols(shortName);
                final String portraitBgPath = AppPrefs.backgroundPathDir + "_" + dirName + ".png";
                final String landscapeBgPath = AppPrefs.backgroundPathLandDir + "_" + dirName + ".png";
                com.velrodex.sms.util.AppUtils.deleteFile(portraitBgPath);
                com.velrodex.sms.util.AppUtils.deleteFile(landscapeBgPath);
            }
        }
    }

    /**
     * Reports the selected theme to the server with a PUT to hostThree + themePath + themeId.
     * Exceptions from the request are printed and not rethrown, so a failed PUT never interrupts
     * the apply flow that calls this near its end.
     */
    public static Boolean selectTheme(final String themeId) {
        final String setUrl = RestClient.hostThree + themePath + themeId;
        AppLog.logMessage("", "set selected url:" + setUrl);
        try {
            RestClient.putResource(setUrl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads a preference backup file, parsed by PrefsXmlSerializer.readMap, and copies its entries
     * into the default SharedPreferences, renaming keys so they belong to the theme named by
     * shortName. Throws FileNotFoundException when the file is missing or unreadable. A parsed
     * null map writes nothing, yet the method still returns normally.
     */
    private static void restoreBackup(final Context cnt, final String filename, final String shortName) throws Exception {
        // Appended to keys that are not skin keys; e.g. shortName work turns font_size into
        // font_size_work, while a null or empty shortName leaves keys unchanged.
        String suffix = "";
        if (shortName != null && !"".equals(shortName)) {
            suffix = "_" + shortName;
        }
        AppLog.logMessage("", "suffix:" + suffix);
        final File file = new File(filename);
        // Keys found in any of these three lists are skin-scoped and renamed by
        // getCustomKeyWithSkin instead of getting the suffix.
        final List<String> listPreserveKeys = ThemeSkinUtil.getInstance().getListPreserveKeys();
        final List<String> cvPreserveKeys = ThemeSkinUtil.getInstance().getConversationKeys();
        final List<String> popupPreserveKeys = ThemeSkinUtil.getInstance().getPopupKeys();
        if (file.exists() && file.canRead()) {
            final InputStream is = new FileInputStream(file);
            final Map<String, ?> pref_values = (Map<String, ?>)PrefsXmlSerializer.readMap(is);
            is.close();
            if (pref_values != null) {
                // All writes go through this one editor and take effect together at the commit
                // below.
                final SharedPreferences.Editor ed = CommonUtils.getDefaultPreferences(cnt).edit();
                final Iterator<String> it = pref_values.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    final Object pvalue = pref_values.get(key);
                    // A null value is skipped, leaving any existing preference for that key
                    // untouched.
                    if (pvalue != null) {
                        AppLog.logMessage("", "key:" + key + " value:" + pvalue);
                        // account, lock and version settings are never taken from a theme backup
                        if (!"hc_mac".equals(key) && !"hc_account_name".equals(key) && !"hc_password".equals(key) && !"security_lock_type".equals(key) && !"num_pin".equals(key) && !"theme_version".equals(key)) {
                            // The style is reduced to two values: android or list become list, and
                            // any other value becomes bubble.
                            if ("pkey_theme_style".equals(key)) {
                                final String value = pvalue.toString();
                                key = ThemeSkinUtil.getCustomKeyWithSkin(key, shortName, "blue");
                                if ("android".equals(value) || "list".equals(value)) {
                                    ed.putString(key, "list");
                                }
                                else {
                                    ed.putString(key, "bubble");
                                }
                            }
                            else if ("pref_key_usepic".equals(key)) {
                                if ((boolean)pvalue) {
                                    BackgroundHelper.setComposeBkgModeForPage(shortName, "blue", 1);
                                }
                                else {
                                    BackgroundHelper.setComposeBkgModeForPage(shortName, "blue", 0);
                                }
                            }
                            else if (AppPrefs.convUsePicKey.equals(key)) {
                                if ((boolean)pvalue) {
                                    BackgroundHelper.setConvListBkgMode("blue", 1);
                                }
                                else {
                                    BackgroundHelper.setConvListBkgMode("blue", 0);
                                }
                            }
                            else {
                                final boolean isKeyWithSkin = listPreserveKeys.contains(key) || popupPreserveKeys.contains(key) || cvPreserveKeys.contains(key);
                                if (!isKeyWithSkin) {
                                    key += suffix;
                                } else {
                                    key = ThemeSkinUtil.getCustomKeyWithSkin(key, shortName, "blue");
                                }
                                // Only Integer, Long, Float, Boolean and CharSequence values are
                                // written; a value of any other type is dropped without error.
                                if (pvalue instanceof Integer) {
                                    ed.putInt(key, (int)pvalue);
                                }
                                else if (pvalue instanceof Long) {
                                    ed.putLong(key, (long)pvalue);
                                }
                                else if (pvalue instanceof Float) {
                                    ed.putFloat(key, (float)pvalue);
                                }
                                else if (pvalue instanceof Boolean) {
                                    ed.putBoolean(key, (boolean)pvalue);
                                }
                                else if (pvalue instanceof CharSequence) {
                                    ed.putString(key, pvalue.toString());
                                }
                            }
                        }
                    }
                }
                // commit writes synchronously, so the preferences are stored before the cached
                // compose and backup drawables are recycled.
                ed.commit();
                BackgroundManager.getInstance().recycleComposeDrawables();
                BackgroundManager.getInstance().recycleBackupDrawables();
            }
            // A readable file always returns here; reaching the throw means the file is missing or
            // cannot be read.
            return;
        }
        throw new FileNotFoundException("restore file no found");
    }

    /**
     * Applies theme themeId to the page chosen by type (0 both, 1 conversation list, 2
     * conversation) under the theme named by shortName. If queryThemeList returns null, no cache
     * is cleared and nothing is downloaded, but the selection is still sent and the broadcast
     * still fires. Any exception from the query, a download or a restore propagates and skips the
     * remaining files, the selection and the broadcast.
     */
    public static void downloadAndApply(final Context cnt, final String themeId, final int type, final String shortName) throws Exception {
        final String convList_filename = AppPrefs.getFontDirectory();
        final String conv_filename = AppPrefs.getConvThemeFilePath();
        // Each item must carry a non-null fn entry naming a file; a missing fn makes
        // filename.equals throw NullPointerException.
        final List<HashMap<String, Object>> list = queryThemeList(cnt, themeId);
        if (list != null) {
            // Old images are removed before any download, so an image the new theme does not ship
            // is left deleted.
            clearCachedImages(type, shortName);
            for (final HashMap<String, Object> pitem : list) {
                final String filename = (String)pitem.get("fn");
                AppLog.logMessage("", "filename:" + filename);
                String path = "";
                boolean is_property_backup = false;
                // The theme_convlist.hc and theme_conv.hc files are preference backups. They are restored right after
                // download, and restoreBackup reads them from the same path.
                if (filename.equals("theme_convlist.hc") || filename.equals("theme_conv.hc")) {
                    if (filename.equals("theme_convlist.hc")) {
                        if (type == 2) {
                            continue;
                        }
                        path = convList_filename;
                    }
                    else if (filename.equals("theme_conv.hc")) {
                        if (type == 1) {
                            continue;
                        }
                        path = conv_filename;
                    }
                    CommonUtils.ensureParentDirectory(path);
                    is_property_backup = true;
                }
                else if (filename.equalsIgnoreCase("hc_convlist_background.png")) {
                    if (type == 2) {
                        continue;
                    }
                    path = ThemeSkinUtil.getConvListBackgroundPath(false, "blue");
                }
                else if (filename.equalsIgnoreCase("hc_background.png")) {
                    if (type == 1) {
                        continue;
                    }
                    if (TextUtils.isEmpty((CharSequence)shortName)) {
                        path = ThemeSkinUtil.getBackgroundPath(false, "blue", null);
                    }
                    else {
                        path = ThemeSkinUtil.getBackgroundPath(false, "blue", AppUtils.stripSymbols(shortName));
                    }
                }
                else if (filename.equalsIgnoreCase("hc_convlist_background_land.png")) {
                    if (type == 2) {
                        continue;
                    }
                    path = ThemeSkinUtil.getConvListBackgroundPath(true, "blue");
                }
                else if (filename.equalsIgnoreCase("hc_background_land.png")) {
                    if (type == 1) {
                        continue;
                    }
                    if (TextUtils.isEmpty((CharSequence)shortName)) {
                        path = ThemeSkinUtil.getBackgroundPath(true, "blue", null);
                    }
                    else {
                        path = ThemeSkinUtil.getBackgroundPath(true, "blue", AppUtils.stripSymbols(shortName));
                    }
                }
                else if (filename.equalsIgnoreCase("convlist_thumbnail.hc")) {
                    if (type == 2) {
                        continue;
                    }
                    path = AppPrefs.getConvListThumbnailPath();
                }
                else {
                    if (!filename.equalsIgnoreCase("conv_thumbnail.hc") || type == 1) {
                        continue;
                    }
                    path = AppPrefs.getConvThumbnailPath();
                }
                // Images and thumbnails stop here after download; only the two backup files go on
                // to restoreBackup, which reads the path just written.
                downloadFile(cnt, themeId, filename, path);
                if (!is_property_backup) {
                    continue;
                }
                restoreBackup(cnt, path, shortName);
            }
        }
        // type 0 and any other value send no broadcast.
        selectTheme(themeId);
        if (type == 1) {
            ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
        }
        else if (type == 2) {
            ThemeSkinUtil.getInstance().sendUiBroadcast("action_cov_page_ui_update");
        }
    }

    /**
     * Same flow as downloadAndApply with no shortName: cache clearing, background paths and
     * restoreBackup all receive null, so the shared background files are written and non-skin
     * preference keys get no suffix.
     */
    public static void downloadAndApplyDefault(final Context cnt, final String themeId, final int type) throws Exception {
        final String convList_filename = AppPrefs.getFontDirectory();
        final String conv_filename = AppPrefs.getConvThemeFilePath();
        final List<HashMap<String, Object>> list = queryThemeList(cnt, themeId);
        if (list != null) {
            clearCachedImages(type, null);
            for (final HashMap<String, Object> pitem : list) {
                final String filename = (String)pitem.get("fn");
                AppLog.logMessage("", "filename:" + filename);
                String path = "";
                boolean is_property_backup = false;
                // theme_convlist.hc is restored only for type 0 and 1, theme_conv.hc only for 0
                // and 2.
                if (filename.equals("theme_convlist.hc") || filename.equals("theme_conv.hc")) {
                    if (filename.equals("theme_convlist.hc")) {
                        if (type == 2) {
                            continue;
                        }
                        path = convList_filename;
                    }
                    else if (filename.equals("theme_conv.hc")) {
                        if (type == 1) {
                            continue;
                        }
                        path = conv_filename;
                    }
                    CommonUtils.ensureParentDirectory(path);
                    is_property_backup = true;
                }
                else if (filename.equalsIgnoreCase("hc_convlist_background.png")) {
                    if (type == 2) {
                        continue;
                    }
                    path = ThemeSkinUtil.getConvListBackgroundPath(false, "blue");
                }
                else if (filename.equalsIgnoreCase("hc_background.png")) {
                    if (type == 1) {
                        continue;
                    }
                    path = ThemeSkinUtil.getBackgroundPath(false, "blue", null);
                }
                else if (filename.equalsIgnoreCase("hc_convlist_background_land.png")) {
                    if (type == 2) {
                        continue;
                    }
                    path = ThemeSkinUtil.getConvListBackgroundPath(true, "blue");
                }
                else if (filename.equalsIgnoreCase("hc_background_land.png")) {
                    if (type == 1) {
                        continue;
                    }
                    path = ThemeSkinUtil.getBackgroundPath(true, "blue", null);
                }
                else if (filename.equalsIgnoreCase("convlist_thumbnail.hc")) {
                    if (type == 2) {
                        continue;
                    }
                    path = AppPrefs.getConvListThumbnailPath();
                }
                else {
                    if (!filename.equalsIgnoreCase("conv_thumbnail.hc") || type == 1) {
                        continue;
                    }
                    path = AppPrefs.getConvThumbnailPath();
                }
                // An exception here ends the loop before selectTheme and the broadcast run.
                downloadFile(cnt, themeId, filename, path);
                if (!is_property_backup) {
                    continue;
                }
                restoreBackup(cnt, path, null);
            }
        }
        selectTheme(themeId);
        if (type == 1) {
            ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
        }
        else if (type == 2) {
            ThemeSkinUtil.getInstance().sendUiBroadcast("action_cov_page_ui_update");
        }
    }

    /**
     * Fetches one theme file by name from hostThree + themePath + themeId with the fn query
     * parameter and saves it at path; any exception reaches the caller.
     */
    public static void downloadFile(final Context cnt, final String themeId, final String filename, final String path) throws Exception {
        RestClient.downloadFileOrThrow(RestClient.hostThree + themePath + themeId + "?fn=" + filename, path);
    }

    /**
     * Returns the parsed id of the first entry whose isDefault is not the string 0. An entry
     * without isDefault, or with a non-String value, also counts as default. E.g. [{id 5,
     * isDefault 0}, {id 9, isDefault 1}] gives 9; a null list or all zeros gives 0. A non-numeric
     * id throws NumberFormatException.
     */
    public static int getDefaultId(final List<HashMap<String, Object>> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                final HashMap<String, Object> m = list.get(i);
                if (!"0".equals(m.get("isDefault"))) {
                    return Integer.parseInt((String)m.get("id"));
                }
            }
        }
        return 0;
    }

    /**
     * Returns the parsed id at position when the list has one there; otherwise 8 for type 1, 30
     * for type 2, else 0. E.g. position 3 in a two-item list with type 2 returns 30. A negative
     * position passes the size check and makes list.get throw IndexOutOfBoundsException.
     */
    public static int getIdOrDefault(final int type, final List<HashMap<String, Object>> list, final int position) {
        if (list != null && position < list.size()) {
            return Integer.parseInt((String)list.get(position).get("id"));
        }
        if (type == 1) {
            return ThemeManager.DEFAULT_PAGE_SIZE_SMALL;
        }
        if (type == 2) {
            return ThemeManager.DEFAULT_PAGE_SIZE_LARGE;
        }
        return 0;
    }

    /**
     * Returns the index of the first entry whose parsed id equals selectedThemeId. A null list or
     * no match also returns 0, the same result as a match at the first entry.
     */
    public static int indexOfId(final List<HashMap<String, Object>> list, final int selectedThemeId) {
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                final HashMap<String, Object> m = list.get(i);
                final int id = Integer.parseInt((String)m.get("id"));
                if (id == selectedThemeId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Builds an array parallel to the list, so index i names entry i; a missing shortName gives a
     * null element. A null list yields the single entry All.
     */
    public static String[] getShortNames(final List<HashMap<String, Object>> list) {
        if (list != null) {
            final String[] shortName = new String[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                final HashMap<String, Object> m = list.get(i);
                shortName[i] = (String)m.get("shortName");
            }
            return shortName;
        }
        final String[] shortName = { "All" };
        return shortName;
    }

    /**
     * Joins hostThree, themePath, themeid, a fixed fragment from hcautz and type into one URL.
     */
    public static String buildDetailUrl(final String themeid, final String type) {
        return String.valueOf(RestClient.hostThree) + ThemeManager.themePath + themeid + hcautz.getInstance().a1("A78CFABCE973D0FB") + type;
    }

    /**
     * Requests the locale list for the device's default Locale, sent in Locale.toString form such
     * as en_US. Returns null when RestClient.openStream returns null.
     */
    public static List<HashMap<String, Object>> queryLocaleList(final Context cnt) throws Exception {
        final String queryUrl = RestClient.hostThree + ThemeManager.localePath + "?locale=" + Locale.getDefault().toString();
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * Fetches one theme's file list; w, h and d carry values from AppUtils.pickSize,
     * pickValueByFlag and getDisplayDensity. Each returned map names one file in its fn entry,
     * which the apply methods read.
     */
    public static List<HashMap<String, Object>> queryThemeList(final Context cnt, final String themeId) throws Exception {
        final String queryUrl = RestClient.hostThree + ThemeManager.themePath + themeId + "?w=" + AppUtils.pickSize(true) + "&h=" + AppUtils.pickValueByFlag(true) + "&d=" + AppUtils.getDisplayDensity();
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * start and end are sent unchanged as the range to fetch; a null stream yields null rather
     * than an empty list.
     */
    public static List<HashMap<String, Object>> queryList(final int start, final int end) {
        final String queryUrl = RestClient.hostThree + ThemeManager.listPath + "?start=" + start + "&end=" + end;
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * filterMode 1 adds category only when categoryId is positive, 2 adds popular, 3 adds newest,
     * and any other value fetches the plain range. E.g. (2, 0, 0, 8) requests
     * listPath?start=0&end=8&popular=1.
     */
    public static List<HashMap<String, Object>> queryFilteredList(final int filterMode, final int categoryId, final int start, final int end) {
        String queryUrl = RestClient.hostThree + ThemeManager.listPath + "?start=" + start + "&end=" + end;
        if (filterMode == 1) {
            if (categoryId > 0) {
                queryUrl = queryUrl + "&category=" + categoryId;
            }
        }
        else if (filterMode == 2) {
            queryUrl = queryUrl + "&popular=1";
        }
        else if (filterMode == 3) {
            queryUrl = queryUrl + "&newest=1";
        }
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * Uses hostFour and the paged path, passing the stored account name and password to
     * getWithDefaultClient; a null response gives null.
     */
    public static List<HashMap<String, Object>> queryPagedList(final Context cnt, final int start, final int end) throws Exception {
        final String queryUrl = RestClient.hostFour + ThemeManager.pagedListPath + "?start=" + start + "&end=" + end;
        final String jsonStr = RestClient.getWithDefaultClient(queryUrl, AppPrefs.getAccountName(cnt), AppPrefs.getAccountPassword(cnt));
        List<HashMap<String, Object>> data = null;
        if (jsonStr != null) {
            data = RestClient.parseJsonList(jsonStr);
        }
        return data;
    }

    /**
     * The keyword is URL-encoded so spaces and symbols survive as one query value, e.g. red rose
     * becomes red+rose; a null keyword makes URLEncoder.encode throw NullPointerException.
     */
    public static List<HashMap<String, Object>> searchThemes(final String keyword, final int start, final int end) {
        String queryUrl = RestClient.hostThree + ThemeManager.listPath + "?start=" + start + "&end=" + end;
        queryUrl = queryUrl + "&search=" + URLEncoder.encode(keyword);
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * Same as searchThemes, but filters by the encoded username in byuser.
     */
    public static List<HashMap<String, Object>> queryByUser(final String username, final int start, final int end) {
        String queryUrl = RestClient.hostThree + ThemeManager.listPath + "?start=" + start + "&end=" + end;
        queryUrl = queryUrl + "&byuser=" + URLEncoder.encode(username);
        AppLog.logMessage("", "queryurl:" + queryUrl);
        final InputStream is = RestClient.openStream(queryUrl);
        List<HashMap<String, Object>> data = null;
        if (is != null) {
            data = RestClient.parseJsonListFromStream(is);
        }
        return data;
    }

    /**
     * Reads the count field from the unfiltered count endpoint.
     */
    public static int getThemeCount() {
        final InputStream is = RestClient.openStream(RestClient.hostThree + ThemeManager.countPath);
        return RestClient.getJsonIntFromStream(is, "count");
    }

    /**
     * Follows the filterMode rules of queryFilteredList, so a count matches its list query, but
     * each filter starts the query string with a question mark because no start and end come
     * before it.
     */
    public static int getFilteredCount(final int filterMode, final int categoryId) {
        String queryUrl = RestClient.hostThree + ThemeManager.countPath;
        if (filterMode == 1) {
            if (categoryId > 0) {
                queryUrl = queryUrl + "?category=" + categoryId;
            }
        }
        else if (filterMode == 2) {
            queryUrl = queryUrl + "?popular=1";
        }
        else if (filterMode == 3) {
            queryUrl = queryUrl + "?newest=1";
        }
        final InputStream is = RestClient.openStream(queryUrl);
        return RestClient.getJsonIntFromStream(is, "count");
    }

    /**
     * Returns 0 when getWithDefaultClient returns null.
     */
    public static int getPagedCount(final Context cnt) throws Exception {
        final String queryUrl = RestClient.hostFour + ThemeManager.pagedCountPath;
        final String jsonStr = RestClient.getWithDefaultClient(queryUrl, AppPrefs.getAccountName(cnt), AppPrefs.getAccountPassword(cnt));
        int count = 0;
        if (jsonStr != null) {
            count = RestClient.getJsonInt(jsonStr, "count");
        }
        return count;
    }

    /**
     * Pairs with searchThemes: the same encoded keyword, sent as the only query parameter of the
     * count path.
     */
    public static int getSearchCount(final String keyword) {
        String queryUrl = RestClient.hostThree + ThemeManager.countPath;
        queryUrl = queryUrl + "?search=" + URLEncoder.encode(keyword);
        final InputStream is = RestClient.openStream(queryUrl);
        return RestClient.getJsonIntFromStream(is, "count");
    }

    /**
     * Pairs with queryByUser, using the same encoded username as the only query parameter.
     */
    public static int getUserCount(final String username) {
        String queryUrl = RestClient.hostThree + ThemeManager.countPath;
        queryUrl = queryUrl + "?byuser=" + URLEncoder.encode(username);
        final InputStream is = RestClient.openStream(queryUrl);
        return RestClient.getJsonIntFromStream(is, "count");
    }

    /**
     * Plain setters with no checks; null or negative values are stored as given.
     */
    public void setThemeId(final int themeId) {
        this.themeId = themeId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPreviewUrl(final String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    /**
     * date is returned as the stored Date object itself, so a caller that changes it changes this
     * theme's date.
     */
    public int getThemeId() {
        return this.themeId;
    }

    public String getName() {
        return this.name;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public long getSize() {
        return this.size;
    }

    public Date getDate() {
        return this.date;
    }

    public int getOrder() {
        return this.order;
    }
}
