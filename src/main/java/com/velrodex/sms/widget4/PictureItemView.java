package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One attached picture in a row of attachments: the picture with a delete mark in its corner and a
 * short label under it.
 */
public class PictureItemView extends LinearLayout {
    private final ImageView imageView;
    private final ImageView deleteView;
    private final TextView labelView;

    public PictureItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView);
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_delete);
        frame.addView(deleteView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(frame);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView);
    }

    /** Shows the picture at width x height pixels. */
    public void setImage(Drawable drawable, int width, int height) {
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    /**
     * The label is labelWidth wide (a LayoutParams size or pixels) and labelHeight high; the whole
     * item is itemWidth pixels wide.
     */
    public void setLabelLayout(int labelWidth, int itemWidth, int labelHeight) {
        labelView.setLayoutParams(new LayoutParams(labelWidth, labelHeight));
        setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
    }

    public void setLabelTextSize(int unit, float size) {
        labelView.setTextSize(unit, size);
    }

    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    /** The listener runs when the delete mark is tapped. */
    public void setDeleteListen(View.OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
