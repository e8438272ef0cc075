package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail image of a theme list row; its picture is loaded into it by the list.
 */
public class StatefulImageView extends AppCompatImageView {
    public StatefulImageView(Context context) {
        super(context);
    }

    public StatefulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
