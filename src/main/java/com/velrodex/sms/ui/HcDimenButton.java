/*
 * A Button that multiplies each requested text size by FontSizeHelper.FONT_SCALES at its recorded
 * fontSizeType, treating setTextSize(float) as sp. The XML constructor moves the inflated pixel
 * size onto the global type's scale and records that type, and getMediumFontSize divides by the
 * recorded factor to recover the unscaled size.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.velrodex.sms.ui2.FontSizeHelper;

/**
 * Button whose text size follows the global FontSizeHelper factor.
 */
public class HcDimenButton extends Button {
    private int fontSizeType = 1;

    public HcDimenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public HcDimenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super so the override below does not apply the factor a second time.
        HcDimenButton.super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);

    }

    public HcDimenButton(Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public void setFontSizeType(int type) {
        fontSizeType = type;

    }

    public float getMediumFontSize() {
        return getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
        setFontSizeType(fontSizeType);
    }

    @Override
    public void setTextSize(int unit, float size) {

        super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
        setFontSizeType(fontSizeType);
    }

}
