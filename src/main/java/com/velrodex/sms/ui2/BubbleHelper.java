/*
 * Turns a bubble style setting into colours and drawables for message bubbles.
 * installBubblePackage unzips a bubble package into the app's bubble directory and records which
 * style key uses it. loadBubbleStyle reads the chosen bubble type from preferences, or "withskin"
 * in night mode, and has BubbleManager parse it into a BubbleStyle. The BubbleStyle holds text,
 * link and gradient colours and then serves each bubble drawable by its styleType: 1 takes it from
 * the current skin, 2 from resource ids, and 3 from .9.png files on disk. Under a right-to-left
 * locale, most lookups return a mirrored drawable.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.privacy.DrawableUtils;
import com.velrodex.sms.privacy.MirrorDrawableUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.common2.CommonUtils;

import java.util.Locale;

/**
 * Static helpers with no state of their own. Everything they need comes from the context, the
 * SkinHost, AppPrefs and the singletons they call.
 */
public class BubbleHelper {
    /**
     * Bubble part codes 1 to 6 are the keys for getBubbleFilePath, getCustomBubblePath,
     * getPartResId and getPartImageName. Any other code gets "" or 0 from those lookups.
     */
    public static final int TYPE_SEND_NORMAL = 1;
    public static final int TYPE_SEND_DEFAULT = 2;
    public static final int TYPE_SEND_SELECTED = 3;
    public static final int TYPE_REC_NORMAL = 4;
    public static final int TYPE_REC_DEFAULT = 5;
    public static final int TYPE_REC_SELECTED = 6;

    /**
     * GRAVITY_SEND and GRAVITY_REC share the int space with part codes 1 to 6 and with the
     * pop-dialog codes 9 to 18 handled in getPopDialogDrawable.
     */
    public static final int GRAVITY_SEND = 7;
    public static final int GRAVITY_REC = 8;

    public static final int STATE_NORMAL = 1;
    public static final int STATE_DEFAULT = 2;
    public static final int STATE_SELECTED = 3;

    /**
     * BubbleStyle compares these with its bubbleStyle string while ignoring case. Only STYLE_GRAD
     * makes the skin gradient colours load or isGradient return true.
     */
    public static final String STYLE_NORMAL = "normal";
    public static final String STYLE_GRAD = "grad";
    public static final String STYLE_REVERSED = "reversed";

    /**
     * Returns true only if both the unzip and the preference write finish without throwing. Any
     * exception is printed and reported as false.
     */
    public static boolean installBubblePackage(String packageName, String styleKey) {
        Context context = MmsApp.getAppContext();
        // For packageName "p1" the source is "<cached device id>/velrodex/.cbt_pkgs/p1".
        String sk = CommonUtils.getCachedDeviceId() + "/velrodex/.cbt_pkgs/";
        CommonUtils.ensureParentDirectory(AppPaths.getCbtsDir(context));
        try {
            // The preference is written after the unzip, so a failed extraction never records a
            // mapping from styleKey to packageName.
            ZipUtil.unzip(sk + packageName, AppPaths.getCbtsDir(context));
            AppPrefs.saveColorfulBubbleKey(context, styleKey, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the style for one package with isPdu false. A context that is a SkinHost supplies the
     * skin, and any other context gets a ThemeResources in native mode.
     */
    public static BubbleStyle createBubbleStyle(Context context, String stylePkg) {
        return loadBubbleStyle(context, stylePkg, orDefaultSkinHost(context, null), false);
    }

    /**
     * The chosen bubble type is looked up first for stylePkg, then with a null package as the
     * general setting. Night mode skips both lookups and always uses "withskin".
     */
    public static BubbleStyle loadBubbleStyle(Context context, String stylePkg, SkinHost skinHost, boolean isPdu) {
        boolean isBubbleExist = false;
        String bubbleType;
        if (NightModeManager.isNightModeActive()) {
            bubbleType = "withskin";
        } else {
            // The lookup is keyed by both the package and the skin name that skinHost reports for
            // the theme page, so one package can have a different bubble under each skin.
            bubbleType = AppPrefs.getColorfulBubbleTypeValue(context, stylePkg, skinHost.getThemePageSkinName());
            // An empty per-package value means this package has no bubble of its own. The second
            // lookup with a null package then gives the fallback, and isBubbleExist stays false.
            if (TextUtils.isEmpty(bubbleType)) {
                bubbleType = AppPrefs.getColorfulBubbleTypeValue(context, null, skinHost.getThemePageSkinName());
            } else {
                isBubbleExist = true;
            }
        }
        // BubbleManager turns the type string into a BubbleInfo. The constructor then branches on
        // its sid: 0 gives a skin-driven style and any other value gives a file-driven one.
        BubbleStyle bs = new BubbleStyle(skinHost, BubbleManager.getInstance().parseBubble(bubbleType), isPdu);
        // skinPkg is set only when the package had its own preference. Otherwise it stays null,
        // and that is what getCustomBubblePath later passes to getCovSkinName.
        if (isBubbleExist) {
            bs.setSkinPkg(stylePkg);
        }
        return bs;
    }

    private static BubbleStyle parseServerBubbleStyle(Context context, String serverBubbleInfo) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        BubbleManager.BubbleInfo bubbleInfo = gson.fromJson(serverBubbleInfo, new TypeToken<BubbleManager.BubbleInfo>() {
        }.getType());
        BubbleStyle bs = new BubbleStyle();
        bs.styleKey = bubbleInfo.getSid() + "";
        bs.bubbleStyle = bubbleInfo.getBubbleStyle();
        bs.styleType = 3;
        bs.headGravity = bubbleInfo.getHeadGravity();

        String clr = bubbleInfo.getSendFontColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.sendFontColor = Color.parseColor(clr);
        }

        clr = bubbleInfo.getRecFontColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.recFontColor = Color.parseColor(clr);
        }

        clr = bubbleInfo.getSendBackgroundStartColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.sendBgStartColor = Color.parseColor(clr);
        }

