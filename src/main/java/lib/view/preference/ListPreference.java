/*
 * Holds one string value chosen from parallel arrays of shown entries and stored entry values.
 * setValue stores a changed value through persistString, which writes to platform storage or to
 * PrefStore as useSharedPreferences says, then passes the key to the observer fragment. The
 * getPersisted readers look in PrefStore first and fall back to platform storage. setSummary
 * stores a format that getSummary fills with the selected entry. requestSummaryUpdate defers
 * writing the selected entry into the title view until the next bind or a handler message. Caller
 * and summary change listeners are combined into one listener at bind time. Instance state carries
 * the value only for non-persistent preferences.
 */
package lib.view.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.res.AppResources;

import java.util.IllegalFormatException;

public class ListPreference extends DialogPreference {
    /**
     * entries[i] is the text shown for the stored value entryValues[i]; entryLabels is only stored
     * and returned.
     */
    private CharSequence[] entries;
    private CharSequence[] entryLabels;
    private CharSequence[] entryValues;
    /**
     * The last non-null summary, used by getSummary as a String.format pattern.
     */
    private String summaryFormat;
    /**
     * Held here and run through the combined listener that installChangeListener registers, never
     * registered directly with the superclass.
     */
    Preference.OnPreferenceChangeListener changeListener;
    /**
     * Built by updateSummary; keeps the summary in step with the entry of each new value.
     */
    Preference.OnPreferenceChangeListener summaryListener;
    boolean pendingUpdate = false;
    TextUtils.TruncateAt ellipsize;
    /**
     * 0 leaves the title view's line count as the layout sets it.
     */
    int maxLines = 0;
    private String value;
    /**
     * Raw object from setDefaultValue; its string form is the fallback read when shared
     * preferences are off.
     */
    public Object listDefaultValue;
    public boolean useSharedPreferences = true;
    public boolean summaryPending = false;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * preference; message code 1 applies a pending summary update.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && summaryPending) {
                updateSummary();
            }
            return;
        }
    };
    /**
     * Gets the key after every persist call, whichever storage was used.
     */
    public BasePreferenceFragment observer;

    public ListPreference(Context context) {
        this(context, (AttributeSet)null);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources.PreferenceAttrs.listPreferenceStyle);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ListPreference(Context context, BasePreferenceFragment observer) {
        this(context, (AttributeSet)null);
        this.observer = observer;
    }

    private int getValueIndex() {
        return this.findIndexOfValue(this.value);
    }

    // Shows the selected entry in the title view and keeps the summary in sync with later changes
    private void updateSummary() {
        if(titleView==null) return;
        // An unknown value yields an empty string, which hides the title view.
        CharSequence val = this.findEntryFor(this.getValue());
        if (val != null && val.length() > 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(val);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // Replaced on each call. The combined listener reads this field when a change arrives, so
        // the newest instance is the one that runs. Without a caller listener, that combined
        // listener is only installed at the next bind.
        this.summaryListener = new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(androidx.preference.Preference preference, Object o) {
                CharSequence entry = findEntryFor(o != null ? o.toString() : "");
                preference.setSummary(entry.toString());
                return true;
            }
        };
    }

    private CharSequence findEntryFor(CharSequence value) {
        CharSequence[] entries = this.getEntries();
        CharSequence[] entryValues = this.getEntryValues();
        // A null value falls back to the current value, then to an empty string, which matches
        // only an empty entry value.
        if (value == null) {
            if (getValue() != null) {
                value = getValue();
            } else {
                value = "";
            }
        }

        // The first matching index wins, and entries must be at least as long as entryValues.
        for(int i = 0; i < entryValues.length; ++i) {
            if (value.equals(entryValues[i])) {
                return entries[i];
            }
        }

        return "";
    }
    private void installChangeListener() {
        // Runs the caller's listener first; because of the short-circuit, the summary listener is
        // skipped when the caller rejects. Example: a caller that returns false makes the whole
        // call return false and leaves the summary untouched.
        super.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(androidx.preference.Preference preference, Object o) {
                boolean isValid = true;
                if (changeListener != null) {
                    isValid = changeListener.onPreferenceChange(preference, o);
                }

                if (summaryListener != null) {
                    isValid = isValid && summaryListener.onPreferenceChange(preference, o);
                }

                return isValid;
            }
        });
    }
    @Override
    public void setUseSharedPreferences(boolean useSharedPreferences) {
        this.useSharedPreferences = useSharedPreferences;
    }


    public int findIndexOfValue(String value) {
        if (value != null && this.entryValues != null) {
            // Scans from the end, so duplicate values give the last index: values {"a","b","a"}
            // and "a" give 2. Returns -1 for a null value, no values, or no match.
            for(int i = this.entryValues.length - 1; i >= 0; --i) {
                if (this.entryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

    public CharSequence getEntry() {
        int index = this.getValueIndex();
        // Null when the value has no index or no entries are set.
        return index >= 0 && this.entries != null ? this.entries[index] : null;
    }

    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        // A PrefStore entry for the key wins over platform storage even when useSharedPreferences
        // is true. Boolean.valueOf makes "true", in any case, true and every other string false.
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return Boolean.valueOf(val.toString());
        } else {
            return super.getPersistedBoolean(defaultReturnValue);
        }
    }

    public float getPersistedFloat(float defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            // A non-numeric stored string makes Float.parseFloat throw NumberFormatException; the
            // int and long readers below behave the same way.
            return Float.parseFloat(val.toString());
        } else {
            return super.getPersistedFloat(defaultReturnValue);
        }
    }

    public int getPersistedInt(int defaultReturnValue) {
        Object objectValue = PrefStore.getValues().get(getKey());
        if (objectValue != null && PrefStore.getValues().containsKey(getKey())) {
            return Integer.parseInt(objectValue.toString());
        } else {
            return super.getPersistedInt(defaultReturnValue);
        }
    }

    public long getPersistedLong(long defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return Long.parseLong(val.toString());
        } else {
            return super.getPersistedLong(defaultReturnValue);
        }
    }

    public String getPersistedString(String defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return val.toString();
        } else {
            return super.getPersistedString(defaultReturnValue);
        }
    }

    public CharSequence getSummary() {
        CharSequence entry = this.getEntry();
        if (this.summaryFormat == null) {
            return super.getSummary();
        } else {
            try {
                // Example: format "Color: %s" with entry "Blue" gives "Color: Blue"; with no entry
                // it gives "Color: ". A pattern that does not fit the argument, such as %d, throws
                // IllegalFormatException and the raw summary is returned.
                return String.format(this.summaryFormat, entry == null ? "" : entry);
            } catch (IllegalFormatException e) {
                return super.getSummary();
            }
        }
    }

    public String getValue() {
        return this.value;
    }

    public CharSequence[] getEntryLabels() {
        return this.entryLabels;
    }
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // Ellipsize and line count are applied only when they were configured, so unset values
        // keep the layout's own.
        if(ellipsize!=null){
            titleView.setEllipsize(ellipsize);
        }
        if(maxLines>0){
            titleView.setLines(maxLines);
        }
        // The combined listener is registered only once some listener exists; a caller listener
        // set before this bind is honored from here on.
        if (this.summaryListener != null || this.changeListener != null) {
            this.installChangeListener();
        }

        // The flag is never cleared, so every later bind rewrites the title with the current
        // entry.
        if(summaryPending){
            updateSummary();
        }
    }


    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, matching the string value this preference stores.
        return a.getString(index);
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked; null or any other state goes to the superclass
        // unchanged.
        if (state == null || !state.getClass().equals(ListPreference.SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ListPreference.SavedState myState = (ListPreference.SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Goes through setValue, so a restored value that differs is also stored and the observer
        // notified.
        this.setValue(myState.value);
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reads its value back from storage, so only a non-persistent one
        // carries the value in the saved state.
        if (this.isPersistent()) {
            return superState;
        } else {
            ListPreference.SavedState myState = new ListPreference.SavedState(superState);
            myState.value = this.getValue();
            return myState;
        }
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (useSharedPreferences) {
            // With restoreValue the stored string is read with the default's string form as
            // fallback; without it the default is used as is and must be a String or null.
            this.setValue(restoreValue ? this.getPersistedString(defaultValue + "") : (String)defaultValue);
        } else {
            // With shared preferences off, restoreValue is ignored and the value is read from
            // PrefStore, then platform storage, with listDefaultValue as fallback.
            this.setValue(this.getPersistedString(this.listDefaultValue + ""));
        }

    }

    public void requestSummaryUpdate() {
        // Only raises the flag; the title changes at the next bind or when the handler gets
        // message 1.
        summaryPending = true;
    }

    @SuppressLint("RestrictedApi")
    public void performClick() {
        // A click listener that returns true consumes the click, so the superclass click handling,
        // which opens the dialog, is skipped.
        if (this.getOnPreferenceClickListener() == null || !this.getOnPreferenceClickListener().onPreferenceClick(this)) {
            super.performClick();
        }
    }

    public boolean persistBoolean(boolean value) {
        boolean val=true;
        // The PrefStore path always reports success; the observer is told the key on both paths,
        // even when the platform write returned false.
        if (useSharedPreferences) {
            val= super.persistBoolean(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if (observer != null) {
            observer.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistFloat(float value) {
        boolean val = true;
        if (useSharedPreferences) {
            val=super.persistFloat(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if(observer !=null){
            observer.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistInt(int value) {
        boolean val = true;
        if (useSharedPreferences) {
            val=super.persistInt(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if(observer !=null){
            observer.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistLong(long value) {
        boolean val = true;
        if (useSharedPreferences) {
            val=super.persistLong(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if(observer !=null){
            observer.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistString(String value) {
        boolean val = true;
        if (useSharedPreferences) {
            val=super.persistString(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if(observer !=null){
            observer.requestChangeViewTo(getKey());
        }
        return val;
    }

    public void setEntryLabels(@ArrayRes int entryValuesResId) {
        this.setEntryLabels(this.getContext().getResources().getTextArray(entryValuesResId));
    }

    public void setEntryLabels(CharSequence[] entryLabels) {
        this.entryLabels = entryLabels;
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setDefaultValue(Object defaultValue) {
        this.listDefaultValue = defaultValue;

        // The value is set directly, without storing or notifying, and a null default becomes an
        // empty string. A later setValue with the same string therefore finds it unchanged and
        // stores nothing.
        this.value = defaultValue != null ? defaultValue.toString() : "";
        super.setDefaultValue(defaultValue);
    }

    public void setEntries(@ArrayRes int entriesResId) {
        this.setEntries(this.getContext().getResources().getTextArray(entriesResId));
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(@ArrayRes int entryValuesResId) {
        this.setEntryValues(this.getContext().getResources().getTextArray(entryValuesResId));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        this.changeListener = onPreferenceChangeListener;
    }

    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Any non-null summary becomes the format; null clears it so getSummary falls back to the
        // superclass summary.
        if (summary == null && this.summaryFormat != null) {
            this.summaryFormat = null;
        } else if (summary != null && !summary.equals(this.summaryFormat)) {
            this.summaryFormat = summary.toString();
        }

    }

    public void setValue(String value) {
        // TextUtils.equals treats two nulls as equal, so only a real change proceeds. The field is
        // set before persisting and notifying, so the observer and the re-bind see the new value.
        boolean unchanged = TextUtils.equals(this.value, value);
        if (!unchanged) {
            this.value = value;
            this.persistString(value);
            if (!unchanged) {
                this.notifyChanged();
            }
        }
    }

    public void setValueIndex(int index) {
        if (this.entryValues != null) {
            // The index must lie within entryValues, or Java throws
            // ArrayIndexOutOfBoundsException; with no values set nothing happens.
            this.setValue(this.entryValues[index].toString());
        }
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * The value is written after the superclass fields, and the Parcel constructor reads it back
     * in that same order, which must stay matched.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Creator<ListPreference.SavedState> CREATOR = new Creator<ListPreference.SavedState>() {
            public ListPreference.SavedState createFromParcel(Parcel in) {
                return new ListPreference.SavedState(in);
            }

            public ListPreference.SavedState[] newArray(int size) {
                return new ListPreference.SavedState[size];
            }
        };
        String value;

        public SavedState(Parcel source) {
            super(source);
            this.value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.value);
        }
    }
}
