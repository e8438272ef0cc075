/*
 * Auto-complete text view that multiplies every text size it is given by
 * FontSizeHelper.FONT_SCALES at its current font-size type index, then notifies the one registered
 * OnTextSizeChangeListener. getMediumFontSize divides that scale back out to recover the unscaled
 * size.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;

public class FontSizeTextView extends AutoCompleteTextView {
	/**
	 * Index into FontSizeHelper.FONT_SCALES; it stays 1 until a constructor copies
	 * FontSizeHelper.fontSizeType.
	 */
	private int fontSizeType = 1;
	OnTextSizeChangeListener sizeChangeListener;

    public FontSizeTextView(final Context context) {
        super(context);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }

    public FontSizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Calls super directly so the size is neither scaled twice nor reported. The XML size is
        // first unscaled using type 1, then rescaled by the global type.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMediumFontSize() * FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]);
        setFontSizeType(FontSizeHelper.fontSizeType);
    }
    
    public FontSizeTextView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getMediumFontSize() {
        return getTextSize() / FontSizeHelper.FONT_SCALES[fontSizeType];
    }

    public void setFontSizeType(int fontSizeType) {
        this.fontSizeType = fontSizeType;
    }

    
	/**
	 * Holds only one listener; a later call replaces the earlier one.
	 */
	public void setOntestSizeChange(OnTextSizeChangeListener onTextSizeChangeListener) {
		this.sizeChangeListener=onTextSizeChangeListener;
		
	}


	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
		setFontSizeType(fontSizeType);
		if (sizeChangeListener!=null) {
			sizeChangeListener.onTextSizeChanged();
		}
	}


	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size * FontSizeHelper.FONT_SCALES[fontSizeType]);
		setFontSizeType(fontSizeType);
		if (sizeChangeListener!=null) {
			sizeChangeListener.onTextSizeChanged();
		}
	}




	public interface OnTextSizeChangeListener{
		
		public void onTextSizeChanged();
	}
    
}