        clr = bubbleInfo.getSendBackgroundEndColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.sendBgEndColor = Color.parseColor(clr);
        }

        clr = bubbleInfo.getRecBackgroundStartColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.recBgStartColor = Color.parseColor(clr);
        }

        clr = bubbleInfo.getRecBackgroundEndColor();
        if (!TextUtils.isEmpty(clr)) {
            bs.recBgEndColor = Color.parseColor(clr);
        }

        return bs;
    }


    /**
     * Keeps a supplied host unchanged. Without one it uses the context itself when that context is
     * a SkinHost, or else a new ThemeResources switched to native mode.
     */
    private static SkinHost orDefaultSkinHost(Context context, SkinHost skinHost) {
        if (skinHost == null) {
            if (context instanceof SkinHost) {
                skinHost = (SkinHost) context;
            } else {
                ThemeResources themeResources = new ThemeResources();
                skinHost = themeResources;
                themeResources.useNativeMode();
            }
        }
        return skinHost;
    }

    private static BubbleStyle defaultBubbleStyle(Context context, SkinHost skinHost, boolean isPdu) {
        skinHost = orDefaultSkinHost(context, skinHost);
        BubbleStyle bs = new BubbleStyle();
        bs.styleKey = "fromskin";
        bs.styleType = 1;
        bs.bubbleStyle = AppUtils.getLocalizedString2("conversation_bubble_style");
        bs.headGravity = skinHost.getStringEx("conversation_head_gravity", isPdu);
        bs.recFontColor = skinHost.getColorEx(ResourceIds.StringRes.col_conversation_incoming_text_color);
        bs.sendFontColor = skinHost.getColorEx(ResourceIds.StringRes.col_conversation_outgoing_text_color);
        if (!BubbleHelper.STYLE_NORMAL.equalsIgnoreCase(bs.bubbleStyle)) {
            if (BubbleHelper.STYLE_GRAD.equalsIgnoreCase(bs.bubbleStyle)) {
                bs.recBgStartColor = skinHost.getColorEx("conversation_incoming_bubble_grad_start_color");
                bs.recBgEndColor = skinHost.getColorEx("conversation_incoming_bubble_grad_end_color");
                bs.sendBgStartColor = skinHost.getColorEx("conversation_outgoing_bubble_grad_start_color");
                bs.sendBgEndColor = skinHost.getColorEx("conversation_outgoing_bubble_grad_end_color");
            }
        }
        return bs;
    }


    /**
     * Holds the resolved look of a bubble. styleType picks the drawable source in
     * getBubbleDrawable: 1 is the skin, 2 is the resource id fields, 3 is files under
     * BubbleManager.BUBBLE_DIR named by styleKey.
     */
    public static class BubbleStyle {

        public int sendNormalResId;
        public int sendDefaultResId;
        public int sendSelectedResId;

        public int recNormalResId;
        public int recDefaultResId;
        public int recSelectedResId;

        /**
         * styleKey is "fromskin" for skin styles and the decimal sid for server styles. In
         * getBubbleFilePath it names the directory, so sid 42 reads files from BUBBLE_DIR + "42/".
         */
        public String styleKey;
        public String bubbleStyle;
        public String headGravity;
        public int styleType;
        /**
         * Colours are packed ARGB ints. A colour the constructor never sets keeps Java's default
         * of 0.
         */
        public int sendFontColor;
        public int recFontColor;
        public int recLinkColor;
        public int sendLinkColor;

        /**
         * Gradient endpoints. The skin branch fills them only for the "grad" style, and the server
         * branch fills each one only if BubbleInfo gives a non-empty string.
         */
        public int recBgStartColor;
        public int recBgEndColor;
        public int sendBgStartColor;
        public int sendBgEndColor;

        private boolean rtl;

        /**
         * The package whose skin-specific bubble images are used. It is set only through
         * setSkinPkg.
         */
        public String skinPkg;

        /**
         * Leaves styleType at 0, which no case in getBubbleDrawable handles, so that method
         * returns null until a caller assigns the fields.
         */
        public BubbleStyle() {
        }

        /**
         * Sid 0 takes colours and style from the skin, and any other sid takes them from the
         * parsed BubbleInfo. isPdu is passed only to the skin lookup of the head gravity.
         */
        public BubbleStyle(SkinHost skinHost, BubbleManager.BubbleInfo bubbleInfo, boolean isPdu) {
            rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            if (bubbleInfo.getSid() == 0) {
                int recFontColor;
                int sendFontColor;
                // Night mode skips the skin and uses two fixed app colour resources for incoming
                // and outgoing text.
                if (NightModeManager.isNightModeActive()) {
                    recFontColor = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5);
                    sendFontColor = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.black);
                } else {
                    recFontColor = skinHost.getColorEx(ResourceIds.StringRes.col_conversation_incoming_text_color);
                    sendFontColor = skinHost.getColorEx(ResourceIds.StringRes.col_conversation_outgoing_text_color);
                }
                this.styleKey = "fromskin";
                this.styleType = 1;
                this.bubbleStyle = AppUtils.getLocalizedString2("conversation_bubble_style");
                this.headGravity = skinHost.getStringEx("conversation_head_gravity", isPdu);
                this.recFontColor = recFontColor;
                this.sendFontColor = sendFontColor;

                // Skin-driven styles always get this fixed opaque link colour for both directions,
                // because the skin supplies none.
                this.recLinkColor = 0xFF2848FF;
                this.sendLinkColor = 0xFF2848FF;

                // Any style other than "grad", including "normal", leaves all four background
                // colours at 0.
                if (!BubbleHelper.STYLE_NORMAL.equalsIgnoreCase(this.bubbleStyle)) {
                    if (BubbleHelper.STYLE_GRAD.equalsIgnoreCase(this.bubbleStyle)) {
                        this.recBgStartColor = skinHost.getColorEx("conversation_incoming_bubble_grad_start_color");
                        this.recBgEndColor = skinHost.getColorEx("conversation_incoming_bubble_grad_end_color");
                        this.sendBgStartColor = skinHost.getColorEx("conversation_outgoing_bubble_grad_start_color");
                        this.sendBgEndColor = skinHost.getColorEx("conversation_outgoing_bubble_grad_end_color");
                    }
                }

            } else {
                // styleType 3 makes getBubbleDrawable read .9.png files from the directory named
                // by this styleKey.
                this.styleKey = bubbleInfo.getSid() + "";
                this.bubbleStyle = bubbleInfo.getBubbleStyle();
                this.styleType = 3;
                this.headGravity = bubbleInfo.getHeadGravity();

                // Each colour string is parsed only when non-empty, and an empty one leaves the
                // field at 0. Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse, and nothing here catches it.
                String clr = bubbleInfo.getSendFontColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.sendFontColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getRecFontColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.recFontColor = Color.parseColor(clr);
                }

                // Only this server branch sets link colours from the data; the skin branch uses
                // the fixed value.
                clr = bubbleInfo.getSendLinkFontColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.sendLinkColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getRecLinkFontColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.recLinkColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getSendBackgroundStartColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.sendBgStartColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getSendBackgroundEndColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.sendBgEndColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getRecBackgroundStartColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.recBgStartColor = Color.parseColor(clr);
                }

                clr = bubbleInfo.getRecBackgroundEndColor();
                if (!TextUtils.isEmpty(clr)) {
                    this.recBgEndColor = Color.parseColor(clr);
                }
            }
        }

        /**
         * The locale is checked on every call, so a direction change takes effect on the next
         * lookup. A right-to-left locale gets MirrorDrawableUtils' mirrored drawable by name
         * instead of the skin's drawable.
         */
        private Drawable resolveDrawable(SkinHost skinHost, String resName) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = MirrorDrawableUtils.getMirroredByName(resName);
            } else {
                drawable = skinHost.getCustomDrawable(resName);
            }
            return drawable;
        }

        /**
         * Used for styleType 2. A left-to-right locale loads the resource id from the app context,
         * and a right-to-left one asks MirrorDrawableUtils for a mirrored copy of the same id.
         */
        private Drawable getSystemDrawable(int id) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = MirrorDrawableUtils.getMirroredById(id);
            } else {
                drawable = MmsApp.getAppContext().getResources().getDrawable(id);
            }
            return drawable;
        }

        private Drawable loadDrawableByName(String resName) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = MirrorDrawableUtils.getMirroredByName(resName);
            } else {
                drawable = AppUtils.getSkinDrawable(resName);
            }
            return drawable;
        }

        /**
         * Under a right-to-left locale, fetches the theme-page bitmap for the name from
         * ThemeSkinUtil and mirrors it. Otherwise returns the skin host's drawable of that name
         * unchanged.
         */
        private Drawable resolveSkinDrawable(SkinHost skinHost, String defaultResName) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = MirrorDrawableUtils.getMirroredFromBitmap(ThemeSkinUtil.getInstance().getThemePageBitmap(skinHost,defaultResName));
            } else {
                drawable = skinHost.getCustomDrawable(defaultResName);
            }
            return drawable;
        }

        private Drawable loadFallbackDrawable(String resName) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = AppUtils.getSkinDrawable(resName);
            } else {
                drawable = MirrorDrawableUtils.getMirroredByName(resName);
            }
            return drawable;
        }

        private Drawable loadSkinDrawable(SkinHost skinHost, String defaultResName) {
            Drawable drawable;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                drawable = skinHost.getCustomDrawable(defaultResName);
            } else {
                drawable = MirrorDrawableUtils.getMirroredFromBitmap(ThemeSkinUtil.getInstance().getThemePageBitmap(skinHost, defaultResName));
            }
            return drawable;
        }

        /**
         * The result can be null: for styleType 3 when the file fails to load, and for an
         * unhandled styleType.
         */
        public Drawable getBubbleDrawable(int bubbleType, SkinHost skinHost) {
            Drawable drawable = null;
            switch (styleType) {
                case 2:
                    drawable = getSystemDrawable(getPartResId(bubbleType));
                    break;
                case 1:
                    String covSkinName = skinHost.getThemePageSkinName();
                    // The skin's own bubble images are tried only when the theme-page skin is a
                    // custom skin that also maps a colourful bubble type. Every other skin goes
                    // straight to the pop-dialog drawables.
                    if (ThemeSkinUtil.getInstance().isCustomSkinKey(covSkinName)) {
                        if (ThemeSkinUtil.getInstance().hasSkinMappedValue(covSkinName, "pref_colorful_bubble_type")) {
                            try {
                                // The file path comes from getCustomBubblePath, so only part codes
                                // 1 to 6 give a non-empty path.
                                drawable = DrawableUtils.loadFromFile(MmsApp.getAppContext(), getCustomBubblePath(bubbleType));
                            } catch (Exception e) {
                                e.printStackTrace();
                                drawable = getPopDialogDrawable(bubbleType, skinHost);
                            }
                            break;
                        } 
                    } 
                    drawable = (getPopDialogDrawable(bubbleType, skinHost));
                    break;
                case 3:
                    // Unlike styleType 1, a failed file load here has no fallback and the method
                    // returns null.
                    try {
                        drawable = DrawableUtils.loadFromFile(MmsApp.getAppContext(), getBubbleFilePath(bubbleType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return drawable;
        }

        /**
         * Maps each code to a skin image name. Codes 7 and 8 prefer the skin's own
         * "pop_dialog_normal" or "pop_dialog_selected" when the skin has one, and otherwise use
         * the matching "default" image mirrored as needed.
         */
        public Drawable getPopDialogDrawable(int bubbleType, SkinHost skinHost) {
            Drawable drawable = null;
            AppPrefs.getSkinType(MmsApp.getAppContext());
            switch (bubbleType) {
                case GRAVITY_SEND:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_normal")) {
                        drawable = skinHost.getCustomDrawable("pop_dialog_normal");
                    } else {
                        drawable = resolveSkinDrawable(skinHost, "pop_dialog_default_normal");
                    }
                    break;
                case GRAVITY_REC:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_selected")) {
                        drawable = skinHost.getCustomDrawable("pop_dialog_selected");
                    } else {
                        drawable = resolveSkinDrawable(skinHost, "pop_dialog_default_selected");
                    }
                    break;
                // Codes 9, 10, 13 and 14 have no presence check and go straight to
                // resolveSkinDrawable with a fixed name.
                case 9:
                    drawable = resolveSkinDrawable(skinHost, "pop_dialog_normal_yj");
                    break;
                case 10:
                    drawable = resolveSkinDrawable(skinHost, "pop_dialog_selected_yj");
                    break;
                // Codes 11 and 12 make the same presence check as 7 and 8 but fetch the image
                // through loadSkinDrawable.
                case 11:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_normal")) {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_normal");
                    } else {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_default_normal");
                    }
                    break;
                case 12:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_selected")) {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_selected");
                    } else {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_default_selected");
                    }
                    break;
                case 13:
                    drawable = resolveSkinDrawable(skinHost, "pop_dialog_s_normal_yj");
                    break;
                case 14:
                    drawable = resolveSkinDrawable(skinHost,"pop_dialog_s_selected_yj");
                    break;
                // Codes 15 to 18 use the "default" image only if the skin has it. Otherwise they
                // call getBubbleDrawable, so with styleType 1 on a non-custom skin, 15 comes back
                // here as code 7.
                case 15:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_default_normal")) {
                        drawable = resolveSkinDrawable(skinHost, "pop_dialog_default_normal");
                    } else {
                        drawable = getBubbleDrawable(GRAVITY_SEND, skinHost);
                    }
                    break;
                case 16:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_default_selected")) {
                        drawable = resolveSkinDrawable(skinHost, "pop_dialog_default_selected");
                    } else {
                        drawable = getBubbleDrawable(GRAVITY_REC, skinHost);
                    }
                    break;
                case 17:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_default_normal")) {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_default_normal");
                    } else {
                        drawable = getBubbleDrawable(11, skinHost);
                    }
                    break;
                case 18:
                    if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinHost.getThemePageSkinName(), "pop_dialog_default_selected")) {
                        drawable = loadSkinDrawable(skinHost, "pop_dialog_default_selected");
                    } else {
                        drawable = getBubbleDrawable(12, skinHost);
                    }
                    break;
                // Part codes 1 to 6 land here and are looked up by the names from
                // getPartImageName. Any other code looks up "".
                default:
                    drawable = resolveDrawable(skinHost, getPartImageName(bubbleType));
                    break;
            }
            return drawable;
        }

        /**
         * The directory depends on skinPkg through getCovSkinName, so skinPkg must be set before
         * calling for the package's own skin to be used. Part codes outside 1 to 6 return "".
         */
        public String getCustomBubblePath(int bubbleType) {
            String bubblePath = "";
            String covSkinName = ThemeSkinUtil.getInstance().getCovSkinName(getSkinPkg());
            String dir = ThemeSkinUtil.getBubbleDir(covSkinName) + "/";
            Log.d("ColorfulBubbleHelper","getPkgBubbleFilePath is customskin bubble path: "+dir);
            switch (bubbleType) {
                case TYPE_SEND_NORMAL:
                    bubblePath = dir + "sendNormal.9.png";
                    break;
                case TYPE_SEND_DEFAULT:
                    bubblePath = dir + "sendDefault.9.png";
                    break;
                case TYPE_SEND_SELECTED:
                    bubblePath = dir + "sendSelected.9.png";
                    break;
                case TYPE_REC_NORMAL:
                    bubblePath = dir + "recNormal.9.png";
                    break;
                case TYPE_REC_DEFAULT:
                    bubblePath = dir + "recDefault.9.png";
                    break;
                case TYPE_REC_SELECTED:
                    bubblePath = dir + "recSelected.9.png";
                    break;
            }
            return bubblePath;
        }

        /**
         * The files sit in BubbleManager.BUBBLE_DIR under a folder named by styleKey. Codes 1 to 8
         * map to a file and any other code returns "".
         */
        public String getBubbleFilePath(int bubbleType) {
            String bubblePath = "";
            String dir = BubbleManager.BUBBLE_DIR + styleKey + "/";
            switch (bubbleType) {
                case TYPE_SEND_NORMAL:
                    bubblePath = dir + "sendNormal.9.png";
                    break;
                case TYPE_SEND_DEFAULT:
                    bubblePath = dir + "sendDefault.9.png";
                    break;
                case TYPE_SEND_SELECTED:
                    bubblePath = dir + "sendSelected.9.png";
                    break;
                case TYPE_REC_NORMAL:
                    bubblePath = dir + "recNormal.9.png";
                    break;
                case TYPE_REC_DEFAULT:
                    bubblePath = dir + "recDefault.9.png";
                    break;
                case TYPE_REC_SELECTED:
                    bubblePath = dir + "recSelected.9.png";
                    break;
                case GRAVITY_SEND:
                    bubblePath = dir + "rec_bg.9.png";
                    break;
                case GRAVITY_REC:
                    bubblePath = dir + "send_bg.9.png";
                    break;
            }
            return bubblePath;
        }

        /**
         * Returns the resource id field for part codes 1 to 6, and 0 for any other code.
         */
        public int getPartResId(int bubbleType) {
            int resId = 0;
            switch (bubbleType) {
                case TYPE_SEND_NORMAL:
                    resId = this.sendNormalResId;
                    break;
                case TYPE_SEND_DEFAULT:
                    resId = this.sendDefaultResId;
                    break;
                case TYPE_SEND_SELECTED:
                    resId = this.sendSelectedResId;
                    break;
                case TYPE_REC_NORMAL:
                    resId = this.recNormalResId;
                    break;
                case TYPE_REC_DEFAULT:
                    resId = this.recDefaultResId;
                    break;
                case TYPE_REC_SELECTED:
                    resId = this.recSelectedResId;
                    break;
            }
            return resId;
        }


        public String getSkinPkg() {
            return skinPkg;
        }

        /**
         * Maps part codes 1 to 6 to skin image names and returns "" for any other code. The
         * default case of getPopDialogDrawable then looks these names up.
         */
        public String getPartImageName(int bubbleType) {
            String resName = "";
            switch (bubbleType) {
                case TYPE_SEND_NORMAL:
                    resName = "bubble_come";
                    break;
                case TYPE_SEND_DEFAULT:
                    resName = "bubble_come_default";
                    break;
                case TYPE_SEND_SELECTED:
                    resName = "bubble_come_pressed";
                    break;
                case TYPE_REC_NORMAL:
                    resName = "bubble_go";
                    break;
                case TYPE_REC_DEFAULT:
                    resName = "bubble_go_default";
                    break;
                case TYPE_REC_SELECTED:
                    resName = "bubble_go_pressed";
                    break;
            }
            return resName;
        }

        /**
         * Compares with STYLE_GRAD while ignoring case, so "GRAD" and "Grad" also count, and a
         * null bubbleStyle gives false.
         */
        public boolean isGradient() {
            return BubbleHelper.STYLE_GRAD.equalsIgnoreCase(bubbleStyle);
        }

        /**
         * Only loadBubbleStyle calls this among the shown code, after a package-specific
         * preference was found.
         */
        public void setSkinPkg(String skinPkg) {
            this.skinPkg = skinPkg;
        }
    }

}
