/*
 * A text view that widens itself by a fixed amount after normal measuring.
 */
package com.velrodex.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrodex.sms.common2.CommonUtils;

public class PaddedTextView extends AppCompatTextView {

    public PaddedTextView(Context context) {
        super(context);
    }

    public PaddedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The height is kept as measured; the width gains CommonUtils.dpToPx(4.0F) on top of
            // what AppCompatTextView measured.
            setMeasuredDimension(getMeasuredWidth() + CommonUtils.dpToPx(4.0F), getMeasuredHeight());
        } catch (Exception e) {
            Log.d("lib AppCompatTextView", "onMeasure error");
            e.printStackTrace();
        }
    }
}
