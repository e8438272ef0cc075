/*
 * When a send ends successfully, reloads the message by lmid and box type and pushes it to the
 * wear sync sender. It also sends it to Gear with its conversation when the wear manager is
 * connected. A false result or a missing message ends the callback without any sync.
 */
package com.velrodex.sms.listener;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.wear.WearManager;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

/**
 * <p/>
 * 消息发送结束
 */

public class SendListener implements CallbackListener {
    private static final String TAG = "SendListener";
    private long lmid;
    private int boxType;

    public SendListener(long lmid, int boxType) {
        this.lmid = lmid;
        this.boxType = boxType;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");
        if (result) {
            Message2 messager = ContentTypes.getMessage(lmid, boxType, true);
            if (messager == null) {
                BraintLog.warnLog(TAG, "messager return,can`t find sms with lmid " + lmid);
                return;
            }
            WearSyncSender.sendNewMessage(messager);
            if(WearManager.getInstance().isConnected2()){
                // The conversation is found by first turning the message's cid into sender ids,
                // the same lookup the receive listeners use.
                GearRequstSend.addMessage(messager,ContentTypes.getConversation(ContentTypes.getSenderIds(messager.getCid())));
            }
        }
    }

}
