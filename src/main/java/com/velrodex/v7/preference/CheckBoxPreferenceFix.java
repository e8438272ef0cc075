package com.velrodex.v7.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.res.AppResources;

/**
 * Check box row of the settings screens built in code; a warning line (icon, text, a widget such
 * as a repair button, a click) can stand under it.
 */
public class CheckBoxPreferenceFix extends CheckBoxPreference {
    private CharSequence warningText;
    private Drawable warningIcon;
    private View warningWidget;
    private View.OnClickListener warningClickListener;

    public CheckBoxPreferenceFix(Context context) {
        super(context);
    }

    public CheckBoxPreferenceFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowIcon(boolean show) {
        setIconSpaceReserved(show);
    }

    /**
     * No text hides the warning line.
     */
    public void setWarningText(CharSequence text) {
        warningText = text;
        notifyChanged();
    }

    public void setWarningIcon(Drawable icon) {
        warningIcon = icon;
        notifyChanged();
    }

    public void setWarningWidget(View widget) {
        warningWidget = widget;
        notifyChanged();
    }

    public void setWarningClickListener(View.OnClickListener listener) {
        warningClickListener = listener;
        notifyChanged();
    }

    /**
     * Redraws the row so the warning line shows its current state.
     */
    public void refreshWarning() {
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View warnLayout = viewHolder.findViewById(AppResources.PreferenceIds.warn_layout);
        if (warnLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(warningText)) {
            warnLayout.setVisibility(View.GONE);
            return;
        }
        warnLayout.setVisibility(View.VISIBLE);
        ((TextView) viewHolder.findViewById(AppResources.PreferenceIds.warn_summary)).setText(warningText);
        ((ImageView) viewHolder.findViewById(AppResources.PreferenceIds.warn_icon)).setImageDrawable(warningIcon);
        ViewGroup widgetFrame = (ViewGroup) viewHolder.findViewById(AppResources.PreferenceIds.warn_widget);
        if (widgetFrame != null) {
            widgetFrame.removeAllViews();
            if (warningWidget != null) {
                if (warningWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) warningWidget.getParent()).removeView(warningWidget);
                }
                widgetFrame.addView(warningWidget);
            }
        }
        warnLayout.setOnClickListener(warningClickListener);
        warnLayout.setClickable(warningClickListener != null);
    }
}
