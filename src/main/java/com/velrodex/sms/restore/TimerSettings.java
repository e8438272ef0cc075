/*
 * Serializable settings for a timer: an active flag, silent, sound and vibrate flags, a start hour
 * and minute, and an end hour. load and save read and write the whole object in the app
 * preferences under the key KEY_TIMER_SETTING, using AppUtils helpers. load casts whatever that
 * read returns to TimerSettings. The constant getters expose the private mode and limit values
 * through instance methods.
 */
package com.velrodex.sms.restore;

import android.content.Context;

import com.velrodex.sms.util.AppUtils;

import java.io.Serializable;

public class TimerSettings implements Serializable {
    private static final int MODE_OFF = 0;
    private static final int MODE_ON = 1;
    private static final int DEFAULT_LIMIT = 22;
    private static final long serialVersionUID = 1676887765973286734L;
    /**
     * Only a newly built object starts with vibrate and sound true. A deserialized one takes its
     * values from the stored data, because Java deserialization does not run these field
     * initializers.
     */
    private boolean vibrate = true;
    private boolean sound = true;

    private boolean active;
    private boolean silent;
    private int startHour;
    private int startMinute;
    private int endHour;

    public TimerSettings() {
    }

    /**
     * The cast throws ClassCastException if the stored object is of another type.
     */
    public static TimerSettings load(Context context) {
        return (TimerSettings) AppUtils.readObjectFromPrefs(context, AppUtils.getAppPreferences(context), "KEY_TIMER_SETTING");
    }

    public static void clear() {
        return;
    }

    /**
     * Writes the whole object under the same key that load reads, so a save replaces the earlier
     * settings.
     */
    public static void save(Context context, TimerSettings timerSettings) {
        AppUtils.saveObjectToPrefs(context, "KEY_TIMER_SETTING", timerSettings, AppUtils.getAppPreferences(context));
    }

    public int getStartHour() {
        return startHour;
    }

    public int getModeOff() {
        return MODE_OFF;
    }

    public int getModeOn() {
        return MODE_ON;
    }

    public int getDefaultLimit() {
        return DEFAULT_LIMIT;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setStartHour(int startTime) {
        this.startHour = startTime;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endTime) {
        this.endHour = endTime;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
