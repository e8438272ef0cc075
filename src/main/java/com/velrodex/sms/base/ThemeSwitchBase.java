package com.velrodex.sms.base;

import android.content.Context;

import com.velrodex.sms.skin.SkinHost;

/**
 * Holds the edit mode flag and the bar visibility flags. Bars and title start visible, and edit
 * mode starts off.
 */
public abstract class ThemeSwitchBase implements ModeHost {
    private boolean editMode;
    private boolean titleVisible = true;
    private boolean bottomBarVisible = true;
    private boolean topBarVisible = true;
    private boolean dayMode = true;
    private boolean customColor;
    protected Context context;


    public ThemeSwitchBase(Context context) {
        this.context = context;
    }

    public boolean getTopBarVisible() {
        return this.topBarVisible;
    }

    public boolean getBottomBarVisible() {
        return this.bottomBarVisible;
    }

    public boolean getTitleVisible() {
        return this.titleVisible;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    /**
     * Changes the flag without calling modeChangeAfter, unlike goEditMode and goNormalMode.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    @Override
    public void goEditMode() {
        // The flag is set before modeChangeAfter runs, so the hook sees the new mode.
        editMode = true;
        modeChangeAfter();
    }

    @Override
    public void goNormalMode() {
        editMode = false;
        modeChangeAfter();
    }

    /**
     * Does nothing here. Subclasses that need the skin host override it.
     */
    public void setThemeContext(SkinHost context) {
    }

    /**
     * True when the bars use the day colours of the skin.
     */
    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    /**
     * True when the bars take the user's custom colour instead of the skin's.
     */
    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }

    /**
     * Whether the bars take the user's custom colour (set through setCustomColor).
     */
    public boolean isColorMode() {
        return customColor;
    }

    /**
     * Whether the page restyles its bars with its own skin (setDayMode): only in day mode; at night
     * the night bars stay.
     */
    public boolean isCustomToolbar() {
        return dayMode;
    }

    @Override
    public boolean isEditMode() {
        return this.editMode;
    }
}
