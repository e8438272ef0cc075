/*
 * Runs as a foreground service that takes each SMS or MMS related broadcast intent in
 * handleIntent, reads its action and result code, and passes it to one handler. Incoming SMS go
 * through parseMessages, which tags every part with a SIM sub id, then through block, auth-code
 * and duplicate checks, then into the system inbox or the privacy store, and end with a popup and
 * an auto-reply check. Sent-SMS results update the message type, the SEND_LOG tables and the
 * per-URI retry counts, after which sendPendingNotifications sends the oldest queued message. The
 * static resendCounts, INBOX_LOCK and PRIVACY_LOCK and the instance fields resultCode and
 * apnNotifySent carry state from one call to the next, so the handlers are not independent of each
 * other.
 */
package com.velrodex.sms.rcsp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.annotation.KCN;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.Settings2;
import com.velrodex.sms.rcs.SendTransaction;
import com.velrodex.sms.rcs.TaskBundle;
import com.velrodex.sms.rcs.RetrieveTransaction;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundServiceBase;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.database.MmsTempFiles;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.handler.PrivacyMessageHandler;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.io.StreamUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMessageCompat;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.mmsnet.DeliveryReportReceiver;
import com.velrodex.sms.mmsnet.KeepAliveReceiver;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.mmsnet.SmsMessageSender;
import com.velrodex.sms.pdu.PduHelper;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.BlockRules;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.privacy.InboxPrefixMatcher;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.TelephonyHelper;
import com.velrodex.sms.listener2.ReceiveSmsListener;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.sim.DefaultSimHelper;
import com.velrodex.sms.sim.DsdsSimManager;
import com.velrodex.sms.sim.DualSimHelper;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.sim.DualSimManager2;
import com.velrodex.sms.sim.GeminiSimProvider;
import com.velrodex.sms.sim.MtkSimManager;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.sim.SimSlotInfo;
import com.velrodex.sms.sim.SimSlotManager;
import com.velrodex.sms.sim.SimSlotManager2;
import com.velrodex.sms.sim.SingleSimManager;
import com.velrodex.sms.sim.SlotProviderInfo;
import com.velrodex.sms.sim.SmsManagerSimProvider;
import com.velrodex.sms.sim.SubscriptionInfo2;
import com.velrodex.sms.sim.SubscriptionInfoHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.LegacyTextUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.ClassZeroActivity;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.UndeliveredMessagesFragment;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;

@KCN
public class SRS extends ForegroundServiceBase {
    public static final String SMS_DELIVER_ACTION = "android.provider.Telephony.SMS_DELIVER";
    /**
     * Result code of the intent being handled; handleIntent sets it first, and the sent, MMS-sent,
     * MMS-pending and MMS-download handlers then read it as their success signal, with -1 meaning
     * success.
     */
    private int resultCode;
    /**
     * True once sendPendingNotifications has handed a queued message to a sender; handleSmsSent
     * clears it, and retryApnNotify only resends while it is false, so an alarm does not start a
     * second send while one is in flight.
     */
    private boolean apnNotifySent;
    private static final boolean DEBUG = false;
    private static final int RESULT_NONE = 0;
    private static final int RESULT_ONE = 1;
    private static final int RESULT_TWO = 2;
    private static final int RESULT_THREE = 3;
    private static final int RESULT_FOUR = 4;
    private static final int RESULT_FIVE = 5;
    public static final String CLASS_ZERO_MESSAGE_KEY_NAME = "CLASS_ZERO_MESSAGE_KEY";
    public static final String CLASS_ZERO_ADDRESS_KEY_NAME = "CLASS_ZERO_ADDRESS_KEY";
    public static final String CLASS_ZERO_NETWORK_KEY_NAME = "CLASS_ZERO_NETWORK_TYPE_KEY";
    public static final int DEFAULT_SUBSCRIPTION = 1;
    private static final int SUCCESS_CODE = 0;
    private static final String LOG_TAG = "SRS";
    private static final int MAX_RETRY_INDEX = 2;
    private static final int RETRY_DELAY_MS = 500;
    private static final int MAX_RETRY_COUNT = 3;
    public static final String MESSAGE_SENT_ACTION = "com.velrodex.sms.message_sent";
    private static final String MMS_LOG_TAG = hcautz.getInstance().a1("32D12FDD63991195");
    public static boolean VERBOSE_LOG = true;
    private static final boolean DEBUG_LOG = true;
    protected static final String ACTION_SCHEDULE = hcautz.getInstance().a1("580F2DE2D8289CF605E15DC0D1F4791D806D012F25607C8875078FDE2B13D8582D681BA686C7F93DF344713B7ABB4FB072B8BFFD47EF73BA");
    public static final String ACTION_SMS_SENT = hcautz.getInstance().a1("580F04E2D8289CF605E15DC0D1F4791D806D012F25607C8800C36CB9026F06CB97CC857A4E8DD8765E95B5F970EF3FD9");
    public static final String ACTION_MMS_PENDING = hcautz.getInstance().a1("580FB3E2D8289CF605E15DC0D1F4791D806D012F25607C8802C2265693397B10C8FDC1D320E77B5EAB255E07EFEF20B0");
    public static final String ACTION_MMS_SENT = hcautz.getInstance().a1("580F52E2D8289CF605E15DC0D1F4791D806D012F25607C8802C2265693397B10C8FDC1D320E77B5E631642B9B0EF5C40");
    public static final String ACTION_MMS_DOWNLOAD = hcautz.getInstance().a1("580F74E2D8289CF605E15DC0D1F4791D806D012F25607C88318D0C7170E7AB5350A5B4E68675A5624D114839AC30EB1A212B5D8EDEEFAF37");
    public static final String ACTION_NOTIFY = hcautz.getInstance().a1("C7F576B9711311E73B988DCB4EC49EAC");
    public static final String ACTION_OTHER = hcautz.getInstance().a1("580FDBE2D8289CF605E15DC0D1F4791D806D012F25607C88EEDBFE3A743FB725E70B91FB29B2AF1ECFF004CF45A8605853CC741743397E06B38328531F00CBB2EEB173301C6F9D45DEB770924DEF8AC1");
    public static final String ACTION_ALARM = hcautz.getInstance().a1("580F74E2D8289CF605E15DC0D1F4791D806D012F25607C881AA99850338B1AC601886EC85E6738A1212B5D8EDEEFAF37");
    public static final String ACTION_SMS_RECEIVED = hcautz.getInstance().a1("C112AB87ABE99E9B3324843F114EAC216A3425C65D8B63FFAFAAEA1E49841E9A65750C7E1C2B22B5C6F938FE76FC7E15");
    public static final String ACTION_MMS_RECEIVED = hcautz.getInstance().a1("C1122687ABE99E9B913E9604649AA733EAC12155592D8D5F4304E630CEFED593BF7B0FEA68FC08E3");
    protected static final String ACTION_SMS_DELIVER_ALT = hcautz.getInstance().a1("C112D487ABE99E9B3324843F114EAC216A3425C65D8B63FF1EC914BACC6FF8B932031BD630FC3190");
    public static final String ACTION_WAP_PUSH = hcautz.getInstance().a1("580FEFE2D8289CF605E15DC0D1F4791D806D012F25607C8802C2265693397B1047B2FD1111D923E37795858A00EF346A");
    public static final String CONFIG_KEY_A = hcautz.getInstance().a1("1BCB2042E2C17D76D3BF31CAFA696D82");
    public static final String CONFIG_KEY_B = hcautz.getInstance().a1("5F0EC8C44BE9A4561886EFA5F504F81F");
    public static final String CONFIG_KEY_C = hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C");
    public static final String CONFIG_KEY_D = hcautz.getInstance().a1("6E6E3398C0FD5167");
    /**
     * Number of resend attempts per outgoing message URI, read and raised by handleSmsSent; a URI
     * stays in the map once added, and the map is shared by every instance of the service.
     */
    public static HashMap<Uri, Integer> resendCounts = new HashMap();
    /**
     * Column order matters: callers read index 0 as _id, 1 as address and 3 as body from cursors
     * built with this projection.
     */
    protected static final String[] SMS_PROJECTION = new String[]{"_id", "address", "date", "body"};
    /**
     * Held while checking the system inbox for a duplicate and while inserting into it, so two
     * deliveries of the same message cannot both miss the duplicate check and both insert.
     */
    protected static Object INBOX_LOCK = new Object();
    /**
     * Plays the same role as INBOX_LOCK for the privacy store: the duplicate check and the insert
     * for rtype 999 messages each run while holding it.
     */
    protected static Object PRIVACY_LOCK = new Object();
    /**
     * sendPendingNotifications reads this cursor by index: 0 id, 1 thread id, 2 address, 3 body, 4
     * status, 5 subject.
     */
    private static final String[] MMS_PROJECTION = new String[]{"_id", "thread_id", "address", "body", "status", "subject"};
    /**
     * Same index layout as MMS_PROJECTION, but for rows in the privacy store; the last column is
     * not read by sendPendingNotifications.
     */
    private static final String[] PENDING_PROJECTION = new String[]{PrivacyDatabaseHelper.MessageColumns.ID, PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, PrivacyDatabaseHelper.MessageColumns.DATA, PrivacyDatabaseHelper.MessageColumns.STATUS, PrivacyDatabaseHelper.MessageColumns.SUBJECT, PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE};
    private static final Hashtable<String, Integer> dedupTable = new Hashtable();
    private static final String[] SMS_INSERT_PROJECTION = new String[]{"_id", "address", "protocol"};
    /**
     * Outcome classes returned by mmsErrorCode: ERROR_RETRY for transient failures, ERROR_FATAL
     * for permanent ones, ERROR_NOT_FOUND for an HTTP 404.
     */
    public static int ERROR_RETRY = -1;
    public static int ERROR_FATAL = -2;
    public static int ERROR_NOT_FOUND = -3;

    public SRS() {
    }

    public int getPriority() {
        return 100;
    }

    /**
     * Handles the result of an MMS download: on success it reads the PDU and stores it as a
     * received MMS, and on failure it marks the notification for retry and changes the preferred
     * network.
     */
    private void handleMmsDownload(Intent intent, int resultCode) {
        boolean succesprocess;
        AppLog.debug(MMS_LOG_TAG, "mms received=" + CommonUtils.intentToString(intent) + ",rs code=" + resultCode);
        Uri uri = intent.getData();
        Bundle extra = intent.getExtras();
        Uri details = (Uri) intent.getParcelableExtra("content_uri");
        int httpStatus = extra.getInt("android.telephony.extra.MMS_HTTP_STATUS", 0);
        AppLog.debug(MMS_LOG_TAG, "content Uri=" + details + ",http status=" + httpStatus);
        // Only -1 counts as success here; any other code is mapped through mmsErrorCode just for
        // logging, and code 8 (no data network) also shows a toast.
        if (resultCode != -1) {
            byte[] respone = extra.getByteArray("android.telephony.extra.MMS_DATA");
            int errorCode = mmsErrorCode(resultCode, httpStatus);
            if (resultCode == 8 && this.appContext != null) {
                AppUtils.showToast(this.appContext.getString(R.string.mms_failed_no_mobilenetwork), 1);
            }

            AppLog.debug(MMS_LOG_TAG, "received mms error=" + errorCode);
            // The carrier response, if any, is parsed only to log its text; a parse failure is
            // ignored because the outcome is already failure.
            if (respone != null) {
                try {
                    if (respone.length > 0) {
                        String rs = MessageUtils.getResponseText(AppUtils.parsePdu(respone).getContent());
                        AppLog.debug(MMS_LOG_TAG, hcautz.getInstance().a1("61691620B7C90DEB899D287265A02692") + rs + ",response is not null=true");
                    }
                } catch (Exception ignored) {
                }
            }
            succesprocess = false;
        } else {
            // The downloaded PDU may be in a local temp file keyed by the content URI, or only
            // behind the URI itself, so the file is tried first and the URI second.
            File tempFile = MmsTempFiles.getTempFile(details);

            try {
                byte[] data = readFileBytes(tempFile);
                if (data == null) {
                    data = readUriBytes(details, this.appContext);
                }

                if (data != null) {
                    AppLog.debug(MMS_LOG_TAG, "receive mms byte=" + data.length);
                    // Only payloads shorter than 3000 bytes are logged as text, so a large binary
                    // download is never turned into one huge log string.
                    if (data.length > 0 && data.length < 3000) {
                        AppLog.debug(MMS_LOG_TAG, "download content=" + new String(data));
                    }

                    RetrieveTransaction.storeRetrievedMms(data, intent, this.appContext);
                    AppLog.debug(MMS_LOG_TAG, "processed sucess");
                    succesprocess = true;
                } else {
                    AppLog.debug(MMS_LOG_TAG, "download data is null");
                    succesprocess = false;
                }
            } catch (FileNotFoundException e) {
                AppLog.debug(MMS_LOG_TAG, "ProcessDownloadedMmsAction: MMS download file not found: " + tempFile.getAbsolutePath());
                AppLog.error("", "ProcessDownloadedMmsAction: MMS download file not found: " + tempFile.getAbsolutePath());
                succesprocess = false;
            } catch (IOException e) {
                AppLog.debug(MMS_LOG_TAG, "ProcessDownloadedMmsAction: Error reading MMS download file: " + tempFile.getAbsolutePath());
                AppLog.error("", "ProcessDownloadedMmsAction: Error reading MMS download file: " + tempFile.getAbsolutePath());
                succesprocess = false;
            } catch (Exception e) {
                AppLog.debug(MMS_LOG_TAG, "receive mms exp=" + AppUtils.getStackTraceString(e));
                AppLog.error("", "receive mms exp=" + AppUtils.getStackTraceString(e));
                succesprocess = false;
            }
        }

        // When the extra says Wi-Fi was switched for this transaction, Wi-Fi is turned back on
        // here whatever the outcome.
        boolean wifiChanged = extra.getBoolean(MmsTransactionService.EXTRA_WIFI_CALLING, false);
        AppLog.debug(MMS_LOG_TAG, "iswcf=" + wifiChanged);
        if (wifiChanged) {
            AppUtils.enableWifi(this.appContext);
            AppLog.debug("", "en re wcf");
        }

        // On failure the stored MMS gets status 135 and the preferred network pref is set to 1, so
        // a later retry can find the message and run under the changed network setting.
        if (!succesprocess) {
            MmsRetrievalManager.getInstance().setStatus(uri, 135);
            if (Settings2.isFlagSet()) {
                Settings2.applyContext(AppUtils.getAppContext2());
            }
            Settings2.getIndexForUri(uri);
            AppPrefs.setPreferredNetwork(1);
        }

        AppLog.logResult(MMS_LOG_TAG, !succesprocess);
    }

