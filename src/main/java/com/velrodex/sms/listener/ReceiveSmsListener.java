/*
 * Handles the end of an SMS receive task. On a true result it loads the stored SMS by lmid and
 * runs the block and filter checks, and it may auto-open URLs. It then blocks for up to about five
 * seconds while a worker thread parses the body and writes the parse fields back. After that it
 * forwards messages that are not blacklisted and decides on popup, notification and speech, then
 * refreshes widgets, badge and wear channels for every loaded message. The parseInProgress flag is
 * shared between the calling thread and the parse thread and is the only signal that the parse has
 * finished.
 */
package com.velrodex.sms.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.messaging.notification.NotificationHelper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.privacy.PopupUtils;
import com.velrodex.sms.privacy.SystemAudioHelper;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear.WearManager;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

public class ReceiveSmsListener implements CallbackListener {
    private static final String TAG = "ReceiveSmsListener";
    /**
     * Local message id of the received SMS, passed to ContentTypes.getMessage.
     */
    private long lmid;
    /**
     * Starts true and is only ever set to false, either by the parse thread when it finishes or by
     * the wait loop on timeout. Nothing sets it back, so a second parseSmsCode call on the same
     * instance would not wait.
     */
    private boolean parseInProgress=true;
    public ReceiveSmsListener(long lmid) {
        this.lmid = lmid;
    }

