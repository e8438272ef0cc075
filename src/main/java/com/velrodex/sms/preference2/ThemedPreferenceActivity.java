/*
 * Hosts a preference fragment whose edits are staged in PrefStore's shared value map instead of
 * being written at once. The typed get*Pref methods read a staged value first and otherwise fall
 * back to the default SharedPreferences under the key from resolveKey. commitCustomValues resolves
 * each staged key, routes skin-name and conversation color keys to ThemeSkinUtil, writes the rest
 * by value type and then empties the map. finish discards anything still staged, together with
 * PrefStore's defaults. Subclasses switch on per-skin keys by overriding isSkinEnabled,
 * isCustomKey and getSkinKeySuffix, and supply conversation and skin data through the other
 * getters that return null or false here.
 */
package com.velrodex.sms.preference2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceScreen;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.bubblestyle.CustomConvListActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.model2.SkinInfo;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference.PreferenceScreenView;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;

import java.util.Iterator;
import java.util.Map;

public abstract class ThemedPreferenceActivity extends ScreenLockActivity implements PreferenceScreenView {
    /**
     * Context used by the Glide load, the commit editor, the save-skin dialog and the list
     * broadcast. This class never assigns it, so it must be set before those methods run.
     */
    public Context context;

    /**
     * Fragment mode, read in onCreate only when a new fragment has to be built.
     */
    int mode = BasePreferenceFragment.MODE_FLAT;
    private View rootView;
    View adView;

    @Override
    public void finish() {
        super.finish();
        // Closing the screen drops PrefStore's defaults and any staged values that were never
        // committed, and resets PrefStore's id counter.
        clearOverlayValues();
        clearCustomValues();
    }

    @Override
    public void changeView() {

    }

    @Override

    public void changeView(String cls) {

    }

    public void clearCustomValues() {
        PrefStore.getValues().clear();
        PrefStore.resetIdCounter();
    }

    public void clearOverlayValues() {
        PrefStore.getDefaults().clear();
    }

    public boolean isSkinEnabled() {
        return false;
    }

    public ConversationHeader getSkinConfig() {
        return null;
    }

    public String getSkinSenderKey() {
        return null;
    }

    public String getSkinGroupKey() {
        return null;
    }

    /**
     * Maps a preference key to the key it is stored under. If skins are off, or the key is not
     * per-skin, the key comes back unchanged. With skins on, an empty key gives null, which
     * commitCustomValues treats as nothing to write. When the key holds "_" plus the suffix, the
     * text before its last occurrence is rebuilt with the skin. For example, suffix "42" and key
     * "pref_font_42" pass "pref_font", "42" and the page skin name to getCustomKeyWithSkin.
     */
    public String resolveKey(String key) {
        if (!isSkinEnabled()) {
            return key;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!isCustomKey(key)) {
            return key;
        }
        String sk = getSkinKeySuffix();
        if (!TextUtils.isEmpty(sk) && key.contains("_" + sk)) {
            return ThemeSkinUtil.getCustomKeyWithSkin(key.substring(0, key.lastIndexOf("_" + sk)), sk, getThemePageSkinName());
        } else {
            return ThemeSkinUtil.getCustomKey(key, getThemePageSkinName());
        }
    }

    public interface DrawableCallback {
        void apply(Drawable drawable);
    }


    /**
     * Previews a staged background choice on the given views. It does nothing unless the staged
     * value under key is a map whose "Class" entry names SelectBackgroundPreferenceFix.
     */
    public void applyBackgroundPicture(String key, View overlay, ImageView image) {
        Object pendingValue = PrefStore.getValues().get(key);
        if (pendingValue != null && PrefStore.getValues().containsKey(key) && ((Map) PrefStore.getValues().get(key)).containsKey("Class") && ((Map) PrefStore.getValues().get(key)).get("Class") != null && ((Map) PrefStore.getValues().get(key)).get("Class").toString().equals(SelectBackgroundPreferenceFix.class.getName())) {

            WallpaperSetting wallpaper = (WallpaperSetting) ((Map) pendingValue).get("pkey_select_background_picmode");
            // modeType4 is a solid color: the overlay goes transparent and the image shows a
            // ColorDrawable of the chosen color.
            if (wallpaper.getModeType() == WallpaperSetting.modeType4) {
                int color = wallpaper.getSelectColor();
                overlay.setBackgroundColor(Color.TRANSPARENT);
                image.setImageDrawable(new ColorDrawable(color));
            }
            else {
                // Other modes tint the overlay with the staged alpha color and show the picture. A
                // URI equal to the default conversation background string uses the skin drawable
                // instead of loading a file.
                int color = (Integer) ((Map) pendingValue).get("pkey_select_background_alphaColor");
                overlay.setBackgroundColor(color);
                Uri u = wallpaper.getPicUri();
                if (u.toString().equals(getString(ResourceIds.StringRes.dr_conversation_bg))) {
                    image.setImageDrawable(AppUtils.getSkinDrawable(MmsApp.getAppContext().getString(ResourceIds.StringRes.dr_conversation_bg)));
                } else {
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                    // The picture is fit-centered within at most 500 by 500 pixels and loaded into
                    // the image asynchronously.
                    options.fitCenter().override(500, 500);
                    Glide.with(context).load(u).apply(options).into(image);
                }

            }
        }
    }

