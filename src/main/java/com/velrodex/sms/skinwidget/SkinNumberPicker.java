/*
 * A NumberPicker that takes its colours from a skin and edits framework internals through
 * reflection. Construction finds the picker's private input field, attaches focus handling to it,
 * resolves a SkinHost from the context, caches the skin and tints. Tinting writes the skin's tint
 * colour into the private divider drawable and a fixed resource colour into the wheel paint and
 * input text. Every value set, including text typed into the field, is clamped to the min–max
 * range. Each reflective step matches a private field by name, and when no field matches, that
 * step does nothing.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

import java.lang.reflect.Field;

public class SkinNumberPicker extends NumberPicker implements TintSkinnable {
    Context context;
    public SkinHost skinHost;
    public SkinTheme skin;
    /**
     * Red is the starting value. Once a skin is present, applyTint replaces it with the skin's
     * tint colour.
     */
    int dividerColor = Color.RED;

    public SkinNumberPicker(Context context) {
        super(context);
        initialize(context);
    }

    public SkinNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SkinNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // The private mInputText field is the picker's editable text box. It is read by name so
        // focus behaviour can be attached to it.
        Field fields[] = NumberPicker.class.getDeclaredFields();
        EditText inputText = null;
        for (Field f : fields) {
            if (f.getName().equals("mInputText")) {
                f.setAccessible(true);
                try {
                    inputText = (EditText) f.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                break;
            }

        }
        if (inputText != null) {
            final EditText editText = inputText;
            // Gaining focus selects all the text so typing replaces it. Losing focus clears the
            // selection and commits the typed number through the clamping setValue.
            inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String sNunber = String.valueOf(((TextView) v).getText());
                    if (hasFocus) {
                        editText.selectAll();
                    } else {
                        editText.setSelection(0, 0);
                        try {
                            setValue(Integer.valueOf(sNunber));
                        } catch (NumberFormatException e) {
                            // Text that is not a number leaves the value unchanged
                        }
                    }
                }
            });
        }

        // The host is the context itself or, for a ContextWrapper, its base context. When neither
        // is a SkinHost, skinHost stays null and getTineSkin falls back to ThemeColors.
        if (context instanceof SkinHost) {
            skinHost = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                skinHost = (SkinHost) baseContext;
            }

        } else {
            skinHost = null;
        }
        // Resolves and caches the skin before applyTint, because applyTint does nothing while skin
        // is null.
        getTineSkin();
        applyTint();
    }


    /**
     * setTextSize(float) uses scaled-pixel units, so the inner text box shows 16sp. The addView
     * overrides catch that EditText when the framework adds it as a child.
     */
    private void adjustEditTextSize(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(16);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        adjustEditTextSize(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustEditTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustEditTextSize(child);
    }

    @Override
    public void applyTint() {
        if (skin != null) {
            this.dividerColor = skin.getTintColor();
            setNumberPickerDividerColor(dividerColor);
            // Only the divider follows the skin. Text colour always comes from the resource
            // colour.
            setNumberPickerTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return new ThemeColors();
    }

    @Override
    public SkinTheme getTineSkin() {
        // Resolves lazily and caches, so a skin set through setTintSkin is never replaced here.
        if (skin == null) {
            skin = skinHost != null ? skinHost.getTineSkin() : createDefaultTintSkin();
        }
        return skin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTint();

    }

    public void setNumberPickerDividerColor(int color) {
        // mSelectionDivider holds the drawable drawn above and below the selected row. A
        // ColorDrawable of the given colour replaces it.
        for (Field f : NumberPicker.class.getDeclaredFields()) {
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);
                try {
                    f.set(this, new ColorDrawable(color));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void setNumberPickerTextColor(int color) {
        // The loop does not stop at the first match because it must set both the wheel paint
        // colour and the input text colour.
        for (Field f : NumberPicker.class.getDeclaredFields()) {
            if (f.getName().equals("mSelectorWheelPaint")) {
                f.setAccessible(true);
                try {
                    Paint paint = (Paint) f.get(this);
                    paint.setColor(color);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (f.getName().equals("mInputText")) {
                f.setAccessible(true);
                try {
                    EditText editText = (EditText) f.get(this);
                    editText.setTextColor(color);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.skin = skin;
        applyTint();
    }

    @Override
    public void setValue(int value) {
        // With min 0 and max 10, setValue(15) stores 10 and setValue(-3) stores 0.
        if (value > getMaxValue()) {
            value = getMaxValue();
        } else if (value < getMinValue()) {
            value = getMinValue();
        }

        super.setValue(value);

    }
}
