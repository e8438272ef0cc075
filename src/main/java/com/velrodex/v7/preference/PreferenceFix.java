package com.velrodex.v7.preference;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.sms.preference.BasePreferenceFragment;

/**
 * The plain preference row of the settings screens built in code.
 */
public class PreferenceFix extends lib.view.preference.Preference {

    public PreferenceFix(Context context) {
        super(context);
    }

    public PreferenceFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceFix(Context context, BasePreferenceFragment changeObserver) {
        super(context, changeObserver);
    }

    public void setShowIcon(boolean show) {
        setIconSpaceReserved(show);
    }

    public void setHelpWidget(View widget) {
        setWarnWidget(widget);
    }

    public void setShowDivider(boolean show) {
        setDividerEnabled(show);
    }

    /**
     * The help line under the row, with its icon.
     */
    public void setHelpText(CharSequence text) {
        setWarnSummary(text);
    }

    public void setHelpIcon(Drawable icon) {
        setWarnIcon(icon);
    }

    /**
     * Stores a picked colour under the key and shows it as the row's swatch.
     */
    public void updateColor(Integer color) {
        persistInt(color);
        setIcon(new ColorDrawable(color));
    }
}
