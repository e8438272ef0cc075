/*
 * Edit text that scales every text size by FontSizeHelper.FONT_SCALES at the global type its
 * constructors copy. Sizes passed in are unscaled, and the factor is applied on every call. After
 * each size change made through setTextSize, it tells an optional listener.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class ScaledEditText extends EditText {

    private int fontSizeType = 1;
    /**
     * Holds at most one listener: setting another replaces it, and null turns notification off.
     */
    TextSizeChangeListener sizeChangeListener;

    public interface TextSizeChangeListener {
        void onTextSizeChanged();
    }

    public ScaledEditText(Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public ScaledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly, so neither the scaling override nor the listener runs. The
        // inflated size is divided by the type-1 factor and then multiplied by the global one.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    /**
     * This constructor applies no scaling and keeps type 1.
     */
    public ScaledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getMediumFontSize() {
        return getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }


    public void setFontSizeType(int fontSizeType) {
        this.fontSizeType = fontSizeType;
    }

    public void setOntestSizeChange(TextSizeChangeListener listener) {
        sizeChangeListener = listener;
    }


    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
        setFontSizeType(fontSizeType);
        // Fires after the new size is in place, so the listener can read getTextSize.
        if (sizeChangeListener != null)
            sizeChangeListener.onTextSizeChanged();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
        setFontSizeType(fontSizeType);
        if (sizeChangeListener != null)
            sizeChangeListener.onTextSizeChanged();
    }
}
