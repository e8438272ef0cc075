/*
 * Builds and caches the colours, flags and bubble drawables a conversation screen uses to paint
 * message rows, for one theme key and one skin host at a time. One shared instance is set up
 * through init or initIfChanged. The constructor picks the theme key, keeps the host and runs
 * reload, which reads per-theme preferences with skin colours as fallbacks. Bubble getters lazily
 * build a two-state selector from the bubble style, keep it in a field or map, and derive plain or
 * tinted copies from it. isNightMode and getResourceInfo decide which skin every lookup goes
 * through, and resetSkinCache, clearData and init drop the cached state.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.conversation6.ColorPickerHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most members read and write the state of the object they are called on, but isListLayout and
 * applyCheckStyle consult the shared object returned by getInstance, so on a second instance they
 * still reflect the shared one.
 */
public class MsgDrawables {

    /**
     * These static fields, together with incomingBubbleColor and isSkinPresetEnabled below, belong
     * to the class rather than to one object. loadBubbleSettings writes each of them, so they hold
     * whatever the most recently loaded instance read.
     */
    public static boolean isTransparentSkin;
    public static int outgoingBubbleColor;
    public static int outgoingBubbleTextColor;
    public static String fontSizeSetting;
    public static String bubbleSkinKeyB;
    public static boolean isCustomBubbleEnabled;
    public static String bubbleSkinKeyA;
    public static int incomingBubbleTextColor;

    private static final String TAG = "msgDrawables";
    public static int incomingBubbleColor;
    /**
     * The shared object. init replaces it, initIfChanged replaces it when the theme or host
     * differ, and getInstance creates a default one when it is null.
     */
    public static MsgDrawables instance;

    public static boolean isSkinPresetEnabled;
    public Drawable defaultAvatarDrawable;
    public boolean isSkinDark;
    /** Whether message rows show link previews (the compose page keeps it in step with the setting). */
    public boolean urlPreviewEnabled;
    public String skinName;
    public boolean isSkinLight;
    public boolean hasBubbleCorners;
    /**
     * For a gradient bubble style, loadBubbleSettings fills these four fields with colours: the
     * received bubble's start and end colours go into top and bottom, and the sent bubble's go
     * into left and right. For other styles they keep their prior values.
     */
    public int bubbleRadiusLeft;
    public int bubbleRadiusRight;
    public int bubbleRadiusTop;
    public int bubbleRadiusBottom;
    public Drawable sendBubbleImage;
    public Drawable fromBubbleImage;
    public boolean hasBubbleRadius;
    public int timeTextColor;
    /**
     * A value of -1 marks that no palette-derived text colour exists yet. getNameTextColor and
     * getContentTextColor seed it with a resource colour on first use, and extractPaletteColor
     * overwrites it.
     */
    public int paletteTextColor = -1;
    /**
     * Null until isNightMode computes an answer without a skin provider. The computed value is
     * kept until clearCache nulls it, so later changes are not seen by that path.
     */
    private Boolean cachedIsNightMode;
    public SkinHost resourceInfo;
    /**
     * Lazily built send-bubble selectors that getButtonDrawable fills through getBubbleDrawable. A
     * null field is rebuilt on the next call, which resetSkinCache and clearCache force by nulling
     * them.
     */
    public Drawable sendBubbleDrawable;
    public Drawable sendBubbleTintDrawable;
    public Drawable customSendBubbleDrawable;
    public Drawable customSendBubbleThemeDrawable;

    /**
     * Receive-side counterparts, filled by getReceiveBubble in the same way.
     */
    public Drawable receiveBubbleDrawable;
    public Drawable receiveBubbleTintDrawable;
    public Drawable customReceiveBubbleDrawable;
    public Drawable customReceiveBubbleThemeDrawable;
    private Context context;
    /**
     * Starts at -1 and is replaced in loadBubbleSettings by a per-theme preference that falls back
     * to the transparent colour resource.
     */
    public int bubbleBgColor = -1;
    public int dateTextColor;
    public boolean isListStyle;
    private SkinProvider skinProvider;
    public Drawable timeBgRightDrawable;
    public int timeBgColor;
    public boolean isBubbleShadow;
    public boolean isTransparentBg;
    public int skinOpacity;
    public int skinOpacityAlt;
    public String fontSize;
    public boolean isCompactMode;
    public boolean isBubbleSkin;
    public BubbleHelper.BubbleStyle bubbleStyle;
    public ThemeResources defaultBubbleSkin;
    public int incomingListColor;
    public int outgoingListColor;
    public int incomingListFontColor;
    public int outgoingListFontColor;
    public int incomingLinkTextColor;
    public int outgoingLinkTextColor;
    public int incomingLinkColor;
    public int outgoingLinkColor;
    public int playButtonColor;
    public int playButtonTintColor;
    public int nameTextColor;
    public int contentTextColor;
    public int incomingDateColor;
    public int outgoingDateColor;
    private String encryptedName;
    public String themeId;
    public boolean isTablet;
    public Drawable userAvatarDrawable;
    public int textSize;
    private PaletteListener paletteListener;
    public String layoutType;
    public int dateColor;
    public int timeColor;
    public int contactColor;
    public int titleColor;
    public Drawable receiveBubbleBgDrawable;
    public Drawable sendBubbleBgDrawable;
    /**
     * Preset group bubble colours, indexed by group position, and custom per-group overrides keyed
     * by group index. Both come from ColorPickerHelper in loadBubbleSettings and feed
     * getGroupBubbleDrawable and getCustomColor.
     */
    private List<Integer> skinIndexList;
    private Map<Integer, Integer> customColors;
    /**
     * Tinted group bubbles keyed by colour value plus a skin-kind suffix. The map is created on
     * first store, and resetSkinCache and clearCache set it back to null.
     */
    private Map<String, Drawable> drawableCache;
    public String themeFont;
    public String dateFormat;
    /**
     * Set in loadBubbleSettings to a telephony setting multiplied by 3,600,000, which is one hour
     * in milliseconds.
     */
    public int cacheIntervalMillis = 0;
    public String bodyFont;
    public String titleFont;
    public String defaultUserName;
    public boolean emojiFormat;
    public int sendStatusStyle;

