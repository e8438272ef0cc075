/*
 * Routes data and files between the app and a list of wear connections. The list is built once,
 * when the singleton is first created, and holds one local connection. Sends go to each connected
 * entry. Incoming data and file paths are logged and passed to GearRequstRec. sendReadyData adds a
 * floating preference check before sending.
 */
package com.velrodex.sms.wear;

import android.content.Context;
import android.util.Log;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.wearapi.WearConnection;
import com.velrodex.sms.wearimpl.WearLocalConnection;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.wear.common.GearRequstRec;

import java.util.ArrayList;
import java.util.List;

public class WearManager {

    private static WearManager INSTANCE;
    Context context;

    public static WearManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WearManager();
        }
        return INSTANCE;
    }

    private WearManager() {
        // The context comes from MmsApp's instance at the moment the singleton is first built, so
        // MmsApp has to be available by then.
        this.context = MmsApp.getInstance().getApplicationContext();
        initConnections();
    }

    private static final String TAG = "WearManagerUtils";

   List<WearConnection> connections;

    private void initConnections() {
        connections = new ArrayList<WearConnection>();
        WearLocalConnection localConnection = new WearLocalConnection();
        // init runs before the connection is added, so the list never holds a local connection
        // that has not been initialised.
        localConnection.init();
        connections.add(localConnection);
    }


    /**
     * Returns true as soon as any connection reports connected; on an empty list it returns false.
     */
    public boolean isConnected2() {
        boolean isConnected = false;
        if (connections.size() > 0) {
            for (WearConnection connection : connections) {
                if (connection.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }
        Log.i(TAG, "isConnected:" + isConnected);
        return isConnected;
    }



    public void notifyDataReceived(String data) {
        Log.i(TAG, "onDataReceived:" + data);
        GearRequstRec.onDataReceived(data);
    }

    public void notifyFileReceived(String filePath) {
        Log.i(TAG, "onFileReceived:" + filePath);
        GearRequstRec.onFileReceived(filePath);
    }

    public boolean sendData(String data) {
        Log.i(TAG, "send:" + data);
        boolean result = false;
        if (connections.size() > 0) {
            for (WearConnection connection : connections) {
                if (connection.isConnected()) {
                    // result holds only the last connected entry's outcome; for example, two
                    // connected entries returning true and then false give false.
                    result = connection.sendData(data);
                }
            }
        }
        return result;
    }

    public boolean sendFile(java.io.File file) {
        Log.i(TAG, "send:" + file.getAbsolutePath());
        boolean result = false;
        if (connections.size() > 0) {
            for (WearConnection connection : connections) {
                if (connection.isConnected()) {
                    // As in sendData, each connected entry receives the file and only the last
                    // outcome is returned; with no connected entry the result stays false.
                    result = connection.sendFile(file);
                }
            }
        }
        return result;
    }

    public boolean sendReadyData(String data) {
        Log.i(TAG, "sendReadyData:" + data);
        // Sends only when the floating preference is on; otherwise it returns false without
        // sending.
        if (AppPrefs.isFloatingEnabled(MmsApp.getAppContext())) {
            return sendData(data);
        }
        return false;
    }
}
