/*
 * Runs MMS transactions (notifications, retrieves, sends and read reports) inside a started
 * service that brings up a mobile MMS connection before each transaction and tears it down when no
 * work is left. onStart first settles which SIM or radio should carry the traffic, switching data
 * SIMs or turning Wi-Fi off where needed. It then passes the intent to processIntent, either
 * directly or through a delayed handler message. processIntent either launches the single
 * transaction described by the intent's extras or scans the pending-MMS tables and launches one
 * transaction per eligible row. All transaction work runs on ServiceHandler's background looper,
 * where processTransaction runs at most one transaction at a time from mProcessing and parks the
 * rest in mPending until a connectivity broadcast or a finished transaction drains them.
 * onRequestFinished broadcasts each result and calls stopSelfIfIdle, which restores the SIM and
 * Wi-Fi state and stops the service once both lists are empty.
 */
package com.velrodex.sms.rcs;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundCompatService;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation2.ServiceListenerRegistry;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.mmsnet.MmsCallback;
import com.velrodex.sms.mmsnet.MmsRequest;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.privacy.ConnectivityUtils;
import com.velrodex.sms.privacy.NetworkHelper;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.TelephonyHelper;
import com.velrodex.sms.privacy.WakeLockTracker;
import com.velrodex.sms.refresh.MmsStatusNotifier;
import com.velrodex.sms.sim.DefaultSimHelper;
import com.velrodex.sms.sim.DsdsSimManager;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.sim.DualSimManager2;
import com.velrodex.sms.sim.GeminiSimProvider;
import com.velrodex.sms.sim.MtkSimManager;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimSlotInfo;
import com.velrodex.sms.sim.SimSlotManager;
import com.velrodex.sms.sim.SimSlotManager2;
import com.velrodex.sms.sim.SingleSimManager;
import com.velrodex.sms.sim.SlotProviderInfo;
import com.velrodex.sms.sim.SubscriptionInfo2;
import com.velrodex.sms.sim.SubscriptionInfoHelper;
import com.velrodex.sms.sim.SimStateReader;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * onRequestFinished is the MmsCallback through which each executed Transaction reports back, and
 * ServiceListener lets the instance sit in ServiceListenerRegistry from onStart until
 * stopSelfIfIdle removes it.
 */
