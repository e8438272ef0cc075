/*
 * Chooses a background for the conversation list and for a conversation screen and delivers it as
 * a Drawable through an AvatarCallback, returning a string key that describes what was chosen. The
 * two public entry points check night mode first, then read mode values from BackgroundHelper that
 * route to a plain color, a user picture file or a skin background. Skin backgrounds can be a
 * skin's own custom image or color, a nine-patch drawable handed over directly, or a resource that
 * Glide loads into a fit or crop transform. Every Glide request skips the disk cache and uses the
 * built key as its signature, so a change in file digest, mode or size gives a fresh load.
 */
package com.velrodex.sms.background3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.avatar2.AvatarKey;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.transform.DrawableCropTransform;
import com.velrodex.sms.transform.DrawableFitTransform;
import com.velrodex.sms.transform.LogUtil;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

/**
 * Keeps no per-call state, so every loader method reads its inputs from BackgroundHelper,
 * ThemeSkinUtil and the Context each time it runs.
 */
public class BgRecourseUtil {
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static BgRecourseUtil instance;
    private static final String logTag="BgRecourseUtil";



    /**
     * Hands the nine-patch background to the callback; in landscape the landscape drawable when given, else the portrait one.
     */
    private String loadNinePatch(boolean isLand, Drawable defBg, Drawable defLandbg, ConvAvatarUtil.AvatarCallback callback) {
        if (isLand) {
            if (callback != null) {
                callback.onLoaded(defLandbg != null ? defLandbg : defBg);
            }
        } else {
            if (callback != null) {
                callback.onLoaded(defBg);
            }
        }

        // The same constant key is returned in both orientations and even when the callback is
        // null, so the key never tells which drawable was delivered.
        return "load .9 png key";

    }

    /**
     * Falls back to the conversation-list default drawables only when both conversation drawables
     * are null; if just one is null, loadNinePatch gets the pair as it is. In landscape with only
     * the landscape drawable missing, that means the portrait one is shown.
     */
    private String loadNinePatchWithFallback(boolean isLand, Drawable defBg, Drawable defLandbg, ConvAvatarUtil.AvatarCallback callback) {
        if (defLandbg == null && defBg == null) {
            loadNinePatch(isLand, BackgroundHelper.getConversationListBgDefault(), BackgroundHelper.getConversationListLandBgDefault(), callback);
            return "load .9 png from conversationlist";
        } else {
            loadNinePatch(isLand, defBg, defLandbg, callback);
            return "load .9 png from conv";
        }
    }

    /**
     * Used when a custom compose background has a mode that is none of 0, 1 or 2. Nothing is
     * delivered to the callback in that case, and the caller returns a null key.
     */
    private void logUnhandledMode(String phoneNumbers, String skinName) {
        AppLog.logMessage(logTag, "loadConversationBg() occur nothing; backgroundmode:" + BackgroundHelper.getComposeBkgModeDefault(phoneNumbers, skinName));

    }

