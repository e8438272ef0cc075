package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.tint.TintEditText;

/**
 * Text field coloured by the skin.
 */
public class EditTextView extends TintEditText {

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
