package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.onlinegallery.FilePickerActivity;

/**
 * A row of the file picker: the entry's icon, then its label.
 */
public class FileItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public FileItemView(Context context, FilePickerActivity.FileItem item) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        iconView.setPadding(0, 0, padding, 0);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setText(item.getLabel());
        setIcon(item.getIcon());
    }

    public void setText(String label) {
        textView.setText(label);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
