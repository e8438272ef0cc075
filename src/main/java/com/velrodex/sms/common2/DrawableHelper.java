package com.velrodex.sms.common2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Every builder returns a new drawable, but tintDrawable and cloneDrawable can change or return
 * the drawable passed in.
 */
public class DrawableHelper {


    // Create a RippleDrawable with a colored background and a specified ripple color
    public static Drawable createRippleWithColor(int backgroundColor, int rippleColor) {
        // Create a ColorDrawable for the background
        ColorDrawable backgroundDrawable = new ColorDrawable(backgroundColor);

        // Create the RippleDrawable with the given background and ripple color
        return createRipple(backgroundDrawable, rippleColor);
    }

    // Create a RippleDrawable with a given drawable
    public static Drawable createRipple(ColorDrawable drawable, int rippleColor) {
        // A single-color list gives the ripple the same color in every state.
        ColorStateList rippleColorStateList = ColorStateList.valueOf(rippleColor);
        // Only the mask's alpha is used, so the opaque white mask keeps the ripple inside the
        // drawable's bounds without drawing white.
        return new RippleDrawable(rippleColorStateList, drawable, new ColorDrawable(Color.WHITE));
    }

    // Create a RippleDrawable with a given drawable without a mask
    public static Drawable createRippleNoMask(Drawable drawable, int rippleColor) {
        ColorStateList rippleColorStateList = ColorStateList.valueOf(rippleColor);
        // With a null mask the ripple is clipped by the content drawable itself.
        return new RippleDrawable(rippleColorStateList, drawable, null);
    }

    // Create a selector drawable with different colors for selected and unselected states
    public static StateListDrawable createSelectorDrawable(int selectedColor, int unselectedColor, Drawable selectedDrawable, Drawable unselectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Apply selected and unselected colors to drawables
        Drawable selectedStateDrawable = tintDrawable(selectedDrawable, selectedColor);
        // tintDrawable mutates first, so drawables loaded from the same resource keep their own
        // color.
        Drawable unselectedStateDrawable = tintDrawable(unselectedDrawable, unselectedColor);

        // Add the drawables to the state list with appropriate states
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedStateDrawable);
        // StateListDrawable uses the first matching entry, and an empty state set matches
        // everything, so this entry must stay last.
        stateListDrawable.addState(new int[]{}, unselectedStateDrawable);

        return stateListDrawable;
    }

    // Helper to tint a drawable with a specific color
    public static Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        // mutate() detaches this drawable's state so the tint does not spread to other drawables
        // from the same resource.
        Drawable tintedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tintedDrawable, color);
        // SRC_IN keeps the drawable's alpha and replaces its colors with the tint, so the shape
        // stays and only the color changes.
        DrawableCompat.setTintMode(tintedDrawable, PorterDuff.Mode.SRC_IN);
        return tintedDrawable;
    }

    public static StateListDrawable createPressedStateDrawable(ColorDrawable defaultDrawable, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // This catch-all default must stay after the pressed entry, or it would always win.
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * These are state rows for ColorStateList: the color array must match each table's length and
     * order, and the first matching row wins.
     */
    public static final int[][] PRESSED_STATES = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{-android.R.attr.state_pressed},
    };

    /**
     * Pressed is tested first, so a pressed enabled view takes the first color.
     */
    public static final int[][] PRESSED_ENABLED_STATES = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_enabled}
    };

    public static final int[][] CHECKED_ENABLED_STATES = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_enabled}
    };

    /**
     * Rows for an edit text's normal, focused and other (disabled or error) tint, in that order.
     */
    public static final int[][] EDIT_TEXT_TINT_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused},
            new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
            new int[]{}
    };

    /**
     * The empty last row matches any state and acts as the default color.
     */
    public static final int[][] DISABLED_STATES = new int[][]{
            new int[]{-android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused},
            new int[]{}
    };


    /**
     * The two rows cover every state, so the list never falls back to its default color.
     */
    public static ColorStateList createSelectedColorStateList(int selectedColor, int unselectedColor) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_selected}
                },
                new int[]{selectedColor, unselectedColor}
        );
    }

    // Creates an oval drawable with only a colored stroke
    public static Drawable createOvalStrokeDrawable(int color, int strokeWidth) {
        // No fill color is set, so the inside stays transparent; strokeWidth is in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    /**
     * The radius also sets the stroke width, and the cast truncates it, so a radius of 4.7f gives
     * a 4 px stroke.
     */
    public static Drawable createRoundedStrokeDrawable(@ColorInt int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);

        // The stroke width equals the corner radius
        drawable.setStroke((int) radius, color);

        return drawable;
    }


    // Creates a drawable with rounded rectangle and solid color
    public static Drawable createRoundedRect(@ColorInt int solid, float topRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadius rounds all four corners with the same radius.
        drawable.setCornerRadius(topRadius);
        drawable.setColor(solid);
        return drawable;
    }

    // Creates a drawable with a specific shape, rounded corners, and solid color
    public static Drawable createRoundedShape(@ColorInt int solid, float topRadius, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape); // Shape can be LINE, RECTANGLE, OVAL, etc.
        // The corner radius only takes effect for RECTANGLE.
        drawable.setCornerRadius(topRadius);
        drawable.setColor(solid);
        return drawable;
    }

    // Creates a selector state list drawable with rounded rectangle shapes
    public static StateListDrawable createRoundedSelector(@ColorInt int selectedSolid, float topRadius) {
        StateListDrawable selector = new StateListDrawable();
        // The selected entry must come before the empty-state entry, which matches everything.
        selector.addState(new int[]{android.R.attr.state_selected}, createRoundedRect(selectedSolid, topRadius));
        selector.addState(new int[]{}, createRoundedRect(Color.TRANSPARENT, topRadius));  // Unselected state with transparent color
        return selector;
    }

    /**
     * This keeps hue and brightness and replaces saturation (0 to 1); for example, pure red with 0
     * comes out white. The result is always opaque.
     */
    public static int adjustSaturation(int color, float targetSaturation) {
        // Convert the color to HSV
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Set the desired saturation
        hsv[1] = targetSaturation;

        // Convert back to a color
        return Color.HSVToColor(hsv);
    }

    /**
     * This sets the HSV value rather than scaling it, keeping hue and saturation; the result is
     * always opaque.
     */
    public static int adjustBrightness(@ColorInt int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = brightness; // Set brightness (0.0 to 1.0)
        return Color.HSVToColor(hsv);
    }


    /**
     * This is the same as adjustBrightness(color, 0.9f): the output depends only on hue and
     * saturation, and is opaque.
     */
    public static int darkenColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 0.9f; // Brightness set to 90%
        return Color.HSVToColor(hsv);
    }

    /**
     * drawable must be non-null. Without a ConstantState the same instance comes back, so changes
     * to the result reach the caller's drawable.
     */
    public static Drawable cloneDrawable(Context context, Drawable drawable) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            // mutate() separates the copy's state, so changes to it leave the source drawable
            // alone.
            return constantState.newDrawable(context.getResources()).mutate();
        }
        return drawable; // In case ConstantState is null, return the original drawable
    }

}
