/*
 * Text view that multiplies every size it is given by the global factor
 * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType] and records the index used, so the
 * unscaled size can be recovered and rescaled when the global setting changes.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velrodex.sms.gifview.LifeCycleGifTextView;

public class ScalableTextView extends LifeCycleGifTextView {

    // scale index the current text size was last applied with
    private int fontSizeType = 1;

    public ScalableTextView(Context context) {
        super(context, null);
        // Records the current index without rescaling the default size.
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public ScalableTextView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        // Scales the size inflated from attributes by the current factor.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, super.getTextSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public void resetFontSize() {
        // Reads the base size with the old index before setFontSizeType replaces it. For example,
        // 30 px set with a factor of 1.5 gives a 20 px base, and a new factor of 1.2 then gives 24
        // px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    /**
     * Sets the size without scaling it and without updating the recorded index.
     */
    public void setRawTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    public float getMediumFontSize() {
        return super.getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }

    public void setFontSizeType(int fontSizeType) {
        this.fontSizeType = fontSizeType;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }
}
