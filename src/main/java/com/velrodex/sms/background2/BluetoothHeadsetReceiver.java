/*
 * Turns car auto-reply on or off as a Bluetooth headset connects or disconnects. onReceive hands
 * each broadcast to a new thread, where handleBluetoothIntent checks the car-reply preference, the
 * action and the device. On connect it asks AutoReplyManager to open auto-reply, but only for
 * devices whose address has a stored flag. On any disconnect it closes auto-reply.
 */
package com.velrodex.sms.background2;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.ui.base.AppLog;

public class BluetoothHeadsetReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver-hc";

    public BluetoothHeadsetReceiver() {
    }

    /**
     * Returns early, in this order, when car reply is off, the action is not a headset connection
     * change, the intent has no device, or the device runs Android 12 or later without
     * BLUETOOTH_CONNECT. The permission check comes before getName and getAddress, which need that
     * permission there.
     */
    public void handleBluetoothIntent(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.logInfo(TAG, "onReceive action: " + action);
        if (!AutoReplyPrefs.isCarReply(context)) {
            AppLog.logInfo(TAG, "CarAutoReplyOpen :  false");
            return;
        }

        if (!action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            AppLog.logInfo(TAG, " onReceive no heset receiver : " + action);
            return;
        }

        // A missing state extra defaults to disconnected, which leads to closeAutoReply once the
        // device and permission checks pass.
        int connectState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
        BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (mDevice == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(MmsApp.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String deviceName = mDevice.getName();
        String deviceHardwareAddress = mDevice.getAddress();
        AppLog.logInfo(TAG, "connect device deviceName : " + deviceName + "\n deviceHardwareAddress : " + deviceHardwareAddress
                + "\n bluetoothState： " + mDevice.getBondState());
        // Intermediate states such as connecting or disconnecting match neither branch and change
        // nothing.
        if (connectState == BluetoothProfile.STATE_CONNECTED) {
            AppLog.logInfo(TAG, "connect success state: " + connectState);
            // The flag is looked up by hardware address, so only devices marked in AutoReplyPrefs
            // open auto-reply, while a disconnect closes it for any device.
            boolean flag = AutoReplyPrefs.getFlag(context, deviceHardwareAddress);
            if (flag) {
                AutoReplyManager.getInstance().openAutoReply(1);
            }
        } else if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
            AppLog.logInfo(TAG, "connect fail state: " + connectState);
            AutoReplyManager.getInstance().closeAutoReply(1);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Runs the handling on a fresh thread, so the preference reads and logging happen away
        // from the thread that delivered the broadcast.
        new Thread() {
            @Override
            public void run() {
                handleBluetoothIntent(context, intent);
                super.run();
            }
        }.start();


    }
}
