package com.velrodex.v7.preference;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ext.SelectMusicActivityExt;
import com.velrodex.sms.util.AppPaths;

public class HcRingtonePreference extends RingtonePreference {
    /**
     * On by default; while on, the picker opens SelectMusicActivityExt.
     */
    private boolean useCustomActivity = true;

    public HcRingtonePreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareRingtonePickerIntent(Intent intent) {
        // The base intent is prepared first, so only the target class is replaced and its extras
        // stay.
        super.onPrepareRingtonePickerIntent(intent);
        if (useCustomActivity) {
            intent.setClassName(AppPaths.getPackageName(), SelectMusicActivityExt.class.getName());

        }
    }

    public void setUseCustomActivity(boolean useCustomActivity) {
        this.useCustomActivity = useCustomActivity;
    }
}
