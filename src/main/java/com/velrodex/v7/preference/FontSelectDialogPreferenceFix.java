package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.res.ResourceIds;

import lib.view.preference.DialogPreference;

/**
 * Dialog preference that stores a font text as a persisted string.
 */
public class FontSelectDialogPreferenceFix extends DialogPreference {
    String defaultText;
    Preference.OnPreferenceChangeListener changeListener;

    public FontSelectDialogPreferenceFix(Context context, BasePreferenceFragment preferenceFragment) {
        super(context, preferenceFragment);
    }

    public FontSelectDialogPreferenceFix(Context context) {
        super(context, (AttributeSet) null);
    }

    @Override
    public String getDialogText() {
        return context.getString(ResourceIds.StringRes.text_scanning_font);
    }

    public String getText() {
        return this.getPersistedString(defaultText);
    }

    @Override
    public String getNegativeButtonText() {
        return context.getString(ResourceIds.StringRes.no);
    }

    @Override
    public String getPositiveButtonText() {
        return context.getString(ResourceIds.StringRes.yes);

    }

    public void setDefaultText(String text) {
        // The text becomes both the framework default and the fallback for getText.
        super.setDefaultValue(text);
        defaultText = text;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
    }

    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        changeListener = onPreferenceChangeListener;
    }

    public void setText(String text) {
        // A listener that returns true stops the text from being persisted. With no listener, or
        // when it returns false, the text is saved.
        if (changeListener != null && changeListener.onPreferenceChange(this, text))
            return;
        this.persistString(text);
    }
}
