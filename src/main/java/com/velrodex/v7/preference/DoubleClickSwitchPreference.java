package com.velrodex.v7.preference;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.util.AppPrefs;

/**
 * Switch preference that stores a boolean under storageKey in the preference store named by
 * storeName.
 */
public class DoubleClickSwitchPreference extends SwitchCustonPreferenceFix implements OnViewClickListener {
    private static final String TAG = "DoubleClickSwitchPreference";
    private String storageKey;
    private boolean checked = true;
    private String storeName;

    public DoubleClickSwitchPreference(Context context, String storeName) {
        super(context);
        this.storeName = storeName;
        // Registers itself only when no click listener is set yet, so a listener set earlier is
        // kept.
        if (clickListener == null)
            setClickListener(this);
    }

    private void saveValue(boolean value) {
        // With no storageKey, nothing is written.
        if (TextUtils.isEmpty(storageKey)) return;

        AppPrefs.saveBooleanPref(storageKey, value, storeName);
    }

    private boolean readStoredValue() {
        if (TextUtils.isEmpty(getKey())) return false;

        return AppPrefs.getBooleanWithFallback(getContext(), getKey(), (Boolean) defaultValue, storeName);
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        saveValue(checked);
    }

    /**
     * Reads under storageKey and yields true when nothing is stored.
     */
    public boolean isStoredChecked() {
        return AppPrefs.getBooleanWithFallback(getContext(), storageKey, true, storeName);
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.checked = clickEnabled;
    }
}
