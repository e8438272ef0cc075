/*
 * Static factories for color state lists, ripples, state-list backgrounds and tinted radio icons
 * that style buttons, checkboxes and checked text views. The helpers that use resources load
 * drawables and colors through MmsApp.getAppContext(). A view uses the first entry in a state list
 * that matches its state. For this reason specific states come before broad ones, and an empty
 * state set, where one is used, comes last. The ripple helpers call one another:
 * createTransparentRipple calls createColorRipple, which calls createRippleWithColor, and
 * createDefaultRipple and styleButton go through createRipple.
 */
package com.velrodex.sms.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckedTextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.R.ColorRes;
import com.velrodex.sms.res.R.DrawableRes2;

public class ColorStyles {

    /**
     * Return a color state list for a checked and unchecked color.
     */
    public static ColorStateList createCheckedColorList(int colorId, int selectedColorId) {
        // Both parameters go straight into the colors array, so they act as color values. Trace
        // for a checked view in a focused window that is neither pressed nor focused: entries 0
        // and 1 need an unfocused window, 2 needs pressed and 4 needs focused, so entry 6 matches
        // and selectedColorId is used.
        int[][] states = new int[8][];
        int[] colors = new int[8];

        // Items are checked in order - the first matched item is the one that will be used.
        // This means you have to have more specific checks at the front (eg. state_window_focused
        // negative) before more generic ones (eg. is it checked or enabled).

        states[0] = new int[] {
                android.R.attr.state_checked,
                -android.R.attr.state_window_focused
        };
        // While the window is not focused, both checked and unchecked states use colorId.
        colors[0] = colorId;

        states[1] = new int[] {
                -android.R.attr.state_checked,
                -android.R.attr.state_window_focused
        };
        colors[1] = colorId;

        // Pressed.

        states[2] = new int[] {
                android.R.attr.state_checked,
                android.R.attr.state_pressed
        };
        colors[2] = selectedColorId;

        states[3] = new int[] {
                -android.R.attr.state_checked,
                android.R.attr.state_pressed
        };
        // A pressed unchecked item keeps colorId. Only checked items switch to selectedColorId.
        colors[3] = colorId;

        // Focused only.

        states[4] = new int[] {
                android.R.attr.state_checked,
                android.R.attr.state_focused
        };
        colors[4] = selectedColorId;

        states[5] = new int[] {
                -android.R.attr.state_checked,
                android.R.attr.state_focused
        };
        colors[5] = colorId;

        // Local fallbacks.

        states[6] = new int[] {
                android.R.attr.state_checked
        };
        // Every state is either checked or not, so one of these last two entries always matches.
        colors[6] = selectedColorId;

        states[7] = new int[] {
                -android.R.attr.state_checked
        };
        colors[7] = colorId;

        return new ColorStateList(states, colors);
    }

