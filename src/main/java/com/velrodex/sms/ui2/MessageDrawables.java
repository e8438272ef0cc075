/*
 * Builds and caches the drawables and style values for message bubbles, time backgrounds and popup
 * text, choosing between the active skin and a native-mode ThemeResources. A single process-wide
 * object lives in the static instance field: createInstance discards and rebuilds it, while
 * refreshInstance rebuilds only when the skin name changes. Construction resolves the skin, then
 * loadThemeValues loads the BubbleStyle and writes colors and fonts into static fields shared by
 * every reader. Bubble getters lazily build one cached selector per variant and hand out mutated
 * copies or tinted copies of it.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class MessageDrawables {
    private static final String TAG = "msgDrawables";

    /**
     * Filled lazily by isNightMode and cleared by reset; null means not computed yet.
     */
    private Boolean cachedNightMode;
    /**
     * When set and available, it answers isNightMode instead of the cached value.
     */
    private MsgDrawables.SkinProvider skinListener;

    /**
     * Cached selectors, one per bubble variant, built on first request through loadDrawable and
     * cleared by reset.
     */
    public Drawable popupOutgoingBubble;
    public Drawable popupOutgoingSkinBubble;
    public Drawable outgoingSkinBubble;
    public Drawable outgoingBubble;
    public Drawable popupIncomingBubble;
    public Drawable popupIncomingSkinBubble;
    public Drawable incomingSkinBubble;
    public Drawable incomingBubble;
    public Drawable timeBackground;
    private Drawable nightOutgoingBubble;
    private Drawable nightIncomingBubble;

    public String skinName;
    public int colorValue;
    public ThemeResources defaultTheme;
    public SkinHost skinConfig;
    public boolean popupAutolink;
    public boolean intelligentShowDate;
    /**
     * These statics are rewritten by loadThemeValues on every construction, so readers see the
     * values of the most recently built instance.
     */
    public static int popupReplyColor;

    public static int pageSkinColor;

    public static int popupBodyTextColor;
    public static int dateTextColor;

    public static int popupLinkColor;

    public static int incomingBubbleColor;

    public static int outgoingBubbleColor;

    public static int popupBodyTextColor2;

    public static int popupLinkColor2;

    public static String popupContentSendFont;
    public static String popupContentFont;
    public static String popupReplyFont;
    public static String popupDatetimeFont;
    public static int dateTimeBackgroundColor;

    public boolean needsRefresh;

    public BubbleHelper.BubbleStyle bubbleStyle;
    /**
     * getInstance returns null until createInstance or refreshInstance has run.
     */
    public static MessageDrawables instance;

    public static MessageDrawables getInstance() {
        return instance;
    }

    /**
     * Returns the cached drawable when present; otherwise builds a selector through
     * AppUtils.createSelector from bubbleStyle's popup-dialog drawable for resId and bubble
     * drawable for resIdNight. Callers store the result back into their cache field, and
     * bubbleStyle must already be loaded.
     */
    private Drawable loadDrawable(int resId, int resIdNight, Drawable defalut, SkinHost skin) {
        if (defalut == null) {
            defalut = AppUtils.createSelector(bubbleStyle.getPopDialogDrawable(resId, skin), bubbleStyle.getBubbleDrawable(resIdNight, skin));
        }
        return defalut;
    }

    /**
     * Copies through the constant state and mutates before the MULTIPLY filter, so the cached
     * drawable keeps no filter; without a constant state the filter lands on the passed drawable
     * itself.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable.ConstantState drawableState = drawable.getConstantState();
        if (drawableState != null) {
            drawable = drawableState.newDrawable(MmsApp.getAppContext().getResources()).mutate();
        }
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * Each caller gets its own mutable instance, so later alpha, bounds or filter changes do not
     * reach the cached drawable.
     */
    private Drawable copyDrawable(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        if (state != null) {
            return state.newDrawable(MmsApp.getAppContext().getResources()).mutate();
        }
        return drawable;
    }

    /**
     * Same copy-and-mutate step, with tinting left to ColorStyles.tintDrawable.
     */
    private Drawable tintCopy(Drawable drawable, int color) {
        Drawable.ConstantState drawableState = drawable.getConstantState();
        if (drawableState != null) {
            drawable = drawableState.newDrawable(MmsApp.getAppContext().getResources()).mutate();
        }
        return ColorStyles.tintDrawable(drawable, color);
    }

    /**
     * True when the stored page skin color differs from the default time background color
     * resource.
     */
    private boolean isPageColorChanged() {
        @ColorInt int color = ContextCompat.getColor(MmsApp.getAppContext(),
                com.velrodex.sms.res.ResourceIds.ColorRes.col_msg_time_default_bg);
        return pageSkinColor != color;
    }

    /**
     * The old instance is reset before being dropped, so anyone still holding it sees its
     * drawables cleared; a new one is then always built.
     */
    public static void createInstance(SkinHost skinConfig, String skinName) {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
        if (instance == null) {
            instance = new MessageDrawables(skinConfig, skinName);
        }

    }

    /**
     * Rebuilds only without an instance or on a different skin name; TextUtils.equals treats two
     * nulls as equal.
     */
    public static void refreshInstance(SkinHost skinConfig, String skinName) {
        AppLog.logDefault(TAG, "initAgain");
        if (instance == null || !TextUtils.equals(skinName, instance.skinName)) {
            AppLog.logDefault(TAG, "init mesgdrawables");
            createInstance(skinConfig, skinName);
        }

    }

    /**
     * Uses a new ThemeResources when no skin is given. getDefaultTheme runs before init, which
     * reads values through getCurrentSkin.
     */
    public MessageDrawables(SkinHost skinConfig, String skinName) {
        this.skinName = skinName;
        if (skinConfig != null) {
            this.skinConfig = skinConfig;
        } else {
            this.skinConfig = new ThemeResources();
        }
        getDefaultTheme();
        init();
    }

    /**
     * The parameter is the skin picked by getCurrentSkin, not necessarily the skinConfig field,
     * and nightMode here is the system NightModeManager flag rather than isNightMode. bubbleStyle
     * comes first because every bubble getter depends on it.
     */
    private void loadThemeValues(SkinHost skinConfig) {
        Context context = MmsApp.getAppContext();
        boolean nightMode = NightModeManager.isNightModeActive();
        bubbleStyle = BubbleHelper.loadBubbleStyle(MmsApp.getAppContext(), skinName, getCurrentSkin(), isNightMode());
        dateTextColor = AppPrefs.getDateTextColor(context, skinConfig.getColorEx("conversation_date_text_color"), nightMode);
        popupLinkColor = AppPrefs.getPopupReceiveLinkColor(context, skinConfig.getColorEx("popup_text_link_color"), nightMode);
        popupLinkColor2 = AppPrefs.getPopupTextLinkColor(context, skinConfig.getColorEx("popup_text_link_color"), nightMode);
        incomingBubbleColor = AppPrefs.getPopupReceiveBubbleColor(context, skinConfig.getColorEx("conversation_incoming_bubble_color"), nightMode);
        outgoingBubbleColor = AppPrefs.getPopupSendBubbleColor(context, skinConfig.getColorEx("conversation_outgoing_bubble_color"), nightMode);
        popupBodyTextColor = AppPrefs.
                getPopupContentColor(context, skinConfig.getColorEx(context.getResources().
                        getString(StringRes.col_popup_body_text)), nightMode);

        popupBodyTextColor2 = AppPrefs.getPopupContentSendColor(MmsApp.getAppContext(),
                skinConfig.getColorEx(context.getResources().
                        getString(StringRes.col_popup_body_text)), nightMode);

        popupContentSendFont = AppPrefs.getPopupContentSendFont(MmsApp.getAppContext());
        popupContentFont = AppPrefs.getPopupContentFont(MmsApp.getAppContext());
        popupReplyFont = AppPrefs.getPopupReplyFont(MmsApp.getAppContext());
        popupReplyColor = AppPrefs.getPopupReplyColor(context, skinConfig.getColorEx(context.getResources().
                getString(StringRes.col_popup_reply_editor_text)));

        popupDatetimeFont = AppPrefs.getPopupDatetimeFont(MmsApp.getAppContext());
        colorValue = AppPrefs.getSimIntPref(MmsApp.getAppContext(), skinName);
        popupAutolink = AppPrefs.isPopupAutolink(MmsApp.getAppContext());
        intelligentShowDate = AppPrefs.isBubbleShowDate(MmsApp.getAppContext(), skinName);
        pageSkinColor = AppPrefs.getPageSkinColor(skinConfig.getThemePageSkinName());

    }

    private void applyTheme() {
        loadThemeValues(getCurrentSkin());
    }

    /**
     * Clears cached drawables, the night flag and skinName; static colors and bubbleStyle keep
     * their values.
     */
    public void reset() {
        cachedNightMode = null;
        skinName = null;

        popupOutgoingBubble = null;
        popupOutgoingSkinBubble = null;
        outgoingSkinBubble = null;
        outgoingBubble = null;

        popupIncomingBubble = null;
        popupIncomingSkinBubble = null;
        incomingSkinBubble = null;
        incomingBubble = null;
        timeBackground = null;
        nightOutgoingBubble = null;
        nightIncomingBubble = null;

    }

    /**
     * Lazily creates a ThemeResources switched to native mode and keeps it for the instance's
     * lifetime.
     */
    public ThemeResources getDefaultTheme() {
        if (defaultTheme == null) {
            defaultTheme = new ThemeResources();
            defaultTheme.useNativeMode();
        }
        return defaultTheme;
    }

    /**
     * System night mode uses the default theme's night pair. A default bubble color for subId uses
     * the popup pair, from the default theme when isNightMode is true and from the skin otherwise.
     * In every other case the plain pair from the same source goes through tintDrawable, with
     * subId as its color argument.
     */
    public Drawable getOutgoingBubble(int subId) {
        boolean skinNightMode = isNightMode();
        if (NightModeManager.isNightModeActive()) {
            nightOutgoingBubble = loadDrawable(13, 14, nightOutgoingBubble, getDefaultTheme());
            return copyDrawable(nightOutgoingBubble);
        } else if (AppPrefs.isBubbleColorDefault(subId)) {
            if (skinNightMode) {
                popupOutgoingSkinBubble = loadDrawable(17, 18, popupOutgoingSkinBubble, getDefaultTheme());
                return copyDrawable(popupOutgoingSkinBubble);
            } else {
                popupOutgoingBubble = loadDrawable(17, 18, popupOutgoingBubble, skinConfig);
                return copyDrawable(popupOutgoingBubble);
            }
        } else if (skinNightMode) {
            outgoingSkinBubble = loadDrawable(11, 12, outgoingSkinBubble, getDefaultTheme());
            return tintDrawable(outgoingSkinBubble, subId);
        } else {
            outgoingBubble = loadDrawable(11, 12, outgoingBubble, skinConfig);
            return tintDrawable(outgoingBubble, subId);
        }
    }



    /**
     * An available listener answers directly and is not cached. Otherwise the value is computed
     * once: false while system night mode is active, else whether ThemeSkinUtil reports a custom
     * list color. Later changes go unseen until reset.
     */
    public boolean isNightMode() {
        if (skinListener != null && skinListener.isAvailable()) {
            return skinListener.isNightTheme(skinName);
        }
        if (cachedNightMode == null) {
            if (NightModeManager.isNightModeActive()) {
                cachedNightMode = Boolean.FALSE;
            } else {
                cachedNightMode = ThemeSkinUtil.getInstance().hasCustomListColor();
            }
        }
        return cachedNightMode;
    }

    /**
     * Same selection rules as getOutgoingBubble, using the incoming preference and drawable pairs.
     */
    public Drawable getIncomingBubble(int subId) {
        boolean skinNightMode = isNightMode();
        if (NightModeManager.isNightModeActive()) {
            nightIncomingBubble = loadDrawable(9, 10, nightIncomingBubble, getDefaultTheme());
            return copyDrawable(nightIncomingBubble);
        } else if (AppPrefs.isIncomingBubbleColor(subId)) {

            if (skinNightMode) {
                popupIncomingSkinBubble = loadDrawable(15, 16, popupIncomingSkinBubble, getDefaultTheme());
                return copyDrawable(popupIncomingSkinBubble);
            } else {
                popupIncomingBubble = loadDrawable(15, 16, popupIncomingBubble, skinConfig);
                return copyDrawable(popupIncomingBubble);
            }
        } else if (skinNightMode) {
            incomingSkinBubble = loadDrawable(7, 8, incomingSkinBubble, getDefaultTheme());
            return tintDrawable(incomingSkinBubble, subId);
        } else {
            incomingBubble = loadDrawable(7, 8, incomingBubble, skinConfig);
            return tintDrawable(incomingBubble, subId);
        }
    }


    public int getColor(int resId) {
        return getCurrentSkin().getColorEx(resId);
    }


    public int getColor(String key) {
        return getCurrentSkin().getColorEx(key);
    }

    public Drawable getCustomDrawable(int resId) {
        return getCurrentSkin().getCustomDrawable(resId);
    }


    public Drawable getCustomDrawable(String skinName) {
        return getCurrentSkin().getCustomDrawable(skinName);
    }


    /**
     * When isNightMode is true, every color and drawable lookup goes to the native default theme.
     */
    public SkinHost getCurrentSkin() {
        boolean skinNightMode = isNightMode();
        return (skinNightMode) ? getDefaultTheme() : skinConfig;
    }

    /**
     * Starts from the skin's custom time background and replaces it only when the page color
     * differs from the default. The replacement is a pageSkinColor-tinted copy of the system
     * time_bg_tint drawable for the default or search filter skin types, or of the skin drawable
     * otherwise. It returns null when the system drawable cannot be loaded in that branch.
     */
    public Drawable getTimeBackground() {
        Drawable local;
        local = getCustomDrawable(StringRes.dr_time_bg);
        Drawable systemTint = ContextCompat.getDrawable(MmsApp.getAppContext(), DrawableRes2.time_bg_tint);
        if (isPageColorChanged()) {
            String skinType = AppPrefs.getSkinType(MmsApp.getAppContext());
            if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)
                    || AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
                if (systemTint == null) {
                    return null;
                }
                local = tintCopy(systemTint, pageSkinColor);
            } else {
                local = tintCopy(local, pageSkinColor);
            }
        }
        return local;
    }


    public void setSkinListener(MsgDrawables.SkinProvider skinListener) {
        this.skinListener = skinListener;
    }

    /**
     * Reloads theme values and bubbleStyle for the current skin; cached drawables are kept.
     */
    public void init() {
        applyTheme();
    }
}
