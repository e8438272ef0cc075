/*
 * Posts a mark notification through PboxMarkNotifier when a mark callback succeeds. The
 * one-argument callback from CallbackListener does nothing, and only the three-argument overload
 * acts. That overload uses its own cid argument, not the field set in the constructor.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.notify.PboxMarkNotifier;

@SuppressWarnings("all")
public class ReceiveMarkListener implements CallbackListener {

    private final static String TAG = "ReceiveMarkListener";

    private int cid;

    public ReceiveMarkListener(int cid) {
        this.cid = cid;
    }

    @Override
    public void handleEndCallBack(boolean result) {
    }

    public void handleEndCallBack(boolean result, int cid, String data) {
        BraintLog.infoLog(TAG, "handleEndCallBack cid=" + cid + ",notify text=" + data);
        if (result) {
            // Mode 0 is used here, and a false result only logs.
            new PboxMarkNotifier(cid, data).notifyWithMode(0);
        }
    }

}
