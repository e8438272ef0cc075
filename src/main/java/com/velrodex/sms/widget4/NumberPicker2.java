package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker that a NumberPickerButton steps one value up or down, wrapping at the ends when the
 * picker wraps.
 */
public class NumberPicker2 extends NumberPicker {

    public NumberPicker2(Context context) {
        super(context);
    }

    public NumberPicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void increment() {
        step(1);
    }

    public void decrement() {
        step(-1);
    }

    private void step(int delta) {
        int value = getValue() + delta;
        if (value > getMaxValue()) {
            value = getWrapSelectorWheel() ? getMinValue() : getMaxValue();
        } else if (value < getMinValue()) {
            value = getWrapSelectorWheel() ? getMaxValue() : getMinValue();
        }
        setValue(value);
    }
}
