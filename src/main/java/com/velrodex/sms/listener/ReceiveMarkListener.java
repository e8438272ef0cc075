/*
 * handleEndCallBack does nothing; the work is done in sendReceiveMark. That method looks up the
 * sender ids for notifyCid and posts a mark notification for them, passing the cid field set
 * through setCid.
 */
package com.velrodex.sms.listener;

import com.velrodex.sms.notification.MarkNotification;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;

/**
 * Shows a mark notification for the senders of a conversation.
 */
public class ReceiveMarkListener implements CallbackListener{

    private static final String TAG = "ReceiveMarkListener";

    private long lmid;
    private int cid;

    public ReceiveMarkListener(long lmid) {
        this.lmid = lmid;
    }

    @Override
    public void handleEndCallBack(boolean result) {
    }

    /**
     * Call setCid first; otherwise receiveMark gets the int default of 0.
     */
    public void sendReceiveMark(boolean result,int notifyCid, String sender_address){
        BraintLog.infoLog(TAG, "handleEndCallBack cid="+notifyCid+",notify text="+sender_address);
        if (result) {
            String senderIds = ContentTypes.getSenderIds(notifyCid);
            MarkNotification markNotif = new MarkNotification(senderIds,sender_address);
            // notifyCid picks the sender ids, while this.cid is what receiveMark receives, so the
            // two can differ.
            markNotif.receiveMark(this.cid);
        }
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
