/*
 * Handles background intents for the messaging app by branching on the intent's action string. The
 * startup action runs a long initialisation sequence: ads, contacts, badges, account refresh,
 * backup resume, receiver enabling, car auto-reply, device token upload, text-to-speech and push
 * topic subscription. The other actions mark messages read or delete them, copy text, start or
 * stop a delayed silent-notification thread on screen off and on, add a message to the favorites
 * box, send a reply typed in a notification, or show a toast. Many branches set
 * displayNotifications, and privacyMessage then chooses which notification set is refreshed once
 * the branch ends. Callers go through beginStartingService, which serialises start requests on a
 * shared static lock.
 */
package com.velrodex.sms.background2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.RemoteInput;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.listeners.SdkInitListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.MsgFavorite;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation2.Recipient;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.res.R;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.listener.ReadMessageListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.mmsnet.DeliveryReportReceiver;
import com.velrodex.sms.mmsnet.KeepAliveReceiver;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.notify.PboxNotificationBuilder;
import com.velrodex.sms.prefs.CarAutoReplyPreferences;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.FcmService;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.privacy.PrivacyStartup;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ReplyFailureException;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.rcs.ThreadedSmsReceiver;
import com.velrodex.sms.remote.CloudSync;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.restore.LocalActionControl;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.speech.TtsSpeech;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.ServiceToggleController;
import com.velrodex.sms.ui2.CommonContentActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.wear.WearManager;

import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

/**
 * Intent handler built on ServiceToggleController; all work for one intent happens in
 * onHandleIntent2, with a little static state shared across calls: the lock, the silent thread and
 * the action constants.
 */
public class PopupService2 extends ServiceToggleController {

    public static final String LOG_TAG = "HcPopupService";

    /**
     * Holds LOCK while handing the intent to BackgroundKeepServiceManager.startService, so
     * concurrent callers start the service one at a time; the log line is written inside the lock,
     * so its order matches the order of the start calls.
     */
    public static void beginStartingService(Context context, Intent intent) {
        synchronized (LOCK) {
            AppLog.logMessage(LOG_TAG, "popupservice: beginStartingService()");
            BackgroundKeepServiceManager.startService(context, intent);
        }
    }

    /**
     * Static and final, so it exists before any call to beginStartingService; every caller
     * synchronises on this one object.
     */
    private static final Object LOCK = new Object();

