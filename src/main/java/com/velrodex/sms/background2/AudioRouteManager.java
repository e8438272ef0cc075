/*
 * Keeps one app-wide handle on the system AudioManager and routes audio between speaker, handset,
 * Bluetooth SCO and A2DP. getInstance creates the instance and calls init, which fetches the
 * AudioManager and registers a receiver for SCO state broadcasts. That receiver updates the
 * volatile scoConnected flag, which isScoConnected, startBluetoothSco and applyDrivingAudioOutput
 * read. getAudioState takes a snapshot of the current routing flags, and a caller can later pass
 * the same object to applyAudioState to restore them. SCO start, stop and availability calls go
 * through reflection and return quietly when the call fails.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;

public class AudioRouteManager {

    /**
     * Runs for each SCO audio state broadcast and copies the reported state into the outer
     * scoConnected flag.
     */
    class ScoStateReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            int scoAudioState = extra
                    .getInt(AudioManager.EXTRA_SCO_AUDIO_STATE);
            switch (scoAudioState) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    scoConnected = true;
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    scoConnected = false;
                    break;
                default:
                    AppLog.logMessage("",
                            "*** Unknown value  " + scoAudioState
                                    + " for EXTRA_SCO_AUDIO_STATE ");
                    scoConnected = true;
                    break;
            }
        }
    }

    /**
     * Volatile because the receiver writes it during broadcast delivery, while the routing methods
     * may read it from other threads.
     */
    private volatile boolean scoConnected;

    private static AudioRouteManager instance;

    /**
     * Lazily creates and initializes the instance on the first call; later calls return that
     * instance and ignore their Context argument.
     */
    public static AudioRouteManager getInstance(Context c) {
        if (instance == null) {
            instance = new AudioRouteManager(c);
            instance.init();
        }

        return instance;
    }

    public boolean isScoConnected() {
        return scoConnected;
    }

    private ScoStateReceiver scoReceiver;
    protected AudioManager audioManager;
    protected Context context;
    protected boolean routingEnabled = false;
    protected boolean speakerEnabled = false;

    private AudioRouteManager(Context context) {
        this.context = context;
    }

    /**
     * Holds a routing snapshot. The fields are package-private, so code outside this package can
     * pass the object around but cannot set its values.
     */
    public class AudioState2 {
        boolean bluetoothA2dpOn;
        boolean bluetoothScoOn;
        boolean speakerphoneOn;
        boolean scoConnectedState;
        @SuppressWarnings("unused")
        int extraValueA;
        @SuppressWarnings("unused")
        int extraValueB;
    }

    /**
     * The three routing flags are read live from the AudioManager, while scoConnectedState comes
     * from the last SCO broadcast rather than from a query.
     */
    public AudioState2 getAudioState() {
        AudioState2 s = new AudioState2();

        if (audioManager == null) {
            init();
        }

        s.bluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        s.bluetoothScoOn = audioManager.isBluetoothScoOn();
        s.speakerphoneOn = audioManager.isSpeakerphoneOn();

        s.scoConnectedState = isScoConnected();
        return s;
    }

    /**
     * Each call registers a new receiver. getInstance calls it once, and getAudioState and
     * applyAudioState call it again only while audioManager is still null.
     */
    public void init() {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        scoReceiver = new ScoStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        AppUtils.registerReceiverCompat(context, scoReceiver, intentFilter);
    }

    /**
     * Applies A2DP, then speakerphone, then SCO from the snapshot; scoConnectedState is not
     * written back because it only mirrors broadcasts.
     */
    public void applyAudioState(AudioState2 audioState) {
        if (audioManager == null) {
            init();
        }

        audioManager.setBluetoothA2dpOn(audioState.bluetoothA2dpOn);
        audioManager.setSpeakerphoneOn(audioState.speakerphoneOn);
        audioManager.setBluetoothScoOn(audioState.bluetoothScoOn);
    }

    /**
     * Reads "pref_driving_audio_output" (default "auto") and compares it case-insensitively.
     * "auto" turns the speakerphone on, enables SCO routing only if a link is already reported,
     * turns A2DP off, and requests SCO when there is no link, so a later CONNECTED broadcast can
     * set the flag. "handset" turns all three off. "handsfree" and "headset" keep the speaker on
     * with Bluetooth off. "bluetooth" and "bluetootha2dp" set only their own flag. Any other value
     * changes nothing.
     */
    public void applyDrivingAudioOutput() {
        String output = CommonUtils.getDefaultPreferences(context)
                .getString("pref_driving_audio_output",
                        "auto");
        if (output.equalsIgnoreCase("auto")) {
            audioManager.setSpeakerphoneOn(true);
            boolean connected = isScoConnected();
            audioManager.setBluetoothScoOn(connected);
            audioManager.setBluetoothA2dpOn(false);
            if (!connected) {
                startBluetoothSco();
            }

        } else if (output.equalsIgnoreCase("handset")) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(false);
            audioManager.setBluetoothA2dpOn(false);
        } else if (output.equalsIgnoreCase("handsfree")
                || output.equalsIgnoreCase("headset")) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setBluetoothA2dpOn(false);
            audioManager.setBluetoothScoOn(false);
        } else if (output.equalsIgnoreCase("bluetooth")) {
            audioManager.setBluetoothScoOn(true);
        } else if (output.equalsIgnoreCase("bluetootha2dp")) {
            audioManager.setBluetoothA2dpOn(true);
        }
    }

    /*
     * The SCO methods below are invoked reflectively; any failure is ignored.
     */
    public void startBluetoothSco() {
        // Returns early when the receiver has already reported a connected link, so repeated calls
        // do not request SCO again.
        if (scoConnected)
            return;
        try {
            // getDeclaredMethod searches only methods declared on the runtime class itself. If the
            // method is not found there, the catch swallows the exception and nothing happens.
            Method method = audioManager.getClass().getDeclaredMethod("startBluetoothSco");
            method.invoke(audioManager);
        } catch (Exception e) {
            // No SCO available
        }
    }

    public void stopBluetoothSco() {
        try {
            Method method = audioManager.getClass().getDeclaredMethod("stopBluetoothSco");
            method.invoke(audioManager);
        } catch (Exception e) {
            // SCO is not available
        }
    }

    public boolean isScoAvailableOffCall() {
        try {
            Method method = audioManager.getClass().getDeclaredMethod("isBluetoothScoAvailableOffCall");
            // The reflected result goes through toString, so a Boolean true maps to true. Any
            // exception, including one from a null result, ends at return false.
            return Boolean.valueOf(method.invoke(audioManager).toString());
        } catch (Exception e) {
            // SCO is not available
        }
        return false;
    }
}
