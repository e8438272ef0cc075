/*
 * Downloads an MMS message whose notification row is identified by a content URI. It parses the
 * M-Retrieve.conf response, stores the message in the privacy MMS provider or the system MMS
 * inbox, deletes the notification row and acknowledges the download. The constructor reads the
 * download location from the notification row; execute starts run on a new thread, which fetches
 * the PDU with getPdu, persists it, records the outcome in transactionState and calls
 * notifyObservers. storeRetrievedMms is a static path that does the storing for a response fetched
 * elsewhere and passed with an Intent. That path also decrypts parts from single senders and
 * diverts blocked senders to interception. getContentLocation and setContentLocation read and
 * write the ct_l column used by both paths.
 */
package com.velrodex.sms.rcs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.AcknowledgeInd;
import com.velrodex.mms.pdu.RetrieveConf;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.common2.IoUtils;
import com.velrodex.sms.sim.SubscriptionIdHelper;
import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.listener2.ReceiveMmsListener;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.InvalidHeaderException;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * used in notification to
 * download mms
 */
public class RetrieveTransaction extends Transaction implements Runnable {
    private static final String TAG = hcautz.getInstance().a1("32D12FDD63991195");
    /**
     * Row of the MMS notification being downloaded. It is the state URI on failure or duplicate,
     * and it is deleted after a successful store.
     */
    private final Uri contentUri;
    /**
     * Download location read once in the constructor from the notification row. It is also written
     * to the ct_l column of the stored message.
     */
    private final String contentLocation;
    private static final boolean DEBUG = false;
    private static final boolean TRACE = false;

    /**
     * Throws MmsException from getContentLocation when the notification row has no single matching
     * row, so no transaction exists for a notification that is already gone.
     */
    public RetrieveTransaction(Context context, int subId, MmsSettings settings, String uri) throws MmsException {
        super(context, subId, settings);

        if (uri.startsWith("content://")) {
            contentUri = Uri.parse(uri);
        } else {
            throw new IllegalArgumentException("Initializing from X-Mms-Content-Location is abandoned!");
        }


        contentLocation = getContentLocation(context, contentUri);
        // The inherited mLocationUrl gets the same value as contentLocation.
        mLocationUrl = contentLocation;
        // The Settings2 instance is attached before execute can run, so the notifyObservers call
        // at the end of run has it registered.
        attach(Settings2.getInstance(context));
    }

