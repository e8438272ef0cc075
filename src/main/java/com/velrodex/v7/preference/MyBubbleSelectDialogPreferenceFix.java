/*
 * A dialog preference holding a string, with yes and no as its button texts. setText stores a new
 * string unless a change listener accepts it. getText reads the stored string, falling back to the
 * value given to setDefaultText.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference.BasePreferenceFragment;

import lib.view.preference.DialogPreference;

public class MyBubbleSelectDialogPreferenceFix extends DialogPreference {

    Preference.OnPreferenceChangeListener changeListener;
    String text;

    public MyBubbleSelectDialogPreferenceFix(Context context) {
        super(context, (AttributeSet) null);
    }

    public MyBubbleSelectDialogPreferenceFix(Context ctx, BasePreferenceFragment p) {
        super(ctx, p);
    }


    public String getText() {
        // Returns the stored string, or the setDefaultText value when none is stored.
        return this.getPersistedString(text);
    }

    @Override
    public String getNegativeButtonText() {
        // Uses the context field inherited from the base class.
        return context.getString(ResourceIds.StringRes.no);
    }

    @Override
    public String getPositiveButtonText() {
        return context.getString(ResourceIds.StringRes.yes);
    }

    public void setDefaultText(String text) {
        super.setDefaultValue(text);
        this.text = text;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

    }


    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        // The listener is kept here and not passed to the base class, so setText is where it is
        // consulted.
        changeListener = onPreferenceChangeListener;

    }

    public void setText(String text) {
        // Persisted here only when no listener accepted the change
        boolean isChangeSuccess = false;
        if (changeListener != null) {
            // Example: if the listener returns true, nothing is stored here. If it returns false,
            // or there is no listener, the text is persisted.
            isChangeSuccess = this.changeListener.onPreferenceChange(this, text);
        }
        if (!isChangeSuccess) {
            persistString(text);
        }

    }
}
