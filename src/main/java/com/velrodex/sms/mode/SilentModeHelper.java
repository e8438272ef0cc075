package com.velrodex.sms.mode;

import android.content.Context;
import android.media.AudioManager;

import com.velrodex.nextsms.MmsApp;

/**
 * Whether the phone's ringer is in silent mode (no sound, no vibration).
 */
public class SilentModeHelper {

    public static boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) MmsApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
