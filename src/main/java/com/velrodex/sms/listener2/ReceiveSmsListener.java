/*
 * On an incoming SMS, looks up the conversation's address and shows a popup for a message carrying
 * only the id and cid. It then keeps the screen on and configures the conversation notification
 * with network type 0.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.notify.PboxNotificationBuilder;
import com.velrodex.sms.privacy.PopupUtils;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.util.AppUtils;

@SuppressWarnings("all")
public class ReceiveSmsListener implements NotifyListener {

    private final static String TAG = "ReceiveSmsListener";

    private int messageId;

    private int cid;

    public ReceiveSmsListener(int messageId, int cid) {
        this.messageId = messageId;
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox will update notification when receive sms which cid " + cid);
        // The address comes from the conversation id, not from the message.
        String number = PrivacyUtil.getAddressByThreadId(AppUtils.getAppContext(), cid);
        Message2 message2 = new Message2();
        message2.set_id(messageId);
        message2.setCid(cid);
        PopupUtils.showPopup(message2, true);
        PopupUtils.fixScreenOn(true);
        new PboxNotificationBuilder(cid).configureNotify(number, 0);
    }

}
