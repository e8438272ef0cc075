/*
 * Supplies the app's theme colors, drawables and tint lists, both as a SkinTheme instance and
 * through static lookups used by screens. Most static getters read one theme attribute from the
 * given Context through getAttrColor, falling back to a resource color or to a skin color from a
 * SkinHost. Many take supportMaterialDire; when it is false they skip the attribute and use skin
 * colors, with AppPrefs overrides when the host is a ScreenLockActivity. Instance methods build on
 * a stored base color and switch to night colors when NightModeManager reports night mode or a
 * night skin context. Tint lists pair these colors by index with state tables from AppUtils and
 * DrawableHelper.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class ThemeColors implements SkinTheme {

    /**
     * Base color, set by a constructor or setColor; getBaseColor overwrites it with the night
     * color whenever it runs in night mode.
     */
    private int color;
    /**
     * Starts true and is only read back through isEnabled.
     */
    private boolean enabled= true;
    /**
     * True only when a SkinActivity context was given and its list-page skin is a dark style; the
     * switch-thumb and disabled tints treat it like night mode.
     */
    boolean customTheme=false;

    /**
     * Null for the no-arg and int constructors; every night check passes it to isNightSkinContext.
     */
    private Context context;
    public ThemeColors() {

        String pageSkinName= ThemeSkinUtil.getInstance().getListPageSkinName();
        // The string is handed to the skin lookup below as the color name to resolve.
        String colorname=MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.col_col_primary);
        if(context instanceof SkinActivity) {
            customTheme=ThemeSkinUtil.getInstance().isDarkStyle(pageSkinName);
        }
        // Asks the skin for its dark variant when night mode is active or customTheme is set, and
        // keeps the result as the base color.
        setColor(ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(MmsApp.getAppContext(),pageSkinName,colorname,NightModeManager.isNightModeActive()||customTheme));
    }

    public ThemeColors( int color) {
        // Context stays null for this instance, and that null is what the night checks pass to
        // isNightSkinContext.
        setColor(color);
    }

    public ThemeColors( Context context) {
        // No color is set here, so the base color stays 0 until setColor is called.
        this.context=context;
        if(context instanceof SkinActivity) {
            customTheme=ThemeSkinUtil.getInstance().isDarkStyle(ThemeSkinUtil.getInstance().getListPageSkinName());
        }
    }

    @Override
    public int getDisabledColor() {
        return Color.LTGRAY;
    }

    @Override
    public int getHintColor() {
        return Color.DKGRAY;
    }

    @Override
    public int getHighlightColor(Context context) {
       // Night mode or a night skin context gives the main_naight_color attribute read from the
       // given context; otherwise the base color.
       if(NightModeManager.isNightModeActive() ||NightModeManager.isNightSkinContext(context)){
           return getMainNightColor(context);
       }
        return getBaseColor();
    }

    public static int getInboxBubbleBgColor(Context context) {
        // The bubble getters take their default from the application's resources rather than the
        // given context's, then let the theme attribute override it.
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5);
        return getAttrColor(context,ResourceIds.AttrRes.inboxBubbleBg,defaultColor);
    }


    public static int getInboxBubbleTextColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c3);
        return getAttrColor(context,ResourceIds.AttrRes.inboxBubbleTextColor,defaultColor);
    }

    public static int getInboxBubbleUrlColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c3);
        return getAttrColor(context,ResourceIds.AttrRes.inboxBubbleUrlColor,defaultColor);
    }

    public static int getSendBubbleBg(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5);
        return getAttrColor(context,ResourceIds.AttrRes.sendBubbleBg,defaultColor);
    }

    public static int getSendBubbleTextColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c3);
        return getAttrColor(context,ResourceIds.AttrRes.sendBubbleTextColor,defaultColor);
    }

    public static int getSendBubbleUrlColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c3);
        return getAttrColor(context,ResourceIds.AttrRes.sendBubbleUrlColor,defaultColor);
    }

    public static int getSendButtonIconColor(Context context) {
        // From here on several defaults are resolved through the given context's resources instead
        // of the application's.
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.c5);
        return getAttrColor(context,ResourceIds.AttrRes.send_button_icon_Color,defaultColor);
    }

    public static int getSendButtonColor(Context context) {
        // Falls back to the transparent resource when the theme lacks send_button_Color.
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.transparent);
        return getAttrColor(context,ResourceIds.AttrRes.send_button_Color,defaultColor);
    }
    public static int getSuperTabMenuNormalColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.c4);
        return getAttrColor(context,ResourceIds.AttrRes.super_tab_menu_normal_Color,defaultColor);
    }

    public static int getMenuCircleSelectColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.c4);
        return getAttrColor(context,ResourceIds.AttrRes.menu_circleIndicator_select_Color,defaultColor);
    }
    public static int getMenuCircleUnselectColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.c4);
        return getAttrColor(context,ResourceIds.AttrRes.menu_circleIndicator_unselect_Color,defaultColor);
    }


    public static int getEditBgColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.transparent);
        return getAttrColor(context,ResourceIds.AttrRes.edit_bg_Color,defaultColor);
    }
    public static int getEditCursorColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.transparent);
        return getAttrColor(context,ResourceIds.AttrRes.edit_cursor_Color,defaultColor);
    }

    public static int getEditHitColor(Context context) {
        // Falls back to the conversation-list subject text color when the theme defines no
        // edit_hit_Color.
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.conversation_list_subject_text_color);
        return getAttrColor(context,ResourceIds.AttrRes.edit_hit_Color,defaultColor);
    }

    public static int getTextColor(Context context) {
        int defaultColor= context.getResources().getColor(ResourceIds.ColorRes.conversation_list_subject_text_color);
        return getAttrColor(context,ResourceIds.AttrRes.TextColor,defaultColor);
    }

    public static int getIconBaseColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5);
        return getAttrColor(context,ResourceIds.AttrRes.icon_base_Color,defaultColor);
    }

    public static int getEmojiMenuIconColor(Context context) {
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5);
        return getAttrColor(context,ResourceIds.AttrRes.emoji_menu_icon_Color,defaultColor);
    }

    public static int getMenuTitleColor(Context context,boolean supportMaterialDire) {
        // With supportMaterialDire false the theme attribute is ignored and c3 is always returned.
        int defaultColor= MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c3);
        if(!supportMaterialDire){
            return defaultColor;
        }
        return getAttrColor(context,ResourceIds.AttrRes.menuTitleColor,defaultColor);
    }

    public static int getPreferenceCategoryTitleColor(Context context) {
        // Default is the skin's primary color, so a theme without the attribute still shows the
        // skin's main color.
        int defaultColor= AppUtils.getSkinColor(ResourceIds.StringRes.col_col_primary,true);
        return getAttrColor(context,ResourceIds.AttrRes.preference_category_title_color,defaultColor);
    }

    public static int getPreferenceSubTitleColor(Context context) {
        // Default 0 is fully transparent black, so a theme lacking this attribute gives an
        // invisible color.
        return getAttrColor(context,ResourceIds.AttrRes.preference_sub_title_color,0);
    }

    public static int getPreferenceTitleColor(Context context) {
        return getAttrColor(context,ResourceIds.AttrRes.preference_title_color,0);
    }

    public static int getContactTextColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Non-material path: the skin's contact text color, replaced on the lock screen by the
        // stored preference, which receives the skin color as its fallback.
        if(!supportMaterialDire) {
            int a= skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_contact_text_color);
            if (skinHost instanceof ScreenLockActivity){
                a= AppPrefs.getLockContactTextColor(context,a);
            }
            return a;
        }
       // Material path reads TextColor directly with a black fallback, not a skin color.
       int attrId[]=new int[]{ResourceIds.AttrRes.TextColor};
       TypedArray array=  context.obtainStyledAttributes(attrId);
        int color= array.getColor(0,Color.BLACK);
        // recycle hands the TypedArray back to the framework and must come after the read.
        array.recycle();
        return color;
    }

    public static int getDateTextColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Skin date color is resolved first so both paths can use it, as the result or as the
        // attribute fallback.
        int a= skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_date_text_color);
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                a= AppPrefs.getLockDateTextColor(context,a);
            }
            return a;
        }
        return getAttrColor(context,ResourceIds.AttrRes.subTextColor,a);

    }

    public static int getDividerColor(Context context,boolean supportMaterialDire) {
        // Divider color from AppPrefs is both the non-material result and the material fallback.
        int defaultColor= AppPrefs.getDividerColor(MmsApp.getAppContext(),null);
        if(!supportMaterialDire){
            return defaultColor;
        }
        return getAttrColor(context,ResourceIds.AttrRes.dividertColor,defaultColor);
    }

    public static int getFloatingButtonBgColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Fallback is the base color of the host's getTineSkin() theme.
        int a= skinHost.getTineSkin().getBaseColor();
        if(!supportMaterialDire){
            return a;
        }
        return getAttrColor(context,ResourceIds.AttrRes.floatingButtonBgColor,a);
    }

    public static int getDraftColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Skin draft color, with a lock-screen preference override in the non-material path and
        // draftColor attribute in the material path.
        int a= skinHost.getColorEx(ResourceIds.StringRes.col_draft_text_color);
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                a= AppPrefs.getLockDraftTextColor(context,a);
            }
            return a;
        }
        return getAttrColor(context,ResourceIds.AttrRes.draftColor,a);
    }

    public static int getConversationSubjectColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {

        // Subject color follows the same pattern as the date color, but the material path reads
        // TextColor.
        int a= skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_subject_text_color);
        if(!supportMaterialDire){
           if (skinHost instanceof ScreenLockActivity){
               a= AppPrefs.getLockSubjectTextColor(context,a);
           }
            return a;
        }
        return getAttrColor(context,ResourceIds.AttrRes.TextColor,a);
    }

    public static int getActivityTitleColor(SkinHost skinHost) {
       // Only a skin lookup; no theme attribute or lock-screen override applies.
       return skinHost.getColorEx(ResourceIds.StringRes.col_activity_title_text_color);
    }
    public static int getSubjectSubTextColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {

        // Lock screen uses the subject-color preference with the subject skin color as fallback;
        // other non-material hosts get the c4 skin color.
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                return AppPrefs.getLockSubjectTextColor(context,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_subject_text_color));
            }
            return skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
        }
        // Material path: subTextColor attribute, falling back to the c4 skin color.
        int a= skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
        return getAttrColor(context,ResourceIds.AttrRes.subTextColor,a);
    }

    public static int getDateSubTextColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {

        // Same shape as getSubjectSubTextColor, but the lock-screen override is the date-color
        // preference.
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                return AppPrefs.getLockDateTextColor(context,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_date_text_color));
            }
            return skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
        }

        int a= skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
        return getAttrColor(context,ResourceIds.AttrRes.subTextColor,a);
    }

    public static int getContactTextColorAttr(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Only the lock screen in the non-material path uses the contact skin color with its
        // preference override; every other case reads TextColor with a black fallback, so the two
        // blocks below give the same result.
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                return AppPrefs.getLockContactTextColor(context,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_contact_text_color));
            }
            int attrId[]=new int[]{ResourceIds.AttrRes.TextColor};
            TypedArray array=  context.obtainStyledAttributes(attrId);
            int color= array.getColor(0,Color.BLACK);

            array.recycle();
            return color;
        }
        int attrId[]=new int[]{ResourceIds.AttrRes.TextColor};
        TypedArray array=  context.obtainStyledAttributes(attrId);
        int color= array.getColor(0,Color.BLACK);
        array.recycle();
        return color;
    }

    public static int getFloatingButtonIconColor(Context context,boolean supportMaterialDire,SkinHost skinHost) {

        // c5 is the non-material result and the material fallback for floatingButtonIconColor.
        int a= context.getResources().getColor(ResourceIds.ColorRes.c5);
        if(!supportMaterialDire){
            return a;
        }

        return getAttrColor(context,ResourceIds.AttrRes.floatingButtonIconColor,a);
    }

    public static int getDateTextColorPlain(Context context,boolean supportMaterialDire,SkinHost skinHost) {
        // Returns the date skin color only for a lock-screen host in the non-material path; every
        // other case gets the c4 skin color, and no preference override applies.
        if(!supportMaterialDire){
            if (skinHost instanceof ScreenLockActivity){
                return skinHost.getColorEx(ResourceIds.StringRes.col_conversation_list_date_text_color);
            }
            return skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
        }
        return skinHost.getColorEx(ResourceIds.StringRes.col_col_c4);
    }
    public static int getMainNightColor(Context context) {
        // The main_naight_color attribute of the given context wins; col_73c4ff from the
        // application is used only when the theme lacks it.
        int naightColor= ContextCompat.getColor(MmsApp.getAppContext(),ResourceIds.ColorRes.col_73c4ff);
        return getAttrColor(context,ResourceIds.AttrRes.main_naight_color,naightColor);
    }

    /**
     * Shared lookup behind most static getters: resolves attrId against the context's theme,
     * TypedArray.getColor returns defaultColor when the attribute is missing, and any exception,
     * such as from a null context or a value that is not a color, is printed and defaultColor
     * returned.
     */
    public static int getAttrColor(Context context,int attrId,int  defaultColor) {
        try {
            int attrs[] = new int[]{attrId};
            TypedArray ta = context.obtainStyledAttributes(attrs);
            defaultColor = ta.getColor(0, defaultColor);
            ta.recycle();
        } catch (Exception e){
            e.printStackTrace();
        }
        return defaultColor;
    }

    public static Drawable getListBackground(Context context,SkinHost skinHost) {
        // Day path: a skin list background if the list-page skin has dr_list_bg, else the
        // transparent drawable.
        if(!NightModeManager.isNightModeActive()){
            if(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getListPageSkinName(), ResourceIds.StringRes.dr_list_bg)) {
                // Without a host the drawable comes straight from the skin; with one, the host's
                // getCustomDrawable supplies it.
                if( skinHost==null){
                    return  ThemeSkinUtil.getInstance().getSkinDrawable(context,ThemeSkinUtil.getInstance().getListPageSkinName(), ResourceIds.StringRes.dr_list_bg);
                }
               return skinHost.getCustomDrawable(ResourceIds.StringRes.dr_list_bg);
            }
            return  context.getResources().getDrawable(ResourceIds.DrawableRes2.transparent_background);
        }
        // Night path ignores the skin and paints a solid nomalListItem color from the theme, black
        // when missing.
        int attrId[]=new int[]{ResourceIds.AttrRes.nomalListItem};
        TypedArray array=  context.obtainStyledAttributes(attrId);
        int color= array.getColor(0,Color.BLACK);
        array.recycle();
        return new ColorDrawable(color);
    }
    @Override
    public ColorStateList getFallbackTintList() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getAccentColor() {
        // Accent is the title color, so it follows the c3/c3_dark day-night switch.
        return getTitleColor();
    }

    @Override
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }


    @Override
    public int getTitleColor() {
        // This night test, repeated in other instance getters, combines global night mode with
        // isNightSkinContext on this instance's context.
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3_dark);
        }
        return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3);
    }

    @Override
    public int getSubtitleColor() {
        // Same two colors as getTitleColor.
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3_dark);
        }
        return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3);
    }
    @Override
    public int getSelectedColor() {
        return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c4);
    }

    @Override
    public int getSecondaryColor() {
        return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c2);
    }


    @Override
    public int getAltColor() {
        // Outside night mode 0 is returned, which as a color int is fully transparent.
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            return MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c4);
        }
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        // Like getAltColor: c5 at night, 0 (transparent) by day.
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            return MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5);
        }
        return 0;
    }

    // Base color with its HSV value fixed at 0.7
    public int getDarkenedColor() {
        // Goes through getBaseColor, so in night mode it darkens the night color and also updates
        // the field.
        int baseColor = getBaseColor();
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Only V changes, so hue and saturation survive; e.g. pure red (H 0, S 1, V 1) becomes (H
        // 0, S 1, V 0.7), a red whose channel is about 179 of 255.
        hsv[2] = 0.7f;
        return Color.HSVToColor(hsv);
    }

    private int getPrimaryVariant() {
        // Brightened base color, the first entry of the normal tint list.
        return AppUtils.brightenColor(getBaseColor());
    }

    @Override
    public int getBaseColor() {
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            // The night color is read against the application context and stored, so getColor3 and
            // the tints that read the field directly return it until setColor replaces it.
            color = getMainNightColor(MmsApp.getAppContext());
        }
        return color;
    }

    @Override
    public int getColor3() {
        // Returns the field with no night check.
        return color;
    }

    @Override
    public int getHighlightBaseColor() {
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            // Night path uses the col_73c4ff resource directly, not the main_naight_color
            // attribute that getBaseColor consults.
            return MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.col_73c4ff);
        }
        return color;
    }

    private int getAccentShade() {
        // Desaturated base color, the third entry of the normal tint list.
        return AppUtils.desaturateColor(getBaseColor());
    }

    @Override
    public void setColor(int color) {
        this.color=color;
    }

    @Override
    public Drawable getOverlayDrawable() {
        return null;
    }

    @Override
    public Drawable getBubbleBackground() {
        // Solid c9 by day, col_3e3f43 in night mode or a night skin context.
        int normalColor= ContextCompat.getColor(MmsApp.getAppContext(),ResourceIds.ColorRes.c9);
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            normalColor=ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.col_3e3f43);
        }
        return new ColorDrawable(normalColor);
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public Drawable getDividerDrawable() {
        return ContextCompat.getDrawable(MmsApp.getAppContext(),ResourceIds.DrawableRes2.preference_divider_shadow);
    }

    @Override
    public Drawable getRippleDrawable() {
        // Ripple tint is getDarkenedColor, so it tracks the base color, including its night
        // replacement.
        return ColorStyles.createRipple(MmsApp.getAppContext().getResources().getDrawable(ResourceIds.DrawableRes2.abc_btn_default_ripple), getDarkenedColor());
    }

    public int getUnselectedTextColor() {
        if(NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context)) {
            return ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3_dark);
        }
        return ContextCompat.getColor(MmsApp.getAppContext(),ResourceIds.ColorRes.c3);
    }


    @Override
    public int getAlpha() {
        return 0;
    }

    @Override
    public int getLeftInset() {
        return 0;
    }

    @Override
    public int getTopInset() {
        return 0;
    }

    @Override
    public int getBubbleInset() {
        return 0;
    }


    @Override
    public int getElevation() {
        return 0;
    }

    @Override
    public int getMarginStart() {
        return 0;
    }

    @Override
    public int getMarginEnd() {
        return 0;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getDefaultWidth() {
        // MATCH_PARENT is -1, so a caller laying out with it fills the parent's width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getShadowRadius() {
        return 0;
    }

    @Override
    public ColorStateList getIconTintList() {
        // All three entries are the same c5 color, so the icon tint does not change with state.
        int n1 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5);
        int n2 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5);
        int n3 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5);
        int[] colors = new int[]{n1, n2, n3};
        return new ColorStateList(AppUtils.COLOR_STATES, colors);
    }

    @Override
    public ColorStateList getIconTint() {
        return null;
    }


    @Override
    public ColorStateList getSwitchThumbTint() {

        // Starts from the field, not getBaseColor, and switches to col_73c4ff when night mode is
        // active or customTheme is set; isNightSkinContext is not consulted here.
        int color = this.color;
        if(NightModeManager.isNightModeActive()||customTheme) {
            color=ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.col_73c4ff);
        }

        // disabled, checked, default
        int[][] states = new int[3][];
        // ColorStateList takes the first spec that matches, so disabled wins over checked, and the
        // empty spec, which matches any state, must stay last; a disabled checked switch therefore
        // shows gray.
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[0];
        // Colors pair by index with the states: gray when disabled, the chosen color when checked,
        // c9 otherwise.
        int[] colors = new int[]{Color.parseColor("#ffbdbdbd"), color, ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c9)};
        return new ColorStateList(states, colors);
    }

    @Override
    public ColorStateList getNormalTintList() {
        int baseColor = getBaseColor();
       // Brightened, base and desaturated colors paired with AppUtils.COLOR_STATES in that order.
       return createStateList(getPrimaryVariant(),baseColor,getAccentShade());
    }

    @Override
    public ColorStateList getDisabledTintList() {
        // Same color choice as the switch thumb.
        int color = this.color;
        if(NightModeManager.isNightModeActive()||customTheme) {
            color=ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.col_73c4ff);
        }

        // disabled, checked, default
        int[][] states = new int[3][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[0];
        // Same state order as the switch thumb, but every color goes through CommonUtils.withAlpha
        // with 85, and the last entry is c3 rather than c9.
        int[] colors = new int[]{CommonUtils.withAlpha(Color.parseColor("#ffbdbdbd"), 85),CommonUtils.withAlpha(color, 85), CommonUtils.withAlpha(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3), 85)};
        return new ColorStateList(states, colors);
    }
    public static ColorStateList createStateList( int n, int n2, int n3) {
        // Pairs its three colors by index with AppUtils.COLOR_STATES, n with the first spec.
        int[] colors = new int[]{n, n2, n3};
        return new ColorStateList(AppUtils.COLOR_STATES, colors);
    }


    public static ColorStateList createPrimaryTintList( int n, int n2, int n3) {
        // Reorders the arguments so n3 pairs with the first spec of AppUtils.CHECKED_STATE_LIST,
        // then n, then n2.
        int[] colors = new int[]{n3, n, n2};
        return new ColorStateList(AppUtils.CHECKED_STATE_LIST, colors);
    }

    public static ColorStateList createSecondaryTintList( int n, int n2, int n3) {
        // Reverses the arguments, n3, n2, n, against DrawableHelper.DISABLED_STATES.
        int[] colors = new int[]{n3, n2, n};
        return new ColorStateList(DrawableHelper.DISABLED_STATES, colors);
    }


    @Override
    public ColorStateList getToggleTintList() {

        int n = this.getBaseColor();
        int n22 = this.getTitleColor();
        int n2 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c4);
        // Passed as base, c4, title, so the resulting list holds title, c4, base in state order.
        return createSecondaryTintList(n, n2, n22);

    }

    @Override
    public ColorStateList getCheckTintList() {
        // LTGRAY, base color and unselected text color pair with CHECKED_STATE_LIST in that order.
        int[] colors = new int[]{this.getDisabledColor(), this.getBaseColor(), this.getUnselectedTextColor()};
        return new ColorStateList(AppUtils.CHECKED_STATE_LIST, colors);
    }

    @Override
    public ColorStateList getPressedTintList() {
        int n = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c4);
        int n2 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c4);
        int n3 = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c4);
        // All entries are c4, so the pressed tint is the same in every state.
        int[] colors = new int[]{n, n2, n3};
        return new ColorStateList(AppUtils.CHECKED_STATE_LIST, colors);
    }

    @Override
    public boolean isTintable() {
        return true;
    }

    @Override
    public int getMaxValue() {
        return -1;
    }
}