public class MmsTransactionService extends ForegroundCompatService implements MmsCallback,
        ServiceListenerRegistry.ServiceListener {

    /**
     * Message codes handled by ServiceHandler; mToastHandler and notifyNetworkUnavailable reuse
     * MSG_START_TRANSACTION and MSG_NETWORK_CHANGED as toast codes, where only MSG_NETWORK_CHANGED
     * produces any text.
     */
    private static final int MSG_START_TRANSACTION = 1;
    private static final int MSG_NETWORK_CHANGED = 2;
    private static final int MSG_SWITCH_NETWORK = 3;;
    /**
     * Feature name passed to every MMS connection start and stop call below; NETWORK_FEATURE
     * copies this value when the class is initialised.
     */
    public static String mApnName = TelephonyHelper.getFeatureEnableMms();
    private static final int MSG_RENEW_MMS = 4;
    private static final int MSG_PROCESS_INTENT = 5;
    /**
     * Although named as a transaction type, onStart and processIntent read this int as a SIM slot
     * selector, defaulting to AppPrefs.SIM_SLOT_DEFAULT and comparing it with SIM_SLOT_DEFAULT or
     * SIM_SLOT_OTHER.
     */
    public static String EXTRA_TRANSACTION_TYPE = hcautz.getInstance().convertString("F4DF9A88C9C9BB5335B81C9706F3653E");
    public static String EXTRA_SUBSCRIPTION = hcautz.getInstance().convertString("8001134D63A61DDC");
    public static String EXTRA_MMS_ID = hcautz.getInstance().convertString("FB62B19A66EE663B");
    /** Extras of the MMS download/send intents (MmsSender) and their results (SRS). */
    public static final String EXTRA_NETWORK = "network";
    public static final String EXTRA_CONTENT_LOCATION = "content_location";
    public static final String EXTRA_WIFI_CALLING = "wifi_calling";
    public static final String EXTRA_SUB_ID = SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX;
    /** The network feature that brings up the MMS APN (startUsingNetworkFeature). */
    public static final String NETWORK_FEATURE = mApnName;
    private static final int MSG_CHECK_WIFI = 6;
    private static final int MSG_QUIT = 100;

    /**
     * Static lock object, so every caller of isMmsBusy and setMmsBusy sees one busy flag no matter
     * which service instance set it.
     */
    private static Object mLock = new Object();

    /**
     * Set to true by startMms when a connection request is made for a carrier that
     * isSpecialCarrier does not match. Set back to false by endMmsConnectivity, and by
     * stopSelfIfIdle just before the service stops.
     */
    private static boolean mMmsBusy = false;

    public static boolean isMmsBusy() {
        synchronized (mLock) {
            return mMmsBusy;
        }
    }

    public static void setMmsBusy(boolean b) {
        synchronized (mLock) {
            mMmsBusy = b;
        }
    }

    /**
     * TRANSACTION_TYPE_* are the values returned by getTransactionType for pending-table rows;
     * notifyNetworkUnavailable maps them to toast codes.
     */
    private static final int TRANSACTION_TYPE_PUSH = 1;
    private static final int TRANSACTION_TYPE_RETRIEVE = 2;
    private static final int NO_ID = -1;
    /**
     * Delay before MSG_SWITCH_NETWORK re-extends the MMS connection, both after a transaction
     * starts and after scheduleRenew.
     */
    private static final int RENEW_DELAY_MS = 30000;
    /**
     * Delay used after switching the data SIM in onStart, and between Wi-Fi checks in
     * MSG_CHECK_WIFI, before the intent is processed.
     */
    private static final int RETRY_DELAY_MS = 20000;
    private static final String TAG = hcautz.getInstance().convertString("32D12FDD63991195");

    /**
     * Platform status codes obtained from TelephonyHelper; on the paths that check its result,
     * startMms accepts only these two values and throws IOException for any other.
     */
    public static final int APN_ALREADY_ACTIVE = TelephonyHelper
            .getApnAlreadyActiveStatus();
    public static final int APN_REQUEST_STARTED = TelephonyHelper
            .getApnRequestStartedStatus();

    /**
     * Broadcast by onRequestFinished with EXTRA_RESULT carrying the transaction's UriState state
     * and, on state 1, EXTRA_MMS_URI carrying the message URI.
     */
    public static final String ACTION_TRANSACTION_DONE = hcautz.getInstance().convertString(
            "C1129A87ABE99E9B913E9604649AA733F26AE3133154973D7E5D6D5C949073B247481A7E24D41307D5856BA966251F607ADEA985EFFC1D86");
    /**
     * An intent with this action skips the extras path in processIntent and makes it scan the
     * pending tables, and onStart also skips SIM switching for it.
     */
    public static final String ACTION_MMS_CONNECTIVITY = hcautz.getInstance()
            .convertString(
                    "C1127C87ABE99E9B913E9604649AA733C195D16077D551903D118A773C3306F5A4C61246A3FC7393");

    public static final String EXTRA_RESULT = hcautz.getInstance().convertString("CE955AE9FF12BE4D");
    public static final String EXTRA_MMS_URI = hcautz.getInstance().convertString("1886C8A5F5EFF81F");
    public static final String EXTRA_MMS_TYPE = hcautz.getInstance().convertString("5F0EC8C44BE9A4561886EFA5F504F81F");

    /**
     * Registered beside CONNECTIVITY_ACTION in onCreate; ConnectivityReceiver forwards either
     * action to MSG_NETWORK_CHANGED.
     */
    private static final String ACTION_CONNECTIVITY_CHANGE_MMS = hcautz.getInstance().convertString(
            "580FBFE2D8289CF640E974E580540769AA994D9C0262142B6B5C7B5B74EF5D8E");

    /**
     * Only assigned on the carrier type 4 path of startMms. It is a broadcast PendingIntent aimed
     * at the ConnectivityReceiver class and is handed to SimSlotManager.requestNetwork.
     */
    private static PendingIntent mRequestIntent = null;

    /**
     * Reads the mobile data switch by reflection. Returns false when the method is not found or
     * the invocation yields null, so startMms then treats data as off and tries to switch it on.
     */
    public static boolean isMobileDataEnabled(ConnectivityManager mConnectivityManager) {
        boolean mobileDataEnabled = false; // Assume disabled
        Method getMobileDataEnabledMethod = AppUtils.getDeclaredMethodSafe(ConnectivityManager.class, "getMobileDataEnabled");
        if (getMobileDataEnabledMethod != null) {
            getMobileDataEnabledMethod.setAccessible(true);
            Object result = AppUtils.invokeMethodSafely(mConnectivityManager, getMobileDataEnabledMethod);
            if (result != null)
                mobileDataEnabled = (Boolean) result;
        }
        return mobileDataEnabled;
    }

    /**
     * Returns the message id parsed from the TaskBundle URI, or NO_ID (-1) when the message is
     * null, holds no TaskBundle, or the bundle has no URI; launchTransaction stores the result in
     * mTransactionId.
     */
    private int getMessageId(Message msg) {
        if (msg != null && msg.obj != null && msg.obj instanceof TaskBundle &&
                ((TaskBundle) msg.obj).getUri() != null) {
            Uri uri = Uri.parse(((TaskBundle) msg.obj).getUri());
            if (uri != null) {
                int msgId = AppUtils.getMessageIdFromUri(uri);
                return msgId;
            }
            return NO_ID;
        }
        return NO_ID;
    }

    /**
     * Holds at most one running transaction, because processTransaction adds to it only while it
     * is empty; both lists are read and changed while synchronised on this list.
     */
    private final ArrayList<Transaction> mProcessing = new ArrayList<Transaction>();
    /**
     * Transactions waiting for the MMS network to connect or for the running transaction to
     * finish; processPending pops them from the front, so they run in FIFO order.
     */
    private final ArrayList<Transaction> mPending = new ArrayList<Transaction>();
    /**
     * Message id of the last bundle given to launchTransaction, written on the calling thread
     * before the handler runs. MSG_START_TRANSACTION passes it to setRetryCount, and the start and
     * stop paths pass it to slotToIndex, so a later launch overwrites the value earlier queued
     * messages will see.
     */
    private int mTransactionId = NO_ID;
    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;
    /**
     * Refreshed on every onStart from supportsSlotSwitch. Together with mMmsCarrierType it selects
     * the provider-specific branches in processIntent, startMms, endMmsConnectivity and
     * stopSelfIfIdle.
     */
    private boolean mMmsActive = false;
    private boolean mNetworkSwitched = false;
    /**
     * True only when onStart found Wi-Fi enabled and turned it off, so that stopSelfIfIdle knows
     * to turn it back on.
     */
    private boolean mWifiWasEnabled = false;
    /**
     * TRUE means the service has not switched mobile data on itself. startMms sets it to false
     * when it enables data, and endMmsConnectivity uses that to switch data off again and reset it
     * to true.
     */
    private Boolean mMobileDataOverride = Boolean.TRUE;
    /**
     * Provider kind reported by MultiSimProvider.detectSimType; each branch casts the shared
     * MultiSimProvider instance to the class used for that number, so a mismatched instance would
     * throw ClassCastException.
     */
    private int mMmsCarrierType = -1;
    private ConnectivityManager mConnectivityManager;
    private PowerManager.WakeLock mWakeLock;
    private Object mServiceLock;
    private ConnectivityReceiver mConnectivityReceiver;

    /**
     * Bound to the looper of the thread that builds the service, so the background ServiceHandler
     * can post toasts through it instead of showing them from its own thread.
     */
    public Handler mToastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            CharSequence text = null;
            // MSG_START_TRANSACTION (the retrieve notice) deliberately leaves text null, so no
            // toast is shown; only MSG_NETWORK_CHANGED (the push notice) shows the localized
            // download-later message.
            switch (msg.what) {
                case MSG_START_TRANSACTION:
                    break;
                case MSG_NETWORK_CHANGED:

                    text = AppUtils.getLocalizedString2("download_later");
                    break;
                default:
                    break;
            }

            if (text != null) {
                Toast.makeText(MmsTransactionService.this, text, Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Maps a pending-table msg_type to a transaction kind: 130 gives TRANSACTION_TYPE_PUSH (1),
     * 128 gives TRANSACTION_TYPE_RETRIEVE (2), 135 gives 3, and any other value is logged and
     * gives -1, which the scan loops skip.
     */
    public static int getTransactionType(int msgType) {
        switch (msgType) {
            case 130:
                return TRANSACTION_TYPE_PUSH;
            case 128:
                return TRANSACTION_TYPE_RETRIEVE;
            case 135:
                return 3;
            default:
                AppLog.logInfoDirect(TAG, "Unrecognized MESSAGE_TYPE: " + msgType);
                return -1;
        }
    }

    /**
     * Runs in two phases. It first works out wifiNotification, where true means the MMS network is
     * judged unavailable. It then either launches the transaction from the intent extras or scans
     * pending rows, in each case passing that flag on so an unavailable network ends in a notice
     * and a stop request instead of a transaction.
     */
    public void processIntent(Intent intent, int rqId) {

        String action = intent.getAction();
        // Slot selector, not a transaction kind; it picks which SIM's network is probed below.
        int transactionType = intent.getIntExtra(EXTRA_TRANSACTION_TYPE,
                AppPrefs.SIM_SLOT_DEFAULT);
        // Read here only for the log line; the same extra is read again further down and applied
        // as the bundle timestamp.
        long useTime = intent.getLongExtra(SRS.CONFIG_KEY_D,
                0);
        // Every branch below reassigns this, so the initial true never reaches the later code.
        boolean wifiNotification = true;
        AppLog.logMessage(TAG, "action=" + useTime);
        if (AppUtils.isSkinNetwork())
            AppLog.logMessage(TAG, "res=" + SimStateReader.getInstance(this).describeSlot(transactionType));

        // On slot-switching devices, except for the connectivity action, availability is asked of
        // the provider matching mMmsCarrierType. Types 1 and 2 return an "unavailable" answer used
        // as is, while the other provider checks are negated. Types 3, 7, 10, 14, 16 and unknown
        // types fall back to isNetworkAvailable. Without slot switching, skin networks use
        // isNetworkAvailableForType and dual-SIM MMS devices use isNetworkTypeAvailable.
        if (mMmsActive
                && !ACTION_MMS_CONNECTIVITY.equalsIgnoreCase(action)) {

            // Converts the slot selector to the provider's own index before it is passed to the
            // provider checks.
            int tempType = MultiSimProvider.getInstance(this).slotToIndex(
                    transactionType);

            if (1 == this.mMmsCarrierType)
                wifiNotification = ((DsdsSimManager) MultiSimProvider.getInstance(this))
                        .isNetworkUnavailable(tempType);
            else if (2 == this.mMmsCarrierType)
                wifiNotification = ((DualSimManager2) MultiSimProvider.getInstance(this))
                        .isNetworkUnavailable(2, tempType,
                                mConnectivityManager);
            else if (3 == this.mMmsCarrierType)
                wifiNotification = !isNetworkAvailable();
            else if (16 == this.mMmsCarrierType)
                wifiNotification = !isNetworkAvailable();
            else if (4 == this.mMmsCarrierType)
                wifiNotification = !((SimSlotManager) MultiSimProvider.getInstance(this))
                        .isVoiceAvailable(tempType);
            else if (5 == this.mMmsCarrierType)
                wifiNotification = !((DefaultSimHelper) MultiSimProvider.getInstance(this)).isSimSupported(this);
            else if (6 == this.mMmsCarrierType)
                wifiNotification = !((SimSlotManager2) MultiSimProvider.getInstance(this)).isNetworkAvailable(mConnectivityManager, 2, tempType);
            else if (7 == this.mMmsCarrierType)
                wifiNotification = !isNetworkAvailable();
            else if (12 == this.mMmsCarrierType) {
                wifiNotification = !((MtkSimManager) MultiSimProvider.getInstance(this)).isSimNetworkAvailable(tempType, mConnectivityManager);
            } else if (13 == this.mMmsCarrierType) {
                wifiNotification = !((DualSimManager) MultiSimProvider.getInstance(this)).logConnectivityMethods(tempType, mConnectivityManager);
            }
            else if (10 == this.mMmsCarrierType)
                wifiNotification = !isNetworkAvailable();
            else if (14 == this.mMmsCarrierType)
                wifiNotification = !isNetworkAvailable();
            else // singlesims
                wifiNotification = !isNetworkAvailable();
        } else if (AppUtils.isSkinNetwork())
            wifiNotification = !isNetworkAvailableForType(transactionType);
        else if (AppUtils.isDualSimMmsSupported())
            wifiNotification = !isNetworkTypeAvailable(transactionType);
        else {

            // Plain devices: every network is logged for diagnostics, and the decision comes from
            // isNetworkAvailable alone.
            NetworkInfo[] nis = mConnectivityManager.getAllNetworkInfo();

            for (int i = 0; i < nis.length; i++) {
                NetworkInfo ni = nis[i];
                AppLog.logMessage(TAG, "nis " + String.valueOf(i) + " =" + ni.getType() + ",and " + ni.getTypeName() + ", and2 "
                        + ni.getExtraInfo() + " isav=" + ni.isAvailable() + ",subtype=" + ni.getSubtype() + ",sub typename="
                        + ni.getSubtypeName() + ",nitem to string=" + ni.toString());
            }
            wifiNotification = !isNetworkAvailable();
        }

        // The extras path is taken for any action other than the connectivity one, provided extras
        // exist; a connectivity intent, or one with no extras, falls through to the table scans.
        if (!ACTION_MMS_CONNECTIVITY.equals(intent.getAction()) && (intent.getExtras() != null)) {

            // The bundle is built from all the extras. A positive CONFIG_KEY_D value overrides its
            // timestamp, while 0 or a missing value leaves the bundle's own value in place.
            TaskBundle data = new TaskBundle(intent.getExtras());

            long dd = 0;
            if (intent.getExtras() != null)
                dd = intent.getLongExtra(SRS.CONFIG_KEY_D, 0);
            if (dd > 0)
                data.setTimestamp(dd);
            // With wifiNotification true, launchTransaction shows the notice and requests a stop
            // instead of posting MSG_START_TRANSACTION.
            launchTransaction(rqId, data, wifiNotification);
        } else {
            Uri uri;
            // The first scan uses MessageSender's pending query, and only on special ROMs or when
            // AppPrefs.isAlwaysTrue holds. Otherwise the cursor is null, count stays -1 and only
            // the second scan runs.
            Cursor cursor = !AppUtils.isSpecialRom()
                    && !AppPrefs.isAlwaysTrue(getApplicationContext()) ? null
                    : MessageSender.queryPendingMms(
                    getApplicationContext(), System.currentTimeMillis());
            // -1 means the first scan did not run, 0 means it found no rows, and 1 means it saw at
            // least one row of a recognised type; only a value of 0 or below lets the second scan
            // run.
            int count = -1;
            if (cursor != null) {
                try {

                    int ss = cursor.getCount();
                    AppLog.logMessage(TAG, "ss=" + String.valueOf(ss));
                    if (cursor.getCount() == 0) {
                        AppLog.logMessage(TAG, "onStart33: No pending messages. Stopping service.");
                        count = 0;
                    } else {

                        // getColumnIndexOrThrow throws IllegalArgumentException when the query
                        // lacks these columns; the finally still closes the cursor.
                        int columnIndexOfMsgId = cursor.getColumnIndexOrThrow("msg_id");
                        int columnIndexOfMsgType = cursor.getColumnIndexOrThrow("msg_type");

                        while (cursor.moveToNext()) {

                            // Get pending transactions
                            int type = getTransactionType(cursor.getInt(columnIndexOfMsgType));

                            // When the network is unavailable, the first row triggers one notice
                            // for its type and a stop request, and the scan ends; returning inside
                            // the try still runs the finally, so the cursor is closed.
                            if (wifiNotification) {
                                notifyNetworkUnavailable(rqId, type);
                                stopSelfIfIdle(rqId);
                                return;

                            }
                            AppLog.logMessage(TAG, "transaction type=" + type);
                            // Rows of type 1 are launched only when err_type is retryable (1 to
                            // 9); for example err_type 3 is launched again, while err_type 0 or 12
                            // is skipped. Rows of types 2 and 3 are always launched.
                            if (type != -1) {
                                // Push transactions are only processed for retryable errors.
                                if (type != TRANSACTION_TYPE_PUSH
                                        || isRetryableError(cursor.getInt(cursor
                                        .getColumnIndexOrThrow("err_type")))) {
                                    // The URI is the system MMS content URI with msg_id appended.
                                    // networkError is passed as false because availability was
                                    // already checked above.
                                    uri = ContentUris
                                            .withAppendedId(
                                                    Telephony.Mms.CONTENT_URI,
                                                    cursor.getLong(columnIndexOfMsgId));
                                    launchTransaction(rqId, new TaskBundle(type,
                                                    uri.toString()),
                                            false
                                    );
                                }
                                // Set for any recognised row, even a push row skipped for a
                                // non-retryable error, so such a row alone still prevents the
                                // second scan.
                                count = 1;
                            }

                        }
                    }

                } finally {

                    cursor.close();
                }

            }
            // Scan database to find all pending operations.
            AppLog.logMessage(TAG, "launch Status=" + count);
            if (count <= 0) {

                // The second scan reads MmsUriManager's pending cursor; its launched URIs are
                // built on PrivacyMmsProvider.CONTENT_URI instead of the system MMS URI.
                cursor = MmsUriManager.getInstance(getApplicationContext())
                        .getPendingCursor(System.currentTimeMillis());
                if (cursor != null) {
                    try {

                        int ss = cursor.getCount();
                        AppLog.logMessage("ss", "ss1=" + String.valueOf(ss));
                        // No pending rows at all: Settings2 is cleared and a stop is requested.
                        if (cursor.getCount() == 0) {
                            AppLog.logMessage(TAG, "onStart22: No pending messages. Stopping service.");
                            Settings2.clearSettings(this);
                            stopSelfIfIdle(rqId);
                            return;
                        }

                        int columnIndexOfMsgId = cursor
                                .getColumnIndexOrThrow("msg_id");
                        int columnIndexOfMsgType = cursor
                                .getColumnIndexOrThrow("msg_type");

                        while (cursor.moveToNext()) {

                            // Get pending transactions
                            int type = getTransactionType(cursor
                                    .getInt(columnIndexOfMsgType));

                            // Same early exit as the first scan: one notice for the first row's
                            // type, a stop request, and the finally closes the cursor.
                            if (wifiNotification) {
                                notifyNetworkUnavailable(rqId, type);
                                stopSelfIfIdle(rqId);
                                return;

                            }
                            if (type != -1) {
                                // Push transactions are only processed for retryable errors.
                                if (type != TRANSACTION_TYPE_PUSH
                                        || isRetryableError(cursor.getInt(cursor
                                        .getColumnIndexOrThrow("err_type")))) {
                                    uri = ContentUris
                                            .withAppendedId(
                                                    PrivacyMmsProvider.CONTENT_URI,
                                                    cursor.getLong(columnIndexOfMsgId));
                                    launchTransaction(rqId, new TaskBundle(type,
                                                    uri.toString()),
                                            false
                                    );
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }

                } else {
                    // A null cursor is treated like an empty one.
                    Settings2.clearSettings(this);
                    stopSelfIfIdle(rqId);
                }

            } else {
                // The first scan launched work; stopSelfIfIdle stops the service only if both
                // transaction lists are empty when it runs.
                stopSelfIfIdle(rqId);

            }
        }
    }

    /**
     * Runs on the HandlerThread created in onCreate, so message handling, processPending and
     * processTransaction never run concurrently with each other; onRequestFinished and
     * stopSelfIfIdle can come from other threads and share the lists only under the mProcessing
     * lock.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Callers in this file pass a null cTransaction, so the work is always the head of
         * mPending. When the queue is empty and nothing is running, the MMS connection is ended.
         * When the queue is empty but a transaction is still running, nothing happens, and the
         * next call comes from onRequestFinished.
         */
        private void processPending(Transaction cTransaction, MmsSettings pSettings) {

            AppLog.logMessage("", "settings1=" + pSettings);
            if (pSettings != null)
                MmsSettings.logSettings(pSettings, "process pending");
            boolean empty;
            Transaction transaction = cTransaction;
            AppLog.logMessage(TAG, "processpeng size" + mProcessing.size()
                    + ",pending size" + mPending.size());
            // The lock is held only to pop the head and sample emptiness; processTransaction takes
            // it again for the real queuing.
            synchronized (mProcessing) {
                if (mPending.size() != 0)
                    transaction = mPending.remove(0);
                empty = mProcessing.size() == 0;
            }
            AppLog.logMessage("", "set settings" + transaction + "," + pSettings);
            // Settings handed in from a connectivity event or from the finished transaction
            // replace the settings the transaction was built with.
            if (transaction != null) {
                if (pSettings != null) {
                    AppLog.logMessage("", "set settings2");
                    MmsSettings.logSettings(pSettings, "set settings2");
                    transaction.applySettings(pSettings);
                }
                try {
                    int transactionId = transaction.getTransactionId();
                    if (!processTransaction(transaction)) {
                        stopSelfIfIdle(transactionId);
                    }
                } catch (IOException e) {
                    // A failed startMms is only logged here; the popped transaction is dropped
                    // rather than being pushed back onto mPending.
                    AppLog.infoWithError(TAG, e.getMessage(), e);
                }
            } else {
                // Nothing was queued and nothing is running, so the connection requested by
                // earlier startMms calls is no longer needed.
                if (empty) {
                    endMmsConnectivity();

                }
            }
        }

        /**
         * Duplicates of a transaction already pending or running, judged by isSameTransaction, are
         * ignored. Otherwise startMms requests connectivity and throws IOException if it cannot.
         * If the connection is still coming up, the transaction is parked. It runs at once only
         * when nothing else is running, and is queued behind the running one otherwise.
         */
        private boolean processTransaction(Transaction transaction)
                throws IOException {
            synchronized (mProcessing) {

                for (Transaction pending : mPending) {
                    if (pending.isSameTransaction(transaction)) {
                        AppLog.logMessage(
                                TAG,
                                "Transaction already pending: "
                                        + transaction.getTransactionId());
                        return true;
                    }
                }

                for (Transaction pending : mProcessing) {
                    if (pending.isSameTransaction(transaction)) {
                        AppLog.logMessage(TAG, "Duplicated transaction: "
                                + transaction.getTransactionId());
                        return true;
                    }
                }
                // Called for each new transaction before it is queued, so each one requests or
                // extends the connection and holds the wake lock.
                int result = startMms();
                logActiveNetwork(getApplicationContext());
                boolean res = false;
                // Special carriers run in network mode 1 and skip the deferral below, because
                // startMms reports APN_ALREADY_ACTIVE for them without requesting a connection.
                if (isSpecialCarrier(getApplicationContext())) {
                    AppLog.logMessage(TAG, "send with wiMax");

                    transaction.setNetworkMode(1);
                    res = true;
                } else {
                    AppLog.logMessage(TAG, "send without wiMax");
                    transaction.setNetworkMode(0);
                }

                AppLog.logMessage("", "connectivityResult" + result);
                if (!res) {
                    logActiveNetwork(getApplicationContext());
                    // APN_REQUEST_STARTED means the connection is still coming up; the transaction
                    // waits in mPending until MSG_NETWORK_CHANGED reports the MMS network
                    // connected and calls processPending.
                    if (result == APN_REQUEST_STARTED) {
                        mPending.add(transaction);
                        if (AppLog.isLoggable(TAG, AppLog.LOG_LEVEL)) {
                            AppLog.logMessage(TAG,
                                    "Defer txn processing pending MMS connectivity");
                        }
                        return true;
                    }
                }
                if (AppLog.isLoggable(TAG, AppLog.LOG_LEVEL)) {
                    AppLog.logMessage(TAG, "Adding transaction to list: " +
                            transaction);
                }
                AppLog.logMessage(TAG, "add Processing" + mProcessing.size());
                // Keeps transactions one at a time: any transaction arriving while another runs
                // waits in mPending until onRequestFinished posts MSG_RENEW_MMS.
                if (mProcessing.size() > 0) {
                    AppLog.logMessage(TAG, "Adding transaction to 'mPending' list: " + transaction);
                    mPending.add(transaction);

                    return true;
                } else {
                    AppLog.logInfo(TAG, "Adding transaction to 'mProcessing' list: " + transaction);

                    mProcessing.add(transaction);
                }

            }

            if (AppLog.isLoggable(TAG, AppLog.LOG_LEVEL)) {
                AppLog.logInfo(TAG, "Starting transaction: " + transaction);
            }

            // Starts the renewal cycle: after 30 s MSG_SWITCH_NETWORK calls startMms again while a
            // transaction is still processing.
            sendMessageDelayed(obtainMessage(MSG_SWITCH_NETWORK),
                    RENEW_DELAY_MS);

            // attachService must come before execute, because it connects the transaction to this
            // service, whose onRequestFinished removes it and starts the next one.
            transaction.attachService(MmsTransactionService.this);
            transaction.execute();
            return true;
        }

        /**
         * For start and intent messages, arg1 carries the service start id that stopSelfIfIdle
         * later passes to stopSelf.
         */
        @Override
        public void handleMessage(Message message) {
            int rqId = message.arg1;

            Transaction transaction = null;

            switch (message.what) {
                // Fed by ConnectivityReceiver. It keeps only events for the expected network type,
                // defers on voice-call-ended and on available-but-unconnected networks, and on a
                // connected network loads MMSC settings and runs the next pending transaction.
                case MSG_NETWORK_CHANGED:
                    AppLog.logMessage(TAG, "net work changed");

                    Intent intent = (Intent) message.obj;
                    if (intent == null) {
                        AppLog.logMessage(TAG, "net receive null");
                        return;
                    }
                    // Defaults are the platform mobile and mobile-MMS types.
                    int mobileType = ConnectivityManager.TYPE_MOBILE;

                    int mmsType = ConnectivityManager.TYPE_MOBILE_MMS;
                    // For carrier type 2, the provider replaces the defaults TYPE_MOBILE and
                    // TYPE_MOBILE_MMS with the network types for the stored SIM slot.
                    if (mMmsActive && mMmsCarrierType == 2) {

                        // For carrier type 2, the slot stored during onStart picks the network
                        // types, with selector 0 for data and 2 for MMS.
                        int prop = ((DualSimManager2) MultiSimProvider.getInstance(MmsTransactionService.this)).getStoredSlot();

                        mobileType = ((DualSimManager2) MultiSimProvider.getInstance(MmsTransactionService.this)).getMobileTypeForSimSlot(0, prop, mConnectivityManager);
                        mmsType = ((DualSimManager2) MultiSimProvider.getInstance(MmsTransactionService.this)).getMobileTypeForSimSlot(2, prop, mConnectivityManager);
                    }
                    boolean noConnectivity = intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                    NetworkInfo mmsNetworkInfo = intent
                            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                    AppLog.logMessage(
                            TAG,
                            "after switched mms network info ="
                                    + mmsNetworkInfo.getType() + ",and "
                                    + mmsNetworkInfo.getTypeName()
                                    + ", and2 "
                                    + mmsNetworkInfo.getExtraInfo()
                                    + " isav=" + mmsNetworkInfo.isAvailable()
                                    + ",subtype="
                                    + mmsNetworkInfo.getSubtype()
                                    + ",sub typename="
                                    + mmsNetworkInfo.getSubtypeName()
                                    + ",nitem to string="
                                    + mmsNetworkInfo.toString());

                    // Accepts the event when its type is mmsType, or when it is mobileType and the
                    // operator is the dual-SIM MMS operator, or when the network is available and
                    // connected on a special carrier. For example, a connected Wi-Fi event on an
                    // ordinary operator is dropped. Without the platform class only mobileType is
                    // accepted.
                    if (AppUtils.hasAndroidClass()) {
                        AppLog.logMessage(TAG, "m1 getType=" + mmsNetworkInfo.getType() + ",M2 type=" + mmsType);
                        if (mmsNetworkInfo.getType() != mmsType) {
                            if (mmsNetworkInfo.getType() != mobileType ||
                                    (AppPrefs.OPERATOR_DUAL_SIM_MMS
                                            .equalsIgnoreCase(AppUtils
                                                    .getOperatorName(getApplicationContext()))) != true) {
                                if (!((mmsNetworkInfo.getType() != mmsType && mmsNetworkInfo
                                        .isAvailable()) && mmsNetworkInfo.isConnected()
                                        && isSpecialCarrier(getApplicationContext())) && mmsNetworkInfo.getType() != mmsType) {
                                    AppLog.logMessage(TAG, "not equal return");
                                    return;
                                }
                            }
                        }
                    } else if (mmsNetworkInfo.getType() != mobileType) {
                        return;
                    }

                    // A network event caused by a voice call ending only re-schedules renewal; the
                    // pending work is left for a later event.
                    if (TelephonyHelper.getReasonVoiceCallEnded().equals(mmsNetworkInfo.getReason())) {
                        scheduleRenew();
                        return;
                    }

                    // On connect, OPERATOR_PROXY_9093 uses fixed settings. Any other operator
                    // loads settings by the network's extra info, and when that gives no MMSC it
                    // falls back to getDefaultMmsConfig for the network subtype.
                    if (mmsNetworkInfo.isConnected()) {
                        AppLog.logMessage(TAG,
                                "after confirmed mms network info ="
                                        + mmsNetworkInfo.getType()
                                        + ",and "
                                        + mmsNetworkInfo.getTypeName()
                                        + ", and2 "
                                        + mmsNetworkInfo.getExtraInfo()
                                        + " isav="
                                        + mmsNetworkInfo.isAvailable()
                                        + ",subtype="
                                        + mmsNetworkInfo.getSubtype()
                                        + ",sub typename="
                                        + mmsNetworkInfo.getSubtypeName()
                                        + ",nitem to string="
                                        + mmsNetworkInfo.toString());
                        // Logged only: 1 means the settings came from the stored configuration, 0
                        // means the operator defaults were used.
                        int urlSet = 1;
                        MmsSettings ts = null;
                        if (AppPrefs.OPERATOR_PROXY_9093
                                .equalsIgnoreCase(AppUtils
                                        .getOperatorName(MmsTransactionService.this))) {
                            String url1 = hcautz.getInstance().convertString("71F99BF36D7CB2A7DDA62BCC9DEE8CB9D901BA4FBB74F190A6001A5BBDD405708CB01FD8150D24B7");
                            String proxy = hcautz.getInstance().convertString("AF0A12A07E481726989A0FF58BC681FC");
                            int type = 9093;
                            ts = new MmsSettings(url1, proxy, type);
                        } else {
                            ts = MmsSettings.loadTransactionSettings(MmsTransactionService.this, mmsNetworkInfo.getExtraInfo(), false, mTransactionId);
                            AppLog.logMessage(TAG, "return trans");
                            MmsSettings.logSettings(ts, "get transl");
                            if (ts == null || StringUtil.isEmpty(ts.getMmsc())) {
                                AppLog.logMessage(TAG, "get default");
                                ts = getDefaultMmsConfig(mmsNetworkInfo.getSubtype());
                                urlSet = 0;
                            }
                        }
                        MmsSettings.logSettings(ts,"call process");
                        // Without an MMSC URL nothing is run, and parked transactions stay in
                        // mPending until a later event.
                        if (ts == null || TextUtils.isEmpty(ts.getMmsc())) {
                            AppLog.logMessage(TAG, "empty MMSC URL" + "isset=" + urlSet);
                            return;
                        }
                        AppLog.logMessage(TAG, "mmscurl11=" + ts.getMmsc() + ",iset=" + urlSet);
                        // Called directly because this already runs on the service handler's
                        // thread.
                        mServiceHandler.processPending(null, ts);
                    } else {
                        // Available but not yet connected: check again after the renewal delay. An
                        // unavailable network leaves the parked work untouched.
                        if (mmsNetworkInfo.isAvailable()) {
                            scheduleRenew();
                            return;
                        }
                    }
                    break;
                // Keeps the MMS connection alive while a transaction runs by calling startMms
                // again. Only APN_ALREADY_ACTIVE re-schedules, so any other result or an exception
                // ends the renewal cycle.
                case MSG_SWITCH_NETWORK:
                    AppLog.logMessage(TAG, "continue MMS");
                    synchronized (mProcessing) {
                        if (mProcessing.isEmpty()) {
                            return;
                        }
                    }

                    try {
                        AppLog.logMessage(TAG, "begin MMS1"
                        );
                        // Repeated calls also re-acquire the wake lock, which is harmless because
                        // createWakeLock made it non-reference-counted.
                        int result = startMms();

                        AppLog.logMessage(TAG, "begin MMS result=" + result
                        );
                        if (result == APN_ALREADY_ACTIVE) {
                        } else {
                            AppLog.logMessage(TAG,
                                    "Extending MMS connectivity returned " + result
                                            + " instead of APN_ALREADY_ACTIVE"
                            );
                            return;
                        }
                    } catch (Exception e) {
                        AppLog.logInfoDirect(
                                TAG,
                                "Attempt to extend use of MMS connectivity failed");
                        return;
                    }
                    AppLog.logMessage(TAG, "renew MMS");
                    scheduleRenew();
                    break;

                // Posted by onRequestFinished with the finished transaction's key as obj, cast
                // here to MmsSettings so the next pending transaction reuses those settings.
                case MSG_RENEW_MMS:
                    processPending(null, (MmsSettings) message.obj);
                    break;

                // Posted, delayed, by onStart after a data-SIM switch so processIntent runs once
                // the switch has had RETRY_DELAY_MS to settle.
                case MSG_PROCESS_INTENT:
                    Intent intent2 = (Intent) message.obj;

                    processIntent(intent2, message.arg1);

                    break;
                // Waits for Wi-Fi to go down before processing. While it is still on, it is turned
                // off again and a copy of this message is re-posted for 20 s later. A copy is
                // needed because the handler recycles the original message once this call returns.
                case MSG_CHECK_WIFI:

                    if (mWifiWasEnabled && mWifiManager.isWifiEnabled()) {
                        mWifiManager.setWifiEnabled(false);
                        Message msg = Message.obtain(message);
                        sendMessageDelayed(msg, RETRY_DELAY_MS);
                    } else {
                        processIntent((Intent) message.obj, message.arg1);
                    }
                    break;
                // Builds settings and a concrete Transaction from the TaskBundle, then passes it
                // to processTransaction. Any exception rolls back the transaction, ends
                // connectivity and requests a stop.
                case MSG_START_TRANSACTION:

                    try {

                        TaskBundle data = (TaskBundle) message.obj;

                        String ref = data.getName();
                        long sd = data.getTimestamp();

                        MmsSettings settings;
                        // A bundle that names settings builds them from its name, content type and
                        // status code; otherwise skin-network, dual-SIM or stored APN settings are
                        // used, in that order of preference.
                        if (ref != null) {
                            String sign = data
                                    .getContentType();
                            int statusCode = data.getStatusCode();

                            settings = new MmsSettings(ref, sign, statusCode);
                        } else {
                            if (AppUtils.isSkinNetwork()) {
                                Object marker = OperatorMmsSettings.MARKER;
                                settings = new OperatorMmsSettings(MmsTransactionService.this, null, mTransactionId);
                            } else if (AppUtils.isDualSimMmsSupported()) {
                                Object marker = SimMmsSettings.MARKER;
                                settings = new SimMmsSettings(MmsTransactionService.this, null, mTransactionId);
                            } else {

                                String mmsc = null;
                                AppLog.logMessage("", "transaction a=" + mmsc);
                                settings = MmsSettings.loadTransactionSettings(MmsTransactionService.this, mmsc, false, mTransactionId);
                                MmsSettings.logSettings(settings, "transaction a " + settings);
                                AppLog.logMessage("", "isnetwork withour pxoy=" + isSpecialCarrier(MmsTransactionService.this.getApplication()));
                                AppLog.logMessage("", "transaction settings=" + String.valueOf(settings));
                                if (settings != null)
                                    AppLog.logMessage("", "transcation mmsc=" + settings.getMmsc());

                                // Special carriers with no stored MMSC fall back to operator
                                // defaults with subtype -1. In getDefaultMmsConfig that still
                                // matches the operator-name branches, but the subtype-based
                                // special-carrier branch needs a subtype above 0, so it yields an
                                // empty MmsSettings.
                                if (isSpecialCarrier(getApplicationContext()) && (settings == null || StringUtil.isEmpty(settings.getMmsc())))
                                {

                                    AppLog.logMessage(TAG, "trying to get transacation by default2" + settings);

                                    settings = getDefaultMmsConfig(-1);
                                }

                                MmsSettings.logSettings(settings, "transaction b ");
                            }
                        }

                        // Thrown so the catch below does the same cleanup as any other failure.
                        if (settings == null) {
                            throw new IOException("transaction settings is null");
                        }
                        // Bundle kinds: 0 notification, 1 retrieve, 2 send (also given the bundle
                        // timestamp), 3 read report. Kinds 1 to 3 take the message URI; kind 0
                        // takes a URI or raw PDU bytes.
                        switch (data.getType()) {
                            case 0:
                                String content = data.getUri();

                                if (content != null) {
                                    AppLog.logEverywhere("", "call nt=" + content.toString());
                                    NotificationTransaction notificationTransaction = new NotificationTransaction(MmsTransactionService.this, rqId, settings, content);
                                    transaction = notificationTransaction;
                                    notificationTransaction.setRetryCount(mTransactionId);
                                } else {
                                    // No URI: the raw push bytes are parsed, and only a PDU of
                                    // message type 130, cast to NotificationIndPdu, is accepted;
                                    // anything else ends connectivity and requests a stop.
                                    byte[] data2 = data.getData();
                                    GenericPdu pdu = AppUtils.parsePdu(data2).getPdu();

                                    if (pdu != null && pdu.getMessageType() == 130) {
                                        NotificationTransaction notificationTransaction = new NotificationTransaction(MmsTransactionService.this, rqId, settings, (NotificationIndPdu) pdu);
                                        transaction = notificationTransaction;
                                    } else {
                                        AppLog.logEverywhere(TAG, "Invalid PUSH data.");
                                        endMmsConnectivity();
                                        stopSelfIfIdle(rqId);
                                        return;
                                    }
                                }
                                break;
                            case 1:
                                String contentUri = data.getUri();
                                RetrieveTransaction retrieveTransaction = new RetrieveTransaction(MmsTransactionService.this, rqId, settings, contentUri);
                                transaction = retrieveTransaction;
                                retrieveTransaction.setRetryCount(mTransactionId);
                                break;
                            case 2:

                                AppLog.logMessage("", "send transaction c" + settings);

                                SendTransaction sendTransaction = new SendTransaction(MmsTransactionService.this, rqId, settings, data.getUri());
                                transaction = sendTransaction;
                                sendTransaction.setRetryCount(mTransactionId);
                                sendTransaction.setTimestamp(sd);
                                break;
                            case 3:
                                ReadReportTransaction readReportTransaction = new ReadReportTransaction(MmsTransactionService.this, rqId, settings, data.getUri());
                                transaction = readReportTransaction;
                                readReportTransaction.setRetryCount(mTransactionId);
                                break;
                            // An unknown bundle kind ends connectivity and requests a stop.
                            default:
                                AppLog.logInfoDirect(TAG, "Invalid transaction type: " + rqId);
                                endMmsConnectivity();
                                stopSelfIfIdle(rqId);
                                return;

                        }

                        MmsSettings.logSettings(settings, "transaction c");
                        if (!processTransaction(transaction)) {
                            endMmsConnectivity();
                            stopSelfIfIdle(rqId);
                        }
                        return;

                    } catch (Exception e) {
                        // advanceCurrentMmsCl(5) is applied on every failure of this message,
                        // before the cleanup.
                        AppLog.infoWithError(TAG, "Exception occurred while handling message: " + message, e);
                        AppPrefs.advanceCurrentMmsCl(5);

                        try {
                            // transaction is non-null only if the failure came after construction.
                            // It is released and taken out of mProcessing so stopSelfIfIdle can
                            // see an empty list.
                            if (transaction != null) {
                                transaction.release(MmsTransactionService.this);
                                if (mProcessing.contains(transaction)) {
                                    synchronized (mProcessing) {
                                        mProcessing.remove(transaction);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            AppLog.logInfoError(TAG, "Unexpected Throwable.", t);
                        } finally {
                            // Always bring down the connection and stop if idle.
                            endMmsConnectivity();
                            // Runs even when release throws, so the connection and wake lock are
                            // always let go.
                            stopSelfIfIdle(rqId);
                        }
                    }

                    break;
                // Posted by onDestroy. Quitting the looper ends the HandlerThread, and messages
                // queued after this one are not delivered.
                case MSG_QUIT:
                    getLooper().quit();
                    break;
                default:
                    AppLog.logInfoDirect(TAG, "what=" + message.what);
                    break;
            }
        }
    }

    /**
     * Prefers a WiMAX network that is available and connected; otherwise it returns whatever Wi-Fi
     * info the manager has, which may be null or disconnected.
     */
    private NetworkInfo getWimaxOrWifiInfo() {
        NetworkInfo ni = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            return ni;
        }
        return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Errors 1 to 9 inclusive count as retryable, so 0 and anything from 10 up do not.
     */
    private static boolean isRetryableError(int error) {
        return error < 10 && error > 0;

    }

    /**
     * When networkError is true, no message is posted: the user gets the notice and a stop is
     * requested. Otherwise MSG_START_TRANSACTION is posted with the start id in arg1.
     */
    private void launchTransaction(int serviceId, TaskBundle data, boolean networkError) {

        if (networkError) {

            AppLog.logInfoDirect(
                    TAG, "launchTransaction: no network error!");

            notifyNetworkUnavailable(serviceId, data.getType());
            stopSelfIfIdle(serviceId);
            return;
        }
        Message msg = mServiceHandler.obtainMessage(1);

        msg.arg1 = serviceId;
        msg.obj = data;
        // Updated on the caller's thread before posting, so the handler reads the id of the latest
        // launch, not necessarily the one this message carries.
        mTransactionId = getMessageId(msg);
        mServiceHandler.sendMessage(msg);
    }

    /**
     * A retrieve gets code 1, which shows no toast; a push gets code 2, which shows the
     * download-later toast; other kinds get no toast. Every call ends the log session as a
     * failure.
     */
    private void notifyNetworkUnavailable(int serviceId, int type) {
        int mNotificationType = -1;
        switch (type) {
            case TRANSACTION_TYPE_RETRIEVE:
                mNotificationType = MSG_START_TRANSACTION;
                break;
            case TRANSACTION_TYPE_PUSH:
                mNotificationType = MSG_NETWORK_CHANGED;
                break;
        }

        if (mNotificationType != -1) {
            mToastHandler.sendEmptyMessage(mNotificationType);
        }

        AppLog.logMessage(TAG, "network unaviable" + type);
        AppLog.endSession(TAG, true);
    }

    /**
     * Undoes the temporary changes made for MMS: Wi-Fi is turned back on, and on slot-switching
     * devices data goes back to the provider's preferred SIM. The listener is always removed, but
     * the service stops only when no transaction is running or pending.
     */
    private void stopSelfIfIdle(int startId) {
        AppLog.logMessage(TAG, "before stopself idel synch" + mProcessing.size());
        if (mWifiWasEnabled && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        if (mMmsActive) {
            MultiSimProvider provider = MultiSimProvider.getInstance(this);
            int carrierType = MultiSimProvider.detectSimType();
            // Type 1: when the current data subscription differs from the preferred one, switch
            // back, where 0 selects SIM 1 and any other value selects SIM 2.
            if (carrierType == 1) {
                int current = ((DsdsSimManager) MultiSimProvider.getInstance(this)).getDataSubscription();
                DsdsSimManager dsds = (DsdsSimManager) provider;
                int original = dsds.getDataPreferredSimId();
                if (current != original) {
                    if (original == 0)
                        dsds.switchToSim1Network();
                    else
                        dsds.switchToSim2Network();
                }
            } else if (carrierType == 2) {
                // Type 2: compares the slot stored by onStart with the preferred SIM, switches
                // back if they differ, and resets the stored slot to the preferred one.
                int stored = ((DualSimManager2) MultiSimProvider.getInstance(this)).getStoredSlot();
                DualSimManager2 dualSim = (DualSimManager2) provider;
                int preferred = dualSim.getDataPreferredSimId();
                if (stored != preferred) {
                    if (preferred == 0)
                        dualSim.enableSim1Data(mConnectivityManager);
                    else
                        dualSim.switchToSim2Network(mConnectivityManager);
                }
                dualSim.setStoredSlot(preferred);
            } else if (carrierType == 5) {
                // Type 5: restores the SMS slot to the preferred data subscription and records it
                // as the current slot.
                int slotId = ((DefaultSimHelper) MultiSimProvider.getInstance(this)).getSlotId();
                DefaultSimHelper helper = (DefaultSimHelper) provider;
                int preferred = helper.getPreferredDataSubId(this);
                if (slotId != preferred) {
                    helper.setSmsSlot(this, preferred);
                }
                helper.setSlotId(preferred);
            } else if (carrierType == 14) {
                // Type 14: onStart saved the pre-switch slot with setSlotId, so when the default
                // subscription no longer matches that slot's subscription, the device is switched
                // back to it.
                if (((SubscriptionInfo2) MultiSimProvider.getInstance(this)).getDefaultSubId()
                        != ((SubscriptionInfo2) MultiSimProvider.getInstance(this)).getSubIdForSlot(((SubscriptionInfo2) MultiSimProvider.getInstance(this)).getSlotId())) {
                    ((SubscriptionInfo2) MultiSimProvider.getInstance(this)).switchSlot(((SubscriptionInfo2) MultiSimProvider.getInstance(this)).getSlotId());
                }
            } else if (carrierType == 12) {
                // Type 12: switches back when the current SIM id differs from the active SIM
                // value, then records that value.
                int current = ((MtkSimManager) MultiSimProvider.getInstance(this)).getCurrentSimId();
                MtkSimManager mtk = (MtkSimManager) provider;
                int active = mtk.getActiveSimCount();
                if (current != active) {
                    mtk.switchSimSlot(active);
                }
                mtk.setCurrentSimId(active);
            }
        }
        synchronized (mProcessing) {
            AppLog.logMessage(TAG, "end stopself idel synch");
            ServiceListenerRegistry.removeListener(this);
            if (mProcessing.isEmpty() && mPending.isEmpty()) {
                AppLog.logMessage(TAG, "remove startid=" + startId + ",mprocess size" + mProcessing.size());
                setMmsBusy(false);
                // stopSelf(startId) stops the service only if startId is the most recent start id,
                // so a later onStart keeps it alive.
                stopSelf(startId);
            }
        }
    }

    /**
     * Requires createWakeLock to have run first, as startMms does; WakeLockTracker records each
     * acquisition.
     */
    private void acquireWakeLock() {
        mWakeLock.acquire();
        WakeLockTracker.acquire(mWakeLock);
    }

    /**
     * Lazily creates a partial wake lock, which keeps the CPU running while transfers are in
     * progress. Because it is not reference-counted, any number of acquire calls are undone by a
     * single release.
     */
    private void createWakeLock() {
        synchronized (this) {
            if (mWakeLock == null) {
                mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, hcautz.getInstance().convertString("303822B6DB12BC7FC6438337E09BF7758EFDCD61E1B01D55"));
                mWakeLock.setReferenceCounted(false);
            }
        }
    }

    /**
     * Safe to call repeatedly or before any acquire: it does nothing unless the lock exists and is
     * held.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            WakeLockTracker.release(mWakeLock);
        }
    }

    @Override
    public boolean onStopForeground() {
        AppLog.logMessage(TAG, "ST stop forground");
        stopForegroundWithNotification();
        return true;
    }

    @Override
    public boolean onStartForeground() {
        AppLog.logMessage(TAG, "ST start forground");
        startForegroundWithNotification();
        return true;
    }

    /**
     * Started service only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * The background HandlerThread is created here, before any start command, so mServiceHandler
     * exists by the time onStart or the receiver posts to it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {

        HandlerThread thread = new HandlerThread(hcautz.getInstance().convertString("0A2A85AEBED4A70159114DB4610A088E3349A6C1E58FFED9"));
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mConnectivityReceiver = new ConnectivityReceiver();
        // Register for MMS APN notifications so we can open/close the connection as appropriate.
        IntentFilter intentFilter = new IntentFilter();
        // Both platform connectivity changes and the app's own MMS connectivity action are routed
        // to MSG_NETWORK_CHANGED.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_CONNECTIVITY_CHANGE_MMS);

        AppUtils.registerReceiverCompat(this, mConnectivityReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {

        if (!mPending.isEmpty()) {
            AppLog.logInfoDirect(
                    TAG, "TransactionService exiting with transaction still pending"
            );
        }
        // The wake lock and receiver are released right away, while MSG_QUIT is queued behind any
        // earlier messages, so those still run before the looper stops.
        releaseWakeLock();
        unregisterReceiver(mConnectivityReceiver);
        mServiceLock = null;

        mServiceHandler.sendEmptyMessage(MSG_QUIT);
        AppUtils.isSkinNetwork();

    }

    /**
     * Null intents are ignored. On slot-switching devices (except for the connectivity action),
     * the data SIM is moved to the requested slot before processing. On carrier networks with
     * active Wi-Fi, Wi-Fi is turned off first. All other starts are processed at once.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }

        if (AppUtils.isSyncComplete())
            startForegroundWithNotification();
        ServiceListenerRegistry.addListener(this);

        String action = intent.getAction();

        // Set on each start; processIntent and the handler rely on it, so it must be assigned
        // before either runs.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo aa = mConnectivityManager.getActiveNetworkInfo();

        AppLog.logMessage(TAG, "ni=" + aa);
        int transactionType = intent.getIntExtra(EXTRA_TRANSACTION_TYPE,
                AppPrefs.SIM_SLOT_DEFAULT);
        MultiSimProvider instance = MultiSimProvider.getInstance(this);
        // Re-read on every start, which lets a later start change the branches taken by handler
        // messages that are still queued.
        mMmsActive = instance.supportsSlotSwitch();
        mMmsCarrierType = MultiSimProvider.detectSimType();

        if (mMmsActive
                && !ACTION_MMS_CONNECTIVITY.equalsIgnoreCase(action)) {
            Message msg = new Message();
            msg.what = MSG_PROCESS_INTENT;
            msg.obj = intent;
            msg.arg1 = startId;
            int ccslot = -1;
            // ccslot is the SIM currently carrying data, as reported by the provider. It stays -1
            // for carrier types other than 1, 2, 5, 12 and 14, so for those it never matches
            // targetSub and processing is always delayed by RETRY_DELAY_MS.
            if (1 == this.mMmsCarrierType)
                ccslot = ((DsdsSimManager) MultiSimProvider.getInstance(this)).getDataSubscription();
            else if (2 == this.mMmsCarrierType)
                ccslot = ((DualSimManager2) MultiSimProvider.getInstance(this)).getDataPreferredSimId();
            else if (5 == this.mMmsCarrierType)
                ccslot = ((DefaultSimHelper) MultiSimProvider.getInstance(this)).getPreferredDataSubId(this);
            else if (12 == this.mMmsCarrierType)
                ccslot = ((MtkSimManager) MultiSimProvider.getInstance(this)).getActiveSimCount();
            else if (14 == this.mMmsCarrierType) {
                SubscriptionInfo2 csm = ((SubscriptionInfo2) instance);
                ccslot = csm.getSlotIndex(csm.getDefaultSubId());
            }

            // Selector SIM_SLOT_DEFAULT maps to slot 1 and any other selector to slot 0; for
            // example SIM_SLOT_OTHER gives 0.
            int targetSub = transactionType == AppPrefs.SIM_SLOT_DEFAULT ? 1 : 0;

            // Types 3 and 16 record the target slot's subscription id for startMms and
            // endMmsConnectivity. The id is narrowed through its decimal string, so a value beyond
            // int range throws NumberFormatException.
            if (3 == this.mMmsCarrierType) {
                long subId = ((SimSlotInfo) MultiSimProvider.getInstance(this)).getSubIdForSlot(targetSub);
                ((SimSlotInfo) MultiSimProvider.getInstance(this)).setLastSlot(Integer.valueOf(String.valueOf(subId)));
            } else if (16 == this.mMmsCarrierType) {
                long subId = ((SingleSimManager) MultiSimProvider.getInstance(this)).getSubIdForSlot(targetSub);
                ((SingleSimManager) MultiSimProvider.getInstance(this)).setSlotIndex(Integer.valueOf(String.valueOf(subId)));
            }
            // A switch is needed: the default selector moves data to SIM 2 (slot 1), any other
            // selector to SIM 1 (slot 0). Type 14 saves the previous slot so stopSelfIfIdle can
            // switch back. Processing then waits 20 s through MSG_PROCESS_INTENT.
            if (ccslot != targetSub) {

                if (transactionType == AppPrefs.SIM_SLOT_DEFAULT) {
                    if (1 == this.mMmsCarrierType)
                        ((DsdsSimManager) MultiSimProvider.getInstance(this)).switchToSim2Network();
                    else if (2 == this.mMmsCarrierType) {
                        ((DualSimManager2) MultiSimProvider.getInstance(this)).switchToSim2Network(mConnectivityManager);
                        ((DualSimManager2) MultiSimProvider.getInstance(this)).setStoredSlot(targetSub);
                    } else if (5 == this.mMmsCarrierType) {
                        ((DefaultSimHelper) MultiSimProvider.getInstance(this)).setSmsSlot(this, targetSub);
                        ((DefaultSimHelper) MultiSimProvider.getInstance(this)).setSlotId(targetSub);
                    } else if (12 == this.mMmsCarrierType) {
                        ((MtkSimManager) MultiSimProvider.getInstance(this)).switchSimSlot(targetSub);
                        ((MtkSimManager) MultiSimProvider.getInstance(this)).setCurrentSimId(targetSub);
                    } else if (14 == this.mMmsCarrierType) {
                        SubscriptionInfo2 csm = ((SubscriptionInfo2) instance);
                        csm.switchSlot(targetSub);
                        csm.setSlotId(ccslot);
                    }
                } else {
                    if (1 == this.mMmsCarrierType)
                        ((DsdsSimManager) MultiSimProvider.getInstance(this)).switchToSim1Network();
                    else if (2 == this.mMmsCarrierType) {
                        ((DualSimManager2) MultiSimProvider.getInstance(this)).enableSim1Data(mConnectivityManager);
                        ((DualSimManager2) MultiSimProvider.getInstance(this)).setStoredSlot(targetSub);
                    } else if (5 == this.mMmsCarrierType) {
                        ((DefaultSimHelper) MultiSimProvider.getInstance(this)).setSmsSlot(this, targetSub);
                        ((DefaultSimHelper) MultiSimProvider.getInstance(this)).setSlotId(targetSub);
                    } else if (12 == this.mMmsCarrierType) {
                        ((MtkSimManager) MultiSimProvider.getInstance(this)).switchSimSlot(targetSub);
                        ((MtkSimManager) MultiSimProvider.getInstance(this)).setCurrentSimId(targetSub);
                    } else if (14 == this.mMmsCarrierType) {
                        SubscriptionInfo2 csm = ((SubscriptionInfo2) instance);
                        csm.switchSlot(targetSub);
                        csm.setSlotId(ccslot);
                    }
                }

                mServiceHandler.sendMessageDelayed(msg, RETRY_DELAY_MS);
            } else {
                // Data is already on the target SIM: only the slot bookkeeping is updated, and the
                // intent is processed immediately on this thread.
                if (2 == this.mMmsCarrierType)
                    ((DualSimManager2) MultiSimProvider.getInstance(this)).setStoredSlot(targetSub);
                else if (5 == this.mMmsCarrierType)
                    ((DefaultSimHelper) MultiSimProvider.getInstance(this)).setSlotId(targetSub);
                else if (12 == this.mMmsCarrierType)
                    ((MtkSimManager) MultiSimProvider.getInstance(this)).setCurrentSimId(targetSub);
                processIntent(intent, startId);
            }
        } else if (aa != null &&  !mMmsActive &&  AppUtils.isCarrierNetwork(this) && aa.getType() == ConnectivityManager.TYPE_WIFI )
        {
            // Wi-Fi is active on a carrier network: if it is on, it is switched off and
            // MSG_CHECK_WIFI re-checks after 20 s before processing, and mWifiWasEnabled tells
            // stopSelfIfIdle to turn it back on.
            if ( mWifiManager == null)
                mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

            mWifiWasEnabled = mWifiManager.isWifiEnabled();
            if ( mWifiWasEnabled){
                Message msg = new Message();
                msg.what = MSG_CHECK_WIFI;
                msg.obj = intent;
                msg.arg1 = startId;
                mWifiManager.setWifiEnabled(false);
                mServiceHandler.sendMessageDelayed(msg, RETRY_DELAY_MS);
            }

        }
        else
            processIntent(intent, startId);
    }

    /**
     * Re-runs the connection extension in MSG_SWITCH_NETWORK after RENEW_DELAY_MS.
     */
    private void scheduleRenew() {
        mServiceHandler.sendMessageDelayed(mServiceHandler.obtainMessage(MSG_SWITCH_NETWORK), RENEW_DELAY_MS);
    }

    /**
     * Toggles mobile data through a reflected ConnectivityManager method; when the method is
     * absent nothing happens, and the invoke result only picks which log line is written.
     */
    public static void setMobileDataEnabled(ConnectivityManager mConnectivityManager, boolean enable) {
        Method setDataEnabledMethod = AppUtils.getDeclaredMethodSafe(ConnectivityManager.class, "setMobileDataEnabled", boolean.class);
        if (setDataEnabledMethod != null) {
            setDataEnabledMethod.setAccessible(true);
            Object cmd = AppUtils.invokeMethodSafely(mConnectivityManager, setDataEnabledMethod, enable);
            if (cmd == null)
                AppLog.logMessage(TAG, "call set data network failed");
            else
                AppLog.logMessage(TAG, "call setdata network sucess");

        }

    }

    /**
     * Reaches the manager's internal mService object by reflection and calls its
     * setMobileDataEnabled; every failure, including a missing field or method, is swallowed
     * without a log.
     */
    public static void setMobileDataByReflection(Context context, boolean enabled) {

        try {
            ConnectivityManager conman =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final String IMPLY_SETTING_FIELD = "mService";
            final String SET_DATA_ENABLED_METHOD = "setMobileDataEnabled";


            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field ifaceField = conmanClass.getDeclaredField(IMPLY_SETTING_FIELD);
            ifaceField.setAccessible(true);
            Object iConnectivityManager = ifaceField.get(conman);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());

            Method mSetDataEnabled = iConnectivityManagerClass.getDeclaredMethod(SET_DATA_ENABLED_METHOD, Boolean.TYPE);
            mSetDataEnabled.setAccessible(true);
            mSetDataEnabled.invoke(iConnectivityManager, enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Ends the use of the MMS connectivity and releases the wake lock.
     */
    protected void endMmsConnectivity() {
        // Each carrier-type branch mirrors the matching connection request in startMms. The
        // finally runs even when stopping throws, so the data override and the wake lock are
        // always handled.
        try {

            // Removing queued renewals first stops MSG_SWITCH_NETWORK from calling startMms again
            // after the teardown.
            mServiceHandler.removeMessages(MSG_SWITCH_NETWORK);
            // Before any onStart the manager is null; only the finally part then runs.
            if (mConnectivityManager != null) {
                setMmsBusy(false);
                // Type 2 stops the connection on the same per-slot network type that startMms used
                // to open it.
                if (mMmsActive && 2 == mMmsCarrierType) {

                    int storedSlot = ((DualSimManager2) MultiSimProvider.getInstance(this)).getStoredSlot();

                    int networkType = ((DualSimManager2) MultiSimProvider.getInstance(this)).getMobileTypeForSimSlot(0, storedSlot, mConnectivityManager);
                    ConnectivityUtils.stopMmsConnection(mConnectivityManager, networkType, mApnName);
                } else if (mMmsActive && 3 == this.mMmsCarrierType) {

                    // Types 3 and 16 call a reflected stop method with the subscription id
                    // recorded in onStart; its result is not checked.
                    long lastSlot = ((SimSlotInfo) MultiSimProvider.getInstance(this)).getLastSlot();

                    Method method = AppUtils.getDeclaredMethodSafe(
                            mConnectivityManager.getClass(),
                            hcautz.getInstance().convertString("4AEA0EB98C3E23EAC74B9F4B8E7D7ADF82A6AB2953B7FDF5B5BE8E18226B32B2151CF6FE95E21E3A"), Integer.TYPE, String.class, String.class);
                    {

                        Object started = AppUtils.invokeMethodSafely(mConnectivityManager, method, 0, mApnName, String.valueOf(lastSlot));
                    }
                } else if (mMmsActive && 16 == this.mMmsCarrierType) {

                    long lastSlot = ((SingleSimManager) MultiSimProvider.getInstance(this)).getSlotIndex();

                    Method method = AppUtils.getDeclaredMethodSafe(
                            mConnectivityManager.getClass(),
                            hcautz.getInstance().convertString("4AEA0EB98C3E23EAC74B9F4B8E7D7ADF82A6AB2953B7FDF5B5BE8E18226B32B2151CF6FE95E21E3A"), Integer.TYPE, String.class, String.class);
                    {

                        Object mms = AppUtils.invokeMethodSafely(mConnectivityManager, method, 0, mApnName, String.valueOf(lastSlot));
                    }
                } else if (mMmsActive && 6 == this.mMmsCarrierType) {

                    ((SimSlotManager2) MultiSimProvider.getInstance(this)).setNetworkIntExtra(mConnectivityManager, 0, mApnName, ((SimSlotManager2) MultiSimProvider.getInstance(this)).slotToIndex(mTransactionId));
                } else if (mMmsActive && 10 == this.mMmsCarrierType) {
                    ((SlotProviderInfo) MultiSimProvider.getInstance(this)).invokeNetworkMethodVoid(mConnectivityManager, 0, mApnName, MultiSimProvider.getInstance(this).slotToIndex(mTransactionId));
                } else if (mMmsActive && 13 == this.mMmsCarrierType) {
                    ((DualSimManager) MultiSimProvider.getInstance(this)).invokeVoidMethod(mConnectivityManager, 0, mApnName, MultiSimProvider.getInstance(this).slotToIndex(mTransactionId));
                } else if (mMmsActive && 18 == this.mMmsCarrierType) {

                    ((SubscriptionInfoHelper) MultiSimProvider.getInstance(this)).invokeNetworkRelease(mConnectivityManager, 0, mApnName, MultiSimProvider.getInstance(this).slotToIndex(mTransactionId));
                } else if (mMmsActive && 7 == this.mMmsCarrierType) {

                    ((GeminiSimProvider) MultiSimProvider.getInstance(this)).endConnection(mConnectivityManager, 0, mApnName, ((GeminiSimProvider) MultiSimProvider.getInstance(this)).slotToIndex(mTransactionId));
                } else
                    ConnectivityUtils.stopMmsConnection(mConnectivityManager, 0, mApnName);
            }
        } finally {
            // Only when startMms switched data on (override false) is data switched off again and
            // the override reset to true.
            if (AppUtils.isMmsDataEnabledTemp(this)) {
                if (!mMobileDataOverride) {
                    synchronized (mMobileDataOverride) {
                        mMobileDataOverride = true;
                        setMobileDataEnabled(mConnectivityManager, false);
                        AppLog.logMessage(TAG, "end mms connect ");
                    }
                }
            }

            // Released on every exit, so a held lock never outlives the connection.
            releaseWakeLock();
        }
    }

    /**
     * Settings for the active network when it is available and connected: stored settings keyed by
     * its extra info, or operator defaults by subtype when no MMSC is stored; null when no network
     * is connected.
     */
    public MmsSettings getMmsConfig(Context activity) {

        AppLog.logMessage(TAG, "pre get MMS config Current network");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = connMgr.getActiveNetworkInfo();

        if (ni != null) {
            AppLog.logMessage(
                    TAG, "getCurrentnetwork ="
                            + ni.getType() + ",and " + ni.getTypeName()
                            + ", and2 " + ni.getExtraInfo()
                            + " isav=" + ni.isAvailable() + ",subtype="
                            + ni.getSubtype() + ",sub typename="
                            + ni.getSubtypeName() + ",nitem to string="
                            + ni.toString());
        }

        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            MmsSettings ts = MmsSettings.getTransactionSettings(activity, ni.getExtraInfo(), mTransactionId);
            if (ts == null || StringUtil.isEmpty(ts.getMmsc())) {
                AppLog.logMessage(TAG, "ts is null");
                ts = getDefaultMmsConfig(ni.getSubtype());
            } else
                AppLog.logMessage(TAG, "ts not null");

            return ts;
        }

        return null;
    }

    /**
     * Settings are picked by operator name; on slot-switching devices the provider's phone number
     * replaces the name, although the SIM-name branch still compares the plain operator name. The
     * first matching branch wins. When nothing matches, or a special carrier has subtype 0 or
     * below, an empty MmsSettings is returned instead of null.
     */
    public MmsSettings getDefaultMmsConfig(int subtype) {

        String url = null;

        int type = -1;
        String operatorName = AppUtils.getOperatorName(this);
        if (MultiSimProvider.getInstance(this).supportsSlotSwitch())
            operatorName = MultiSimProvider.getInstance(this).getPhoneNumber();

        AppLog.logMessage(TAG, "get default" + AppUtils.getOperatorName(this) + ",sub type=" + subtype);
        MmsSettings ts = new MmsSettings();
        if (AppPrefs.OPERATOR_PROXY_8000.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B");
            type = 8000;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("776FDD92144AD00AC8DC40B1A0FF16FA"), type);
        } else if (AppPrefs.OPERATOR_PROXY_81.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD20F3796A6209C03237342EE611F6D8FFFCDD9D768C071DBE9D24FD490DAD8F");
            type = 81;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("FEE0C914E037D21F104B8EFC73E17B10"), type);
        } else if (AppPrefs.OPERATOR_PROXY_9093.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("71F99BF36D7CB2A7DDA62BCC9DEE8CB9D901BA4FBB74F190A6001A5BBDD405708CB01FD8150D24B7");
            type = 9093;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("AF0A12A07E481726989A0FF58BC681FC"), type);
        } else if (AppPrefs.OPERATOR_PROXY_8080.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2011796A6209C02DA9B03E710D5BFB");
            type = 8080;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("359CA4DCCDA96A50DB4EAF0AF7AB3D03ED890FC7AAE63880CCABE0ACE53DD756"), type);
        } else if (AppUtils.isCarrierMatch()) {
            url = hcautz.getInstance().convertString("FD209B796A6209C03D9B8D95053BB26773F75FBF169C245E091AEF8C2CAD57FC8CB01FD8150D24B7");
            type = 80;
            ts = new MmsSettings(url, null, type);
        } else if (AppUtils.isSelfNumber(AppPrefs.OPERATOR_CODE_NO_PROXY, this)) {
            url = hcautz.getInstance().convertString("FD201D796A6209C08AA9F6558BFA2D7CEFA459A20F0D09E0");
            type = 80;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_80.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD20EF796A6209C06C7711276509784DA437FEA00F97058F90EC1E07A40D80AF");
            type = 80;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_LISTED.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2011796A6209C0332C1389D08C1E5ED66321B39E748CC40473EE1F14AC1182C4EEC11EDD0D40B5");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_SIM_NAME.equalsIgnoreCase(AppUtils.getOperatorName(this))) {
            url = hcautz.getInstance().convertString("FD2011796A6209C01AE2111EEE580B46D1D57BEC4BEC25A5A7443665BC8F2951557D10FF750DC260");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_PLAIN.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2001796A6209C087D1DB6782FB972164CFFA527C14CB38D5349D46A00DF713");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_CODE_PROXY_8080.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD204B796A6209C07F0D5CC49651061AF6415143E2B4A7CF51A997FF792A654ECAA2F35E53B3C8BCB4576772720DB3ED");
            type = 8080;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("9C9CC47248EF0D81F68965A091B0FEA3"), type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_BASIC.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD204B796A6209C0F56D8A0280A706BCAB718FA57CD24EA04464CA25150887A1530A43D6640DDB78");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_PROXY_18181.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("D3CDB91C5ABF9BEA8397ECCCF56A3BCA");
            type = 18181;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("A3B3858BA4C007F1E2FB220181B103E9"), type);
        } else if (AppPrefs.OPERATOR_SHARED_MMSC.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("2B099B4F83756122F37521E92E61FC55CBFFC90EE251F78273F75FBF169C245E091AEF8C2CAD57FC8CB01FD815AF24B7");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_SHARED_MMSC_OTHER.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("2B099B4F83756122F37521E92E61FC55CBFFC90EE251F78273F75FBF169C245E091AEF8C2CAD57FC8CB01FD815AF24B7");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_NO_PROXY_SIMPLE.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2009796A6209C059FC51C049FA06B00DA77DDAC60D6F07");
            type = -1;
            ts = new MmsSettings(url, null, type);
        } else if (AppPrefs.OPERATOR_PROXY_8000.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B");
            type = 8000;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("776FDD92144AD00AC8DC40B1A0FF16FA"), type);
        } else if (AppPrefs.OPERATOR_PROXY_80.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD20DA796A6209C046EC6F28FA2B2EB867B47950730D40D5");
            type = 80;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("E301322A448B6FDA0C0BAECEB64231F4"), type);
        } else if (AppPrefs.OPERATOR_GROUP_PROXY_80.equalsIgnoreCase(operatorName) || AppPrefs.OPERATOR_GROUP_PROXY_80_OTHER.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2006796A6209C03FDA59975F0C78AE42E24F5EFC0DEDDA");
            type = 80;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("5F3409ECB29D3694F1A723141D60DC54"), type);
        } else if (AppPrefs.OPERATOR_SHARED_PROXY_80.equalsIgnoreCase(operatorName) || AppPrefs.OPERATOR_SHARED_PROXY_80_OTHER.equalsIgnoreCase(operatorName)) {
            url = hcautz.getInstance().convertString("FD2051796A6209C09B3857C1AE2E515BBF3494591B7D2DB594B2774B850DB81A");
            type = 80;
            ts = new MmsSettings(url, hcautz.getInstance().convertString("E301322A448B6FDA0C0BAECEB64231F4"), type);
        } else if (AppUtils.isSpecialCarrier()) {
            // Special carriers pick settings by network subtype: 13 or 10 select the first set and
            // any other positive subtype selects the second.
            if (subtype > 0) {
                if (13 == subtype || 10 == subtype) {
                    url = hcautz.getInstance().convertString("FD20E8796A6209C08366296ADCAA9BF74721852BD7B37BEE6826E3462B0D5590");
                    type = 80;
                    ts = new MmsSettings(url, hcautz.getInstance().convertString("EC2EFC49A4B231793377380B9438DA4AC4D1DDC3C7C9173A"), type);
                } else {
                    url = hcautz.getInstance().convertString("FD20C1796A6209C063BA47ACBF8CD6D5EB1149F0420A128F6CC1A480110D017E");
                    type = 80;
                    ts = new MmsSettings(url, hcautz.getInstance().convertString("9D752D353C879AE20955EDBF1621AFAA7D2D4E5572753518"), type);
                }
            }
        }

        return ts;
    }

    /**
     * Runs on the main thread and only forwards matching intents to the service handler, so all
     * network-change handling stays on the background looper.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logMessage(TAG, "network changed");
            String action = intent.getAction();
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !action.equals(ACTION_CONNECTIVITY_CHANGE_MMS)) {
                AppLog.logMessage(TAG, "no legeal action="
                        + action);
                return;
            }

            Message msg = new Message();
            msg.what = MSG_NETWORK_CHANGED;
            msg.obj = intent;
            AppLog.logMessage(TAG, "send data changed");

            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Looks only at the platform MMS network, which must be available but need not be connected.
     * Returns stored settings with a non-empty MMSC, or null without any fallback to operator
     * defaults.
     */
    protected MmsSettings getMmsConfigFromApn(Context activity) {
        AppLog.logMessage(TAG, "pre get MMS config");
        ConnectivityManager connMgr = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
        if (ni != null) {
            AppLog.logMessage(
                    TAG, "preget APN ="
                            + ni.getType() + ",and " + ni.getTypeName()
                            + ", and2 " + ni.getExtraInfo()
                            + " isav=" + ni.isAvailable() + ",subtype="
                            + ni.getSubtype() + ",sub typename="
                            + ni.getSubtypeName() + ",nitem to string="
                            + ni.toString());
        }
        if (ni != null && ni.isAvailable()) {
            MmsSettings ts = MmsSettings.getTransactionSettings(activity,
                    ni.getExtraInfo(), mTransactionId);
            if (ts != null && !StringUtil.isEmpty(ts.getMmsc())) {
                AppLog.logMessage(TAG,
                        "pre found ts=" + ts.getMmsc());
                return ts;
            } else {
                AppLog.logMessage(TAG, "pre not found");
            }
        }
        return null;
    }

    /**
     * Removes the finished transaction. If work is pending, the next one is started via
     * MSG_RENEW_MMS; otherwise the connection is ended. The result is broadcast and, in the
     * finally, the transaction is released and stopSelfIfIdle is given the transaction id as its
     * start id.
     */
    @Override
    public void onRequestFinished(MmsRequest aRequest) {
        Transaction transaction = (Transaction) aRequest;
        int mt = transaction.getTransactionId();
        try {
            AppLog.logMessage(TAG, "before update  synch");
            synchronized (mProcessing) {

                AppLog.logMessage(TAG, "end update  synch"
                        + transaction.transactionTag + "," + transaction);
                mProcessing.remove(transaction);
                AppLog.logMessage(TAG, "after remove size=" + mProcessing.size());
                // The next pending transaction runs with this one's settings; posting instead of
                // calling directly keeps processTransaction on the handler thread.
                if (mPending.size() > 0) {
                    Message msg = mServiceHandler.obtainMessage(MSG_RENEW_MMS, transaction.getTransactionKey());
                    mServiceHandler.sendMessage(msg);
                } else {
                    endMmsConnectivity();

                }
            }

            final Intent intent = new Intent(ACTION_TRANSACTION_DONE);
            UriState uriState = transaction.getUriState();
            int state = uriState.getState();
            intent.putExtra(EXTRA_RESULT, state);
            // State 1 reports the URI and runs follow-up work by send type; state 2 ends the log
            // session as a failure; any other state ends it as a success.
            switch (state) {
                case 1:
                    AppLog.endSession(TAG, false);
                    intent.putExtra(EXTRA_MMS_URI, uriState.getUri());
                    switch (transaction.getSendType()) {
                        case 2:

                            NetworkHelper.getInstance().release();
                            break;
                        case 0:

                            // Send type 0 shows a privacy notification for private content and
                            // then, with no break, also runs the type 1 status updates.
                            Uri uri = ((NotificationTransaction) transaction)
                                    .getContentUri();

                            if (AppUtils.isPrivacyMmsContent(uri))

                                PrivacyUtil
                                        .showPrivacyNotification(
                                                getApplicationContext(),
                                                uri
                                        );
                        case 1:

                            MmsStatusNotifier.onTransactionDone(MmsTransactionService.this);
                            if (AppPrefs
                                    .isAlwaysTrue(MmsTransactionService.this)) {
                                if (AppPrefs
                                        .isNotifyAfterDownloaded(MmsTransactionService.this)) {
                                    NotificationHelper
                                            .updateNotifications(
                                                    MmsTransactionService.this,
                                                    true
                                            );
                                }
                                NotificationHelper
                                        .checkMmsDeliveryFailures(MmsTransactionService.this);
                                NotificationHelper
                                        .updatePrivacyNotificationsInternal(
                                                MmsTransactionService.this,
                                                true,
                                                1
                                        );
                            }
                            break;
                    }
                    break;
                case 2:
                    AppLog.endSession(TAG, true);

                    break;
                default:
                    AppLog.endSession(TAG, false);
                    break;
            }
            // Broadcast for every outcome, with EXTRA_RESULT always set.
            sendBroadcast(intent);

        } finally {
            transaction.release(this);
            // TransactionService will stop itself if it is idle.
            stopSelfIfIdle(mt);
        }

    }

    /**
     * Obtained lazily in onStart; stopSelfIfIdle and MSG_CHECK_WIFI use it only when
     * mWifiWasEnabled is true, which is set only after this field is assigned.
     */
    private WifiManager mWifiManager = null;
    /**
     * Optionally switches mobile data on, prepares the wake lock, then either treats special
     * carriers as already connected or requests the MMS connection through the provider matching
     * mMmsCarrierType. Accepted results acquire the wake lock, and anything else throws
     * IOException. Types 6, 10, 13, 7 and 18 return the provider's value directly, skipping that
     * check and the wake lock.
     */
    protected int startMms() throws IOException {

        AppLog.logMessage(TAG, "start mms");
        // Only with the app setting on and data currently off; mMobileDataOverride records that
        // this service turned data on, so endMmsConnectivity can turn it off again.
        if (AppUtils.isMmsDataEnabledTemp(this)) {
            if (!isMobileDataEnabled(mConnectivityManager)) {
                synchronized (mMobileDataOverride) {
                    mMobileDataOverride = false;
                    setMobileDataEnabled(mConnectivityManager, true);

                }
            }
        }
        createWakeLock();
        int result = -1;
        // Special carriers send without requesting a connection, and the busy flag is not set for
        // them.
        if (isSpecialCarrier(getApplicationContext()))
            result = APN_ALREADY_ACTIVE;
        else {
            setMmsBusy(true);
            if (mMmsActive && 2 == this.mMmsCarrierType) {
                try {
                    int storedSlot = ((DualSimManager2) MultiSimProvider.getInstance(this)).getStoredSlot();
                    int networkType = ((DualSimManager2) MultiSimProvider.getInstance(this)).getMobileTypeForSimSlot(0, storedSlot, mConnectivityManager);
                    result = ConnectivityUtils.startMmsConnection(mConnectivityManager, networkType, mApnName);
                } catch (Exception ee) {

                    if (isSpecialCarrier(getApplicationContext()))
                        result = APN_ALREADY_ACTIVE;
                    else
                        result = -1;
                }
            } else if (mMmsActive && 3 == this.mMmsCarrierType) {
                try {
                    long lastSlot = ((SimSlotInfo) MultiSimProvider.getInstance(this)).getLastSlot();
                    Method method = AppUtils.getDeclaredMethodSafe(
                            mConnectivityManager.getClass(),
                            hcautz.getInstance().convertString("D5871F6ACCE2A0D8ACF13667111DFF9373D9C0EDD9D0DF1EC4A6A1A27610A328CC98E1758A8BBE9B"), Integer.TYPE, String.class, String.class);
                    {

                        // The reflected call returns an Object whose text is parsed as the status
                        // code; a null result becomes -1 and ends in IOException.
                        Object started = AppUtils.invokeMethodSafely(mConnectivityManager, method, 0, mApnName, String.valueOf(lastSlot));
                        if (started != null)
                            result = Integer.valueOf(started.toString());
                        else
                            result = -1;
                    }
                } catch (Exception ee) {

                    if (isSpecialCarrier(getApplicationContext()))
                        result = APN_ALREADY_ACTIVE;
                    else
                        result = -1;
                }

            } else if (mMmsActive && 16 == this.mMmsCarrierType) {
                try {
                    long lastSlot = ((SingleSimManager) MultiSimProvider.getInstance(this)).getSlotIndex();
                    Method method = AppUtils.getDeclaredMethodSafe(
                            mConnectivityManager.getClass(),
                            hcautz.getInstance().convertString("D5871F6ACCE2A0D8ACF13667111DFF9373D9C0EDD9D0DF1EC4A6A1A27610A328CC98E1758A8BBE9B"), Integer.TYPE, String.class, String.class);
                    {

                        Object started = AppUtils.invokeMethodSafely(mConnectivityManager, method, 0, mApnName, String.valueOf(lastSlot));
                        if (started != null)
                            result = Integer.valueOf(started.toString());
                        else
                            result = -1;
                    }
                } catch (Exception ee) {

                    if (isSpecialCarrier(getApplicationContext()))
                        result = APN_ALREADY_ACTIVE;
                    else
                        result = -1;
                }

            } else if (mMmsActive && 4 == this.mMmsCarrierType) {

                // Type 4 asks for the network with a broadcast PendingIntent aimed at
                // ConnectivityReceiver and reports APN_ALREADY_ACTIVE without waiting for the
                // answer.
                Intent requestIntent = new Intent(
                        getApplicationContext(), mConnectivityReceiver.getClass());
                mRequestIntent = PendingIntent.getBroadcast(
                        getApplicationContext(), 0, requestIntent, PendingIntent.FLAG_MUTABLE);
                ((SimSlotManager) MultiSimProvider.getInstance(this)).requestNetwork(mConnectivityManager, MultiSimProvider.getInstance(this).slotToIndex(mTransactionId), mRequestIntent);

                result = APN_ALREADY_ACTIVE;
            } else if (mMmsActive && 6 == this.mMmsCarrierType) {
                int slotIndex = MultiSimProvider.getInstance(this).slotToIndex(mTransactionId);

                return ((SimSlotManager2) MultiSimProvider.getInstance(this)).getNetworkIntExtra(mConnectivityManager, 0, mApnName, slotIndex);
            } else if (mMmsActive && 10 == this.mMmsCarrierType) {

                int slotIndex = MultiSimProvider.getInstance(this).slotToIndex(mTransactionId);
                return ((SlotProviderInfo) MultiSimProvider.getInstance(this)).invokeNetworkMethod(mConnectivityManager, 0, mApnName, slotIndex);
            } else if (mMmsActive && 13 == this.mMmsCarrierType) {

                int slotIndex = MultiSimProvider.getInstance(this).slotToIndex(mTransactionId);
                return ((DualSimManager) MultiSimProvider.getInstance(this)).invokeIntMethod(mConnectivityManager, 0, mApnName, slotIndex);
            } else if (mMmsActive && 7 == this.mMmsCarrierType) {

                int slotIndex = MultiSimProvider.getInstance(this).slotToIndex(mTransactionId);

                return ((GeminiSimProvider) MultiSimProvider.getInstance(this)).beginConnection(mConnectivityManager, 0, mApnName, slotIndex);
            } else if (mMmsActive && 18 == this.mMmsCarrierType) {

                int slotIndex = MultiSimProvider.getInstance(this).slotToIndex(mTransactionId);

                return ((SubscriptionInfoHelper) MultiSimProvider.getInstance(this)).invokeNetworkRequest(mConnectivityManager, 0, mApnName, slotIndex);
            } else
                try {

                    // Default path: the feature is requested on the plain mobile network type; an
                    // exception leaves result at -1 unless the carrier is special.
                    result = ConnectivityUtils.startMmsConnection(mConnectivityManager, ConnectivityManager.TYPE_MOBILE, mApnName);

                    AppLog.logMessage(TAG, "start mms res=" + result);
                } catch (Exception ee) {

                    if (isSpecialCarrier(getApplicationContext()))
                        result = APN_ALREADY_ACTIVE;

                }
        }

        // Example: APN_REQUEST_STARTED acquires the wake lock and returns, so processTransaction
        // parks the transaction; a result of -1 throws instead.
        if (APN_ALREADY_ACTIVE == result || APN_REQUEST_STARTED == result) {
            acquireWakeLock();
            AppLog.logMessage(TAG, "start using MMS=" + result);
            return result;
        }
        throw new IOException("Cannot establish MMS connectivity");
    }

    /**
     * Special carriers always count as available. Otherwise the answer is whether the platform MMS
     * network (or, without the platform class, the mobile network) reports available, and false
     * when the manager has no such network.
     */
    private boolean isNetworkAvailable() {

        boolean res = false;
        if (isSpecialCarrier(this)) {
            res = true;
        } else {

            if (AppUtils.hasAndroidClass()) {
                NetworkInfo ttt = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
                if (ttt == null)
                    res = false;
                else
                    res = ttt.isAvailable();
            } else {
                NetworkInfo ttt = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ttt == null)
                    res = false;
                else
                    res = ttt.isAvailable();
            }
        }
        return res;

    }

    /**
     * Reads a private field of each NetworkInfo by reflection and returns the availability of the
     * first network whose value matches the one expected for the selector; no match or any
     * reflection error gives false.
     */
    private boolean isNetworkTypeAvailable(int type) {
        boolean res = false;
        try {
            NetworkInfo[] nis = mConnectivityManager.getAllNetworkInfo();
            if (nis != null) {

                for (int i = 0; i < nis.length; i++) {
                    Class ttt = nis[i].getClass();
                    java.lang.reflect.Field ntype = ttt
                            .getDeclaredField(hcautz.getInstance().convertString("2EBABA8C1DDD40BFDF5D497CCBF98323"));

                    ntype.setAccessible(true);
                    String valued = ntype.get(nis[i]).toString();
                    if ((type == AppPrefs.SIM_SLOT_DEFAULT && valued
                            .equalsIgnoreCase(hcautz.getInstance().convertString("166079BD15227E7764F11DA3BB4FEA31"))) ||
                            type == AppPrefs.SIM_SLOT_OTHER && valued.equalsIgnoreCase(hcautz.getInstance().convertString("A699D4D52C5C4A2C0F167AAB2EF5C117"))) {

                        res = nis[i].isAvailable();
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return res;
    }

    /**
     * The default selector checks the high-priority mobile network; the other selector checks it
     * too when the default feature is disabled, and WiMAX otherwise. Missing info throws inside
     * the try, which is logged, and the result is false.
     */
    private boolean isNetworkAvailableForType(int type) {

        boolean res = false;
        try {

            if (type == AppPrefs.SIM_SLOT_DEFAULT) {
                NetworkInfo ttt = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                res = ttt.isAvailable();
            } else {
                if (AppUtils.isFeatureDisabled(AppPrefs.SIM_SLOT_DEFAULT)) {
                    NetworkInfo ttt = mConnectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                    res = ttt.isAvailable();
                } else {
                    NetworkInfo ttt = mConnectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                    res = ttt.isAvailable();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;

    }

    /**
     * Matches operators by number code or by name. For these, startMms skips the connection
     * request and processTransaction runs transactions in network mode 1 without deferring them.
     */
    public static boolean isSpecialCarrier(Context context) {
        String opName = AppUtils.getOperatorName(context);
        return AppUtils.isSelfNumber(AppPrefs.OPERATOR_CODE_NO_PROXY, context)
                || AppUtils.isSelfNumber(AppPrefs.OPERATOR_CODE_PROXY_8080, context)
                || AppPrefs.OPERATOR_NO_PROXY_80.equalsIgnoreCase(opName)
                || AppPrefs.OPERATOR_NO_PROXY_LISTED.equalsIgnoreCase(opName)
                || AppPrefs.OPERATOR_PROXY_81.equalsIgnoreCase(opName);
    }

    /**
     * Diagnostic only: logs the active network's details and changes no state.
     */
    private void logActiveNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = connMgr.getActiveNetworkInfo();

        if (ni != null)
            AppLog.logMessage(
                    TAG, "getCurrentnetwork ="
                            + ni.getType() + ",and " + ni.getTypeName()
                            + ", and2 " + ni.getExtraInfo()
                            + " isav=" + ni.isAvailable() + ",subtype="
                            + ni.getSubtype() + ",sub typename="
                            + ni.getSubtypeName() + ",nitem to string="
                            + ni.toString());
    }

}
