/*
 * Preference row whose action happens on an embedded ActionButton rather than on the row itself.
 * Each bind makes the row non-clickable and non-focusable, reads the theme's colorAccent, sets the
 * button text when one was given, and attaches the stored click listener. setButtonText triggers a
 * rebind through notifyChanged; setClickListener does not, so a listener set after binding reaches
 * the button only at the next bind. Static helpers build pressed-state, solid and ripple drawables
 * from plain colors.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skinwidget.ActionButton;

import lib.view.preference.Preference;

public class ButtonPreferenceFix extends Preference {
    private androidx.preference.Preference.OnPreferenceChangeListener changeListener;
    private int color;
    private View.OnClickListener clickListener;
    private Context context;
    private Button button;

    private String text;

    public ButtonPreferenceFix(Context context) {
        this(context, null);
    }

    public ButtonPreferenceFix(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.AttrRes.buttonPreferenceCompatStyle);
    }

    public ButtonPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ButtonPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * StateListDrawable uses the first matching entry, so pressed wins over selected, selected
     * over focused, and the empty set comes last as the fallback. The focused argument fills the
     * selected state, and activated fills the focused state.
     */
    private static StateListDrawable createStateListDrawable(int normal, int pressed, int focused, int activated) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        result.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(focused));
        result.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(activated));
        result.addState(new int[]{}, new ColorDrawable(normal));
        return result;
    }

    public static StateListDrawable createStateDrawable(int normal, int pressed) {
        // Only the pressed state differs; the selected, focused and default states all show the
        // normal color.
        return createStateListDrawable(normal, pressed, normal, normal);
    }

    private static Drawable createShapeDrawable(int color) {
        RectShape shape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }


    public static Drawable createRippleDrawable(int color, int rippleColor) {
        // The second shape is the mask, which keeps the ripple inside the rectangle's bounds.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createShapeDrawable(color), createShapeDrawable(color));
    }


    /**
     * Keeps the RGB bits and replaces the alpha with round(alpha * multiplier). Example:
     * 0x80FF0000 with 0.5 gives 128 * 0.5 = 64, so the result is 0x40FF0000. The product must stay
     * within 0..255, because higher bits are lost in the shift by 24.
     */
    private int applyAlpha(int color, float multiplier) {
        int alpha = Color.alpha(color);
        int newAlpha = Math.round(alpha * multiplier);
        return color & 16777215 | newAlpha << 24;
    }

    @Override
    public int getPersistedInt(int defaultReturnValue) {

        return super.getPersistedInt(defaultReturnValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View itemView = viewHolder.itemView;
        itemView.setClickable(false);
        itemView.setFocusable(false);

        TypedValue tv = new TypedValue();
        // Resolved on every bind, so a theme change is picked up when the row rebinds.
        this.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true);
        this.color = tv.data;
        ActionButton btn = (ActionButton) viewHolder.findViewById(ResourceIds.IdRes.buttonWidget);
        // Null or empty text leaves whatever text the button layout already has.
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);
        }
        btn.requestLayout();
        btn.setOnClickListener(clickListener);

    }

    public void setButtonText(String txt) {
        this.text = txt;
        notifyChanged();

    }


    public void setClickListener(View.OnClickListener clickListener) {

        this.clickListener = clickListener;


    }


    /**
     * Public route to the superclass's persistInt, returning its result.
     */
    public boolean persistIntValue(int value) {

        return super.persistInt(value);
    }
}
