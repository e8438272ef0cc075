package com.velrodex.v7.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A preference that picks a ringtone with the RingtoneManager picker and stores the picked URI as a
 * string under its key ("" for silent).
 */
public class RingtonePreference extends ActivityResultPreference {
    private int ringtoneType = RingtoneManager.TYPE_RINGTONE;

    public RingtonePreference(Context context) {
        super(context);
    }

    public void setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }

    public int getRingtoneType() {
        return ringtoneType;
    }

    @Override
    Intent createIntent() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        onPrepareRingtonePickerIntent(intent);
        return intent;
    }

    /**
     * Fills the picker intent: the current ringtone, the default one of the type, the type, the
     * title; subclasses may change it further.
     */
    protected void onPrepareRingtonePickerIntent(Intent intent) {
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, onRestoreRingtone());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(ringtoneType));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getTitle());
    }

    /**
     * The stored ringtone, or null when none (or silent) is stored.
     */
    protected Uri onRestoreRingtone() {
        String uriString = getPersistedString(null);
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    protected void onSaveRingtone(Uri ringtoneUri) {
        persistString(ringtoneUri != null ? ringtoneUri.toString() : "");
    }

    @Override
    protected Object onGetDefaultValue(android.content.res.TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        String defaultUri = (String) defaultValue;
        if (defaultUri != null && shouldPersist() && getPersistedString(null) == null) {
            onSaveRingtone(Uri.parse(defaultUri));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (callChangeListener(uri != null ? uri.toString() : "")) {
                onSaveRingtone(uri);
            }
        }
        return true;
    }
}
