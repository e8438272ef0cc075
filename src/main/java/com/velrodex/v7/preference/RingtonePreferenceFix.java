package com.velrodex.v7.preference;

import android.content.Context;

/**
 * Ringtone row of the settings screens built in code. With the app's ringtones on, the picker is
 * the app's own (SelectMusicActivityExt), otherwise the system's.
 */
public class RingtonePreferenceFix extends HcRingtonePreference {

    public RingtonePreferenceFix(Context context) {
        super(context);
    }

    public void setUseVelrodexRingtone(boolean useVelrodexRingtone) {
        setUseCustomActivity(useVelrodexRingtone);
    }
}
