package com.velrodex.v7.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

/**
 * A settings row that shows a short text (an unread count) in a red circle at its end; an empty
 * text hides the circle.
 */
public class TextInCirclePreferenceFix extends PreferenceFix {
    private String circleText = "";

    public TextInCirclePreferenceFix(Context context) {
        super(context);
    }

    public void setCircleText(String text) {
        circleText = text == null ? "" : text;
    }

    /** Redraws the row after setCircleText. */
    public void refresh() {
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        TextView circle = widgetFrame.findViewWithTag(TextInCirclePreferenceFix.class);
        if (circle == null) {
            circle = new TextView(getContext());
            circle.setTag(TextInCirclePreferenceFix.class);
            circle.setGravity(Gravity.CENTER);
            circle.setTextColor(Color.WHITE);
            circle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getContext().getResources().getDisplayMetrics());
            circle.setMinWidth(size);
            circle.setMinHeight(size);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            circle.setBackground(dot);
            widgetFrame.addView(circle);
        }
        boolean shown = !TextUtils.isEmpty(circleText);
        circle.setText(circleText);
        circle.setVisibility(shown ? View.VISIBLE : View.GONE);
        widgetFrame.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
