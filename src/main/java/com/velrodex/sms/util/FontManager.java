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
    public static final String DEFAULT_OTHER_FONT_MAPPING = "{\"com.velrodex.app.nextsms\":\"Next SMS\"}";
    public static final String FONT_CHANGE_ACTION = "com.velrodex.store.change.font.notification";
    public static final String PREF_APPLICATION_FONT_STYLE = "pref_application_font_style";
    /**
     * Style value with four empty fields. It is used as the lookup default so that splitting with
     * limit 4 still yields four entries: ",,," gives ["", "", "", ""].
     */
    public static final String SEPARATOR = ",,,";
    public static Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    public static String DEFAULT_FONT_VALUE = AppUtils.getAppPackageName() + ",fonts/Roboto-Regular.ttf";
    public static String DOWNLOADED_LABEL = "Downloaded";
    public static String FONT_PACK_NAME = "com.velrodex.app.nextsms.store.font";
    private static Map<String, List<FontItem>> fontPackMap = new HashMap();
    private static Method getTypefaceNativeMethod = null;
    private static FontManager instance = null;
    private static int reflectionState = -1;
    private static Method setDefaultMethod = null;
    private static Method setTypefaceNativeMethod = null;
    public static String TAG = "o";
    private static Method updateDefaultTypefaceMethod = null;
    public static String FONT_TYPE_DEFAULT_KEY = "FONT_TYPE_DEFAULT";
    public static String FONT_TYPE_SYSTEM_KEY = "FONT_TYPE_SYSTEM";
    public static String FONT_TYPE_STORE_KEY = "FONT_TYPE_VELRODEX_STORE";
    public static String FONT_TYPE_OTHER_KEY = "FONT_TYPE_OTHER";
    public static Map<String, Typeface> typefaceCache = new HashMap();
    public String defaultFontValue = null;
    Map<String, Typeface> typefaceByValue = new HashMap();
    public String storeFontName = "Next SMS Store";
    public String otherFontMappingPath = "/font_other_pack_mapping";
    public String otherFontPath = "/font_other_pack";
    public String storeFontPath = "/font_velrodex_store";
    public String fontChangeAction = "com.velrodex.change.font.notification";
    private List<FontItem> storeFontItems = new ArrayList();
    public String tempFontValue = null;
    Context context = null;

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

        public FontItem(String str, String str2, String str3, String str4) {
            this.mFontPackName = str;
            this.mFontPackValue = str2;
            this.mFontName = str3;
            this.mFontValue = str4;
            this.mServerPath = null;
        }

        public FontItem(String str, String str2, String str3, String str4, Integer num, String str5, Integer num2, Long l) {
            this.mFontPackName = str;
            this.mFontPackValue = str2;
            this.mFontName = str3;
            this.mFontValue = str4;
            this.mServerPath = str5;
            this.mDetailsCount = num2;
            this.mFileSize = l;
            this.mId = num;
        }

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
         * Remote items are marked by id -1.
         */
        public boolean isRemote() {
            return getId() != null && getId().intValue() == -1;
        }

        public void setFontName(String str) {
            this.mFontName = str;
        }

        public void setLastModified(long j) {
            this.mLastModified = j;
        }
    }

    public FontManager(Context context) {
        this.context = context;
        this.defaultFontValue = getSavedFontStyle();
    }

    private void applyTypefaceToView(@NonNull View view, @NonNull Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Keeps each TextView's current style (bold, italic). A view without a typeface gets
            // style 0.
            textView.setTypeface(typeface, textView.getTypeface() != null ? textView.getTypeface().getStyle() : 0);
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Resetting the adapter makes the RecyclerView rebind its items, so rows pick up the
            // new font when they are created again.
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTypefaceToView(viewGroup.getChildAt(i), typeface);
            }
        }
    }

    private void applyTypefaceWithStyle(@NonNull View view, @NonNull Typeface typeface, int i) {
        if (view == null || typeface == null) {
            return;
        }
        // Styles outside 0..3 (NORMAL through BOLD_ITALIC) are clamped to 0.
        if (i < 0 || i > 3) {
            i = 0;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
                applyTypefaceWithStyle(viewGroup.getChildAt(i2), typeface, i);
            }
        }
    }

    public static boolean applyFontFile(String str) {
        if (!initTypefaceReflection()) {
            return false;
        }
        String[] split = str.split(",");
        if (split.length != 2) {
            return false;
        }
        String str2 = split[0];
        String str3 = split[1];
        // The path is derived exactly as loadTypefaceForValue derives it when copying a font. That
        // copy must already have happened, or this method returns false.
        String str4 = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/" + AppUtils.md5Hex(str2 + "&" + str3);
        if (!AppUtils.fileExists2(str4)) {
            return false;
        }
        try {
            AppUtils.invokeMethodSafely(null, updateDefaultTypefaceMethod, str4);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * When z is true, the resolved font is always applied and recorded as the page font. Otherwise
     * the method returns true only if the page already has a font that differs from the resolved
     * one. An empty resolved value defers to the activity.
     */
    public static boolean applyPageFont(HcBaseAppCompatActivity hcBaseAppCompatActivity, FontManager fontManager, String str, String str2, String str3, boolean z) {
        String resolvePrefKeySuffix = AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), str3);
        if (TextUtils.isEmpty(str2)) {
            str2 = getFontSetting(hcBaseAppCompatActivity, str, resolvePrefKeySuffix, false);
        }
        if (TextUtils.isEmpty(str2)) {
            return hcBaseAppCompatActivity.checkTempPageFontSuper(fontManager, z);
        }
        if (z) {
            hcBaseAppCompatActivity.mNowPageFont = str2;
            fontManager.setTempFontValue(hcBaseAppCompatActivity, str2);
            return true;
        }
        if (!str2.equals(fontManager.getTempFontValue())) {
            fontManager.setTempFontValue(hcBaseAppCompatActivity, str2);
        }
        if (TextUtils.isEmpty(hcBaseAppCompatActivity.mNowPageFont) || hcBaseAppCompatActivity.mNowPageFont.equals(str2)) {
            return false;
        }
        fontManager.setTempFontValue(hcBaseAppCompatActivity, str2);
        return true;
    }

    public static void clearFontSetting(String str) {
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor edit = defaultPreferences.edit();
        if (defaultPreferences.contains(str)) {
            String unwrapStyle = AppUtils.unwrapStyle(defaultPreferences.getString(str, ""));
            if (!TextUtils.isEmpty(unwrapStyle)) {
                // Limit 4 keeps the trailing fields together. The stored style must have at least
                // four fields, or the indexing throws.
                String[] split = unwrapStyle.split(",", 4);
                // Clear the font fields of the stored style
                split[0] = "";
                split[1] = "";
                edit.putString(str, split[0] + "," + split[1] + "," + split[2] + "," + split[3]);
                edit.commit();
            }
        }
    }

    private Map<String, List<FontItem>> loadFontPackMap(Context context) {
        String fontDir = AppPaths.getDataDir(context);
        File file = new File(fontDir + this.otherFontPath);
        // The pack map is static and shared by all instances. It is read from disk only while
        // empty, so later file changes are seen only after saveFontPackMap replaces it. Without a
        // saved scan, it holds just this app's bundled Roboto font.
        if (fontPackMap.size() == 0) {
            if (file.exists()) {
                String content = FileUtils.readFileToString(fontDir + this.otherFontPath);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                fontPackMap = (Map) gsonBuilder.create().fromJson(content, new com.google.gson.reflect.TypeToken<Map<String, List<FontItem>>>() {
                }.getType());
            } else {
                ArrayList arrayList = new ArrayList();
                String string = context.getResources().getString(context.getApplicationInfo().labelRes);
                String str = context.getApplicationInfo().packageName;
                arrayList.add(new FontItem(string, str, context.getString(R.string.recommend_app_font), "fonts/Roboto-Regular.ttf"));
                fontPackMap.put(str, arrayList);
            }
        }
        return fontPackMap;
    }

    /**
     * Values must be exactly "pack,path". A non-store pack yields a detached item carrying only
     * the pack and path. A store value must match an existing store item.
     */
    private FontItem findFontItemByValue(String str) {
        String[] split;
        if (TextUtils.isEmpty(str) || (split = str.split(",")) == null || split.length != 2) {
            return null;
        }
        String str2 = split[0];
        String str3 = split[1];
        if (!str2.equals(FONT_PACK_NAME)) {
            return new FontItem(null, str2, null, str3);
        }
        for (FontItem fontItem : getStoreFontItemsList()) {
            if (fontItem.getFontValue().equals(str3)) {
                return fontItem;
            }
        }
        return null;
    }

    /**
     * The per-page key is str plus str2, with "_" inserted when str2 lacks one. For example,
     * "pref_x" with suffix "abc" and "pref_x" with "_abc" both give "pref_x_abc". When z is true,
     * a missing key yields "". Otherwise it falls back to the base key, then to the default font
     * value.
     */
    public static String getFontSetting(Context context, String str, String str2, boolean z) {
        FontManager fontManager = getInstance();
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(context);
        if (TextUtils.isEmpty(str2)) {
            return defaultPreferences.getString(str, fontManager.getDefaultFontValue());
        }
        String str3 = str;
        if (!str2.startsWith("_")) {
            str3 = str + "_";
        }
        String str4 = str3 + str2;
        return z ? defaultPreferences.getString(str4, "") : defaultPreferences.getString(str4, defaultPreferences.getString(str, fontManager.getDefaultFontValue()));
    }

    public static String getFontSettingWithDefault(Context context, String str, String str2, String str3, String str4) {
        return resolveFontValue(context, str, str2, str3, str4);
    }

    /**
     * Lazily created with the application context, so the singleton does not hold an activity.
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

    public static String getMessageListFont(Context context, String str, String str2, String str3) {
        return resolveFontValue(context, str, str2, str3, getFontSetting(MmsApp.getInstance(), "pref_message_list_font", str2, true));
    }

    /**
     * Merges a four-field style string. Fields of the unwrapped override replace those of the
     * unwrapped base only when non-empty. A non-empty str4 first blanks the base's two font
     * fields. For example, override "p,f,," over base "q,g,3,4" gives "p,f,3,4". With str4 set,
     * override ",,5," over the same base gives ",,5,4". Both strings must hold four
     * comma-separated fields, or the indexing throws. When the unwrapped override is empty, the
     * unwrapped base is returned unchanged.
     */
    private static String mergeFontValue(String str, String str2, String str3, String str4) {
        String unwrapStyle = AppUtils.unwrapStyle(str2);
        String unwrapStyle2 = AppUtils.unwrapStyle(str3);
        if (!TextUtils.isEmpty(unwrapStyle)) {
            String[] split = unwrapStyle.split(",", 4);
            String[] split2 = unwrapStyle2.split(",", 4);
            if (!TextUtils.isEmpty(str4)) {
                split2[0] = "";
                split2[1] = "";
            }
            if (!TextUtils.isEmpty(split[0])) {
                split2[0] = split[0];
            }
            if (!TextUtils.isEmpty(split[1])) {
                split2[1] = split[1];
            }
            if (!TextUtils.isEmpty(split[2])) {
                split2[2] = split[2];
            }
            if (!TextUtils.isEmpty(split[3])) {
                split2[3] = split[3];
            }
            StringBuilder sb = new StringBuilder();
            sb.append(split2[0]);
            String str5 = "";
            sb.append("");
            sb.append(",");
            String str6 = str5 + sb.toString();
            String str7 = str6 + split2[1] + ",";
            String str8 = str7 + split2[2] + ",";
            return str8 + split2[3];
        }
        return unwrapStyle2;
    }

    /**
     * Preference activities read through getStringPref, and other contexts read the default
     * preferences. A per-suffix style defaults to SEPARATOR so that mergeFontValue always gets
     * four fields.
     */
    public static String resolveFontValue(Context context, String str, String str2, String str3, String str4) {
        if (context instanceof ThemedPreferenceActivity) {
            ThemedPreferenceActivity themedPreferenceActivity = (ThemedPreferenceActivity) context;
            if (TextUtils.isEmpty(str2)) {
                return mergeFontValue(str2, "", AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(str, str3)), str4);
            }
            String unwrapStyle = AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(str + "_" + AppUtils.getSuffix(themedPreferenceActivity, str, str2), SEPARATOR));
            return mergeFontValue(str2, unwrapStyle, AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(str, str3)), str4);
        }
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(context);
        if (TextUtils.isEmpty(str2)) {
            return mergeFontValue(null, "", AppUtils.unwrapStyle(defaultPreferences.getString(str, str3)), str4);
        }
        String suffix2 = AppUtils.getSuffix(context, str, str2);
        return mergeFontValue(str2, AppUtils.unwrapStyle(defaultPreferences.getString(str + "_" + suffix2, SEPARATOR)), AppUtils.unwrapStyle(defaultPreferences.getString(str, str3)), str4);
    }

    public static String getStyleWithoutFont(Context context, String str, String str2, String str3) {
        if (context instanceof ThemedPreferenceActivity) {
            ThemedPreferenceActivity themedPreferenceActivity = (ThemedPreferenceActivity) context;
            // str3 must unwrap to at least four comma-separated fields.
            String[] split = AppUtils.unwrapStyle(str3).split(",", 4);
            // Clear the font fields of the default style
            split[0] = "";
            split[1] = "";
            String str4 = split[0] + "," + split[1] + "," + split[2] + "," + split[3];
            // Without a suffix, the default is the given style with its font fields blanked. With
            // a suffix, the default is SEPARATOR.
            return TextUtils.isEmpty(str2) ? AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(str, str4)) : AppUtils.unwrapStyle(themedPreferenceActivity.getStringPref(str + "_" + AppUtils.getSuffix(themedPreferenceActivity, str, str2), SEPARATOR));
        }
        return str3;
    }

    private void saveFontPackMap(Map<String, List<FontItem>> map) {
        String dataDir = AppPaths.getDataDir(this.context);
        fontPackMap = map;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.otherFontPath, gsonBuilder.create().toJson(map));
    }

    private void saveOtherFontMapping(Map<String, String> map) {
        String dataDir = AppPaths.getDataDir(this.context);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.otherFontMappingPath, gsonBuilder.create().toJson(map));
    }

    private void saveStoreFontItems(List<FontItem> list) {
        String dataDir = AppPaths.getDataDir(this.context);
        this.storeFontItems = list;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        FileUtils.writeStringToFile(dataDir + this.storeFontPath, gsonBuilder.create().toJson(list));
    }

    /**
     * Points the native handles of the built-in families at the given typeface. DEFAULT_BOLD gets
     * the bold variant (style 1) and the others get the normal one (style 0). The method returns
     * false if reflection is unavailable or any invocation throws.
     */
    public static boolean applySystemTypeface(Typeface typeface) {
        if (initTypefaceReflection()) {
            try {
                AppUtils.getDeclaredFieldSafe(Typeface.class, "sCustomFont").setBoolean(null, true);
                Typeface create = Typeface.create(typeface, 0);
                Typeface create2 = Typeface.create(typeface, 1);
                long longValue = ((Long) AppUtils.invokeMethodSafely(create, getTypefaceNativeMethod)).longValue();
                long longValue2 = ((Long) AppUtils.invokeMethodSafely(create2, getTypefaceNativeMethod)).longValue();
                AppUtils.invokeMethodSafely(Typeface.DEFAULT, setTypefaceNativeMethod, Long.valueOf(longValue));
                AppUtils.invokeMethodSafely(Typeface.DEFAULT_BOLD, setTypefaceNativeMethod, Long.valueOf(longValue2));
                AppUtils.invokeMethodSafely(Typeface.SANS_SERIF, setTypefaceNativeMethod, Long.valueOf(longValue));
                AppUtils.invokeMethodSafely(Typeface.SERIF, setTypefaceNativeMethod, Long.valueOf(longValue));
                AppUtils.invokeMethodSafely(Typeface.MONOSPACE, setTypefaceNativeMethod, Long.valueOf(longValue));
                AppUtils.invokeMethodSafely(null, setDefaultMethod, typeface);
                return true;
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reflection lookups happen once. reflectionState is -1 until tried, then 0 if any of the four
     * hidden Typeface methods is missing and 1 if all were found. Every later call returns the
     * cached answer.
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

    private void setStaticTypefaceField(Object obj, String str, Typeface typeface) {
        if (initTypefaceReflection()) {
            return;
        }
        try {
            Field declaredField = Typeface.class.getDeclaredField(str);
            declaredField.setAccessible(true);
            declaredField.set(obj, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Results are cached under "pack_value". "*system*" names map to built-in families, a store
     * pack value is a file path, and any other pack is read from that application's assets.
     */
    private Typeface loadTypeface(String str, String str2) {
        Typeface typeface2 = typefaceCache.get(str + "_" + str2);
        if (typeface2 != null) {
            return typeface2;
        }
        try {
            Typeface typeface;
            if (str.equalsIgnoreCase("*system*")) {
                if (str2.equalsIgnoreCase("SANS SERIF")) {
                    typeface = Typeface.SANS_SERIF;
                } else if (str2.equalsIgnoreCase("NORMAL")) {
                    typeface = Typeface.DEFAULT;
                } else if (str2.equalsIgnoreCase("SERIF")) {
                    typeface = Typeface.SERIF;
                } else if (str2.equalsIgnoreCase("MONOSPACE")) {
                    typeface = Typeface.create("monospace", 0);
                } else {
                    typeface = null;
                }
            } else if (str.equalsIgnoreCase(FONT_PACK_NAME)) {
                typeface = Typeface.createFromFile(str2);
                typefaceCache.put(str, typeface);
            } else {
                AssetManager assets = this.context.getApplicationContext().getPackageManager().getResourcesForApplication(str).getAssets();
                if (assets == null) {
                    return null;
                }
                // Opening the asset checks that it exists, because open throws when it is missing
                // and the method then returns null.
                InputStream open = assets.open(str2);
                if (open != null) {
                    open.close();
                    typeface = Typeface.createFromAsset(assets, str2);
                } else {
                    typeface = null;
                }
            }
            typefaceCache.put(str + "_" + str2, typeface);
            return typeface;
        } catch (Exception unused) {
            return null;
        }
    }

    public static String getConversationListFont(Context context, String str, String str2, String str3) {
        return resolveFontValue(context, str, str2, str3, getFontSetting(MmsApp.getInstance(), "pref_conversation_list_font", str2, true));
    }

    private List<FontItem> getFontItemsForPack(String str, String str2) {
        List<FontItem> arrayList = new ArrayList<>();
        if ("*system*".equalsIgnoreCase(str2)) {
            FontItem fontItem = new FontItem(str, str2, this.context.getString(R.string.use_system_font), "NORMAL");
            arrayList.add(fontItem);
        } else if (FONT_PACK_NAME.equals(str2)) {
            arrayList = getStoreFontItemsList();
        } else {
            Map<String, List<FontItem>> loadFontPackMap = loadFontPackMap(this.context);
            if (loadFontPackMap.containsKey(str2)) {
                // For this app's own pack, the entry matching DEFAULT_FONT_VALUE is relabelled
                // with the recommended-font string each time the pack is listed.
                arrayList = loadFontPackMap.get(str2);
                String[] split = DEFAULT_FONT_VALUE.split(",");
                if (split[0].equals(str2)) {
                    for (FontItem fontItem2 : arrayList) {
                        if (split[1].equals(fontItem2.getFontValue())) {
                            fontItem2.setFontName(this.context.getString(R.string.recommend_app_font));
                        }
                    }
                }
            }
        }
        // Drop entries without a font value
        Iterator<FontItem> it = arrayList.iterator();
        while (it.hasNext()) {
            FontItem fontItem3 = it.next();
            if (fontItem3 != null && !TextUtils.isEmpty(fontItem3.getFontValue())) {
                continue;
            }
            it.remove();
        }
        return arrayList;
    }

    /**
     * Groups packs into four label-to-package maps: this app, system, store and other. Keys are
     * display labels, so two packages with the same label collapse into one entry. Insertion order
     * is kept.
     */
    private Map<String, LinkedHashMap> buildFontPackMap(Context context) {
        HashMap hashMap = new HashMap();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        LinkedHashMap linkedHashMap3 = new LinkedHashMap();
        LinkedHashMap linkedHashMap4 = new LinkedHashMap();
        linkedHashMap2.put("System", "*system*");
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        for (Map.Entry<String, String> entry : loadOtherFontMapping().entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            if (context.getApplicationInfo().packageName.equals(key)) {
                linkedHashMap.put(value, key);
            } else {
                linkedHashMap4.put(value, key);
            }
        }
        linkedHashMap3.put(this.storeFontName, FONT_PACK_NAME);
        hashMap.put(FONT_TYPE_DEFAULT_KEY, linkedHashMap);
        hashMap.put(FONT_TYPE_SYSTEM_KEY, linkedHashMap2);
        hashMap.put(FONT_TYPE_STORE_KEY, linkedHashMap3);
        hashMap.put(FONT_TYPE_OTHER_KEY, linkedHashMap4);
        return hashMap;
    }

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

    private void removeFontFromPrefs(String str, String str2) {
        if (fontPackMap.containsKey(str)) {
            List<FontItem> list = fontPackMap.get(str);
            if (list != null && list.size() > 0) {
                Iterator<FontItem> it = list.iterator();
                while (it.hasNext()) {
                    FontItem next = it.next();
                    // Only the first item with a matching value is removed from the cached pack
                    // list.
                    if (next.getFontValue().equals(str2)) {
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
                // Removes every string preference whose value begins with the pack name, not only
                // the font style key. Each removal is committed on its own.
                if ((value instanceof String) && value.toString().startsWith(str)) {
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
     * The store list is loaded lazily from disk while the in-memory list is empty. The return
     * value is a reversed, filtered copy, so changes to it reach the cache only through
     * saveStoreFontItems.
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
        ArrayList arrayList = new ArrayList(this.storeFontItems);
        Collections.reverse(arrayList);
        // Drops null entries and entries with an empty font value.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FontItem fontItem = (FontItem) it.next();
            if (fontItem == null || TextUtils.isEmpty(fontItem.getFontValue())) {
                it.remove();
            }
        }
        return arrayList;
    }

    public String getDefaultFontValue() {
        return this.defaultFontValue;
    }

    /**
     * Only the system and other-app groups are included. The app's own fonts and the store fonts
     * are left out.
     */
    public List<FontItem> getAllFontItems() {
        ArrayList arrayList = new ArrayList();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Map<String, LinkedHashMap> buildFontPackMap = buildFontPackMap(this.context);
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_SYSTEM_KEY));
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_OTHER_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            arrayList.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return arrayList;
    }

    public boolean isSelectedFont(FontItem fontItem) {
        FontItem findFontItemByValue = findFontItemByValue(getSavedFontStyle());
        return fontItem != null && findFontItemByValue != null && TextUtils.equals(findFontItemByValue.getFontValue(), fontItem.getFontValue()) && TextUtils.equals(findFontItemByValue.getFontPackValue(), fontItem.getFontPackValue());
    }

    public String joinFontValue(String str, String str2) {
        return str + "," + str2;
    }

    public void registerFontChangeReceiver(BroadcastReceiver broadcastReceiver) {
        AppUtils.registerReceiverCompat(this.context, broadcastReceiver, new IntentFilter(this.fontChangeAction));
    }

    public void removeStoreFontItem(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        Iterator<FontItem> it = storeFontItemsList.iterator();
        while (it.hasNext()) {
            if (str.equals(it.next().getFontValue())) {
                it.remove();
            }
        }
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    public void setFontStyle(@NonNull Context context, @NonNull String str) {
        setMonospaceTypeface(loadTypefaceForValue(context, str));
    }

    public void saveFontStyle(String str) {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this.context).edit();
        edit.putString("pref_application_font_style", str);
        edit.commit();
    }

    public void scanFonts(final Context context, final FontChangeListener fontChangeListener) {
        // Scans every installed application for bundled .ttf assets. Each package emits one
        // progress item of the form {package, status text, labels by package, fonts by package}. A
        // dialog shows progress, and on completion the result is saved and the listener is called.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object[]> observableEmitter) {
                int i = 0;
                HashMap hashMap = new HashMap();
                HashMap hashMap2 = new HashMap();
                try {
                    PackageManager packageManager = FontManager.this.context.getPackageManager();
                    // Flag 128 is PackageManager.GET_META_DATA.
                    List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(128);
                    Map<String, String> loadOtherFontMapping = FontManager.this.loadOtherFontMapping();
                    for (int i2 = 0; i2 < installedApplications.size(); i2++) {
                        ApplicationInfo applicationInfo = installedApplications.get(i2);
                        String charSequence = packageManager.getApplicationLabel(applicationInfo).toString();
                        String str = applicationInfo.packageName;
                        // The asset directory name comes from an encoded string and is passed
                        // through as is.
                        String assetDir = hcautz.getInstance().a1("4E9F337FB451835A");
                        String[] list = packageManager.getResourcesForApplication(str).getAssets().list(assetDir);
                        ArrayList arrayList = new ArrayList();
                        for (int i3 = 0; i3 < list.length; i3++) {
                            // One specific asset name is always skipped. Any name containing
                            // ".ttf" in any case is taken, so "Foo.TTF" qualifies.
                            if (!"SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(list[i3].toLowerCase()) && list[i3].toLowerCase().indexOf(".ttf") >= 0) {
                                if (FontManager.this.context.getApplicationInfo().packageName.equals(str)) {
                                    arrayList.add(new FontItem(charSequence, str, FontManager.this.context.getString(R.string.recommend_app_font), "fonts/" + list[i3]));
                                } else {
                                    // The display name drops the last four characters, so
                                    // "Foo.ttf" becomes "Foo".
                                    arrayList.add(new FontItem(charSequence, str, list[i3].substring(0, list[i3].length() - 4), "fonts/" + list[i3]));
                                }
                                // The counter is cumulative across packages. It counts only fonts
                                // from packages that are absent from the saved mapping, and it
                                // feeds the "%s" in the progress text.
                                if (!loadOtherFontMapping.containsKey(str)) {
                                    i++;
                                }
                            }
                        }
                        // Every scanned package is recorded, including one with no fonts, which
                        // gets an empty list. Each progress item carries the same two growing
                        // maps, so the last one holds the full result.
                        hashMap.put(str, charSequence);
                        hashMap2.put(str, arrayList);
                        observableEmitter.onNext(new Object[]{str, FontManager.this.context.getString(R.string.text_found_package).replace("%s", String.valueOf(i)), hashMap, hashMap2});
                    }
                } catch (Exception e) {
                    AppLog.logMessage("", e.toString());
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Object[]>() {
            TextView packageView;
            TextView statusView;
            Map<String, String> packageLabels;
            Map<String, List<FontItem>> packageFonts;
            AlertDialog dialog;

            @Override
            protected void onStart() {
                this.dialog = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context).create();
                this.dialog.setTitle(FontManager.this.context.getString(R.string.text_scanning_font));
                View inflate = LayoutInflater.from(context).inflate(R.layout.alert_dialog_scan_font_info, (ViewGroup) null);
                this.packageView = (TextView) inflate.findViewById(R.id.tv1);
                this.statusView = (TextView) inflate.findViewById(R.id.tv2);
                this.dialog.setView(inflate);
                this.dialog.setCancelable(false);
                this.dialog.show();
                super.onStart();
            }

            @Override
            public void onNext(Object[] objArr) {
                String obj = objArr[0].toString();
                String obj2 = objArr[1].toString();
                this.packageLabels = (Map) objArr[2];
                this.packageFonts = (Map) objArr[3];
                this.packageView.setText(obj);
                this.statusView.setText(obj2);
            }

            @Override
            public void onComplete() {
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null && alertDialog.isShowing()) {
                    this.dialog.dismiss();
                }
                // Overwrites both the saved mapping file and the font-pack file with the scan
                // result, replacing earlier data rather than merging into it.
                FontManager.this.saveOtherFontMapping(this.packageLabels);
                FontManager.this.saveFontPackMap(this.packageFonts);
                fontChangeListener.onScanComplete();
            }

            @Override
            public void onError(Throwable th) {
            }
        });
    }

    public void setTempFontValue(HcBaseAppCompatActivity hcBaseAppCompatActivity, String str) {
        setFontStyle(this.context, str);
        this.tempFontValue = str;
    }

    public void setFontValueAndSave(HcBaseAppCompatActivity hcBaseAppCompatActivity, String str) {
        setDefaultFontValue(hcBaseAppCompatActivity, str);
        saveFontStyle(str);
    }

    /**
     * Applies the value and makes it the default. A broadcast is sent only when an activity is
     * given.
     */
    public void setDefaultFontValue(HcBaseAppCompatActivity hcBaseAppCompatActivity, String str) {
        setTempFontValue(hcBaseAppCompatActivity, str);
        this.defaultFontValue = str;
        if (hcBaseAppCompatActivity != null) {
            sendFontChangeBroadcast();
        }
    }

    public void addStoreFontItem(Integer num, String str, String str2, String str3, Integer num2, Long l) {
        // Items are de-duplicated by font value. An empty value or one already in the store list
        // is ignored.
        if (TextUtils.isEmpty(str3) || findFontItemByValueInStore(str3) != null) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        storeFontItemsList.add(new FontItem(DOWNLOADED_LABEL, FONT_PACK_NAME, str, str3, num, str2, num2, l));
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    /**
     * Same as addStoreFontItem, except that the pack label is storeFontName instead of
     * DOWNLOADED_LABEL.
     */
    public void addFontItem(Integer num, String str, String str2, String str3, Integer num2, Long l) {
        if (TextUtils.isEmpty(str3) || findFontItemByValueInStore(str3) != null) {
            return;
        }
        List<FontItem> storeFontItemsList = getStoreFontItemsList();
        storeFontItemsList.add(new FontItem(this.storeFontName, FONT_PACK_NAME, str, str3, num, str2, num2, l));
        saveStoreFontItems(storeFontItemsList);
        sendFontChangeBroadcastDefault();
    }

    public void applyFontToView(String str, TextView textView) {
        String[] split;
        if (TextUtils.isEmpty(str) || (split = AppUtils.unwrapStyle(str).split(",")) == null || split.length != 2) {
            return;
        }
        Typeface loadTypeface = loadTypeface(split[0], split[1]);
        if (loadTypeface != null) {
            textView.setTypeface(loadTypeface);
        }
    }

    public void showFontSelectDialog(final Context context, String str, DialogInterface.OnClickListener onClickListener, final DialogInterface.OnClickListener onClickListener2, DialogInterface.OnClickListener onClickListener3) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_font_select, (ViewGroup) null);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.font_store);
        imageButton.setBackground(ColorStyles.createTransparentRipple());
        final TextView textView = (TextView) inflate.findViewById(R.id.dialog_title);
        ((LinearLayout) inflate.findViewById(R.id.dialog_ll)).setBackgroundColor(AppPrefs.getCustomSkinColor(context, null));
        textView.setText(R.string.pref_application_font);
        final ListView listView = (ListView) inflate.findViewById(R.id.dialog_content_listview);
        // Mode 1 is ListView.CHOICE_MODE_SINGLE, which makes getCheckedItemPosition meaningful for
        // the positive button.
        listView.setChoiceMode(1);
        final FontListAdapter fontListAdapter = new FontListAdapter(context);
        listView.setAdapter(fontListAdapter);
        final FontDialogClickListener fontDialogClickListener = new FontDialogClickListener(this, context, fontListAdapter, listView, str, onClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Previews the clicked font on the dialog title only. The choice is reported
                // through the positive button.
                FontItem fontItem = FontManager.getInstance().getAllFontItemsWithSystem().get(i);
                FontManager fontManager = FontManager.getInstance();
                fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()), textView);
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(Router.getInstance().buildSettingsIntent(context, 1));
            }
        });
        fontListAdapter.selectCurrentFont(listView, str);
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context2, Intent intent) {
                fontListAdapter.notifyDataSetChanged();
            }
        };
        // Refreshes the list when the store list changes. The receiver is unregistered in the
        // dismiss listener, so the two must stay paired.
        AppUtils.registerReceiverCompat(context, broadcastReceiver, new IntentFilter(FONT_CHANGE_ACTION));
        ThemedAlertDialog.Builder createAdaptive = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context);
        createAdaptive.neutralButtonText(context.getString(R.string.text_scanning_font), fontDialogClickListener);
        createAdaptive.positiveButtonText(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DialogInterface.OnClickListener onClickListener4 = onClickListener2;
                if (onClickListener4 != null) {
                    onClickListener4.onClick(dialogInterface, listView.getCheckedItemPosition());
                }
            }
        });
        createAdaptive.negativeButtonText(context.getString(R.string.no), onClickListener3);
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

    public void unregisterFontChangeReceiver(BroadcastReceiver broadcastReceiver) {
        this.context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Uses the instance action for application font changes. sendFontChangeBroadcastDefault uses
     * FONT_CHANGE_ACTION for store list changes.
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
     * The value format is "package,path", for example DEFAULT_FONT_VALUE's own package with
     * "fonts/Roboto-Regular.ttf". Results are cached per full value string. Empty or malformed
     * values return null.
     */
    public Typeface loadTypefaceForValue(Context context, String str) {
        Typeface typeface;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Typeface typeface2 = this.typefaceByValue.get(str);
        if (typeface2 != null) {
            return typeface2;
        }
        String[] split = str.split(",");
        if (split == null || split.length != 2) {
            return null;
        }
        String str2 = split[0];
        String str3 = split[1];
        try {
            if (str2.equalsIgnoreCase("*system*")) {
                if (str3.equalsIgnoreCase("SANS SERIF")) {
                    typeface = Typeface.SANS_SERIF;
                } else if (str3.equalsIgnoreCase("NORMAL")) {
                    typeface = Typeface.DEFAULT;
                } else if (str3.equalsIgnoreCase("SERIF")) {
                    typeface = Typeface.SERIF;
                } else if (str3.equalsIgnoreCase("MONOSPACE")) {
                    typeface = Typeface.create("monospace", 0);
                } else if (typeface2 != null) {
                    typeface = typeface2;
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), str);
                    this.typefaceByValue.put(str, typeface);
                }
            } else {
                if (str2.equalsIgnoreCase(FONT_PACK_NAME)) {
                    typeface = Typeface.createFromFile(str3);
                    this.typefaceByValue.put(str, typeface);
                    return typeface;
                }
                AssetManager assets = context.getApplicationContext().getPackageManager().getResourcesForApplication(str2).getAssets();
                if (assets == null) {
                    return null;
                }
                InputStream open = assets.open(str3);
                if (open == null) {
                    return null;
                }
                typeface = Typeface.createFromAsset(assets, str3);
                // When reflection is available, the font is copied to files/fonts/md5(pack&path).
                // This must be the same path that applyFontFile builds, or that method will find
                // no file. The copy happens only once per value.
                if (initTypefaceReflection()) {
                    // Copy the font into the app's files so it can be loaded from a path
                    String str4 = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/" + AppUtils.md5Hex(str2 + "&" + str3);
                    if (!AppUtils.fileExists2(str4) && CommonUtils.ensureParentDirectory(str4)) {
                        AppUtils.copyStreamToFile(open, new File(str4));
                    }
                    typeface = Typeface.createFromFile(str4);
                }
                open.close();
                this.typefaceByValue.put(str, typeface);
            }
            return typeface;
        } catch (Exception e) {
            Toast.makeText(this.context, R.string.other_font_not_exist, 1).show();
            // On any failure the pack is purged, the saved style is reset, and loading is retried
            // with the built-in default value.
            removeFontFromPrefs(str2, str3);
            saveFontStyle(DEFAULT_FONT_VALUE);
            return loadTypefaceForValue(context, DEFAULT_FONT_VALUE);
        }
    }

    public FontItem findFontItemById(Integer num) {
        FontItem fontItem;
        // Ids of zero or below are rejected, so remote items (id -1) are never found by id. The
        // scan also stops at the first null item or null id.
        if (num == null || num.intValue() <= 0) {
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
        } while (!fontItem.getId().equals(num));
        return fontItem;
    }

    public FontItem findFontItemByValueInStore(String str) {
        FontItem fontItem;
        if (TextUtils.isEmpty(str)) {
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
            // The scan stops, returning null, at the first item without a value.
            if (fontItem.getFontValue() == null) {
                return null;
            }
        } while (!fontItem.getFontValue().equals(str));
        return fontItem;
    }

    public String getSavedFontStyle() {
        return CommonUtils.getDefaultPreferences(this.context).getString("pref_application_font_style", DEFAULT_FONT_VALUE);
    }

    /**
     * Reverse lookup over typefaces already loaded by value. It returns "" when the typeface was
     * never cached.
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

    public List<FontItem> getSystemAndStoreFontItems() {
        ArrayList arrayList = new ArrayList();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Map<String, LinkedHashMap> buildFontPackMap = buildFontPackMap(this.context);
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_DEFAULT_KEY));
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_STORE_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            arrayList.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return arrayList;
    }

    /**
     * All four groups, in the order default, system, store, other. The dialog's click handler
     * indexes into this list by row position, so positions line up only while the rows are listed
     * in this same order.
     */
    public List<FontItem> getAllFontItemsWithSystem() {
        ArrayList arrayList = new ArrayList();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Map<String, LinkedHashMap> buildFontPackMap = buildFontPackMap(this.context);
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_DEFAULT_KEY));
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_SYSTEM_KEY));
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_STORE_KEY));
        linkedHashMap.putAll(buildFontPackMap.get(FONT_TYPE_OTHER_KEY));
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            arrayList.addAll(getFontItemsForPack((String) entry.getKey(), (String) entry.getValue()));
        }
        return arrayList;
    }
}
