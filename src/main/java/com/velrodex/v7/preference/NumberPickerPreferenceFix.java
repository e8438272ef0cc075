/*
 * An integer dialog preference that keeps its value in a field, persists every change, and
 * disables dependent preferences while the value is above zero. The initial value comes from
 * storage or the XML default. State is saved across recreation only when the preference is not
 * persistent. setRange stores bounds for callers to read back.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.velrodex.sms.resources.ResourceIds;

public class NumberPickerPreferenceFix extends DialogPreference {


    private int maxValue;
    private int minValue;
    private int value;


    public NumberPickerPreferenceFix(Context context) {
        this(context, null);
    }

    public NumberPickerPreferenceFix(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.AttrRes.numberPickerPreferenceStyle);
    }

    public NumberPickerPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NumberPickerPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getMaxValue() {
        return maxValue;
    }


    public int getMinValue() {
        return minValue;
    }


    public int getValue() {
        return value;
    }

    /**
     * Stores the bounds for getMinValue and getMaxValue.
     */
    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    public void setValue(int value) {
        // Captures the disable state before the change, so dependents are told only when it flips.
        // Example, with the base check false: going from 0 to 3 notifies with true, while going
        // from 3 to 5 sends nothing.
        final boolean changed = shouldDisableDependents();
        this.value = value;
        persistInt(value);
        final boolean newDisableDependentsState = shouldDisableDependents();
        if (newDisableDependentsState != changed) {
            notifyDependencyChange(newDisableDependentsState);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing XML default reads as 0.
        return a.getInt(index, 0);
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything other than this class's SavedState, including null, goes to the base class
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Goes through setValue, so the restored value is also persisted and dependents are
        // updated.
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from storage, so only the base state is
        // returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, the stored int is used, falling back to the current field. Otherwise
        // defaultValue must be an Integer, and null fails when unboxed.
        setValue(restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue);
    }


    @Override
    public boolean shouldDisableDependents() {
        // Any value above zero disables dependents. For zero and negative values the base class
        // decides.
        final boolean shouldDisableDependents = value > 0;
        return shouldDisableDependents || super.shouldDisableDependents();
    }


    private static class SavedState extends Preference.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Written after the base state and read back in the same order.
         */
        int value;

        public SavedState(Parcel source) {
            super(source);
            // Must read in the order writeToParcel wrote: base state first, then the value.
            value = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