    /**
     * Builds an acknowledgement indication from the retrieved PDU's transaction id and passes it
     * with an intent to MmsSender.sendWithPdu. Nothing is sent when the transaction id is null.
     * storeRetrievedMms calls this last and discards any exception.
     */
    private static void broadcastPushIntent(RetrieveConf notify, String contenturi, int subId, Context context) throws InvalidHeaderException {

        byte[] transactionId = notify.getTransactionId();

        if (transactionId != null) {

            // Built with the same first argument, 18, as in sendAcknowledgement, so both download
            // paths create the indication the same way.
            AcknowledgeInd acknowledgeInd = new AcknowledgeInd(18, transactionId);

            String phone = CommonUtils.getPhoneNumber(context);

            // The device number is set on the indication only when one is known. The setter is
            // found by reflection; if the lookup returns null, the address is skipped and the
            // indication is still sent.
            if (!StringUtils.isEmpty(phone)) {
                Method method = AppUtils.getDeclaredMethodSafe(AcknowledgeInd.class, hcautz.getInstance().a1("A5DE775BDF68DBF3"), MmsAddress.class);
                if (method != null) {
                    AppUtils.invokeMethodSafely(acknowledgeInd, method, new MmsAddress(phone));
                }


            }

            Uri contentUri = Uri.parse(contenturi);
            Intent serviceIntent = new Intent();

            // The subscription id goes under EXTRA_TRANSACTION_TYPE, the same key
            // storeRetrievedMms reads its subscription id from.
            serviceIntent.putExtra(TaskBundle.KEY_URI, contentUri.toString());
            serviceIntent.putExtra(TaskBundle.KEY_TYPE, 2);
            serviceIntent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, subId);
            serviceIntent.putExtra(TaskBundle.KEY_SUBSCRIPTION_ID, true);
            MmsSender.sendWithPdu(serviceIntent, acknowledgeInd);

        }
    }

    /**
     * save the content url into database
     */
    public static void setContentLocation(Context context, Uri messageUri, String contentLocationUrl) {
        // The capacity of 2 matches the two columns written below.
        ContentValues locationValues = new ContentValues(2);
        long time = System.currentTimeMillis();

        // Privacy rows keep a millisecond TIMESTAMP. System MMS rows keep "date" in seconds, so
        // 123456789 ms is stored as 123456.
        if (AppUtils.isPrivacyMmsUri(messageUri)) {
            locationValues.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, time);
        } else {
            locationValues.put("date", time / 1000);
        }
        locationValues.put("ct_l", contentLocationUrl);
        // The null selection limits the update to the row addressed by messageUri. Callers that
        // set "date" just before this see it replaced by this newer value.
        QueryHelper.update(context, context.getContentResolver(), messageUri, locationValues, null, null);
    }

    /**
     * get content url from db
     */
    public static String getContentLocation(Context context, Uri messageUri) throws MmsException {
        // Reads ct_l and tr_id and needs exactly one row. If the row's ct_l is null, the method
        // returns null without throwing.
        String contentLocation = null;
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), messageUri,
                new String[]{"ct_l", "tr_id"}, null, null, null);

        if (cursor != null) {
            AppLog.logMessage("", "getcl cur count=" + cursor.getCount() + ",uri=" + messageUri);
            try {
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    contentLocation = cursor.getString(0);
                    String trans = cursor.getString(1);
                    AppLog.logMessage("", "getct=" + contentLocation + ",trans=" + trans);
                    if (!StringUtils.isEmpty(contentLocation) && !StringUtils.isEmpty(trans)) {

                        // a location ending with '=' gets the transaction id appended
                        if (contentLocation.endsWith("=")) {
                            contentLocation += trans;
                        }
                    }
                    return contentLocation;
                }
                // With zero rows or more than one, a second query with all columns is run only to
                // log the rows. The method then falls through to the exception, as it also does
                // when the first query returns no cursor.
                Cursor r = context.getContentResolver().query(messageUri, null, null, null, null);

                AppLog.logMessage("", "prct cur");
                AppUtils.logCursorContents(r);
                if (r != null)
                    r.close();
            } finally {
                cursor.close();
            }
        }
        throw new MmsException("Cannot get X-Mms-Content-Location from: " + messageUri);
    }

    /**
     * Reports whether the system MMS table already holds a message with this PDU's message id and
     * m_type 132. run uses this to skip a download already stored. A PDU without a message id
     * always counts as new.
     */
    private static boolean existsInMmsUri(Context context, RetrieveConf pdu) {


        byte[] messageId = pdu.getMessageId();

        if (messageId != null) {

            // The message id bytes become a String with the platform default charset for the
            // selection argument.
            String[] id = {new String(messageId), String.valueOf(132)};
            Cursor c = QueryHelper.query(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI,
                    new String[]{"_id"}, "(m_id = ? AND m_type = ?)", id, null);

            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        return true;
                    }
                } finally {
                    c.close();
                }
            }
        }

        return false;

    }


    /**
     * Same duplicate check as existsInMmsUri, but against the privacy MMS provider, used when the
     * sender is a privacy number.
     */
    private static boolean existsInPduTable(Context context, RetrieveConf pdu) {
        byte[] messageId = pdu.getMessageId();

        if (messageId != null) {


            String[] id = {new String(messageId), String.valueOf(132)};

            Cursor c = QueryHelper.query(context, context.getContentResolver(), PrivacyMmsProvider.CONTENT_URI,
                    new String[]{"_id"}, "(m_id = ? AND m_type = ?)", id, null);

            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        return true;
                    }
                } finally {
                    c.close();
                }
            }
        }

        return false;
    }

    /**
     * Used by storeRetrievedMms to decide whether a one-to-one MMS goes through interception
     * instead of normal storage.
     */
    public static boolean isBlockedSender(String address) {
        return InterceptUtil.shouldIntercept(address);
    }

    /**
     * should download mms and store in db
     */
    public static void storeRetrievedMms(byte[] mResponse, Intent intent, Context context) throws MmsException {
        // Reads the subscription id under EXTRA_TRANSACTION_TYPE and falls back to
        // AppPrefs.DEFAULT_SUB_ID.
        int transactionSubId = intent.getIntExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppPrefs.DEFAULT_SUB_ID);
        Uri mUri = intent.getData();
        // When the notification row is already gone, returns without storing or acknowledging
        // anything.
        if (!AppUtils.isUriExisted(context, mUri)) {
            AppUtils.logMessage("", "push being deleted already=" + mUri.toString(), context);
            return;
        }
        String mContentLocate;
        try {
            // When the database lookup throws, the location comes from the intent's
            // EXTRA_SUBSCRIPTION extra instead, which may be null.
            mContentLocate = getContentLocation(context, mUri);

        } catch (Exception e) {
            AppLog.logMessage(TAG, "cl not found ,retrieve from intent");
            mContentLocate = intent.getStringExtra(MmsTransactionService.EXTRA_SUBSCRIPTION);
            AppLog.logMessage(TAG, "cl not found ,retrieve from intent" + mContentLocate);
        }

        // The raw response is logged as text only when shorter than 500 bytes.
        AppLog.logEverywhere("", "mContentLocate=" + mContentLocate + ",reponse=" + (mResponse != null && mResponse.length < 500 ? new String(mResponse) :
                "res is more than" + 0));
        RetrieveConf pdu = null;
        // First parse attempt; its exceptions are only logged so the plain PduParser below gets a
        // second try.
        try {
            pdu = (RetrieveConf) AppUtils.parsePdu(mResponse).parse();
        } catch (Exception e) {
            AppLog.logMessage(TAG, "byte exp2=" + AppUtils.getStackTrace(e));
        }
        if (pdu == null) {


            if (mResponse != null)
                AppLog.logMessage(TAG, "bytes=" + AppUtils.dumpBytes(mResponse));
            // Exceptions from this second parse, including a failed cast, propagate to the caller.
            PduParser parser = new PduParser(mResponse);
            pdu = (RetrieveConf) parser.parse();
        }


        if (pdu == null) {
            throw new MmsException("Invalid M-Retrieve.conf PDU.");
        }


        // Recipients are computed here for logging and recomputed after cached addresses are added
        // below.
        HashSet recipients = MessageSender.getRecipients(pdu, context);
        AppLog.logMessage("", "tr grp recipients=" + AppUtils.joinStrings(recipients));
        String addresses[] = MessageSender.getSenders(pdu);
        // Parts are decrypted only when the PDU has exactly one sender; group messages keep their
        // parts as received.
        if (addresses != null && addresses.length == 1 ){

            AppLog.logMessage(TAG, "mms decrypt");
            String sender = addresses[0];
            PduBody pduBody = pdu.getBody();
            // Each part is handled in its own try block, so a failure on one part is logged and
            // the loop moves on to the next.
            for(int i = 0 ;i<pduBody.getPartsNum();i++){
                PduPart part = pduBody.getPart(i);
                Uri partUri = part.getDataUri();
                InputStream is = null;
                try {
                    // A part without a content type throws here inside the try and is left
                    // unchanged.
                    final String contentType = new String(part.getContentType());
                    if ("application/smil".equalsIgnoreCase(contentType)) {
                        continue;
                    }
                    byte[] partData;
                    // Inline data is used when present; otherwise the bytes are read from the
                    // part's data URI, and that stream is closed in the finally block.
                    if (part.getData() != null) {
                        partData = part.getData();
                    } else {
                        is = context.getContentResolver().openInputStream(partUri);
                        partData = IoUtils.readBytes(is, false);
                    }

                    // The key input is the sender number in E.164 form for the current country
                    // ISO.
                    String phone = PhoneNumberHelper.toE164(sender,PhoneNumberHelper.getCountryIso());
                    if (partData == null){
                        AppLog.logMessage(TAG, "data is null");
                    }else {
                        AppLog.logMessage(TAG, "data length=" + partData.length);
                    }
                    // A null result leaves the part's original bytes in place; a non-null result
                    // replaces them in the PDU before it is persisted.
                    byte[] partDemData = CryptoUtil.decryptBytes(partData, phone);
                    if (partDemData != null) {
                        part.setData(partDemData);
                        if (part.getContentLocation() != null)
                            AppLog.logInfo(TAG, "mms decrypt ok,,cl=" + new String(part.getContentLocation()));
                        else
                            AppLog.logInfo(TAG, "mms decrypt ok,cl is null");


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else AppLog.logInfo(TAG, "group not support mms decrypt");

        AppLog.logMessage(TAG, "retrieve conf=" + java.util.Arrays.toString(addresses));

        int threadId = 0;
        // The privacy store is used only for exactly one recipient and a first sender that
        // PrivacyUtil recognises as a privacy number.
        if (recipients != null && recipients.size() == 1 && addresses != null && addresses.length > 0 &&
                PrivacyUtil.isPrivacyNumber(context, addresses[0])) {

            int contentPos = -1;
            MmsUriManager priUriManager = MmsUriManager.getInstance(context);
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                // With slot switching, the raw subscription id is passed as the position;
                // otherwise -1.
                contentPos = transactionSubId;
            }
            Uri itemUri = priUriManager.persist(pdu, PrivacyMmsProvider.INBOX_URI, contentPos);
            setContentLocation(context, itemUri, mContentLocate);
            NotificationHelper.showNotificationForUri(context, true, itemUri);
            // The notification row is deleted once the privacy copy and its notification exist.
            QueryHelper.delete(context, context.getContentResolver(), mUri, null, null);
            // The last path segment of the new privacy row is parsed as an int; a non-numeric
            // segment throws NumberFormatException to the caller.
            threadId = Integer.parseInt(itemUri.getLastPathSegment());
            int threadID = PrivacyUtil.getPrivateMessageIdByMessageId(context, threadId);
            new ReceiveMmsListener(threadId, threadID).updateNotification();
            PrivacyUtil.clearSyncState(context);
        } else {
            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            // Cached addresses are added to the PDU under header 151 before persisting. recipients
            // is then recomputed so the group check below counts them.
            String[] arrays = AppPrefs.getCachedArray();

            if (arrays != null && arrays.length > 0) {

                AppLog.logEverywhere("", "ori=" + MessageSender.addressesToString(MessageSender.getAddresses(pdu, 151)));
                for (int i = 0; i < arrays.length; i++) {

                    MessageSender.addAddress(pdu, 151, new MmsAddress(arrays[i]));
                }
                AppLog.logMessage("", "after=" + MessageSender.addressesToString(MessageSender.getAddresses(pdu, 151)));
            }

            recipients = MessageSender.getRecipients(pdu, context);
            AppLog.logMessage("", "tr get 2=" + AppUtils.joinStrings(recipients));

            int slotID = -1;
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                // The subscription id is turned into a slot index only when slot switching is
                // supported; -1 is passed on otherwise.
                slotID = MultiSimProvider.getInstance(context).slotToIndex(transactionSubId);
            }


            Uri itemUri;
            String phoneNumber = addresses[0];
            // Group storage needs both the group MMS preference and more than one recipient.
            // Otherwise the single sender decides between interception and normal storage.
            if (AppPrefs.isGroupMms(context) && recipients.size() > 1) {
                itemUri = MessageSender.persistGroupMms(persister, pdu, Telephony.Mms.Inbox.CONTENT_URI, context, SubscriptionIdHelper.getSubscriptionId(slotID));
                AppLog.logMessage(TAG, "persist uri=" + itemUri + ",content uri=" + mContentLocate);
                AppLog.logEverywhere("", "download persist uri=" + itemUri + ",content uri=" + mContentLocate);
            } else {
                if (isBlockedSender(phoneNumber)) {

                    // The message is persisted first so interception can read it as a
                    // ConversationMessage.
                    itemUri = MessageSender.persistForIntercept(persister, pdu, Telephony.Mms.Inbox.CONTENT_URI);

                    BraintLog.infoLog(TAG, "will intercept mms uri=" + itemUri);

                    // A non-null result from interceptMessage deletes both the temporary copy and
                    // the notification row through the application context's resolver.
                    if (InterceptUtil.interceptMessage(new ConversationMessage(itemUri)) != null) {
                        AppUtils.getAppContext2().getContentResolver().delete(itemUri, null, null);//delete temp mms
                        BraintLog.infoLog(TAG, "delete this mms uri(" + itemUri + ") when intercept ok");

                        AppUtils.getAppContext2().getContentResolver().delete(mUri, null, null);//delete push
                        BraintLog.infoLog(TAG, "delete this push mms mUri(" + mUri + ") when intercept ok");
                    }

                } else {
                    itemUri = MessageSender.persist(persister, pdu, Telephony.Mms.Inbox.CONTENT_URI);
                }
                AppLog.logMessage(TAG, "persist uri11=" + itemUri + ",content uri=" + mContentLocate);
                AppLog.logEverywhere("", "download persist uri111=" + itemUri + ",content uri=" + mContentLocate);
            }
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                MultiSimProvider.getInstance(context).setSlot(itemUri, slotID);
            }
            // Sets "date" to the current time in seconds, then setContentLocation sets it again
            // together with ct_l.
            ContentValues values = new ContentValues(1);
            values.put("date", System.currentTimeMillis() / 1000L);
            QueryHelper.update(context, context.getContentResolver(), itemUri, values, null, null);
            setContentLocation(context, itemUri, mContentLocate);
            // The thread id is corrected using the first sender's number.
            threadId = MessageSender.fixThreadId(context, itemUri, phoneNumber);
            AppLog.logEverywhere("", "contenturi=" + mContentLocate + ",thread id fixed2=" + threadId + ",uri=" + itemUri.toString() + ",mmuri=" + mUri.toString());
            // When the notify-after-download preference is on, the new message id goes to SRS as a
            // WAP push action under "hc_download_mms".
            if (AppPrefs.isNotifyAfterDownloaded(context)) {
                Intent intentAction = new Intent(SRS.ACTION_WAP_PUSH);
                intentAction.setClass(context, SRS.class);
                intentAction.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, transactionSubId);
                intentAction.putExtra("hc_download_mms", MessageSender.getIdString(itemUri));
                SmsInterceptReceiver.dispatchIntent(context, intentAction);

            }

            AppLog.logMessage(TAG, "Delete at RetreievTransaction");


            AppLog.logMessage(TAG, "delete uri=" + mUri.toString());
            Uri fakUri = null;
            // When this app is not the default SMS app and the message is a group MMS, a fake
            // message is added to the notification row's thread before that row is deleted. It is
            // removed right after the deletion.
            if (!AppUtils.isDefaultSmsApp(context) && AppPrefs.isGroupMms(context) && recipients != null && recipients.size() > 1) {
                long tid = MessageSender.getThreadId(context, mUri);
                MessageSender.ensureThread(tid, context);
                fakUri = MessageSender.createFakeMessage(tid, context);
            }

            // The notification row is marked with state 1 before it is deleted.
            AppPrefs.markMessageState(context, mUri, 1);

            QueryHelper.delete(context, context.getContentResolver(), mUri, null, null);


            if (!AppUtils.isDefaultSmsApp(context) && AppPrefs.isGroupMms(context) && recipients != null && recipients.size() > 1
                    && fakUri != null) {
                AppLog.logEverywhere("", "after fake uri=" + fakUri + ",mUri=" + mUri);
                QueryHelper.delete(context, context.getContentResolver(), fakUri, null, null);
            }

            // The intent carries both the stored message URI and the deleted notification URI. It
            // is broadcast only when AppUtils.isHcLoggedIn is true, but always passed to
            // SmsIntentHelper.dispatchIntent.
            Intent intentAction = SmsIntentHelper.createIntent(1, itemUri.toString(),
                    SmsIntentHelper.TYPE_RESEND, 0, null);
            intentAction.putExtra(SmsIntentHelper.EXTRA_MESSAGE_URI, mUri.toString());
            if (AppUtils.isHcLoggedIn()) {
                AppUtils.setVelrodexPackage(intentAction);
                context.sendBroadcast(intentAction);
            }
            SmsIntentHelper.dispatchIntent(intentAction);

            // Auto-delete rules are given the stored message and the first sender.
            AutoDeleteSettings.getInstance().onMessageReceived(context, itemUri, phoneNumber);
            // The notify-after-download preference only controls the notification refresh;
            // delivery failures are checked whenever notifications are enabled.
            if (AppPrefs.isNotificationEnabled(context, null)) {
                if (AppPrefs.isNotifyAfterDownloaded(context)) {
                    NotificationHelper.updateNotifications(context, true);
                }
                NotificationHelper.checkMmsDeliveryFailures(context);
            }

        }

        try {
            // The acknowledgement goes out for both the privacy and the system store branch; any
            // failure is discarded.
            broadcastPushIntent(pdu, mContentLocate, transactionSubId, context);
        } catch (Exception e) {
        }


    }


    /**
     * Encodes an acknowledgement for the PDU's transaction id and sends it through the inherited
     * sendPdu. Any exception is logged under MmsSender.logTag and swallowed, so the declared
     * exceptions never reach callers. Nothing is sent without a transaction id.
     */
    private void sendAcknowledgement(RetrieveConf pdu) throws InvalidHeaderException, IOException {
        try {
            byte[] transactionId = pdu.getTransactionId();

            if (transactionId != null) {
                AcknowledgeInd acknowledgeInd =
                        new AcknowledgeInd(18, transactionId);

                sendPdu(MessageSender.encodePdu(context, acknowledgeInd));
            }
        } catch (Exception e) {
            AppLog.logMessage(MmsSender.logTag, "send ack =" + AppUtils.getStackTrace(e));
        }
    }

    @Override
    public int getTransactionType() {
        return 1;
    }

    @Override
    public void execute() {
        // Each call starts a new thread running run, so calling execute twice downloads and stores
        // twice.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        AppLog.logMessage(TAG, "run retrive trans2");
        try {
            // The retrieval status for the notification row is set to 129 before the network
            // request.
            MmsRetrievalManager.getInstance().setStatus(contentUri, 129);
            // Fetches the response bytes from the location read in the constructor.
            byte[] mResponse = getPdu(contentLocation);
            RetrieveConf notification ;
            try{
                // Same two-step parse as storeRetrievedMms. An exception from the second parse is
                // handled by the outer catch blocks, which leave the state to the finally block.
                notification = (RetrieveConf) AppUtils.parsePdu(mResponse).parse();
            }catch (Exception  e){
                PduParser parser = new PduParser(mResponse);
                notification = (RetrieveConf) parser.parse();
            }
            String errRespose = MessageUtils.getResponseText(notification);
            String err = hcautz.getInstance().a1("C615EA1007902758910E56CCB64815B4") + errRespose;
            AppLog.logMessage(TAG, err);
            if (notification == null) {
                throw new MmsException("Invalid M-Retrieve.conf PDU.");
            }

            String[] addresses = MessageSender.getSenders(notification);
            int slotID = -1;

            // Unlike storeRetrievedMms, this branch needs no single-recipient check; a
            // privacy-number first sender is enough.
            if (addresses != null && addresses.length > 0 &&
                    PrivacyUtil.isPrivacyNumber(context, addresses[0])) {

                // A copy already in the privacy store is only acknowledged. State becomes 2 with
                // the notification URI, and the notification row is kept.
                if (existsInPduTable(context, notification)) {
                    transactionState.setState(2);
                    transactionState.setUri(contentUri);
                    sendAcknowledgement(notification);
                    return;
                }

                MmsUriManager priUriManager = MmsUriManager.getInstance(context);
                int contentPos = -1;
                if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                    contentPos = subId;
                }
                Uri itemUri = priUriManager.persist(notification, PrivacyMmsProvider.INBOX_URI, contentPos);
                // State 1 marks success; the finally block keeps it because it only overwrites
                // states other than 1.
                transactionState.setState(1);
                transactionState.setUri(itemUri);
                setContentLocation(context, itemUri, contentLocation);
                NotificationHelper.showNotificationForUri(context, true, itemUri);
                QueryHelper.delete(context, context.getContentResolver(), contentUri, null, null);
                int threadId = Integer.parseInt(itemUri.getLastPathSegment());
                int threadID = PrivacyUtil.getPrivateMessageIdByMessageId(context, threadId);
                new ReceiveMmsListener(threadId, threadID).updateNotification();
                PrivacyUtil.clearSyncState(context);
                sendAcknowledgement(notification);
                return;
            } else if (existsInMmsUri(context, notification)) {
                // The message has already been downloaded. Don't download it again.
                transactionState.setState(2);
                transactionState.setUri(contentUri);
                sendAcknowledgement(notification);
                return;
            }

            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                slotID = MultiSimProvider.getInstance(context).slotToIndex(subId);
            }
            // Recipients come straight from the PDU here; cached addresses, part decryption and
            // interception apply only in storeRetrievedMms.
            HashSet<String> recipients = MessageSender.getRecipients(notification, context);
            Uri itemUri;

            if (AppPrefs.isGroupMms(context) && recipients.size() > 1) {
                itemUri = MessageSender.persistGroupMms(persister, notification, Telephony.Mms.Inbox.CONTENT_URI, context, SubscriptionIdHelper.getSubscriptionId(slotID));
            } else {
                itemUri = MessageSender.persist(persister, notification, Telephony.Mms.Inbox.CONTENT_URI);
            }
            AppLog.logEverywhere(TAG, "download mms persist uri=" + itemUri + ",content location=" + contentLocation);
            String phoneNumber = addresses[0];
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                MultiSimProvider.getInstance(context).setSlot(itemUri, slotID);
            }
            ContentValues values = new ContentValues(1);
            values.put("date", System.currentTimeMillis() / 1000L);
            QueryHelper.update(context, context.getContentResolver(), itemUri, values, null, null);
            // Once state is 1, an exception in a later step is only logged and the transaction
            // still counts as successful.
            transactionState.setState(1);
            transactionState.setUri(itemUri);
            setContentLocation(context, itemUri, contentLocation);
            int threadId = MessageSender.fixThreadId(context, itemUri, phoneNumber);
            AppLog.logEverywhere("", "thread id fixed=" + threadId + "," + itemUri.toString() + ",mUri=" + contentUri.toString());

            if (AppPrefs.isNotifyAfterDownloaded(context)) {
                Intent intentAction = new Intent(SRS.ACTION_WAP_PUSH);
                intentAction.setClass(context, SRS.class);
                intentAction.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, subId);
                intentAction.putExtra("hc_download_mms", MessageSender.getIdString(itemUri));
                SmsInterceptReceiver.dispatchIntent(context, intentAction);
            }
            AppLog.logMessage(TAG, "Delete at RetreievTransaction");
            Uri fakUri = null;
            // The thread id is read from the notification row before that row is deleted below,
            // even when no fake message is needed.
            long tid = MessageSender.getThreadId(context, contentUri);

            if (!AppUtils.isDefaultSmsApp(context) && AppPrefs.isGroupMms(context) && recipients != null && recipients.size() > 1) {
                MessageSender.ensureThread(tid, context);
                fakUri = MessageSender.createFakeMessage(tid, context);
            }
            AppLog.logEverywhere(TAG, "after fake uri=" + fakUri);
            String tmpId = MessageSender.getIdString(contentUri);

            // As in storeRetrievedMms, the notification row is marked with state 1 first, then
            // deleted; any fake message is removed afterwards.
            AppPrefs.markMessageState(context, contentUri, 1);


            QueryHelper.delete(context, context.getContentResolver(), contentUri, null, null);
            if (!AppUtils.isDefaultSmsApp(context) && AppPrefs.isGroupMms(context) && recipients != null && recipients.size() > 1 && fakUri != null) {
                QueryHelper.delete(context, context.getContentResolver(), fakUri, null, null);
            }
            Intent intentAction = SmsIntentHelper.createIntent(1, itemUri.toString(),
                    SmsIntentHelper.TYPE_RESEND, 0, null);
            intentAction.putExtra(SmsIntentHelper.EXTRA_MESSAGE_URI, contentUri.toString());
            if (AppUtils.isHcLoggedIn()) {
                AppUtils.setVelrodexPackage(intentAction);
                context.sendBroadcast(intentAction);
            }
            SmsIntentHelper.dispatchIntent(intentAction);

            // On this path the acknowledgement is sent only after every storing step has
            // completed.
            sendAcknowledgement(notification);

        } catch (MmsException e) {
            AppLog.logEverywhere(TAG, "exxp mms exp" + AppUtils.getStackTrace(e));
        } catch (ClassCastException e) {
            AppLog.logEverywhere(TAG, "exxp classcast" + AppUtils.getStackTrace(e));
        } catch (IOException e) {
            AppLog.logEverywhere(TAG, "exxp io" + AppUtils.getStackTrace(e));
        } catch (Exception e) {
            AppLog.logEverywhere(TAG, "exxp gen" + AppUtils.getStackTrace(e));
        } finally {
            // Any outcome other than state 1, including exceptions and a null parse, is recorded
            // as state 2 with the notification URI.
            if (transactionState.getState() != 1) {
                transactionState.setState(2);
                transactionState.setUri(contentUri);
                AppLog.logEverywhere(TAG, "Retrieval failed.");
            }
            // Observers are notified on every exit, including the early returns for duplicates and
            // privacy messages.
            notifyObservers();
        }
    }

}
