/*
 * Adapts the base header drawable set for recent-call rows by overriding its load hooks. These
 * pick night-mode-aware theme colors, a half-checked batch icon and the message-counter
 * preference. Each hook calls the base version first, then adds or replaces values.
 */
package com.velrodex.sms.group2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;

public class RecentCallStyle extends ConversationHeaderViewDrawable {

    private boolean showCounter;
    private Drawable halfIcon;

    private int subjectSummaryColor;

    public RecentCallStyle(Context context, SkinHost skinHost) {
        super(context, skinHost);
    }

    @Override
    public void loadColors() {
        super.loadColors();
        // Read background and header text colors are replaced by contact and subject sub-text
        // colors; the date sub-text color is stored separately.
        setReadBgColorOverride(ThemeColors.getContactTextColorAttr(context, NightModeManager.isNightModeActive(), skin));
        setHeaderTextColor(ThemeColors.getSubjectSubTextColor(context, NightModeManager.isNightModeActive(), skin));
        subjectSummaryColor = ThemeColors.getDateSubTextColor(context, NightModeManager.isNightModeActive(), skin);
    }

    @Override
    public void loadDrawables() {
        super.loadDrawables();
        halfIcon = skin.getCustomDrawable(R.string.dr_chk_half_batchmode);
    }

    public Drawable getHalfIcon() {
        // Hands out copyDrawable's result rather than the stored icon.
        return copyDrawable(halfIcon);
    }

    @Override
    public void loadPreferences() {
        super.loadPreferences();
        // The counter shows when the preference is unset.
        showCounter = CommonUtils.getDefaultPreferences(context)
            .getBoolean("pref_show_threadmessages_counter", true);

    }

    public int getSubjectSummaryColor() {
        return subjectSummaryColor;
    }

    public boolean isShowCounter() {
        return showCounter;
    }
}
