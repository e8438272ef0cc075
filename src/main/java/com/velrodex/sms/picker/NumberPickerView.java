package com.velrodex.sms.picker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose text color, selection divider and pressed-button drawable can be set (the
 * platform keeps them in private fields, reached here by name; a field that is missing is skipped),
 * and whose change listener receives this view.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    /** Color of the numbers: the wheel paint and the edit field in the middle. */
    public void setEditColor(int color) {
        Object paint = getField("mSelectorWheelPaint");
        if (paint instanceof Paint) {
            ((Paint) paint).setColor(color);
        }
        Object input = getField("mInputText");
        if (input instanceof EditText) {
            ((EditText) input).setTextColor(color);
        }
        invalidate();
    }

    public void setmSelectionDivider(Drawable divider) {
        setField("mSelectionDivider", divider);
        invalidate();
    }

    public void setmVirtualButtonPressedDrawable(Drawable drawable) {
        setField("mVirtualButtonPressedDrawable", drawable);
    }

    private Object getField(String name) {
        try {
            Field f = NumberPicker.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(this);
        } catch (Exception e) {
            return null;
        }
    }

    private void setField(String name, Object value) {
        try {
            Field f = NumberPicker.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(this, value);
        } catch (Exception e) {
            // no such field on this platform version: the default look stays
        }
    }
}
