/*
 * Multiplies each size by the factor for FontSizeHelper.fontSizeType as it stands at the moment of
 * the call, then records that type so getMediumFontSize can divide the factor back out.
 * resetTextSize lets a caller re-apply the global factor after the global type has changed.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrodex.sms.ui2.FontSizeHelper;

/**
 * TextView scaled by the global FontSizeHelper type; its setters always use the current type.
 */
public class HcDimenTextView extends TextView {
    private int fontSizeType = 1;

    public HcDimenTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        
    }

    public HcDimenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales the raw inflated size directly and calls through super, so the override does not
        // scale it again.
        HcDimenTextView.super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                super.getTextSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);

    }

    public HcDimenTextView(Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

	/**
	 * Divides by the recorded factor, multiplies by the current global one, then records the new
	 * type. For example, a recorded factor of 1.0 and a global factor now 1.5 turn 30px into 45px;
	 * calling it again with no change leaves 45px.
	 */
	public void resetTextSize() {
        HcDimenTextView.super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
	}


    public void setFontSizeType(int type) {
        fontSizeType = type;
    }

    public float getMediumFontSize() {
        return super.getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }

    @Override
    public void setTextSize(float size) {
        // Uses FontSizeHelper.fontSizeType and records it, so a later getMediumFontSize divides by the
        // factor actually applied.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    @Override
    public void setTextSize(int unit, float size) {

        super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

}
