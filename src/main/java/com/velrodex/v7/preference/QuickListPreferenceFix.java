package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.preference.DialogPreference;

/**
 * Holds a list of entries serialized as one string (QuickListPreferenceDialogFragment edits it).
 * The value type is one of QuickListPreferenceDialogFragment.TYPE_*: it picks the dialog's layouts,
 * titles and buttons.
 */
public class QuickListPreferenceFix extends DialogPreference {
    private String text;
    private int listType = 1;
    private int itemCount;

    public QuickListPreferenceFix(Context context) {
        super(context);
    }

    public void setText(String text) {
        boolean changed = !TextUtils.equals(this.text, text);
        this.text = text;
        persistString(text);
        if (changed) {
            notifyChanged();
        }
    }

    public String getText() {
        return text;
    }

    public void setValueType(int listType) {
        this.listType = listType;
    }

    public int getListType() {
        return listType;
    }

    /**
     * The number of entries the list holds.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(getPersistedString((String) defaultValue));
    }
}
