/*
 * An EditText that multiplies each requested size by FontSizeHelper.FONT_SCALES at its recorded
 * fontSizeType, then notifies the listener. The XML constructor rescales the inflated size to the
 * current global type and records it, while the styled constructor keeps type 1 and the XML size
 * unchanged. getMediumFontSize divides by the recorded factor.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.ScaledEditText.TextSizeChangeListener;

/**
 * EditText whose text size follows the global FontSizeHelper factor and notifies a listener on change.
 */
public class HcDimenEditText extends EditText {
    TextSizeChangeListener sizeChangeListener;
    private int fontSizeType = 1;

    public HcDimenEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public HcDimenEditText(Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public HcDimenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super skips the scaling override, so the inflated size is multiplied only once
        // and no listener is notified.
        HcDimenEditText.super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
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
        if (sizeChangeListener != null) {
            sizeChangeListener.onTextSizeChanged();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {

        super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
        setFontSizeType(fontSizeType);
        if (sizeChangeListener != null) {
            sizeChangeListener.onTextSizeChanged();
        }
    }

    /**
     * A single listener is kept; a new call replaces it, and null stops notification.
     */
    public void setOntestSizeChange(TextSizeChangeListener onEditSizeChangeListener) {
        sizeChangeListener = onEditSizeChangeListener;
    }

}
