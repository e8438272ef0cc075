/*
 * Catalogs selectable fonts, resolves stored font values into Typeface objects, and applies them
 * to views or to the built-in Typeface defaults. A font value is a "pack,path" pair whose pack is
 * "*system*", the store pack name or an installed package holding the font in its assets. The
 * scanned other-app catalog, its package-to-label mapping and the store list are JSON files under
 * the data directory; the catalog and store list are also held in lazily loaded fields that are
 * replaced on each save. Style preferences hold four comma-separated fields, two of them for the
 * font, and page keys override base keys field by field.
 */
package com.velrodex.sms.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.preference2.FontListAdapter;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.skin.Router;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FontManager {
    public static final String COMMA = ",";
    /**
     * Fallback package-to-label mapping, parsed by loadOtherFontMapping when no scan has been
     * saved, so only the app's own package is offered before a scan.
     */
    public static final String DEFAULT_OTHER_FONT_MAPPING = "{\"com.velrodex.app.nextsms\":\"Next SMS\"}";
    /**
     * Broadcast action for store list changes; the open font selection dialog listens for it and
     * refreshes its list.
     */
    public static final String FONT_CHANGE_ACTION = "com.velrodex.store.change.font.notification";
    public static final String PREF_APPLICATION_FONT_STYLE = "pref_application_font_style";
    /**
     * Four empty style fields, used as the fallback when a per-page style key is absent so that
     * the merge changes nothing.
     */
    public static final String SEPARATOR = ",,,";
    public static Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    /**
     * The app's own package paired with its bundled Roboto asset; used when no application font is
     * saved and as the fallback after a font fails to load.
     */
    public static String DEFAULT_FONT_VALUE = AppUtils.getAppPackageName() + ",fonts/Roboto-Regular.ttf";
    public static String DOWNLOADED_LABEL = "Downloaded";
    /**
     * Pack value that marks downloaded store fonts; their path part is loaded as a file with
     * createFromFile rather than as an asset.
     */
    public static String FONT_PACK_NAME = "com.velrodex.app.nextsms.store.font";
    /**
     * Static cache of the scanned catalog, keyed by package; filled from disk on first use while
     * empty and replaced by saveFontPackMap.
     */
    private static Map<String, List<FontItem>> fontPackMap = new HashMap();
    private static Method getTypefaceNativeMethod = null;
    private static FontManager instance = null;
    /**
     * Is -1 until initTypefaceReflection first runs, then 0 if any of the four hidden Typeface
     * methods was missing and 1 if all were found.
     */
    private static int reflectionState = -1;
    private static Method setDefaultMethod = null;
    private static Method setTypefaceNativeMethod = null;
    public static String TAG = "o";
    private static Method updateDefaultTypefaceMethod = null;
    public static String FONT_TYPE_DEFAULT_KEY = "FONT_TYPE_DEFAULT";
    public static String FONT_TYPE_SYSTEM_KEY = "FONT_TYPE_SYSTEM";
    public static String FONT_TYPE_STORE_KEY = "FONT_TYPE_VELRODEX_STORE";
    public static String FONT_TYPE_OTHER_KEY = "FONT_TYPE_OTHER";
    /**
     * Keyed by pack and path joined with "_" and used by loadTypeface; kept apart from
     * typefaceByValue, which is keyed by the full "pack,path" value.
     */
    public static Map<String, Typeface> typefaceCache = new HashMap();
    /**
     * Starts as the saved application font and is then replaced in memory by setDefaultFontValue;
     * getFontSetting falls back to it.
     */
    public String defaultFontValue = null;
    Map<String, Typeface> typefaceByValue = new HashMap();
    public String storeFontName = "Next SMS Store";
    /**
     * Each of these three paths is appended to the data directory and names a JSON file: the
     * package-to-label mapping, the scanned font catalog and the store font list.
     */
    public String otherFontMappingPath = "/font_other_pack_mapping";
    public String otherFontPath = "/font_other_pack";
    public String storeFontPath = "/font_velrodex_store";
    /**
     * Action for application font changes, sent by sendFontChangeBroadcast and heard by
     * registerFontChangeReceiver; it differs from FONT_CHANGE_ACTION.
     */
    public String fontChangeAction = "com.velrodex.change.font.notification";
    /**
     * In-memory copy of the store font file, read on first use while empty; getStoreFontItemsList
     * hands out reversed, filtered copies of it.
     */
    private List<FontItem> storeFontItems = new ArrayList();
    /**
     * Font last applied through setTempFontValue, whether or not it was also saved as the default.
     */
    public String tempFontValue = null;
    Context context = null;

    /**
     * Called on the main thread after scanFonts has saved its results.
     */
    public interface FontChangeListener {
        void onScanComplete();
    }

    @KM
    public class FontItem implements Comparable<FontItem> {
        String mFontName;
        String mFontPackName;
        String mFontPackValue;
        String mFontValue;
        long mLastModified;
        String mServerPath;
        Integer mId = null;
        Integer mDetailsCount = null;
        Long mFileSize = null;

        public FontItem(String packName, String packValue, String fontName, String fontValue) {
            this.mFontPackName = packName;
            this.mFontPackValue = packValue;
            this.mFontName = fontName;
            this.mFontValue = fontValue;
            this.mServerPath = null;
        }

        public FontItem(String packName, String packValue, String fontName, String fontValue, Integer id, String serverPath, Integer detailsCount, Long fileSize) {
            this.mFontPackName = packName;
            this.mFontPackValue = packValue;
            this.mFontName = fontName;
            this.mFontValue = fontValue;
            this.mServerPath = serverPath;
            this.mDetailsCount = detailsCount;
            this.mFileSize = fileSize;
            this.mId = id;
        }

        /**
         * Orders items by last-modified time, oldest first.
         */
        @Override
        public int compareTo(@NonNull FontItem fontItem) {
            return Long.compare(getLastModified(), fontItem.getLastModified());
        }

        public Integer getDetailsCount() {
            return this.mDetailsCount;
        }

        public Long getFileSize() {
            return this.mFileSize;
        }

        public String getFontName() {
            return this.mFontName;
        }

        public String getFontPackName() {
            return this.mFontPackName;
        }

        public String getFontPackValue() {
            return this.mFontPackValue;
        }

        public String getFontValue() {
            return this.mFontValue;
        }

        public Integer getId() {
            return this.mId;
        }

        public long getLastModified() {
            return this.mLastModified;
        }

        public String getServerPath() {
            return this.mServerPath;
        }

        /**
         * Only an id of exactly -1 marks a remote item; a null id or any other value does not.
         */
        public boolean isRemote() {
            return getId() != null && getId().intValue() == -1;
        }

        public void setFontName(String fontName) {
            this.mFontName = fontName;
        }

        public void setLastModified(long lastModified) {
            this.mLastModified = lastModified;
        }
    }

    /**
     * getInstance builds the shared instance with the application context; the saved application
     * font becomes the starting default value.
     */
    public FontManager(Context context) {
        this.context = context;
        this.defaultFontValue = getSavedFontStyle();
    }

    /**
     * Walks a view tree. Text views get the typeface but keep their current style, or style 0
     * (normal) when they have no typeface. A RecyclerView gets its adapter cleared and set again
     * so its rows are created anew, and any other group recurses into its children. RecyclerView
     * is tested before ViewGroup because it is one and its children are recycled rows.
     */
    private void applyTypefaceToView(@NonNull View view, @NonNull Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(typeface, textView.getTypeface() != null ? textView.getTypeface().getStyle() : 0);
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTypefaceToView(viewGroup.getChildAt(i), typeface);
            }
        }
    }

    private void applyTypefaceWithStyle(@NonNull View view, @NonNull Typeface typeface, int style) {
        if (view == null || typeface == null) {
            return;
        }
        if (style < 0 || style > 3) {
            style = 0;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTypefaceWithStyle(viewGroup.getChildAt(i), typeface, style);
            }
        }
    }

    /**
     * Points the default typeface at the private copy that loadTypefaceForValue makes, named by
     * the MD5 hex of pack, "&" and path. Returns false when reflection is unavailable, when the
     * value lacks exactly two comma fields, when the copy does not exist or when the call throws.
     */
    public static boolean applyFontFile(String fontValue) {
        if (!initTypefaceReflection()) {
            return false;
        }
        // A path that holds a comma, such as "pkg,fonts/a,b.ttf", splits into three parts and is
        // rejected.
        String[] split = fontValue.split(",");
        if (split.length != 2) {
            return false;
        }
        String packValue = split[0];
        String fontPath = split[1];
        String fontFile = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/" + AppUtils.md5Hex(packValue + "&" + fontPath);
        if (!AppUtils.fileExists2(fontFile)) {
            return false;
        }
        try {
            AppUtils.invokeMethodSafely(null, updateDefaultTypefaceMethod, fontFile);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * When force is true, the resolved font is always applied and recorded as the page font. Otherwise
     * the method returns true only if the page already has a font that differs from the resolved
     * one. An empty resolved value defers to the activity.
     */
    public static boolean applyPageFont(HcBaseAppCompatActivity hcBaseAppCompatActivity, FontManager fontManager, String prefKey, String fontValue, String address, boolean force) {
        String resolvePrefKeySuffix = AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), address);
        if (TextUtils.isEmpty(fontValue)) {
            // No explicit value: the page-specific font is read, falling back to the base key and
            // then to the default font value.
            fontValue = getFontSetting(hcBaseAppCompatActivity, prefKey, resolvePrefKeySuffix, false);
        }
        if (TextUtils.isEmpty(fontValue)) {
            return hcBaseAppCompatActivity.checkTempPageFontSuper(fontManager, force);
        }
        if (force) {
            hcBaseAppCompatActivity.mNowPageFont = fontValue;
            fontManager.setTempFontValue(hcBaseAppCompatActivity, fontValue);
            return true;
        }
        // setTempFontValue loads a typeface, so it is skipped when the value is already the
        // temporary font.
        if (!fontValue.equals(fontManager.getTempFontValue())) {
            fontManager.setTempFontValue(hcBaseAppCompatActivity, fontValue);
        }
        // When no page font is recorded yet, or it is the same font, nothing needs redrawing and
        // the result is false.
        if (TextUtils.isEmpty(hcBaseAppCompatActivity.mNowPageFont) || hcBaseAppCompatActivity.mNowPageFont.equals(fontValue)) {
            return false;
        }
        fontManager.setTempFontValue(hcBaseAppCompatActivity, fontValue);
        return true;
    }

    /**
     * Blanks the two font fields of the style stored under prefKey and keeps the other two, so
     * "p,f,3,4" becomes ",,3,4". A missing key or an empty style is left untouched. A stored style
     * with fewer than four fields makes the indexing throw.
     */
    public static void clearFontSetting(String prefKey) {
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor edit = defaultPreferences.edit();
        if (defaultPreferences.contains(prefKey)) {
            String unwrapStyle = AppUtils.unwrapStyle(defaultPreferences.getString(prefKey, ""));
            if (!TextUtils.isEmpty(unwrapStyle)) {
                String[] split = unwrapStyle.split(",", 4);
                // Clear the font fields of the stored style
                split[0] = "";
                split[1] = "";
                edit.putString(prefKey, split[0] + "," + split[1] + "," + split[2] + "," + split[3]);
                edit.commit();
            }
        }
    }

    /**
     * Reads the static catalog from disk only while it is empty. Without a saved scan, it seeds
     * one entry for this app that lists the bundled Roboto asset under the recommended-font label.
     * The shared static map itself is returned, so callers that edit its lists edit the cache.
     */
    private Map<String, List<FontItem>> loadFontPackMap(Context context) {
        String fontDir = AppPaths.getDataDir(context);
        File file = new File(fontDir + this.otherFontPath);
        if (fontPackMap.size() == 0) {
            if (file.exists()) {
                String content = FileUtils.readFileToString(fontDir + this.otherFontPath);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds FontItem
                // lists rather than plain maps.
                fontPackMap = (Map) gsonBuilder.create().fromJson(content, new com.google.gson.reflect.TypeToken<Map<String, List<FontItem>>>() {
                }.getType());
            } else {
                ArrayList fonts = new ArrayList();
                String appLabel = context.getResources().getString(context.getApplicationInfo().labelRes);
                String packageName = context.getApplicationInfo().packageName;
                fonts.add(new FontItem(appLabel, packageName, context.getString(R.string.recommend_app_font), "fonts/Roboto-Regular.ttf"));
                fontPackMap.put(packageName, fonts);
            }
        }
        return fontPackMap;
    }

    /**
     * Resolves a "pack,path" value to an item. For any pack other than the store, it builds a bare
     * item holding only the pack value and path. Store fonts must match a store list entry by
     * path, or the result is null. Values without exactly two comma fields also give null.
     */
    private FontItem findFontItemByValue(String fontValue) {
        String[] split;
        if (TextUtils.isEmpty(fontValue) || (split = fontValue.split(",")) == null || split.length != 2) {
            return null;
        }
        String packValue = split[0];
        String fontPath = split[1];
        if (!packValue.equals(FONT_PACK_NAME)) {
            return new FontItem(null, packValue, null, fontPath);
        }
        for (FontItem fontItem : getStoreFontItemsList()) {
            if (fontItem.getFontValue().equals(fontPath)) {
                return fontItem;
            }
        }
        return null;
    }

    /**
     * The per-page key is prefKey plus suffix, with "_" inserted when suffix lacks one. For example,
     * "pref_x" with suffix "abc" and "pref_x" with "_abc" both give "pref_x_abc". When suffixOnly is true,
     * a missing key yields "". Otherwise it falls back to the base key, then to the default font
     * value.
     */
    public static String getFontSetting(Context context, String prefKey, String suffix, boolean suffixOnly) {
        FontManager fontManager = getInstance();
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(context);
        if (TextUtils.isEmpty(suffix)) {
            // An empty or null suffix reads only the base key, falling back to the default font
            // value.
            return defaultPreferences.getString(prefKey, fontManager.getDefaultFontValue());
        }
        String keyPrefix = prefKey;
        if (!suffix.startsWith("_")) {
            keyPrefix = prefKey + "_";
        }
        String pageKey = keyPrefix + suffix;
        return suffixOnly ? defaultPreferences.getString(pageKey, "") : defaultPreferences.getString(pageKey, defaultPreferences.getString(prefKey, fontManager.getDefaultFontValue()));
    }

    public static String getFontSettingWithDefault(Context context, String prefKey, String suffix, String defaultStyle, String pageFont) {
        return resolveFontValue(context, prefKey, suffix, defaultStyle, pageFont);
    }

    /**
     * Lazily builds the one shared instance on the application context; the lock keeps two threads
     * from both constructing it on first use.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(MmsApp.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The page-only message list font is passed as pageFont, and is empty when none is stored; a
     * stored page font blanks the base style's font fields before the merge.
     */
    public static String getMessageListFont(Context context, String prefKey, String suffix, String defaultStyle) {
        return resolveFontValue(context, prefKey, suffix, defaultStyle, getFontSetting(MmsApp.getInstance(), "pref_message_list_font", suffix, true));
    }

    /**
     * Merges a four-field style string. Fields of the unwrapped override replace those of the
     * unwrapped base only when non-empty. A non-empty pageFont first blanks the base's two font
     * fields. For example, override "p,f,," over base "q,g,3,4" gives "p,f,3,4". With pageFont set,
     * override ",,5," over the same base gives ",,5,4". Both strings must hold four
     * comma-separated fields, or the indexing throws. When the unwrapped override is empty, the
     * unwrapped base is returned unchanged.
     */
    private static String mergeFontValue(String suffix, String overrideStyle, String baseStyle, String pageFont) {
        String override = AppUtils.unwrapStyle(overrideStyle);
        String base = AppUtils.unwrapStyle(baseStyle);
        if (!TextUtils.isEmpty(override)) {
            String[] overrideFields = override.split(",", 4);
            String[] fields = base.split(",", 4);
            if (!TextUtils.isEmpty(pageFont)) {
                fields[0] = "";
                fields[1] = "";
            }
            if (!TextUtils.isEmpty(overrideFields[0])) {
                fields[0] = overrideFields[0];
            }
            if (!TextUtils.isEmpty(overrideFields[1])) {
                fields[1] = overrideFields[1];
            }
            if (!TextUtils.isEmpty(overrideFields[2])) {
                fields[2] = overrideFields[2];
            }
            if (!TextUtils.isEmpty(overrideFields[3])) {
                fields[3] = overrideFields[3];
            }
            // Joins the four fields back with commas; the empty strings appended along the way add
            // nothing to the result.
            StringBuilder sb = new StringBuilder();
            sb.append(fields[0]);
            String str5 = "";
            sb.append("");
            sb.append(",");
            String str6 = str5 + sb.toString();
            String str7 = str6 + fields[1] + ",";
            String str8 = str7 + fields[2] + ",";
            return str8 + fields[3];
        }
        return base;
    }

    /**
     * Builds the effective style for a page by merging the page override over the base style.
     * Inside a ThemedPreferenceActivity the values come from its getStringPref, and elsewhere from
     * default preferences. With no suffix an empty override is passed. With a suffix, the page key
     * is prefKey, "_" and the suffix from AppUtils.getSuffix, read with SEPARATOR as the fallback.
     */
    public static String resolveFontValue(Context context, String prefKey, String suffix, String defaultStyle, String pageFont) {
        if (context instanceof ThemedPreferenceActivity) {
            ThemedPreferenceActivity themedPreferenceActivity = (ThemedPreferenceActivity) context;
            if (TextUtils.isEmpty(suffix)) {
                return mergeFontValue(suffix, "", AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(prefKey, defaultStyle)), pageFont);
            }
            String unwrapStyle = AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(prefKey + "_" + AppUtils.getSuffix(themedPreferenceActivity, prefKey, suffix), SEPARATOR));
            return mergeFontValue(suffix, unwrapStyle, AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(prefKey, defaultStyle)), pageFont);
        }
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(context);
        if (TextUtils.isEmpty(suffix)) {
            return mergeFontValue(null, "", AppUtils.unwrapStyle(defaultPreferences.getString(prefKey, defaultStyle)), pageFont);
        }
        String suffix2 = AppUtils.getSuffix(context, prefKey, suffix);
        return mergeFontValue(suffix, AppUtils.unwrapStyle(defaultPreferences.getString(prefKey + "_" + suffix2, SEPARATOR)), AppUtils.unwrapStyle(defaultPreferences.getString(prefKey, defaultStyle)), pageFont);
    }

    /**
     * In a ThemedPreferenceActivity with no suffix, it reads the stored style with the default's
     * font fields blanked as the fallback, so default "p,f,3,4" falls back to ",,3,4". With a
     * suffix, it reads the page key with SEPARATOR as the fallback instead. Other contexts get
     * defaultStyle back unchanged.
     */
    public static String getStyleWithoutFont(Context context, String prefKey, String suffix, String defaultStyle) {
        if (context instanceof ThemedPreferenceActivity) {
            ThemedPreferenceActivity themedPreferenceActivity = (ThemedPreferenceActivity) context;
            // defaultStyle must unwrap to at least four comma-separated fields.
            String[] split = AppUtils.unwrapStyle(defaultStyle).split(",", 4);
            // Clear the font fields of the default style
            split[0] = "";
            split[1] = "";
            String defaultWithoutFont = split[0] + "," + split[1] + "," + split[2] + "," + split[3];
            return TextUtils.isEmpty(suffix) ? AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(prefKey, defaultWithoutFont)) : AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(prefKey + "_" + AppUtils.getSuffix(themedPreferenceActivity, prefKey, suffix), SEPARATOR));
        }
        return defaultStyle;
    }

    /**
     * Replaces the static catalog and overwrites its JSON file; scanFonts calls it with the
     * per-package results of a scan.
     */
    private void saveFontPackMap(Map<String, List<FontItem>> map) {
        String dataDir = AppPaths.getDataDir(this.context);
        fontPackMap = map;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.otherFontPath, gsonBuilder.create().toJson(map));
    }

    /**
     * Overwrites the package-to-label file read by loadOtherFontMapping; no in-memory copy is
     * kept, so each load reads the file again.
     */
    private void saveOtherFontMapping(Map<String, String> map) {
        String dataDir = AppPaths.getDataDir(this.context);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.otherFontMappingPath, gsonBuilder.create().toJson(map));
    }

    /**
     * Replaces the in-memory store list and its file with the list in the order given;
     * getStoreFontItemsList reverses that order when it hands the list out.
     */
    private void saveStoreFontItems(List<FontItem> list) {
        String dataDir = AppPaths.getDataDir(this.context);
        this.storeFontItems = list;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.storeFontPath, gsonBuilder.create().toJson(list));
    }

    /**
     * Swaps the native font behind the built-in Typeface constants. Normal and bold variants are
     * created and their native handles read with the hidden getTypefaceNative. The handles are
     * written into DEFAULT, DEFAULT_BOLD, SANS_SERIF, SERIF and MONOSPACE, and the hidden
     * setDefault is called last. Needs initTypefaceReflection to succeed; any exception gives
     * false.
     */
    public static boolean applySystemTypeface(Typeface typeface) {
        if (initTypefaceReflection()) {
            try {
                AppUtils.getDeclaredFieldSafe(Typeface.class, "sCustomFont").setBoolean(null, true);
                Typeface normalTypeface = Typeface.create(typeface, Typeface.NORMAL);
                Typeface boldTypeface = Typeface.create(typeface, Typeface.BOLD);
                long normalNative = ((Long) AppUtils.invokeMethodSafely(normalTypeface, getTypefaceNativeMethod)).longValue();
                long boldNative = ((Long) AppUtils.invokeMethodSafely(boldTypeface, getTypefaceNativeMethod)).longValue();
                AppUtils.invokeMethodSafely(Typeface.DEFAULT, setTypefaceNativeMethod, Long.valueOf(normalNative));
                // DEFAULT_BOLD gets the bold handle; every other constant here shares the normal
                // one.
                AppUtils.invokeMethodSafely(Typeface.DEFAULT_BOLD, setTypefaceNativeMethod, Long.valueOf(boldNative));
                AppUtils.invokeMethodSafely(Typeface.SANS_SERIF, setTypefaceNativeMethod, Long.valueOf(normalNative));
                AppUtils.invokeMethodSafely(Typeface.SERIF, setTypefaceNativeMethod, Long.valueOf(normalNative));
                AppUtils.invokeMethodSafely(Typeface.MONOSPACE, setTypefaceNativeMethod, Long.valueOf(normalNative));
                AppUtils.invokeMethodSafely(null, setDefaultMethod, typeface);
                return true;
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Looks up the four hidden Typeface methods on the first call and caches the outcome in
     * reflectionState; later calls just return it. If any method is missing, the answer stays
     * false for the life of the process.
     */
    public static boolean initTypefaceReflection() {
        if (reflectionState >= 0) {
            return reflectionState > 0;
        }
        getTypefaceNativeMethod = AppUtils.getDeclaredMethodSafe(Typeface.class, "getTypefaceNative", new Class[0]);
        setTypefaceNativeMethod = AppUtils.getDeclaredMethodSafe(Typeface.class, "setTypefaceNative", Long.TYPE);
        setDefaultMethod = AppUtils.getDeclaredMethodSafe(Typeface.class, "setDefault", Typeface.class);
        updateDefaultTypefaceMethod = AppUtils.getDeclaredMethodSafe(Typeface.class, "updateDefaultTypeface", String.class);
        if (getTypefaceNativeMethod == null || setTypefaceNativeMethod == null || setDefaultMethod == null || updateDefaultTypefaceMethod == null) {
            reflectionState = 0;
            return false;
        }
        reflectionState = 1;
        return true;
    }

    private void setMonospaceTypeface(@NonNull Typeface typeface) {
        setStaticTypefaceField(null, "MONOSPACE", typeface);
    }

    private void setStaticTypefaceField(Object target, String fieldName, Typeface typeface) {
        if (initTypefaceReflection()) {
            return;
        }
        try {
            Field declaredField = Typeface.class.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            declaredField.set(target, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Loads the typeface for a pack and path, checking the static typefaceCache first under
     * "pack_path". For the system pack, four family names map case-insensitively to built-ins and
     * any other name gives null. Store packs load the path as a file, and other packs load it from
     * that installed package's assets. Any exception gives null, which is not cached.
     */
    private Typeface loadTypeface(String packValue, String fontValue) {
        Typeface cached = typefaceCache.get(packValue + "_" + fontValue);
        if (cached != null) {
            return cached;
        }
        try {
            Typeface typeface;
            if (packValue.equalsIgnoreCase("*system*")) {
                if (fontValue.equalsIgnoreCase("SANS SERIF")) {
                    typeface = Typeface.SANS_SERIF;
                } else if (fontValue.equalsIgnoreCase("NORMAL")) {
                    typeface = Typeface.DEFAULT;
                } else if (fontValue.equalsIgnoreCase("SERIF")) {
                    typeface = Typeface.SERIF;
                } else if (fontValue.equalsIgnoreCase("MONOSPACE")) {
                    typeface = Typeface.create("monospace", Typeface.NORMAL);
                } else {
                    typeface = null;
                }
            } else if (packValue.equalsIgnoreCase(FONT_PACK_NAME)) {
                typeface = Typeface.createFromFile(fontValue);
                typefaceCache.put(packValue, typeface);
            } else {
                AssetManager assets = this.context.getApplicationContext().getPackageManager().getResourcesForApplication(packValue).getAssets();
                if (assets == null) {
                    return null;
                }
                // Opening the stream first makes a missing asset throw, which is caught below as
                // null, before createFromAsset runs; the stream is closed straight away.
                InputStream open = assets.open(fontValue);
                if (open != null) {
                    open.close();
                    typeface = Typeface.createFromAsset(assets, fontValue);
                } else {
                    typeface = null;
                }
            }
            typefaceCache.put(packValue + "_" + fontValue, typeface);
            return typeface;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Same as getMessageListFont, but with the page-only conversation list font as pageFont.
     */
    public static String getConversationListFont(Context context, String prefKey, String suffix, String defaultStyle) {
        return resolveFontValue(context, prefKey, suffix, defaultStyle, getFontSetting(MmsApp.getInstance(), "pref_conversation_list_font", suffix, true));
    }

    /**
     * Lists the fonts of one pack. The system pack gives a single entry with path NORMAL, and the
     * store pack gives the store list. Any other package gives its scanned catalog list, or an
     * empty list if it was never scanned. For the app's own package, the entry matching the
     * default asset is renamed to the recommended-font label. Null entries and entries with no
     * value are dropped, which also edits the cached catalog list when that is the source.
     */
    private List<FontItem> getFontItemsForPack(String packName, String packValue) {
        List<FontItem> fonts = new ArrayList<>();
        if ("*system*".equalsIgnoreCase(packValue)) {
            FontItem fontItem = new FontItem(packName, packValue, this.context.getString(R.string.use_system_font), "NORMAL");
            fonts.add(fontItem);
        } else if (FONT_PACK_NAME.equals(packValue)) {
            fonts = getStoreFontItemsList();
        } else {
            Map<String, List<FontItem>> loadFontPackMap = loadFontPackMap(this.context);
            if (loadFontPackMap.containsKey(packValue)) {
                fonts = loadFontPackMap.get(packValue);
                // DEFAULT_FONT_VALUE splits into the app package name and
                // "fonts/Roboto-Regular.ttf".
                String[] split = DEFAULT_FONT_VALUE.split(",");
                if (split[0].equals(packValue)) {
                    for (FontItem item : fonts) {
                        if (split[1].equals(item.getFontValue())) {
                            item.setFontName(this.context.getString(R.string.recommend_app_font));
                        }
                    }
                }
            }
        }
        // Drop entries without a font value
        Iterator<FontItem> it = fonts.iterator();
        while (it.hasNext()) {
            FontItem item = it.next();
            if (item != null && !TextUtils.isEmpty(item.getFontValue())) {
                continue;
            }
            it.remove();
        }
        return fonts;
    }

    /**
     * Groups pack display names to pack values in four ordered maps under the FONT_TYPE keys.
     * These are: the app's own package from the label mapping, one System entry, one store entry
     * named storeFontName, and every other mapped package. Display names are the keys, so two
     * packages with the same label collapse into one entry holding the later package.
     */
    private Map<String, LinkedHashMap> buildFontPackMap(Context context) {
        HashMap groups = new HashMap();
        LinkedHashMap appPacks = new LinkedHashMap();
        LinkedHashMap systemPacks = new LinkedHashMap();
        LinkedHashMap storePacks = new LinkedHashMap();
        LinkedHashMap otherPacks = new LinkedHashMap();
        systemPacks.put("System", "*system*");
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        for (Map.Entry<String, String> entry : loadOtherFontMapping().entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            if (context.getApplicationInfo().packageName.equals(key)) {
                appPacks.put(value, key);
            } else {
                otherPacks.put(value, key);
            }
        }
        storePacks.put(this.storeFontName, FONT_PACK_NAME);
        groups.put(FONT_TYPE_DEFAULT_KEY, appPacks);
        groups.put(FONT_TYPE_SYSTEM_KEY, systemPacks);
        groups.put(FONT_TYPE_STORE_KEY, storePacks);
        groups.put(FONT_TYPE_OTHER_KEY, otherPacks);
        return groups;
    }

    /**
     * Reads the package-to-label mapping saved by the last scan, or parses
     * DEFAULT_OTHER_FONT_MAPPING when no file exists; the file is read again on every call.
     */
    public Map<String, String> loadOtherFontMapping() {
        String dataDir = AppPaths.getDataDir(this.context);
        File file = new File(dataDir + this.otherFontMappingPath);
        if (file.exists()) {
            String content = FileUtils.readFileToString(dataDir + this.otherFontMappingPath);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.enableComplexMapKeySerialization();
            return (Map) gsonBuilder.create().fromJson(content, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
            }.getType());
        }
        GsonBuilder gsonBuilder2 = new GsonBuilder();
        gsonBuilder2.enableComplexMapKeySerialization();
        return (Map) gsonBuilder2.create().fromJson(DEFAULT_OTHER_FONT_MAPPING, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Forgets a font that failed to load. It removes the first catalog entry of that pack with the
     * same path from the static map, in memory only. It then deletes every preference whose string
     * value starts with the pack value, whatever its key. A pack "com.a" therefore also matches a
     * value "com.ab,fonts/x.ttf".
     */
    private void removeFontFromPrefs(String packValue, String fontValue) {
        if (fontPackMap.containsKey(packValue)) {
            List<FontItem> list = fontPackMap.get(packValue);
            if (list != null && list.size() > 0) {
                Iterator<FontItem> it = list.iterator();
                while (it.hasNext()) {
                    FontItem next = it.next();
                    if (next.getFontValue().equals(fontValue)) {
                        // The removal goes through the list rather than the iterator, so the break
                        // right after it keeps iteration from going on over the changed list.
                        list.remove(next);
                        break;
                    }
                }
            }
        }
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(this.context);
        SharedPreferences.Editor edit = defaultPreferences.edit();
        Map<String, ?> all = defaultPreferences.getAll();
        if (all != null && all.size() > 0) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if ((value instanceof String) && value.toString().startsWith(packValue)) {
                    edit.remove(key);
                    edit.commit();
                }
            }
        }
    }

    public String getTempFontValue() {
        return this.tempFontValue;
    }

    /**
     * Returns a fresh list the caller may edit. The store list is read from its JSON file first
     * when it is empty and the file exists, then copied in reverse order with null and value-less
     * entries removed. Changes to the copy reach the stored list only through saveStoreFontItems.
     */
    public List<FontItem> getStoreFontItemsList() {
        String dataDir = AppPaths.getDataDir(this.context);
        File file = new File(dataDir + this.storeFontPath);
        if (this.storeFontItems.size() == 0 && file.exists()) {
            String content = FileUtils.readFileToString(dataDir + this.storeFontPath);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.enableComplexMapKeySerialization();
            this.storeFontItems = (List) gsonBuilder.create().fromJson(content, new com.google.gson.reflect.TypeToken<List<FontItem>>() {
            }.getType());
        }
        ArrayList fonts = new ArrayList(this.storeFontItems);
        Collections.reverse(fonts);
        Iterator it = fonts.iterator();
        while (it.hasNext()) {
            FontItem fontItem = (FontItem) it.next();
            if (fontItem == null || TextUtils.isEmpty(fontItem.getFontValue())) {
                it.remove();
            }
        }
        return fonts;
    }

    public String getDefaultFontValue() {
        return this.defaultFontValue;
    }

    /**
     * Concatenates the System pack and then the other-app packs; the app's own fonts and the store
     * fonts are left out.
     */
    public List<FontItem> getAllFontItems() {
        ArrayList items = new ArrayList();
        LinkedHashMap packs = new LinkedHashMap();
        Map<String, LinkedHashMap> groups = buildFontPackMap(this.context);
        packs.putAll(groups.get(FONT_TYPE_SYSTEM_KEY));
        packs.putAll(groups.get(FONT_TYPE_OTHER_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) packs.entrySet()) {
            items.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return items;
    }

    /**
     * Compares the path and pack value with the saved application font. A saved store font that is
     * not in the store list, or a malformed saved value, means nothing counts as selected.
     */
    public boolean isSelectedFont(FontItem fontItem) {
        FontItem selected = findFontItemByValue(getSavedFontStyle());
        return fontItem != null && selected != null && TextUtils.equals(selected.getFontValue(), fontItem.getFontValue()) && TextUtils.equals(selected.getFontPackValue(), fontItem.getFontPackValue());
    }

    /**
     * Builds the "pack,path" form that the loaders split on ",".
     */
    public String joinFontValue(String packValue, String fontValue) {
        return packValue + "," + fontValue;
    }

    /**
     * Listens for fontChangeAction on the manager's context; release it with
     * unregisterFontChangeReceiver and the same receiver.
     */
    public void registerFontChangeReceiver(BroadcastReceiver broadcastReceiver) {
        AppUtils.registerReceiverCompat(this.context, broadcastReceiver, new IntentFilter(this.fontChangeAction));
    }

    /**
     * Drops every store entry with this path, saves the list and sends FONT_CHANGE_ACTION so that
     * an open selection dialog refreshes; an empty value does nothing.
     */
    public void removeStoreFontItem(String fontValue) {
        if (TextUtils.isEmpty(fontValue)) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        Iterator<FontItem> it = storeFontItemsList.iterator();
        while (it.hasNext()) {
            if (fontValue.equals(it.next().getFontValue())) {
                it.remove();
            }
        }
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    /**
     * Loading fills typefaceByValue; if it fails, loadTypefaceForValue resets the saved
     * application font to DEFAULT_FONT_VALUE before the result is passed on.
     */
    public void setFontStyle(@NonNull Context context, @NonNull String fontValue) {
        setMonospaceTypeface(loadTypefaceForValue(context, fontValue));
    }

    /**
     * Writes the application font synchronously with commit under the same key that
     * getSavedFontStyle reads, which equals PREF_APPLICATION_FONT_STYLE.
     */
    public void saveFontStyle(String fontValue) {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this.context).edit();
        edit.putString("pref_application_font_style", fontValue);
        edit.commit();
    }

    /**
     * Scans installed applications for .ttf assets on an io thread, while a progress dialog on the
     * main thread shows each package name and a running count. Each step emits the package, the
     * status text and the two growing maps. On completion the dialog closes, the label map and
     * font map replace the saved mapping and catalog, and the listener runs.
     */
    public void scanFonts(final Context context, final FontChangeListener fontChangeListener) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object[]> observableEmitter) {
                // Declared outside the loop, so the status shows the total of fonts found so far
                // in packages missing from the saved mapping.
                int newFontCount = 0;
                HashMap packageLabels = new HashMap();
                HashMap packageFonts = new HashMap();
                try {
                    PackageManager packageManager = FontManager.this.context.getPackageManager();
                    List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    Map<String, String> loadOtherFontMapping = FontManager.this.loadOtherFontMapping();
                    for (int i = 0; i < installedApplications.size(); i++) {
                        ApplicationInfo applicationInfo = installedApplications.get(i);
                        String appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                        String packageName = applicationInfo.packageName;
                        String assetDir = hcautz.getInstance().a1("4E9F337FB451835A");
                        // A package whose resources or assets cannot be read throws here, which
                        // ends the whole loop; the packages scanned before it are still saved on
                        // completion.
                        String[] assetNames = packageManager.getResourcesForApplication(packageName).getAssets().list(assetDir);
                        ArrayList fonts = new ArrayList();
                        for (int j = 0; j < assetNames.length; j++) {
                            // Keeps any name containing ".ttf" in any letter case, such as
                            // "Foo.TTF", except one named clock-numerals font.
                            if (!"SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(assetNames[j].toLowerCase()) && assetNames[j].toLowerCase().indexOf(".ttf") >= 0) {
                                if (FontManager.this.context.getApplicationInfo().packageName.equals(packageName)) {
                                    // All of this app's own fonts get the recommended-font label;
                                    // other packages' fonts are named by file name minus its last
                                    // four characters, so "Lobster.ttf" becomes "Lobster".
                                    fonts.add(new FontItem(appLabel, packageName, FontManager.this.context.getString(R.string.recommend_app_font), "fonts/" + assetNames[j]));
                                } else {
                                    fonts.add(new FontItem(appLabel, packageName, assetNames[j].substring(0, assetNames[j].length() - 4), "fonts/" + assetNames[j]));
                                }
                                if (!loadOtherFontMapping.containsKey(packageName)) {
                                    newFontCount++;
                                }
                            }
                        }
                        // Each package reached is recorded even when it has no fonts, so the saved
                        // mapping lists it and buildFontPackMap offers it as a pack.
                        packageLabels.put(packageName, appLabel);
                        packageFonts.put(packageName, fonts);
                        // The same growing map objects are emitted each time, so the observer's
                        // latest references hold every result so far; "%s" in the status text
                        // becomes the count.
                        observableEmitter.onNext(new Object[]{packageName, FontManager.this.context.getString(R.string.text_found_package).replace("%s", String.valueOf(newFontCount)), packageLabels, packageFonts});
                    }
                } catch (Exception e) {
                    AppLog.logMessage("", e.toString());
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Object[]>() {
            // State the main-thread observer keeps between callbacks; the maps are the last ones
            // emitted, and onComplete saves them.
            TextView packageView;
            TextView statusView;
            Map<String, String> packageLabels;
            Map<String, List<FontItem>> packageFonts;
            AlertDialog dialog;

            @Override
            protected void onStart() {
                // onStart runs during subscribeWith on the calling thread, so the dialog is shown
                // before any scan work starts.
                this.dialog = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context).create();
                this.dialog.setTitle(FontManager.this.context.getString(R.string.text_scanning_font));
                View inflate = LayoutInflater.from(context).inflate(R.layout.alert_dialog_scan_font_info, (ViewGroup) null);
                this.packageView = (TextView) inflate.findViewById(R.id.tv1);
                this.statusView = (TextView) inflate.findViewById(R.id.tv2);
                this.dialog.setView(inflate);
                // Not cancelable, so the dialog stays until onComplete dismisses it.
                this.dialog.setCancelable(false);
                this.dialog.show();
                super.onStart();
            }

            @Override
            public void onNext(Object[] progress) {
                String packageName = progress[0].toString();
                String statusText = progress[1].toString();
                this.packageLabels = (Map) progress[2];
                this.packageFonts = (Map) progress[3];
                this.packageView.setText(packageName);
                this.statusView.setText(statusText);
            }

            @Override
            public void onComplete() {
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null && alertDialog.isShowing()) {
                    this.dialog.dismiss();
                }
                // Saving replaces both the mapping file and the catalog with this scan's results,
                // so packages no longer installed drop out.
                FontManager.this.saveOtherFontMapping(this.packageLabels);
                FontManager.this.saveFontPackMap(this.packageFonts);
                fontChangeListener.onScanComplete();
            }

            @Override
            public void onError(Throwable th) {
            }
        });
    }

    /**
     * Applies a font for display without persisting it; getTempFontValue returns it afterwards.
     */
    public void setTempFontValue(HcBaseAppCompatActivity hcBaseAppCompatActivity, String fontValue) {
        setFontStyle(this.context, fontValue);
        this.tempFontValue = fontValue;
    }

    /**
     * Makes the value the in-memory default, which may broadcast, and then persists it as the
     * application font.
     */
    public void setFontValueAndSave(HcBaseAppCompatActivity hcBaseAppCompatActivity, String fontValue) {
        setDefaultFontValue(hcBaseAppCompatActivity, fontValue);
        saveFontStyle(fontValue);
    }

    /**
     * Updates the default that getFontSetting falls back to; with a null activity no
     * fontChangeAction broadcast is sent.
     */
    public void setDefaultFontValue(HcBaseAppCompatActivity hcBaseAppCompatActivity, String fontValue) {
        setTempFontValue(hcBaseAppCompatActivity, fontValue);
        this.defaultFontValue = fontValue;
        if (hcBaseAppCompatActivity != null) {
            sendFontChangeBroadcast();
        }
    }

    /**
     * Appends a downloaded font labelled DOWNLOADED_LABEL unless its path is empty or already in
     * the store list, then saves the list and sends FONT_CHANGE_ACTION.
     */
    public void addStoreFontItem(Integer id, String fontName, String serverPath, String fontValue, Integer detailsCount, Long fileSize) {
        if (TextUtils.isEmpty(fontValue) || findFontItemByValueInStore(fontValue) != null) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        storeFontItemsList.add(new FontItem(DOWNLOADED_LABEL, FONT_PACK_NAME, fontName, fontValue, id, serverPath, detailsCount, fileSize));
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    /**
     * Same as addStoreFontItem, except the pack name shown is storeFontName.
     */
    public void addFontItem(Integer id, String fontName, String serverPath, String fontValue, Integer detailsCount, Long fileSize) {
        if (TextUtils.isEmpty(fontValue) || findFontItemByValueInStore(fontValue) != null) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        storeFontItemsList.add(new FontItem(this.storeFontName, FONT_PACK_NAME, fontName, fontValue, id, serverPath, detailsCount, fileSize));
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    /**
     * Sets one TextView's typeface from a "pack,path" value after unwrapping it; a malformed value
     * or a failed load leaves the view unchanged.
     */
    public void applyFontToView(String fontValue, TextView textView) {
        String[] split;
        if (TextUtils.isEmpty(fontValue) || (split = AppUtils.unwrapStyle(fontValue).split(",")) == null || split.length != 2) {
            return;
        }
        Typeface typeface = loadTypeface(split[0], split[1]);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Builds the font picker: a list backed by FontListAdapter with the current font checked, an
     * image button that starts the activity from Router's settings intent, a neutral button that
     * rescans installed apps, and yes/no buttons. Tapping a row previews that font on the dialog
     * title.
     */
    public void showFontSelectDialog(final Context context, String currentFont, DialogInterface.OnClickListener scanListener, final DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_font_select, (ViewGroup) null);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.font_store);
        imageButton.setBackground(ColorStyles.createTransparentRipple());
        final TextView textView = (TextView) inflate.findViewById(R.id.dialog_title);
        ((LinearLayout) inflate.findViewById(R.id.dialog_ll)).setBackgroundColor(AppPrefs.getCustomSkinColor(context, null));
        textView.setText(R.string.pref_application_font);
        final ListView listView = (ListView) inflate.findViewById(R.id.dialog_content_listview);
        // Single choice mode makes getCheckedItemPosition meaningful for the positive button.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final FontListAdapter fontListAdapter = new FontListAdapter(context);
        listView.setAdapter(fontListAdapter);
        final FontDialogClickListener fontDialogClickListener = new FontDialogClickListener(this, context, fontListAdapter, listView, currentFont, scanListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row positions index getAllFontItemsWithSystem, so the adapter has to list fonts
                // in that same order.
                FontItem fontItem = FontManager.getInstance().getAllFontItemsWithSystem().get(position);
                FontManager fontManager = FontManager.getInstance();
                // Only the title previews the font; the choice is reported later through the
                // positive button.
                fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()), textView);
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(Router.getInstance().buildSettingsIntent(context, 1));
            }
        });
        fontListAdapter.selectCurrentFont(listView, currentFont);
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                fontListAdapter.notifyDataSetChanged();
            }
        };
        // Registered on the dialog's context so that the list refreshes while the dialog is open;
        // the dismiss listener below is where it is unregistered.
        AppUtils.registerReceiverCompat(context, broadcastReceiver, new IntentFilter(FONT_CHANGE_ACTION));
        ThemedAlertDialog.Builder createAdaptive = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context);
        // The neutral button runs a scan through FontDialogClickListener and then calls
        // scanListener.
        createAdaptive.neutralButtonText(context.getString(R.string.text_scanning_font), fontDialogClickListener);
        createAdaptive.positiveButtonText(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (positiveListener != null) {
                    // Passes the checked row position, or ListView.INVALID_POSITION when none is
                    // checked, as the which argument in place of the button id.
                    positiveListener.onClick(dialogInterface, listView.getCheckedItemPosition());
                }
            }
        });
        createAdaptive.negativeButtonText(context.getString(R.string.no), negativeListener);
        createAdaptive.enableNeutral();
        createAdaptive.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                context.unregisterReceiver(broadcastReceiver);
            }
        });
        createAdaptive.setView(inflate);
        createAdaptive.show2();
    }

    /**
     * Needs the same receiver that was passed to registerFontChangeReceiver, since both use the
     * manager's context.
     */
    public void unregisterFontChangeReceiver(BroadcastReceiver broadcastReceiver) {
        this.context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Sends fontChangeAction after AppUtils.setVelrodexPackage adjusts the intent;
     * sendFontChangeBroadcastDefault does the same with FONT_CHANGE_ACTION.
     */
    public void sendFontChangeBroadcast() {
        Intent intent = new Intent(this.fontChangeAction);
        AppUtils.setVelrodexPackage(intent);
        this.context.sendBroadcast(intent);
    }

    public void sendFontChangeBroadcastDefault() {
        Intent intent = new Intent(FONT_CHANGE_ACTION);
        AppUtils.setVelrodexPackage(intent);
        this.context.sendBroadcast(intent);
    }

    /**
     * Resolves a "pack,path" value to a Typeface, cached per instance under the full value. System
     * names map to built-ins as in loadTypeface, and store fonts load from their file path. For
     * other packages, the asset is opened and, when the hidden Typeface methods are available,
     * copied once into files/fonts under the MD5 of pack, "&" and path. The font is then loaded
     * from that copy, and applyFontFile looks for the same name.
     */
    public Typeface loadTypefaceForValue(Context context, String fontValue) {
        Typeface typeface;
        if (TextUtils.isEmpty(fontValue)) {
            return null;
        }
        Typeface cached = this.typefaceByValue.get(fontValue);
        if (cached != null) {
            return cached;
        }
        String[] split = fontValue.split(",");
        if (split == null || split.length != 2) {
            return null;
        }
        String packValue = split[0];
        String fontPath = split[1];
        try {
            if (packValue.equalsIgnoreCase("*system*")) {
                if (fontPath.equalsIgnoreCase("SANS SERIF")) {
                    typeface = Typeface.SANS_SERIF;
                } else if (fontPath.equalsIgnoreCase("NORMAL")) {
                    typeface = Typeface.DEFAULT;
                } else if (fontPath.equalsIgnoreCase("SERIF")) {
                    typeface = Typeface.SERIF;
                } else if (fontPath.equalsIgnoreCase("MONOSPACE")) {
                    typeface = Typeface.create("monospace", Typeface.NORMAL);
                } else if (cached != null) {
                    typeface = cached;
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontValue);
                    this.typefaceByValue.put(fontValue, typeface);
                }
            } else {
                if (packValue.equalsIgnoreCase(FONT_PACK_NAME)) {
                    typeface = Typeface.createFromFile(fontPath);
                    this.typefaceByValue.put(fontValue, typeface);
                    return typeface;
                }
                AssetManager assets = context.getApplicationContext().getPackageManager().getResourcesForApplication(packValue).getAssets();
                if (assets == null) {
                    return null;
                }
                InputStream open = assets.open(fontPath);
                if (open == null) {
                    return null;
                }
                typeface = Typeface.createFromAsset(assets, fontPath);
                if (initTypefaceReflection()) {
                    // Copy the font into the app's files so it can be loaded from a path
                    String fontFile = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/" + AppUtils.md5Hex(packValue + "&" + fontPath);
                    // The copy is made only when the file is missing and its parent directory can
                    // be made; an existing copy is reused as it is.
                    if (!AppUtils.fileExists2(fontFile) && CommonUtils.ensureParentDirectory(fontFile)) {
                        AppUtils.copyStreamToFile(open, new File(fontFile));
                    }
                    typeface = Typeface.createFromFile(fontFile);
                }
                // The stream stays open through the copy, which reads from it, and is closed only
                // here.
                open.close();
                this.typefaceByValue.put(fontValue, typeface);
            }
            return typeface;
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.other_font_not_exist, Toast.LENGTH_LONG).show();
            removeFontFromPrefs(packValue, fontPath);
            saveFontStyle(DEFAULT_FONT_VALUE);
            return loadTypefaceForValue(context, DEFAULT_FONT_VALUE);
        }
    }

    /**
     * Finds a store item by id. A null, zero or negative id gives null without searching. The
     * search also ends with null at the first null item or the first item without an id.
     */
    public FontItem findFontItemById(Integer id) {
        FontItem fontItem;
        if (id == null || id.intValue() <= 0) {
            return null;
        }
        Iterator<FontItem> it = getStoreFontItemsList().iterator();
        do {
            if (!it.hasNext()) {
                return null;
            }
            fontItem = it.next();
            if (fontItem == null) {
                return null;
            }
            if (fontItem.getId() == null) {
                return null;
            }
        } while (!fontItem.getId().equals(id));
        return fontItem;
    }

    /**
     * Finds a store item by path; the search ends with null at the first null item or the first
     * item whose value is null.
     */
    public FontItem findFontItemByValueInStore(String fontValue) {
        FontItem fontItem;
        if (TextUtils.isEmpty(fontValue)) {
            return null;
        }
        Iterator<FontItem> it = getStoreFontItemsList().iterator();
        do {
            if (!it.hasNext()) {
                return null;
            }
            fontItem = it.next();
            if (fontItem == null) {
                return null;
            }
            if (fontItem.getFontValue() == null) {
                return null;
            }
        } while (!fontItem.getFontValue().equals(fontValue));
        return fontItem;
    }

    /**
     * Reads the application font preference, defaulting to DEFAULT_FONT_VALUE.
     */
    public String getSavedFontStyle() {
        return CommonUtils.getDefaultPreferences(this.context).getString("pref_application_font_style", DEFAULT_FONT_VALUE);
    }

    /**
     * Reverse lookup in typefaceByValue: returns the first value whose typeface equals the given
     * one, or "" when none does. Only typefaces loaded through loadTypefaceForValue can be found.
     */
    public String findValueByTypeface(Typeface typeface) {
        if (this.typefaceByValue.containsValue(typeface)) {
            for (Map.Entry<String, Typeface> entry : this.typefaceByValue.entrySet()) {
                if (typeface.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
            return "";
        }
        return "";
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Lists the app's own fonts followed by the store fonts; the System pack and the other-app
     * packs are left out.
     */
    public List<FontItem> getSystemAndStoreFontItems() {
        ArrayList items = new ArrayList();
        LinkedHashMap packs = new LinkedHashMap();
        Map<String, LinkedHashMap> groups = buildFontPackMap(this.context);
        packs.putAll(groups.get(FONT_TYPE_DEFAULT_KEY));
        packs.putAll(groups.get(FONT_TYPE_STORE_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) packs.entrySet()) {
            items.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return items;
    }

    /**
     * Lists every pack in picker order: the app's own fonts, System, the store, then other apps.
     * showFontSelectDialog maps row positions into this list.
     */
    public List<FontItem> getAllFontItemsWithSystem() {
        ArrayList items = new ArrayList();
        LinkedHashMap packs = new LinkedHashMap();
        Map<String, LinkedHashMap> groups = buildFontPackMap(this.context);
        packs.putAll(groups.get(FONT_TYPE_DEFAULT_KEY));
        packs.putAll(groups.get(FONT_TYPE_SYSTEM_KEY));
        packs.putAll(groups.get(FONT_TYPE_STORE_KEY));
        packs.putAll(groups.get(FONT_TYPE_OTHER_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) packs.entrySet()) {
            items.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return items;
    }
}