    /**
     * Wraps the int color in a ColorDrawable. A null callback is skipped, but the constant key is
     * still returned.
     */
    private String loadColor(ConvAvatarUtil.AvatarCallback callback, int color) {
        if (callback != null) {
            callback.onLoaded(new ColorDrawable(color));
        }
        return "load color key";
    }
    /**
     * The value from BackgroundHelper.getBackgroundType is used directly as the ARGB color of the
     * list background.
     */
    private int getConvListColor(Context context) {
        return BackgroundHelper.getBackgroundType(context);
    }
    private int getPersonalConvColor(Context context, String phone, String skinName) {
        return BackgroundHelper.getBackgroundColor(context, phone, skinName);
    }
    /**
     * A null phone number selects the app-wide conversation setting instead of a per-contact one.
     */
    private int getAppConvColor(Context context, String skinName) {
        return getPersonalConvColor(context, null, skinName);
    }
    /**
     * Combines the phone number, a digest of the file from PrivacyUtil.getFileSha1 and the target
     * size, for example "phone:555;md5:<digest>;width:1080;height:2340". If hashing throws, the
     * trace is printed and the text "null" goes in as the digest, so two unreadable files of the
     * same size share a key.
     */
    private String buildPersonalKey(String path, String phoneNumbers, int width, int height) {
        StringBuilder strb = new StringBuilder();
        String md5 = null;
        try {
            md5 = PrivacyUtil.getFileSha1(new File(path), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        strb.append("phone:" + phoneNumbers + ";" + "md5:" + md5 + ";width:" + width + ";height:" + height);
        return strb.toString();
    }
    /**
     * Same as buildPersonalKey but without the phone part. Callers use it for app-wide pictures
     * and for the other-orientation fallback file.
     */
    private String buildFileKey(String path, int width, int height) {
        StringBuilder strb = new StringBuilder();
        String md5 = null;
        try {
            md5 = PrivacyUtil.getFileSha1(new File(path), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        strb.append("md5:" + md5 + ";width:" + width + ";height:" + height);
        return strb.toString();
    }

    /**
     * A false result sends loadConversationListBg straight to the skin package loader, without
     * looking at the list mode values.
     */
    private boolean isSkinPackageUsed(Context context) {
        return BackgroundHelper.hasConvListBackground(context);
    }
    private boolean isAppConvCustom(Context context,String skinName) {
        return isConvCustom(context, null,skinName);
    }
    private boolean isConvCustom(Context context, String phoneNumbers,String skinName) {
        return BackgroundHelper.hasComposeBackground(context, phoneNumbers,skinName);
    }
    /**
     * Mode values as routed by the callers: 0 means skin background, 1 means picture file and 2
     * means plain color. The compose variants below use the same numbering.
     */
    private boolean isConvListColorMode(Context context) {
        return BackgroundHelper.getConvListBkgMode(context)==2;
    }
    private boolean isConvListPicMode(Context context) {
        return BackgroundHelper.getConvListBkgMode(context)==1;
    }
    private boolean isConvListSkinMode(Context context) {
        return BackgroundHelper.getConvListBkgMode(context)==0;
    }
    private boolean isConvColorMode(Context context, String phoneNumbers,String skinName) {
        return BackgroundHelper.getComposeBkgModeValue(context, phoneNumbers,skinName)==2;
    }
    private boolean isConvPicMode(Context context, String phoneNumbers,String skinName) {
        return BackgroundHelper.getComposeBkgModeValue(context, phoneNumbers,skinName)==1;
    }

    private boolean isConvSkinMode(Context context, String phoneNumbers,String skinName) {
        return BackgroundHelper.getComposeBkgModeValue(context, phoneNumbers,skinName)==0;
    }
    /**
     * Loads the skin background for the conversation list. A custom skin's own image or color
     * takes priority. After that, the default mode decides the result: 3 hands over nine-patch
     * drawables, while 1 (fit) and 2 (crop) load through Glide. Any other mode returns null and
     * fires no callback.
     */
    private String loadSkinPackageBg(Context context, boolean isLand, int width, int height, final ConvAvatarUtil.AvatarCallback callback) {
        String skinPackName=context instanceof SkinHost?((SkinHost) context).getThemePageSkinName():ThemeSkinUtil.getInstance().getListPageSkinName();


        // This custom branch only returns when it actually delivered something. A missing image
        // file or a null callback falls through to the default-mode handling below.
        if (ThemeSkinUtil.getInstance().isCustomSkinKey(skinPackName)) {
            if (ThemeSkinUtil.getInstance().hasCustomBackgroundImage(skinPackName, isLand, "pref_convlistbkg_mode")) {
                Drawable customDrawable = Drawable.createFromPath(ThemeSkinUtil.getCustomBgPath(isLand, skinPackName));
                if (customDrawable != null && callback != null) {
                    callback.onLoaded(customDrawable);

                    return "load custom drawable from custom conv";
                }
            } else if (ThemeSkinUtil.getInstance().isCustomColorMode(skinPackName, "pref_convlistbkg_mode")) {
                // Reads the list color from the custom skin, with col_light_bg as the default. The
                // callback is called here without a null check.
                int color1 = ((Integer) ThemeSkinUtil.getInstance().getSkinValue(AppPrefs.convBackgroundColorKey, context.getResources().getColor(ResourceIds.ColorRes.col_light_bg), skinPackName, (String) null)).intValue();
                callback.onLoaded(new ColorDrawable(color1));
                return "load more color skin in custom theme";
            }
        }


        String key=null;
        StringBuilder strBuilder = new StringBuilder();
        // The mode is read from the default skin, not from the list preference, so it is
        // independent of isConvListSkinMode.
        int bkgMode = BackgroundHelper.getDefaultBkgMode();
        if (bkgMode == 3) {
            key = loadNinePatch(isLand, BackgroundHelper.getConversationListBgDrawable(context), BackgroundHelper.getConversationListLandBgDrawable(context), callback);
            return key;
        } else if (bkgMode == 1 || bkgMode == 2) {
            com.bumptech.glide.load.resource.bitmap.BitmapTransformation transform = null;
            int skinkey = isLand ? BackgroundHelper.getConversationListLandBgRes() : BackgroundHelper.getConversationListBgRes();
            boolean isThemeSkinName=context instanceof SkinHost;
            skinPackName = isThemeSkinName ? ((SkinHost)context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getListPageSkinName();

            // Example key: skin name "blue", resource id 7, mode 2 and size 1080x2340 give
            // "skinPackName:blue;skinKey7;mode:2;width:1080;height:2340". Changing any of these
            // makes Glide load again.
            strBuilder.append("skinPackName:").append(skinPackName).append(";");
            strBuilder.append("skinKey").append(skinkey).append(";");
            strBuilder.append("mode:" + bkgMode).append(";");
            strBuilder.append("width:" + width).append(";");
            strBuilder.append("height:").append(height);

            key=strBuilder.toString();

            Drawable loadingSkinPackageBkg = isLand ? BackgroundHelper.getConversationListLandBgDrawable(context) : BackgroundHelper.getConversationListBgDrawable(context);
            // If a landscape drawable is missing, the portrait one is used, so the transform and
            // the placeholder get the same drawable.
            if(loadingSkinPackageBkg==null)
               loadingSkinPackageBkg= BackgroundHelper.getConversationListBgDrawable(context);

            // Mode 1 builds a fit transform and mode 2 builds a crop transform. Both are built
            // around the skin drawable, and that drawable is also the placeholder shown while the
            // request runs.
            if (bkgMode == 1) {
                transform = new DrawableFitTransform(context, loadingSkinPackageBkg);
            } else if (bkgMode == 2) {
                transform = new DrawableCropTransform(context, loadingSkinPackageBkg);
            }
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions
                    .override(width, height)
                    .transforms(transform)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .signature(new com.bumptech.glide.signature.ObjectKey(key))
                    .placeholder(loadingSkinPackageBkg);

            // The request uses the application context, so it is not tied to any screen's
            // lifecycle. The AvatarKey model wraps the built key. The callback runs only when a
            // resource is ready; on failure the placeholder remains and the callback gets nothing.
            Glide.with(MmsApp.getAppContext()).load(new AvatarKey(key)).apply(requestOptions).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    callback.onLoaded(resource);
                }
            });
            return key;
        }

        // Reached for default modes other than 1, 2 or 3, and also when a custom skin's image was
        // missing or no callback was given. No drawable is delivered in that case.
        return null;
    }





    /**
     * Loads the skin-based conversation background for one contact, or for the app when
     * phoneNumber is null. A custom skin image or color wins unless themeCustom is set. If
     * themeCustom is set, the result is col_light_bg. Otherwise the mode from
     * getComposeBkgModeFromSkin decides: 3 gives nine-patch, 1 or 2 gives a Glide transform, and
     * other values deliver nothing and return null.
     */
    private String loadSkinBg(Context context, String phoneNumber, boolean isLand, int width, int height, final ConvAvatarUtil.AvatarCallback callback) {
        StringBuilder strBuilder = new StringBuilder();
        String prefkey = AppUtils.resolvePrefKeySuffix(context, phoneNumber);

        boolean isCustomContactSkin = !TextUtils.isEmpty(phoneNumber) && ThemeSkinUtil.isCovCustomSkin(phoneNumber);
        boolean themeCustom=false;
        // When a SkinProvider is registered, its isNightTheme answer alone sets themeCustom.
        // Without one, a contact with its own custom skin uses the personal skin color preference,
        // and everyone else uses the global custom color flag.
        MsgDrawables.SkinProvider mSkinProvider = MsgDrawables.getInstance().getSkinProvider();
        if(mSkinProvider!=null){
            themeCustom=mSkinProvider.isNightTheme(phoneNumber);
        }else {
            themeCustom=isCustomContactSkin
                    ? AppPrefs.isPersonalCustomSkinColor(context, "pref_personalist_customskin_color", prefkey)
                    : ThemeSkinUtil.getInstance().hasCustomCovColor();
        }

        boolean isSkin = context instanceof SkinHost;
        String skinName = isSkin ? ((SkinHost) context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getCovSkinName(phoneNumber);
        // As in loadSkinPackageBg, this branch returns only after delivering. A missing image or a
        // null callback continues to the mode handling below.
        if (!themeCustom && ThemeSkinUtil.getInstance().isCustomSkinKey(skinName)) {
            if (ThemeSkinUtil.getInstance().hasCustomBackgroundImage(skinName, isLand, "pref_composebkg_mode")) {
                Drawable customDrawable = Drawable.createFromPath(ThemeSkinUtil.getCustomBgPath(isLand, skinName));
                if (customDrawable != null && callback != null) {
                    callback.onLoaded(customDrawable);

                    return "load custom drawable from custom conv";
                }
            } else if (ThemeSkinUtil.getInstance().isCustomColorMode(skinName, "pref_composebkg_mode")) {
                int color1 = ((Integer) ThemeSkinUtil.getInstance().getSkinValue("pref_key_background_color", context.getResources().getColor(ResourceIds.ColorRes.col_light_bg), skinName, phoneNumber)).intValue();
                callback.onLoaded(new ColorDrawable(color1));
                return "load more color skin in custom theme";
            }
        }

        String key = null;
        if (themeCustom) {
            callback.onLoaded(new ColorDrawable(context.getResources().getColor(ResourceIds.ColorRes.col_light_bg)));
            key = strBuilder.append("load more color skin in custom theme").toString();
        } else {

            int conversationBkgSkinMode = BackgroundHelper.getComposeBkgModeFromSkin(prefkey);
            // For mode 3, when this contact's skin has neither nine-patch drawable, the
            // conversation-list defaults are used instead.
            if (conversationBkgSkinMode == 3) {
                key = loadNinePatchWithFallback(isLand, BackgroundHelper.getConversationBgDrawable(context, prefkey), BackgroundHelper.getConversationLandBgDrawable(context, prefkey), callback);
            } else if (conversationBkgSkinMode == 1 || conversationBkgSkinMode == 2) {

                com.bumptech.glide.load.resource.bitmap.BitmapTransformation transform = null;

                Drawable loadingDrawable = BackgroundHelper.getConversationBgDrawable(context, prefkey);
                Drawable defLandbg = BackgroundHelper.getConversationLandBgDrawable(context, prefkey);
                // The orientation picks the drawable. Example: with isLand true and no landscape
                // drawable, drawableRes is null while loadingDrawable may still be set, and the
                // check below lets that case through.
                Drawable drawableRes = isLand ? defLandbg : loadingDrawable;
                if (defLandbg != null || loadingDrawable != null) {

                    boolean isThemeSkinName = context instanceof SkinHost;
                    skinName = isThemeSkinName ? ((SkinHost) context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getCovSkinName(prefkey);

                    strBuilder.append("skinPackName:").append(skinName).append(";");
                    strBuilder.append("mode:" + conversationBkgSkinMode).append(";");
                    strBuilder.append("width:" + width).append(";");
                    strBuilder.append("height:").append(height).append(";");

                    // A null choice records the portrait resource id in the key and falls back to
                    // the portrait drawable. A non-null choice records the landscape resource id,
                    // whichever orientation was asked for.
                    if (drawableRes == null) {
                        strBuilder.append("skinkey:").append(BackgroundHelper.getConversationBgRes());
                        drawableRes = loadingDrawable;
                    } else {
                        strBuilder.append("skinkey:").append(BackgroundHelper.getConversationLandBgRes());
                    }
                    key = strBuilder.toString();
                    if (conversationBkgSkinMode == 1) {
                        transform = new DrawableFitTransform(context, drawableRes);
                    } else if (conversationBkgSkinMode == 2) {
                        transform = new DrawableCropTransform(context, drawableRes);
                    }
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
                    requestOptions
                            .override(width, height)
                            .transforms(transform)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .signature(new com.bumptech.glide.signature.ObjectKey(key));
                    // Glide loads the fixed ad_bg resource. The transform built around drawableRes
                    // shapes the result to width x height, and the signature keeps results with
                    // different keys apart in the cache.
                    Glide.with(MmsApp.getAppContext()).load(ResourceIds.DrawableRes2.ad_bg).apply(requestOptions).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            callback.onLoaded(resource);
                        }
                    });
                    return key;
                } else {
                    // When this contact's skin has neither drawable, the skin package background
                    // is delivered instead. Its key is discarded, so this path returns null.
                    loadSkinPackageBg(context, isLand, width, height, callback);

                }
            }
        }
        // Still null for modes 0 and other unhandled values, and after the skin package fallback;
        // "load more color skin in custom theme" when themeCustom was set; or the nine-patch key
        // for mode 3.
        return key;

    }

    /**
     * Decodes a picture file at width x height through a fit transform, keyed by the given key.
     * Glide.with(context) ties the request to the lifecycle of that context when it is an
     * activity. The callback is called without a null check.
     */
    private void loadPicFile(Context context, File file, final String key, int width, int height, final ConvAvatarUtil.AvatarCallback callback) {
        AppLog.logMessage(logTag, "loadPicFile key: " + key + " width: " + width + " height: " + height);

        final com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions
                .override(width, height)
                .transforms(new DrawableFitTransform(context)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .signature(new com.bumptech.glide.signature.ObjectKey(key));


        Glide.with(context).load(file).apply(requestOptions)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        AppLog.logMessage(logTag, "loadPicFile onResourceReady resource");
                        callback.onLoaded(resource);
                    }

                    // A failed decode is only logged. The callback is never called, so the caller
                    // keeps whatever background it had before.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        AppLog.logMessage(logTag, "loadPicFile onLoadFailed");

                    }
                });

    }

    private String loadPicOrSkinBg(Context context, String phoneNumber, boolean isLand, int width, int height, String skinName, ConvAvatarUtil.AvatarCallback callback) {
        String key = null;
        // The orientation choice here is the reverse of the one in loadConversationBg. So when a
        // caller's picture for the current orientation is missing, this tries the other
        // orientation's file before falling back to the skin background.
        String filePath = isLand ? BackgroundHelper.getComposeBkgFilePath(context, phoneNumber,skinName) : BackgroundHelper.getComposeBkgUriPath(context, phoneNumber,skinName);
        StringBuilder strBuilder = new StringBuilder();
        // The fallback file is keyed with buildFileKey, so even a per-contact picture found here
        // gets no phone part in its key.
        if (AppUtils.fileExists2(filePath)) {
            strBuilder.append(buildFileKey(filePath, width, height));
            key = strBuilder.toString();
            loadPicFile(context, new File(filePath), key, width, height, callback);
        } else {
            // The returned key is this description with loadSkinBg's key appended, so the caller
            // can tell that the skin fallback was used.
            strBuilder.append("port file and land file doesn't exist;but it can load skinpackage recourse.");
            strBuilder.append("key:").append(loadSkinBg(context, phoneNumber, isLand, width, height, callback));
            return strBuilder.toString();
        }
        return key;
    }

    private BgRecourseUtil() {
    }

    /**
     * Creates the single instance on the first call and returns the same object after that.
     */
    public static BgRecourseUtil getInstance() {
        if (instance == null) {
            instance = new BgRecourseUtil();
        }
        return instance;
    }

    /**
     * Delivers the conversation-list background and returns its key. Night mode always gives the
     * theme's appBackground color, with blacknight_dark as the default. Otherwise the list
     * preference chooses a skin background, a color or a picture. A mode value other than 0, 1 or
     * 2 delivers nothing and returns null.
     */
    public String loadConversationListBg(Context context, boolean isLand, final ConvAvatarUtil.AvatarCallback callback) {
        String key = null;

        if (NightModeManager.isNightModeActive()) {
            AppLog.logMessage(logTag, "loadConListBg isNightMode");

            int resource = ThemeColors.getAttrColor(context, ResourceIds.AttrRes.appBackground, context.getResources().getColor(ResourceIds.ColorRes.blacknight_dark));
            callback.onLoaded(new ColorDrawable(resource));
        } else {
            // The size comes from AppUtils helpers called with the negated orientation flag, so
            // portrait and landscape each get their own dimensions for the key and the Glide
            // override.
            int width = AppUtils.pickWidthOrHeight(!isLand);
            int height = AppUtils.pickSelectedValue(!isLand);
            AppLog.logMessage(logTag, "loadConListBg width: " + width + " height: " + height);
            if (!isSkinPackageUsed(context)) {
                key = loadSkinPackageBg(context, isLand, width, height, callback);
                AppLog.logMessage(logTag, "loadConListBg Skin package  key: " + key);
            } else if (isConvListColorMode(context)) {
                key = loadColor(callback, getConvListColor(context));
                AppLog.logMessage(logTag, "loadConListBg isSelectConListColor key: " + key);
            } else if (isConvListPicMode(context)) {
                String filePath = isLand ? BackgroundHelper.getConvListLandBackgroundPath(context) : BackgroundHelper.getConvListBackgroundPath(context);
                if (AppUtils.fileExists2(filePath)) {
                    StringBuilder strBuilder = new StringBuilder();
                    key = strBuilder.append(buildFileKey(filePath, width, height)).toString();
                    AppLog.logMessage(logTag, "loadConListBg isSelectConListPic existFile key: " + key + " path: " + filePath);

                    loadPicFile(context, new File(filePath), key, width, height, callback);
                } else {
                    // Only reached when the current orientation's file is missing. It swaps to the
                    // other orientation's path, so a portrait-only picture is still shown in
                    // landscape.
                    if (!AppUtils.fileExists2(filePath)) {
                        filePath = isLand ? BackgroundHelper.getConvListBackgroundPath(context) : BackgroundHelper.getConvListLandBackgroundPath(context);
                        AppLog.logMessage(logTag, "loadConListBg isSelectConListPic no existFile path: " + filePath);

                    }
                    // With neither file present, the returned key is this descriptive text plus
                    // the path tried last. The key from loadSkinPackageBg is not used.
                    if (!AppUtils.fileExists2(filePath)) {
                        key = "Port file and Land file doesn't exist;but it can load skinpackage recourse.The filePath:" + filePath;
                        loadSkinPackageBg(context, isLand, width, height, callback);
                        AppLog.logMessage(logTag, "loadConListBg isSelectConListPic no existFile loadConvListSkinPackage key: " + key);
                    } else {
                        StringBuilder strBuilder = new StringBuilder();
                        key = strBuilder.append(buildFileKey(filePath, width, height)).toString();
                        loadPicFile(context, new File(filePath), key, width, height, callback);
                    }
                }

            } else if (isConvListSkinMode(context)) {
                key = loadSkinPackageBg(context, isLand, width, height, callback);
                AppLog.logMessage(logTag, "loadConListBg isSelectConListSkin  key: " + key);
            }
        }
        LogUtil.log("load conversationlist bg key:" + key);
        return key;
    }

    /**
     * Delivers the background for one conversation and returns its key, sized to the full display
     * in pixels. A per-contact custom setting is checked first, then the app-wide conversation
     * setting, then the skin background. Night mode uses the theme color unless the contact has a
     * picture-mode background.
     */
    public String loadConversationBg(Context context, boolean isLand, String phoneNumber, final ConvAvatarUtil.AvatarCallback callback) {
        AppLog.logMessage(logTag, "loadconversation bg isLand: " + isLand + " phone: " + phoneNumber);

        StringBuilder strBuilder = new StringBuilder();

        // Unlike the list, the size here is read from the current display metrics, so it already
        // matches the present orientation.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        String key = null;
        boolean isCustomContactSkin = !TextUtils.isEmpty(phoneNumber) && ThemeSkinUtil.isCovCustomSkin(phoneNumber);
        boolean isSkin = context instanceof SkinHost;
        String skinName = isSkin ? ((SkinHost) context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getCovSkinName(phoneNumber);
        boolean nightMode = NightModeManager.isNightModeActive();
        if (nightMode) {


            int resource = ThemeColors.getAttrColor(context, ResourceIds.AttrRes.appBackground, context.getResources().getColor(ResourceIds.ColorRes.blacknight_dark));


            // An empty phone number, or a contact without a custom background, gets the night
            // theme color at once.
            if (TextUtils.isEmpty(phoneNumber) || !isConvCustom(context, phoneNumber,skinName)) {
                AppLog.logMessage(logTag, "loadconversation night no customBg");
                callback.onLoaded(new ColorDrawable(resource));
            } else {
                AppLog.logMessage(logTag, "loadconversation night file doesn't exist");

                // In night mode only picture mode is handled. A contact whose custom background is
                // in color or skin mode gets no callback, and null is returned.
                if (isConvPicMode(context, phoneNumber,skinName)) {
                    AppLog.logMessage(logTag, "loadconversation nightmode isPersonalConvCustom ,isSelectConvPic phone: " + phoneNumber);

                    // Landscape reads the URI path and portrait reads the file path.
                    // loadPicOrSkinBg uses the reverse mapping.
                    String path = isLand ? BackgroundHelper.getComposeBkgUriPath(context, phoneNumber,skinName) : BackgroundHelper.getComposeBkgFilePath(context, phoneNumber,skinName);
                    AppLog.logMessage(logTag, "loadconversation night path=" + path);
                    if (AppUtils.fileExists2(path)) {
                        AppLog.logMessage(logTag, "loadconversation night existFile : " + path);

                        strBuilder.append(buildPersonalKey(path, phoneNumber, width, height));
                        key = strBuilder.toString();
                        loadPicFile(context, new File(path), key, width, height, callback);
                    } else {
                        AppLog.logMessage(logTag, "loadconversation night file doesn't exist");
                        key = "file doesn't exist; The filePath:" + path;
                        callback.onLoaded(new ColorDrawable(resource));
                    }
                }
            }
        } else {
            // The per-contact setting is checked before the app-wide one. A contact with its own
            // background therefore ignores the app setting entirely.
            if (isConvCustom(context, phoneNumber,skinName)) {
                AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom personal background");
                if (isConvColorMode(context, phoneNumber,skinName)) {
                    key = loadColor(callback, getPersonalConvColor(context, phoneNumber,skinName));
                    AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom personal background loadColor: " + key);
                } else if (isConvPicMode(context, phoneNumber,skinName)) {

                    String filePath = isLand ? BackgroundHelper.getComposeBkgUriPath(context, phoneNumber,skinName) : BackgroundHelper.getComposeBkgFilePath(context, phoneNumber,skinName);
                    AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom isSelectConvPic load path" + filePath);
                    if (AppUtils.fileExists2(filePath)) {
                        strBuilder.append(buildPersonalKey(filePath, phoneNumber, width, height));
                        key = strBuilder.toString();
                        AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom existFile key" + key);
                        loadPicFile(context, new File(filePath), key, width, height, callback);

                    } else {
                        // When the picture for this orientation is missing, loadPicOrSkinBg tries
                        // the other orientation's file and then the skin background.
                        key = loadPicOrSkinBg(context, phoneNumber, isLand, width, height,skinName, callback);
                        AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom no existFile key" + key);
                    }
                    AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom loaded resource");
                } else if (isConvSkinMode(context, phoneNumber,skinName)) {
                    key = loadSkinBg(context, phoneNumber, isLand, width, height,callback);
                    AppLog.logMessage(logTag, "loadconversation isPersonalConvCustom isSelectConvSkin key" + key);
                }else {
                    logUnhandledMode(phoneNumber,skinName);
                }
            } else if (isAppConvCustom(context,skinName)) {
                AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom app conv custom");
                if (isConvColorMode(context, null,skinName)) {
                    key = loadColor(callback, getAppConvColor(context, skinName));
                    AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom isSelectConvColor key : " + key);
                }

                else if(isConvPicMode(context, null,skinName)){
                    String filePath = isLand ? BackgroundHelper.getComposeBkgUriPath(context, null,skinName) : BackgroundHelper.getComposeBkgFilePath(context, null,skinName);
                    AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom isSelectConvPic background : " + filePath);
                    if (AppUtils.fileExists2(filePath)) {
                        strBuilder.append(buildFileKey(filePath, width, height));
                        key = strBuilder.toString();
                        loadPicFile(context, new File(filePath), key, width, height, callback);
                        AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom isSelectConvPic existFile key : " + key);

                    } else {
                        AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom isSelectConvPic no existFile key : " + key);

                        key = loadPicOrSkinBg(context, null, isLand, width, height,skinName, callback);
                    }
                }

                else if(isConvSkinMode(context, null,skinName)){
                    key = loadSkinBg(context, phoneNumber, isLand, width, height,callback);
                    AppLog.logMessage(logTag, "loadConversationBg isAppConvCustom isSelectConvSkin key: " + key);
                }else {
                    logUnhandledMode(null,skinName);
                }

            } else {
                AppLog.logMessage(logTag, "loadConversationBg being load skin bg : " + phoneNumber);

                key = loadSkinBg(context, phoneNumber, isLand, width, height, callback);
                AppLog.logMessage(logTag, "loadConversationBg loaded skin bg key: " + key);
            }
        }
        LogUtil.log("load conversation bg key:" + key);
        return key;
    }

}
