package com.velrodex.sms.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The colours, tints and drawables of one skin. Implementations (ThemeColors) give the base
 * values; the views and dialogs that tint themselves read the derived ones, which follow from
 * the base values.
 */
public interface SkinTheme {
    int getDisabledColor();

    int getHintColor();

    int getHighlightColor(Context context);

    ColorStateList getFallbackTintList();

    boolean isEnabled();

    int getAccentColor();

    void setEnabled(boolean enabled);

    int getTitleColor();

    int getSubtitleColor();

    int getSelectedColor();

    int getSecondaryColor();

    int getAltColor();

    int getBackgroundColor();

    int getBaseColor();

    int getColor3();

    int getHighlightBaseColor();

    void setColor(int color);

    Drawable getOverlayDrawable();

    Drawable getBubbleBackground();

    Drawable getIconDrawable();

    int getPadding();

    Drawable getDividerDrawable();

    Drawable getRippleDrawable();

    int getAlpha();

    int getLeftInset();

    int getTopInset();

    int getBubbleInset();

    int getElevation();

    int getMarginStart();

    int getMarginEnd();

    int getOffset();

    int getDefaultWidth();

    int getShadowRadius();

    ColorStateList getIconTintList();

    ColorStateList getIconTint();

    ColorStateList getSwitchThumbTint();

    ColorStateList getNormalTintList();

    ColorStateList getDisabledTintList();

    ColorStateList getToggleTintList();

    ColorStateList getCheckTintList();

    ColorStateList getPressedTintList();

    boolean isTintable();

    int getMaxValue();

    default boolean isSkinEnabled() {
        return isEnabled();
    }

    default boolean isSkinActive() {
        return isEnabled();
    }

    /**
     * Tinting needs the skin switched on and tintable.
     */
    default boolean isTintEnabled() {
        return isEnabled() && isTintable();
    }

    default int getTintColor() {
        return getBaseColor();
    }

    default int getPrimaryColor() {
        return getBaseColor();
    }

    default int getDefaultColor() {
        return getBaseColor();
    }

    default int getSkinColor() {
        return getBaseColor();
    }

    default int getTitleBarColor() {
        return getBaseColor();
    }

    default void setTintColor(int color) {
        setColor(color);
    }

    default int getThemeColor() {
        return getBaseColor();
    }

    default int getMainColor() {
        return getBaseColor();
    }

    default int getIconColor() {
        return getBaseColor();
    }

    default ColorStateList getTintColorStateList() {
        return getNormalTintList();
    }

    default ColorStateList getCheckedTintList() {
        return getCheckTintList();
    }

    default int getButtonTextColor() {
        return getAccentColor();
    }

    default int getButtonTextColor(Context context) {
        return getHighlightColor(context);
    }

    default ColorStateList getButtonBackgroundTint() {
        return getNormalTintList();
    }

    default Drawable getButtonBackground() {
        return getOverlayDrawable();
    }

    default boolean hasButtonBackground() {
        return getButtonBackground() != null;
    }

    default Drawable getCategoryBackground() {
        return new ColorDrawable(getBackgroundColor());
    }

    default int getCategoryTitleColor() {
        return getAccentColor();
    }

    default int getDialogBackgroundColor() {
        return getBackgroundColor();
    }

    default ColorStateList getEditBackgroundTint() {
        return getNormalTintList();
    }

    default int getEditTextColor() {
        return getTitleColor();
    }

    default int getHintTextColor() {
        return getHintColor();
    }

    default Drawable getItemBackground() {
        return getRippleDrawable();
    }

    default Drawable getListSelector() {
        return getRippleDrawable();
    }

    default int getMessageTextColor() {
        return getSubtitleColor();
    }

    default int getPrimaryTextColor() {
        return getTitleColor();
    }

    default int getSecondaryTextColor() {
        return getSubtitleColor();
    }

    default int getSummaryColor() {
        return getSubtitleColor();
    }

    default int getTextColor() {
        return getTitleColor();
    }

    default ColorStateList getSwitchTrackTint() {
        return getToggleTintList();
    }

    default Drawable getDividerAboveDrawable() {
        return getDividerDrawable();
    }

    default Drawable getDividerBelowDrawable() {
        return getDividerDrawable();
    }

    default int getTitleBackgroundColor() {
        return getBaseColor();
    }

    default int getTitleTextColor() {
        return getTitleColor();
    }

    /**
     * The title drawn on the base-colour title background (MODE_CUSTOM dialogs).
     */
    default int getTitleTextColorOnBackground() {
        return Color.WHITE;
    }
}
