/*
 * Handles a pushed MMS notice for a conversation. Unless the notify-after-download preference is
 * on, it shows a popup, keeps the screen on, and configures a notification for the conversation's
 * address.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.notify.PboxNotificationBuilder;
import com.velrodex.sms.privacy.PopupUtils;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

@SuppressWarnings("all")
public class PushMmsListener implements NotifyListener {

    private final static String TAG = "PushMmsListener";

    private int messageId;

    private int cid;

    public PushMmsListener(int messageId, int cid) {
        this.messageId = messageId;
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "handle");
        // With the preference on, nothing is shown here and only a log line is written.
        if (!AppPrefs.isNotifyAfterDownloaded(AppUtils.getAppContext())) {
            BraintLog.infoLog(TAG, "pbox will update notification when receive push which cid " + cid);
            String number = PrivacyUtil.getAddressByThreadId(AppUtils.getAppContext(), cid);
            // The popup message carries only the message id and cid.
            Message2 message2 = new Message2();
            message2.set_id(messageId);
            message2.setCid(cid);
            PopupUtils.showPopup(message2, true);
            PopupUtils.fixScreenOn(true);
            // Unlike the SMS and MMS receive listeners, which pass 0, this passes the message's
            // network type.
            new PboxNotificationBuilder(cid).configureNotify(number, message2.getNetwork_type());
        } else {
            BraintLog.infoLog(TAG, "pbox notify after download mms config is enabled");
        }
    }

}
