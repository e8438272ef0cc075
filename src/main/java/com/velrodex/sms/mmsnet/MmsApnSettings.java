package com.velrodex.sms.mmsnet;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

/**
 * The MMS part of an APN: MMSC url, optional proxy host and port, and where the values came from
 * (source, for the logs).
 */
public class MmsApnSettings {
    private static final String TAG = "MmsApnSettings";
    private static final String[] APN_PROJECTION = {Telephony.Carriers.TYPE, Telephony.Carriers.MMSC,
            Telephony.Carriers.MMSPROXY, Telephony.Carriers.MMSPORT, Telephony.Carriers.APN};

    private String mmsc;
    private String proxy;
    private int port;
    private final String source;

    public MmsApnSettings(String mmsc, String proxy, int port, String source) {
        this.mmsc = trim(mmsc);
        this.proxy = trim(proxy);
        this.port = port;
        this.source = source;
    }

    /**
     * The first MMS-capable APN of the subscription (named apnName when given) that has an MMSC;
     * null when there is none or the APN table can't be read.
     */
    public static MmsApnSettings load(Context context, String apnName, int subId, String requestId) {
        Uri uri = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "/subId/" + subId);
        String selection = TextUtils.isEmpty(apnName) ? Telephony.Carriers.CURRENT + " IS NOT NULL"
                : Telephony.Carriers.APN + "=?";
        String[] args = TextUtils.isEmpty(apnName) ? null : new String[]{apnName.trim()};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, APN_PROJECTION, selection, args, null);
            while (cursor != null && cursor.moveToNext()) {
                if (isMmsApn(cursor.getString(0)) && !TextUtils.isEmpty(trim(cursor.getString(1)))) {
                    int port = -1;
                    String portText = trim(cursor.getString(3));
                    if (!TextUtils.isEmpty(portText)) {
                        try {
                            port = Integer.parseInt(portText);
                        } catch (NumberFormatException e) {
                            AppLog.logMessage(TAG, "bad port " + portText + " " + requestId);
                        }
                    }
                    return new MmsApnSettings(cursor.getString(1), cursor.getString(2), port, "apn " + cursor.getString(4));
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "apn query failed " + requestId + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isMmsApn(String types) {
        if (TextUtils.isEmpty(types)) {
            return true;
        }
        for (String t : types.split(",")) {
            t = t.trim();
            if (t.equals("mms") || t.equals("*")) {
                return true;
            }
        }
        return false;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Replaces the MMSC (and the proxy, port when given) with a carrier's known values.
     */
    public void applyOverride(String mmsc, String proxy, int port, String tag) {
        AppLog.logMessage(tag, "override mmsc " + this.mmsc + " -> " + mmsc);
        if (!TextUtils.isEmpty(mmsc)) {
            this.mmsc = trim(mmsc);
        }
        if (!TextUtils.isEmpty(proxy)) {
            this.proxy = trim(proxy);
            this.port = port;
        }
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getProxy() {
        return proxy;
    }

    public int getPort() {
        return port;
    }

    public String getSource() {
        return source;
    }

    public boolean isProxySet() {
        return !TextUtils.isEmpty(proxy);
    }

    @Override
    public String toString() {
        return "mmsc=" + mmsc + ",proxy=" + proxy + ",port=" + port + ",source=" + source;
    }
}