    /**
     * Starts at most one due MMS transaction from the pending queue: it walks rows due now and
     * retries the first one whose transaction type is 1 (send) or 2 (download).
     */
    private void handleMmsPendingQueue(Intent intent, int resultCode) {
        Cursor pendingCursor = null;

        try {
            // With automatic retrieval off, the queue is left untouched and nothing is retried.
            if (!AppPrefs.isMmsAutoRetrieval(this.getServiceContext())) {
                return;
            }

            pendingCursor = MessageSender.queryPendingMms(this.getServiceContext(), System.currentTimeMillis());
            int idIndex = pendingCursor.getColumnIndexOrThrow("msg_id");
            int typeIndex = pendingCursor.getColumnIndexOrThrow("msg_type");
            int dueTimeIndex = pendingCursor.getColumnIndexOrThrow("due_time");

            while (pendingCursor.moveToNext()) {
                int msgId = pendingCursor.getInt(idIndex);
                int msgType = pendingCursor.getInt(typeIndex);
                pendingCursor.getLong(dueTimeIndex);
                Uri uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, String.valueOf(msgId));
                // The row's message type is mapped to a transaction type; rows that map to neither
                // 1 nor 2 are passed over and the loop moves to the next row.
                int priority = MmsTransactionService.getTransactionType(msgType);
                MultiSimProvider simProvider = MultiSimProvider.getInstance(this.appContext);
                int subId = AppPrefs.DEFAULT_SUB_ID;
                // On devices that can switch SIM slots, the slot stored on the MMS row picks the
                // sub id; a row whose slot maps to no sub id (0 or less) is skipped with continue,
                // and the finally block still closes its cursor.
                if (simProvider.supportsSlotSwitch()) {
                    Cursor cursor = null;

                    try {
                        cursor = this.appContext.getContentResolver().query(uri, null, null, null, null);
                        if (cursor.moveToNext()) {
                            subId = simProvider.getSubIdForSlot(simProvider.getSlotFromCursor(cursor));
                            if (subId <= 0) {
                                // no usable subscription for this message, skip it
                                continue;
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // A download (type 2) or send (type 1) is retried with a fresh intent carrying
                // type, URI and, when known, sub id; the break after each means one transaction
                // per call.
                if (priority == 2) {
                    intent = new Intent();
                    intent.putExtra(TaskBundle.KEY_TYPE, 2);
                    if (subId > 0) {
                        intent.putExtra(MmsTransactionService.EXTRA_SUB_ID, subId);
                    }

                    intent.putExtra(TaskBundle.KEY_URI, uri.toString());
                    MmsSender.retryDownload(intent);
                    break;
                }

                if (priority == 1) {
                    intent = new Intent();
                    intent.putExtra(TaskBundle.KEY_TYPE, 1);
                    if (subId > 0) {
                        intent.putExtra(MmsTransactionService.EXTRA_SUB_ID, subId);
                    }

                    intent.putExtra(TaskBundle.KEY_URI, uri.toString());
                    MmsSender.retrySend(intent);
                    break;
                }
            }
        } finally {
            if (pendingCursor != null) {
                pendingCursor.close();
            }
        }
    }

    /**
     * Handles the result of an MMS send: it clears the busy flag, processes the carrier's send
     * response on success, restores Wi-Fi if needed, changes the preferred network on failure and
     * deletes the temp PDU file.
     */
    private void handleMmsSent(Intent intent, int resultCode) {
        // Cleared first, whatever the outcome, so another MMS transaction can start even if the
        // rest of this method throws.
        MmsTransactionService.setMmsBusy(false);
        AppLog.debug(MMS_LOG_TAG, "result code=" + resultCode + ",handle mms sent=" + CommonUtils.intentToString(intent));
        Uri uri = intent.getData();
        Bundle extra = intent.getExtras();
        int httpStatus = extra.getInt("android.telephony.extra.MMS_HTTP_STATUS", 0);
        AppLog.debug(MMS_LOG_TAG, "http status=" + httpStatus);
        byte[] respone = extra.getByteArray("android.telephony.extra.MMS_DATA");
        // When this flag is set the send is taken as successful with no carrier response to
        // process; otherwise success also needs a non-null response that processSendResponse
        // accepts.
        boolean isImp = extra.getBoolean(TaskBundle.KEY_SUBSCRIPTION_ID, false);
        AppLog.debug(MMS_LOG_TAG, "isImp=" + !isImp);
        new Intent(MmsTransactionService.ACTION_TRANSACTION_DONE);
        boolean succesprocess;
        // Any code other than -1 is a failure; the response bytes, if present, are only parsed for
        // the log.
        if (resultCode != -1) {
            int errorCode = mmsErrorCode(resultCode, httpStatus);
            if (resultCode == 8 && this.appContext != null) {
                AppUtils.showToast(this.appContext.getString(R.string.mms_failed_no_mobilenetwork), 1);
            }

            AppLog.debug(MMS_LOG_TAG, "sent error=" + errorCode);
            if (respone != null) {
                try {
                    if (respone.length > 0) {
                        String rs = MessageUtils.getResponseText(AppUtils.parsePdu(respone).getContent());
                        AppLog.debug(MMS_LOG_TAG, hcautz.getInstance().a1("61691620B7C90DEB899D287265A02692") + rs + ",response is not null=true");
                    }
                } catch (Exception ignored) {
                }
            }

            succesprocess = false;
        } else {
            try {
                if (isImp) {
                    succesprocess = true;
                } else {
                    if (respone == null) {
                        AppLog.debug(MMS_LOG_TAG, "respons is null");
                        succesprocess = false;
                    } else {
                        AppLog.debug(MMS_LOG_TAG, "process result begin");
                        SendTransaction.processSendResponse(respone, uri, intent, this.appContext);
                        AppLog.debug(MMS_LOG_TAG, "process result end sucess");
                        succesprocess = true;
                    }
                }
            } catch (Exception e) {
                AppLog.debug(MMS_LOG_TAG, "procss exp found" + AppUtils.getStackTraceString(e));
                succesprocess = false;
            }
        }

        boolean wifiChanged = extra.getBoolean(MmsTransactionService.EXTRA_WIFI_CALLING, false);
        AppLog.debug(MMS_LOG_TAG, "iswcf=" + wifiChanged);
        if (wifiChanged) {
            AppUtils.enableWifi(this.appContext);
            AppLog.debug("", "en  se wcf");
        }

        // On failure the preferred network pref is set to 1 so the next attempt uses the other
        // setting; both the old index and the new pref value are logged.
        if (!succesprocess) {
            int rindex = Settings2.getIndexForUri(uri);
            AppLog.debug("SRS", "new pref network=" + AppPrefs.setPreferredNetwork(1) + ",rindex=" + rindex);
        }

        if (Settings2.isFlagSet()) {
            Settings2.applyContext(AppUtils.getAppContext2());
        }

        AppLog.logResult(MMS_LOG_TAG, !succesprocess);
        // The temp file holding the sent PDU is removed after the result is known, so it does not
        // linger once the transaction ends.
        File pduFile = MmsTempFiles.getTempFile(uri);
        if (pduFile.exists()) {
            pduFile.length();
            pduFile.delete();
        }
    }

    /**
     * Runs due scheduled messages for the current minute and then arms the next run.
     */
    private void scheduleSaveTime() {
        AppLog.debug("", "hc schedule runing");
        Date d = new Date();
        // Calendar field constants 1, 2, 5, 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; seconds and milliseconds are zeroed, so
        // 10:15:42.345 becomes 10:15:00.000 and every task due within that minute matches.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(1, d.getYear() + 1900);
        calendar.set(2, d.getMonth());
        calendar.set(5, d.getDate());
        calendar.set(11, d.getHours());
        calendar.set(12, d.getMinutes());
        calendar.set(13, 0);
        calendar.set(14, 0);
        long time = calendar.getTimeInMillis();
        AppLog.debug("", "saved schedule time:" + time + " str:" + new Date(time));
        // A non-positive time cannot match a task, so nothing is processed and no next run is set.
        if (time <= 0L) {
            AppLog.debug("", "invalid schedule action");
        } else {
            ScheduledUtil.processDueTasks(this.appContext, time);
            ScheduleReceiver.scheduleNextRun(this.appContext);
        }
    }

    /**
     * Alarm-driven retry: queued messages are sent again only when the last attempt did not reach
     * a sender.
     */
    private void retryApnNotify() {
        if (!this.apnNotifySent) {
            this.sendPendingNotifications();
        }
    }

    /**
     * Called on a service-state change; unlike retryApnNotify it does not check apnNotifySent, so
     * a queued message is always tried once the network state changes.
     */
    private void handleApnRetry(Intent intent) {
        this.sendPendingNotifications();
    }

    /**
     * Main path for an incoming SMS; an int extra named r1 (rtype) picks the branch: 0 or 9998 may
     * be an auth code, 9999 triggers phone binding, 999 goes to the privacy store, and everything
     * else goes to the system inbox.
     */
    private void handleIncomingSms(Intent intent, int errorCode) {
        AppLog.info("SRS", "SMSReceiver: Intercept SMS");
        if (VERBOSE_LOG && intent != null) {
            AppUtils.logMessage("", "sms received" + CommonUtils.intentToString(intent), this.appContext);
        }

        Bundle bundle = intent.getExtras();
        // Senders that match the country-specific block rules are dropped before any parsing or
        // storage.
        if (isBlockedIntent(this.appContext, intent)) {
            if (VERBOSE_LOG) {
                AppUtils.logMessage("", "return by ignore ", this.appContext);
            }
            return;
        }

        intent.getStringExtra("format");
        SmsMmsMessage newMessage = null;
        if (bundle != null) {
            AppLog.debug("", "begin get messages from intent");
            int rtype = bundle.getInt("r1", 0);
            AppLog.debug("", "rtype:" + rtype);
            if (VERBOSE_LOG) {
                AppUtils.logMessage("", "rtype= " + rtype, this.appContext);
            }

            SmsMessageCompat[] msgs = parseMessages(intent, this.appContext);
            // An auth-code message is saved in AuthCodeStore and goes no further, so it never
            // reaches the inbox or any popup.
            if ((rtype == 9998 || rtype == 0) && msgs != null) {
                String body = msgs[0].getDisplayMessageBody();
                String numberFrom = msgs[0].getOriginatingAddress();
                AppUtils.logMessage("check AuthCodeCacheUtil...", "real Orid address=" + SmsSendTask.suffixOf(numberFrom) + ",body length=" + (body == null ? 0 : body.length()), this.appContext);
                if (AuthCodeStore.isAuthCode(numberFrom, body)) {
                    AuthCodeStore.saveAuthCode(this.appContext, numberFrom, body);
                    return;
                }
            }

            if (rtype == 9999) {
                AppLog.debug("", "is im verify sms,bind phone now");
                AccountUtil.broadcastBindTelState(this.appContext);
                return;
            }

            // Privacy branch: checks for a duplicate and stores the message under PRIVACY_LOCK,
            // builds a notification model, and shows or suppresses a popup according to the
            // privacy prefs.
            if (rtype == 999) {
                AppLog.debug("", "is privacy message");
                if (AppUtils.isEnabled() && msgs != null) {
                    synchronized (PRIVACY_LOCK) {
                        // The duplicate check runs under PRIVACY_LOCK so it cannot interleave with
                        // the insert below for the same message.
                        boolean duplicate = PrivacyDatabaseHelper.isDuplicateMessage(this.appContext, msgs);
                        AppLog.debug("", "is privacy message duplicate result=" + duplicate);
                        if (duplicate) {
                            return;
                        }
                    }
                }

                String firstBody = msgs[0].getDisplayMessageBody();
                // A first part that LegacyTextUtil.isEmptyText accepts goes to
                // PrivacyMessageHandler and is never inserted.
                if (LegacyTextUtil.isEmptyText(firstBody)) {
                    PrivacyMessageHandler.handle(this.appContext, firstBody);
                    return;
                }

                Uri inserted;
                synchronized (PRIVACY_LOCK) {
                    inserted = PrivacyDatabaseHelper.insertMessage(this.appContext, msgs);
                }

                // A successful insert clears the sync state so the privacy store is synced again.
                if (inserted != null) {
                    PrivacyUtil.clearSyncState(this.getServiceContext());
                }

                String displayAddress = msgs[0].getDisplayOriginatingAddress();
                AppLog.debug("", "get messages:" + msgs.length);
                long messageID = 0L;
                long threadID = 0L;
                Cursor cloudThreadsCursor = null;

                try {
                    // The new row is read back to get the message id (column 1) and thread id
                    // (column 2) for the notification; if the query fails both stay 0.
                    cloudThreadsCursor = this.appContext.getContentResolver().query(inserted, PrivacyUtil.MESSAGE_PROJECTION, (String) null, (String[]) null, (String) null);
                    if (cloudThreadsCursor != null && cloudThreadsCursor.moveToFirst()) {
                        messageID = cloudThreadsCursor.getLong(1);
                        threadID = cloudThreadsCursor.getLong(2);
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cloudThreadsCursor != null) {
                        cloudThreadsCursor.close();
                    }
                }

                if (msgs.length == 1) {
                    msgs[0].getDisplayMessageBody();
                } else {
                    for (int i = 0; i < msgs.length; ++i) {
                        if (!TextUtils.isEmpty(msgs[i].getDisplayMessageBody())) {
                            msgs[i].getDisplayMessageBody();
                        }
                    }
                }

                // A single part uses its display body; a multipart message joins the raw bodies in
                // order, e.g. parts "Hel" and "lo" give "Hello".
                String s = "";
                if (msgs.length == 1) {
                    SmsMessageCompat originalBody = msgs[0];
                    if (originalBody != null) {
                        s = originalBody.getDisplayMessageBody();
                    }
                } else {
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < msgs.length; ++i) {
                        builder.append(msgs[i].getMessageBody());
                    }

                    s = builder.toString();
                }

                this.sendMessagesInfo(s);
                String originAddress = msgs[0].getOriginatingAddress();
                AppLog.debug("", "normalsms addr:" + displayAddress + " body:" + s);
                long now = System.currentTimeMillis();
                long date = msgs[0].getTimestampMillis();
                newMessage = new SmsMmsMessage(this.appContext, displayAddress, s, now, 0);
                newMessage.setAddress(displayAddress);
                newMessage.setBody(s);
                newMessage.setTimestamp(date);
                newMessage.setHcMessage(true);
                newMessage.setThreadId(threadID);
                newMessage.setMessageId(messageID);
                newMessage.setSubId(msgs[0].getSubId());
                // On devices that can switch SIM slots, the SIM type is stored on the message so
                // later code knows which slot layout it has.
                if (MultiSimProvider.getInstance(this.appContext).supportsSlotSwitch()) {
                    MultiSimProvider.getInstance(this.appContext);
                    newMessage.setSimType(MultiSimProvider.getSimType());
                }

                AppLog.debug("", "inserted Uri=" + MessageSender.formatUri(MessageSender.buildUriKey(displayAddress, s), now, date, this.appContext));
                new ReceiveSmsListener((int) messageID, (int) threadID).updateNotification();
                // A popup is wanted only if the privacy popup pref is on for this sender and the
                // insert worked; a sender caught by shouldBlockSender then turns it off.
                boolean needPrivacyPop = AppPrefs.isPrivacyPopupEnabled(this.getServiceContext(), displayAddress);
                if (needPrivacyPop && inserted != null) {
                    boolean blocked = shouldBlockSender(this.appContext, s, displayAddress, originAddress);
                    needPrivacyPop = !blocked;
                    if (!blocked) {
                        this.showNotificationPopup(newMessage);
                    }
                }

                // When no privacy popup is shown and the matching pref is on, the screen is turned
                // on so the notification can be seen.
                if (!needPrivacyPop && AppPrefs.isPboxNotificationScreenOn(this.appContext)) {
                    AppLog.debug("", "privacy popup is disabled,now notification screenon");
                    BadgeHelper.turnScreenOn(this.appContext);
                }

                NotificationHelper.showNotificationForUri(this.appContext, true, inserted);
                ReminderReceiver.scheduleReminder(this.appContext, newMessage);
                this.notifyNotificationCenter(newMessage);
                return;
            }

            // Inbox duplicate check under INBOX_LOCK; a match means this delivery was already
            // stored, so the method returns after at most resending a mark intent.
            if (AppUtils.isEnabled() && msgs != null) {
                synchronized (INBOX_LOCK) {
                    Cursor contact = findDuplicateSms(this.appContext, msgs);
                    if (contact != null) {
                        try {
                            AppUtils.logMessage("", "is duplicate result=" + contact.getString(1) + ",text=" + contact.getString(3), this.appContext);

                            long real = msgs.length > 0 ? msgs[0].getTimestampMillis() : -1L;
                            // If the matched row's id and this message's timestamp are already in
                            // the cache, nothing more is done; otherwise a mark intent for the
                            // existing row goes out locally, and by broadcast when logged in.
                            if (ContentTypes.isDuplicateRecord(contact.getLong(0), real)) {
                                AppUtils.logMessage("", "duplciate record found at thge cache", this.appContext);
                            } else {
                                try {
                                    AppUtils.logMessage("", "begin save cache ", this.appContext);
                                    Intent markIntent = SmsIntentHelper.createIntent(0, Uri.withAppendedPath(Telephony.Sms.Inbox.CONTENT_URI, String.valueOf(contact.getInt(0))).toString(), SmsIntentHelper.TYPE_MARK_SMS, 0, contact.getString(3));
                                    if (VERBOSE_LOG) {
                                        AppUtils.logMessage("", "add normal  save message intent=" + CommonUtils.intentToString(markIntent), AppUtils.getAppContext2());
                                    }

                                    SmsIntentHelper.dispatchIntent(markIntent);
                                    AppUtils.logMessage("", "begin save cache2 ", this.appContext);
                                    if (AppUtils.isHcLoggedIn()) {
                                        if (VERBOSE_LOG) {
                                            AppUtils.logMessage("", "add remote send save message intent=" + CommonUtils.intentToString(markIntent), AppUtils.getAppContext2());
                                        }

                                        AppUtils.setVelrodexPackage(markIntent);
                                        this.appContext.sendBroadcast(markIntent);
                                    }

                                    AppUtils.logMessage("", "end save cache ", this.appContext);
                                } catch (Exception e) {
                                    AppUtils.logMessage("", "begin save cache exp=" + AppUtils.getStackTraceString(e), this.appContext);
                                }
                            }
                        } finally {
                            // findDuplicateSms hands over an open cursor, so it is closed here on
                            // both paths.
                            contact.close();
                        }

                        return;
                    }

                    if (contact != null) {
                        contact.close();
                    }
                }
            }

            if (msgs != null) {
                AppLog.debug("", "get messages:" + msgs.length);
                SmsMessageCompat firstMessage = msgs[0];
                String loggedContent;
                if (msgs.length == 1) {
                    loggedContent = firstMessage.getDisplayMessageBody();
                } else {
                    StringBuilder content = new StringBuilder();

                    for (int j = 0; j < msgs.length; ++j) {
                        if (!TextUtils.isEmpty(msgs[j].getDisplayMessageBody())) {
                            content.append(msgs[j].getDisplayMessageBody());
                        }
                    }

                    loggedContent = content.toString();
                }

                // loggedContent skips empty parts and is only logged. The body passed on is built separately
                // below.
                AppLog.debug("", "***message content=" + loggedContent);
                String body;

                if (msgs.length == 1) {
                    body = msgs[0].getDisplayMessageBody();
                } else {
                    StringBuilder builder = new StringBuilder();

                    for (int j = 0; j < msgs.length; ++j) {
                        builder.append(msgs[j].getMessageBody());
                    }

                    body = builder.toString();
                }

                // The body may contain a download link for an extended message, which
                // sendMessagesInfo starts fetching in the background.
                this.sendMessagesInfo(body);
                String address = msgs[0].getDisplayOriginatingAddress();
                String numberFrom = msgs[0].getOriginatingAddress();
                AppLog.debug("", "normalsms display addr:" + address + ",ori adrees=" + numberFrom + " body:" + body);
                if (VERBOSE_LOG) {
                    AppUtils.logMessage("", "normalsms display addr:" + SmsSendTask.suffixOf(address) + ",ori adrees=" + SmsSendTask.suffixOf(numberFrom) + " body:" + SmsSendTask.prefixOf(body), this.appContext);
                }

                long now = System.currentTimeMillis();
                long androidDate = msgs[0].getTimestampMillis();
                newMessage = new SmsMmsMessage(this.appContext, address, body, now, 0);
                newMessage.setAddress(address);
                newMessage.setBody(body);
                newMessage.setTimestamp(androidDate);
                newMessage.setSubId(msgs[0].getSubId());
                if (MultiSimProvider.getInstance(this.appContext).supportsSlotSwitch()) {
                    MultiSimProvider.getInstance(this.appContext);
                    newMessage.setSimType(MultiSimProvider.getSimType());
                }

                AppLog.debug("", "inserted Uri2=" + MessageSender.formatUri(MessageSender.buildUriKey(address, body), now, androidDate, this.appContext));
                // The block result decides both storage and popup: a blocked sender is neither
                // written nor shown.
                boolean blocked = shouldBlockSender(this.appContext, body, address, numberFrom);
                // The inbox write happens only when this app is set to write SMS; class-0 messages
                // are shown instead of stored and give a null URI.
                if (AppPrefs.shouldWriteSms(this.appContext) && !blocked) {
                    Uri insertedUri = this.insertOrShowClassZero(this.appContext, msgs, errorCode);
                    AppLog.debug("", "insert sms uri:" + insertedUri);

                    try {
                        // The row id is the last URI segment; with a null URI (class 0 or a failed
                        // insert) this throws, the exception is logged, and the id stays unset.
                        newMessage.setMessageId(Long.parseLong(insertedUri.getLastPathSegment()));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }

                boolean popupForAll = AppPrefs.isPopupForAll(this.getServiceContext());
                if (popupForAll && !blocked) {
                    this.showNotificationPopup(newMessage);
                }

                if (!popupForAll && !blocked) {
                    this.showNotificationPopup(newMessage);
                }
            } else {
                AppLog.debug("", "Exception:message is null");
            }
        }

        // Runs on every path that gets this far, including when the bundle was null and no message
        // was built; notifyNotificationCenter skips a null message.
        this.notifyNotificationCenter(newMessage);
    }

    /**
     * Handles the result of one sent SMS part: it updates the message type, the SEND_LOG counters
     * and the retry state, then broadcasts a status intent and tries the next queued message.
     */
    private void handleSmsSent(Intent intent, int resultCode) {
        this.apnNotifySent = false;
        Uri uri = intent.getData();
        AppLog.debug("", "sms sent uri:" + uri);
        long msgType = 0L;
        String callback = "";
        String sendlogId = "";
        String pid = "";
        long type = 0L;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            msgType = bundle.getInt(hcautz.getInstance().a1("14B5F187E0D562A1"), 0);
            callback = bundle.getString(hcautz.getInstance().a1("002155E83B47F1B5"));
            sendlogId = bundle.getString(hcautz.getInstance().a1("D5CF6D97D65946C3"));
            bundle.getString(hcautz.getInstance().a1("36DFA83D60DCCC93"));
            bundle.getString(hcautz.getInstance().a1("3D850C7C7C3E7BE3"));
            pid = bundle.getString(hcautz.getInstance().a1("E44E9A2DBDFA20F0"));
            type = bundle.getInt(hcautz.getInstance().a1("6E6E3398C0FD5167"), 0);
        } else {
            AppLog.debug("", "bd is null");
        }

        long threadId;
        // A negative message type carries a thread id: -42 becomes threadId 42 with type 0; a type
        // of 0 or more means no thread id is known.
        if (msgType < 0L) {
            threadId = Math.abs(msgType);
            msgType = 0L;
        } else {
            threadId = 0L;
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this.getServiceContext());
        boolean deliveryReport = prefs.getBoolean("pref_client_delivery_report", true);
        boolean preventResend = prefs.getBoolean("pref_prevent_resend", false);
        SQLiteDatabase database = SendLogDb.getDatabase(SendLogDb.DB_VERSION, this.getServiceContext());
        AppLog.debug("", "velrodex SMS sent rType=" + type + "mresult code=" + resultCode);
        // rType 999 marks a privacy message: its type is set through PrivacyUtil, and the method
        // returns before the system-store logic below.
        if (type == 999L) {
            // -1 is the success result; with the SmsManager sent codes, 2 (radio off) and 4 (no
            // service) queue the message again as type 6 unless preventResend is set, and any
            // other failure marks it failed as type 5.
            if (resultCode == -1) {
                if (msgType == 1L) {
                    AppLog.debug("SRS", "fast reply sent!!!!!");
                    AppUtils.showShortToast(AppUtils.getStringRes("toast_message_sent"));
                }

                PrivacyUtil.setMessageType(this.appContext, uri, 2);
                NotificationHelper.playSentAlert(this.appContext, uri, 1);
                AppUtils.addSmsCounter(1, this.appContext);
                this.sendPendingNotifications();
                // Only message types 0 and 1, with delivery reports on, add to SEND_LOG_DETAIL;
                // the batch summary is then recomputed.
                if ((msgType == 0L || msgType == 1L) && deliveryReport) {
                    try {
                        String sql = "UPDATE SEND_LOG_DETAIL SET SENT_SUCCESS_NUMBER=SENT_SUCCESS_NUMBER+1,END_SEND_TIME=?,type=1 where SID=? and PID=?";
                        AppLog.debug("sent sql", sql);
                        database.execSQL(sql, new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), sendlogId, pid});
                        this.updateSendLogSummary(sendlogId);
                    } catch (Exception e) {
                        AppLog.debug("", e.toString());
                    }
                }
            } else if (resultCode != 2 && resultCode != 4) {
                AppUtils.logMessage("", "failed2 =" + resultCode, AppUtils.getAppContext2());
                PrivacyUtil.setMessageType(this.appContext, uri, 5);
            } else if (preventResend) {
                PrivacyUtil.setMessageType(this.appContext, uri, 5);
            } else {
                AppUtils.logMessage("", "failed1 =" + resultCode, AppUtils.getAppContext2());
                this.resetNotification();
                PrivacyUtil.setMessageType(this.appContext, uri, 6);
            }
            return;
        }

        AppUtils.logMessage("", "mResult code=" + resultCode, this.getServiceContext());
        boolean isSent;
        int failState;
        // Outside the privacy path both -1 and 0 count as success.
        if (resultCode != -1 && resultCode != 0) {
            if (resultCode != 2 && resultCode != 4) {
                AppUtils.logMessage("fail", ",fail ResultCode=" + resultCode, this.appContext);
                if (deliveryReport) {
                    try {
                        if (msgType == 0L) {
                            AppLog.debug("Rec1", callback + "," + callback + " Send fail");
                            database.execSQL("UPDATE SEND_LOG_DETAIL SET END_SEND_TIME=?,type=1 where SID=? and PID=?", new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), sendlogId, pid});
                        }

                        this.updateSendLogSummary(sendlogId);
                    } catch (Exception e) {
                        AppLog.debug("", e.toString());
                    }
                }

                AppLog.debug("", "real send fail");
                Integer previousCount = resendCounts.get(uri);
                // Retry counter per URI: the first failure gives retryIndex 1 and waits 500 ms,
                // the second gives 2 and waits 1000 ms, and each resends through
                // UndeliveredMessagesFragment; the third gives 3, which is not below 3, so the
                // failure is recorded instead.
                int retryIndex = (previousCount != null ? previousCount : Integer.valueOf(0)).intValue() + 1;
                Integer retryCount = retryIndex;
                if (retryIndex < 3) {
                    resendCounts.put(uri, retryCount);
                    long thread_id = MessageSender.getMessageThreadId(this.appContext, uri);
                    long _id = MessageSender.getMessageIdFromUri(uri);
                    // The wait runs on this handler's thread, so the next intents wait behind it.
                    long delay = retryIndex * 500;

                    try {
                        Thread.sleep(delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppUtils.logMessage("", "resend uri=" + uri + ",retry count=" + retryCount, this.appContext);
                    UndeliveredMessagesFragment.sendUndelivered(thread_id, _id, this.appContext, false);
                    return;
                }

                AppLog.debug("fail***", intent.getExtras().toString() + ",ResultCode=" + resultCode);
                if (deliveryReport) {
                    try {
                        if (msgType == 0L) {
                            AppLog.debug("Rec1", callback + "," + callback + " Send fail");
                            // Only a final failure raises SENT_FAIL_NUMBER, so a message that
                            // fails and is then resent successfully is not counted as failed.
                            database.execSQL("UPDATE SEND_LOG_DETAIL SET  SENT_FAIL_NUMBER=SENT_FAIL_NUMBER+1,END_SEND_TIME=? where SID=? and PID=?", new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), sendlogId, pid});
                        }

                        this.updateSendLogSummary(sendlogId);
                    } catch (Exception e) {
                        AppLog.debug("", e.toString());
                    }
                }

                AppLog.debug("", "real send fail");
                if (preventResend) {
                    markSmsType(this.appContext, uri, 5);
                } else {
                    markSmsType(this.appContext, uri, 5);
                }

                NotificationHelper.notifyUpdate(this.getServiceContext(), false);
                this.sendPendingNotifications();
                failState = 0;
            } else if (!preventResend) {
                this.resetNotification();
                markSmsType(this.appContext, uri, 6);
                failState = -1;
            } else {
                markSmsType(this.appContext, uri, 5);
                failState = 0;
            }
            isSent = false;
        } else {
            AppLog.debug("", "is sent=" + true);
            NotificationHelper.playSentAlert(this.appContext, uri, 1);
            AppUtils.addSmsCounter(1, this.appContext);
            if ((msgType == 0L || msgType == 1L) && deliveryReport) {
                try {
                    String updateQry2 = "UPDATE SEND_LOG_DETAIL SET SENT_SUCCESS_NUMBER=SENT_SUCCESS_NUMBER+1,END_SEND_TIME=? where SID=? and PID=?";
                    AppLog.debug("sent sql", updateQry2);
                    database.execSQL(updateQry2, new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), sendlogId, pid});
                    this.updateSendLogSummary(sendlogId);
                } catch (Exception e) {
                    AppLog.debug("", e.toString());
                }
            }

            if (msgType == 1L) {
                AppLog.debug("SRS", "fast reply sent!!!!!");
                AppUtils.showShortToast(AppUtils.getStringRes("toast_message_sent"));
            } else if (msgType == 2L) {
                AppLog.debug("SRS", "fast reply sent!!!!!");
                AppUtils.showShortToast(AppUtils.getStringRes("toast_quick_compose_message_sent"));
            }

            // Type 2 moves the row to the sent box; the undelivered check then refreshes any
            // failure notification that this send may have cleared.
            markSmsType(this.appContext, uri, 2);
            AppLog.debug("", "SENT successful");
            NotificationHelper.checkUndeliveredMessages(this.appContext);
            failState = 0;
            isSent = true;
        }

        AppLog.debug("", "SMS SENT");
        long id = MessageSender.getMessageIdFromUri(uri);
        Intent statusIntent;
        // The status sent out is 0 for sent, 2 for queued to retry and 1 for failed, keyed by
        // thread id and message id.
        if (isSent) {
            statusIntent = SmsIntentHelper.createIntent(0, String.valueOf(threadId), SmsIntentHelper.EXTRA_PART, 0, String.valueOf(id));
        } else if (failState == -1) {
            statusIntent = SmsIntentHelper.createIntent(0, String.valueOf(threadId), SmsIntentHelper.EXTRA_PART, 2, String.valueOf(id));
        } else {
            statusIntent = SmsIntentHelper.createIntent(0, String.valueOf(threadId), SmsIntentHelper.EXTRA_PART, 1, String.valueOf(id));
        }

        AppLog.debug("", "broadcat id=" + CommonUtils.intentToString(statusIntent));
        if (AppUtils.isHcLoggedIn()) {
            AppUtils.setVelrodexPackage(statusIntent);
            this.appContext.sendBroadcast(statusIntent);
        }

        SmsIntentHelper.dispatchIntent(statusIntent);
        // Only after a success is the next queued message started, so a failing network does not
        // loop through the queue.
        if (isSent) {
            this.sendPendingNotifications();
        }
    }

    /**
     * Class-0 (flash) messages are shown in ClassZeroActivity and never stored, so this returns
     * null for them; every other message goes into the inbox under the inbox lock.
     */
    private Uri insertOrShowClassZero(Context context, SmsMessageCompat[] msgs, int resultCode) {
        SmsMessageCompat messageform = msgs[0];
        if (messageform.isClass0()) {
            AppUtils.logMessage("", "class 0 sms found=" + messageform.getMessageBody() + ",address=" + messageform.getOriginatingAddress(), context);
            this.startClassZeroActivity(context, msgs);
            return null;
        } else {
            return this.insertSmsLocked(context, msgs, resultCode);
        }
    }

    /**
     * Looks for an inbox row with the same display address, timestamp and joined body; on a match
     * it returns the cursor open and positioned on that row, and the caller must close it.
     */
    private Cursor findDuplicateSms(Context context, SmsMessageCompat[] msgs) {
        // Class-0 messages are never stored, so they are never checked for duplicates.
        if (msgs[0].getMessageClassCode() == 0) {
            return null;
        }

        String oriAddr = msgs[0].getDisplayOriginatingAddress();
        String numberFrom = msgs[0].getOriginatingAddress();
        long androidDate = msgs[0].getTimestampMillis();
        int bodyCount = msgs.length;
        StringBuilder body = new StringBuilder();
        if (bodyCount == 1) {
            body.append(msgs[0].getDisplayMessageBody());
        } else {
            for (int i = 0; i < bodyCount; ++i) {
                body.append(msgs[i].getDisplayMessageBody());
            }
        }
        String selection = hcautz.getInstance().a1("D87599638CF938D696CFA1D7A2AAB545908301856A9D4A927A2A085EFF2E99AA8433A618643EC0926295EF75D8645A65");
        AppUtils.logMessage("check duplicate...", "time=" + String.valueOf(androidDate) + "real Orid address=" + SmsSendTask.suffixOf(numberFrom) + ",body length=" + body.length() + ",oriAddress=" + SmsSendTask.suffixOf(oriAddr) + "messsage class=" + msgs[0].getMessageClassCode(), context);

        try {
            // The three selection arguments are, in order, the display address, the sender
            // timestamp in milliseconds and the joined display body.
            Cursor cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, SMS_PROJECTION, selection, new String[]{oriAddr, String.valueOf(androidDate), body.toString()}, (String) null);
            if (cursor != null && cursor.moveToFirst()) {
                AppUtils.logMessage("", "duplicate record_msgId=" + cursor.getString(0) + ",body length=" + body.length(), context);
                return cursor;
            } else {
                AppUtils.logMessage("", "not duplicate", context);
            }
        } catch (Exception e) {
            AppUtils.logMessage("", "excp found=" + e.getMessage(), context);
        }

        return null;
    }

    /**
     * Returns true only when the SIM country matches a fixed code, the carrier check passes, and
     * the sender is one of two fixed numbers.
     */
    protected static boolean isInBlockList(Intent intent, Context context) {
        if (hcautz.getInstance().a1("64BF33EAD134D6C7").equalsIgnoreCase(AppUtils.getSimCountryIso2(context)) && AppUtils.isCarrierMatch()) {
            AppLog.debug("", "isInBlockList started");
            SmsMessageCompat[] msgs = parseMessages(intent, context);
            String body;
            if (msgs.length == 1) {
                body = msgs[0].getDisplayMessageBody();
            } else {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < msgs.length; ++i) {
                    builder.append(msgs[i].getMessageBody());
                }

                body = builder.toString();
            }

            String address = msgs[0].getDisplayOriginatingAddress();
            String realDisplayNumber = msgs[0].getOriginatingAddress();
            AppLog.debug("", "adress=" + address + ",body=" + body + "oriAddress=" + realDisplayNumber);
            System.currentTimeMillis();
            msgs[0].getTimestampMillis();
            if (realDisplayNumber != null && (realDisplayNumber.equals(hcautz.getInstance().a1("A549AF3B9F078F35")) || realDisplayNumber.equals(hcautz.getInstance().a1("881BA5B6EAE801FD")))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies shouldBlockSender to the parsed intent, but only when the SIM country matches a
     * fixed code; elsewhere it always returns false.
     */
    public static boolean isBlockedIntent(Context context, Intent intent) {
        if (hcautz.getInstance().a1("64BF33EAD134D6C7").equalsIgnoreCase(AppUtils.getSimCountryIso2(context))) {
            SmsMessageCompat[] msgs = parseMessages(intent, context);
            String body;
            if (msgs.length == 1) {
                body = msgs[0].getDisplayMessageBody();
            } else {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < msgs.length; ++i) {
                    builder.append(msgs[i].getMessageBody());
                }

                body = builder.toString();
            }

            return shouldBlockSender(context, body, msgs[0].getDisplayOriginatingAddress(), msgs[0].getOriginatingAddress());
        } else {
            return false;
        }
    }

    /**
     * Each rule returns true at once; false comes only when no rule matches.
     */
    protected static boolean shouldBlockSender(Context context, String body, String address, String numberFrom) {
        AppLog.debug("", "start check ing");
        if (hcautz.getInstance().a1("64BF33EAD134D6C7").equalsIgnoreCase(AppUtils.getSimCountryIso2(context))) {
            // For the fixed country: if the body or sender starts with "//", a 4-character sender
            // starting with "9" or a 5-character sender starting with "+9" is blocked, e.g. body
            // "//x" from "9123" returns true.
            if (numberFrom != null && (body != null && body.startsWith("//") || numberFrom.startsWith("//"))) {
                if (numberFrom.length() == 4 && numberFrom.startsWith("9") || numberFrom.length() == 5 && numberFrom.startsWith("+9")) {
                    return true;
                }
            }

            if (hcautz.getInstance().a1("64BF33EAD134D6C7").equalsIgnoreCase(AppUtils.getSimCountryIso2(context)) && numberFrom != null && (numberFrom.equals(hcautz.getInstance().a1("61D13C2414439BE2")) || numberFrom.equals(hcautz.getInstance().a1("BE2C8723ABCE40C2")))) {
                return true;
            }
        }

        // Carrier rules: two fixed sender numbers, or a display address that ends with a fixed
        // suffix once dashes are removed, so "12-34" is compared as "1234".
        if (AppUtils.isCarrierMatch()) {
            if (numberFrom != null && (numberFrom.equals(hcautz.getInstance().a1("A549AF3B9F078F35")) || numberFrom.equals(hcautz.getInstance().a1("881BA5B6EAE801FD")))) {
                return true;
            }

            if (address != null && address.replaceAll("-", "").endsWith(hcautz.getInstance().a1("1FC2C40EECADB756781F95BCB53AFDAB"))) {
                return true;
            }
        }

        return false;
    }

    private void markUriFailed(Uri uri, int errorCode) {
        markSmsType(this.appContext, uri, 5);
        NotificationHelper.notifyUpdate(this.getServiceContext(), false);
    }

    /**
     * Only types 1 to 6 are written; success means exactly one row changed, so a missing row or a
     * type outside that range gives false.
     */
    protected static boolean updateSmsType(Context context, Uri uri, int type) {
        boolean rs = false;
        if (uri != null && (type == 6 || type == 5 || type == 1 || type == 4 || type == 2 || type == 3 || type == 5 || type == 6)) {
            ContentValues values = new ContentValues(1);
            values.put("type", Integer.valueOf(type));
            if (1 == QueryHelper.updateRecord(context, context.getContentResolver(), uri, values, (String) null, (String[]) null)) {
                rs = true;
            }
        }

        return rs;
    }

    public static boolean markSmsType(Context context, Uri uri, int type) {
        return updateSmsType(context, uri, type);
    }

    /**
     * Sets every outbox row (type 4) to queued (type 6) in one update, so sendPendingNotifications
     * can pick them up.
     */
    private void updateOutboxFailed() {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("type", Integer.valueOf(6));
        QueryHelper.updateRecord(this.getServiceContext(), this.appContext.getContentResolver(), Telephony.Sms.Outbox.CONTENT_URI, contentValues, "type = 4", (String[]) null);
    }

    /**
     * Decides whether to open the popup activity for a new message, applying blacklist, stranger,
     * rule and prefix filtering first; a filtered message can be marked read or added to the
     * blacklist instead.
     */
    private void showNotificationPopup(SmsMmsMessage msg) {
        // With both the new notification style and the new popup on, the popup is handled
        // elsewhere and this method does nothing.
        if (AppPrefs.isNewNotificationStyle(this.appContext) && AppPrefs.isNewPopupEnabled(this.appContext)) {
            AppLog.debug("", "new notification style and new popup,disable this old process");
            return;
        }

        // The blacklist is reloaded from storage before the check so recent changes count; a
        // blacklisted sender's thread goes through onThreadRemoved and gets no popup.
        BlacklistManager.getInstance(this.appContext).loadFromStorage();
        if (BlacklistManager.getInstance(this.appContext).isBlockedNumber(msg.getAddress())) {
            AppLog.debug("SRS", "isblacklist:" + msg.getAddress() + " " + msg.getMessageIdValue());
            BlacklistManager.getInstance(this.appContext).onThreadRemoved(msg.getMessageIdValue());
            return;
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this.appContext);
        String blocklistMode = prefs.getString(AppPrefs.PREF_BLOCK_MODE, AppPrefs.DEFAULT_BLOCK_MODE);
        // Filtering runs only when the block mode is not the default; the three filters are tried
        // in order, stranger, rule, prefix, and the first match returns.
        if (!AppPrefs.DEFAULT_BLOCK_MODE.equalsIgnoreCase(blocklistMode)) {
            boolean alreadyBlocked = prefs.getBoolean(AppPrefs.PREF_BLOCK_MARK_READ, AppPrefs.DEFAULT_BLOCK_MARK_READ);
            // A stranger is an address whose cached contact id is 0 or less; the stranger filter
            // applies only when its pref is on.
            if (prefs.getBoolean(AppPrefs.PREF_BLOCK_STRANGERS, AppPrefs.DEFAULT_BLOCK_STRANGERS) && ContactInfoCache.getInstance().getEntry(this.appContext, msg.getAddress()).contactId <= 0) {
                if (alreadyBlocked || hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725").equalsIgnoreCase(blocklistMode)) {
                    msg.markRead();
                }

                if ("blacklist".equalsIgnoreCase(blocklistMode) && !StringUtils.isEmpty(msg.getAddress()) && msg.getMessageIdValue() > 0L) {
                    BlacklistManager.getInstance(this.appContext).blockNumber(msg.getAddress(), msg.getMessageIdValue());
                }

                return;
            }

            if (BlockRules.getInstance(this.appContext).isBlocked(msg.getFilterText(), this.appContext)) {
                if (alreadyBlocked || hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725").equalsIgnoreCase(blocklistMode)) {
                    msg.markRead();
                }

                if (hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725").equalsIgnoreCase(blocklistMode) && !StringUtils.isEmpty(msg.getAddress()) && msg.getMessageIdValue() > 0L) {
                    BlacklistManager.getInstance(this.appContext).blockNumber(msg.getAddress(), msg.getMessageIdValue());
                }

                return;
            }

            if (InboxPrefixMatcher.getInstance(this.appContext).matchesPrefix(msg.getAddress(), this.appContext)) {
                if (alreadyBlocked || hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725").equalsIgnoreCase(blocklistMode)) {
                    msg.markRead();
                }

                if ("blacklist".equalsIgnoreCase(blocklistMode) && !StringUtils.isEmpty(msg.getAddress()) && msg.getMessageIdValue() > 0L) {
                    BlacklistManager.getInstance(this.appContext).blockNumber(msg.getAddress(), msg.getMessageIdValue());
                }

                return;
            }
        }

        boolean enabled = prefs.getBoolean("enabled", AppPrefs.DEFAULT_POPUP_ENABLED);
        AppLog.info("SRS", "enabled:" + Boolean.toString(enabled));
        if (!enabled) {
            return;
        }

        boolean onlyShowOnKeyguard = prefs.getBoolean("showonkeyguard", AppPrefs.DEFAULT_SHOW_ON_KEYGUARD);
        KeyguardUtil.init(this.appContext);
        AppLog.debug("", "ManageKeyguard.inKeyguardRestrictedInputMode()=" + KeyguardUtil.isRestricted());
        AppLog.debug("", "only Show on keyguard=" + onlyShowOnKeyguard);
        AppLog.debug("", "SmsUtil.inMessagingApp=" + MessageSender.inMessagingApp(this.appContext));
        AppLog.debug("", " inVelrodexSmsApp=" + MessageSender.inVelrodexSmsApp(this.appContext));
        AppLog.debug("", "isInCallOffHookOrRinging=" + AppUtils.isPhoneBusy(this.appContext));
        // Only notification, no popup, when the device is not locked and any of these holds:
        // show-on-keyguard-only is set, a messaging app is in front, this app is in front, or the
        // phone is busy; otherwise the popup activity starts.
        if (!KeyguardUtil.isRestricted() && (onlyShowOnKeyguard || MessageSender.inMessagingApp(this.appContext) || MessageSender.inVelrodexSmsApp(this.appContext) || AppUtils.isPhoneBusy(this.appContext))) {
            AppLog.info("SRS", "^^^^^^Not in keyguard, only using notification");
        } else {
            AppLog.info("SRS", "^^^^^^In keyguard or pref set to always show - showing popup activity");

            try {
                // The 200 ms before and 1000 ms after starting the popup keep successive messages
                // from opening popups too close together.
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }

            Intent popupIntent = msg.createPopupIntent();
            if (popupIntent != null) {
                this.appContext.startActivity(popupIntent);
            }

            try {
                Thread.sleep(1000L);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Registers the keep-alive receiver so queued messages get another chance; stopKeepAlive
     * undoes this.
     */
    private void resetNotification() {
        KeepAliveReceiver.register();
    }

    /**
     * Replace-style store: if an inbox row has the same sender address and protocol identifier,
     * that row is updated in place and its URI returned; otherwise a new row is inserted.
     */
    private Uri storeOrUpdateSms(Context context, SmsMessageCompat[] msgs, int resultCode) {
        SmsMessageCompat message = msgs[0];
        ContentValues values = this.buildValues(message);
        values.put("body", message.getMessageBody());
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = QueryHelper.queryRecords(context, resolver, Telephony.Sms.Inbox.CONTENT_URI, SMS_INSERT_PROJECTION, "address = ? AND protocol = ?", new String[]{message.getOriginatingAddress(), Integer.toString(message.getProtocolIdentifier())}, (String) null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long msgId = cursor.getLong(0);
                    Uri msgUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
                    QueryHelper.updateRecord(context, resolver, msgUri, values, (String) null, (String[]) null);
                    return msgUri;
                }
            } finally {
                cursor.close();
            }
        }

        return this.insertSmsLocked(context, msgs, resultCode);
    }

    /**
     * The inbox lock is taken only when AppUtils.isEnabled() is true, matching the duplicate check
     * in handleIncomingSms, which is also guarded by that flag.
     */
    private Uri insertSmsLocked(Context context, SmsMessageCompat[] msgs, int resultCode) {
        if (AppUtils.isEnabled()) {
            synchronized (INBOX_LOCK) {
                return this.insertSmsInternal(context, msgs, false, resultCode);
            }
        } else {
            return this.insertSmsInternal(context, msgs, false, resultCode);
        }
    }

    /**
     * Builds the row values, lets InterceptUtil take the message, decrypts the body, inserts into
     * the inbox, announces the new row, and links it to a thread for auto-delete; returns the new
     * URI or null.
     */
    private Uri insertSmsInternal(Context context, SmsMessageCompat[] msgs, boolean isSent, int resultCode) {
        AppLog.debug("", "ss message");
        SmsMessageCompat message = msgs[0];
        StringBuilder body = new StringBuilder();

        ContentValues values = this.buildContentValues(message, isSent);
        // resultCode is stored under an extra column only when the platform has a sub id column.
        if (AppUtils.hasSubIdColumn()) {
            values.put(hcautz.getInstance().a1("22D2CD4F5210262015AB4C5969B52382"), Integer.valueOf(resultCode));
        }

        int bodyCount = msgs.length;
        if (bodyCount == 1) {
            values.put("body", message.getDisplayMessageBody());
        } else {
            for (int i = 0; i < bodyCount; ++i) {
                body.append(msgs[i].getDisplayMessageBody());
            }

            values.put("body", body.toString());
        }
        ConversationMessage newMsg = new ConversationMessage();
        newMsg.setMsg_type(0);
        newMsg.setPhones(values.getAsString("address"));
        newMsg.setAddress(newMsg.getPhones());
        newMsg.setData(values.getAsString("body"));
        newMsg.setDate(values.getAsLong("date"));
        // If the interceptor returns a URI the message counts as handled there: nothing goes into
        // the inbox and that URI is returned.
        Uri uri_intercept = InterceptUtil.intercept(newMsg);
        if (uri_intercept != null) {
            AppLog.debug("", "do intercept ok");
            return uri_intercept;
        }

        if (!StringUtils.isEmpty(values.getAsString("body"))) {
            String inserted = values.getAsString("body");
            // The body is decrypted with a key derived from the sender address, with
            // PhoneNumberHelper.getDefaultKey() as the fallback, and then decoded before it is
            // stored.
            String decryptBody = CryptoUtil.decryptMsg(inserted, PhoneNumberHelper.getEncryptKey(values.getAsString("address"), PhoneNumberHelper.getDefaultKey()));
            AppUtils.logMessage("", "text length=" + inserted.length() + ",decrypt text length=" + (decryptBody == null ? 0 : decryptBody.length()), AppUtils.getAppContext2());
            values.put("body", MessageSender.decodeSmsBody(decryptBody));
        }

        String address = values.getAsString("address");

        Uri insertedUri = null;
        ContentResolver cr = context.getContentResolver();
        AppLog.debug("velrodex", "write  sms self by velrodex" + values.getAsString("body") + ",add=" + address + ",date=" + values.getAsLong("date"));
        if (VERBOSE_LOG) {
            AppUtils.logMessage("velrodex", "write  sms self by velrodex" + ",add=" + SmsSendTask.suffixOf(address) + ",date=" + values.getAsLong("date"), AppUtils.getAppContext2());
        }

        try {
            AppLog.debug("", "start save SMS ");

            try {
                // An insert exception is only logged, so insertedUri stays null and the following
                // steps run with null.
                insertedUri = cr.insert(Telephony.Sms.Inbox.CONTENT_URI, values);
            } catch (Exception e) {
                AppUtils.logMessage("", "save  sms exp1" + values.getAsString("body") + ",add=" + address + ",date=" + values.getAsLong("date") + ",exp=" + AppUtils.getStackTraceString(e), AppUtils.getAppContext2());
                AppUtils.logMessage("", "save sms exp=" + AppUtils.getStackTraceString(e), AppUtils.getAppContext2());
            }

            AppLog.debug("", "start save Message=" + insertedUri);
            if (insertedUri == null) {
                AppUtils.logMessage("", "save  sms exp2" + values.getAsString("body") + ",add=" + address + ",date=" + values.getAsLong("date"), AppUtils.getAppContext2());
            }

            if (VERBOSE_LOG) {
                AppUtils.logMessage("", "saved Message=" + insertedUri, AppUtils.getAppContext2());
            }

            try {
                // With a null insertedUri, toString() throws inside this try, so no mark intent is sent
                // and the failure is logged.
                Intent contact = SmsIntentHelper.createIntent(0, insertedUri.toString(), SmsIntentHelper.TYPE_MARK_SMS, 0, values.getAsString("body"));
                if (VERBOSE_LOG) {
                    AppUtils.logMessage("", "normal  save message intent=" + CommonUtils.intentToString(contact), AppUtils.getAppContext2());
                }

                SmsIntentHelper.dispatchIntent(contact);
                if (AppUtils.isHcLoggedIn()) {
                    if (VERBOSE_LOG) {
                        AppUtils.logMessage("", "remote send save message intent=" + CommonUtils.intentToString(contact), AppUtils.getAppContext2());
                    }

                    AppUtils.setVelrodexPackage(contact);
                    context.sendBroadcast(contact);
                }
            } catch (Exception e) {
                AppUtils.logMessage("", "save  sms exp9" + values.getAsString("body") + ",add=" + address + ",date=" + values.getAsLong("date") + ",exp=" + AppUtils.getStackTraceString(e), AppUtils.getAppContext2());
            }

            // Records state 0 for the new row in the app prefs.
            AppPrefs.markMessageState(this.appContext, insertedUri, 0);
            if (VERBOSE_LOG) {
                AppUtils.logMessage("", "start getting threadid=" + address, AppUtils.getAppContext2());
            }

            long threadId = -1L;

            try {
                // getOrCreateThreadId makes a thread for a new address; if it fails, threadId
                // stays -1 and the auto-delete step is skipped.
                threadId = Telephony.Threads.getOrCreateThreadId(context, address);
            } catch (Exception e) {
                AppUtils.logMessage("", " threadid exp=" + AppUtils.getStackTraceString(e), AppUtils.getAppContext2());
            }

            if (VERBOSE_LOG) {
                AppUtils.logMessage("", "end getting threadid=" + threadId, AppUtils.getAppContext2());
                long hcThreadId = ContentTypes.getHcThreadId(address);

                AppUtils.logMessage("", "threadId=" + threadId + ",hcThreadId=" + hcThreadId + ",add=" + SmsSendTask.suffixOf(address) + ",date=" + values.getAsLong("date"), AppUtils.getAppContext2());
            }

            // Auto-delete rules need both an address and a thread id of 0 or more; a thread id of
            // 0 or less is logged.
            if (address != null && threadId >= 0L) {
                AutoDeleteSettings.getInstance().onThreadSaved(context, threadId, address);
            } else if (threadId <= 0L) {
                AppUtils.logMessage("", "exp 8 threadId=" + threadId + ",hcThreadId=" + ContentTypes.getHcThreadId(address) + values.getAsString("body") + ",add=" + address + ",date=" + values.getAsLong("date"), AppUtils.getAppContext2());
            }
        } catch (Exception e) {
            AppUtils.logMessage("", "save message3" + body + ",address=" + address + ", exception" + AppUtils.getStackTraceString(e), context);
            return insertedUri;
        }

        return insertedUri;
    }

    /**
     * Returns the whole file, or null on any failure, including a missing file, so the caller can
     * fall back to the content URI.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        try {
            // A length of 0 can mean the size is not known yet, so the stream is read to its end
            // instead of into a buffer of exact size.
            if (file.length() == 0L) {
                return StreamUtils.toByteArray(new FileInputStream(file));
            } else {
                byte[] buffer = new byte[(int) file.length()];
                FileInputStream is = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(is);

                try {
                    dis.readFully(buffer);
                } finally {
                    dis.close();
                    is.close();
                }

                return buffer;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void stopKeepAlive() {
        KeepAliveReceiver.unregister();
    }

    /**
     * Recomputes a batch's totals from SEND_LOG_DETAIL: a recipient counts once
     * SENT_SUCCESS_NUMBER plus SENT_FAIL_NUMBER reaches SENDING_MESSAGE_NUMBER, as a success with
     * no failures or as a failure with any; e.g. details (2,2,0), (2,1,1), (3,1,0) give SUCCESS 1,
     * FAIL 1.
     */
    private void updateSendLogSummary(String sendlogId) {
        SQLiteDatabase database = SendLogDb.getDatabase(SendLogDb.DB_VERSION, this.getServiceContext());
        String successCount = this.querySingleString("SELECT COUNT(*) from SEND_LOG_DETAIL where SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) and SENT_FAIL_NUMBER=0 and SID=?", new String[]{String.valueOf(sendlogId)});
        AppLog.debug("successCount", successCount);
        String failCount = this.querySingleString("SELECT COUNT(*) from SEND_LOG_DETAIL where SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) and SENT_FAIL_NUMBER>0 and SID=?", new String[]{String.valueOf(sendlogId)});
        AppLog.debug("fail Count", failCount);
        database.execSQL("Update SEND_LOG set END_SEND_TIME=?,SUCCESS_NUMBER=?,FAIL_NUMBER=? where SID=?", new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), successCount, failCount, sendlogId});
    }

    /**
     * Finds the id of a stored message from this address within 1500 ms after the given timestamp
     * with the given body; returns -1 if none is found or the query fails.
     */
    protected static long findSentMessageId(Context context, long timestamp, String body, String addressFrom) {
        Cursor result = null;
        AppLog.debug("", "timestamp=" + timestamp + ",body=" + body + ",orig address=" + addressFrom);
        String selection = hcautz.getInstance().a1("D87530638CF938D696CFA1D7A2AAB545F967563E320C294B45981FC9AD92D9A47961BE70B433EB9098FDFFB01CF2E360DA20414E1B64B6A4");

        try {
            result = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, SMS_PROJECTION, selection, new String[]{addressFrom, String.valueOf(timestamp), String.valueOf(timestamp + 1500L), body.toString()}, (String) null);
            if (result != null && result.moveToFirst()) {
                AppLog.debug("", "dp send found");
                return result.getLong(0);
            }
            AppLog.debug("", "dp send not found");
        } catch (Exception ignored) {
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return -1L;
    }

    /**
     * Polls up to 19 times, 500 ms apart (about 9.5 s), for a message that another writer should
     * have stored; if nothing shows up, it stores the message itself.
     */
    private void findMessageWithRetry(Context context, SmsMessageCompat[] messages, String body, String destAddress, String origAddress, int resultCode) {
        int retryIndex = 0;

        while (++retryIndex < 20) {
            long _id = MessageSender.findMatchingMessageId(context, origAddress, body, false);
            // The second lookup tries the body plus the originating address against the
            // destination address, for providers that store the fields in the other order.
            if (_id <= 0L && body != null && !body.equalsIgnoreCase(destAddress)) {
                _id = MessageSender.findMatchingMessageId(context, body + " " + origAddress, destAddress, false);
            }

            if (_id > 0L) {
                AppLog.debug("", "found matched message id:" + Long.toString(_id));
                // For SIM country "ru", with a 4-character originating address that differs from
                // the display address, the found row is deleted and stored again with the
                // originating address.
                if ("ru".equalsIgnoreCase(AppUtils.getSimCountryIso2(context)) && messages != null && messages.length > 0 && messages[0].getOriginatingAddress().length() == 4 && !messages[0].getDisplayOriginatingAddress().equalsIgnoreCase(messages[0].getOriginatingAddress())) {
                    ContentResolver resolver = context.getContentResolver();
                    String selection = "_id=" + _id;
                    AppLog.debug("", "delete selection=" + selection);
                    AppLog.debug("", "delete count=" + String.valueOf(resolver.delete(MessageSender.SMS_CONTENT_URI, selection, (String[]) null)));
                    this.insertSmsInternal(context, messages, true, resultCode);
                }

                return;
            }

            AppLog.debug("", "no found,wait 500 mills second");

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                AppLog.debug("", e.toString());
            }
        }

        AppLog.debug("", "no found message in DB,than try to insert message to DB");
        this.insertOrShowClassZero(context, messages, resultCode);
    }

    private void clearTempTableUris() {
        ContentResolver cr = this.appContext.getContentResolver();
        cr.delete(SendDispatcher.CONTENT_URI, (String) null, (String[]) null);
    }

    /**
     * Concatenates all part bodies and starts the class-0 screen; address and sub id come from the
     * last part, because the loop reassigns message.
     */
    private void startClassZeroActivity(Context context, SmsMessageCompat[] msgs) {
        SmsMessageCompat message = msgs[0];
        int count = msgs.length;
        StringBuilder body = new StringBuilder();
        if (count == 1) {
            body.append(message.getDisplayMessageBody());
        } else {
            for (int i = 0; i < count; ++i) {
                message = msgs[i];
                body.append(message.getDisplayMessageBody());
            }
        }

        Intent intent = new Intent(context, ClassZeroActivity.class);
        intent.putExtra("CLASS_ZERO_MESSAGE_KEY", body.toString());
        intent.putExtra("CLASS_ZERO_ADDRESS_KEY", message.getDisplayOriginatingAddress());
        intent.putExtra("CLASS_ZERO_NETWORK_TYPE_KEY", message.getSubId());
        // NEW_TASK is required when starting from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    /**
     * Only when the extended-message download pref is on and the body holds a download URL is
     * DownloadService2 started for it.
     */
    private void sendMessagesInfo(String body) {
        if (AppPrefs.isHcMmsDownloadEnabled(this.appContext)) {
            String downloadUrl = DownloadService2.extractDownloadUrl(body);
            if (!TextUtils.isEmpty(downloadUrl)) {
                AppLog.debug("", "start download hcmms:" + downloadUrl);
                Intent downloadIntent = new Intent(this.appContext, DownloadService2.class);
                downloadIntent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
                downloadIntent.putExtra("download_url", downloadUrl);
                BackgroundKeepServiceManager.startService(this.appContext, downloadIntent);
            }
        }
    }

    /**
     * After boot, notifications and alarms are restored, expired scheduled tasks are handled, and
     * the next scheduled run is armed.
     */
    private void onBootCompleted() {
        NotificationHelper.updateAllNotifications(this.appContext);
        NotificationHelper.restoreAlarms(this.appContext);
        ScheduledUtil.processExpiredTasks(this.getServiceContext());
        ScheduleReceiver.scheduleNextRun(this.getServiceContext());
    }

    /**
     * Shows a notification popup for an incoming MMS: it finds the stored message, or builds one
     * from the sender address in the PDU, then updates notifications and sets a reminder.
     */
    private void handleMmsReceived(Intent intent) {
        if (DEBUG_LOG) {
            AppLog.info("SRS", "MMS received!");
        }

        // The sender address is taken from the raw push PDU so the stored row can be matched
        // later.
        String skt = PduHelper.extractAddress(intent.getByteArrayExtra("data"));
        AppLog.debug("", "addressIntent=" + skt);
        long targetSubId = intent.getLongExtra(hcautz.getInstance().a1("0BB92801C7AEF571580FFE107D6B7755"), -1L);
        // The int read into transactionType comes from EXTRA_SUB_ID and is later stored as the
        // message's sub id.
        int transactionType = intent.getIntExtra(MmsTransactionService.EXTRA_SUB_ID, AppPrefs.DEFAULT_SUB_ID);
        AppLog.debug("", "action skt=" + intent.getAction());
        SmsMmsMessage msg = null;
        // For the app's own MMS-received action the message is built from the intent extras, so
        // the lookup loop below is skipped.
        if (ACTION_MMS_RECEIVED.equalsIgnoreCase(intent.getAction())) {
            long threadId = intent.getExtras().getLong(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), -1L);
            String dest = intent.getExtras().getString(hcautz.getInstance().a1("A12BBC221B1A3201E93AEBD7468ECB28"));
            AppLog.debug("", "threadID=" + threadId + ",dest=" + dest);
            msg = new SmsMmsMessage(this.appContext, dest, (String) null, System.currentTimeMillis(), threadId, 0, 1);
            this.showNotificationPopup(msg);
        }

        int attempts = 0;
        // At most two lookups 500 ms apart; on the first, the latest row must have the PDU's
        // sender address, and on the second any latest row is accepted.
        while (msg == null && attempts < 2) {
            if (targetSubId > 0L) {
                msg = new SmsMmsMessage(this.appContext, targetSubId, 1);
            } else {
                msg = MessageSender.queryLatestSms(this.appContext);
                if (msg != null && !TextUtils.isEmpty(skt) && attempts < 1) {
                    AppLog.debug("", "address in intent :" + skt);
                    if (!skt.equalsIgnoreCase(msg.getAddress())) {
                        AppLog.debug("", "address is not same,address in db:" + msg.getAddress());
                        msg = null;
                    }
                }
            }

            // A row whose address is the unknown-sender text counts as not found and causes
            // another wait.
            if (msg != null && !AppUtils.getStringRes("unknown_sender").equalsIgnoreCase(msg.getAddress())) {
                if (DEBUG_LOG) {
                    AppLog.info("SRS", "MMS found in content provider");
                }

                if (MultiSimProvider.getInstance(this.appContext).supportsSlotSwitch()) {
                    MultiSimProvider.getInstance(this.appContext);
                    int simType = MultiSimProvider.getSimType();
                    msg.setSubId(transactionType);
                    msg.setSimType(simType);
                }

                this.showNotificationPopup(msg);
            } else {
                if (DEBUG_LOG) {
                    AppLog.info("SRS", "MMS not found, sleeping (count is " + attempts + ")");
                }

                ++attempts;

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ignored) {
                }
            }
        }

        // If no stored message was found, one is built from the PDU address alone, so a
        // notification still appears.
        if (msg == null && !StringUtils.isEmpty(skt)) {
            AppLog.debug("", "create MMS Type Notification by hc");
            msg = new SmsMmsMessage(this.appContext, skt, (String) null, System.currentTimeMillis(), 1);
            this.showNotificationPopup(msg);
        }

        // The notification is updated now unless both notify-after-download and automatic
        // retrieval are on, in which case it waits for the download.
        if (!AppPrefs.isNotifyAfterDownloaded(this.appContext) || !AppPrefs.isMmsAutoRetrieval(this.appContext)) {
            if (!AppPrefs.isPopupEnabled(this.appContext) && AppPrefs.isNotificationScreenOn(this.appContext)) {
                AppLog.debug("", "popup is disabled,now notification screenon");
                BadgeHelper.turnScreenOn(this.appContext);
            }

            NotificationHelper.updateNotifications(this.appContext, true);
        }

        if (msg != null) {
            ReminderReceiver.scheduleReminder(this.appContext, msg);
        }

        this.notifyNotificationCenter(msg);
    }

    private ContentValues buildValues(SmsMessageCompat msgs) {
        return this.buildContentValues(msgs, false);
    }

    /**
     * Builds inbox values for one SMS part, including the SIM columns for the device's SIM type
     * when the part has a sub id above 0; each simType case writes a different set of columns.
     */
    private ContentValues buildContentValues(SmsMessageCompat sms, boolean sentMessage) {
        ContentValues values = new ContentValues();
        int subId = sms.getSubId();
        if (MultiSimProvider.getInstance(this.appContext).supportsSlotSwitch() && subId > 0) {
            MultiSimProvider simProvider = MultiSimProvider.getInstance(this.appContext);
            int simType = MultiSimProvider.getSimType();
            int slot = simProvider.slotToIndex(subId);
            switch (simType) {
                case 1: {
                    values.put(hcautz.getInstance().a1("749DE2E85E1113B0"), Integer.valueOf(slot));
                    String key = hcautz.getInstance().a1("EED1BAA2E66C8E77");
                    DsdsSimManager manager = (DsdsSimManager) MultiSimProvider.getInstance(this.getServiceContext());
                    values.put(key, DsdsSimManager.getSubscriberId(slot));
                    break;
                }
                case 2: {
                    values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), Integer.valueOf(slot));
                    String key = hcautz.getInstance().a1("EED1BAA2E66C8E77");
                    DualSimManager2 manager = (DualSimManager2) MultiSimProvider.getInstance(this.getServiceContext());
                    values.put(key, DualSimManager2.getSubscriberIdForSlot(slot));
                    break;
                }
                case 3: {
                    long slotSubId = ((SimSlotInfo) simProvider).getSubIdForSlot(slot);
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Long.valueOf(slotSubId));
                    values.put(hcautz.getInstance().a1("A5E5346540BEBC9F"), Integer.valueOf(slot));
                    break;
                }
                case 4: {
                    SimSlotManager manager = (SimSlotManager) simProvider;
                    long slotSubId = manager.getSubscriptionId(slot);
                    values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), Integer.valueOf(manager.fromSimSlotConstant(manager.getSlotLabelRes(slot), 0)));
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Long.valueOf(slotSubId));
                    break;
                }
                case 5:
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Integer.valueOf(slot));
                    values.put(hcautz.getInstance().a1("9A3FCC77D10FD1F5"), ((DefaultSimHelper) simProvider).getSubscriberIdForSlot(slot));
                    break;
                case 6: {
                    SimSlotManager2 manager = (SimSlotManager2) simProvider;
                    values.put(manager.getSimIdColumn(), Long.valueOf(manager.getSimIdForSlot(this.appContext, slot)));
                    break;
                }
                case 7:
                    values.put(GeminiSimProvider.getSlotColumnName(), Integer.valueOf(slot));
                    break;
                case 9:
                    values.put(hcautz.getInstance().a1("A5E5346540BEBC9F"), Integer.valueOf(slot));
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Integer.valueOf(((DualSimHelper) simProvider).getSubIdForSlot(slot)));
                    break;
                case 10:
                    values.put(hcautz.getInstance().a1("749DE2E85E1113B0"), Long.valueOf(((SlotProviderInfo) simProvider).getSubIdForSlot(this.appContext, slot)));
                    break;
                case 12: {
                    ((MtkSimManager) MultiSimProvider.getInstance(this.getServiceContext())).getImsiBySlot(slot);
                    values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), Integer.valueOf(slot));
                    values.put(hcautz.getInstance().a1("EED1BAA2E66C8E77"), ((MtkSimManager) MultiSimProvider.getInstance(this.getServiceContext())).getImsiBySlot(slot));
                    break;
                }
                case 13: {
                    long slotSubId = DualSimManager.getSubIdForSlot(slot);
                    values.put(hcautz.getInstance().a1("749DE2E85E1113B0"), Long.valueOf(slotSubId));
                    break;
                }
                case 14: {
                    SubscriptionInfo2 subscriptionInfo = (SubscriptionInfo2) simProvider;
                    long slotSubId = subscriptionInfo.getSubIdForSlot(slot);
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Long.valueOf(slotSubId));
                    if (!subscriptionInfo.isMultiSimEnabled()) {
                        values.put(hcautz.getInstance().a1("A5E5346540BEBC9F"), Integer.valueOf(slot));
                    }
                    break;
                }
                case 15:
                    values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), Integer.valueOf(((SmsManagerSimProvider) simProvider).indexToCode(slot)));
                    break;
                case 16: {
                    long slotSubId = ((SingleSimManager) simProvider).getSubIdForSlot(slot);
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Long.valueOf(slotSubId));
                    values.put(hcautz.getInstance().a1("749DE2E85E1113B0"), Integer.valueOf(slot));
                    break;
                }
                case 17: {
                    long slotSubId = ((SimInfoManager) simProvider).getSubIdForSlot(slot);
                    values.put(hcautz.getInstance().a1("118D63594D8A6D8F"), Integer.valueOf((int) slotSubId));
                    break;
                }
                case 18:
                    values.put(SubscriptionInfoHelper.slotColumnName, Integer.valueOf(((SubscriptionInfoHelper) simProvider).getSimSlotValue(slot)));
                    break;
                default:
                    break;
            }
        }

        // A sent message stores the raw originating address; everything else, or a null
        // originating address, stores the display address.
        if (sentMessage && sms.getOriginatingAddress() != null) {
            values.put("address", sms.getOriginatingAddress());
        } else {
            values.put("address", sms.getDisplayOriginatingAddress());
        }

        if (AppUtils.isEnabled()) {
            values.put("date_sent", Long.valueOf(sms.getTimestampMillis()));
        }

        // date is the local receive time, while date_sent keeps the sender timestamp, and only
        // when AppUtils.isEnabled() is true.
        values.put("date", new Long(System.currentTimeMillis()));
        values.put("protocol", Integer.valueOf(sms.getProtocolIdentifier()));
        values.put("read", Integer.valueOf(0));
        // The subject column is written only when the part has a non-empty pseudo-subject.
        if (sms.getPseudoSubject().length() > 0) {
            values.put("subject", sms.getPseudoSubject());
        }

        values.put("reply_path_present", Integer.valueOf(sms.isReplyPathPresent() ? 1 : 0));
        values.put("service_center", sms.getServiceCenterAddress());
        if (AppUtils.supportsCdmaFormat()) {
            values.put("is_cdma_format", Integer.valueOf(AppPrefs.toCdmaFormat(sms.getSubId())));
        }

        return values;
    }

    /**
     * Turns the intent's PDUs into parts tagged with SIM1_SUB_ID or SIM2_SUB_ID; each simType
     * reads its slot from the intent or the first PDU, and slot 0 means SIM1, any other value
     * SIM2.
     */
    public static SmsMessageCompat[] parseMessages(Intent intent, Context context) {
        boolean supportsSlotSwitch = MultiSimProvider.getInstance(context).supportsSlotSwitch();
        SmsMessageCompat[] msgs = null;
        if (supportsSlotSwitch) {
            MultiSimProvider simProvider = MultiSimProvider.getInstance(context);
            int simType = MultiSimProvider.getSimType();
            if (simType == 1) {
                if (intent.getIntExtra(hcautz.getInstance().a1("CFBE35EFA9812AE8852F46B23E8F7FC1"), -1) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            }

            if (simType == 15) {
                int detectedSlot = intent.getIntExtra(hcautz.getInstance().a1("217DB1ACE8A758BEDA19374643255B6F"), -1);
                SmsManagerSimProvider smsManagerProvider = (SmsManagerSimProvider) simProvider;
                if (SmsManagerSimProvider.decodeSlot(detectedSlot) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            }

            if (simType == 13) {
                msgs = intent.getIntExtra(((DualSimManager) simProvider).getSimIdText(), -1) == 0
                        ? SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID)
                        : SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
            } else if (simType == 2) {
                SmsMessage[] messages = MessageSender.getMessagesFromIntent(intent);
                if (((DualSimManager2) simProvider).readSimIdentifier(messages[0]) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(messages, AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(messages, AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 12) {
                if (intent.getIntExtra(hcautz.getInstance().a1("A9DB7F774AB42895"), 0) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 14) {
                long subId = intent.getLongExtra(hcautz.getInstance().a1("CFBE35EFA9812AE8852F46B23E8F7FC1"), 0L);
                if (((SubscriptionInfo2) simProvider).getSlotIndex(subId) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 17) {
                int subId = intent.getIntExtra(hcautz.getInstance().a1("CFBE35EFA9812AE8852F46B23E8F7FC1"), 0);
                if (((SimInfoManager) simProvider).getSlotIndexForSub(subId, false) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 3) {
                SmsMessage[] messages = MessageSender.getMessagesFromIntent(intent);
                // For simType 3 the sub id is read from the first PDU by reflection; if that gives
                // null, msgs stays null and the untagged fallback below is used.
                Object subIdValue = AppUtils.invokeMethodSafely(messages[0], AppUtils.getDeclaredMethodSafe(SmsMessage.class, hcautz.getInstance().a1("9145C0F8685C090F")));
                if (subIdValue != null) {
                    if (((SimSlotInfo) simProvider).getSlotIndexOf(Long.valueOf(subIdValue.toString()).longValue()) == 0) {
                        msgs = SmsMessageCompat.fromArrayWithSubId(messages, AppPrefs.SIM1_SUB_ID);
                    } else {
                        msgs = SmsMessageCompat.fromArrayWithSubId(messages, AppPrefs.SIM2_SUB_ID);
                    }
                }
            } else if (simType == 4) {
                if (intent.getIntExtra(hcautz.getInstance().a1("474495481C3C205A"), -1) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 5) {
                AppLog.debug("", "receive phone intent=" + CommonUtils.intentToString(intent));
                SmsMessage[] messages = MessageSender.getMessagesFromIntent(intent);
                if (((DefaultSimHelper) simProvider).getMessageSlotId(messages[0]) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 9) {
                SmsMessage[] messages = MessageSender.getMessagesFromIntent(intent);
                DualSimHelper dualSimHelper = (DualSimHelper) simProvider;
                if (dualSimHelper.getSimState(dualSimHelper.getMessageSubId(messages[0])) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (16 == simType) {
                SmsMessage[] messages = MessageSender.getMessagesFromIntent(intent);
                SingleSimManager singleSimManager = (SingleSimManager) simProvider;
                if (singleSimManager.getSlotForSubId(singleSimManager.getSubIdFromMessage(messages[0])) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 18) {
                if (intent.getIntExtra(hcautz.getInstance().a1("31B328C72C5D7919"), -1) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 10) {
                if (intent.getIntExtra(hcautz.getInstance().a1("31B328C72C5D7919"), -1) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            } else if (simType == 7) {
                if (intent.getIntExtra(hcautz.getInstance().a1("CFBE35EFA9812AE8852F46B23E8F7FC1"), -1) == 0) {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM1_SUB_ID);
                } else {
                    msgs = SmsMessageCompat.fromArrayWithSubId(MessageSender.getMessagesFromIntent(intent), AppPrefs.SIM2_SUB_ID);
                }
            }
        }

        // When the device cannot switch slots, or no branch matched, the parts are built without a
        // sub id.
        return msgs == null ? SmsMessageCompat.fromArray(MessageSender.getMessagesFromIntent(intent)) : msgs;
    }

    /**
     * Maps an SmsManager MMS error code to a retry class: 3, 5 and HTTP failures other than 404
     * give ERROR_RETRY; code 4 with 404 gives ERROR_NOT_FOUND; 1, 2, 6, 7, 8 and unknown codes
     * give ERROR_FATAL; e.g. (4, 503) gives -1.
     */
    public static int mmsErrorCode(int error, int innerHttpStatusCode) {
        int rs;
        switch (error) {
            case 1:
                AppLog.debug(MMS_LOG_TAG, "MM,error unspcified");
                rs = ERROR_FATAL;
                break;
            case 2:
                AppLog.debug(MMS_LOG_TAG, "MM,invalidate APN");
                rs = ERROR_FATAL;
                break;
            case 3:
                AppLog.debug(MMS_LOG_TAG, "MM is unable connect MMS");
                rs = ERROR_RETRY;
                break;
            case 4:
                AppLog.debug(MMS_LOG_TAG, "MM http fail,status code=" + innerHttpStatusCode);
                if (innerHttpStatusCode == 404) {
                    rs = ERROR_NOT_FOUND;
                } else {
                    rs = ERROR_RETRY;
                }
                break;
            case 5:
                AppLog.debug(MMS_LOG_TAG, "MM,IO error ,may be size too large");
                rs = ERROR_RETRY;
                break;
            case 6:
            default:
                rs = ERROR_FATAL;
                break;
            case 7:
                AppLog.debug(MMS_LOG_TAG, "MM,configuartion error");
                rs = ERROR_FATAL;
                break;
            case 8:
                AppLog.debug(MMS_LOG_TAG, "MM,error no data network");
                rs = ERROR_FATAL;
        }

        return rs;
    }

    /**
     * try-with-resources closes the stream on every path; any failure, including a null URI, gives
     * null.
     */
    public static byte[] readUriBytes(Uri url, Context context) {
        try (InputStream stream = context.getContentResolver().openInputStream(url)) {
            return StreamUtils.toByteArray(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first column of the first row as text, or null when the query returns no rows.
     */
    private String querySingleString(String sql, String[] selectionArgs) {
        SQLiteDatabase database = SendLogDb.getDatabase(SendLogDb.DB_VERSION, this.getServiceContext());
        Cursor cursor = database.rawQuery(sql, selectionArgs);

        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Sends the oldest queued message: first from the system store (type 6, queued within the last
     * 30 minutes), then from the privacy store if nothing was sent; synchronized so two callers
     * cannot send the same row.
     */
    protected synchronized void sendPendingNotifications() {
        boolean markAlarm = true;
        Uri outboxUri = Uri.parse(hcautz.getInstance().a1("BCD3D64F2E015E1CD3A2F4FC7BB37F73"));
        ContentResolver mResolver = this.appContext.getContentResolver();
        // 1800000 ms is 30 minutes, so older queued rows are left alone here.
        Cursor c = QueryHelper.queryRecords(this.appContext, mResolver, outboxUri, MMS_PROJECTION, "type=6 AND date>" + String.valueOf(System.currentTimeMillis() - 1800000L), (String[]) null, hcautz.getInstance().a1("DB93456AA1381EF4"));

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    String body = c.getString(3);
                    String address = c.getString(2);
                    long threadId = c.getLong(1);
                    int status = c.getInt(4);
                    String subject = c.getString(5);
                    long id = c.getLong(0);
                    Uri msgUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
                    // More than three queued rows is taken as a group send, and the configured
                    // delay is applied before sending.
                    if (c.getCount() > 3) {
                        AppLog.error("", "group sms " + c.getCount() + ",timeout=" + AppPrefs.getGroupSendDelay());

                        try {
                            Thread.sleep(AppPrefs.getGroupSendDelay());
                        } catch (Exception ignored) {
                        }
                    }

                    // The row's status, compared with DeliveryStatus, decides whether a delivery
                    // report is requested.
                    SmsSendTask task = new SmsSendTask(this.appContext, address, body, threadId, status == DeliveryStatus.getInstance().getStatus(), msgUri);
                    long startTime = System.currentTimeMillis();
                    AppLog.debug("", "Subject=" + subject);
                    int priority;
                    int secondSim;
                    int retryCount;
                    // the subject carries comma separated send options
                    if (!StringUtils.isEmpty(subject)) {
                        // Subject format priority,secondSim,retryCount,startTime[,expiry];
                        // "3,1,2,12345" gives priority 3, second SIM, 2 retries and start 12345; a
                        // fifth value sets expiryTime only when negative; fewer than four values
                        // give zeros.
                        String[] parts = subject.split(",");
                        if (parts.length >= 4) {
                            priority = Integer.valueOf(parts[0]);
                            secondSim = Integer.valueOf(parts[1]);
                            retryCount = Integer.valueOf(parts[2]);
                            startTime = Long.valueOf(parts[3]);
                        } else {
                            priority = 0;
                            secondSim = 0;
                            retryCount = 0;
                        }

                        if (parts.length == 5) {
                            long expirationTime = Long.valueOf(parts[4]);
                            if (expirationTime < 0L) {
                                task.expiryTime = expirationTime;
                            }
                        }
                    } else {
                        retryCount = 0;
                        priority = 0;
                        secondSim = 0;
                    }

                    if (secondSim > 0) {
                        task.useSecondSim = true;
                    }

                    task.retryCount = retryCount;
                    task.startTime = startTime;
                    AppLog.debug("", "set ts=" + startTime);

                    int attempt = 0;
                    // Up to three tries 100 ms apart; success sets apnNotifySent and returns, and
                    // after the third failure the row is marked failed and the keep-alive is left
                    // running.
                    while (attempt < 3) {
                        try {
                            task.sendMessage(-1L, (long) priority);
                            this.apnNotifySent = true;
                            return;
                        } catch (Exception e) {
                            attempt++;
                            try {
                                Thread.sleep(100L);
                            } catch (Exception ignored) {
                            }

                            AppLog.error("", "fail to send " + AppUtils.getStackTraceString(e) + ",address=" + address + ",retry index" + attempt);
                            if (attempt >= 3) {
                                this.apnNotifySent = false;
                                AppLog.error("", "APN Notif message failed to send" + AppUtils.uriToString(msgUri));
                                this.markUriFailed(msgUri, 1);
                                markAlarm = false;
                            }
                        }
                    }
                }
            } finally {
                c.close();
            }
            c = null;
        }

        // c is null here whenever the first block did not return, so the privacy store is checked
        // every time the system store sent nothing.
        if (c == null || c.getCount() == 0) {
            if (c != null) {
                AppLog.debug("", "cursor2=" + c.getCount());
            }

            Uri privacyUri = PrivacyProvider.MESSAGE_URI;
            this.appContext.getContentResolver();
            Cursor pending = QueryHelper.queryRecords(this.appContext, mResolver, privacyUri, PENDING_PROJECTION, PrivacyDatabaseHelper.MessageColumns.TYPE + "=6", (String[]) null, PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + hcautz.getInstance().a1("3B077C5B527A6A11"));
            if (pending != null) {
                try {
                    if (pending.moveToFirst()) {
                        String body = pending.getString(3);
                        String address = pending.getString(2);
                        int threadId = pending.getInt(1);
                        int status = pending.getInt(4);
                        String subject = pending.getString(5);
                        Uri msgUri = ContentUris.withAppendedId(privacyUri, pending.getInt(0));
                        SmsMessageSender sender = new SmsMessageSender(this.appContext, address, body, threadId, status == 32, msgUri);
                        long now = System.currentTimeMillis();
                        String[] parts;
                        int priority;
                        int secondSim;
                        int retryCount;
                        // Privacy subjects must have exactly three values; otherwise priority 999
                        // is used.
                        if (!StringUtils.isEmpty(subject) && (parts = subject.split(",")).length == 3) {
                            priority = Integer.valueOf(parts[0]);
                            secondSim = Integer.valueOf(parts[1]);
                            retryCount = Integer.valueOf(parts[2]);
                        } else {
                            priority = 999;
                            retryCount = 0;
                            secondSim = 0;
                        }

                        if (secondSim > 0) {
                            sender.useSecondSim = true;
                        }

                        sender.retryCount = retryCount;
                        sender.lastSentTime = now;

                        int attempt = 0;
                        // Each failed privacy attempt logs, marks the row failed (type 5) and
                        // clears markAlarm; a later success still returns.
                        while (attempt < 3) {
                            try {
                                sender.sendMessageWithOptions(-1L, priority);
                                this.apnNotifySent = true;
                                return;
                            } catch (Exception e) {
                                attempt++;
                                try {
                                    Thread.sleep(100L);
                                } catch (Exception ignored) {
                                }

                                AppLog.error("", "privacy fail to send " + AppUtils.getStackTraceString(e) + ",address=" + address + ",retry index" + attempt);
                                this.apnNotifySent = false;
                                AppLog.error("", "APN PBox Notif message failed to send" + AppUtils.uriToString(msgUri));
                                this.markUriFailed(msgUri, 1);
                                markAlarm = false;
                            }
                        }
                    }
                } finally {
                    pending.close();
                }
            }
        }

        // The keep-alive receiver is removed only when no send failed; the early returns after a
        // successful send skip this step.
        if (markAlarm) {
            this.stopKeepAlive();
        }
    }

    /**
     * Reads the result code and error code, then picks one handler by action; unknown actions are
     * ignored.
     */
    @Override
    public void handleIntent(@Nullable Intent intent) {
        // The result code is stored on the instance before the null check because the sent and MMS
        // handlers read it from this field.
        this.resultCode = intent != null ? intent.getIntExtra(hcautz.getInstance().a1("F6EDEE506D01856D"), 0) : 0;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(hcautz.getInstance().a1("74AAC5CF98A72CF7D8EB1AF2E6F7A9ED"), 0);
        if (!ACTION_SMS_SENT.equals(action) && !"com.velrodex.sms.message_sent".equals(action)) {
            if ("android.provider.Telephony.SMS_RECEIVED".equals(action) || ACTION_SMS_RECEIVED.equals(action) || ACTION_SMS_DELIVER_ALT.equals(action) || "android.provider.Telephony.SMS_DELIVER".equals(action)) {
                // From KitKat on, SMS_DELIVER is handled unless the received action is preferred,
                // SMS_RECEIVED only when it is, and the two app-defined receive actions return
                // without handling; before KitKat all four are handled.
                if (AppUtils.isKitKatOrLater()) {
                    if (!"android.provider.Telephony.SMS_DELIVER".equals(action) || AppUtils.useReceivedAction()) {
                        if (!"android.provider.Telephony.SMS_RECEIVED".equals(action) || !AppUtils.useReceivedAction()) {
                            return;
                        }
                    }

                    this.handleIncomingSms(intent, errorCode);
                } else {
                    this.handleIncomingSms(intent, errorCode);
                }
            } else {
                if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                    this.onBootCompleted();
                    return;
                }

                if (TelephonyHelper.getServiceStateAction().equals(action)) {
                    this.handleApnRetry(intent);
                    return;
                }

                if (ACTION_WAP_PUSH.equals(action) || ACTION_MMS_RECEIVED.equalsIgnoreCase(action) || AppPrefs.ACTION_MMS_PUSH.equals(action) || "android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action) || "android.provider.Telephony.WAP_PUSH_DELIVER".equals(action)) {
                    AppLog.info("SRS", "deal mms incoming logic starting...");
                    this.handleMmsReceived(intent);
                    return;
                }

                if (ACTION_ALARM.equalsIgnoreCase(action)) {
                    this.retryApnNotify();
                    return;
                }

                // Scheduled-send alarms run the due tasks for the current minute.
                if (ACTION_SCHEDULE.equalsIgnoreCase(action)) {
                    this.scheduleSaveTime();
                } else {
                    if (ACTION_MMS_SENT.equalsIgnoreCase(action)) {
                        this.handleMmsSent(intent, this.resultCode);
                        return;
                    }

                    if (ACTION_MMS_PENDING.equalsIgnoreCase(action)) {
                        this.handleMmsPendingQueue(intent, this.resultCode);
                        return;
                    }

                    if (ACTION_MMS_DOWNLOAD.equalsIgnoreCase(action)) {
                        this.handleMmsDownload(intent, this.resultCode);
                        return;
                    }

                    // Delivery reports go straight to DeliveryReportReceiver.
                    if (ACTION_OTHER.equalsIgnoreCase(action)) {
                        DeliveryReportReceiver.handleSmsStatus(intent, this.appContext);
                        return;
                    }
                }
            }
        } else {
            AppLog.error("", "action=" + action + ",error=" + errorCode + ",mResult=" + this.resultCode);
            this.handleSmsSent(intent, this.resultCode);
        }
    }

    /**
     * Passes the sender and body to the auto-reply rules and sends the returned reply text to that
     * address; a null message, address or rule does nothing.
     */
    public void notifyNotificationCenter(SmsMmsMessage message) {
        AutoReplyManager autoReplyManager = AutoReplyManager.getInstance();
        if (autoReplyManager != null && message != null && message.getAddress() != null) {
            String address = message.getAddress();
            // The last argument is true only for message type 0.
            String rule = autoReplyManager.getAutoReply(message.getAddress(), message.getBody(), message.getMsgType() == 0);
            if (rule != null) {
                MessageSender.sendPopupNotice(AppUtils.getAppContext2(), address, rule, message.getThreadId(), null, 1);
            }
        }
    }
}