    /**
     * A staged value wins over the stored one. It is read from its string form, so any staged text
     * other than "true" in any letter case reads as false.
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
        Object objv = PrefStore.getValues().get(key);
        if (objv != null && PrefStore.getValues().containsKey(key)) {

            return Boolean.valueOf(objv.toString());

        } else {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(resolveKey(key), defaultValue);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceStyle.getDefaultStyle());
        rootView = LayoutInflater.from(this).inflate(ResourceIds.LayoutRes2.preference_custom_fragment, null);
        adView = rootView.findViewById(ResourceIds.IdRes.ll_ad);
        if (AdConfigManage.isAdEnabled()) {
            AppUtils.showWeightedAd(this, adView);
        }
        setContentView(rootView);
        initSuper();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment restored in the content container is reused, so its state survives
        // recreation; only a first create builds a new one with the current mode.
        Fragment fragment = fragmentManager.findFragmentById(ResourceIds.IdRes.content);
        if (fragment == null) {
            preferenceFragment = new ScrollablePreferenceFragment(mode);
            preferenceFragment.setPrimaryCreator(this);
            fragmentTransaction.add(ResourceIds.IdRes.content, preferenceFragment).commit();
        } else {
            preferenceFragment = (ScrollablePreferenceFragment) fragment;
        }
    }

    /**
     * Transparent-style entry. It picks the dark variant in night mode or for a night skin
     * context, and builds no layout or fragment.
     */
    public void onCreate(Bundle savedInstanceState, boolean makePreviewsGlobal) {
        super.onCreate(savedInstanceState);
        if (isNightMode() || NightModeManager.isNightSkinContext(context)) {
            setTheme(ResourceIds.AnimResources.transparentPreferenceStyleDark);
        } else {
            setTheme(ResourceIds.AnimResources.transparentPreferenceStyle);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppLog.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * Staged text goes through Float.parseFloat, so a non-numeric staged value throws
     * NumberFormatException instead of falling back.
     */
    public float getFloatPref(String key, float defaultValue) {
        Object objv = PrefStore.getValues().get(key);
        if (objv != null && PrefStore.getValues().containsKey(key)) {
            return Float.parseFloat(objv.toString());
        } else {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getFloat(resolveKey(key), defaultValue);
        }
    }

    /**
     * Unlike the other getters, a key staged with a null value returns defaultValue rather than
     * the stored preference. A staged Double is truncated, so 3.7 gives 3; any other staged value
     * must parse as an int.
     */
    public int getIntPref(String key, int defaultValue) {
        if (PrefStore.getValues().containsKey(key)) {
            Object objv = PrefStore.getValues().get(key);
            if (objv == null) {
                return defaultValue;
            }
            if (objv instanceof Double) {
                return (int) Double.parseDouble(objv.toString());
            } else {
                return Integer.parseInt(objv.toString());
            }
        } else {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getInt(resolveKey(key), defaultValue);
        }

    }

    /**
     * A staged Double is truncated toward zero, so -2.9 gives -2; other staged values go through
     * Long.parseLong.
     */
    public long getLongPref(String key, long defaultValue) {
        Object objv = PrefStore.getValues().get(key);
        if (objv != null && PrefStore.getValues().containsKey(key)) {
            if (objv instanceof Double) {
                return (long) Double.parseDouble(objv.toString());
            } else {
                return Long.parseLong(objv.toString());
            }
        } else {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getLong(resolveKey(key), defaultValue);
        }
    }

    public String getStringPref(String key, String defaultValue) {
        Object objv = PrefStore.getValues().get(key);
        if (objv != null && PrefStore.getValues().containsKey(key)) {
            return objv.toString();
        } else {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getString(resolveKey(key), defaultValue);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        preferenceFragment.setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void setTheme(@StyleRes int resid) {
        super.setTheme(resid);
    }

    public ScrollablePreferenceFragment preferenceFragment;

    /**
     * Whether the key is stored separately for each theme skin.
     */
    public boolean isCustomKey(String key) {
        return false;
    }

    /**
     * Suffix of per-conversation skin keys, or null when there is none.
     */
    public String getSkinKeySuffix() {
        return null;
    }

    /**
     * True while any edit is staged and has been neither committed nor discarded.
     */
    public boolean hasCustomValues() {
        return PrefStore.getValues().size() > 0;
    }

    /**
     * Writes every staged value through one editor and empties the stage. Each key passes through
     * resolveKey first, and an empty result skips the entry. Skin-name keys are applied through
     * ThemeSkinUtil and never reach the editor. The custom conversation color is renamed with the
     * suffix and also sent to the conversation's senders. All other values are written by type and
     * committed together after the loop.
     */
    public void commitCustomValues() {
        Iterator<Map.Entry<String, Object>> iterator = PrefStore.getValues().entrySet().iterator();
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String k = entry.getKey();
            Object value = entry.getValue();
            AppLog.d(TAG, "key:" + k);
            AppLog.d(TAG, "value:" + value);
            String mKey = resolveKey(k);

            if (!TextUtils.isEmpty(mKey)) {
                // Matching is by substring, so a resolved key that contains one of these names
                // still takes its branch.
                if (mKey.contains("cov_page_theme_skin_name")) {
                    ThemeSkinUtil.getInstance().setCovSkinName(getThemePageSkinName(), getSkinKeySuffix(), true);
                    if (!TextUtils.isEmpty(getSkinKeySuffix())) {
                        AppPrefs.clearPersonalistCustomSkinColor(MmsApp.getAppContext(), getSkinKeySuffix());
                    }
                    // continue skips the editor write below because ThemeSkinUtil stores the skin
                    // name. Choosing a conversation skin also clears that conversation's personal
                    // custom color.
                    continue;
                } else if (mKey.contains("list_page_theme_skin_name")) {
                    ThemeSkinUtil.getInstance().setListSkinName(getThemePageSkinName(), true);
                    continue;
                } else if (mKey.contains("pop_page_theme_skin_name")) {
                    ThemeSkinUtil.getInstance().setPopSkinName(getThemePageSkinName(), true);
                    continue;
                } else if (mKey.contains("pref_personalist_customskin_color")) {
                    // Without a suffix there is no conversation to attach the color to, so the
                    // entry is dropped.
                    if (TextUtils.isEmpty(getSkinKeySuffix())) {
                        continue;
                    } else {
                        ThemeSkinUtil.getInstance().setCustomColorForCov(getSkinKeySuffix(), true);
                        // Rebuilds the key as the base name, "_" and the suffix, e.g. suffix "42"
                        // gives pref_personalist_customskin_color_42. The entry then goes on to be
                        // written below.
                        mKey = "pref_personalist_customskin_color_" + getSkinKeySuffix();
                    }
                }
                // The conversation's settings JSON is parsed, or a new ConversationSettings is
                // used when there is none. The staged value is parsed as an int into the HSV
                // color, marked personal, and the updated JSON is sent for the conversation's
                // sender ids.
                if (mKey.contains("pref_personalist_customskin_color") && !TextUtils.isEmpty(getSkinKeySuffix())) {
                    ConversationHeader config = getSkinConfig();
                    if (config != null) {
                        MarkActionSender sender = new MessageActionHandler();
                        Gson gson = GsonHolder.getGson();
                        ConversationSettings settings = new ConversationSettings();
                        if (!TextUtils.isEmpty(config.getConfigs())) {
                            settings = gson.fromJson(config.getConfigs(), ConversationSettings.class);
                        }
                        if (settings != null) {
                            settings.setHsvColor(Integer.parseInt(value.toString()));
                            settings.setHasPersonalHsv(true);
                            sender.sendNamedValue(config.getSenderIds(), gson.toJson(settings));
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(mKey)) {
                // A staged null removes the stored key instead of writing a value.
                if (value == null) {
                    editor.remove(mKey);
                } else if (value instanceof Integer) {
                    editor.putInt(mKey, Integer.parseInt(value.toString()));
                } else if (value instanceof Long) {
                    editor.putLong(mKey, Long.parseLong(value.toString()));
                } else if (value instanceof Boolean) {
                    editor.putBoolean(mKey, Boolean.valueOf(value.toString()));
                } else if (value instanceof Float) {
                    editor.putFloat(mKey, Float.valueOf(value.toString()));
                } else if (value instanceof String) {
                    editor.putString(mKey, String.valueOf(value.toString()));
                } else if (value instanceof Map) {
                    // Map values are not put into the editor. A background map is saved through
                    // SelectBackgroundPreferenceFix.saveBackground under the key with "_map"
                    // removed, along with the resolved color key, the float from
                    // pkey_select_background_lumvalue, the skin group and sender keys, and both
                    // wallpaper settings.
                    String key = mKey.replace("_map", "");
                    if (((Map) value).containsKey("Class") && ((Map) value).get("Class") != null && ((Map) value).get("Class").toString().length() > 0) {
                        String cls = ((Map) value).get("Class").toString();
                        if (cls != null && cls.equals(SelectBackgroundPreferenceFix.class.getName())) {
                            String colorKey = ((Map) value).get("pkey_select_background_colorKey").toString();

                            WallpaperSetting selectain = (WallpaperSetting) ((Map) value).get("pkey_select_background_picmode");
                            WallpaperSetting landSelectain = (WallpaperSetting) ((Map) value).get("pkey_land_select_background_picmode");
                            float valueFloat = Float.parseFloat(((Map) value).get("pkey_select_background_lumvalue").toString());
                            SelectBackgroundPreferenceFix.saveBackground(key, resolveKey(colorKey), valueFloat, getSkinGroupKey(), getSkinSenderKey(), selectain, landSelectain);
                            // Saving the popup background also removes pref_key_popup_use_skin_bg,
                            // if stored, through the same editor.
                            if (key.equals("pref_popup_mode")) {
                                if (AppUtils.hasPreferenceForContext(MmsApp.getAppContext(), "pref_key_popup_use_skin_bg", null)) {
                                    editor.remove("pref_key_popup_use_skin_bg");
                                }
                            }
                        }

                    }

                }
            }
        }
        // After the loop the cached flag is reset and all writes are committed synchronously. The
        // stage is then cleared, so hasCustomValues returns false.
        AppPrefs.setCachedFlag(null);
        editor.commit();
        PrefStore.getValues().clear();

        checkPageFont();

        // Only a conversation-list host gets the list-update broadcast.
        if (context instanceof CustomConvListActivity) {
            new BroadcastSender().sendListUpdate(context);
        }
    }

    /**
     * Saves pending values, captures the preview and opens the dialog for saving a custom skin.
     */
    public void captureAndApplyTheme(int startPage) {
        // Staged edits are committed and PrefStore's defaults reset and merged before changeView
        // runs and the layout is captured.
        commitCustomValues();
        clearOverlayValues();
        PrefStore.mergeDefaults();
        changeView();
        String skinName = getThemePageSkinName();
        Map<String, Object> customValues = getCustomValues();
        // For a custom skin, keys already in the custom values keep them, and missing ones are
        // filled from that skin's stored config. The dialog then receives the base skin's name
        // instead of the custom one.
        if (ThemeSkinUtil.getInstance().isCustomSkinKey(skinName)) {
            String sourceKey = ThemeSkinUtil.getInstance().getBaseSkinNameOf(skinName);
            SkinInfo config = ThemeSkinUtil.getInstance().getSkinConfig(skinName);
            if (config != null) {
                for (Map.Entry<String, Object> entry : config.getCustomKeys().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!customValues.containsKey(key)) {
                        customValues.put(key, value);
                    }
                }
            }
            skinName = sourceKey;
        }
        // The preview bitmap is taken from the view with id layout inside the content view.
        Bitmap bmp = AppUtils.captureActivity(this, getContentView().findViewById(ResourceIds.IdRes.layout));
        ThemeSkinUtil.getInstance().showSaveMyCustomSkinPageDialog(context, bmp, customValues, skinName, startPage);
    }

    public Map<String, Object> getCustomValues() {
        return null;
    }
}
