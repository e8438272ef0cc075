package com.velrodex.sms.awsync;

import com.google.gson.Gson;
import com.velrodex.anywhere.protocol.Data;
import com.velrodex.anywhere.protocol.Status;
import com.velrodex.sms.contact.BraintLog;

public class SendNotice {
    private static final String TAG = "SendUtil";

    /**
     * Builds a status-only reply for the given recipients and returns whether the push was
     * delivered.
     */
    public static boolean sendReplyStatus(String[] to, Status.Event event) {
        Data data = Data.getReplyStatusData(to, event);
        return sendData(data);
    }

    public static boolean sendData(Data data) {
        if (data == null) {
            BraintLog.warnLog(TAG, "sendData data is null");
            return false;
        }
        // When push is not allowed nothing is sent, and the caller gets false, the same as for a
        // failed push.
        if (!PushConstants.isPushAllowed()) {
            BraintLog.warnLog(TAG, "aw not open or not login");
            return false;
        }
        // The sender is stamped just before serialization and overwrites any from value already
        // set on data.
        data.setFrom(PushConstants.getDeviceRegistrationId());
        String json = new Gson().toJson(data);
        BraintLog.infoLog(TAG, "sendData data=" + json);
        if (ServerApi.pushToNotice(json)) {
            BraintLog.infoLog(TAG, "sendData ok");
            return true;
        }
        BraintLog.infoLog(TAG, "sendData error");
        return false;
    }
}
