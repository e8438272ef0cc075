/*
 * Handles the end of receiving a pushed MMS. Unless the notify-after-download preference is on, it
 * finds the message by lmid, lets the notify preferences decide whether to show a popup and set
 * notification details, and then refreshes both widgets and the badge.
 */
package com.velrodex.sms.listener;

import android.content.Context;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.privacy.PopupUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;

/**
 * Called when a pushed mms is received.
 */
public class PushMmsListener implements CallbackListener{

    private static final String TAG = "PushMmsListener";

    private long lmid;

    public PushMmsListener(long lmid) {
        this.lmid = lmid;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        // This check comes before the result check, so when the preference is on, nothing else
        // runs even on success.
        if(AppPrefs.isNotifyAfterDownloaded(AppUtils.getAppContext())){
            BraintLog.infoLog(TAG,"notify after download mms config is enabled");
            return;
        }

        if (result) {
            Message2 message = ContentTypes.getMessageByLmid(this.lmid,
                    1, false);
            // A missing message logs a warning and stops before any widget or badge refresh.
            if (message == null) {
                BraintLog.warnLog(TAG, "messager return,can`t find push with lmid " + this.lmid);
                return;
            }
            Context context = MmsApp.getAppContext();
            String senders_ids = ContentTypes.getSenderIds(message.getCid());
            BraintLog.infoLog(TAG, "messager will update notification when receive push which sender_ids " + senders_ids);
            // When handleNotifyAction returns true, the popup and notification setup are skipped,
            // but the widgets and badge below are still refreshed.
            if (!AppPrefs.handleNotifyAction(context, message.getPhones(), message.get_id(), false)) {
                PopupUtils.showPopup(message, false);
                PopupUtils.fixScreenOn(false);
                MessagerNotification notif = new MessagerNotification(senders_ids);
                // The notification is keyed by the sender ids of the message's conversation, and
                // its details come from the message itself.
                notif.setNotifyParams(message.getAddress(), message.getNetwork_type());
            }
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
        }

    }
}
