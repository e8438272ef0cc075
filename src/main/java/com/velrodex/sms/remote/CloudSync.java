package com.velrodex.sms.remote;

import android.content.Context;

import java.util.Map;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Stands in for the client of the cloud device server (device registration, remote SMS switch,
 * push token upload). That server can't be had here: every request answers "not signed in"
 * (hcautz.isLogined says no) and is refused. Only the local client-type check is real.
 */
public class CloudSync {
    private static final String TAG = "CloudSync";

    /**
     * The contact sync service's address (ResclientBusiness.fetchVid). The real client keeps it as a
     * hidden text that no code here gives; the stand-in has no server, so it is empty and a request
     * to it fails.
     */
    public static final String CONTACT_SYNC_URL = "";

    public static boolean isIpadClient() {
        return MyInfoCache.getInstance().getClientType() == MyInfoCache.KIND_SIX;
    }

    public static boolean uploadDevice(Context context) {
        return refuse(context, "uploadDevice");
    }

    public static void uploadDeviceInfo(Context context, String token) {
        refuse(context, "uploadDeviceInfo");
    }

    public static boolean updateDeviceName(Context context, String name) {
        return refuse(context, "updateDeviceName");
    }

    public static boolean setRemoteOpen(Context context, boolean open) {
        return refuse(context, "setRemoteOpen");
    }

    public static boolean isRemoteSmsOpen(Context context) {
        return refuse(context, "isRemoteSmsOpen");
    }

    /** This device's entry on the server ("name", "open"); null, as the request is refused. */
    public static Map<String, Object> getDeviceInfoMap(Context context) {
        refuse(context, "getDeviceInfoMap");
        return null;
    }

    private static boolean refuse(Context context, String request) {
        AppLog.logMessage(TAG, request + " refused: not signed in (logined=" + hcautz.getInstance().isLogined(context) + ")");
        return false;
    }
}
