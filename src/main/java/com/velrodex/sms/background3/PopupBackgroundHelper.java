/*
 * Picks background drawables for popup message windows and delivers them through an
 * AvatarCallback, either directly or later from Glide. One shared instance is created on the first
 * call to getInstance. loadConversationBackground works through a fixed order of sources: night
 * mode resources, the explicit popup preferences, the custom popup background modes, a custom
 * skin, and finally the skin's panel drawable. Image files go through Glide with a key built from
 * a hash of the file and the target size, so a changed file or size gets a fresh decode.
 * loadTopBackground makes a similar choice for the header drawable.
 */
package com.velrodex.sms.background3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil.AvatarCallback;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.popup.PopupRemindActivity;
import com.velrodex.sms.popup.SmsPopupActivity;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.transform.DrawableFitTransform;
import com.velrodex.sms.transform.LogUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.base.NightModeManager;

import java.io.File;

public class PopupBackgroundHelper {
    private static PopupBackgroundHelper mInstance;

    private PopupBackgroundHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PopupBackgroundHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PopupBackgroundHelper();
        }

        return mInstance;
    }

    /**
     * Combines a file hash with the target size; for example, a 700x1200 request gives
     * "md5:<hash>;width:700;height:1200". If hashing throws, the stack trace is printed and the
     * hash part reads "null", so keys then differ only by size.
     */
    private String buildCacheKey(String path, int width, int height) {
        StringBuilder builder = new StringBuilder();
        String md5 = null;
        try {
            md5 = PrivacyUtil.getFileSha1(new File(path), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.append("md5:" + md5 + ";" + "width:" + width + ";" + "height:" + height).toString();
    }

    private boolean isCustomThemeEnabled(Context context) {
        return BackgroundHelper.hasPopupBackground(context);
    }

    private boolean isSkinTypeTwo(Context context) {
        return BackgroundHelper.getPopupMode(context) == 2;
    }

    private boolean isSkinTypeOne(Context context) {
        return BackgroundHelper.getPopupMode(context) == 1;
    }
    /**
     * Delivers a plain color drawable only when a callback exists; callers here ignore the
     * returned label.
     */
    private String applyColorBackground(AvatarCallback callback, int color) {
        if (callback != null) {
            callback.onLoaded(new ColorDrawable(color));
        }
        return "load color key";
    }

    /**
     * Loads an image file as the background, sized to width x height and cached under the given key.
     */
    private void loadGlideBackground(Context context, File popPathPortrait, String key, int width, int height, AvatarCallback callback) {
        // Disk caching is off and the key is the request signature, so a new file hash or size
        // misses Glide's memory cache and decodes again. An exception thrown while building the
        // request is swallowed, and then the callback is never called.
        try {
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions.override(width, height)
                    .transform(new DrawableFitTransform(context))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .signature(new com.bumptech.glide.signature.ObjectKey(key));
            // The drawable arrives later through the Glide target, after this method has returned;
            // callback is required here because it is called without a null check.
            Glide.with(context).load(popPathPortrait).apply(requestOptions).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    callback.onLoaded(resource);
                }
            });
        } catch (Exception e) {

        }
    }

    public boolean isSkinTypeZero(Context context) {
        return BackgroundHelper.getPopupMode(context) == 0;
    }

    /**
     * Delivers the chosen popup background to callback, either at once or, for image files, later
     * through Glide. Returns a label only on the two early custom-skin returns and an empty string
     * otherwise; some paths finish without calling callback at all.
     */
    public String loadConversationBackground(Context context, int width, int height, AvatarCallback callback) {
        StringBuilder builder = new StringBuilder();
        // Any orientation other than portrait, including an undefined one, counts as landscape.
        boolean landscapeOrientation = AppUtils.getScreenOrientation(context) != Configuration.ORIENTATION_PORTRAIT;
        // A SkinHost context supplies its theme page skin; any other context uses the popup skin
        // name.
        String skinName = (context instanceof SkinHost) ? ((SkinHost) context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getPopSkinName();

        // Non-positive sizes fall back to a screen-derived size minus 20; for example, width 0
        // with pickSize returning 720 becomes 700.
        width = width > 0 ? width : AppUtils.pickSize(!landscapeOrientation) - 20;
        height = height > 0 ? height : AppUtils.pickValueByFlag(!landscapeOrientation) - 20;
        String cacheKey = null;

        // Night mode overrides every preference. The SMS popup uses the big panel when the window
        // mode preference is "0" and the small one otherwise, the reminder popup always uses the
        // small one, and other contexts use the big one.
        if (NightModeManager.isNightModeActive()) {
            if (context instanceof SmsPopupActivity) {
                if ("0".equalsIgnoreCase(AppPrefs.getPopupWindowMode(context))) {
                    callback.onLoaded(context.getResources().getDrawable(R.drawable.pop_big_bg_yj));
                } else {
                    callback.onLoaded(context.getResources().getDrawable(R.drawable.pop_small_bg_yj));
                }
            } else if (context instanceof PopupRemindActivity) {
                callback.onLoaded(context.getResources().getDrawable(R.drawable.pop_small_bg_yj));
            } else {
                callback.onLoaded(context.getResources().getDrawable(R.drawable.pop_big_bg_yj));
            }
        } else if (!AppPrefs.isDebugPopupNew(context)
                && AppUtils.hasPreferenceForContext(context, "pref_key_popup_use_skin_bg", null)) {
            // 是否使用主题皮肤，绘制底色
            if (!AppPrefs.isPopupUseSkinBg(context, null)) {
                // Without the skin background, a picture preference loads an image from the app
                // files directory, named by emojiCategoryName in landscape and emojiSkinToneName
                // in portrait; otherwise the stored popup color is used.
                if (!AppPrefs.isPopupUsePic(context, null)) {
                    applyColorBackground(callback, AppPrefs.getPopupBackgroundColor(context, null));
                } else {
                    String popPath = new File(context.getFilesDir(), landscapeOrientation ? AppPrefs.emojiCategoryName : AppPrefs.emojiSkinToneName).getPath();
                    cacheKey = builder.append(buildCacheKey(popPath, width, height)).toString();
                    loadGlideBackground(context, new File(popPath), cacheKey, width, height, callback);
                }
            } else {
                // The panel drawables are used only when the skin defines the panel string
                // resource; otherwise the generic dr_pop_bg drawable is delivered.
                if (AppUtils.hasStringResource(R.string.dr_pop_message_panel_bg)){
                    if (context instanceof SmsPopupActivity) {
                        if ("0".equalsIgnoreCase(AppPrefs.getPopupWindowMode(context))) {
                            callback.onLoaded(AppUtils.getDrawableByResId(R.string.dr_pop_message_panel_bg));
                        } else {
                            callback.onLoaded(AppUtils.getDrawableByResId(R.string.dr_pop_message_small_panel_bg));
                        }
                    } else if (context instanceof PopupRemindActivity) {
                        callback.onLoaded(AppUtils.getDrawableByResId(R.string.dr_pop_message_small_panel_bg));
                    } else {
                        callback.onLoaded(AppUtils.getDrawableByResId(R.string.dr_pop_message_panel_bg));
                    }
                }
                else
                    callback.onLoaded(AppUtils.getDrawableByResId(R.string.dr_pop_bg));
            }
        } else if (isCustomThemeEnabled(context)) {
            // Popup mode 0 takes the skin's panel drawable, 1 a stored image and 2 the stored
            // color; any other mode delivers nothing.
            if (isSkinTypeZero(context)) {
                callback.onLoaded(ThemeSkinUtil.getInstance().getSkinDrawableByName(context, skinName, context.getResources().getString(R.string.dr_pop_message_panel_bg)));
            } else if (isSkinTypeOne(context)) {
                String popPath = ThemeSkinUtil.getPopupImagePath(landscapeOrientation, skinName);
                // If no image exists for the current orientation, the other orientation's path is
                // used without checking it again.
                if (!AppUtils.fileExists2(popPath)) {
                    popPath = landscapeOrientation ? ThemeSkinUtil.getPopupImagePath(false, skinName) : ThemeSkinUtil.getPopupImagePath(true, skinName);
                }
                cacheKey = builder.append(buildCacheKey(popPath, width, height)).toString();
                loadGlideBackground(context, new File(popPath), cacheKey, width, height, callback);
            } else if (isSkinTypeTwo(context)) {
                applyColorBackground(callback, AppPrefs.getPopupBackgroundColor(context, null));
            }

        } else if (ThemeSkinUtil.getInstance().isCustomSkinKey(skinName)) {
            // A custom skin with its own image or color mode returns early with a label. If the
            // image cannot be decoded, callback is null, or neither mode applies, control falls
            // through to the log line without delivering a background.
            if (ThemeSkinUtil.getInstance().hasCustomBackgroundImage(skinName, landscapeOrientation, "pref_popup_mode")) {
                Drawable drawable = Drawable.createFromPath(ThemeSkinUtil.getCustomBgPath(landscapeOrientation, skinName));
                if (drawable != null && callback != null) {
                    callback.onLoaded(drawable);
                    return "load custom drawable from custom conv";
                }
            } else if (ThemeSkinUtil.getInstance().isCustomColorMode(skinName, "pref_popup_mode")) {
                // The color defaults to col_light_bg when the skin has no stored popup background
                // color.
                int backgroundColor = (Integer) ThemeSkinUtil.getInstance().getSkinValue("pref_key_popup_background_color",
                        context.getResources().getColor(R.color.col_light_bg), skinName, null);
                callback.onLoaded(new ColorDrawable(backgroundColor));
                return "load more color skin in custom theme";
            }
        } else {
            // Every remaining skin gets its panel drawable by name.
            callback.onLoaded(ThemeSkinUtil.getInstance().getSkinDrawableByName(context, skinName, context.getResources().getString(R.string.dr_pop_message_panel_bg)));
        }
        // cacheKey stays null unless one of the image-file branches ran.
        LogUtil.log("load conversation bg key:" + cacheKey);
        return "";
    }

    /**
     * Delivers a drawable only in night mode or when the condition below selects the skin header;
     * otherwise callback is never called. The return value is always null.
     */
    public String loadTopBackground(Context context, boolean color, AvatarCallback callback) {
        if (NightModeManager.isNightModeActive()) {
            callback.onLoaded(context.getResources().getDrawable(R.drawable.pop_top_recording_bg_yj));
        } else if ((!AppPrefs.isDebugPopupNew(context) && AppUtils.hasPreferenceForContext(context, "pref_key_popup_use_skin_bg", null)) ? AppPrefs.isPopupUseSkinBg(context, null) : !isCustomThemeEnabled(context) || isSkinTypeZero(context)) {
            Drawable drawable = null;
            String skinName = (context instanceof SkinHost) ? ((SkinHost) context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getPopSkinName();
            // Blue skins use the bundled header, tinted with the custom color when color is true.
            // Other skins try their contacts header, then their generic header, and pass null to
            // callback when neither exists.
            if (ThemeSkinUtil.getInstance().isBlueSkin(skinName)) {
                drawable = ContextCompat.getDrawable(context, R.drawable.pop_top_recording_bg);
                final boolean isBlueSkin = ThemeSkinUtil.getInstance().isBlueSkin(skinName);
                if (drawable != null && isBlueSkin && color) {
                    drawable = ColorStyles.tintDrawable(drawable, ThemeSkinUtil.getCustomColorByKey(null));
                }
            } else if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(skinName, R.string.dr_pop_top_contacts_bg)) {
                drawable = ThemeSkinUtil.getInstance().getSkinDrawableByName(context, skinName, context.getResources().getString(R.string.dr_pop_top_contacts_bg));
            } else if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(skinName, R.string.dr_pop_top_bg)) {
                drawable = ThemeSkinUtil.getInstance().getSkinDrawableByName(context, skinName, context.getResources().getString(R.string.dr_pop_top_bg));
            }
            callback.onLoaded(drawable);
        }
        return null;
    }

    public String loadTopBackgroundFromApp(boolean color, AvatarCallback callback) {
        // Unless the app context is a SkinHost, the skin name comes from ThemeSkinUtil's popup
        // skin name.
        return loadTopBackground(MmsApp.getAppContext(), color, callback);
    }

    /**
     * Matches the fallback test loadTopBackground uses when the explicit popup preference is
     * absent.
     */
    public boolean isNotCustomTheme(Context context) {
        return !isCustomThemeEnabled(context) || isSkinTypeZero(context);
    }
}
