/*
 * Multiplies each requested text size by FontSizeHelper.FONT_SCALES at the view's recorded
 * fontSizeType, then calls the registered TextSizeChangeListener. The XML constructor rescales the
 * inflated size to the current global type and records that type. The context-only constructor
 * just records it. The styled constructor keeps type 1 and the XML size. getMediumFontSize divides
 * the scaling back out, so its result is correct only while fontSizeType names the factor last
 * applied.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;

import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.ScaledEditText.TextSizeChangeListener;

/**
 * Text sizes are scaled by the global FontSizeHelper factor. Size-change listeners are told after each
 * setTextSize.
 */
public class HcDimenAutoCompleteTextView extends AutoCompleteTextView {
    TextSizeChangeListener sizeChangeListener;
    private int fontSizeType = 1;

    public HcDimenAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public HcDimenAutoCompleteTextView(Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public HcDimenAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super bypasses the override, so the factor is not applied twice. For example, if
        // index 1 holds 1.0 and the global type's factor is 1.2, an inflated 30px becomes 36px.
        HcDimenAutoCompleteTextView.super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public float getMediumFontSize() {
        return getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }

    public void setFontSizeType(int type) {
        fontSizeType = type;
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
     * Holds one listener; a later call replaces it, and null stops notifications.
     */
    public void setOntestSizeChange(TextSizeChangeListener onEditSizeChangeListener) {
        sizeChangeListener = onEditSizeChangeListener;
    }
}
