package com.velrodex.sms.privacy;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

/**
 * The process's binding to the network an MMS was sent over: release() lets the app's traffic go
 * over the default network again once the send is done.
 */
public class NetworkHelper {
    private static final String TAG = "NetworkHelper";
    private static NetworkHelper instance;

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public void release() {
        ConnectivityManager cm = (ConnectivityManager) MmsApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getBoundNetworkForProcess() != null) {
            cm.bindProcessToNetwork(null);
            AppLog.logMessage(TAG, "process unbound from the MMS network");
        }
    }
}
