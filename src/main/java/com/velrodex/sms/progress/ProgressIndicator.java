package com.velrodex.sms.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning (indeterminate) progress mark in one colour.
 */
public class ProgressIndicator extends ProgressBar {
    public ProgressIndicator(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
