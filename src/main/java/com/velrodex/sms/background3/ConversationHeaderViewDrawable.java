/*
 * Holds the colors, drawables and preference values used to draw a conversation list row, and
 * hands them out through getters and setters. The constructor stores the context and skin before
 * init() runs, because loadColors, loadDrawables and loadPreferences all read from them, in that
 * order. Colors come from ThemeColors and the skin. Drawables come from the skin host, chosen by
 * night mode, the list background mode and the divider color, and the remaining values come from
 * AppPrefs and the default shared preferences. Setters overwrite single values after loading
 * without reloading anything else. Several drawable getters return a mutated copy so each row can
 * change its own instance, while the others hand out the shared object.
 */
package com.velrodex.sms.background3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class ConversationHeaderViewDrawable extends DrawableViewBase {
    /**
     * Filled by loadColors; loadDrawables then reads dividerColor to pick the divider drawable and
     * headerBgColor to tint the draft icon.
     */
    private int dividerColor, headerTextColor, headerBgColor, unreadCircleColor, accentColor;
    private String dateText, subtitleText, titleText, summaryText, skinName;
    private Drawable defaultDrawable, topDrawable, draftDrawable, blackDrawable, batchCheckDrawable, dividerDrawable,
            teamDrawable, sendFailDrawable, promptDrawable;
    private boolean counterVisible;
    private boolean enabled;
    private int unreadBgColor;
    private int readBgColor;
    private int layoutType = 1;
    protected Context context;
    protected SkinHost skin;

    /**
     * The fields must be set before init() because every load step reads the context or skin.
     * Field initializers such as layoutType = 1 have already run by then, so loadPreferences
     * overwrites that default.
     */
    public ConversationHeaderViewDrawable(Context context, SkinHost hc) {
        this.skin = hc;
        this.context = context;
        init();
    }

    /**
     * Row action drawables. The call background, tint, fill and list item ones stay null unless
     * loadDrawables takes its blue-list-skin or night-mode branch.
     */
    Drawable callDrawable, callBgColorDrawable, callBgTintDrawable, callBgFillDrawable, removeDrawable, listItemDrawable, readDrawable, unreadDrawable, archiveDrawable;
    int callBgColor;

    /**
     * Builds a new ColorDrawable from callBgColor on each call when the call background was
     * loaded, and returns null otherwise, so callers must handle null.
     */
    public Drawable getCallBgDrawable() {
        return callBgColorDrawable != null ? new ColorDrawable(callBgColor) : callBgColorDrawable;
    }

    public Drawable getCallDrawable() {
        return callDrawable;
    }

    /**
     * Returns the shared instance, not a copy, as the call, remove, read, unread, archive, fill
     * and prompt getters also do; bounds or tint set by one caller apply to that same object
     * everywhere.
     */
    public Drawable getCallBgTint() {
        return callBgTintDrawable;
    }

    public Drawable getRemoveDrawable() {
        return removeDrawable;
    }

    /**
     * Clones through copyDrawable, or returns null when the list item drawable was not built.
     */
    public Drawable getListItemDrawable() {
        return listItemDrawable != null ? copyDrawable(listItemDrawable) : listItemDrawable;

    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public Drawable getTopDrawable() {
        return copyDrawable(topDrawable);
    }

    public int getUnreadCircleColor() {
        return unreadCircleColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public String getSummaryText() {
        return summaryText;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCounterVisible() {
        return counterVisible;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }


    public void setReadBgColor(int c) {
        readBgColor = c;
    }

    public void setSubtitleText(String subtitle) {
        subtitleText = subtitle;
    }

    public void setUnreadBgColor(int c) {
        unreadBgColor = c;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    /**
     * Uses a plain color only when it differs from AppPrefs.defaultDividerColor and night mode is
     * off; otherwise the skin's divider drawable is used.
     */
    public void setDividerDrawable(int dividerColor) {
        dividerDrawable = new ColorDrawable(dividerColor);
        if (AppPrefs.defaultDividerColor != dividerColor && !NightModeManager.isNightModeActive()) {
            dividerDrawable = new ColorDrawable(dividerColor);
        } else {
            dividerDrawable = skin.getCustomDrawable(R.string.dr_conversation_list_divider);
        }
    }

    public void setPlaceholder(int ph) {

    }

    public void setHeaderBgColor(int i) {
        headerBgColor = i;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setCounterVisible(boolean counterVisible) {
        this.counterVisible = counterVisible;
    }

    public void setHeaderTextColor(int headertextColor) {
        headerTextColor = headertextColor;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    @Override
    public void loadColors() {
        // Night mode is read once so every color in this pass comes from the same mode.
        boolean isNightModeActive = NightModeManager.isNightModeActive();
        readBgColor = ThemeColors.getContactTextColor(context, isNightModeActive, skin);
        unreadBgColor = ThemeColors.getDateTextColor(context, isNightModeActive, skin);
        headerTextColor = ThemeColors.getSubjectSubTextColor(context, isNightModeActive, skin);
        headerBgColor = ThemeColors.getDraftColor(context, isNightModeActive, skin);
        dividerColor = ThemeColors.getDividerColor(context, isNightModeActive);
        accentColor = skin.getColorEx(R.string.col_c5);
        unreadCircleColor = AppPrefs.getUnreadIndicatorColor(context);
        AppLog.d("ConversationHeaderViewDrawable", "mUnreadCircleColor:" + unreadCircleColor);
    }

    public void setHeaderTextColorOverride(int color) {
        headerTextColor = color;
    }

    public void setLayoutType(int type) {
        layoutType = type;
    }

    public void setReadBgColorOverride(int color) {
        readBgColor = color;
    }

    public void setUnreadCircleColor(int color) {
        unreadCircleColor = color;
    }

    public void setSummaryText(String favoriteValue) {
        summaryText = favoriteValue;
    }

    @Override
    public void loadDrawables() {
        draftDrawable = skin.getCustomDrawable(R.string.dr_ic_draft);
        // Tints the skin's draft icon with headerBgColor, which loadColors has already set from
        // the theme's draft color; init() relies on this order.
        draftDrawable = ColorStyles.tintDrawable(draftDrawable, getHeaderBgColor());
        blackDrawable = skin.getCustomDrawable(R.string.dr_ic_black);
        sendFailDrawable = skin.getCustomDrawable(R.string.dr_ic_send_fail);
        promptDrawable = skin.getCustomDrawable(R.string.ic_prompt_not);
        // When the divider color equals the default, the skin's own divider drawable is kept; any
        // other color becomes a plain ColorDrawable. Unlike setDividerDrawable, night mode is not
        // checked here.
        if (AppPrefs.defaultDividerColor == dividerColor) {
            dividerDrawable = skin.getCustomDrawable(R.string.dr_conversation_list_divider);
        } else {
            dividerDrawable = new ColorDrawable(dividerColor);
        }
        batchCheckDrawable = skin.getCustomDrawable(R.string.dr_chk_batchmode);
        // Falls back to the regular call icon when the quick call string resource is absent.
        if (!AppUtils.hasStringResource(R.string.dr_ic_call_quick)) {
            callDrawable = skin.getCustomDrawable(R.string.dr_ic_call);
        } else {
            callDrawable = skin.getCustomDrawable(R.string.dr_ic_call_quick);
        }
        removeDrawable = skin.getCustomDrawable(R.string.dr_ic_remove);
        readDrawable = skin.getCustomDrawable(R.string.dr_btn_read);
        unreadDrawable = skin.getCustomDrawable(R.string.dr_btn_unread);
        archiveDrawable = skin.getCustomDrawable(R.string.dr_ic_archive);
        // The call background and list item drawables are built only for a blue list skin whose
        // list background mode is not 1, or in night mode. Otherwise they are cleared to null so
        // the getters report no background.
        if ((ThemeSkinUtil.getInstance().isBlueListSkin() && BackgroundHelper.getConvListBkgMode(context) != 1)
                || NightModeManager.isNightModeActive()) {
            callBgColor = ContextCompat.getColor(context, R.color.call_bg_color);
            callBgColorDrawable = new ColorDrawable(callBgColor);
            callBgTintDrawable = new ColorDrawable(
                    ContextCompat.getColor(context, R.color.call_bg_color));
            callBgFillDrawable = new ColorDrawable(
                    ContextCompat.getColor(context, R.color.call_bg_color));
            // List background mode 2 in day mode takes its color from
            // BackgroundHelper.getBackgroundType; any other case reads the theme attribute
            // nomalListItem.
            if (BackgroundHelper.getConvListBkgMode(context) == 2 && !NightModeManager.isNightModeActive()) {
                listItemDrawable = new ColorDrawable(BackgroundHelper.getBackgroundType(context));
            } else {
                TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.nomalListItem});
                // An unresolved attribute yields opaque black, and recycle() hands the TypedArray
                // back to the framework once the value is read.
                int listItemColor = a.getColor(0, 0xFF000000);
                a.recycle();
                listItemDrawable = new ColorDrawable(listItemColor);
            }
        } else {
            callBgColorDrawable = null;
            callBgTintDrawable = null;
            listItemDrawable = null;
            callBgFillDrawable = null;
        }
        // A transparent ripple is the default row background; getDefaultDrawable hands out copies
        // of it.
        defaultDrawable = ColorStyles.createTransparentRipple();
        topDrawable = skin.getCustomDrawable(R.string.dr_ic_top);
        teamDrawable = skin.getCustomDrawable(R.string.dr_ic_handcentteam_square);
    }

    @Override
    public void loadPreferences() {
        // The counter shows by default when the preference has never been stored.
        counterVisible = CommonUtils.getDefaultPreferences(context).getBoolean("pref_show_threadmessages_counter", true);
        skinName = AppPrefs.getSmsFontSize(context);
        titleText = AppPrefs.maxRetryCount(context, null);
        subtitleText = AppPrefs.getDateFont(context, null);
        dateText = AppPrefs.wearQuickSuggestionKey(context, null);
        summaryText = AppPrefs.getRecValue(context);
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number,
        // which would abort init().
        layoutType = Integer.parseInt(AppPrefs.getLuPref(context));
        enabled = AppPrefs.isShowInboxLastMsgName();
    }


    /**
     * Drops only the draft, black, batch check and divider drawables. Their getters then return
     * null through copyDrawable until loadDrawables runs again, while the other drawables stay
     * loaded.
     */
    public void recycleDrawables() {
        draftDrawable = null;
        blackDrawable = null;
        batchCheckDrawable = null;
        dividerDrawable = null;
    }

    // getters
    public Drawable getBatchCheckDrawable() {
        // Copying lets each row tint or size its own checkbox without changing the cached one.
        return copyDrawable(batchCheckDrawable);
    }

    public Drawable getBlackDrawable() {
        return copyDrawable(blackDrawable);
    }

    public String getTitleText() {
        return titleText;
    }

    public int getReadBgColor() {
        return readBgColor;
    }

    public int getUnreadBgColor() {
        return unreadBgColor;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getSkinName() {
        return skinName;
    }

    public Drawable getDividerDrawable() {
        return copyDrawable(dividerDrawable);
    }

    public Drawable getReadDrawable() {
        return readDrawable;
    }

    public Drawable getCallBgFill() {
        return callBgFillDrawable;
    }

    public Drawable getUnreadDrawable() {
        return unreadDrawable;
    }

    public Drawable getArchiveDrawable() {
        return archiveDrawable;
    }

    public int getHeaderBgColor() {
        return headerBgColor;
    }

    public Drawable getDraftDrawable() {
        return copyDrawable(draftDrawable);
    }

    public Drawable getTeamDrawable() {
        return copyDrawable(teamDrawable);
    }

    public Drawable getPromptDrawable() {
        return promptDrawable;
    }

    public Drawable getDefaultDrawable() {
        return copyDrawable(defaultDrawable);
    }

    public Drawable getSendFailDrawable() {
        return copyDrawable(sendFailDrawable);
    }

    public String getDateText() {
        return dateText;
    }

    public int getLayoutType() {
        return layoutType;
    }


}
