/*
 * When a send finishes successfully, looks up the sent message's id from lmid and box type and
 * pushes only the new message type to both wear channels. Unlike SendListener, Gear is updated
 * without checking the connection.
 */
package com.velrodex.sms.listener;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

/**
 * <p/>
 * 只修改了消息类型
 */

public class SentListener implements CallbackListener {
    private static final String TAG = "SentListener";
    private long lmid;
    private int boxType;
    /**
     * Passed unchanged to both updates.
     */
    private int messageType;

    public SentListener(long lmid, int boxType, int messageType) {
        this.lmid = lmid;
        this.boxType = boxType;
        this.messageType= messageType;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");
        if (result) {
            int id = ContentTypes.getSentMessageId(lmid, boxType);
            WearSyncSender.sendUpdateMessageType(id, messageType);
            GearRequstSend.updateMessageType(id, messageType);
        }
    }

}