    /**
     * Exact-match actions are tested with equals and prefix actions with startsWith, all in a
     * single else-if chain, so only the first matching test runs for an intent. The chain calls
     * action.startsWith, so it relies on the intent carrying an action.
     */
    @Override
    public void onHandleIntent2(@Nullable Intent intent) {
        AppLog.logInfo(LOG_TAG, "PopupService: handleMessage()");
        // The returned instance is discarded; only the call's own effects matter here, and it runs
        // before any branch.
        WearManager.getInstance();

        String action = intent.getAction();
        // Both flags start false and are set only inside branches; they are read once, after the
        // chain, to choose between privacy and SMS notification refresh.
        boolean displayNotifications = false;
        boolean privacyMessage = false;
        // Read only by the startup branch, where a true value skips the activity list refresh; it
        // defaults to false when the extra is missing.
        boolean firstapp = intent.getBooleanExtra("firstApp", false);
        // A new sender is made for each intent; the read and delete branches call setSession
        // before sending, so the listener is in place when the flag or id pair is sent.
        MarkActionSender actionSender = new MessageActionHandler();

        if (ACTION_SET_METHOD_ID.equals(action)) {

            // methodId defaults to 10 when the extra is absent and is passed on unchanged through
            // applyNotificationMethod.
            applyNotificationMethod(intent.getIntExtra("methodId", 10));

        } else if (ACTION_INIT.equals(action)) {

            // Ads are set up first; initAds catches its own exceptions, so a failure there does
            // not stop the rest of the startup sequence.
            initAds();
            FcmService.checkUploadToken();
            // The activity list is refreshed only when AdConfigManage.isNotDead is true and this
            // is not a first launch; any exception is printed and startup goes on.
            if (AdConfigManage.isNotDead() && !firstapp) {
                try {
                    AppLog.logMessage(LOG_TAG, "start loadActivityListSync");
                    ActivityUtil.refreshActivityList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            MessageForwardUtil.updateNotifications();
            AppUtils.inspectHasPluginApp(mContext);
            ContactInfoCache.getInstance().reload(true);
            // Expired scheduled tasks are processed before the next run is scheduled, so the new
            // schedule is computed after those tasks have been handled.
            ScheduledUtil.processExpiredTasks(getContext());
            ScheduleReceiver.scheduleNextRun(getContext());

            AppLog.logMessage("", "contact init");
            Recipient.loadContacts(MmsApp.getAppContext());

            Context appContext = MmsApp.getAppContext();
            AppLog.logMessage("", "updatebadgecounter");

            // Pushes the stored badge count to the launcher badge on each startup.
            AppUtils.updateBadge(appContext, AppPrefs.getBadgeCount(appContext));
            // Both preferences must be true before the score flag is saved and settings are
            // synced; either one false skips the whole block.
            if (AppPrefs.isOldCopyEnabled(appContext)) {
                if (AppPrefs.isDebugDownloadFlag(appContext)) {
                    AppPrefs.saveScoreFlag(appContext, true);
                    MyInfoCache.getInstance().syncSettings();
                }
            }

            // A logged-in VIP whose cached user level is 1 has settings reloaded; any other level,
            // or a non-VIP, keeps the cache as it is.
            if (hcautz.getInstance().isLogined(appContext)) {
                if (hcautz.getInstance().isVipMember(appContext)) {
                    if (MyInfoCache.getInstance().getUserLevel() == 1) {
                        AppLog.logEverywhere("cks", "found server level not match,reload");
                        MyInfoCache.getInstance().syncSettings();
                    }
                }

            }

            // One-shot flag: it is cleared before the login attempt, so a failed or skipped
            // refresh is not retried on the next startup unless something sets the flag again.
            if (AppUtils.getBooleanPref(appContext, "needregrant")) {
                boolean logined = hcautz.getInstance().isLogined(appContext);
                AppUtils.setPrefBoolean(appContext, "needregrant", false);
                if (logined) {
                    AppLog.logEverywhere("", "begin refresh grant");

                    // Settings are synced only when MyInfoCache.login returns true.
                    if (MyInfoCache.login()) {
                        AppLog.logEverywhere("", "end refresh grant,begin load info");
                        MyInfoCache.getInstance().syncSettings();
                        AppLog.logEverywhere("", "end load info");
                    }
                }
            }

            // Another one-shot flag, cleared before use; member info is loaded with a null
            // argument and only when the user is logged in.
            if (AppUtils.getBooleanPref(appContext, "needgetloadservice")) {
                boolean logined = hcautz.getInstance().isLogined(appContext);
                AppLog.logMessage(LOG_TAG, "begin refresh service isloding: " + logined);
                AppUtils.setPrefBoolean(appContext, "needgetloadservice", false);
                if (logined) {
                    AppLog.logMessage(LOG_TAG, "begin start load memberinfo");

                    HcGoogleBillingUtil.loadMemberInfo(null);
                }
            }

            // A pending local action resumes the automatic backup only when no backup is already
            // running and the stored action strings are non-null.
            if (LocalActionControl.hasLocalAction() && !BackupUtil.backupRunning) {
                AppLog.logEverywhere(LOG_TAG, "begin Backup by hasBuckupWorking");
                if (LocalActionControl.getLocalActionStrs() != null) {
                    AppLog.logEverywhere(LOG_TAG, "service start continue Backup ");
                    BackupUtil.startAutoBackupService(appContext, true, false);
                    AppLog.logEverywhere(LOG_TAG, "service start finish continue buckup  ");
                }
            }
            // Runs on every startup, whether or not the backup above was resumed.
            ScheduleReceiver.startPrivacyBackupIfDue();
            AdConfigManage.initAdConfig();
            EncryptedCommunicationUtil.reportStateAsync();
            EncryptedCommunicationUtil.initNetworkAccessIfNeeded();
            PushMsgHelper.insertChatGptPush();
            PushMsgHelper.insertInterceptPush();
            // Startup applies method id 5, while the set-method action defaults to 10 when no id
            // is supplied.
            applyNotificationMethod(5);
            updateNotificationState();
            // The default input method's package is stored in the static AppUtils.packageName; the
            // list-update broadcast is sent only when that package is installed.
            AppUtils.packageName = KeyboardHelper.getDefaultIme(appContext);
            AppConfig.init(appContext, null);
            if (AppUtils.isPackageInstalled(AppUtils.packageName))
                new BroadcastSender().sendListUpdate(appContext);

            AppUtils.startSpaceSync();
            AppUtils.removeOldForwardSuffix(appContext);
            AppUtils.initDefaultBubbles();
            AppUtils.flushPendingQueue();
            // Enables the message receivers on every startup; the return value is always true and
            // is ignored.
            enableComponents(mContext);
            PrivacyStartup.init();
            // Runs only when car auto-reply is turned on. The listener fires later, after this
            // branch has returned, and opens auto-reply mode 1 when a connected device counts as a
            // car, closing it otherwise.
            if (AutoReplyPrefs.isCarReply(appContext)) {
                AutoReplyManager.connectCurrentBluetooth(BluetoothAdapter.getDefaultAdapter(), new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile ba) {
                        AppLog.logDefault(LOG_TAG, "onServiceConnected :" + profile);

                        if (CarAutoReplyPreferences.isConnectedToCar(ba.getConnectedDevices())) {
                            AutoReplyManager.getInstance().openAutoReply(1);
                        } else {
                            AutoReplyManager.getInstance().closeAutoReply(1);
                        }

                    }

                    @Override
                    public void onServiceDisconnected(int profile) {

                        AppLog.logDefault(LOG_TAG, "onServiceDisconnected :" + profile);
                    }
                });
            }

            // The device token is uploaded at most once per logged-in install: the updated flag is
            // set only when uploadDevice returns true, so a false result or an exception leads to
            // another try on the next startup.
            if (hcautz.getInstance().isLogined(mContext)) {
                if (AppPrefs.isDeviceTokenUpdated(mContext)) {
                    AppLog.logDefault(LOG_TAG, "token have updated,no need");
                } else {
                    try {
                        boolean b = CloudSync.uploadDevice(mContext);
                        if (b)
                            AppPrefs.setDeviceTokenUpdated(mContext, true);
                        AppLog.logDefault(LOG_TAG, "token update " +b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // The speech engine is created early when either speech preference is on; any
                // exception is printed and startup continues.
                if(AppPrefs.isSpeechEnabled(appContext, null)||AppPrefs.isSpeechAlwaysEnabled(appContext))
                    TtsSpeech.getInstance(null);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Skin check is delayed, so it may run after this handler has finished.
            ThemeSkinUtil.checkSkinLostDelayed();

            // Subscribes to the push topic on every startup; the completion callback only logs
            // whether the subscription succeeded.
            FirebaseMessaging.getInstance().subscribeToTopic("topic_fcm_hc_push")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }
                            BraintLog.infoLog("MMSAPP", msg + " topic topic_fcm_hc_push");
                        }
                    });

        } else if (ACTION_INIT_CACHE.equals(action)) {

        } else if (action.startsWith(ACTION_MARK_THREAD_READ_PREFIX)) {

            AppLog.logInfo(LOG_TAG, "service: Marking thread read");

            // A cid of 0 is both the default and the marker for no cid; a non-zero cid goes to
            // PrivacyUtil.markMessageRead instead of the sender-id path.
            int cid = 0;
            String senderids = "";
            cid = intent.getIntExtra("cid", 0);
            senderids = intent.getStringExtra("senderids");
            if (cid == 0) {
                if (AppUtils.isHcLoggedIn()) {
                    // When logged in, the conversation for these sender ids is looked up, and its
                    // thread id is broadcast inside the app's own package; no broadcast is sent if
                    // the lookup returns null.
                    Conversation conversationBySenderIds = ContentTypes.getConversationBySenderIds(senderids);

                    if (conversationBySenderIds != null) {
                        Intent intent1 = SmsIntentHelper.createIntent(2, String.valueOf(conversationBySenderIds.getThread_id()), SmsIntentHelper.EXTRA_RECIPIENT,0,null);
                        AppUtils.setVelrodexPackage(intent1);
                        MmsApp.getAppContext().sendBroadcast(intent1);
                    }
                }
                // The unread count for the sender ids is updated whether or not the user is logged
                // in.
                MessageSender.updateUnreadCount(senderids, false, null, null, null);
            } else {
                PrivacyUtil.markMessageRead(cid);
            }

        } else if (action.startsWith(ACTION_COPY_CODE_PREFIX)) {
            AppLog.logInfo(LOG_TAG, "service: copy code");

            ContactMatcher.copyToClipboard(intent.getStringExtra("parse_data"));
            // After copying, the SMS notifications are refreshed, because privacyMessage stays
            // false in this branch.
            displayNotifications = true;

        } else if (ACTION_MARK_MESSAGE_READ.equals(action)) {

            AppLog.logInfo(LOG_TAG, "popupservice: Marking message read");
            // The message is rebuilt from the intent extras. isHcMessage decides both the later
            // refresh path and whether the read flag is sent through actionSender.
            SmsMmsMessage message = new SmsMmsMessage(mContext, intent.getExtras());
            displayNotifications = true;
            privacyMessage = message.isHcMessage();
            message.markRead();

            if (!privacyMessage) {
                // The notification id is derived from the message id and type and is used both for
                // the listener session and for the flag that is sent.
                int notifyFlag = ContentTypes.getNotificationId(message.getMessageIdValue(), message.getMsgType());

                actionSender.setSession(new ReadMessageListener(notifyFlag));
                actionSender.sendFlag(notifyFlag);
            }

        } else if (ACTION_DELETE_MESSAGE.equals(action)) {

            AppLog.logInfo(LOG_TAG, "popupservice: Deleting message");
            SmsMmsMessage message = new SmsMmsMessage(mContext, intent.getExtras());
            // The thread id is queried before delete, and after deletion getThreadId feeds the cid
            // lookup for the listener.
            message.queryThreadId();
            displayNotifications = true;
            privacyMessage = message.isHcMessage();
            AppLog.logMessage("", "Delete at HcPopupService");
            message.delete();
            if (!privacyMessage) {
                int cid = ContentTypes.getCidByThread(message.getThreadId());
                int notifyFlag = ContentTypes.getNotificationId(message.getMessageIdValue(), message.getMsgType());
                actionSender.setSession(new DeleteMsgListener(notifyFlag, cid));
                // Sends the notification id and cid as a pair, matching the DeleteMsgListener
                // built from the same two values.
                actionSender.sendIntPair(notifyFlag, cid);
            }

        } else if (action.startsWith(ACTION_DELETE_POPUP_PREFIX)) {

            AppLog.logInfo(LOG_TAG, "popupservice: Deleting message popup");
            displayNotifications = true;
            // A null or empty id array deletes nothing, but the notifications are still refreshed.
            long[] ids = intent.getLongArrayExtra("messageId");
            privacyMessage = intent.getBooleanExtra("isPrivacy", false);
            if (ids != null && ids.length > 0) {
                // One cursor variable serves the whole loop; the finally block closes it and
                // resets it to null, so each id's cursor is closed before the next query runs.
                Cursor msgCursor = null;
                ContentResolver resolver;
                Context appContext = getContext();
                for (long msgId : ids) {
                    if (privacyMessage) {
                        // Privacy ids are deleted directly through PrivacyUtil and skip the query
                        // and the broadcast.
                        PrivacyUtil.deleteMessage(appContext, msgId);
                    } else {
                        try {
                            AppLog.logMessage("", "delete popup messageid:" + msgId);

                            resolver = appContext.getContentResolver();
                            // The row is addressed by appending the id as a path segment, for
                            // example id 42 gives MESSAGES_URI followed by /42.
                            msgCursor = QueryHelper.query(appContext, resolver, Uri.withAppendedPath(MessageProvider.MESSAGES_URI, msgId + ""),
                                    null, null, null, null);
                            // An id with no matching row is skipped without any error.
                            if (msgCursor != null && msgCursor.moveToFirst()) {
                                Message2 msg2 = new Message2(msgCursor);

                                if (AppUtils.isHcLoggedIn()) {
                                    // When logged in, a broadcast carrying the message type, lmid
                                    // and thread id is sent inside the app's package before the
                                    // delete pair is sent.
                                    Intent intent1 = SmsIntentHelper.createIntent(msg2.getMsg_type(), String.valueOf(msg2.getLmid()), SmsIntentHelper.EXTRA_DATA,0,String.valueOf(msg2.getThread_id()));
                                    AppUtils.setVelrodexPackage(intent1);
                                    MmsApp.getAppContext().sendBroadcast(intent1);
                                }

                                // Session and sent pair both use the row's _id and cid, not the
                                // popup's message id.
                                actionSender.setSession(new DeleteMsgListener(msg2.get_id(), msg2.getCid()));

                                actionSender.sendIntPair(msg2.get_id(), msg2.getCid());
                            }
                        } finally {
                            if (msgCursor != null) {
                                msgCursor.close();
                                msgCursor = null;
                            }

                        }
                    }
                }
            }

        } else if (ACTION_READ_POPUP.equals(action)) {

            AppLog.logInfo(LOG_TAG, "popupservice: Reading message popup");
            displayNotifications = true;
            // Same id and privacy extras as the delete-popup branch, with the same rule that an
            // empty array only refreshes notifications.
            long[] ids = intent.getLongArrayExtra("messageId");
            privacyMessage = intent.getBooleanExtra("isPrivacy", false);
            if (ids != null && ids.length > 0) {
                Cursor msgCursor = null;
                Message2 msg2;
                ContentResolver resolver;
                Context appContext = getContext();
                for (long msgId : ids) {
                    if (privacyMessage) {
                        // Privacy ids are marked read through PrivacyUtil with mContext, while
                        // other ids are looked up with getContext.
                        PrivacyUtil.markRead(mContext, msgId);
                    } else {
                        try {
                            AppLog.logMessage("", "read popup messageid:" + msgId);

                            resolver = appContext.getContentResolver();
                            msgCursor = QueryHelper.query(appContext, resolver, Uri.withAppendedPath(
                                    MessageProvider.MESSAGES_URI, msgId + ""),
                                    null, null, null, null);
                            if (msgCursor != null && msgCursor.moveToFirst()) {
                                msg2 = new Message2(msgCursor);
                                // Read state is updated by the message's lmid and type taken from
                                // the row, not by the id that was passed in.
                                MessageSender.updateReadState(appContext, msg2.getLmid(), msg2.getMsg_type());

                                if (AppUtils.isHcLoggedIn()) {
                                    // Same broadcast shape as in the thread-read branch, built
                                    // from the message's thread id.
                                    Intent intent1 = SmsIntentHelper.createIntent(2, String.valueOf(msg2.getThread_id()), SmsIntentHelper.EXTRA_RECIPIENT,0,null);
                                    AppUtils.setVelrodexPackage(intent1);
                                    MmsApp.getAppContext().sendBroadcast(intent1);
                                }
                            }
                        } finally {
                            if (msgCursor != null) {
                                msgCursor.close();
                                msgCursor = null;
                            }
                        }
                    }
                }
            }

        } else if (ACTION_PROCESS_MESSAGE.equals(action)) {

            SmsMmsMessage message = new SmsMmsMessage(mContext, intent.getExtras());
            // The message is rebuilt from the extras and released, then the notifications are
            // refreshed.
            message.release();
            displayNotifications = true;

        } else if (ACTION_CHECK_NOTIFICATIONS.equals(action)) {

            // Each notification kind is gated on its own code, so any combination of the three
            // blocks may run; this branch leaves displayNotifications false.
            if (NotificationHelper.isNotifyEnabled(321)) {
                AppLog.logMessage("", "check normal notificaiton beta2");
                NotificationHelper
                        .updateNotificationsInternal(mContext, true, 2);
            }
            if (NotificationHelper.isNotifyEnabled(324)) {
                AppLog.logMessage("", "check privacy notifications beta2");
                NotificationHelper
                        .updatePrivacyNotificationsInternal(mContext, true, 2);
            }
            if (NotificationHelper.isNotifyEnabled(888))
                NotificationHelper.showTestNotice(mContext, null, null, R.drawable.ic_velrodex, true, null, 0L, null, 1, null, true);

        } else if (ACTION_SCREEN_OFF.equals(action)) {

            try {
                if (AppPrefs.isDebugDownloadFlag(mContext)) {
                    // The silent thread is kept in a static field and created lazily, so one
                    // instance exists until the screen-on branch drops it.
                    if (PopupService2.silentThread == null) {
                        PopupService2.silentThread = new SilentThread();
                    }

                    AppLog.logMessage("", "screen off will start silent thread");
                    // Started only when the debug download flag is set; any exception in this
                    // block is caught and ignored, and the notifications are refreshed afterwards.
                    silentThread.start();
                }

            } catch (Exception e) {
            }
            displayNotifications = true;

        } else if (ACTION_SCREEN_ON.equals(action)) {

            try {
                AppLog.logMessage("", "screen on will clear slient notification");
                // Interrupting the thread and setting the field to null makes the next screen-off
                // create a fresh thread. The silent notifications are cleared whatever the flag's
                // value.
                if (AppPrefs.isDebugDownloadFlag(mContext)) {
                    if (silentThread != null) {
                        AppLog.logMessage("", "screen on will interrupt the silent notification thread");
                        silentThread.interrupt();
                        silentThread = null;
                    }
                }
                MessagerNotification.clearSilentNotification(mContext);
                PboxNotificationBuilder.cancelSilentNotification(mContext);
            } catch (Exception e) {

            }
            displayNotifications = true;

        } else if (ACTION_ADD_TO_BOX.equals(action)) {
            SmsMmsMessage message = new SmsMmsMessage(mContext, intent.getExtras());
            ArrayList<MsgFavorite> favorites = new ArrayList<MsgFavorite>(1);
            String text = message.getBody();
            String senderids = message.getAddress();
            // The display name comes from the contact cache for the message address, before the
            // favorite is stored with type 1.
            String name = ContactInfoCache.getInstance().resolveAddressList(getContext(), senderids);
            long time = message.getTimestamp();
            favorites.add(new MsgFavorite(1, senderids, name, text, time));
            // Starts with the success text and replaces it with a specific error text depending on
            // the exception type; any other exception uses the generic add error.
            String returnStr = getContext().getString(R.string.box_message_added);
            try {
                MsgFavorite.addFavorite(getContext(), 1, senderids, name, text, time);
            } catch (Exception e) {
                if (e instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    returnStr = getContext().getString(R.string.no_auth_dialog_message);
                } else if (e instanceof ReplyFailureException) {
                    AppLog.logMessage("", "reach max number limit");
                    returnStr = getContext().getString(R.string.max_number_reached_message);
                } else {
                    AppLog.logMessage("", "other error:" + e.getLocalizedMessage());
                    returnStr = getContext().getString(R.string.box_message_add_error);
                }
            }

            // Copied into a final local for the runnable, then posted to the main looper so the
            // toast appears whatever thread runs this handler.
            final String resultText = returnStr;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), resultText, Toast.LENGTH_SHORT).show();
                }
            });


        } else if (ACTION_VOICE_REPLY.equals(action)) {
            AppLog.logMessage("", "reply via notification");
            // The reply comes from the notification's RemoteInput results; without text nothing is
            // sent, but the notifications are still refreshed.
            final CharSequence reply = getVoiceReply(intent);
            if (!StringUtils.isEmpty(reply)) {
                String senderids = intent.getStringExtra("senderids");
                String address = intent.getStringExtra("address");
                // threadid defaults to -1 and network to AppPrefs.DEFAULT_NETWORK when the extras
                // are missing.
                long threadId = intent.getLongExtra("threadid", -1);
                int subscription = intent.getIntExtra("network", AppPrefs.DEFAULT_NETWORK);
                // Missing permissions return at once, so no message is sent and no notification
                // refresh happens.
                if (!(new PermissionHelper(MmsApp.getAppContext())).hasAllPermissions(CommonContentActivity.PERMISSIONS)) {
                    AppLog.logEverywhere("", "not have enough permissions,return reply");
                    return;
                }
                // The reply goes to the address extra; the sender ids for the unread update are
                // then looked up from the thread id.
                MessageSender.sendMessage(mContext, address, reply.toString(), subscription, null, 1);
                String senderIds = ContentTypes.getSenderIdsByThread(threadId);
                if (!TextUtils.isEmpty(senderIds)) {
                    AppLog.logMessage("", "read conversation via remoteinput by threadid:" + threadId + " and senderids:" + senderIds);
                    // The reply sender is recorded before the unread count is updated; both steps
                    // are skipped when the thread lookup gives empty sender ids.
                    MessagerNotification.addReplySender(senderIds);
                    AppLog.logMessage("", "update unreadcount:" + MessageSender.updateUnreadCount(senderIds, false, null, null, null));

                }
            }
            displayNotifications = true;

        } else if (ACTION_SHOW_TOAST.equals(action)) {

            final String toastText = intent.getStringExtra("message");
            // Duration only picks the toast length: missing or non-positive (the default is -1)
            // gives short, and any positive value, for example 3000, gives long; the number itself
            // is not used as a time.
            final int duration = intent.getIntExtra("duration", -1);
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (duration <= 0) {
                        Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                    }
                }
            });
            displayNotifications = true;
        } else if (ACTION_CANCEL_ALL.equals(action)) {
            // Stops speech and returns at once, without any notification refresh.
            TtsSpeech.stopAndCancel();
            return;
        } else {
            // Unrecognised actions still refresh the SMS notifications
            displayNotifications = true;
        }

        // Privacy messages refresh the privacy notifications, and everything else refreshes the
        // SMS notifications.
        if (displayNotifications) {
            if (privacyMessage) {
                NotificationHelper.updatePrivacyNotifications(mContext);
            } else {
                NotificationHelper.updateSmsNotifications(mContext);
            }
        }
    }

    /**
     * Shared by the screen-off and screen-on branches across all calls; null means no thread is
     * currently held.
     */
    private static SilentThread silentThread = null;

    // Waits briefly, then posts silent notifications to refresh the notification LED.
    private class SilentThread extends Thread {
        @Override
        public void run() {
            // Synchronises on the thread object itself during the wait and the update.
            synchronized (this) {
                try {
                    AppLog.logMessage("SilentThread", "will sleep 1.5s then update notification led");

                    // Waits 1500 ms; an interrupt from the screen-on branch ends the sleep and
                    // skips both notification updates.
                    Thread.sleep(1500);

                    AppLog.logMessage("SilentThread", "will send a silent notification");
                    // Both the messaging and the box notifications are rebuilt after the delay.
                    new MessagerNotification(null).updateNotification();
                    new PboxNotificationBuilder(0).updateNotification();

                } catch (InterruptedException e) {
                    AppLog.logMessage("SilentThread", "silent thread has been interrupted");
                }

            }

        }
    }

    /**
     * Plain literal; the branch that matches this action does nothing and leaves the flags false.
     */
    public final static String ACTION_INIT_CACHE = "com.velrodex.sms.INIT_CACHE";
    /**
     * Each action value is computed from a constant argument by hcautz.getInstance().convertString
     * when the class is initialised, so every branch compares against those computed strings.
     */
    public final static String ACTION_SET_METHOD_ID = hcautz.getInstance().convertString("580FEAE2D8289CF605E15DC0D1F4791D8367A802871424770B87A2A882663E59CD54E6BB9152A5729E67D8957B80AF6AFE942166C2EFD45E");
    public final static String ACTION_MARK_THREAD_READ_PREFIX = hcautz.getInstance().convertString("580FE2E2D8289CF605E15DC0D1F4791D8367A80287142477BD32A8F94C29BF16A712E7B5C2050D6F59515F6E39EF16AA");
    public final static String ACTION_MARK_MESSAGE_READ = hcautz.getInstance().convertString("580F3BE2D8289CF605E15DC0D1F4791D8367A80287142477BD32A8F94C29BF16E6AFFA4F4B5D79A394BADE4A0BEF86CC");
    public final static String ACTION_DELETE_MESSAGE = hcautz.getInstance().convertString("580FBEE2D8289CF605E15DC0D1F4791D8367A802871424778C7AA4C8D2526143F12DB5700A0D6C9440290D826BEFD3F1");
    public final static String ACTION_DELETE_POPUP_PREFIX = hcautz.getInstance().convertString("580FDEE2D8289CF605E15DC0D1F4791D8367A802871424778C7AA4C8D2526143F12DB5700A0D6C941065EB4DF346CC27FEF0E4E4FCEF349B");
    public final static String ACTION_READ_POPUP = hcautz.getInstance().convertString("580FE1E2D8289CF605E15DC0D1F4791D8367A802871424776D505443E164259B37519CD675743E5208DE260272EFBB00");
    public final static String ACTION_CHECK_NOTIFICATIONS = hcautz.getInstance().convertString("580F19E2D8289CF605E15DC0D1F4791D8367A802871424770B87A2A882663E59FF3288FCCCE5D222F20E7968F3ACF6BE2A76107598EF990D");
    public final static String ACTION_SCREEN_OFF = hcautz.getInstance().convertString("580FD9E2D8289CF605E15DC0D1F4791D8367A80287142477C03362506897DCDC9FDFFBD8EEED27F7E5548E47F106B2CC9D55EDD8FAF7ED949D46AF5827EFE126");
    public final static String ACTION_SCREEN_ON = hcautz.getInstance().convertString("580FCDE2D8289CF605E15DC0D1F4791D8367A80287142477C03362506897DCDCF26FA5AD7DDB509E4608DABFA03437CFEECF7C6C30EF50DF");
    public final static String ACTION_PROCESS_MESSAGE = hcautz.getInstance().convertString("580FBEE2D8289CF605E15DC0D1F4791D8367A802871424770B87A2A882663E5978EA8C630894093440290D826BEFD3F1");
    public final static String ACTION_ADD_TO_BOX = hcautz.getInstance().convertString("580F0EE2D8289CF605E15DC0D1F4791D8367A80287142477C1DEBA8A5D39C1FE882682755766CD8E81DBD77EA11D57BF1F4F824BAAEFD91A");
    public final static String ACTION_SHOW_TOAST = hcautz.getInstance().convertString("580F6CE2D8289CF605E15DC0D1F4791D79BE51ADE97F86B6479D75B801EF122C");
    public final static String ACTION_INIT = hcautz.getInstance().convertString("580F36E2D8289CF605E15DC0D1F4791DDE39A5A700C583590BFC5E9C5EEF5837");
    public final static String ACTION_VOICE_REPLY = hcautz.getInstance().convertString("580F27E2D8289CF605E15DC0D1F4791D412130E0DFC16CF25CAE4EC62340A20BACEFE4F31E10FBE9C71D09C32AEFEC8D");
    public final static String ACTION_COPY_CODE_PREFIX = hcautz.getInstance().convertString("580FF2E2D8289CF605E15DC0D1F4791D8367A80287142477A635F998E0F99701FA266B8EB0E861BFA9ADF9CA76EF4FE7");
    public final static String ACTION_CANCEL_ALL = hcautz.getInstance().convertString("580F0BE2D8289CF605E15DC0D1F4791D8367A8028714247798DDC499A8D27D9585CFC54500D6FED23E50F2002CEF8762");

    private static PowerManager.WakeLock wakeLock;

    /**
     * Only loads the forward URL with id 98 using the application context.
     */
    private void updateNotificationState() {
        final Context context = MmsApp.getAppContext();
        ResclientBusiness.loadForwardUrl(context, 98);
    }

    /**
     * Returns null when the intent carries no RemoteInput results; otherwise returns the value
     * under the voice-reply key.
     */
    private CharSequence getVoiceReply(Intent intent) {
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results != null) {
            return results.getCharSequence("hc_extra_voice_reply");
        }
        return null;
    }

    /**
     * Passes methodId to ResclientBusiness.shouldLoadNativeConfig with the application context and
     * ignores the result.
     */
    private void applyNotificationMethod(int methodId) {
        final Context appContext = MmsApp.getAppContext();
        ResclientBusiness.shouldLoadNativeConfig(appContext, methodId);
    }

    /**
     * Initialises the ad controller only if it is not already initialised, so repeated startups do
     * not initialise it again. The multiple-process flag is set before init, the callbacks only
     * log, and any exception is printed so the caller carries on.
     */
    private void initAds() {
        AppLog.logMessage(LOG_TAG, "service initAds start");
        try {
            Controller controller = Controller.getInstance();
            if (!controller.isInitialized()) {
                SdkInitListener sdkInitListener = new SdkInitListener() {
                    @Override
                    public void onInitError(DIOError error) {
                        AppLog.logMessage(LOG_TAG, "DisplayIO onInitError code: " + error.getErrorCode() + " msg: " + error.getMessage());

                    }

                    @Override
                    public void onInit() {
                        AppLog.logMessage(LOG_TAG, "DisplayIO onInit");
                    }
                };
                controller.setMultipleProcessApp(true);
                controller.init(MmsApp.getAppContext(), "YOUR_DISPLAYIO_APP_ID", sdkInitListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logMessage(LOG_TAG, "service initAds finish");
    }

    /**
     * Goes through the nine receiver component names and enables each one; a failure for one name
     * is ignored so the rest are still handled, and the method always returns true.
     */
    public boolean enableComponents(Context context) {
        String[] array = new String[]{
                SmsInterceptReceiver.class.getName(),
                ThreadedSmsReceiver.class.getName(),
                "com.velrodex.sms.mmsnet.PushReceiver",
                "com.velrodex.sms.mmsnet.MmsReceiver",
                DeliveryReportReceiver.class.getName(),
                KeepAliveReceiver.class.getName(),
                "com.velrodex.sms.bye",
                "com.velrodex.sms.byb",
                "com.velrodex.sms.byf"
        };
        for (int i = 0; i < array.length; i++) {
            try {
                // getComponentEnabledSetting throws IllegalArgumentException for a component that
                // does not exist, which skips enabling that name; its returned state is otherwise
                // unused.
                context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, array[i]));
                AppUtils.setComponentEnabled(new ComponentName(context, array[i]), true);
            } catch (Exception e) {

            }
        }

        return true;
    }
}