    public MsgDrawables(SkinHost resourceInfo, String themeId) {
        // themeId is normalised here as a phone number with the default country and kept.
        // isNightMode and getToolbarColor re-test it for encrypted communication, after themeId
        // itself may have been replaced by the shared key.
        encryptedName = PhoneNumberHelper.formatStandard(themeId, PhoneNumberHelper.getDefaultCountry());
        // encrypted conversations share a single theme key
        if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(encryptedName)) {
            this.themeId = "velrodex_encrypted";
        } else {
            this.themeId = themeId;
        }
        if (resourceInfo != null) {
            this.resourceInfo = resourceInfo;
        } else {
            this.resourceInfo = new ThemeResources();
        }
        SkinHost host = this.resourceInfo;
        // Context is only set when the host is an Activity; otherwise it stays null. The
        // custom-bubble paths of getSendBubbleBg and getReceiveBubbleBg, and the encrypted path of
        // getToolbarColor, read resources through getContext(), which falls back to the app context.
        if (host instanceof Activity) {
            context = (Context) host;
        }
        // getBubbleSkin runs first so the native skin exists before reload, whose getResourceInfo
        // may switch to it when isNightMode is true. reload also needs encryptedName and themeId
        // set above, since isNightMode reads both.
        getBubbleSkin();
        reload();
    }

    /**
     * Returns a fresh, mutated drawable from the constant state, so tinting or state changes on
     * the result leave the source and its other users untouched. A drawable without a constant
     * state is returned as is, so the caller then works on the original.
     */
    public static Drawable copyDrawable(Drawable drawable) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        return constantState != null ? constantState.newDrawable(MmsApp.getAppContext().getResources()).mutate() : drawable;
    }

    /**
     * Tints a mutated copy with the colour getSkinColor currently resolves, so the shared source
     * stays untinted.
     */
    private Drawable tintWithSkin(Drawable drawable, String themeId) {
        return tintDrawable(drawable, getSkinColor());
    }

    /**
     * Follows the same steps as tintCopy: it copies through the constant state with app resources,
     * mutates, then tints. Cached selectors passed in therefore keep their original colours.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable cloneDrawable = constantState != null ? constantState.newDrawable(MmsApp.getAppContext().getResources()).mutate() : drawable;
        return ColorStyles.tintDrawable(cloneDrawable, color);
    }

    /**
     * True when the time background colour resolved in loadBubbleSettings differs from the default
     * resource colour. getTimeBgDrawable tints only in that case.
     */
    private boolean isTimeBgColorChanged() {
        return timeBgColor != ContextCompat.getColor(MmsApp.getAppContext(), R.color.col_msg_time_default_bg);
    }

    /**
     * Tears down any existing instance with clearCache before building a new one, so the drawables
     * and references held by the old object are released. After that reset the null check passes,
     * so each call builds a new object.
     */
    public static void init(SkinHost skinHost, String themeId) {
        if (instance != null) {
            instance.clearCache(themeId);
            instance = null;
        }
        if (instance == null) {
            instance = new MsgDrawables(skinHost, themeId);
        }
    }

    /**
     * Rebuilds only when there is no instance, the theme id differs as text, or the host is a
     * different object compared by reference. Repeated calls for the same screen therefore keep
     * the cached drawables.
     */
    public static void initIfChanged(SkinHost skinHost, String themeId) {
        AppLog.logDefault(TAG, "initAgain");

        if (instance == null || !TextUtils.equals(themeId, instance.themeId) || instance.getResourceInfo() != skinHost) {
            AppLog.logDefault(TAG, "init mesgdrawables");
            init(skinHost, themeId);
        }
    }

    /**
     * Reads every colour, font and flag for the current theme key. A ScreenLockActivity host gets
     * per-theme preference values with skin colours as defaults, and any other host takes skin
     * colours and library defaults directly. Drawables already cached from earlier values stay
     * until resetSkinCache or clearCache drops them.
     */
    private void loadBubbleSettings(SkinHost skinHost) {
        this.sendBubbleImage = getDrawable(MmsApp.getAppContext().getString(R.string.ic_bubble_send_bg));
        this.fromBubbleImage = getDrawable(MmsApp.getAppContext().getString(R.string.ic_bubble_from_bg));
        // The setting is scaled by one hour in milliseconds, so 2 becomes 7,200,000. The product
        // is an int, so any value above 596 wraps around.
        this.cacheIntervalMillis = AppUtils.getTelephonyIntValue(this.context) * 3600000;
        this.bubbleBgColor = AppPrefs.getDividerColor(MmsApp.getAppContext(), ContextCompat.getColor(MmsApp.getAppContext(), R.color.transparent), this.themeId);
        boolean isNightMode = NightModeManager.isNightModeActive();
        // bubbleStyle is loaded before the colour lookups because both branches below read its
        // font colours, gradient flag and skin package.
        this.bubbleStyle = BubbleHelper.loadBubbleStyle(MmsApp.getAppContext(), this.themeId, this.getResourceInfo(), this.isNightMode());
        // ScreenLockActivity hosts layer the theme's saved preferences over the skin's colours. In
        // night mode, the time text falls back to resource c4 and the time background to a dark
        // drawable instead of the skin's.
        if (this.resourceInfo instanceof ScreenLockActivity) {
            this.timeBgColor = AppPrefs.getCovMsgTimeBgColor(MmsApp.getAppContext(), skinHost.getColorEx(R.string.col_col_msg_time_default_bg), this.themeId);
            this.dateTextColor = AppPrefs.getSimIntPref(MmsApp.getAppContext(), this.themeId,
                    skinHost.getColorEx(R.string.col_conversation_date_text_color), isNightMode);
            this.timeTextColor = AppPrefs.getDatetimeFontColorWithOverride(MmsApp.getAppContext(), this.themeId,
                    isNightMode ? ContextCompat.getColor(MmsApp.getAppContext(), R.color.c4) : skinHost.getColorEx(R.string.col_conversation_time_right), isNightMode);
            this.timeBgRightDrawable = isNightMode ? ContextCompat.getDrawable(MmsApp.getAppContext(), R.drawable.time_bg_right_dark) : skinHost.getCustomDrawable(R.string.dr_time_bg_right);
            this.incomingBubbleColor = AppPrefs.getRecBubbleColorWithFlag(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_incoming_bubble_color), isNightMode);
            this.outgoingBubbleColor = AppPrefs.getFullEditorFontColorWithFlag(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_outgoing_bubble_color), isNightMode);
            this.incomingListColor = AppPrefs.getColorOrDefault(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_incoming_list_color), isNightMode);
            this.outgoingListColor = AppPrefs.getIntWithOverride(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_outgoing_list_color), isNightMode);
            this.incomingListFontColor = AppPrefs.getIntOrDefault(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_incoming_list_font_color), isNightMode);
            this.outgoingListFontColor = AppPrefs.getSimSpecificInt(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_outgoing_list_font_color), isNightMode);
            // The boolean passed along tells the preference lookup whether the bubble style's skin
            // package equals this theme key. The same comparison is repeated for each link, font
            // and play-button colour below.
            this.incomingLinkTextColor = AppPrefs.getTextLinkColorFallback(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_incoming_link_list_text_color),
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            this.outgoingLinkTextColor = AppPrefs.getOutgoingTextlinkColorResolved(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_outgoing_link_list_text_color),
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            this.incomingDateColor = AppPrefs.getDatetimeFontColorOrDefault(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_incoming_list_date_color), isNightMode);
            this.outgoingDateColor = AppPrefs.getDatetimeFontColorOrDefault(MmsApp.getAppContext(), themeId,
                    skinHost.getColorEx(R.string.col_conversation_outgoing_list_date_color), isNightMode);
            this.incomingBubbleTextColor = AppPrefs.getRecFontColorWithFallback(this.context, themeId, this.bubbleStyle.recFontColor,
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            this.outgoingBubbleTextColor = AppPrefs.getSendFontColorWithFallback(this.context, themeId, this.bubbleStyle.sendFontColor,
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            int effIncomingColor = skinHost.getColorEx(R.string.col_incoming_textLink_color);
            int effOutgoingColor = skinHost.getColorEx(R.string.col_outgoing_text_link_color);
            this.incomingLinkColor = AppPrefs.getTextLinkColorFallback(this.context, themeId, effIncomingColor,
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            this.outgoingLinkColor = AppPrefs.getOutgoingTextlinkColorResolved(this.context, themeId, effOutgoingColor,
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            // playButtonColor and playButtonTintColor go through identical lookups with identical
            // arguments, so they start out equal.
            this.playButtonColor = AppPrefs.getOutgoingTextlinkColorResolved(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_play_btn_color),
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            this.playButtonTintColor = AppPrefs.getOutgoingTextlinkColorResolved(this.context, themeId,
                    skinHost.getColorEx(R.string.col_conversation_play_btn_color),
                    TextUtils.equals(this.bubbleStyle.skinPkg, themeId), isNightMode);
            // Gradient colours are stored only for gradient styles. For other styles,
            // hasBubbleCorners, hasBubbleRadius and the four colour fields keep their previous
            // values.
            if (this.bubbleStyle.isGradient()) {
                this.hasBubbleCorners = true;
                this.bubbleRadiusTop = AppPrefs.getRecStartColorOrDefault(MmsApp.getAppContext(), themeId, this.bubbleStyle.recBgStartColor, isNightMode);
                this.bubbleRadiusBottom = AppPrefs.getRecEndColorOrDefault(MmsApp.getAppContext(), themeId, this.bubbleStyle.recBgEndColor, isNightMode);
                this.hasBubbleRadius = true;
                this.bubbleRadiusLeft = AppPrefs.getSendColorOrDefault(MmsApp.getAppContext(), themeId, this.bubbleStyle.sendBgStartColor, isNightMode);
                this.bubbleRadiusRight = AppPrefs.getSendEndColorOrDefault(MmsApp.getAppContext(), themeId, this.bubbleStyle.sendBgEndColor, isNightMode);
            }
        } else {
            // Other hosts read skin colours directly. The exception is the time background, which
            // is still read from a saved preference as in the branch above.
            this.timeBgColor = AppPrefs.getCovMsgTimeBgColor(MmsApp.getAppContext(), skinHost.getColorEx(R.string.col_col_msg_time_default_bg), this.themeId);
            this.dateTextColor = skinHost.getColorEx(R.string.col_conversation_date_text_color);
            this.timeTextColor = skinHost.getColorEx(R.string.col_conversation_time_right);
            this.timeBgRightDrawable = skinHost.getCustomDrawable(R.string.dr_time_bg_right);
            this.incomingBubbleColor = skinHost.getColorEx(R.string.col_conversation_incoming_bubble_color);
            this.outgoingBubbleColor = skinHost.getColorEx(R.string.col_conversation_outgoing_bubble_color);
            // List colours here come from static defaults in AppPrefs. incomingListFontColor and
            // outgoingListFontColor also feed the list icon colour getters further down.
            this.incomingListColor = AppPrefs.defaultIncomingListColor;
            this.outgoingListColor = AppPrefs.defaultOutgoingListColor;
            this.incomingListFontColor = AppPrefs.defaultIncomingListFontColor;
            this.outgoingListFontColor = AppPrefs.defaultOutgoingListFontColor;
            this.incomingDateColor = AppPrefs.defaultListDateColor;
            this.outgoingDateColor = AppPrefs.defaultListDateColor;
            // Bubble text colours follow the bubble style with no per-theme overrides;
            // resetSkinCache restores these same values.
            this.incomingBubbleTextColor = this.bubbleStyle.recFontColor;
            this.outgoingBubbleTextColor = this.bubbleStyle.sendFontColor;
            this.incomingLinkColor = skinHost.getColorEx(R.string.col_incoming_textLink_color);
            this.outgoingLinkColor = skinHost.getColorEx(R.string.col_outgoing_text_link_color);
            if (this.bubbleStyle.isGradient()) {
                this.hasBubbleCorners = true;
                this.bubbleRadiusTop = this.bubbleStyle.recBgStartColor;
                this.bubbleRadiusBottom = this.bubbleStyle.recBgEndColor;
                this.hasBubbleRadius = true;
                this.bubbleRadiusLeft = this.bubbleStyle.sendBgStartColor;
                this.bubbleRadiusRight = this.bubbleStyle.sendBgEndColor;
            }
        }
        this.dateFormat = AppPrefs.getFontPackName(MmsApp.getAppContext(), this.themeId);
        this.themeFont = AppPrefs.getPrefFontFile(MmsApp.getAppContext(), this.themeId);
        this.titleFont = AppPrefs.getFontSize2(MmsApp.getAppContext(), this.themeId);
        this.bubbleSkinKeyA = AppPrefs.getOutgoingFont(MmsApp.getAppContext(), this.themeId);
        this.bubbleSkinKeyB = AppPrefs.getIncomingFont(MmsApp.getAppContext(), this.themeId);
        this.bodyFont = AppPrefs.getConversationDateFont(MmsApp.getAppContext(), this.themeId);
        this.layoutType = AppPrefs.getStringPref(MmsApp.getAppContext(), this.themeId);
        // Global default preferences, used only for the message font size below, unlike the
        // per-theme AppPrefs calls around it.
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());

        this.isSkinDark = AppPrefs.isBubbleShowName(MmsApp.getAppContext(), this.themeId);
        this.skinName = AppPrefs.getBubbleOutsideStyle(MmsApp.getAppContext(), this.themeId);
        this.isSkinLight = AppPrefs.getTlBooleanPref(MmsApp.getAppContext(), this.themeId);
        this.isTransparentSkin = AppPrefs.isDateShown(MmsApp.getAppContext(), this.themeId);
        this.isListStyle = AppPrefs.isBubbleShowDate(MmsApp.getAppContext(), this.themeId);
        this.isTransparentBg = AppPrefs.isBubbleShowFullDate(MmsApp.getAppContext(), this.themeId);
        this.fontSizeSetting = AppPrefs.getContactPictureMode(MmsApp.getAppContext(), this.themeId);
        this.isBubbleShadow = AppPrefs.isBubbleTransposed(MmsApp.getAppContext(), this.themeId);
        // Falls back to the string normal when the key has never been saved.
        this.fontSize = prefs.getString("pkey_msg_font_size", "normal");
        this.textSize = AppPrefs.getTextSizePref(MmsApp.getAppContext(), this.themeId);
        this.emojiFormat = AppPrefs.isSmileyEnabled(MmsApp.getAppContext(), this.themeId);
        this.sendStatusStyle = AppPrefs.getSimIntPref(MmsApp.getAppContext(), this.themeId);
        this.isSkinPresetEnabled = AppPrefs.isBubbleHyperlinkEnabled(MmsApp.getAppContext(), this.themeId);
        this.nameTextColor = AppPrefs.getBubbleShowNameColor(this.context, this.themeId,
                skinHost.getColorEx(R.string.col_conversation_name_text_color), isNightMode);
        // colorDefaultBlack5 is both the default handed in here and the marker getContentTextColor
        // tests, so an unsaved preference yields the palette-derived colour there.
        this.contentTextColor = AppPrefs.getListShowNameColor(this.context, this.themeId, AppPrefs.colorDefaultBlack5, isNightMode);
        this.isCompactMode = AppPrefs.isMessageLikeSwitchOn(MmsApp.getAppContext());
        this.isTablet = AppPrefs.shouldShowWebLink(false);

        this.dateColor = AppPrefs.getSendBubbleFontColor(MmsApp.getAppContext(), this.themeId);
        this.timeColor = AppPrefs.getThemeType(MmsApp.getAppContext(), this.themeId);
        this.contactColor = AppPrefs.getShowFullEditorMethod2(MmsApp.getAppContext(), this.themeId);
        this.titleColor = AppPrefs.getTitleFontColor(MmsApp.getAppContext(), this.themeId);
        // An available skin provider decides whether this theme is a bubble theme; without one,
        // BubbleManager's record for the theme decides.
        if (this.skinProvider == null || !this.skinProvider.isAvailable()) {
            this.isBubbleSkin = BubbleManager.getInstance().hasBubble(this.themeId);
        } else {
            this.isBubbleSkin = this.skinProvider.isBubbleTheme(this.themeId);
        }
        // Bubble themes ask ColorPickerHelper for type 2 preset colours, and all other themes for
        // type 1.
        int skinType = isBubbleSkin ? 2 : 1;
        ColorPickerHelper helper = ColorPickerHelper.INSTANCE;
        this.isCustomBubbleEnabled = helper.isGroupBubbleColorSwitchOn(MmsApp.getAppContext(), themeId);
        this.customColors = helper.getCustomBubbleColorMap(themeId, this.getResourceInfo().getThemePageSkinName());
        this.skinIndexList = helper.getGroupBubbleColors(themeId, this.getResourceInfo().getThemePageSkinName(), null, skinType);
        // the style string holds four comma-separated values, the last being the opacity
        String decodedKeyA = AppUtils.unwrapStyle(bubbleSkinKeyA);
        if (!StringUtils.isEmpty(decodedKeyA)) {
            String[] parts = decodedKeyA.split(",");
            if (parts.length == 4) {
                // A non-numeric fourth value makes Integer.valueOf throw NumberFormatException. An
                // empty string or any other part count leaves skinOpacity at its previous value.
                // For example, an unwrapped string 10,20,30,80 gives 80.
                this.skinOpacity = Integer.valueOf(parts[3]);
            }
        }
        String decodedKeyB = AppUtils.unwrapStyle(bubbleSkinKeyB);
        if (!StringUtils.isEmpty(decodedKeyB)) {
            String[] parts = decodedKeyB.split(",");
            if (parts.length == 4) {
                this.skinOpacityAlt = Integer.valueOf(parts[3]);
            }
        }
    }

    /**
     * Colours come from getResourceInfo, so when isNightMode is true the native bubble skin, not
     * the stored host, supplies the defaults.
     */
    private void reloadColors() {
        loadBubbleSettings(getResourceInfo());
    }

    /**
     * Drops every cached drawable and reference, including resourceInfo, context and themeId.
     * Later lookups then fall back to a fresh ThemeResources or the app context, and clearing
     * cachedIsNightMode makes night mode be recomputed.
     */
    private void clearCache(String themeId) {
        this.cachedIsNightMode = null;
        this.themeId = null;
        this.sendBubbleDrawable = null;
        this.sendBubbleTintDrawable = null;
        this.customSendBubbleDrawable = null;
        this.customSendBubbleThemeDrawable = null;
        this.receiveBubbleDrawable = null;
        this.receiveBubbleTintDrawable = null;
        this.customReceiveBubbleDrawable = null;
        this.customReceiveBubbleThemeDrawable = null;
        this.sendBubbleImage = null;
        this.fromBubbleImage = null;
        this.defaultAvatarDrawable = null;
        this.resourceInfo = null;
        this.paletteListener = null;
        this.defaultUserName = null;
        this.userAvatarDrawable = null;
        this.context = null;
        this.receiveBubbleBgDrawable = null;
        this.sendBubbleBgDrawable = null;
        this.drawableCache = null;
    }

    /**
     * Lazily creates a default instance, with an empty ThemeResources host and a null theme id,
     * when none exists. It does not replace an instance built by init.
     */
    public static MsgDrawables getInstance() {
        if (instance == null) {
            instance = new MsgDrawables(new ThemeResources(), null);
        }
        return instance;
    }

    /**
     * Lazy-build helper. With no existing drawable, it makes a selector from the two bubble-style
     * states looked up in the given skin; otherwise it returns the one passed in. Callers store
     * the result back in their cache field and copy it before tinting, since the cached selector
     * is shared.
     */
    private Drawable getBubbleDrawable(int state1, int state2, Drawable existingDrawable, SkinHost res) {
        if (existingDrawable == null) {
            return AppUtils.createSelector(bubbleStyle.getBubbleDrawable(state1, res), bubbleStyle.getBubbleDrawable(state2, res));
        } else {
            return existingDrawable;
        }
    }

    /**
     * Makes a mutated copy of the shared source tinted with tintColor. It is used for custom
     * bubble colours so each colour gets its own drawable.
     */
    private Drawable tintCopy(Drawable sourceDrawable, int tintColor) {
        Drawable.ConstantState cs = sourceDrawable.getConstantState();
        Drawable sourceDrawableCopy = cs != null ? cs.newDrawable(MmsApp.getAppContext().getResources()).mutate() : sourceDrawable;

        return ColorStyles.tintDrawable(sourceDrawableCopy, tintColor);
    }


    /**
     * When AppUtils.hasStringResource reports true for this id, the skin drawable is returned
     * untinted. Otherwise it is tinted with the activity title colour, with no copy made here.
     */
    public Drawable getActivityIcon(int drawableId) {
        Drawable drawable = getDrawableById(drawableId);
        if (AppUtils.hasStringResource(drawableId)) {
            return drawable;
        }
        return ColorStyles.tintDrawable(drawable, this.getColorById(R.string.col_activity_title_text_color));
    }

    /**
     * Central switch for skin lookups. When isNightMode is true it returns the native-mode bubble
     * skin instead of the stored host, and it returns a fresh ThemeResources when the chosen host
     * is null, as after clearCache.
     */
    public SkinHost getResourceInfo() {
        boolean isNightModeSkin = isNightMode();
        SkinHost resInfo = resourceInfo;
        if (isNightModeSkin) {
            resInfo = getBubbleSkin();
        }
        if (resInfo == null) {
            resInfo = new ThemeResources();
        }
        return resInfo;
    }

    private Context getContext() {
        return context != null ? context : MmsApp.getAppContext();
    }

    /**
     * styleType 3 builds and caches a selector from states 8 and 6 and returns a copy. Otherwise,
     * with custom bubbles on and system night mode off, it returns the stored host's send
     * drawable, read from resourceInfo directly, but only if the resource name resolves to a
     * drawable. Any other case returns null.
     */
    public Drawable getSendBubbleBg() {
        Drawable drawable = null;
        if (bubbleStyle.styleType == 3) {
            sendBubbleBgDrawable = getBubbleDrawable(8, 6, sendBubbleBgDrawable, this.getResourceInfo());
            drawable = copyDrawable(sendBubbleBgDrawable);
        } else if (isCustomBubbleEnabled && !NightModeManager.isNightModeActive()) {
            String drawableId = getContext().getResources().getString(R.string.dr_send_bubble_bg);
            if (com.velrodex.sms.skin.ThemeSkinUtil.hasDrawableResource(getContext(), drawableId)) {
                drawable = resourceInfo.getCustomDrawable(R.string.dr_send_bubble_bg);
            }
        }
        return drawable;
    }

    /**
     * If the time background colour is unchanged, the skin drawable is returned as is. With a
     * changed colour, skins for which isBlueCovSkin is true tint the tint-template drawable,
     * returning null if that resource is missing. Other skins tint a copy of their own drawable.
     */
    public Drawable getTimeBgDrawable() {
        Drawable originalDrawable = getDrawableById(R.string.dr_time_bg);
        Drawable timeBgDrawable = ContextCompat.getDrawable(MmsApp.getAppContext(), R.drawable.time_bg_tint);
        Drawable result = originalDrawable;
        if (isTimeBgColorChanged()) {
            if (com.velrodex.sms.skin.ThemeSkinUtil.getInstance().isBlueCovSkin(themeId)) {
                if (timeBgDrawable == null) {
                    return null;
                }
                result = tintDrawable(timeBgDrawable, timeBgColor);
            } else {
                result = tintDrawable(originalDrawable, timeBgColor);
            }
        }

        return result;
    }

    /**
     * An available skin provider answers directly. Otherwise, system night mode and a false
     * isNightMode both give the main colour of the skin returned by getResourceInfo. A true
     * isNightMode alone gives the theme's saved custom skin colour.
     */
    public int getSkinColor() {
        int skinColor;

        if (this.skinProvider == null || !this.skinProvider.isAvailable()) {
            boolean isNightMode = this.isNightMode();

            if (NightModeManager.isNightModeActive()) {
                skinColor = this.getResourceInfo().getTineSkin().getMainColor();
            } else if (isNightMode) {
                skinColor = AppPrefs.getCustomSkinColor(MmsApp.getAppContext(), this.themeId);
            } else {
                skinColor = this.getResourceInfo().getTineSkin().getMainColor();
            }

            return skinColor;
        }

        skinColor = this.skinProvider.getThemeColor(this.themeId);

        return skinColor;
    }


    /**
     * The checks run in order. System night mode or a night skin page returns -1, and an encrypted
     * conversation returns the encrypted toolbar colour. Otherwise isNightMode picks getSkinColor
     * over the skin's main colour.
     */
    public int getToolbarColor() {
        boolean isNightMode = isNightMode();
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinPage(this.getResourceInfo().getThemePageSkinName())) {
            return -1;
        }
        if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(this.encryptedName)) {
            return this.getContext().getResources().getColor(R.color.col_encrypted_toolbar_bg);
        }
        return isNightMode ? getSkinColor() : this.getResourceInfo().getTineSkin().getMainColor();
    }


    /**
     * Uses the same order as getToolbarColor, but tests the phone number passed in for encryption
     * and returns null under system night mode. The night-mode path mutates the native skin's nav
     * drawable before tinting it with the skin colour.
     */
    public Drawable getNavBackground(String phoneNumber) {
        boolean isNightMode = this.isNightMode();

        if (NightModeManager.isNightModeActive()) {
            return null;
        }

        if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(phoneNumber)) {
            return new ColorDrawable(this.getContext().getResources().getColor(R.color.col_encrypted_toolbar_bg));
        }

        if (isNightMode) {
            Drawable mutatedDrawable = this.getBubbleSkin().getCustomDrawable(R.string.dr_nav_bg).mutate();
            return ColorStyles.tintDrawable(mutatedDrawable, this.getSkinColor());
        }

        return this.getResourceInfo().getCustomDrawable(R.string.dr_nav_bg);
    }



    /**
     * The skin's contact number colour is only the default here; AppPrefs may return a saved
     * colour for this theme and night state instead.
     */
    public int getContactNumberColor() {
        int color = this.getColorById(R.string.col_conversation_contact_number_text_color);
        return AppPrefs.getContactNumberColor(MmsApp.getAppContext(), this.themeId, NightModeManager.isNightModeActive(), color);
    }

    public int getContactTitleColor() {
        int color = this.getColorById(R.string.col_conversation_contact_title_text_color);
        return AppPrefs.getContactFontColorOrDefault(MmsApp.getAppContext(), this.themeId, NightModeManager.isNightModeActive(), color);
    }

    /**
     * Caches the profile photo URI in defaultUserName. An empty result is not cached, so the
     * lookup repeats on each call until one is found.
     */
    public String getUserAvatarUrl() {
        if (TextUtils.isEmpty(this.defaultUserName))
            this.defaultUserName = ConversationUtil.getProfilePhotoUri();
        return this.defaultUserName;
    }

    public SkinProvider getSkinProvider() {
        return this.skinProvider;
    }

    /**
     * A ColorDrawable sets paletteTextColor at once from a swatch of its colour. A BitmapDrawable
     * starts asynchronous palette generation; it updates paletteTextColor and notifies the
     * listener only when a dark muted swatch is found. Other drawable types change nothing.
     */
    public void extractPaletteColor(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            // 16 is the swatch population. The body text colour is derived from contrast against
            // the colour alone.
            Palette.Swatch swatch = new Palette.Swatch(color, 16);
            this.paletteTextColor = swatch.getBodyTextColor();
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Palette.Builder builder = Palette.from(bitmap);
            // The callback runs later, so paletteTextColor read right after this call still holds
            // its old value. setPaletteListener lets a screen react when it changes.
            builder.generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getDarkMutedSwatch();
                    if (swatch != null) {
                        int bodyTextColor = swatch.getBodyTextColor();
                        MsgDrawables.this.paletteTextColor = bodyTextColor;

                        if (MsgDrawables.this.paletteListener != null) {
                            MsgDrawables.this.paletteListener.onPaletteReady();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads layoutType from the shared instance and compares it case-insensitively with list. Any
     * other value falls back to isListStyle, which loadBubbleSettings fills from
     * AppPrefs.isBubbleShowDate.
     */
    public boolean isListLayout() {
        if (getInstance().layoutType.equalsIgnoreCase("list"))
            return true;
        return isListStyle;
    }

    /**
     * Returns the static flag, so it reflects whichever instance last ran loadBubbleSettings.
     */
    public boolean isTransparentMode() {
        return this.isTransparentSkin;
    }

    public boolean isCustomBubbleEnabledFlag() {
        return this.isCustomBubbleEnabled;
    }

    /**
     * Returns isTransparentBg, which loadBubbleSettings fills from AppPrefs.isBubbleShowFullDate.
     */
    public boolean isBubbleShown() {
        return this.isTransparentBg;
    }

    /**
     * Uses the shared instance's isNightMode rather than this one's. Blue conversation skins and
     * night mode get a checkbox tinted with c4 and the skin colour. Other skins show the skin's
     * batch-mode check drawable as a left compound drawable.
     */
    public void applyCheckStyle(Context context, CheckBoxView checkBoxView, String themeId, SkinHost resInfo) {
        boolean isNightMode = MsgDrawables.getInstance().isNightMode();
        if (com.velrodex.sms.skin.ThemeSkinUtil.getInstance().isBlueCovSkin(themeId) || isNightMode) {
            int col_c4 = MmsApp.getAppContext().getResources().getColor(R.color.c4);
            ColorStyles.tintCheckBox(checkBoxView, col_c4, -3355444, this.getSkinColor());
        } else {
            // The button drawable is cleared first, so the compound drawable is the only check
            // image shown.
            checkBoxView.setButtonDrawable(null);
            Drawable checkBtnDrawable = resInfo.getCustomDrawable(R.string.dr_chk_batchmode);
            checkBoxView.setCompoundDrawablesWithIntrinsicBounds(checkBtnDrawable, null, null, null);
        }
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        this.paletteListener = paletteListener;
    }

    public void setSkinProvider(SkinProvider skinProvider) {
        this.skinProvider = skinProvider;
    }

    public void clearBubbleImages() {
        this.sendBubbleImage = null;
        this.fromBubbleImage = null;
    }

    /**
     * Serves the cached avatar when present. Otherwise, a special app install or an empty photo
     * URI uses the default avatar at once, and a URI starts a Glide load that sets and caches the
     * drawable when it arrives. Until then the view keeps its current image, and another call
     * starts a second load.
     */
    public void loadUserAvatar(final ImageView userAvatarView) {
        if (this.userAvatarDrawable != null) {
            AppLog.logDefault(TAG, "use cache UserAcatar");
            userAvatarView.setImageDrawable(this.userAvatarDrawable);
        } else {
            if (AppUtils.isSpecialAppInstalled()) {
                AppLog.logDefault(TAG, "isSamsungUI use draft UserAcatar");
                this.userAvatarDrawable = this.getDefaultAvatar();
                userAvatarView.setImageDrawable(this.userAvatarDrawable);
                return;
            }

            String photoUri = getUserAvatarUrl();
            if (!TextUtils.isEmpty(photoUri)) {
                AppLog.logDefault(TAG, "load use cache UserAcatar");
                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                // Disk caching is off for this request, so the photo is read from its URI each
                // time a load starts.
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                com.bumptech.glide.Glide.with(MmsApp.getAppContext())
                        .load(photoUri)
                        .apply(options)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                Drawable drawable = resource;
                                // In circle style, the loaded image is turned into a bitmap and
                                // passed through BitmapUtil.convertBitmap before the ripple is
                                // added.
                                if (AppPrefs.isCircleStyle(MmsApp.getAppContext())) {
                                    Bitmap bitmap = BitmapUtil.convertBitmap(AppUtils.drawableToBitmap(drawable));
                                    drawable = new BitmapDrawable(MmsApp.getAppContext().getResources(), bitmap);
                                }
                                Drawable rippleDrawable = ColorStyles.createRipple(drawable, ContextCompat.getColor(MmsApp.getAppContext(), R.color.c6));
                                userAvatarView.setImageDrawable(rippleDrawable);
                                // Storing the result makes the next call take the cached branch
                                // instead of loading again.
                                userAvatarDrawable = rippleDrawable;
                            }
                        });
            } else {
                AppLog.logDefault(TAG, " use draft UserAcatar");
                this.userAvatarDrawable = this.getDefaultAvatar();
                userAvatarView.setImageDrawable(this.userAvatarDrawable);
            }
        }
    }

    /**
     * Rereads colours and flags only; existing drawable caches remain until resetSkinCache.
     */
    public void reload() {
        reloadColors();
    }

    /**
     * Clears only when the caller passes the same host object this instance holds, so a screen
     * tearing down does not wipe state built for another screen's host.
     */
    public void clearData(String themeId, SkinHost activity) {
        if (activity != this.resourceInfo) {
            AppLog.logDefault("msgDrawables", "don't clear data by deferent resourceinf");
        } else {
            clearCache(themeId);
        }
    }

    /**
     * Drops the cached bubble drawables and resets the bubble text colours to the bubble style's
     * values, discarding any per-theme text colour loaded from preferences. Other colours are
     * kept.
     */
    public void resetSkinCache() {
        this.incomingBubbleTextColor = this.bubbleStyle.recFontColor;
        this.outgoingBubbleTextColor = this.bubbleStyle.sendFontColor;
        this.sendBubbleDrawable = null;
        this.sendBubbleTintDrawable = null;
        this.customSendBubbleDrawable = null;
        this.customSendBubbleThemeDrawable = null;
        this.receiveBubbleDrawable = null;
        this.receiveBubbleTintDrawable = null;
        this.customReceiveBubbleDrawable = null;
        this.customReceiveBubbleThemeDrawable = null;
        this.sendBubbleBgDrawable = null;
        this.receiveBubbleBgDrawable = null;
        this.drawableCache = null;
    }

    /**
     * dateColor acts as a master switch for this getter and the three below: when it is 0, each
     * returns -1. Each also returns -1 when its own colour equals AppPrefs.colorWhite. For
     * example, dateColor 5 and titleColor 9 give 9.
     */
    public int getTitleColor() {
        int color = -1;
        if (dateColor == 0 || titleColor == AppPrefs.colorWhite) {
            color = -1;
        } else {
            color = titleColor;
        }
        return color;
    }

    public int getContactColor() {
        int color = -1;
        if (dateColor == 0 || contactColor == AppPrefs.colorWhite) {
            color = -1;
        } else {
            color = contactColor;
        }
        return color;
    }

    public int getTimeColor() {
        int color = -1;
        if (dateColor == 0 || timeColor == AppPrefs.colorWhite) {
            color = -1;
        } else {
            color = timeColor;
        }
        return color;
    }

    public int getDateColor() {
        int color = -1;
        if (dateColor == 0 || dateColor == AppPrefs.colorWhite) {
            color = -1;
        } else {
            color = dateColor;
        }
        return color;
    }

    /** Icons beside the text (lock) take the colour of the text they sit with: the list row's font colour. */
    public int getListInboxIconColor() {
        return incomingListFontColor;
    }

    /**
     * Outgoing counterpart of getListInboxIconColor, using the outgoing list font colour.
     */
    public int getListSendIconColor() {
        return outgoingListFontColor;
    }

    /** In a bubble: the bubble's text colour. */
    public int getBubbleInboxIconColor() {
        return incomingBubbleTextColor;
    }

    public int getBubbleSendIconColor() {
        return outgoingBubbleTextColor;
    }

    /**
     * When the stored colour is the colorDefaultBlack4 marker, the palette colour is returned
     * instead. It is seeded once from resource c4 if extractPaletteColor has not run, and later
     * palette results replace that seed.
     */
    public int getNameTextColor() {
        if (nameTextColor == AppPrefs.colorDefaultBlack4) {
            if (paletteTextColor == -1) {
                paletteTextColor = ContextCompat.getColor(MmsApp.getAppContext(), R.color.c4);
            }
            return paletteTextColor;
        }
        return nameTextColor;
    }

    /**
     * Returns the custom colour stored for groupIndex, or sendIndex when the map has no entry or a
     * null one. For example, with 2 mapped to 500, the arguments (2, 7) give 500 and (3, 7) give
     * 7.
     */
    public int getCustomColor(int groupIndex, int sendIndex) {
        int color = sendIndex;
        if (customColors.containsKey(groupIndex)) {
            Integer cusColor = customColors.get(groupIndex);
            if (cusColor == null) {
                color = sendIndex;
            } else {
                color = cusColor;
            }
        }
        return color;
    }

    public Drawable getDrawable(String resName) {
        return getDrawableByName(resName);
    }

    /**
     * Lazily creates one native-mode ThemeResources and reuses it for every night-mode lookup, so
     * drawables cached from it come from the same skin object.
     */
    public ThemeResources getBubbleSkin() {
        if (defaultBubbleSkin == null) {
            defaultBubbleSkin = new ThemeResources();
            defaultBubbleSkin.useNativeMode();
        }
        return defaultBubbleSkin;
    }

    /**
     * Picks the send bubble in three tiers. System night mode tints a copy of the native skin's
     * state 4/6 selector with the theme send colour. A default colour returns a copy of the plain
     * selector, tinted with the skin colour and wrapped in a ripple when isNightMode is true on a
     * non-bubble theme. A custom colour tints a copy of the state 5/6 selector with that colour.
     */
    public Drawable getButtonDrawable(int fontColor) {
        boolean isNightMode = isNightMode();
        if (NightModeManager.isNightModeActive()) {
            sendBubbleDrawable = getBubbleDrawable(4, 6, sendBubbleDrawable, getBubbleSkin());
            Drawable copiedDrawable = copyDrawable(sendBubbleDrawable);
            return ColorStyles.tintDrawable(copiedDrawable, ThemeColors.getSendBubbleBg(context));
        }

        // AppPrefs.isBubbleColorDefault decides whether fontColor counts as the default, and so
        // whether the plain or the tintable selector is used.
        if (AppPrefs.isBubbleColorDefault(fontColor)) {
            if (!isBubbleSkin && isNightMode) {
                sendBubbleTintDrawable = getBubbleDrawable(4, 6, sendBubbleTintDrawable, getBubbleSkin());
                int parmColor = ContextCompat.getColor(MmsApp.getAppContext(), R.color.c6);
                return ColorStyles.createRipple(tintWithSkin(sendBubbleTintDrawable, themeId), parmColor);
            }
            sendBubbleDrawable = getBubbleDrawable(4, 6, sendBubbleDrawable, getResourceInfo());
            return copyDrawable(sendBubbleDrawable);
        }

        AppLog.logDefault(TAG, "custom color,tint buttleDrawable :" + fontColor);
        // Non-bubble themes in night mode take the custom selector from the native skin; all other
        // cases take it from getResourceInfo.
        if (!isBubbleSkin && isNightMode) {
            customSendBubbleDrawable = getBubbleDrawable(5, 6, customSendBubbleDrawable, getBubbleSkin());
            return tintCopy(customSendBubbleDrawable, fontColor);
        }
        customSendBubbleThemeDrawable = getBubbleDrawable(5, 6, customSendBubbleThemeDrawable, getResourceInfo());
        return tintCopy(customSendBubbleThemeDrawable, fontColor);
    }


    /**
     * An available skin provider answers afresh on each call. Otherwise the first computed value
     * is cached. System night mode or an encrypted conversation gives false, and a custom
     * conversation skin gives whether it has a saved custom colour. Any other theme gives whether
     * a custom conversation colour exists.
     */
    public boolean isNightMode() {
        boolean isNightMode;

        if (this.skinProvider != null && this.skinProvider.isAvailable()) {
            isNightMode = this.skinProvider.isNightTheme(this.themeId);
        } else if (this.cachedIsNightMode != null) {
            isNightMode = this.cachedIsNightMode.booleanValue();
        } else {
            // Either system night mode or an encrypted conversation forces false here, so
            // getResourceInfo keeps the stored host in both cases.
            boolean isEncrypted = NightModeManager.isNightModeActive() || EncryptedCommunicationUtil.canOpenEncryptedCommunication(this.encryptedName);
            if (isEncrypted) {
                isNightMode = false;
                this.cachedIsNightMode = Boolean.FALSE;
            } else if (com.velrodex.sms.skin.ThemeSkinUtil.isCovCustomSkin(this.themeId)) {
                isNightMode = com.velrodex.sms.skin.ThemeSkinUtil.hasCustomSkinColorPref(this.themeId);
                this.cachedIsNightMode = isNightMode;
            } else {
                isNightMode = com.velrodex.sms.skin.ThemeSkinUtil.getInstance().hasCustomCovColor();
                this.cachedIsNightMode = isNightMode;
            }
        }

        return isNightMode;
    }


    /**
     * Mirrors getSendBubbleBg, using receive states 7 and 3 and the receive bubble resource.
     */
    public Drawable getReceiveBubbleBg() {
        Drawable drawable = null;
        if (bubbleStyle.styleType == 3) {
            receiveBubbleBgDrawable = getBubbleDrawable(7, 3, receiveBubbleBgDrawable, this.getResourceInfo());
            drawable = copyDrawable(receiveBubbleBgDrawable);
        } else if (isCustomBubbleEnabled && !NightModeManager.isNightModeActive()) {
            String drawableId = getContext().getResources().getString(R.string.dr_rec_bubble_bg);
            if (com.velrodex.sms.skin.ThemeSkinUtil.hasDrawableResource(getContext(), drawableId)) {
                drawable = resourceInfo.getCustomDrawable(R.string.dr_rec_bubble_bg);
            }
        }
        return drawable;
    }

    /**
     * Uses the same tiers as getButtonDrawable, with receive states 1/3 and 2/3. Here a default
     * colour in night mode gets no skin tint or ripple, only a copy of the native skin's selector.
     */
    public Drawable getReceiveBubble(int color) {
        boolean isNightMode = isNightMode();
        if (NightModeManager.isNightModeActive()) {
            receiveBubbleDrawable = getBubbleDrawable(1, 3, receiveBubbleDrawable, getBubbleSkin());
            Drawable copiedDrawable = copyDrawable(receiveBubbleDrawable);
            return ColorStyles.tintDrawable(copiedDrawable, ThemeColors.getInboxBubbleBgColor(context));
        }

        if (AppPrefs.isIncomingBubbleColor(color)) {
            if (!isBubbleSkin && isNightMode) {
                receiveBubbleTintDrawable = getBubbleDrawable(1, 3, receiveBubbleTintDrawable, getBubbleSkin());
                return copyDrawable(receiveBubbleTintDrawable);
            } else {
                receiveBubbleDrawable = getBubbleDrawable(1, 3, receiveBubbleDrawable, getResourceInfo());
                return copyDrawable(receiveBubbleDrawable);
            }

        } else {
            if (!isBubbleSkin && isNightMode) {
                customReceiveBubbleDrawable = getBubbleDrawable(2, 3, customReceiveBubbleDrawable, getBubbleSkin());
                return tintCopy(customReceiveBubbleDrawable, color);
            } else {
                customReceiveBubbleThemeDrawable = getBubbleDrawable(2, 3, customReceiveBubbleThemeDrawable, getResourceInfo());
                return tintCopy(customReceiveBubbleThemeDrawable, color);
            }
        }
    }


    /**
     * Resolves a group member's bubble colour when custom bubbles are on and system night mode is
     * off; otherwise it returns getReceiveBubble with the default colour. Results are cached per
     * colour and skin kind, so members sharing a colour share one drawable object.
     */
    public Drawable getGroupBubbleDrawable(int groupIndex, int defaultColor) {
        AppLog.logMessage(TAG, "getInBoxGroupBubbleStateListDrawable Index: " + groupIndex);
        int normalType;

        Drawable bubble;
        Integer cusColor = defaultColor;
        if (isCustomBubbleEnabled && !NightModeManager.isNightModeActive()) {
            // custom group color first, then the preset list, then the given color
            if (groupIndex >= 0) {
                cusColor = customColors.get(groupIndex);
            }
            if (cusColor == null && skinIndexList != null && skinIndexList.size() > groupIndex)
                cusColor = skinIndexList.get(groupIndex);
            if (cusColor == null)
                cusColor = defaultColor;

            // Key example: colour 200 on a bubble theme gives the key 200_bubble with selector
            // state 1. On other themes it gives 200_theme with state 2.
            String cacheKey = String.valueOf(cusColor);
            if (isBubbleSkin) {
                cacheKey = cacheKey + "_bubble";
                normalType = 1;
            } else {
                cacheKey = cacheKey + "_theme";
                normalType = 2;
            }
            // A cache hit returns the stored drawable itself, not a copy.
            if (drawableCache != null && drawableCache.containsKey(cacheKey)) {
                AppLog.logMessage(TAG, "getInBoxGroupBubbleStateListDrawable use cache :" + cacheKey);
                return drawableCache.get(cacheKey);
            }
            AppLog.logMessage(TAG, "getInBoxGroupBubbleStateListDrawable to create dr :" + cacheKey + " normalType: " + normalType);

            // Passing null builds a fresh selector for each new colour, so cached entries never
            // share a base drawable with the receive-bubble fields.
            bubble = tintCopy(getBubbleDrawable(normalType, 3, null, getResourceInfo()), cusColor);
            if (drawableCache == null) {
                drawableCache = new HashMap<>();
            }
            drawableCache.put(cacheKey, bubble);
            return bubble;
        }
        return getReceiveBubble(defaultColor);
    }

    /**
     * Applies the same fallback as getNameTextColor, keyed on the colorDefaultBlack5 marker.
     * loadBubbleSettings passes that marker as the default, so an unset preference yields the
     * palette colour.
     */
    public int getContentTextColor() {
        if (contentTextColor == AppPrefs.colorDefaultBlack5) {
            if (paletteTextColor == -1) {
                paletteTextColor = ContextCompat.getColor(MmsApp.getAppContext(), R.color.c4);
            }
            return paletteTextColor;
        }
        return contentTextColor;
    }

    /**
     * Builds the base avatar once. It is a bitmap from BitmapLoader, converted for circle style,
     * or the skin's service-user drawable when the bitmap is missing or recycled. Each call wraps
     * that cached base in a new ripple.
     */
    public Drawable getDefaultAvatar() {
        if (defaultAvatarDrawable == null) {
            Bitmap bitmap = BitmapLoader.loadBitmap(AppPrefs.appVersionTag, 3);
            if (AppPrefs.isCircleStyle(MmsApp.getAppContext())) {
                if (bitmap == null || bitmap.isRecycled()) {
                    defaultAvatarDrawable = getDrawableById(R.string.dr_ic_service_user);
                } else {
                    Bitmap bmp = BitmapUtil.convertBitmap(bitmap);
                    // The source bitmap is recycled after conversion, and only the converted copy
                    // is kept.
                    bitmap.recycle();
                    defaultAvatarDrawable = new BitmapDrawable(MmsApp.getAppContext().getResources(), bmp);
                }
            } else if (bitmap == null || bitmap.isRecycled()) {
                defaultAvatarDrawable = getDrawableById(R.string.dr_ic_service_user);
            } else {
                defaultAvatarDrawable = new BitmapDrawable(MmsApp.getAppContext().getResources(), bitmap);
            }
        }
        return ColorStyles.createRipple(defaultAvatarDrawable, ContextCompat.getColor(MmsApp.getAppContext(), R.color.c6));
    }

    /**
     * These four lookups go through getResourceInfo, so they switch to the native skin whenever
     * isNightMode is true.
     */
    public int getColorById(int colorId) {
        return getResourceInfo().getColorEx(colorId);
    }

    public int getColorByName(String colorName) {
        return getResourceInfo().getColorEx(colorName);
    }

    public Drawable getDrawableById(int drawableId) {
        return getResourceInfo().getCustomDrawable(drawableId);
    }

    public Drawable getDrawableByName(String drawableName) {
        return getResourceInfo().getCustomDrawable(drawableName);
    }

    /**
     * When set and available, this provider overrides isNightMode, getSkinColor and the
     * bubble-theme decision in loadBubbleSettings. isAvailable is checked on every use, so the
     * provider can drop out without being unset.
     */
    public interface SkinProvider {
        int getThemeColor(String themeId);

        boolean isAvailable();

        boolean isBubbleTheme(String themeId);

        boolean isNightTheme(String themeId);
    }

    /**
     * Called from the asynchronous palette path of extractPaletteColor once a dark muted swatch
     * has set paletteTextColor.
     */
    public interface PaletteListener {
        void onPaletteReady();
    }

}