    public static Drawable createCircleRipple(int fillColor) {
        // The ring is the visible content. The second drawable is the mask, which limits where the
        // ripple draws.
        Drawable ringDrawable = MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.circle_white_ring_shape);
        Drawable mask = MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.circle_white_ripple_rect);

        return new RippleDrawable(ColorStateList.valueOf(fillColor), ringDrawable,
                mask);
    }

    /**
     * For ripples with a solid color background.
     */
    public static Drawable createColorRipple(int fillColor, int rippleColor) {
        return createRippleWithColor(new ColorDrawable(fillColor), rippleColor);
    }

    public static Drawable createRippleWithColor(ColorDrawable contentDrawable, int rippleColor) {
        // RippleDrawable uses only the mask's alpha. An opaque mask therefore lets the ripple
        // cover the full bounds, whatever color the content has.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentDrawable,
                new ColorDrawable(0xFFFFFFFF));
    }

    public static Drawable createDefaultRipple(Drawable contentDrawable) {

        return createRipple(contentDrawable,
                ContextCompat.getColor(MmsApp.getAppContext(), ColorRes.ripper_color));
    }

    /**
     * For ripples with a generic content background.
     */
    public static Drawable createRipple(Drawable contentDrawable, int rippleColor) {
        // With a null mask, the ripple is masked by the content drawable's layers.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentDrawable, null);
    }

    /**
     * Gets a transparent ripple effect.
     */
    public static Drawable createTransparentRipple() {
        // The fill is fully transparent, so only the ripple color shows while the view is touched.
        return createColorRipple(0x00000000, MmsApp.getAppContext().getResources()
                .getColor(ColorRes.ripper_color));
    }

    public static ColorStateList createPressedColorList(int unpressedColor, int pressedColor) {
        // The pressed entry must come first. The empty state array matches every state, so any
        // entry placed after it would never be chosen.
        int[] pressed = new int[]{android.R.attr.state_pressed};
        int[] defaultState = new int[]{};
        return new ColorStateList(
                new int[][] {
                        pressed,
                        defaultState
                },
                new int[] {
                        pressedColor,
                        unpressedColor
                }
        );
    }

    public static StateListDrawable createPressedStateDrawable(ColorDrawable unpressedDrawable,
                                                               int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The order matches createPressedColorList: the pressed color first, then the given
        // drawable for every other state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable
                (pressedColor));
        drawable.addState(new int[]{}, unpressedDrawable);
        return drawable;
    }

    public static Drawable tintDrawable(@ColorInt Drawable drawable, @ColorInt int color) {
        // mutate() gives the wrapped drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        Drawable drawableCompat = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawableCompat, color);
        // SRC_IN keeps the drawable's alpha shape and replaces its color with the tint.
        DrawableCompat.setTintMode(drawableCompat, PorterDuff.Mode.SRC_IN);
        return drawableCompat;
    }

    public static void styleButton(AppCompatButton button, int color) {
        // Only the value (brightness) component changes, to 0.7, while hue and saturation are
        // kept. For pure red (hue 0, saturation 1, value 1), the ripple becomes red at 70%
        // brightness.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 0.7f;

        button.setBackgroundDrawable(ColorStyles.createRipple(
                MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_default_ripple),
                Color.HSVToColor(hsv)));

        // The tint list receives the brightened color, the original color and a desaturated copy,
        // in that order.
        int enabledColor = AppUtils.brightenColor(color);
        button.setSupportBackgroundTintList(ThemeColors.createStateList(enabledColor,color,AppUtils.desaturateColor(color)));

    }

    public static void setButtonStateBackground(AppCompatButton button,
                                                Drawable defaultDrawable,
                                                Drawable disableDrawable,
                                                Drawable activeDrawable) {

        // The first matching entry wins. Disabled is tested first, so a disabled button shows
        // disableDrawable even when it is selected or pressed. Selected or pressed then show
        // activeDrawable, and other states fall through to defaultDrawable.
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_enabled,}, disableDrawable);


        stateListDrawable.addState(new int[]{
                android.R.attr.state_selected}, activeDrawable);

        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, activeDrawable);

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_pressed
        }, defaultDrawable);
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_selected
        }, defaultDrawable);

        stateListDrawable.addState(new int[]{
        }, defaultDrawable);


        button.setBackgroundDrawable(stateListDrawable);
    }

    public static void tintCheckBox(AppCompatCheckBox checkBox, int normalColor, int disableColor, int activeColor) {
        // An enabled box is tested for checked and then unchecked. Any disabled box gets
        // disableColor, whether it is checked or not.
        checkBox.setButtonTintList(new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, // 选中
                        new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled }, // 未选中
                        new int[] { android.R.attr.state_enabled },
                        new int[] { -android.R.attr.state_enabled } // 禁用

                },
                new int[] {
                        activeColor,normalColor,normalColor,disableColor
                }
        ));
    }


    public static void styleCheckedTextView(CheckedTextView checkedTextView, int normalColor, int disableColor, int activeColor) {

        // Each entry loads and tints its own drawable, so the mutate in tintDrawable keeps the
        // checked and unchecked tints apart. Every checked entry uses the _015 drawable tinted
        // activeColor, and every unchecked entry uses the _000 drawable tinted normalColor. The
        // window-focus and pressed entries repeat that choice, and the last two entries catch any
        // state left over.
        StateListDrawable stateListDrawable = new StateListDrawable();


        stateListDrawable.addState(new int[]{
                android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_015), activeColor));

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_checked,
                -android.R.attr.state_window_focused}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_000), normalColor));

        stateListDrawable.addState(new int[]{
                android.R.attr.state_checked,
                android.R.attr.state_pressed}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_015), activeColor));

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_checked,
                android.R.attr.state_pressed}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_000), normalColor));

        stateListDrawable.addState(new int[]{
                android.R.attr.state_checked,
                android.R.attr.state_window_focused}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_015), activeColor));

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_checked,
                android.R.attr.state_window_focused}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_000), normalColor));

        stateListDrawable.addState(new int[]{
                -android.R.attr.state_checked}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_000), normalColor));
        stateListDrawable.addState(new int[]{
                android.R.attr.state_checked}, tintDrawable(MmsApp.getAppContext().getResources().getDrawable(DrawableRes2.abc_btn_radio_to_on_mtrl_015), activeColor));



        // The icon goes on the left at its intrinsic size. The text color follows the same checked
        // and unchecked colors through createCheckedColorList.
        checkedTextView.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);
        checkedTextView.setTextColor(createCheckedColorList(normalColor,activeColor));

    }

}
