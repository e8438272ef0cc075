/*
 * Gives SkinNumberPicker's range, value and long-press interval setters the names setRange,
 * setCurrent and setSpeed. Both shorter constructors lead into the three-argument one, which
 * passes only context and attrs to the superclass.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.skinwidget.SkinNumberPicker;

public class ValuePicker extends SkinNumberPicker {


    public ValuePicker( Context context) {
        this(context, null);
    }

    public ValuePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValuePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }



    /**
     * range1 becomes the minimum and range2 the maximum.
     */
    public void setRange(int range1, int range2) {
        super.setMinValue(range1);
        super.setMaxValue(range2);
    }

    public int getCurrent() {
    	clearFocus();
        return super.getValue();
    }

    public void setCurrent(int current) {
        super.setValue(current);
    }

    public void setSpeed(long speed) {
        super.setOnLongPressUpdateInterval(speed);
    }

}