    /**
     * DND stops speech only when the speech system volume is also off. Speech then goes ahead when
     * either notification volume or speech system volume is on, as long as read-aloud is enabled
     * for the address.
     */
    private void speakMessage(Context context, Message2 topSms) {
        if (NotificationHelper.isDndOn() && (!SystemAudioHelper.Companion.getInstance().isSpeechSystemVolumeEnabled())) {
            BraintLog.debugAlias(TAG, "speak.dnd is true,no need speaking");
            return;
        }
        if (NotificationHelper.isNotificationVolumeOn() || SystemAudioHelper.Companion.getInstance().isSpeechSystemVolumeEnabled()) {
            if (topSms != null) {
                String phones_sms = topSms.getAddress();
                if (AppPrefs.isReadAloudEnabled(context, phones_sms)) {
                    BraintLog.debugAlias(TAG, "speak.read message loud " + phones_sms);
                    ContentTypes.speakMessage(context, topSms);
                } else {
                    BraintLog.debugAlias(TAG, "speak.read message loud(" + phones_sms + ")not open");
                }
            }
        } else {
            BraintLog.debugAlias(TAG, "speak.vibrate or silent,no need speaking");
        }

    }
    /**
     * Parses the sender and body on a new thread and stores any non-empty parse_type or parse_data
     * on the message row. Meanwhile the calling thread waits, polling the shared flag once a
     * second.
     */
    private void parseSmsCode(final Message2 a) {
        BraintLog.debugAlias(TAG, "updateParse.will parse sms code and update");
        // Deadline five seconds from now; the wait loop gives up once the clock passes it.
        final long endTime = System.currentTimeMillis() + 5000;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContactMatcher.ContactMatch match = ContactMatcher.getInstance().parseMessage(
                        a.getAddress(), a.getData());
                String parse_type = match.getParseType();
                String parse_data = match.getParseData();
                // The update is skipped only when both values are empty; one non-empty value is
                // enough to write both columns.
                if (!TextUtils.isEmpty(parse_type) || !TextUtils.isEmpty(parse_data)) {
                    SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
                    int getId = a.get_id();
                    int cid = a.getCid();
                    ContentValues values = new ContentValues();
                    values.put("parse_type", parse_type);
                    values.put("parse_data", parse_data);
                    // The row is matched by _id. When more than zero rows change, the conversation
                    // view for this cid is told to refresh.
                    if (db.update(MessageDatabaseHelper2.MESSAGES_TABLE
                            , values
                            , "_id=" + getId
                            , null) > 0) {
                        BraintLog.debugAlias(TAG, "updateParse.update message`s parse_type and parse_data success mid=" + getId);
                        /*通知 conversation 界面更新哦*/
                        MessageProvider.notifyConversationChanged(cid + "");
                    } else {
                        BraintLog.debugAlias(TAG, "updateParse.update message`s parse_type and parse_data faild mid=" + getId);
                    }
                } else {
                    BraintLog.debugAlias(TAG, "updateParse.both parse_type and parse_data are empty,no need to update");
                }
                // Set on every normal path through run, whether or not a row was updated, but not
                // if parseMessage or the update throws.
                parseInProgress = false;
            }
        });
        thread.start();
        // Polls once per second. Example: if the parse ends 2.5 s in, the loop sleeps at 0, 1 and
        // 2 s and sees the flag cleared at about 3 s. If the parse never ends, the loop stops
        // after about 5 to 6 s while the thread keeps running, so the row may still be updated
        // after this method returns.
        while (parseInProgress) {
            if (System.currentTimeMillis() > endTime) {
                BraintLog.debugAlias(TAG, "updateParse.parse sms code cost more than 5s,will end");
                parseInProgress = false;
            } else {
                BraintLog.debugAlias(TAG, "updateParse.wait parse sms code,will sleep 1s");
                try {
                    // An interrupted sleep is only logged, and the loop keeps polling until the
                    // flag or the deadline ends it.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    BraintLog.debugLog(TAG, "updateParse.exception:" + AppUtils.getStackTraceString(e));
                }
            }
        }
        BraintLog.debugAlias(TAG, "updateParse.parse sms code end");
    }
    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");
        if (result) {
            Context context = MmsApp.getAppContext();
            boolean isFilter = false;
            boolean isBlackAddress = false;
            Message2 messager = ContentTypes.getMessage(lmid, 0, false);
            if (messager == null) {
                BraintLog.warnLog(TAG, "messager return,can`t find sms with lmid " + lmid);
                return;
            }
            // Computed before the block checks here, unlike in the MMS listener; a true value
            // means the notify settings suppress this message.
            boolean displayNotify = AppPrefs.handleNotifyAction(context, messager.getPhones(), messager.get_id(), false);
            // As in the MMS listener, a flagged message is logged as whitelisted and both flags
            // stay false.
            if (!BlacklistDb.isMessageBlocked(messager)) {
                isFilter = MessageStore.getInstance(context).filterMessage(messager);
                // Only the address is checked against the blacklist manager here.
                isBlackAddress =BlacklistManager.getInstance(context).isValidNumber(messager.getAddress()); 
            } else {
                BraintLog.infoLog(TAG, "messager found is whitelist number: "
                        + messager.getAddress());
            }

            // URLs are opened automatically only when notification is not suppressed and the
            // message is neither filtered nor blacklisted.
            if(!displayNotify){
                if(!isFilter&&(!isBlackAddress)) {
                    String autoOpenPhone = messager.getPhones();
                    BraintLog.infoLog(TAG, "handleEndCallBack auto upen url phone: " + autoOpenPhone);
                    ConversationUtil.autoOpenUrls(context, messager.getData(), autoOpenPhone);
                }
            }
            BraintLog.infoLog(TAG, "handleEndCallBack updateParse start");
            // Runs for every loaded message and blocks this callback until the parse finishes or
            // times out. The popup and notification below therefore see the parsed fields only if
            // the parse was quick enough.
            parseSmsCode(messager);
            BraintLog.infoLog(TAG, "handleEndCallBack updateParse end");
            // Only the blacklist flag stops forwarding; filtered messages are still forwarded.
            if (isBlackAddress) {
                BraintLog.infoLog(TAG, "messager found is blacklist number: "
                        + messager.getAddress() + " ,no need to forward");
            } else {
                BraintLog.infoLog(TAG, "will to forward this message,thread_id=" + messager.getThread_id() + ",cid=" + messager.getCid() + ",address=" + messager.getAddress());
                MessageForwardUtil.processIncomingMessage(messager);

            }
            String sender_ids = ContentTypes.getSenderIds(messager.getCid());

            boolean notDnd = !AppPrefs.isTimedFeatureActive();
            // A true handleNotifyAction result or an active timed feature means no popup,
            // notification or speech. The message is still counted in widgets, badge and wear sync
            // below.
            if (displayNotify || !notDnd) {
                BraintLog.infoLog(TAG, "dnd or anywhere dnd is true,when receive sms which sender_ids " + sender_ids);
            } else {
                BraintLog.infoLog(TAG, "messager will update notification when receive sms which sender_ids " + sender_ids);
                if (!isFilter) {
                    if (!isBlackAddress) {
                        // With this preference on, only senders whose conversation has names get
                        // the popup, notification and speech; the others are flagged through
                        // MessageActionHandler.
                        if (AppPrefs.isWifiCallingEnabled2(context)) {
                            BraintLog.infoLog(TAG, "dnd false,stranger true,sender_ids=" + sender_ids);
                            Conversation conversation = ContentTypes.getConversation(sender_ids);
                            if (conversation != null && conversation.hasNames()) {
                                PopupUtils.showPopup(messager, false);
                                PopupUtils.fixScreenOn(false);
                                new MessagerNotification(sender_ids).setNotifyParams(messager.getAddress(), messager.getNetwork_type());
                                speakMessage(context, messager);
                            } else {
                                BraintLog.infoLog(TAG, "no need to show popup,send notification and speak cause conversation is null or stranger by sender_ids=" + sender_ids + ",and read this sms by mid=" + messager.get_id());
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
                        BraintLog.infoLog(TAG, "messager found is blacklist number: " + messager.getAddress() + " ,block notification");
                    }
                }
            }

            // Unlike the MMS listener, there is no auto-save step here.
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.isBadgeEnabled(context));

            WearSyncSender.sendNewMessage(messager);
            // Gear is sent the message only when connected, while WearSyncSender is called
            // regardless.
            if(WearManager.getInstance().isConnected2()){
                GearRequstSend.addMessage(messager, ContentTypes.getConversation(sender_ids));
            }

        }
    }

}
