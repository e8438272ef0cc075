/*
 * Reacts to the end of an MMS download task. When the result is true, it loads the stored message
 * by lmid and takes one of two paths. Either it files the message away as an auth code, or it runs
 * the block, filter and notification-preference checks before it pops up, notifies and speaks. In
 * the second case it then always refreshes both widgets and the badge, auto-saves the MMS and
 * pushes it to the wear channels. The lmid and the push sender ids are fixed at construction and
 * read only inside handleEndCallBack.
 */
package com.velrodex.sms.listener;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.messaging.notification.NotificationHelper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.privacy.PopupUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.AutoSaveMms;
import com.velrodex.sms.wear.WearManager;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

import java.util.List;

public class ReceiveMmsListener implements CallbackListener {
    private static final String TAG = "ReceiveMmsListener";
    /**
     * Local message id used to reload the downloaded MMS; it is also turned into a string key for
     * the isAllowedPair check.
     */
    private long lmid;
    /**
     * Sender ids of an earlier push notification; when non-empty and notifying after download is
     * off, that notification is cleared on success.
     */
    private String pushSenderIds;

    public ReceiveMmsListener(long lmid, String pushSenderIds) {
        this.lmid = lmid;
        this.pushSenderIds = pushSenderIds;
    }

    /**
     * Reads the message aloud only when three gates pass in turn: DND is off, notification volume
     * is on, and read-aloud is enabled for this sender's address. Each failing gate only logs, and
     * a null message is skipped without a log.
     */
    private void speakMessage(Context context, Message2 topSms) {
        if (!NotificationHelper.isDndOn()) {
            if (NotificationHelper.isNotificationVolumeOn()) {
                if (topSms != null) {
                    String phones_mms = topSms.getAddress();
                    if (AppPrefs.isReadAloudEnabled(context, phones_mms)) {
                        BraintLog.debugAlias(TAG, "speak.read message loud " + phones_mms);
                        ContentTypes.speakMessage(context, topSms);
                    } else {
                        BraintLog.debugAlias(TAG, "speak.read message loud(" + phones_mms
                                + ")not open");
                    }
                }
            } else {
                BraintLog.debugAlias(TAG, "speak.vibrate or silent,no need speaking");
            }
        } else {
            BraintLog.debugAlias(TAG, "speak.dnd is true,no need speaking");
        }

    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");
        // A false result does nothing: no lookup, notification, widget or wear update.
        if (result) {
            Context context = MmsApp.getAppContext();
            // The push notification is cleared before the message is looked up, so it is gone even
            // when the lookup below fails and returns early.
            if (!AppPrefs.isNotifyAfterDownloaded(AppUtils.getAppContext()) && !TextUtils.isEmpty(pushSenderIds)) {
                BraintLog.infoLog(TAG, "messager will update the push notification with the pushSenderIds " + pushSenderIds);
                new MessagerNotification(pushSenderIds).clearAll();
            }

            Message2 messager = ContentTypes.getMessage(lmid, 1, true);
            // Without the message nothing later can run, so every remaining step is skipped.
            if (messager == null) {
                BraintLog.warnLog(TAG, "messager return,can`t find mms with lmid " + lmid);
                return;
            }
            List<MmsPart> msglist = messager.getParts();
            if (msglist != null && msglist.size() > 0) {
                // Only the first text/plain part that the store accepts as an auth code is
                // handled. The method returns right after it, so widgets, badge, auto-save and
                // wear sync never run for such an MMS.
                for (MmsPart part : msglist) {
                    if ("text/plain".equalsIgnoreCase(part.getCt())
                            && AuthCodeStore.isAuthCode(messager.getAddress(), part.getText())) {
                        AuthCodeStore.saveAuthCode(context, messager.getAddress(), part.getText());
                        // The message row is deleted from the messages table only when the store
                        // allows this lmid and "1" pair; the saved code is kept either way.
                        if (MessageStore.getInstance(AppUtils.getAppContext()).isAllowedPair("" + lmid, "1")) {
                            SQLiteDatabase db = MessageDatabaseHelper2.getInstance(
                                    AppUtils.getAppContext()).getWritableDb();
                            String whereClause = "_id="
                                    + messager.get_id();
                            db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, whereClause, null);
                        }
                        return;
                    }
                }
            }
            boolean isFilter = false;
            boolean isBlackAddress = false;
            // When the block database flags the message, the else branch only logs it as
            // whitelisted. Both flags then stay false, so the message skips the filter and
            // blacklist checks and is treated as a normal sender below.
            if (!BlacklistDb.isMessageBlocked(messager)) {
                isFilter = MessageStore.getInstance(context).filterMessage(messager);
                // A match on either the address or the phones value sets the blacklist flag; the
                // SMS listener checks only the address.
                isBlackAddress = BlacklistManager.getInstance(context).isValidNumber(messager.getAddress())||BlacklistManager.getInstance(context).isValidNumber(messager.getPhones());
            } else {
                BraintLog.infoLog(TAG, "messager found is whitelist number: "
                        + messager.getAddress());
            }
            String sender_ids = ContentTypes.getSenderIds(messager.getCid());
            // A true result from handleNotifyAction, or an active timed feature, suppresses popup,
            // notification and speech below.
            boolean displayNotify = AppPrefs.handleNotifyAction(context, messager.getPhones(), messager.get_id(), false);
            boolean awNotDnd = AppPrefs.isTimedFeatureActive();
            BraintLog.debugLog(TAG, "not dnd=" + displayNotify + ",awNotDnd=" + awNotDnd + ",phones=" + messager.getPhones()+",address="+messager.getAddress());
            if (!displayNotify && !awNotDnd) {
                BraintLog.infoLog(TAG, "messager will update notification when receive mms which sender_ids " + sender_ids);
                if (!isFilter) {
                    if (!isBlackAddress) {
                        // With this preference on, senders whose conversation has no names get no
                        // popup; their message is flagged through MessageActionHandler instead.
                        // With it off, every sender that passed the filters is shown.
                        if (AppPrefs.isWifiCallingEnabled2(context)) {
                            BraintLog.infoLog(TAG, "dnd false,stranger true,sender_ids=" + sender_ids);
                            Conversation conversation = ContentTypes.getConversation(sender_ids);
                            if (conversation != null && conversation.hasNames()) {
                                PopupUtils.showPopup(messager, false);
                                PopupUtils.fixScreenOn(false);
                                new MessagerNotification(sender_ids).setNotifyParams(messager.getAddress(), messager.getNetwork_type());
                                speakMessage(context, messager);
                            } else {
                                BraintLog.infoLog(TAG, "no need to show popup,send notification and speak cause conversation is null or stranger by sender_ids=" + sender_ids + ",and read this mms by mid=" + messager.get_id());
                                MessageActionHandler messageActionHandler = new MessageActionHandler();
                                messageActionHandler.sendFlag(messager.get_id());
                            }
                        } else {
                            BraintLog.infoLog(TAG, "dnd false,stranger false,sender_ids=" + sender_ids);
                            PopupUtils.showPopup(messager, false);
                            PopupUtils.fixScreenOn(false);
                            new MessagerNotification(sender_ids).setNotifyParams(messager.getAddress(), messager.getNetwork_type());
                            speakMessage(context, messager);
                        }
                    } else {
                        BraintLog.infoLog(TAG, "messager found is blacklist number: "
                                + messager.getAddress() + " ,block notification");
                    }
                }
            } else {
                BraintLog.infoLog(TAG, "dnd or anywhere dnd is true,when receive sms which sender_ids " + sender_ids);
            }
            // Runs for every loaded message that was not an auth code, including filtered,
            // blacklisted and suppressed ones, so widgets and the badge stay current.
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.isBadgeEnabled(context));
            AutoSaveMms.autoSaveMms(context, messager);
            WearSyncSender.sendNewMessage(messager);
            // Gear gets the message only while the wear manager reports a connection, whereas
            // WearSyncSender is always called.
            if (WearManager.getInstance().isConnected2()) {
                GearRequstSend.addMessage(messager, ContentTypes.getConversation(sender_ids));
            }

        }
    }

}
