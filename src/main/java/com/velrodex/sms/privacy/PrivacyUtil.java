package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.RetrieveConf;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.cloud.KeyValueParam;
import com.velrodex.sms.cloud.MessageAddress;
import com.velrodex.sms.cloud.MessageInfo;
import com.velrodex.sms.cloud.MessagePart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMessageCompat;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.conversation.SmsDraft;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ContactColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ConversationColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.Messages;
import com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.listener.DeleteConverListener;
import com.velrodex.sms.listener2.DeleteMessageListener;
import com.velrodex.sms.listener2.DeleteMessagesListener;
import com.velrodex.sms.listener2.ReadConversationListener;
import com.velrodex.sms.listener2.ReadMessageListener;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.SmsSender;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.restore.RecipientRecord;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and static state; the inner PartRecord class is non-static, so
 * building one needs an enclosing PrivacyUtil instance.
 */
public class PrivacyUtil {
    private static String TAG = "PrivacyUtil";
    /**
     * Names of the privacy database tables. The bulk copy and restore code also writes
     * "pmessages", "part" and "addr" as literals, so a table rename must be made in both places.
     */
    static final String MESSAGES_TABLE = "pmessages";
    static final String CONVERSATIONS_TABLE = "pconversations";
    static final String CONTACTS_TABLE = "pcontacts";
    static final String PARTS_TABLE = "parts";
    /**
     * CODE_0 is both the success value of moveConversation's result and the source log type passed
     * to SendLogDb.copyLogsToType.
     */
    static final int CODE_0 = 0;
    private static final int CODE_1 = 1;
    private static final int CODE_2 = 2;
    private static final int CODE_3 = 3;
    private static final int CODE_4 = 4;
    static final int CODE_5 = 5;
    static final int CODE_6 = 6;
    static final int CODE_7 = 7;
    static final int BATCH_SIZE = 8;
    static final int CODE_9 = 9;
    static final int CODE_10 = 10;
    static final int CODE_11 = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_16 = 16;
    /**
     * Columns of the privacy part table, used with the PrivacyMmsProvider part URI by
     * hashMessageFromCursor and getPartsByMid. getPartsByMid reads columns by name, so only code
     * that reads by position depends on this order.
     */
    public static final String[] PART_PROJECTION = {
            "_id",
            "mid",
            "seq",
            "ct",
            "chset",
            "cid",
            "cl",
            "_data",
            "text"
    };

    static final String MESSAGES_TABLE_NAME = "pmessages";
    /**
     * Used as the table name by queryAddresses; the MMS copy paths insert into the same table
     * through the literal "addr".
     */
    static final String ADDR_TABLE = "addr";
    static final String PART_TABLE = "part";

    public static final String PBOX_NAME = "pbox";

    static final String DATABASE_FILE_NAME = "privacy.db";

    /**
     * Both strings are computed once, when the class is loaded, so the first use of any
     * PrivacyUtil member also initialises the hcautz singleton.
     */
    public static String DECODED_PRIMARY = hcautz.getInstance()
            .convertString("6D45203E843DF192");
    public static String DECODED_SECONDARY = hcautz.getInstance()
            .convertString("FFC6E3E5E8771B96");

    /**
     * Hex form of the SHA-1 of text: 40 upper-case hex digits, or 59 characters when insertSpace
     * puts one space between each of the 20 byte pairs. The message hashes used for deduplication
     * are all built with insertSpace false.
     */
    public static String sha1Hex(String text, boolean insertSpace)
            throws Exception {
        String nstr = "";
        // "SHA" is the standard Java algorithm name for SHA-1.
        MessageDigest digest = MessageDigest.getInstance("SHA");
        // getBytes uses the platform default charset, UTF-8 on Android, so the same text hashed on
        // a platform with another default can give a different result.
        digest.update(text.getBytes());
        byte[] hash = digest.digest();
        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString sign-extends negative bytes, e.g. (byte)0xA3 gives "ffffffa3"
            // and the last two characters give "A3"; a small value such as 0x0A gives "a", which
            // is padded to "0A".
            String item = Integer.toHexString(hash[i]).toUpperCase();
            if (item.length() == 1)
                item = "0" + item;
            nstr += item.substring(item.length() - 2);
            if (insertSpace)
                nstr += " ";
        }
        // Removes the space left after the last byte when insertSpace is set.
        nstr = nstr.trim();
        return nstr;
    }

    /**
     * Positions in this array are read by index throughout the class: 0 message type (0 SMS, 1
     * MMS), 1 id, 2 conversation id, 3 phone number, 4 data, 5 timestamp, 6 read, 7 type, 8
     * status, 9 subject, 11 network type, 12 sub_cs, 13 m_type, 16 hash and 17 protocol. Inserting
     * or reordering a column shifts every one of those reads.
     */
    public static final String[] MMS_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE,
            PrivacyDatabaseHelper.MessageColumns.ID,
            PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID,
            PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER,
            PrivacyDatabaseHelper.MessageColumns.DATA,
            PrivacyDatabaseHelper.MessageColumns.TIMESTAMP,
            PrivacyDatabaseHelper.MessageColumns.READ,
            PrivacyDatabaseHelper.MessageColumns.TYPE,
            PrivacyDatabaseHelper.MessageColumns.STATUS,
            PrivacyDatabaseHelper.MessageColumns.SUBJECT,
            PrivacyDatabaseHelper.MessageColumns.SYNC,
            PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE,
            "sub_cs",
            "m_type",
            "d_rpt",
            "rr",
            PrivacyDatabaseHelper.MessageColumns.HASH,
            PrivacyDatabaseHelper.MessageColumns.PROTOCOL
    };

    /**
     * Plain holder with three public string fields and no behaviour.
     */
    class PartRecord {
        public String name;
        public String phoneNumber;
        public String third;

    }

    private static final String[] ID_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns.ID
    };

    /**
     * deleteMessage reads rows of this projection by position: 0 id, 1 type (box), 2 read, 3 phone
     * number, 4 data, 6 timestamp, 8 locked, 9 subject, 10 network type, 11 message type (0 SMS, 1
     * MMS), 15 m_id and 16 d_type. The order is therefore part of that method's contract.
     */
    public static final String[] MESSAGE_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns.ID,
            PrivacyDatabaseHelper.MessageColumns.TYPE,
            PrivacyDatabaseHelper.MessageColumns.READ,
            PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER,
            PrivacyDatabaseHelper.MessageColumns.DATA,
            PrivacyDatabaseHelper.MessageColumns.STATUS,
            PrivacyDatabaseHelper.MessageColumns.TIMESTAMP,
            PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID,
            PrivacyDatabaseHelper.MessageColumns.LOCKED,
            PrivacyDatabaseHelper.MessageColumns.SUBJECT,
            PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE,
            PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE,
            "sub_cs",
            "m_type",
            PrivacyDatabaseHelper.MessageColumns.HASH,
            PrivacyDatabaseHelper.MessageColumns.M_ID,
            PrivacyDatabaseHelper.MessageColumns.D_TYPE
    };

    /**
     * Parsed once at class load from a string returned by hcautz.
     */
    public static final Uri DECODED_URI = Uri.parse(hcautz.getInstance()
            .convertString("BCD3034F2E015E1CF586EA6B77B3D9F8"));

    /**
     * Shared cache from contact-id text to phone numbers: getCachedText stores whole
     * space-separated id lists and getContactNames stores single ids. As a ConcurrentHashMap it
     * accepts no null keys or values. clearCache empties it before the database file is swapped.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>(
            20);


    private static ArrayList<PartRecord> CACHED_ENTRIES = new ArrayList<PartRecord>();

    /**
     * Copies into the privacy box, at PrivacyProvider.MESSAGE_REPORT_URI, the system MMS rows of
     * oldthreadid whose m_id equals mid and whose m_type is 134 or 136 (the MMS delivery-report
     * and read-report PDU types), and points the copies at newThreadId. moveConversation calls it
     * after copying a sent MMS, so the reports follow the message. With move set, each original is
     * deleted after its copy is written.
     */
    public static void updateMmsConversation(Context context, String mid,
                                             long oldthreadid, long newThreadId, boolean move) {
        StringUtils.isNullOrEmpty(mid);
        try {
            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            PduPersister mum = PduPersister.getPduPersister(context.getApplicationContext());
            // Selection arguments are bound, so mid goes through as text; the type filter keeps
            // the sent message itself out of this copy.
            final Cursor cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    new String[]{"_id"}, "thread_id=? and m_id=? and (m_type=134 or m_type=136)",
                    new String[]{String.valueOf(oldthreadid), String.valueOf(mid)}, null);

            // moveToNext on a fresh cursor lands on the first row, so the do-while processes every
            // row, including the first.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    // Each row has its own try, so one PDU that fails to load or persist does not
                    // stop the rest.
                    try {
                        Uri old = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, cursor.getInt(0));
                        // persist writes a new privacy MMS row and returns its URI, which the next
                        // update uses to set the conversation.
                        Uri newBoxUri = mum.persist(persister.load(old), PrivacyProvider.MESSAGE_REPORT_URI);
                        ContentValues values = new ContentValues();
                        values.put("conversationid", newThreadId);
                        context.getContentResolver().update(newBoxUri, values, null, null);
                        // The original is removed only after its copy has been written and
                        // updated; an exception above skips the delete.
                        if (move) {
                            context.getContentResolver().delete(old, null, null);
                        }
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the addr rows stored for one privacy MMS into SmsDraft objects. Returns null, not an
     * empty list, when there are no rows or the query fails.
     */
    public static List<SmsDraft> queryAddresses(int msgId) {
        final SQLiteDatabase db = PrivacyDatabaseHelper.getInstance()
                .getReadableDatabase();
        List<SmsDraft> results = null;
        Cursor cursor = null;
        try {
            // msgId is an int, so the concatenated selection holds only digits.
            cursor = db.query(ADDR_TABLE, null, "msg_id=" + msgId, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                results = new ArrayList<SmsDraft>();
                do {
                    SmsDraft data = new SmsDraft();
                    data.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
                    data.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                    data.setType(cursor.getInt(cursor
                            .getColumnIndexOrThrow("type")));
                    data.setCharset(cursor.getInt(cursor.getColumnIndexOrThrow("charset")));
                    results.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }


    /**
     * CODE_1_ALT marks a failed thread in moveConversation and is the destination log type passed
     * to SendLogDb.copyLogsToType.
     */
    static final int CODE_1_ALT = 1;
    public static final int CODE_2_ALT = 2;
    static final int CODE_3_ALT = 3;
    static final int CODE_4_ALT = 4;

    /**
     * Copies and/or moves the system conversation of number, together with the group threads
     * ContentTypes links to it, into the privacy box. SMS rows are inserted through
     * PrivacyProvider.MESSAGE_URI. MMS rows are re-persisted as PDUs and then given their
     * metadata. Afterwards, MMS rows without a hash are deduplicated, and with move set the system
     * thread is deleted. The first exception stops the remaining threads and cancels the final
     * flag and hide step.
     */
    public static void moveConversation(Context context, String number,
                                        boolean copy, boolean move) {
        int result = CODE_0;
        // With neither flag set there is nothing to do, so nothing is logged either.
        if (!copy && !move) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // A number with no system thread leaves both boxes untouched.
        long threadId = ContentTypes.getThreadId(number);
        if (threadId <= 0) {
            AppLog.v("", "no found threadid with address:" + number);
            return;
        }
        // Related group threads are processed first and the main thread last, because it is
        // appended after them.
        List<Long> threadids = ContentTypes.getThreadGroupIds(threadId);
        if (threadids == null) {
            threadids = new ArrayList<Long>();
        }
        threadids.add(threadId);
        for (long threadid : threadids) {
            AppLog.v("", "move threadid:" + threadid);
            if (copy || move) {
                Cursor c = null;
                try {
                    // Messages are loaded only when copy is set. With move alone the list stays
                    // null, and the loop goes straight to deduplication and deletion.
                    List<Message2> messages = copy ? loadMessagesForThread(context,
                            threadid) : null;
                    if (messages != null && messages.size() > 0) {
                        AppLog.v("", "count=" + messages.size());
                        PduPersister persister = PduPersister
                                .getPduPersister(context.getApplicationContext());
                        PduPersister mum = PduPersister
                                .getPduPersister(context.getApplicationContext());
                        for (Message2 msg : messages) {
                            String address = msg.getAddress();
                            long timestamp = msg.getDate();
                            int isRead = msg.getRead();
                            int messageType = msg.getType();
                            int isLock = msg.getLock();
                            String body = msg.getData();
                            int networkType = msg.getNetwork_type();
                            long nTimestamp = msg.getNetwork_timestamp();
                            // A draft may have no address of its own; its recipient list from
                            // getPhones is used instead, so the copy keeps a number.
                            if (messageType == Telephony.Sms.MESSAGE_TYPE_DRAFT
                                    && StringUtils.isNullOrEmpty(address)) {
                                address = msg.getPhones();
                            }
                            // msg_type 1 is an MMS, handled by copying the PDU; everything else
                            // falls through to the SMS insert below.
                            if (msg.getMsg_type() == 1) {
                                long lmid = msg.getLmid();
                                Uri uri = ContentUris.withAppendedId(
                                        Telephony.Mms.CONTENT_URI,
                                        lmid);
                                // The PDU is loaded from the system MMS store by its local row id,
                                // not by its m_id.
                                GenericPdu pdu = persister.load(uri);
                                AppLog.v("", "pdu message type:"
                                        + pdu.getMessageType());
                                Uri newBoxUri = null;
                                int mMessageType = msg.getM_type();
                                // 132 (retrieve-conf) and 130 (notification-ind) are received MMS
                                // and go to the privacy inbox.
                                if (mMessageType == 132
                                        || mMessageType == 130) {
                                    newBoxUri = mum.persist(pdu,
                                            PrivacyMmsProvider.INBOX_URI);
                                } else if (mMessageType == 129
                                        || mMessageType == 128) {
                                    // 128 (send-req) and 129 (send-conf) are outgoing: drafts stay
                                    // drafts, everything else lands in sent.
                                    newBoxUri = messageType == Telephony.Sms.MESSAGE_TYPE_DRAFT ? mum
                                            .persist(pdu,
                                                    PrivacyMmsProvider.DRAFTS_URI)
                                            : mum.persist(pdu,
                                            PrivacyMmsProvider.SENT_URI);
                                    String mmid = msg.getM_id();
                                    // The privacy thread for number is looked up or created, so
                                    // that the report PDUs of this message can be re-pointed to
                                    // it. If no thread can be had, getOrCreateThreadId throws and
                                    // the whole move ends as failed.
                                    long newThreadId = getOrCreateThreadId(context,
                                            number);
                                    long oldthreadId = msg.getThread_id();
                                    updateMmsConversation(context, mmid, oldthreadId, newThreadId, move);
                                }
                                // Other MMS types are not copied, so there is no row to update.
                                if (newBoxUri != null) {
                                    // persist stores only what the PDU carries; lock, read, error,
                                    // emoji, source, type and SIM data come from the system row
                                    // and are written here.
                                    ContentValues values = new ContentValues();
                                    values.put(PrivacyDatabaseHelper.MessageColumns.LOCKED, isLock);
                                    values.put(PrivacyDatabaseHelper.MessageColumns.READ, isRead);
                                    values.put(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE, msg.getErr_type());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.EMOJI, msg.getEmoji());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.SOURCE, msg.getSource());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.D_TYPE, msg.getD_type());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, msg.getMms_type());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.SLIDE_COUNT, msg.getSlide_count());
                                    values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, networkType);
                                    values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP, nTimestamp);
                                    context.getContentResolver().update(newBoxUri, values, null, null);
                                    AppLog.v("", "recv uri:" + newBoxUri);

                                }
                                // Skips the SMS insert for MMS rows.
                                continue;
                            }
                            ContentValues values = new ContentValues();
                            values.put(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, address);
                            values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, timestamp);
                            // Protocol is always stored as 0 for copied SMS.
                            values.put(PrivacyDatabaseHelper.MessageColumns.PROTOCOL, 0);
                            values.put(PrivacyDatabaseHelper.MessageColumns.READ, isRead);
                            values.put(PrivacyDatabaseHelper.MessageColumns.DATA, body);
                            values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, messageType);
                            values.put(PrivacyDatabaseHelper.MessageColumns.LOCKED, isLock);
                            values.put(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE, msg.getErr_type());
                            values.put(PrivacyDatabaseHelper.MessageColumns.EMOJI, msg.getEmoji());
                            values.put(PrivacyDatabaseHelper.MessageColumns.SOURCE, msg.getSource());
                            // The d_rr value of the system row is stored in the D_TM column.
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_TM, msg.getD_rr());
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_RPT, msg.getD_rpt());
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_TYPE, msg.getD_type());
                            values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, networkType);
                            values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP, nTimestamp);
                            // Goes through the provider so a new SMS row gets its conversation
                            // from the provider side, not from this code.
                            Uri insertUri = QueryHelper.insert(context, resolver, PrivacyProvider.MESSAGE_URI, values);
                            AppLog.v("", "insert sms ok,uri:" + insertUri);
                        }
                    } else if (copy) {
                        // copy was requested but the thread has no messages, so this thread is
                        // neither deduplicated nor deleted.
                        continue;
                    }
                    // check duplicate mms hash and delete the duplicate
                    c = resolver.query(
                            PrivacyProvider.MESSAGE_URI,
                            MMS_PROJECTION,
                            PrivacyDatabaseHelper.MessageColumns.HASH
                                    + " isnull and m_type in (128,132)", null, null);
                    // The query covers every MMS row in the privacy box with no hash and m_type
                    // 128 or 132, not just this thread, so rows left unhashed by earlier runs are
                    // checked too.
                    if (c != null) {
                        if (c.getCount() > 0 && c.moveToFirst()) {
                            do {
                                String mid = c.getString(1);
                                // The hash is computed from the cursor's current row, whose
                                // positions follow MMS_PROJECTION.
                                String hash = hashMessageFromCursor(context, c);
                                if (!TextUtils.isEmpty(hash)) {
                                    // New copies have no hash yet, so a match means another row
                                    // already holds the same message, and the new copy is deleted.
                                    // Otherwise the hash is stored, so later checks see it.
                                    boolean isHashExist = messageExists(context, hash);
                                    if (isHashExist) {
                                        AppLog.logDefault("move stock to pbox", "mms hash exist,delete the new insert msg,id=" + mid + ",hash=" + hash);
                                        // Deleted through the privacy MMS provider by its row id.
                                        Uri uri = ContentUris.withAppendedId(
                                                PrivacyMmsProvider.CONTENT_URI, Long.parseLong(mid));
                                        QueryHelper.delete(context, resolver, uri, null, null);
                                    } else {
                                        AppLog.logDefault("move stock to pbox", "mms hash not exist,need to insert,id=" + mid + ",hash=" + hash);

                                        //pmessages:update the hash from stock
                                        ContentValues values = new ContentValues();
                                        values.put("hash", hash);
                                        // Stores the hash on the row; the id comes from the
                                        // cursor, so parseLong only fails on a malformed id.
                                        QueryHelper.update(context, resolver, PrivacyProvider.MESSAGE_URI, values, "_id=" + Long.parseLong(mid), null);
                                        AppLog.v("", "update pmessages column name is hash,msgid=" + mid + ",hash=" + hash);

                                    }

                                }
                            } while (c.moveToNext());
                        }
                    }
                    // Deletion runs only after the copy of this thread has finished without an
                    // exception.
                    if (move) {
                        try {
                            int count = QueryHelper.delete(context, resolver,
                                    Telephony.Sms.CONTENT_URI, "thread_id="
                                            + threadid, null);
                            AppLog.v("", "deleted count = " + count);
                            int mms_count = QueryHelper.delete(context, resolver,
                                    Telephony.Mms.CONTENT_URI, "thread_id="
                                            + threadid, null);
                            AppLog.v("", "mms deleted count = " + mms_count);
                            // Asks the telephony provider to drop threads that no longer have
                            // messages.
                            AppUtils.getAppContext2().getContentResolver()
                                    .delete(Telephony.Threads.OBSOLETE_THREADS_URI,
                                            null, null);
                        } catch (Exception e) {
                            // If the bulk delete throws, the whole thread is deleted through its
                            // thread URI instead.
                            QueryHelper.delete(context, resolver,
                                    ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadid), null, null);
                        }
                        AppLog.v("", "remove telephony thread ok");
                    }
                } catch (Exception e) {
                    // Any failure marks the run as failed and stops at this thread; threads still
                    // in the list stay in the system store.
                    AppUtils.logException(e);
                    AppLog.v("", "occur exception,break");
                    result = CODE_1_ALT;
                    break;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
        // After a complete move, the conversation's addresses are flagged through
        // MessageActionHandler with a DeleteConverListener session, and the number's send logs are
        // hidden.
        if (move && result != CODE_1_ALT) {
            MarkActionSender sender = new MessageActionHandler();
            // Addresses are taken for the main thread only, not for its group threads.
            String addrs = ContentTypes.getAddressesForThread(threadId);
            sender.setSession(new DeleteConverListener(addrs));
            sender.sendTimedFlag(addrs, System.currentTimeMillis(), true);
            SendLogDb.hideForPerson(number);
            return;
        }
        // When the system messages were not moved, the number's send logs are copied from type
        // CODE_0 to CODE_1_ALT instead.
        if (!move) {
            SendLogDb.copyLogsToType(number, CODE_0, CODE_1_ALT);
        }
    }

    /**
     * Resolves a privacy conversation to the ';'-joined phone numbers of its contacts, through the
     * CONTACT_IDS column and getCachedText. It never returns an empty string: no row, a null
     * cursor or an empty result all end in IllegalArgumentException.
     */
    public static String getAddressByThreadId(Context context, long threadId) {
        Cursor c = null;
        String address = "";
        Uri uri = PrivacyProvider.CONVERSATION_URI;

        // Built only for the failure log.
        String uriString = uri.buildUpon().build().toString();
        c = QueryHelper.query(context, context.getContentResolver(), uri,
                new String[] { ConversationColumns.CONTACT_IDS },
                "_id=" + threadId, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // CONTACT_IDS holds space-separated contact ids, e.g. "3 8", which
                    // getCachedText turns into "5550100;5550199" and caches.
                    address = getCachedText(context, c.getString(0));
                    if (!TextUtils.isEmpty(address)) {
                        return address;
                    }
                } else {
                    AppLog.e("", "getAddressByThreadId returned no rows!");
                }
            } finally {
                c.close();
            }
        }

        AppLog.e("", "getAddressByThreadId failed with uri " + uriString);
        throw new IllegalArgumentException(
                "Unable to find or allocate a thread ID.");
    }

    /**
     * Copies the system thread of threadEmail, and its related threads, straight into the
     * pmessages, part and addr tables, skipping messages whose hash is already stored. With
     * deleteMessage set it also removes the system copies. All messages go into one privacy
     * conversation, created from the first message's address. Progress goes to downloadListener,
     * and the conversation summary is recomputed at the end.
     */
    public static void moveThreadToPrivateBox(Context ctx, String threadEmail,
            boolean moveMessages, boolean deleteMessage,
            DownloadListener downloadListener) {

        if (!moveMessages && !deleteMessage) {
            return;
        }
        final ContentResolver cr = ctx.getContentResolver();
        // With no system thread for the address, nothing is moved and the listener gets no
        // callback.
        long threadId = ContentTypes.getThreadId(threadEmail);
        if (threadId <= 0) {
            AppLog.debug("", "no found threadid with address:" + threadEmail);
            return;
        }
        List<Long> moveThreads = ContentTypes.getRelatedThreadIds(threadId);
        if (moveThreads == null) {
            moveThreads = new ArrayList<Long>();
        }
        // The main thread is appended after its related threads, so it is processed last.
        moveThreads.add(threadId);

        // Privacy conversation id shared by every copied message; 0 until the first message
        // creates it.
        int PBbox = 0;
        // Cleared by any exception, which turns the delete branch into an error callback.
        boolean completed = true;
        // addcount counts the rows inserted so far and feeds the progress callback; score counts
        // the rows in the open transaction.
        int addcount = 0;
        int needToInsert = 0;
        int score = 0;
        // Tracks the newest copied timestamp.
        long lastTime = 0;

        // The copy writes to this database directly instead of through PrivacyProvider.
        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
        // The total is computed only when someone listens, from ContentTypes counts per thread. It
        // is used only as the progress denominator; the loop never checks against it.
        if (downloadListener != null) {
            for (Long tId : moveThreads) {
                int smscount = ContentTypes.getMessageCount(tId);
                needToInsert += ContentTypes
                        .countPendingMessages(MessageDatabaseHelper2.getInstance(ctx)
                                .getReadableDb(), smscount);
            }
            // The first callback reports 0 of the total before any row is written.
            downloadListener.onProgress(addcount, needToInsert);
            AppLog.i("move stock to pbox", "need to move " + needToInsert
                    + " messages");
        }

        // the insert trigger is dropped while rows are copied and recreated afterwards
        PrivacyDatabaseHelper.dropThreadInsertTrigger(db);

        // The insert trigger was dropped just above and is recreated after the loop, including
        // after a failure caught below.
        AppLog.i("move stock to pbox", "delete insert trigger");
        try {
            for (Long threadId2 : moveThreads) {
                AppLog.debug("", "move threadid:" + threadId2);
                if (moveMessages) {
                    // Threads are read, and so deleted, only when moveMessages is set;
                    // deleteMessage alone changes nothing.
                    List<Message2> msgs = loadMessagesForThread(ctx, threadId2);
                    if (msgs != null && msgs.size() > 0) {
                        AppLog.debug("", "count=" + msgs.size());

                        Iterator<Message2> it = msgs.iterator();
                        while (it.hasNext()) {
                            Message2 msg = it.next();
                            MmsMessage mmsMessage = new MmsMessage(
                                    msg);
                            if (PBbox == 0) {
                                // The conversation is created for the first message read, even if
                                // that message is then skipped as a duplicate. getOrCreateThreadId
                                // throws when the provider returns no row, and the outer catch
                                // turns that into a failed run.
                                long newThreadId = getOrCreateThreadId(ctx,
                                        mmsMessage.getAddress());
                                if (newThreadId <= 0) {
                                    AppLog.i("move stock to pbox",
                                            "create conversation failed");
                                    // Commits whatever the current transaction holds before
                                    // leaving.
                                    if (db != null && db.inTransaction()) {
                                        db.setTransactionSuccessful();
                                        db.endTransaction();
                                    }
                                    return;
                                }
                                PBbox = (int) newThreadId;
                                AppLog.i("move stock to pbox",
                                        "create conversation id=" + newThreadId);
                            }

                            // Every copied row is re-pointed at the single privacy conversation.
                            mmsMessage.setMessageBox(PBbox);
                            String hash = mmsMessage.getHash();
                            // Rows without a hash cannot be deduplicated and are skipped rather
                            // than inserted.
                            if (TextUtils.isEmpty(hash)) {
                                AppLog.i("move stock to pbox", "mms hash is null");
                                continue;
                            }
                            // A message already stored with the same hash is skipped, so running
                            // the copy twice adds nothing the second time.
                            if (messageExists(ctx, hash)) {
                                AppLog.i("move stock to pbox",
                                        "mms hash exist,hash=" + hash);
                                continue;
                            }

                            // Transactions are opened on demand and closed every 100 inserts, so
                            // an interrupted run loses at most the open batch.
                            if (!db.inTransaction()) {
                                AppLog.i("move stock to pbox", "begin transaction");
                                db.beginTransaction();
                            }
                            addcount++;
                            score++;
                            // The returned row id becomes the mid of the parts and the msg_id of
                            // the addresses below; insert returns -1 on failure.
                            long newId = db.insert("pmessages",
                                    null, mmsMessage.getContentValues());
                            if (mmsMessage.getDate() > lastTime) {
                                lastTime = mmsMessage.getDate();
                            }

                            // Type 1 is MMS, which also owns part and addr rows.
                            if (mmsMessage.getMsgType2() == 1) {

                                List<MmsPart> parts = mmsMessage
                                        .getParts();

                                // a group message may have many parts, the
                                // newId of the MmsMessage is the mid of its parts
                                if (parts != null && parts.size() > 0) {
                                    for (MmsPart part : parts) {
                                        // Parts are re-keyed to the new pmessages id; their old
                                        // ids from the system store would point at nothing here.
                                        part.setMessageId((int) newId);
                                        db.insert("part",
                                                null,
                                                part.toContentValues());
                                    }

                                    AppLog.i("move stock to pbox",
                                            "insert parts end");
                                }

                                // Addresses are read for the source message msg.
                                List<SmsDraft> addrs = mmsMessage
                                        .loadAddresses(msg);

                                // insert all addrs
                                if (addrs != null && addrs.size() > 0) {
                                    for (SmsDraft addr : addrs) {
                                        addr.setMsgId((int) newId);
                                        db.insert("addr",
                                                null,
                                                addr.toContentValues());
                                    }
                                    AppLog.i("move stock to pbox",
                                            "insert addrs end");
                                }
                            }

                            // Progress is reported once per inserted message. Skipped duplicates
                            // do not advance it, so the count may end below needToInsert.
                            if (downloadListener != null) {
                                downloadListener.onProgress(addcount,
                                        needToInsert);
                            }
                            AppLog.i("move stock to pbox", "call back "
                                    + addcount + "/" + needToInsert);

                            // Commits every 100 inserts. For 250 new messages it commits after
                            // rows 100 and 200, and the leftover 50 go in the last commit below.
                            if (score == 100) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                AppLog.i("move stock to pbox", score + " commit");
                                score = 0;
                            }
                        }
                        // Closes this thread's partial batch before its system rows are deleted,
                        // so the copy is committed first.
                        if (db != null) {
                            if (db.inTransaction()) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                AppLog.i("move stock to pbox", "last commit");
                                score = 0;
                            }
                        }

                        // The system rows of this thread are deleted only after its copies have
                        // been committed.
                        if (deleteMessage) {
                            try {
                                AppLog.debug("", "deleted count = "
                                        + QueryHelper.delete(ctx,
                                                cr, Telephony.Sms.CONTENT_URI,
                                                "thread_id=" + threadId2, null));
                                AppLog.debug("",
                                        "mms deleted count = "
                                                + QueryHelper.delete(ctx,
                                                        cr,
                                                        Telephony.Mms.CONTENT_URI,
                                                        "thread_id=" + threadId2,
                                                        null));
                                // Same cleanup of emptied telephony threads as in
                                // moveConversation.
                                AppUtils.getContext()
                                        .getContentResolver()
                                        .delete(Telephony.Threads.OBSOLETE_THREADS_URI, null,
                                                null);
                            } catch (Exception ex) {
                                // Fallback: deletes the whole thread by its thread URI.
                                QueryHelper.delete(ctx,
                                        cr,
                                        ContentUris.withAppendedId(
                                                Telephony.Threads.CONTENT_URI,
                                                threadId2), null, null);
                            }
                            AppLog.debug("", "remove telephony thread ok");
                        }
                    }

                }

            }

        } catch (Exception e) {
            // Rows already inserted stay, because the finally block below commits the open
            // transaction even after an error.
            completed = false;
            AppUtils.logException(e);
            AppLog.debug("", "occur exception,break");
        } finally {

            // Commits, rather than rolls back, any transaction still open.
            if (db != null) {
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }

        // Recreated after the loop whether or not it failed, before refreshConversation reads the
        // table.
        PrivacyDatabaseHelper.createUpsertTrigger(db);
        AppLog.i("move stock to pbox", "recreate insert trigger");
        AppLog.i("move stock to pbox", "update the conversation id=" + PBbox);
        // Recomputes the date, counts and last message of the privacy conversation from the rows
        // just inserted; PBbox is still 0 if no message was read.
        refreshConversation(ctx, db, PBbox);

        // Only a complete run with deleteMessage signals completion, flags the conversation's
        // addresses and hides the send logs.
        if (deleteMessage && completed) {
            if (downloadListener != null) {
                downloadListener.onComplete(true, "complete");
            }
            MarkActionSender conversationSync = new MessageActionHandler();
            String threadAddress = ContentTypes.getAddressesForThread(threadId);
            conversationSync.setSession(new DeleteConverListener(threadAddress));
            conversationSync.sendTimedFlag(threadAddress, System.currentTimeMillis(), true);
            SendLogDb.hideForPerson(threadEmail);

        } else {
            // A failed delete run reports an error; a run without deleteMessage reports nothing to
            // the listener.
            if (deleteMessage) {
                if (!completed) {
                    if (downloadListener != null) {
                        downloadListener.onComplete(false, "error");
                    }
                }
            } else {
                // Without deletion, the send logs are copied from type 0 to type 1, whether or not
                // the copy completed.
                SendLogDb.copyLogsToType(threadEmail, 0, 1);
            }
        }

    }

    /**
     * Loads every private message with its parts from the v_messages_with_parts view and adds the
     * addr rows to MMS entries. Returns null when the box is empty or the query fails;
     * restoreMessages relies on that to choose between merging and overwriting.
     */
    public static List<MmsMessage> getAllPrivateMessages() {

        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        List<MmsMessage> list_mmsMessageItem = null;
        Cursor cursor_mmsMessageItem = null;

        try {
            cursor_mmsMessageItem = db.query(
                    "v_messages_with_parts", null, null,
                    null, null, null, null);
            if (cursor_mmsMessageItem != null
                    && cursor_mmsMessageItem.moveToFirst()) {
                list_mmsMessageItem = new ArrayList<MmsMessage>();
                do {
                    MmsMessage mmsMessageItem = new MmsMessage(
                            cursor_mmsMessageItem, true);
                    // Only MMS rows carry addr entries, looked up by the row's own id.
                    if (mmsMessageItem.getMsgType2() == 1) {
                        mmsMessageItem.setAddresses(PrivacyUtil
                                .queryAddresses(mmsMessageItem.get_id()));
                    }

                    list_mmsMessageItem.add(mmsMessageItem);
                } while (cursor_mmsMessageItem.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor_mmsMessageItem != null)
                cursor_mmsMessageItem.close();
        }
        return list_mmsMessageItem;

    }

    /**
     * Builds an SmsMmsMessage from the privacy row at msgUri. It then either starts the message's
     * popup activity or, when popups are off for the number, may wake the screen. A reminder is
     * scheduled in every case. Reading errors leave an empty number and body and a zero thread id
     * and timestamp instead of aborting.
     */
    public static void showPrivacyNotification(Context ctx, Uri msgUri) {

        AppLog.debug("", "msguri:" + msgUri.toString());

        String phoneNum = "";
        String body = "";
        long threadId = 0;
        long timestamp = 0;

        Cursor privacyQuery = null;
        try {
            // Positions follow MMS_PROJECTION: 2 is the conversation id, 4 the body and 5 the
            // timestamp.
            privacyQuery = ctx.getContentResolver().query(msgUri, MMS_PROJECTION,
                    null, null, null);
            if ((privacyQuery != null) && (privacyQuery.moveToFirst())) {
                // The sender comes from MessageTextResolver rather than from the phone number
                // column.
                phoneNum = MessageTextResolver.getFromAddress(ctx, msgUri);
                try {
                    threadId = privacyQuery.getLong(2);
                    body = privacyQuery.getString(4);
                } catch (Exception e) {
                    body = "";
                }
                if (body.length() >= 0) {
                    try {
                        timestamp = privacyQuery.getLong(5);
                    } catch (Exception e) {
                    }
                }

            }
        } catch (Exception ex) {
        } finally {
            if (privacyQuery != null) {
                privacyQuery.close();
            }
        }

        SmsMmsMessage privacyMsg = new SmsMmsMessage(ctx, phoneNum, body,
                timestamp, threadId, 0, 1);
        privacyMsg.setHcMessage(true);
        // The per-number popup setting decides between the popup branch and the screen-wake
        // branch.
        boolean showPrivacy = AppPrefs.isPrivacyPopupEnabled(ctx, phoneNum);
        if (showPrivacy) {
            boolean onkey = CommonUtils.getPreferences(ctx).getBoolean(
                    "showonkeyguard", AppPrefs.DEFAULT_SHOW_ON_KEYGUARD);
            // Refreshes the cached keyguard state before isLocked is read.
            KeyguardUtil.refresh(ctx);
            // The popup activity starts when the keyguard is locked, or when it is unlocked and
            // none of the four preferences asks for a popup. An unlocked screen with any of them
            // set only logs.
            if ((!KeyguardUtil.isLocked())
                    && ((onkey) || (MessageSender.isPopupRequired(ctx))
                            || (MessageSender.isPopupPreferred(ctx)) || (AppUtils
                                .shouldShowPopup(ctx)))) {
                AppLog.trace("", "^^^^^^Not in keyguard, only using notification");
            } else {
                AppLog.trace("", "^^^^^^In keyguard or pref set to always show - showing popup activity");
                Intent intent = privacyMsg.createPopupIntent();

                // The activity is started between BadgeHelper.acquire and release; a null intent
                // still pairs the two calls.
                BadgeHelper.acquire(ctx);
                if (intent != null) {
                    ctx.startActivity(intent);
                }
                BadgeHelper.release();
            }
        } else {
            // With popups off, the screen is woken only if the notification-screen-on preference
            // is set.
            if (AppPrefs.isNotificationScreenOn(ctx)) {
                AppLog.debug("",
                        "privacy popup is disabled,now notification screenon");
                BadgeHelper.wakeScreen(ctx);
            }

        }

        // Scheduled on both branches, including when the row could not be read.
        ReminderReceiver.scheduleReminder(ctx, privacyMsg);

    }

    /**
     * Returns the normalised addresses produced by a query whose text comes from hcautz, as a map
     * whose keys equal its values, so callers can use it as a set. Null when there are no rows or
     * the query fails.
     */
    public static Map<String, String> getPrivateAddressMap() {

        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        Map<String, String> adressMap = null;
        Cursor c = null;
        try {
            String sql = hcautz
                    .getInstance()
                    .a1(
                            "8F619B9F754EA950BAB630B182E3362D8AAAD9B34ECB2D7B94F9745581CF44368CB01FD8150024B7");
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                adressMap = new HashMap<String, String>();
                do {
                    String address = c.getString(0);
                    if (!TextUtils.isEmpty(address)) {
                        // Normalising before inserting makes differently formatted copies of one
                        // number collapse into a single entry.
                        address = PhoneNumberHelper.normalize(address);
                        adressMap.put(address, address);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            AppLog.e(TAG,
                    hcautz
                            .getInstance()
                            .a1(
                                    "737BDEBA3350AC1D6748DFFABE0E06594F4AAE67A2773897")
                            + AppUtils.getStackTrace(ex));
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return adressMap;
    }

    /**
     * Asks the server for the contact id of phoneNumber, using the stored account and token, and
     * returns the "cid" field of the reply. An empty reply and any failure both give 0, so 0
     * cannot be told apart from a real id of 0.
     */
    public static long queryContactId(Context ctx, String phoneNumber) {
        String serviceURL = RestClient.hostFour + "/mypcq";
        serviceURL += "?ppn=";

        // The number is appended to the query string as given.
        serviceURL += phoneNumber;
        AppLog.debug("", "query contact id url:" + serviceURL);

        try {
            String response = RestClient.getWithDefaultClient(serviceURL,
                    AppPrefs.getAccount(ctx), AppPrefs.getToken(ctx));
            AppLog.debug("", "return:" + response);
            if (TextUtils.isEmpty(response)) {
                return 0;
            }
            return RestClient.getJsonInt(response, "cid");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Despite the name, returns the conversation id column of privacy message msgId. Returns 0
     * when msgId is null or not positive, when the row is missing, or when the query fails.
     */
    public static int getPrivateMessageIdByMessageId(Context ctx, Integer msgId) {
        String selection = new String();
        if (msgId == null || msgId <= 0) {
            AppLog.e(TAG, "msgId is null or 0");
            return 0;
        }
        selection += " _id=" + msgId;
        Uri uri = PrivacyProvider.MESSAGE_URI;

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri,
                    new String[] { MessageColumns.CONVERSATION_ID }, selection,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(MessageColumns.CONVERSATION_ID));
            }
            AppLog.e(TAG, "not find private message by message id " + msgId);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Keeps only ASCII digits, e.g. "+1 (555) 010-2000" becomes "15550102000"; null and empty
     * input give "".
     */
    public static String stripNonDigits(String text) {
        if (text != null && text.length() != 0) {
            return text.replaceAll("[^0-9]+", "");
        }
        return "";
    }

    /**
     * Asks the server for the number of private contacts with c=1&s=0 and returns the "count"
     * field; 0 for an empty reply or a failure.
     */
    public static int getContactCount(Context ctx, int contacts) {

        String serviceURL = RestClient.hostFour + "/mypcq";
        serviceURL += "?c=1&s=0";
        AppLog.debug("", "query contact count url:" + serviceURL);

        try {
            String response = RestClient.getWithDefaultClient(serviceURL,
                    AppPrefs.getAccount(ctx), AppPrefs.getToken(ctx));
            AppLog.debug("", "return:" + response);
            if (TextUtils.isEmpty(response)) {
                return 0;
            }
            return RestClient.getJsonInt(response, "count");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Hands privacy message earlyid to an SmsSender for thread threadid through restoreMessage,
     * then deletes the privacy copy.
     */
    public static void hideMessages(long threadid, long earlyid, Context c) {

        restoreMessage(threadid, earlyid, c, true);

    }
    public static final Uri PRIVACY_CONTENT_URI = PrivacyProvider.MESSAGE_URI;

    /**
     * Looks up the privacy conversation whose contact number equals phoneNumber, normalised with
     * the country ISO from PhoneNumberHelper. Returns null when none matches or the query fails.
     */
    public static ContactRow findConversation(String phoneNumber) {
        SQLiteDatabase database = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        ContactRow conv = null;
        Cursor c = null;
        try {
            c = database.query("v_conversations", null, "unumber=?", new String[]{PhoneNumberHelper.normalizeNumber(phoneNumber, PhoneNumberHelper.getCountryIso())}, null, null, null);
            if (c != null && c.moveToFirst()) {
                conv = new ContactRow(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return conv;
    }

    /**
     * Hands the body and number of privacy message mid to an SmsSender bound to thread pid. The
     * second SIM is used when the stored network type equals AppPrefs.SECOND_SIM_NETWORK_TYPE.
     * With isDelete set, the privacy row is removed afterwards.
     */
    public static void restoreMessage(long pid, long mid, Context context, boolean isDelete) {
        Uri messageUri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, mid);
        Cursor c = QueryHelper.query(context, context.getContentResolver(), messageUri, new String[]{PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, PrivacyDatabaseHelper.MessageColumns.DATA, PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE}, null, null, null);
        if (c != null) {
            try {
                // Acts only when exactly one row matches.
                if (c.getCount() == 1 && c.moveToFirst()) {
                    SmsSender smsMsgSender = new SmsSender(context, new String[]{c.getString(0)}, c.getString(1), pid);
                    int networkType = c.getInt(2);
                    if (AppPrefs.SECOND_SIM_NETWORK_TYPE == networkType) {
                        smsMsgSender.useSecondSim = true;
                    }
                    // buildMessageUriById can throw MmsException; the delete below is then
                    // skipped, so the privacy copy survives a failed send setup.
                    smsMsgSender.buildMessageUriById(pid);
                    if (isDelete) {
                        QueryHelper.delete(context, context.getContentResolver(), messageUri, null, null);
                    }
                }
            } catch (MmsException e) {
                AppLog.e("", e.getMessage());
            } finally {
                c.close();
            }
        }
    }

    /**
     * Builds an SQL selection for the given ids. For example, [3, 7, 9] gives "_id in (3,7,9) and
     * <LOCKED column>=0", and the lock filter is left off when ignoreFilterProtected is set. A
     * null or empty list gives "1=1" plus the filter, which matches every unlocked row, so callers
     * must check the list first.
     */
    public static String buildIdWhereClause(List<Integer> ids, boolean ignoreFilterProtected) {
        String where;
        String sqlFilterProtected = "";
        if (!ignoreFilterProtected) {
            sqlFilterProtected = " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
        }
        String sql = "";
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                Integer id = ids.get(i);
                // Ids are Integers, so the joined text holds only digits, commas and minus signs.
                sql = sql + id.toString() + ",";
            }
            if (sql.length() > 0) {
                where = String.format("_id in (%s)", sql.substring(0, sql.length() - 1));
            } else {
                where = sql;
            }
            if (where.length() > 0) {
                return where + sqlFilterProtected;
            }
            return "1=1" + sqlFilterProtected;
        }
        return "1=1" + sqlFilterProtected;
    }

    /**
     * Restores the privacy database and its parts from files under baseFileNamePrefix, named after
     * the stored account and accountName. Returns 0 after the database was handed to hcautz for
     * decompression, 1 when no account is stored or the backup is absent, and 2 when the database
     * folder cannot be made.
     */
    public static int restoreFromBackup(Context context, String accountName, String baseFileNamePrefix) {
        // The contact cache and the open helper refer to the database about to be replaced, so
        // both are dropped first.
        clearCache();
        PrivacyDatabaseHelper d = PrivacyDatabaseHelper.getInstance();
        if (d != null) {
            d.close();
        }
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        // Backup name: the prefix, a string from hcautz, the stored account, "-", accountName and
        // ".z".
        String outfile1 = baseFileNamePrefix + hcautz.getInstance().convertString("4A7BD8FB8F226AEBECAA24DC359A1031") + accStored + "-" + accountName + ".z";
        // The live database file, which the decompression overwrites.
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        if (AppUtils.fileExists2(outfile1)) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                // The stored account name is the key. The result is only logged, so a failed
                // decompression still returns 0.
                AppLog.debug("", "decompressfile:" + hcautz.getInstance().deCompressFileByKey(AppPrefs.getAccountName(context), outfile1, outfile2));
                // 1.fle is never written; it only lets ensureParentDirectory2 create the app parts
                // folder.
                String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                String outfile6 = AppPaths.getDataDir(context) + "/";
                // Parts archive name, built the same way with another hcautz string and no ".z";
                // it is unzipped into the app data folder.
                outfile1 = baseFileNamePrefix + hcautz.getInstance().convertString("040CC9725E0D76CFFB9F4D93788E6B04") + accStored + "-" + accountName;
                try {
                    // A missing parts archive is not an error; only the database counts for the
                    // result.
                    if (AppUtils.fileExists2(outfile1) && AppUtils.ensureParentDirectory2(outfile5)) {
                        ZipUtil.unzip(outfile1, outfile6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the database step even if the parts archive failed.
                AppPrefs.setPrivacySyncInit(context, true);
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Computes the dedup hash of the cursor's current row, read at MMS_PROJECTION positions,
     * without moving the cursor. The hash is the SHA-1 of "type,text,timestamp", and for MMS of
     * m_type 128 or 132 the text is followed by ",<SHA-1>" of each part file. Returns null for an
     * empty cursor, for an MMS of any other m_type, and on any error, including a part file that
     * cannot be read.
     */
    public static String hashMessageFromCursor(Context context, Cursor cursor) {
        Cursor c = null;
        String hashValue;
        try {
            // getCount is checked but the position is not, so callers must have moved onto a row
            // first.
            if (cursor == null || cursor.getCount() <= 0) {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count is empty");
                return null;
            }
            AppLog.i("", "get privacy hash info from msg cursor,cursor count=" + cursor.getCount());
            StringBuffer stringBuffer = new StringBuffer();
            String msgId = cursor.getString(1);
            int msgType = cursor.getInt(0);
            String text = cursor.getString(4);
            // A null text hashes as empty, so an SMS with no body at time 1000 gives "0,,1000".
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            // For example, an SMS (type 0) with body "hi" at timestamp 1000 hashes the string
            // "0,hi,1000".
            stringBuffer.append(msgType + "," + text + "," + cursor.getLong(5));
            AppLog.debug("", "msg id=" + msgId + ",all=" + stringBuffer.toString());
            if (msgType == 1) {
                int mType = cursor.getInt(13);
                if (mType == 128 || mType == 132) {
                    // Part URI of this message on the privacy MMS provider, with the id
                    // substituted into the path.
                    Uri uri = Uri.parse("content://com.velrodex.app.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}", "" + msgId));
                    c = context.getContentResolver().query(uri, PART_PROJECTION, "mid=" + msgId, null, "_id");
                    AppLog.debug("", "partCursor:" + c);
                    // getPartsFromCursor starts before the first part, ordered by _id, so the file
                    // digests are appended in part order. With no part rows it throws, and the
                    // catch below turns that into null.
                    hashValue = sha1Hex(stringBuffer.append(getPartsFromCursor(context, c)).toString(), false);
                } else {
                    // Other MMS types, such as notifications, get no hash, and the method returns
                    // null.
                    hashValue = "";
                }
            } else {
                hashValue = sha1Hex(stringBuffer.toString(), false);
            }
            AppLog.debug("", "msg id=" + msgId + ",hash=" + hashValue);
            // An empty hash is reported as null, the same as a failure.
            if (!StringUtil.isEmpty(hashValue)) {
                return hashValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Despite the name, copies into the app: directory/privacy.db replaces
     * databases/hcprivacy-<account>, and every file in directory/parts/ is copied into the app
     * parts folder. Returns 0 on success, 1 when no account is stored or a copy throws.
     */
    @Deprecated
    public static int backupToDirectory(String directory, Context context) {
        clearCache();
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String outfile1 = directory + "/privacy.db";
        String infile = directory + "/parts/";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        String inpartsDirectory = AppPaths.getAppPartsDir(context);
        try {
            AppUtils.copyFile(outfile1, outfile2);
            // A missing parts folder is not an error.
            if (AppUtils.fileExists2(infile)) {
                File[] infiles = new File(infile).listFiles();
                if (infiles != null && infiles.length > 0) {
                    for (File file : infiles) {
                        String outFileFullFileNameArr = file.getName();
                        AppUtils.copyFile(file.getPath(), inpartsDirectory + "/" + outFileFullFileNameArr);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Same hash text as hashMessageFromCursor, but from an MmsMessage already in memory:
     * "type,data,date" and, for MMS of m_type 128 or 132, the part file digests from
     * buildPartsString. Unlike the cursor version, an MMS of any other m_type still gets a hash of
     * the base text. Returns null for a null message or on any error.
     */
    public static String hashPmessage(MmsMessage pmessage) {
        String hashValue = "";
        try {
            if (pmessage != null) {
                AppLog.i("", "get privacy hash info from Pmessage");
                StringBuffer stringBuffer = new StringBuffer();
                int msgType = pmessage.getMsgType2();
                String data = pmessage.getData();
                if (TextUtils.isEmpty(data)) {
                    // hashValue is still "" here, so missing data hashes as empty text.
                    data = hashValue;
                }
                stringBuffer.append(msgType + "," + data + "," + pmessage.getDate());
                if (msgType == 1) {
                    int mType = pmessage.getM_type();
                    if (mType == 128 || mType == 132) {
                        // buildPartsString takes each part's text field as the file path and
                        // throws on an empty part list, which ends in null here.
                        stringBuffer.append(buildPartsString(pmessage.getParts()));
                    }
                }
                hashValue = sha1Hex(stringBuffer.toString(), false);
                if (!StringUtil.isEmpty(hashValue)) {
                    return hashValue;
                }
            } else {
                AppLog.i("", "get privacy hash info from pmessage is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like restoreFromBackup, but the backup lives in a document tree at baseUri. Returns 0
     * once the restore was attempted, 1 when no account is stored or the file is absent, and 2
     * when the database folder cannot be made.
     */
    public static int restoreFromUri(Context context, String accountName, Uri baseUri) {
        clearCache();
        PrivacyDatabaseHelper d = PrivacyDatabaseHelper.getInstance();
        if (d != null) {
            d.close();
        }
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        // hcprivacy-<stored account>-<accountName>.z, searched under the tree's path.
        String outfile1 = "hcprivacy-" + accStored + "-" + accountName + ".z";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        DocumentFile2 baseFile = FileHelper.findDocumentFileByPath(context, baseUri, DocumentFile2.fromTreeUri(context, baseUri).getPath() + "/" + outfile1);
        if (baseFile.exists()) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                // The stored account name is the decompression key, as in backupData.
                String key = AppPrefs.getAccountName(context);
                try {
                    // The backup is copied to a local temp file before it is decompressed
                    String pboxtmpPath = StoragePaths.getExternalCacheDirPath() + "/pboxtmp.z";
                    // A stale temp file from an earlier run is removed so the copy starts fresh.
                    // decompressPrivacyFile uses the same temp path, so the two must not run at
                    // once.
                    if (AppUtils.fileExists2(pboxtmpPath)) {
                        new File(pboxtmpPath).delete();
                    }
                    AppUtils.copyUriToFile(baseFile.getUri().toString(), pboxtmpPath);
                    AppLog.debug("", "decompressfile:" + hcautz.getInstance().deCompressFileByKey(key, pboxtmpPath, outfile2));
                    // The temp copy is removed right after decompression.
                    if (AppUtils.fileExists2(pboxtmpPath)) {
                        new File(pboxtmpPath).delete();
                    }
                    String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                    String outfile6 = AppPaths.getDataDir(context) + "/";
                    // Parts archive hcprivparts-<stored account>-<accountName>, with no extension.
                    outfile1 = "hcprivparts-" + accStored + "-" + accountName;
                    baseFile = FileHelper.findDocumentFileByPath(context, baseUri, DocumentFile2.fromTreeUri(context, baseUri).getPath() + "/" + outfile1);
                    if (baseFile.exists() && AppUtils.ensureParentDirectory2(outfile5)) {
                        // Unzipped directly from the document URI string into the app data folder.
                        ZipUtil.unzip(baseFile.getUri().toString(), outfile6);
                    }
                } catch (Exception e) {
                    // Any failure after the existence check, including the copy, is only printed,
                    // and the method still returns 0.
                    e.printStackTrace();
                }
                AppPrefs.setPrivacySyncInit(context, true);
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Hashes every row of cursor with hashMessageFromCursor into a map from message id (position
     * 1) to hash, and always closes the cursor. Returns null for a null or empty cursor. Rows
     * whose hash fails are left out, so the map can be empty.
     */
    public static Map<String, String> hashMessagesFromCursor(Context context, Cursor cursor) {
        Map<String, String> hashValue = null;
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count is empty");
            } else {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count=" + cursor.getCount());
                hashValue = new HashMap<>();
                // The cursor is rewound first, since hashMessageFromCursor reads the current row
                // without moving it.
                if (cursor.moveToFirst()) {
                    do {
                        String msgId = cursor.getString(1);
                        String tempHash = hashMessageFromCursor(context, cursor);
                        if (!StringUtil.isEmpty(tempHash)) {
                            hashValue.put(msgId, tempHash);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashValue;
    }

    /**
     * Checks the local backups folder for the compressed database of the stored account and
     * accountName. When it is there, the matching parts archive is unzipped into the app data
     * folder; this method does not decompress the database itself. Returns 0, or 1 when there is
     * no account or no backup, or 2 when the folder cannot be made.
     */
    public static int restoreFromZip(Context context, String accountName) {
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String metadataDirName = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("22A77862898ABCDE1DE3FD9056B1BC66");
        String outfile1 = metadataDirName + accStored + "-" + accountName + ".z";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        if (AppUtils.fileExists2(outfile1)) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                String outfile6 = AppPaths.getDataDir(context) + "/";
                outfile1 = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("22A75062898ABCDEFF99D6A85DECBDAA607E28B31CB1C7B8") + accStored + "-" + accountName;
                try {
                    // Parts archive failures are logged and do not change the 0 result.
                    if (AppUtils.fileExists2(outfile1) && AppUtils.ensureParentDirectory2(outfile5)) {
                        ZipUtil.unzip(outfile1, outfile6);
                        AppLog.debug("", "unzip ok");
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    e.printStackTrace();
                }
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Number of the newest unread privacy message by timestamp, or null when all are read. The
     * query has no catch, so provider errors reach the caller.
     */
    public static String getLatestUnreadAddress(Context context) {
        String address = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI, new String[]{PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, PrivacyDatabaseHelper.MessageColumns.DATA}, "read=0", null, "timestamp desc");
            if (c != null && c.moveToFirst()) {
                address = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return address;
    }
    private static ArrayList<ContactInfoCache.CacheEntry> cacheList;

    /**
     * Restores the privacy box from the backup named by globalDate under path. When hasPrivate is
     * false and the box already holds messages, the backup is decompressed into a temporary
     * database, every local message missing from it by hash is merged in, and the result is copied
     * over the live database. Otherwise the backup simply overwrites the live file. Parts are
     * unzipped afterwards. Returns 0, or 1 when there is no account or no backup, or 2 on a folder
     * or processing error.
     */
    public static int restoreMessages(Context context, String globalDate, String path, boolean hasPrivate) {
        // Cached contact numbers belong to the database about to change.
        clearCache();
        int result = 0;
        String account = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(account)) {
            return 1;
        }
        String destDbName = AppPaths.getDatabasesDir(context) + "/hcprivacy-";
        String destFilePath = destDbName + account;
        String tempFilePath;
        // downloadBackup only checks that the backup exists; nothing is fetched here.
        if (downloadBackup(context, globalDate, path)) {
            if (!CommonUtils.ensureParentDirectory(destFilePath)) {
                AppLog.logEverywhere(TAG,
                        "restoreNew->" + "create restore dir error");
                return 2;
            }
            try {
                if (!hasPrivate) {
                    // Local messages are read before anything is overwritten, so the merge can
                    // carry them into the backup copy.
                    List<MmsMessage> tempList = getAllPrivateMessages();
                    int count = tempList != null ? tempList.size() : 0;
                    if (count > 0) {
                        Map<Integer, Integer> resultCids = new HashMap<Integer, Integer>();
                        // Per-date scratch path under the databases folder, deleted first so the
                        // decompression starts from nothing.
                        tempFilePath = AppPaths.getDatabasesDir(context) + "/"
                                + globalDate + "/hcprivacy-" + account;
                        AppUtils.deleteFile(tempFilePath);
                        CommonUtils.ensureParentDirectory(tempFilePath);
                        // Arguments are the backup name, the backup location and the output file;
                        // the result is only logged.
                        int decompressResult = decompressPrivacyFile(context, globalDate, path,
                                tempFilePath);
                        AppLog.logMessage(TAG, "restoreNew->decompressfile:" + decompressResult);
                        // The merge writes to this scratch database directly, not to the helper's
                        // open database.
                        SQLiteDatabase rewriteDb = SQLiteDatabase.openOrCreateDatabase(
                                tempFilePath, null);
                        AppLog.logMessage(TAG, "restoreNew->open temp db="
                                + tempFilePath);

                        if (count > 0) {
                            AppLog.logMessage(TAG, "restoreNew->count=" + count);
                            int bcount = 0;
                            // Each local message is checked against the backup by hash, so a
                            // message present in both is not duplicated.
                            for (MmsMessage part : tempList) {
                                String hash = part.getHash();
                                // Messages without a hash cannot be matched and are not carried
                                // into the merged database.
                                if (TextUtils.isEmpty(hash)) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->mms hash is null");
                                    continue;
                                }

                                if (messageExistsInDb(rewriteDb, hash)) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->mms hash exist,hash="
                                                    + hash);
                                    continue;
                                }

                                int cid;
                                // resultCids maps a local conversation id to the conversation it
                                // becomes in the backup. For example, once conversation 12 is
                                // found or created in the backup for the first message of local
                                // conversation 7, every later message of conversation 7 goes to 12
                                // as well.
                                if (resultCids.containsKey(part.getMessageBox())) {
                                    cid = resultCids.get(part.getMessageBox());
                                    AppLog.logDefault(TAG,
                                            "restoreNew->exist conversation cid="
                                                    + cid);
                                } else {
                                    // create is true, so an address unknown to the backup gets a
                                    // new contact and conversation there.
                                    cid = getOrCreateConversationId(rewriteDb,
                                            part.getAddress(), true);

                                    // A conversation that could not be made drops only this
                                    // message; the next message of the same local conversation
                                    // tries again.
                                    if (cid <= 0) {
                                        AppLog.logDefault(TAG,
                                                "restoreNew->create conversation failed");
                                        continue;
                                    }

                                    resultCids.put(part.getMessageBox(), cid);
                                    AppLog.logDefault(TAG,
                                            "restoreNew->create conversation id="
                                                    + cid);
                                }

                                // Re-points the message at the backup conversation before its
                                // values are written.
                                part.setMessageBox(cid);
                                if (!rewriteDb.inTransaction()) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->begin transaction");
                                    rewriteDb.beginTransaction();
                                }
                                bcount++;
                                // The new row id keys the parts and addresses below, as in
                                // moveThreadToPrivateBox.
                                long msgId = rewriteDb.insert(
                                        "pmessages", null,
                                        part.getContentValues());

                                if (part.getMsgType2() == 1) {
                                    List<MmsPart> parts = part.getParts();
                                    if (parts != null && parts.size() > 0) {
                                        for (MmsPart npart : parts) {
                                            npart.setMessageId((int) msgId);
                                            rewriteDb
                                                    .insert("part", null,
                                                            npart.toContentValues());
                                        }
                                        AppLog.logDefault(TAG,
                                                "restoreNew->insert parts end");
                                    }

                                    List<SmsDraft> addresses = part.getAddresses();
                                    if (addresses != null
                                            && addresses.size() > 0) {
                                        for (SmsDraft naddress : addresses) {
                                            naddress.setMsgId((int) msgId);
                                            rewriteDb
                                                    .insert("addr", null,
                                                            naddress.toContentValues());
                                        }
                                        AppLog.logDefault(TAG,
                                                "restoreNew->insert addrs end");
                                    }
                                }

                                // Same 100-row batching as the copy from the system store.
                                if (bcount == 100) {
                                    rewriteDb.setTransactionSuccessful();
                                    rewriteDb.endTransaction();
                                    bcount = 0;
                                    AppLog.logDefault(TAG, 100
                                            + " commit");
                                }
                            }

                            if (rewriteDb != null && rewriteDb.inTransaction()) {
                                rewriteDb.setTransactionSuccessful();
                                rewriteDb.endTransaction();
                                AppLog.logDefault(TAG, "last commit");
                            }
                        }

                        // Recomputes each conversation that received messages; conversations found
                        // only in the backup are left as they are.
                        Iterator<Integer> itValues = resultCids.values()
                                .iterator();
                        while (itValues.hasNext()) {
                            refreshConversation(context, rewriteDb,
                                    itValues.next());
                        }

                        // Both the scratch database and the helper are closed before the file
                        // copy, so no open connection holds the old file.
                        rewriteDb.close();
                        PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
                        if (helper != null) {
                            helper.close();
                        }

                        // The merged scratch database becomes the live privacy database.
                        AppUtils.copyFile(tempFilePath, destFilePath);
                    } else {
                        // An empty local box needs no merge and falls through to the direct
                        // overwrite below.
                        hasPrivate = true;
                    }
                }

                if (hasPrivate) {
                    // Closed so that the decompression can replace the file underneath it.
                    PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
                    if (helper != null) {
                        helper.close();
                    }

                    int decompressResult = decompressPrivacyFile(context, globalDate, path,
                            destFilePath);
                    AppLog.logMessage(TAG, "decomrestoreNew->pressfile:"
                            + decompressResult);
                }
                // Runs on both branches; a missing parts archive is skipped silently.
                downloadPrivateParts(context, globalDate, path);

                AppPrefs.setPrivacySyncInit(context, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.logEverywhere(TAG, "restoreNew->error");
                // Errors after the backup was found return 2; by then the live file may already
                // have been replaced.
                result = 2;
            }
        } else
            return 1;
        return result;

    }

    /**
     * Builds a MessageBase for privacy row messageLocalId. Values are read by MMS_PROJECTION
     * position, so the local names do not match the columns: msgId is position 0, the message
     * type, and phoneNum is position 4, the data. Returns null for a missing id, a missing row, an
     * empty address or any error.
     */
    public static MessageBase getPrivateMessageById(Context context,
                                                    Long messageLocalId) {
        Cursor cr = null;
        try {
            StringBuilder sbs = new StringBuilder();
            if (messageLocalId != null && messageLocalId > 0) {
                sbs.append(" _id=" + messageLocalId);
            } else {
                AppLog.logEverywhere(TAG, "lmid is null or 0");
                return null;
            }

            cr = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                    MMS_PROJECTION, sbs.toString(), null, null);
            if (cr != null && cr.moveToFirst()) {
                MessageBase msg = new MessageBase();
                String tempAddress = cr.getString(3);
                if (!PhoneNumberHelper.isEmpty(tempAddress)) {
                    // Emails are lower-cased and trimmed; other addresses go through
                    // AppUtils.normalizePhoneNumber.
                    String address = normalizeKey(tempAddress);
                    int msgId = cr.getInt(0);
                    int read = cr.getInt(6);
                    int isLocked = cr.getInt(8);
                    int type = cr.getInt(7);
                    int netType = cr.getInt(17);
                    String phoneNum = cr.getString(4);
                    long date = cr.getLong(5);
                    int flags = cr.getInt(11);
                    // Position 16 is the stored hash; when it is empty, a hash is computed below
                    // and sent in its place.
                    String privateId = cr.getString(16);
                    // Non-zero here means an MMS, since msgId holds the message type.
                    if (msgId != 0) {
                        msg.setReadStatus(1);

                        StringBuffer signBfs = new StringBuffer();
                        // The fallback text is "type,data,timestamp", the same text
                        // hashMessageFromCursor hashes, e.g. "1,Hello,1000".
                        if (PhoneNumberHelper.isEmpty(privateId)) {
                            signBfs.append(msgId + "," + phoneNum + "," + date);
                        }

                        String subject = cr.getString(9);
                        int subjectCs = cr.getInt(12);
                        msg.setSubject(subject);
                        msg.setSubCs(subjectCs);

                        int marker = cr.getInt(13);

                        // Parts and their file digests are used only for m_type 128 and 132.
                        if (marker == 128 || marker == 132) {
                            List<MmsPart> parts = getPartsByMid(context,
                                    messageLocalId);
                            // Parts are converted to the mmsnet MmsPart type through its
                            // constructor; a null list stays null.
                            msg.setParts(parts == null ? null : parts.stream().map(com.velrodex.sms.mmsnet.MmsPart::new).collect(java.util.stream.Collectors.toList()));

                            // Only files whose path contains "PART" are hashed. They are looked up
                            // by file name in app_parts and appended in part order.
                            if (PhoneNumberHelper.isEmpty(privateId) && parts != null
                                    && parts.size() > 0) {
                                String filePath = context.getCacheDir()
                                        .getParent() + "/app_parts/";
                                for (MmsPart npart : parts) {
                                    String daPath = npart.getDataPath();
                                    if (!PhoneNumberHelper.isEmpty(daPath)
                                            && daPath.toUpperCase()
                                            .indexOf("PART") >= 0) {
                                        String fileName = filePath
                                                + daPath.substring(daPath
                                                .lastIndexOf("/") + 1);
                                        File dafile = new File(fileName);
                                        signBfs.append(","
                                                + getFileSha1(dafile, false));
                                    }
                                }
                            }
                        }

                        if (PhoneNumberHelper.isEmpty(privateId)) {
                            privateId = sha1Hex(signBfs.toString(),
                                    false);
                        }
                    } else {
                        msg.setReadStatus(0);
                        // SMS branch: the same text without parts, e.g. "0,hi,1000".
                        if (PhoneNumberHelper.isEmpty(privateId)) {
                            privateId = sha1Hex(msgId + "," + phoneNum
                                    + "," + date, false);
                        }
                    }

                    msg.setAddress(address);
                    msg.setId(messageLocalId);
                    msg.setDate(date);
                    msg.setType(type);
                    msg.setStatus(read);
                    msg.setPhoneNumber(phoneNum);
                    msg.setFlags(flags);
                    msg.setLocked(isLocked);
                    msg.setNetworkType(netType);
                    // The data field of the result carries the hash, not the message body.
                    msg.setData(privateId);

                    return msg;
                } else {
                    AppLog.logEverywhere(TAG,
                            "address is empty by local message id "
                                    + messageLocalId);
                }
            } else {
                AppLog.logEverywhere(TAG, "not find private message by local message id "
                        + messageLocalId);
            }

            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

    }
    /**
     * Only events for the "sms" table act; eventId is passed to hideMessages as the privacy
     * message id.
     */
    public static void handleSmsEvent(long threadId, long eventId,String table,Context context) {
    	if("sms".equals(table))hideMessages(threadId, eventId,context);
	}
    /**
     * Message count stored on the privacy conversation row, or 0 when the row is missing. The
     * stored value is whatever refreshConversation last wrote.
     */
    public static int getMessageCountByThreadId(Context context, long threadId) {
		Uri uri = PrivacyProvider.CONVERSATION_URI.buildUpon().build();
	    Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
	    		PrivacyProvider.CONVERSATION_URI,
	                new String[] { PrivacyDatabaseHelper.ConversationColumns.MESSAGE_COUNT },
	                "_id="
	                        + threadId, null, null);
	    try {
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                return cursor.getInt(0);
	            } else {
	            	AppLog.logEverywhere("",
	                        "getAddressByThreadId returned no rows!");
	            }
	        }
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    AppLog.logEverywhere("",
	            "getMessageCountByThreadId failed with uri " + uri.toString());
	    return 0;
	}
    /**
     * Stores an MMS draft in the box: one pmessages row with type 3, read 1 and messagetype 1,
     * then its parts and addr rows keyed by the new id, and finally notifies observers of the
     * conversation URI. Synchronized on the class, whose lock savePrivacyRecord also takes.
     */
    public synchronized static void saveMmsDraft(MmsMessage pmessage) {
		if (pmessage == null) {
			AppLog.logInfo("pbox", "save mms draft pmsg is null");
			return;
		}
		SQLiteDatabase pdb = PrivacyDatabaseHelper.getInstance()
				.getWritableDatabase();
		pmessage.get_id();
		// The conversation comes from the address via getOrCreateThreadId, which throws when none
		// can be made.
		int threadId = (int) getOrCreateThreadId(AppUtils.getAppContext(),
				pmessage.getAddress());
		pmessage.setMessageBox(threadId);
		ContentValues values = new ContentValues();
		values.put(MessageColumns.SUB_CS, pmessage.getSub_cs());
		values.put(MessageColumns.SUBJECT, pmessage.getSubject());
		values.put(MessageColumns.CONVERSATION_ID, pmessage.getMessageBox());
		values.put(MessageColumns.PHONE_NUMBER, pmessage.getAddress());
		values.put(MessageColumns.M_TYPE, pmessage.getM_type());
		values.put(MessageColumns.TIMESTAMP, pmessage.getDate());
		values.put(MessageColumns.READ, 1);
		values.put(MessageColumns.TYPE, 3);
		values.put(MessageColumns.MESSAGE_TYPE, 1);
		values.put(MessageColumns.TASK_CONFIG, pmessage.getTask_config());
		values.put(MessageColumns.MMS_TYPE, pmessage.getMmsPartsType());
		// The new id is written back into pmessage, so the caller sees the id of the stored row.
		int message_id = (int) pdb.insert("pmessages", null,
				values);
		pmessage.set_id(message_id);
		List<MmsPart> mparts = pmessage.getParts();
		if (mparts != null && mparts.size() > 0) {

			for (MmsPart mpart : mparts) {
				ContentValues npartvalues = new ContentValues();
				// Each part gets the new message id as mid; the part's own id is not copied.
				npartvalues.put(PartColumns.MID, message_id);
				npartvalues.put(PartColumns.SEQ, mpart.getPartIndex());
				npartvalues.put(PartColumns.CT, mpart.getContentType());
				npartvalues.put(PartColumns.CHSET, mpart.getCharset());
				npartvalues.put(PartColumns.CID, mpart.getContentId());
				npartvalues.put(PartColumns.CL, mpart.getContentLocation());
				npartvalues.put(PartColumns.DATA_PATH, mpart.getDataPath());
				npartvalues.put(PartColumns.TEXT, mpart.getText());
				npartvalues.put(PartColumns.WIDTH, mpart.getWidth());
				npartvalues.put(PartColumns.HEIGHT, mpart.getHeight());
				npartvalues.put(PartColumns.DUR, mpart.getDuration());
				npartvalues.put(PartColumns.LAYOUT, mpart.getLayout());
				npartvalues.put(PartColumns.PAGE, mpart.getPage());
				pdb.insert("part", null, npartvalues);
			}
		}

		List<SmsDraft> addresses = pmessage.getAddresses();
		if (addresses != null && addresses.size() > 0) {
			for (SmsDraft naddress : addresses) {
				ContentValues naddrvalues = new ContentValues();
				naddrvalues.put("msg_id", message_id);
				naddrvalues.put("contact_id", naddress.getContactId());
				naddrvalues.put("address", naddress.getAddress());
				naddrvalues.put("type", naddress.getType());
				naddrvalues.put("charset", naddress.getCharset());
				pdb.insert("addr", null, naddrvalues);
			}

		}
		// Notifies through the application context's resolver after all three tables have been
		// written.
		AppUtils.getAppContext().getContentResolver().notifyChange(PrivacyProvider.CONVERSATION_URI, null);
	}
    
    /**
     * Detail text for privacy message id, or null when the row is missing. markerMMS is passed
     * through to getDetailsFromCursor.
     */
    public static String getDetailsById(Context context, long id, int markerMMS) {
        Cursor cr = null;
        try {
            cr = QueryHelper.query(context, context.getContentResolver(),
            		Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, id+"" ),
            		MMS_PROJECTION, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                return getDetailsFromCursor(context, cr, markerMMS);
            } else {
                return null;
            }
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
    }

    /**
     * Finds pcontacts rows whose phonenumber matches any of the given numbers, using
     * PHONE_NUMBERS_EQUAL, a function Android adds to its SQLite. Returns a list of {_id,
     * phonenumber} maps, or null when the list is empty or nothing matches.
     */
    private static List<Map<String, String>> queryContactsByPhoneNumbers(
            SQLiteDatabase database, List<String> list) throws Exception {
        List<Map<String, String>> records = null;
        Cursor cursor = null;

        try {
            if (list == null || list.size() == 0) {
                return records;
            }

            String sql = "select _id,phonenumber from pcontacts";
            String where = " where";
            String[] paras = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String key = PhoneNumberHelper.normalizeNumber(list.get(i));
                // For two numbers the clause reads " where PHONE_NUMBERS_EQUAL(phonenumber,?)  or
                // PHONE_NUMBERS_EQUAL(phonenumber,?) ", with each normalised number bound to its
                // placeholder.
                if (i == 0) {
                    where += " PHONE_NUMBERS_EQUAL(phonenumber,?) ";
                } else {
                    where += " or PHONE_NUMBERS_EQUAL(phonenumber,?) ";
                }
                paras[i] = key;
            }

            sql += (where);
            cursor = database.rawQuery(sql, paras);
            if (cursor == null || !cursor.moveToFirst()) {
                return records;
            }

            records = new ArrayList<Map<String, String>>();
            do {
                int sid = cursor.getInt(0);
                String phonenumber = cursor.getString(1);
                Map<String, String> map = new HashMap<String, String>();
                map.put("_id", sid + "");
                map.put("phonenumber", phonenumber);
                records.add(map);
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Chooses the detail text by the message type at position 0. For MMS it switches on the m_type
     * at position 13: 130 gives notification details, 128 or 132 full MMS details, and any other
     * type an empty string. SMS rows get buildMessageDetails.
     */
    public static String getDetailsFromCursor(Context context, Cursor cursor,
                                              int markerMMS) {
        if (cursor == null) {
            return null;
        } else if (cursor.getInt(0) > 0) {
            int type = cursor.getInt(13);
            switch (type) {
                case 130:
                    return getNotificationDetails(context, cursor);

                case 128:
                case 132:
                    return getMmsDetails(context, cursor, markerMMS);

                default:
                    AppLog.logInfo("", "No details could be retrieved.");
                    return "";
            }
        } else {
            return buildMessageDetails(context, cursor);
        }
    }

    /**
     * Despite the name, posts the contact to the server with syncContactNumber and, only on result
     * 1, sets the contact's SYNC column to 1. Returns the sync result: 1 success, 2 reply failure,
     * 0 other error.
     */
    public static int markMessageRead(Context context, long contactId,
                                      String phoneNum) {
        int result = syncContactNumber(context, contactId, phoneNum);
        if(result==1)
        {
            ContentValues values = new ContentValues(1);
            values.put(PrivacyDatabaseHelper.ContactColumns.SYNC,
                    new Integer(1));
            int count = QueryHelper.update(context, context.getContentResolver(),
                    ContentUris.withAppendedId(PrivacyProvider.CONTACT_URI, contactId), values, null,
                    null);
            AppLog.logMessage("", "update success count:"+count);
        }
        return result;
    }

    /**
     * Loads the part rows of one message with a query whose text comes from hcautz, wraps them in
     * an MMS MmsMessage and returns the mms_type and slide_count it derives. Null when there are
     * no parts or the query fails.
     */
    public static Map<String, Integer> getMmsSummary(long msg_id) {

        Cursor mCursor = null;
        Map<String, Integer> map = null;
        String selection;
        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        try {

            selection = hcautz
                    .getInstance()
                    .a1(
                    "6C76014C88766902CAC9CAD0095BC0273BA25DEEF935BFA663B1FCE2FCE63D4D");
            mCursor = db.rawQuery(selection, new String[]{msg_id + ""});
            if (mCursor != null && mCursor.moveToFirst()) {
                MmsMessage mmsMessage = new MmsMessage();
                mmsMessage.setMsgType(1);
                List<MmsPart> parts = new ArrayList<MmsPart>();
                do {
                    MmsPart part = new MmsPart(mCursor);
                    parts.add(part);
                } while (mCursor.moveToNext());
                mmsMessage.setParts(parts);
                // Both values are derived by MmsMessage from the part list just set.
                int m_type = mmsMessage.getMms_type();
                int slide_count = mmsMessage.getSlide_count();
                map = new HashMap<String, Integer>();
                map.put("mms_type", m_type);
                map.put("slide_count", slide_count);
            }

        } catch (Exception e) {
            AppLog.logEverywhere(TAG,
                    hcautz.getInstance().a1(
                            "2D3852A104B4D3F43DDDA2D79BF8250EF4CFDECA555F05A4F131A6369D1BE1B25A162E10C1FD04BC")
                            + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return map;

    }

    /**
     * Marks a privacy message read and, only when a row changed, posts a ReadMessageListener with
     * the message id and its conversation id. Returns whether a row changed.
     */
    public static boolean markRead(Context context, long msg_id) {
        // The id is narrowed to int for the listener; ids above Integer.MAX_VALUE would wrap.
        int id = (int) msg_id;
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI,
                msg_id);
        ContentValues values = new ContentValues(1);
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, 1);
        ContentResolver contentResolver = context.getContentResolver();
        int i = QueryHelper.update(context, contentResolver, uri, values, null, null);
        if (i > 0) {
            // getPrivateMessageIdByMessageId returns the message's conversation id.
            int private_id = getPrivateMessageIdByMessageId(context, id);
            ReadMessageListener mReadMessageListener = new ReadMessageListener(
                    id, private_id);
            mReadMessageListener.updateNotification();
        }
        return i > 0;
    }

    /**
     * Builds the MessageInfo that syncMessage sends. The hash text is "type,data,timestamp" plus,
     * for MMS with parts, ",<digest>" of each part file. The method also sets size and duration
     * from the parts and writes the hash back when the row had none. The part cursor must be
     * positioned before its first row, since it is read with moveToNext.
     */
    public static MessageInfo buildSyncRecord(Context c, Cursor cursor, Cursor part) throws Exception {
        MessageInfo info = new MessageInfo(cursor);
        String hashString;
        StringBuffer sb = new StringBuffer();
        sb.append(info.getMessageType() + "," + info.getData() + "," + info.getTimestamp());
        int count = 0;
        int type = 0;
        if (info.getMessageType() == 1) {
            String path = c.getCacheDir().getParent() + "/app_parts/";
            if (part != null && part.getCount() > 0) {
                List<MessagePart> parts = new ArrayList<MessagePart>();
                type = 1;
                while (part.moveToNext()) {
                    MessagePart mp = new MessagePart(part);
                    parts.add(mp);
                    String dp = mp.getDataPath();
                    String ct = mp.getContentType();
                    // Only parts with a "PART" file path count. Their content type sets type,
                    // checked in the order image 1, ogg 2, video 3, vCard 4, and case-sensitively.
                    if (!StringUtils.isEmpty(dp) && dp.toUpperCase().indexOf("PART") >= 0) {

                        String url = path + dp.substring(dp.lastIndexOf("/") + 1);
                        if (ct.contains("image")) {
                            type = 1;
                        } else if (ct.contains("ogg")) {
                            type = 2;
                        } else if (ct.contains("video")) {
                            type = 3;
                        } else if (ct.contains("vCard")) {
                            type = 4;
                        }

                        sb.append("," + PrivacyUtil.getFileSha1(new File(url), false));
                        count++;
                    }
                }
                // size is 5 when more than one file part was found; otherwise it is the type of
                // the single file part, or 1 when no part had a file. For example, two images give
                // size 5 and duration 2, and one video gives size 3 and duration 1.
                info.setSize(count > 1 ? 5 : type);
                // duration carries the number of file parts; syncMessage sends it as
                // attachment_count.
                info.setDuration(count);
                hashString = PrivacyUtil.sha1Hex(sb.toString(), false);
                info.setHash(hashString);
                info.setParts(parts);
            } else {
                AppLog.logMessage("", "partCursor is null or empty");
            }
        }
        // The computed hash is written only when the row's own hash column is empty; rows that
        // already have one keep it.
        if (StringUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("hash")))) {
            ContentValues values = new ContentValues();
            values.put("hash", info.getHash());
            c.getContentResolver().update(PrivacyProvider.MESSAGE_URI, values, "_id=" + info.getId(), null);
        }

        return info;
    }

    /**
     * Sets SYNC to 1 on one privacy message and returns the number of rows changed.
     */
    public static int markSynced(Context context, long msg_id) {

        ContentValues values = new ContentValues(1);
        values.put(PrivacyDatabaseHelper.MessageColumns.SYNC, new Integer(1));

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI,
                msg_id);
        int i = QueryHelper.update(context, contentResolver, uri, values, null,
                null);
        AppLog.logMessage("", "update success count:" + i);
        return i;
    }

    /**
     * All messages of a system thread from MessageStore, with no filters.
     */
    private static List<Message2> loadMessagesForThread(Context c, long threadId) {

        return MessageStore.getInstance(c).getMessages(threadId, null, null,
                null, false);
    }

    public static void clearSyncState(Context context) {
    }

    /**
     * Builds the multi-line detail text of a privacy MMS from its PDU: type, sender for retrieved
     * messages, recipients, Bcc, box and date, subject, priority and size. Falls back to the
     * cannot_get_details text when the PDU cannot be loaded.
     */
    private static String getMmsDetails(Context context, Cursor cursor, int type) {

        int msgType = cursor.getInt(13);

        // 130 is the MMS notification indication type
        if (msgType == 130) {
            return getNotificationDetails(context, cursor);
        }

        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        long msgId = cursor.getLong(1);
        Uri uri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, msgId);
        DatedPdu pdu;
        int size;
        // Message type is always MMS.
        try {
            // The PDU must be a DatedPdu; the size starts from the slideshow built from its body.
            pdu = (DatedPdu) PduPersister.getPduPersister(context).load(uri);
            Slideshow slideshow = Slideshow.createFromPduBody(context, pdu.getBody(), true);
            size = slideshow.getMessageSize();
        } catch (MmsException e) {
            AppLog.logInfoError("", "Failed to load the message: " + uri, e);
            return context.getResources().getString(
                    ResourceIds.StringRes.cannot_get_details);
        }

        details.append(res.getString(ResourceIds.StringRes.message_type_label));
        details.append(res.getString(ResourceIds.StringRes.multimedia_message));

        // Display the From field where the PDU has one.
        if (pdu instanceof RetrieveConf) {
            // An empty sender shows the hidden-sender text.
            String fromAddress = MessageUtils.getAddressString(context,
                    ((RetrieveConf) pdu).getFrom());
            details.append('\n');
            details.append(res.getString(ResourceIds.StringRes.from_label));
            details.append(TextUtils.isEmpty(fromAddress) ? res
                    .getString(ResourceIds.StringRes.hidden_sender_address)
                    : fromAddress);
        }

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.to_address_label));
        MmsAddress[] to = pdu.getTo();
        if (to != null) {
            details.append(MmsAddress.join(to));
        } else {
            AppLog.logInfoDirect("", "recipient list is empty!");
        }

        // Bcc is read only when the PDU also implements PduHeaders2.
        if (pdu instanceof PduHeaders2) {
            MmsAddress[] cc = ((PduHeaders2) pdu).getBcc();
            if (cc != null && cc.length > 0) {
                details.append('\n');
                details.append(res.getString(ResourceIds.StringRes.bcc_label));
                details.append(MmsAddress.join(cc));
            }
        }

        details.append('\n');
        // Position 7 is the type column: 3 saved, 1 received, anything else sent.
        int messageBoxId = cursor.getInt(7);
        if (messageBoxId == 3) {
            details.append(res.getString(ResourceIds.StringRes.saved_label));
        } else if (messageBoxId == 1) {
            details.append(res
                    .getString(ResourceIds.StringRes.received_label));
        } else {
            details.append(res.getString(ResourceIds.StringRes.sent_label));
        }
        long d = cursor.getLong(5);
        details.append(MessageUtils.formatDateTime(context, d, true));

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.subject_label));
        MmsAddress subject = pdu.getSubject();
        if (subject != null) {
            String subStr = subject.getDisplayText();
            // The subject length is added to the size shown.
            size += subStr.length();
            details.append(subStr);
        }

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.priority_label));
        details.append(MessageUtils.getPriorityText(context, pdu
                .getPriority()));
        details.append('\n');
        // Rounds up to whole units of 1000 bytes: 2500 gives 2499/1000 + 1 = 3, exactly 1000 gives
        // 1, and 0 gives 1 because -1/1000 is 0 in Java.
        int totalSize = (size - 1) / 1000 + 1;
        details.append(res
                .getString(ResourceIds.StringRes.message_size_label)).append(
                totalSize).append(" KB");

        return details.toString();
    }

    /**
     * Posts one private contact to hostFour/mypc with its number and the display names
     * ContactInfoCache resolves for it. Returns 1 on success, 2 when the call throws
     * ReplyFailureException, 0 on any other error.
     */
    public static int syncContactNumber(Context context, long tid, String number) {
        String url = RestClient.hostFour + "/mypc";
        AppLog.logMessage("", "contact sync url:" + url);
        Map<String, String> para = new HashMap<String, String>();
        para.put("pn", number);
        String cn = ContactInfoCache.getInstance().resolveAddressList(context,
                number);
        para.put("cn", cn);
        try {
            String token = AppPrefs.getTextWithDefault(context);
            String info_id = AppPrefs.getAccountName2(context);
            RestClient.postWithBasicAuth(url, token, info_id, para);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ReplyFailureException) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Detail text of an MMS notification PDU: type, sender, expiry, subject, message class and
     * size. Falls back to the cannot_get_details text when the PDU cannot be loaded.
     */
    private static String getNotificationDetails(Context context, Cursor cursor) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        long msgId = cursor.getLong(1);
        Uri uri = ContentUris.withAppendedId(
                PrivacyMmsProvider.CONTENT_URI, msgId);
        NotificationIndPdu ind;
        try {
            ind = (NotificationIndPdu) PduPersister.getPduPersister(context)
                    .load(uri);
        } catch (MmsException e) {
            AppLog.logInfoError("", "Failed to load the message: "
                    + uri, e);
            return context.getResources().getString(
                    ResourceIds.StringRes.cannot_get_details);
        }

        // Message type is always MMS_NOTIFICATION.
        details.append(res.getString(ResourceIds.StringRes.message_type_label));
        details.append(res
                .getString(ResourceIds.StringRes.multimedia_notification));

        String fromString = MessageUtils.getAddressString(context,
                ind.getFrom());
        details.append('\n');
        details.append(res.getString(ResourceIds.StringRes.from_label));
        details.append(TextUtils.isEmpty(fromString) ? res.getString(ResourceIds.StringRes.hidden_sender_address)
                : fromString);

        // The expiry is held in seconds and multiplied by 1000L for formatting, which keeps the
        // product in long arithmetic.
        details.append('\n');
        details.append(res.getString(ResourceIds.StringRes.expire_on,
                MessageUtils.formatDateTime(context, ind.getExpiryTime() * 1000L, true)));

        details.append('\n');
        details.append(res.getString(ResourceIds.StringRes.subject_label));
        MmsAddress subject = ind.getSubject();
        if (subject != null) {
            details.append(subject.getDisplayText());
        }

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.message_class_label));
        // The message class bytes are turned into text with the default charset.
        details.append(new String(ind.getMessageClass()));

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.message_size_label));
        // Rounds up to whole KB: 1 byte and 1024 bytes both show 1, and 1025 bytes shows 2.
        details.append(String.valueOf((ind.getMessageSize() + 1023L) / 1024L)).append(context.getString(ResourceIds.StringRes.kilobyte));

        return details.toString();
    }

    /**
     * Posts one privacy row to hostFour/mypm/<tid>, reading MMS_PROJECTION positions 3 number, 0
     * message type, 7 type, 8 status, 6 read, 4 data, 5 timestamp, 11 network type and 16 hash.
     * The cursor must already be on a row. Returns 1 on success, 0 for a null cursor or a failed
     * request.
     */
    public static int syncMessageFromCursor(Context context, long tid, Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        String url = RestClient.hostFour + "/mypm/" + tid;
        AppLog.logMessage("", "message sync url:" + url);
        String number = cursor.getString(3);
        int mt = cursor.getInt(0);
        int ty = cursor.getInt(7);
        int stat = cursor.getInt(8);
        int rd = cursor.getInt(6);
        // prot and lk are always sent as 0 by this method.
        int prot = 0;
        int lk = 0;
        String data = cursor.getString(4);
        long timestamp = cursor.getLong(5);
        int nt = cursor.getInt(11);
        String hash = cursor.getString(16);
        Map<String, String> para = new HashMap<String, String>();
        para.put("pn", number);
        String cn = ContactInfoCache.getInstance().resolveAddressList(context,
                number);
        para.put("cn", cn);
        para.put("mt", Integer.toString(mt));
        para.put("ty", Integer.toString(ty));
        para.put("stat", Integer.toString(stat));
        para.put("rd", Integer.toString(rd));
        para.put("prot", Integer.toString(prot));
        para.put("lk", Integer.toString(lk));
        para.put("data", data);
        para.put("sub", "");
        para.put("ts", Long.toString(timestamp));
        para.put("nt", Integer.toString(nt));
        // A missing hash is sent as an empty string.
        hash = hash != null ? hash : "";
        para.put("hash", hash);

        try {
            RestClient.postWithBasicAuth(url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), para);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * Id of the privacy contact for title, looked up or created by the provider at CONTACT_ID_URI.
     * Throws IllegalArgumentException when the provider returns no row.
     */
    public static long getOrCreateContactId(Context context, String title) {
        Uri uri = PrivacyProvider.CONTACT_ID_URI.buildUpon()
                .appendQueryParameter("param", title)
                .build();
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, new String[]{PrivacyDatabaseHelper.ContactColumns.ID}, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                } else {
                    AppLog.logEverywhere("", "getOrCreateContactId returned no rows!");
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        AppLog.logEverywhere("", "getOrCreateContactId failed with uri " + uri.toString());
        throw new IllegalArgumentException("Unable to find or allocate a contact ID.");

    }

    /**
     * Posts a MessageInfo built by buildSyncRecord to hostFour/mypm/<tid> as a multipart request
     * under the "pbox" key, adding two credential fields whose names come from hcautz. MMS entries
     * also send sub_cs, m_type, mms_type, attachment_count, a JSON array of parts with their
     * files, and the addresses. Returns 1 on success, 0 for a null info or a failed request.
     */
    public static int syncMessage(Context context, long tid, MessageInfo info) {
        if (info == null) {
            return 0;
        }
        String url = RestClient.hostFour + "/mypm/" + tid;
        AppLog.logMessage("", "message sync url:" + url);
        String number = info.getPhoneNumber();
        int mt = info.getMessageType();
        int ty = info.getType();
        int stat = info.getStatus();
        int rd = info.getRead();
        int prot = 0;
        int lk = 0;
        String data = info.getData();
        String text = info.getSubject();
        long timestamp = info.getTimestamp();
        int nt = info.getNetworkType();
        String hash = info.getHash();
        Map<String, String> para = new HashMap<String, String>();
        para.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
        para.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
        para.put("pn", number);
        String cn = ContactInfoCache.getInstance().resolveAddressList(context,
                number);
        para.put("cn", cn);
        para.put("mt", Integer.toString(mt));
        para.put("ty", Integer.toString(ty));
        para.put("stat", Integer.toString(stat));
        para.put("rd", Integer.toString(rd));
        para.put("prot", Integer.toString(prot));
        para.put("lk", Integer.toString(lk));
        para.put("data", data);
        para.put("sub", text);
        para.put("ts", Long.toString(timestamp));
        para.put("nt", Integer.toString(nt));
        hash = hash != null ? hash : "";
        para.put("hash", hash);
        Map<String, String> filePara = null;
        // Message type 1 is MMS.
        if (mt == 1) {
            int sub_cs = info.getSubCs();
            int m_type = info.getMmsType();
            // size and duration were set by buildSyncRecord to the media class and the number of
            // file parts.
            int mms_type = info.getSize();
            int attachment_count = info.getDuration();
            para.put("sub_cs", Integer.toString(sub_cs));
            para.put("m_type", Integer.toString(m_type));
            para.put("mms_type", Integer.toString(mms_type));
            para.put("attachment_count", Integer.toString(attachment_count));
            try {
                List<MessagePart> parts = info.getParts();
                int index = 0;

                if (parts != null && parts.size() > 0) {
                    JSONArray arr = new JSONArray();
                    String dir = context.getCacheDir().getParent()
                            + "/app_parts/";
                    filePara = new HashMap<String, String>();
                    for (int i = 0; i < parts.size(); i++) {
                        MessagePart mp = parts.get(i);
                        // Files are keyed by the part's index in the list, so parts [text, image]
                        // upload only fileToUpload1.
                        if (!StringUtils.isEmpty(mp.getDataPath()) && mp.getDataPath().toUpperCase().indexOf("PART") >= 0) {
                            String fn = mp.getDataPath().substring(
                                    mp.getDataPath().lastIndexOf("/") + 1);
                            String file = dir + fn;
                            index = i;
                            filePara.put("fileToUpload" + index, file);
                        }
                        JSONObject p = new JSONObject();
                        p.put("id", mp.getId());
                        p.put("mid", mp.getMessageId());
                        p.put("seq", mp.getSequence());
                        p.put("ct", mp.getContentType());
                        p.put("chset", mp.getCharset());
                        p.put("cid", mp.getContentId());
                        // Nulls become empty strings, so the JSON holds text for every field.
                        p.put("cl", mp.getContentLocation() == null ? "" : mp.getContentLocation());
                        p.put("data", mp.getDataPath() == null ? "" : mp.getDataPath());
                        p.put("text", mp.getText() == null ? "" : mp.getText());
                        arr.put(p);
                    }
                    para.put("parts", arr.toString());
                }
                // Addresses are serialised with MessageAddress.toJson.
                List<MessageAddress> addrs = info.getAddresses();
                if (addrs != null && addrs.size() > 0) {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < addrs.size(); i++) {
                        arr.put(MessageAddress.toJson(addrs.get(i)));
                    }
                    para.put("addrs", arr.toString());
                }
            } catch (Exception e) {

                // A JSON or file error here drops the MMS extras, but the request is still sent.
                e.printStackTrace();
            }
        }

        try {
            RestClient.postMultipartWithKey("pbox", url, para, filePara, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }
    /**
     * Both values come from hcautz at class load and are appended to RestClient.hostFour to form
     * the request paths used below.
     */
    public static String CIPHER_KEY = hcautz.getInstance().a1("6D45203E843DF192");
    public static String CIPHER_IV = hcautz.getInstance().a1("FFC6E3E5E8771B96");

    // Finds the private conversation of an address; with create set, adds the contact and its conversation when none matches.
    public static int getOrCreateConversationId(SQLiteDatabase db, String address, boolean create) {
        // Every kind of address is matched against the unumber column of pcontacts; phone numbers
        // also use the min_match key.
        String number = PhoneNumberHelper.normalizeNumber(address);
        String selection = "unumber=?";
        String[] selectionArgs;
        // Email addresses match case-insensitively, by comparing lower-cased text.
        if (PhoneNumberHelper.isEmailAddress(number)) {
            selectionArgs = new String[]{number.toLowerCase()};
        } else if (PhoneNumberHelper.isAlphaAddress(number)) {
            selectionArgs = new String[]{number};
        } else {
            // A phone number matches when min_match equals its match key and the stored unumber is
            // a suffix of the normalised number. With length L and a stored unumber of k
            // characters, substr(normalised, L - k + 1) is its last k characters when L is that
            // text's length, so a stored "5550102000" matches "+15550102000".
            PhoneNumber phoneNumber = new PhoneNumber(number);
            long length = phoneNumber.getLength();
            if (phoneNumber.hasFormattedNumber()) {
                // With a formatted form, exact unumber equality is also tried; the arguments are
                // bound in the order match key, formatted, length, normalised, length.
                selectionArgs = new String[]{phoneNumber.getMatchKey(), phoneNumber.getFormattedNumber(), "" + length, phoneNumber.getNormalizedNumber(), "" + length};
                selection = "min_match=? and (unumber=? or (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber))";
            } else {
                selectionArgs = new String[]{phoneNumber.getMatchKey(), "" + length, phoneNumber.getNormalizedNumber(), "" + length};
                selection = "min_match=? and (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber)";
            }
        }
        // "1=1 and" lets the chosen selection be appended unchanged.
        String sql = "select _id from pcontacts where 1=1 and  ( " + selection + " )";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor == null || !cursor.moveToFirst()) {
                // Only with create set: inserts the contact from RecipientRecord.toContactValues
                // and a conversation for it, and returns the new conversation's row id (-1 if that
                // insert fails).
                if (create) {
                    long insertedContactId = db.insert("pcontacts", null, RecipientRecord.toContactValues(number, null));
                    ContentValues values = new ContentValues(3);
                    long now = System.currentTimeMillis();
                    // date kept in whole seconds
                    values.put(ConversationColumns.DATE, Long.valueOf(now - now % 1000L));
                    // CONTACT_IDS holds the single new contact id.
                    values.put(ConversationColumns.CONTACT_IDS, Long.valueOf(insertedContactId));
                    values.put(ConversationColumns.MESSAGE_COUNT, Integer.valueOf(0));
                    return (int) db.insert("pconversations", null, values);
                }
                // Not found and not allowed to create: 0.
                return 0;
            }
            // Only the first matching contact is used.
            int contactId = cursor.getInt(0);
            cursor.close();
            // An existing contact with no conversation returns 0; nothing is created in that case,
            // even with create set.
            cursor = db.rawQuery("SELECT _id FROM pconversations WHERE contactids = " + contactId, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Flattens a JSON object to text values; keys whose value is JSON null are left out, and
     * numbers become their text.
     */
    private static Map<String, String> jsonToMap(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        object.keys();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!object.isNull(key)) {
                map.put(key, object.getString(key));
            }
        }
        return map;
    }

      /**
       * Id of the privacy conversation for one recipient, found or created by the provider at
       * CONVERSATION_ID_URI. Throws IllegalArgumentException when the provider returns no row or
       * no cursor; findThreadId does a lookup that never creates.
       */
      public static long getOrCreateThreadId(Context context, String
              priRecipient) {
          Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
          uriBuilder.appendQueryParameter("recipient", priRecipient);
  		
          Uri uri = uriBuilder.build();
          Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
                  new String[] { ConversationColumns.ID }, null, null, null);
          if (cursor != null) {
              try {
                  if (cursor.moveToFirst()) {
                      long tid= cursor.getLong(0);
                      AppLog.logMessage("", "getOrCreateThreadId return tid:"+tid);
                      return tid;
                  } else {
                      AppLog.logMessage("", "getOrCreateThreadId returned no rows!");
                  }
              } finally {
                  cursor.close();
              }
          }
  		
          AppLog.logMessage("", "getOrCreateThreadId failed with uri " + uri.toString());
          throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
      }
      /**
       * Same as getOrCreateThreadId for a set of recipients, each added as its own recipient
       * parameter; the set's iteration order decides the parameter order.
       */
      public static long getOrCreateThreadIds(Context context, Set<String>
              priRecipients) {
          Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
          for (String priRecipient : priRecipients){
              uriBuilder.appendQueryParameter("recipient", priRecipient);
          }
          Uri uri = uriBuilder.build();
          Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
                  new String[] { ConversationColumns.ID }, null, null, null);
          if (cursor != null) {
              try {
                  if (cursor.moveToFirst()) {
                      return cursor.getLong(0);
                  } else {
                      AppLog.logEverywhere("", "getOrCreateThreadId returned no rows!");
                  }
              } finally {
                  cursor.close();
              }
          }
  		
          AppLog.logEverywhere("", "getOrCreateThreadId failed with uri " + uri.toString());
          throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
      }

    public static List<KeyValueParam> uploadRecipients(Context context, List<KeyValueParam>
            priRecipients)  throws Exception{
        String url=RestClient.hostFour+CIPHER_KEY+"?";
        JSONArray jsonList= new JSONArray();
        JSONObject jsonitem ;
        if(priRecipients!=null&&priRecipients.size()>0){
            // Each entry becomes {pn, dn}, with an empty dn when the value is null.
            for(KeyValueParam keyvalue:priRecipients){
                jsonitem = new JSONObject();
                jsonitem.put("pn", keyvalue.getKey());
                jsonitem.put("dn", keyvalue.getValue()==null?"":keyvalue.getValue());
                jsonList.put(jsonitem);
            }
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("rt","1"));
        params.add(new BasicNameValuePair("pns", jsonList.toString()));
        String parameters = URLEncodedUtils.format(params, "utf-8");
        url+=parameters;
        throw null;
    }

    /**
     * Inserts a row into uri with the address, body, read flag 1 or 0, type 6, sub id, subject and
     * a unicode flag; the date, report fields and thread id are added only when given. The insert
     * goes through the context's own resolver.
     */
    public static Uri addMessageToUri(Context context, ContentResolver resolver, Uri uri, String address, String body,
            Long date, boolean read, boolean deliveryReport, long threadId, int subId, String subject) {
        ContentValues values = new ContentValues(8);
        values.put(Messages.ADDRESS, address);
        // A null date is left out of the values.
        if (date != null) {
            values.put(Messages.DATE, date);
        }
        values.put(Messages.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
        values.put(Messages.BODY, body);
        // The report time and its state both come from ReportClock; now() is called twice, so the
        // two values may be read at slightly different moments.
        if (deliveryReport) {
            long reportTime = ReportClock.getInstance().now();
            values.put(Messages.REPORT_TIME, Long.valueOf(reportTime));
            values.put(Messages.REPORT_STATE, Integer.valueOf(ReportClock.stateAt(ReportClock.getInstance().now()).ordinal()));
        }
        // -1 means no thread id is set.
        if (threadId != -1L) {
            values.put(Messages.THREAD_ID, Long.valueOf(threadId));
        }
        values.put(Messages.TYPE, Integer.valueOf(6));
        values.put(Messages.SUB_ID, Integer.valueOf(subId));
        values.put(Messages.SUBJECT, subject);
        // UNICODE is 1 when the body has any non-ASCII character.
        values.put(Messages.UNICODE, Integer.valueOf(!StringUtils.isAscii(body) ? 1 : 0));
        return QueryHelper.insert(context, context.getContentResolver(), uri, values);
    }

    public static Map<String, String> buildUploadParams(Context context, String priRecipients)throws Exception{
        String requestURL = RestClient.hostFour;
        Map<String, String> param = new HashMap<String, String>();
        param.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
        param.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("fileToUpload", priRecipients);
        throw null;
    }

    public static Map<String, String> uploadHashes(Context context, Map<String, String>
			  priRecipientsMap) throws Exception{
		String url=RestClient.hostFour+CIPHER_IV+"?";
		JSONArray jsonList= new JSONArray();
		JSONObject jsonitem;
		if(priRecipientsMap!=null&&!priRecipientsMap.isEmpty()){
			Set<String> keys=priRecipientsMap.keySet();
			String httpHash=null;
			for(String key:keys){
				httpHash=priRecipientsMap.get(key);
				jsonitem= new JSONObject();
                jsonitem.put("id", key);
                jsonitem.put("hash",httpHash);
                jsonList.put(jsonitem);
			}
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("rt","1"));
		params.add(new BasicNameValuePair("hashs", jsonList.toString()));
		String parameters = URLEncodedUtils.format(params, "utf-8");
		url+=parameters;
		
		throw null;
	}

    /**
     * Compresses the live privacy database into the backups folder as
     * <prefix><account>-<newName>.z, keyed with the account name, and zips the app parts folder
     * next to it. Returns 0 once the database was handed to compression, 1 when no account is
     * stored or the database file is absent, and 2 when the backups folder cannot be made.
     * validateBackup checks the same .z name.
     */
    public static int backupData(Context context,String newName){
		String	privacyAccountName = AppPrefs.getAccountName(context);
		String output = AppPaths.getDatabasesDir(context)+"/hcprivacy-";
		if (TextUtils.isEmpty(privacyAccountName)){
			return 1;
		}
		
     	output += privacyAccountName;
    	if (AppUtils.fileExists2(output)) {
        
    	    	String	hcBackupFile =StoragePaths.getBackupsPath()+hcautz.getInstance().a1("22A77862898ABCDE1DE3FD9056B1BC66");    	
    	    	String	hcBackupFileTemp =StoragePaths.getBackupsPath()+hcautz.getInstance().a1("22A75062898ABCDEFF99D6A85DECBDAA607E28B31CB1C7B8");
    	    	String backupFile = hcBackupFile+privacyAccountName+"-"+newName+".z";
    			if(CommonUtils.ensureParentDirectory(backupFile)){
    				
    			// The compression result is only logged and does not change the return value.
    			int returnTemp=hcautz.getInstance().compressFileByKey(AppPrefs.getAccountName(context),output, backupFile);
    			
    			AppLog.logMessage("", "compress ret:"+returnTemp);
    			
    			String mediaPath=AppPaths.getAppPartsDir(context);
    			
    			    // The parts archive uses the same account and newName with no extension;
    			    // restoreFromZip looks for the same name.
    			    backupFile = hcBackupFileTemp+privacyAccountName+"-"+newName;
    			    try {
    			    	// No parts folder means no parts archive.
    			    	if(AppUtils.fileExists2(mediaPath)){
    			    		ZipUtil.zipDirectory(mediaPath, backupFile);
    			    	}
    				} catch (Exception e1) {
    					e1.printStackTrace();
    				}
        			
        			
    				return 0;
        			}else{
        				AppLog.logEverywhere("", "create backup dir error,please check is there sdcard installed?");
        				return 2;
        			}
    	}else{
    		return 1;
    	}
	}
    /**
     * 0 when the compressed database backup that backupData wrote under this name exists for the
     * current account, 1 when it does not or no account is set.
     */
    public static int validateBackup(Context context, String newName) {
        String privacyAccountName = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(privacyAccountName)) {
            return 1;
        }
        String hcBackupFile = StoragePaths.getBackupsPath() + hcautz.getInstance().a1("22A77862898ABCDE1DE3FD9056B1BC66");
        return AppUtils.fileExists2(hcBackupFile + privacyAccountName + "-" + newName + ".z") ? 0 : 1;
    }

    /**
     * Returns all part rows for the given message ids by loading the ids into the scratch table
     * msg_temp and joining it with part. The caller owns the returned cursor. Returns null for an
     * empty list or a failure. msg_temp is shared, so overlapping calls would see each other's
     * ids.
     */
    public static Cursor getPartsByMids(ArrayList<Integer> messageIds){
    	Cursor cursor=null;
    	if(messageIds!=null&&messageIds.size()>0){
    		SQLiteDatabase sqliteDb = null;
    		try{
    			sqliteDb = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
    			// Created on first use and emptied on every call, so ids from a previous call
    			// never leak into this one.
    			sqliteDb.execSQL("CREATE TABLE IF NOT EXISTS msg_temp(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER DEFAULT 0);");
    			sqliteDb. delete("msg_temp", null, null);
    			// All ids are inserted in one transaction, which the finally block ends; on
    			// success setTransactionSuccessful has run by then, so the rows are committed.
    			sqliteDb.beginTransaction();
    			for(int i:messageIds){
    				sqliteDb. execSQL("insert into msg_temp(mid) values("+i+");");
    			}
    			sqliteDb.setTransactionSuccessful();
    			// For example, ids [4, 9] return every part whose mid is 4 or 9.
    			cursor=sqliteDb.rawQuery("select p.* from msg_temp m,part p where m.mid=p.mid", null);
    		} catch (Exception e){
    			e.printStackTrace();
    		} finally{
    			if(sqliteDb!=null){
    				sqliteDb.endTransaction();
    			}
    		}
    	}else{
    		AppLog.logEverywhere("", "getPartsByMids String[] mids is null or empty");
    	}
		return cursor;
	
	}
    /**
     * Reads the part rows of privacy message mid, ordered by _id, and maps each to an MmsPart
     * whose data path points into the local app_parts folder. Returns null when there are no rows
     * or the query fails.
     */
    public static List<MmsPart> getPartsByMid(Context context,Long mid) {
		String dataNameLocalized="/";
		dataNameLocalized=context.getCacheDir().getParent() + "/app_parts/";

		List<MmsPart> msgPartList = null;
    	String selectionPdus= null;
    	
      	selectionPdus= "mid="+mid;
    	
		Cursor cursor = null;
		try {
			final Uri contentURL = Uri.parse("content://com.velrodex.app.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}",mid+""));
			cursor = context.getContentResolver().query(contentURL, PART_PROJECTION, selectionPdus, null, android.provider.BaseColumns._ID);
			if (cursor != null && cursor.moveToFirst()) {
				msgPartList=new ArrayList<MmsPart>();
				do{
					int partId=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					int seq=cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
					String ct=cursor.getString(cursor.getColumnIndexOrThrow("ct"));
					int chset=cursor.getInt(cursor.getColumnIndexOrThrow("chset"));
					String cid=cursor.getString(cursor.getColumnIndexOrThrow("cid"));
					String cl=cursor.getString(cursor.getColumnIndexOrThrow("cl"));
					String _data=cursor.getString(cursor.getColumnIndexOrThrow("_data"));
					String text=cursor.getString(cursor.getColumnIndexOrThrow("text")); 

					// part files are read from the local app_parts folder
					String localPath;
					// Only paths containing "PART", in any case, are turned into local paths;
					// others get a null data path. For example, ".../app_parts/PART_12" becomes
					// <app dir>/app_parts/PART_12.
					if(StringUtils.isEmpty(_data)||_data.toUpperCase().indexOf("PART")<0)
						localPath=null;
					else{
						localPath=dataNameLocalized+_data.substring(_data.lastIndexOf("/")+1);
					}
					MmsPart part= new MmsPart();
					// Column values go to the setters as written: mid to setThreadId, _id to
					// setPartIndex, seq to setCharset, ct to setContentId, chset to setDuration,
					// cid to setSrc, the stored _data to setThumbnailPath and text to setCaption.
					// Readers of these objects must use the same pairing.
					part.setThreadId(mid);
					part.setPartIndex(partId);
					part.setCharset(seq);
					part.setContentId(ct);
					part.setDuration(chset);
					part.setSrc(cid);
					part.setContentLocation(cl);
					part.setThumbnailPath(_data);
					part.setCaption(text);
					part.setDataPath(localPath);
					
					msgPartList.add(part);
				}while(cursor.moveToNext());
			}else{
				AppLog.logEverywhere(TAG, "not find private parts by local message id "+mid);
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgPartList;
	}

    public static  Map<String, String> buildSignedParams(Context context,Map<String,String> hashesMap) throws Exception{
    	String restHost=RestClient.hostFour;
    	JSONArray jsonList= new JSONArray();
		JSONObject jsonitem;
		if(hashesMap!=null&&!hashesMap.isEmpty()){
			Set<String> keys=hashesMap.keySet();
			String httpHash=null;
			for(String key:keys){
				httpHash=hashesMap.get(key);
				jsonitem= new JSONObject();
                jsonitem.put("id", key);
                jsonitem.put("hash",httpHash);
                jsonList.put(jsonitem);
			}
		}
		Map<String, String> param = new HashMap<String, String>();
    	param.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
    	param.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
    	param.put(hcautz.getInstance().a1("78D860995A403785"), "1");
    	param.put(hcautz.getInstance().a1("6EA931B1905A14F6"), jsonList.toString());
		throw null;
    }



    /**
     * Resets SYNC to 0 on the privacy contact with id tid and returns the number of rows changed.
     */
    public static int clearFlag(Context context, long tid, String address){
		ContentValues values = new ContentValues(1);
		values.put(ContactColumns.SYNC, new Integer(0));
		int affectcount=QueryHelper.update(context, context.getContentResolver(),
				ContentUris.withAppendedId(
								PrivacyProvider.CONTACT_URI, tid),values,null,null);
		return affectcount;
    }
    /**
     * Runs a count query whose text comes from hcautz, with mid and seq bound, and returns its
     * first column, or 0 when there is no row or the query fails.
     */
    public static int queryCount(int mid,int seq) {
    	SQLiteDatabase		db	= PrivacyDatabaseHelper.getInstance().getReadableDatabase();
    	Cursor cursor = null;
		try {
			int num=0;
			String sql=hcautz.getInstance().a1("4EEBBC1C85C2206175C591CFD2CD27BD7726544B8AEB9FF1020EFCFBE86E9867BDBA0E893FBBF8FF34B75F503D7182F5AA6E49F2F409E1E510C8C494E638803ED85574F49E301D03FF46CA233EAC6B597650A6C3375D27AAF97943AB91CADC05987F84AC0BF16780E69513701B2F5159B9B1D6412D821659");
			 cursor = db.rawQuery(
					sql, new String[]{mid+"",seq+""});
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);					
			}
			return num;
		} catch (Exception e) {
			AppLog.logEverywhere(TAG, hcautz.getInstance().a1("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		
		}
		return 0;
    }
    /**
     * JSON array text of the strings; for example, the array {"a", "b"} gives ["a","b"].
     */
    public static String toJsonArray(String[] params){
    	JSONArray array = new JSONArray();
    	for (String temp:params)
    	       array.put(temp) ;
    	return array.toString() ;
    }
    
    /**
     * Empties the shared contact-number cache; the restore paths call it first because the cached
     * numbers belong to the database being replaced.
     */
    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }
     /**
      * Returns the first column of a query whose text comes from hcautz, plus one, so a stored 0
      * gives 1 and 4 gives 5. A result of 0 means no row or a failure.
      */
     public static int queryNextIndex(int mid,long tid) {
     
        int prevListNum=0;
        SQLiteDatabase		db	= PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql =hcautz.getInstance().a1("4EEB5E1C85C2206175C591CFD2CD27BD7726544B8AEB9FF1020EFCFBE86E9867BDBA0E893FBBF8FF34B75F503D7182F5AA6E49F2F409E1E510C8C494E638803EFF54C4308E82404D");
            cursor = db.rawQuery(sql,new String[]{mid+"",tid+""});
            if (cursor != null && cursor.moveToFirst()) {
                prevListNum = cursor.getInt(0);
                return prevListNum+1;
            }
        } catch (Exception e) {
            AppLog.logEverywhere(TAG, hcautz.getInstance().a1("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061") +AppUtils.getStackTraceString(e));
            e.printStackTrace();
		
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
    /**
     * Projection used by updateSmsStatus to read only the id.
     */
    private static final String[] ADDR_COLUMNS = {PrivacyDatabaseHelper.MessageColumns.ID};
    static final int MESSAGE_TYPE_ALL = 0;
    static final int MESSAGE_TYPE_DRAFT = 3;

    /**
     * Key used for MessageBase addresses: lower-cased, trimmed emails or normalised phone numbers.
     */
    private static String normalizeKey(String key) {
        if (AppUtils.isValidEmail(key))
            return key.toLowerCase().trim();
        else
            return AppUtils.normalizePhoneNumber(key);

    }

    /**
     * Deletes a folder under the app's storage path named by an hcautz string; unlike clearCache,
     * it removes files, not the in-memory map.
     */
    public static void clearCache2() {
        AppLog.logDefault("", "privacy clear cache!");
        String cachePath = AppUtils.getStoragePath()
                + hcautz
                        .getInstance()
                        .convertString(
                                "71FF4F9CEF97FC604D7CFBFDBC39B67A78C89F358D631C1D");
        CommonUtils.deleteDirectory(cachePath);

    }

    /**
     * Private contacts as number and display-name pairs in _id order, skipping contacts without a
     * number. Returns null for a null cursor and also when there are no contacts.
     */
    public static List<KeyValueParam> getContactList(Context context) {

        Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
                PrivacyProvider.CONTACT_URI, new String[] {
                        ContactColumns.PHONE_NUMBER,
                        ContactColumns.DISPLAY_NAME }, null, null,
                        "_id");

        if (cursor != null) {
            AppLog.logDefault("", "contact count=" + cursor.getCount());
            List<KeyValueParam> resultList = null;
            if (cursor.moveToFirst()) {
                resultList = new ArrayList<KeyValueParam>();
                do {
                    String phoneNum = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactColumns.PHONE_NUMBER));
                    if (!TextUtils.isEmpty(phoneNum))
                        resultList.add(new KeyValueParam(phoneNum, cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(ContactColumns.DISPLAY_NAME))));

                } while (cursor.moveToNext());

            }
            cursor.close();
            return resultList;
        }

        return null;
    }

    /**
     * Despite the name, nothing is fetched: unzips the parts archive for partsFileName from the
     * backup location into the app data folder. File URIs use a plain path; other URIs are
     * resolved as the document hcprivparts-<account>-<partsFileName> in the tree. A missing
     * archive is skipped silently.
     */
    private static void downloadPrivateParts(Context context,
            String partsFileName, String privatepath) throws Exception {
        Uri uri = Uri.parse(privatepath);
        String uid = AppPrefs.getAccountName(context);
        if (DocumentFile2.isFileUri(uri)) {
            String convPathName = uri.getPath()
                    + hcautz
                            .getInstance()
                            .convertString(
                                    "040CC9725E0D76CFFB9F4D93788E6B04");
            String sourceName = convPathName + uid + "-" + partsFileName;
            // 1.fle is used only so that ensureParentDirectory2 creates the parts folder before
            // the unzip.
            String destFile = AppPaths.getAppPartsDir(context)  + "/1.fle";
            String destDir = AppPaths.getDataDir(context) + "/";
            if (AppUtils.fileExists2(sourceName)) {
                if (AppUtils.ensureParentDirectory2(destFile)) {
                    ZipUtil.unzip(sourceName, destDir);
                }
            }

        } else {

            String destFile = AppPaths.getAppPartsDir(context)  + "/1.fle";
            String destDir = AppPaths.getDataDir(context) + "/";

            String partsName = "hcprivparts-" + uid + "-" + partsFileName;

            DocumentFile2 parent = FileHelper.findDocumentFileByPath(context, uri, DocumentFile2.fromTreeUri(
                    context, uri).getRelativePath()
                    + "/" + partsName);
            if (parent != null && parent.exists()) {

                if (AppUtils.ensureParentDirectory2(destFile)) {
                    ZipUtil.unzip(parent.getUri().toString(), destDir);
                }

            }

        }
    }

    /**
     * Sets SID to 0 on all messages and all contacts through the CSID URIs; the counts are logged.
     */
    public static void resetSids(Context context) {
        ContentValues values = new ContentValues(1);
        values.put(MessageColumns.SID, 0);
        AppLog.logMessage(
                "",
                "update pmessage sid to 0 count:"
                        + QueryHelper.update(context, context.getContentResolver(),
                                PrivacyProvider.MESSAGE_CSID_URI, values, null,
                                null));
        AppLog.logMessage(
                "",
                "update pcontact sid to 0 count:"
                        + QueryHelper.update(context, context.getContentResolver(),
                                PrivacyProvider.CONTACT_CSID_URI, values, null,
                                null));
    }

    /**
     * Number of private contacts, counted by loading their numbers and names; 0 when the query
     * returns no cursor.
     */
    public static int getContactCount(Context context) {
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
                PrivacyProvider.CONTACT_URI, new String[] {
                        ContactColumns.PHONE_NUMBER,
                        ContactColumns.DISPLAY_NAME }, null, null,
                        "_id");

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        return 0;
    }

    /**
     * Refreshes the names, book data and avatars of private contacts from ContactRecord entries
     * matched by phone number. Returns false when not logged in or on an error, and true
     * otherwise, including when no database helper exists or the list is empty.
     */
    public static boolean updateContactsFromList(List<ContactRecord> list) {
        AppLog.logDefault(
                TAG,
                hcautz
                        .getInstance()
                        .convertString(
                                "7B638A78F3FB1E37F23015CA6A492F5AABF5C780133322E38D933E543C5210BF5CA55EBB54BBFF011E22547903EB6D4CD65D98D2748760FEFF51683EAE7B91BEDEE44BCDAE123571F37E8591123CCA64"));
        if (!hcautz.getInstance().isLogined(AppUtils.getAppContext()))
            return false;
        // No helper means no privacy database, which counts as nothing to update.
        if (!hasDatabase()) {
            return true;
        }

        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance()
                .getWritableDatabase();
        if (list != null && list.size() > 0) {
            try {
                for (ContactRecord c : list) {
                    List<String> phones = ParticipantDao.getPhoneNumbers(c);
                    // One query per ContactRecord, matching any of its numbers with
                    // PHONE_NUMBERS_EQUAL.
                    List<Map<String, String>> conlist = queryContactsByPhoneNumbers(
                            db, phones);
                    if (conlist != null && conlist.size() > 0) {
                        for (Map<String, String> map : conlist) {
                            String id = map.get("_id");
                            String phoneNumber = map
                                    .get("phonenumber");

                            ContentValues cv = new ContentValues();
                            cv
                                    .put(ContactColumns.PHONE_NUMBER,
                                            phoneNumber);
                            // The participant is looked up by the number stored on the row, not
                            // taken from c.
                            ContactRecord contact = ParticipantDao
                                    .getParticipantByAddress(phoneNumber);
                            // With no participant for the number, the name, book and avatar fields
                            // are cleared and contact_id is set to 0.
                            if (contact == null) {

                                cv.putNull(ContactColumns.DISPLAY_NAME);
                                cv.putNull(ContactColumns.NAMEBOOK);
                                cv.putNull(ContactColumns.PHONEBOOK);
                                cv
                                        .putNull(ContactColumns.AVATAR);
                                cv.putNull(ContactColumns.FB_AVATAR);
                                cv
                                        .put(ContactColumns.CONTACT_ID,
                                                0);

                            } else {

                                cv.put(ContactColumns.DISPLAY_NAME, contact
                                        .getFull_name());
                                cv.put(ContactColumns.NAMEBOOK, contact
                                        .getNamebook());
                                cv.put(ContactColumns.PHONEBOOK, contact
                                        .getPhonebook());
                                cv.put(ContactColumns.AVATAR, contact
                                        .getAvatar());
                                cv.put(ContactColumns.FB_AVATAR, contact
                                        .getFb_avatar());
                                cv.put(ContactColumns.CONTACT_ID, contact
                                        .getContact_id());
                            }
                            // Each row is updated by its own statement, so an error midway leaves
                            // the earlier rows updated.
                            db.update(CONTACTS_TABLE, cv, "_id=" + id, null);

                        }
                    }
                }

                // Observers are notified once, after all updates.
                PrivacyProvider
                        .notifyChanges(PrivacyProvider.CONTACT_URI);

            } catch (Exception e) {
                AppLog.logMessage(
                        TAG,
                        hcautz
                                .getInstance()
                                .convertString(
                                        "7B638C78F3FB1E37F23015CA6A492F5ABBDE4FD9F860C1A57AFFD201DE3CDA48")
                                + AppUtils.getStackTraceString(e));
                e.printStackTrace();
                return false;
            }
        } else {
            AppLog.logDefault(
                    TAG,
                    hcautz
                            .getInstance()
                            .convertString(
                                    "7B631078F3FB1E37F23015CA6A492F5AB3569085BF80440D0E6AF7F96DDF189AD0A97A2EF4A9E7A717D7EF42693C356F"));
        }

        return true;
    }

    /**
     * Shows a cancelable yes/no confirmation; only yes runs confirm, and no just closes the
     * dialog.
     */
    public static void showDeleteConfirmDialog(Context activity,
            DialogInterface.OnClickListener confirm, boolean singleMode) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(activity);
        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, confirm);

        builder.negativeButtonRes(R.string.no, null);

        builder.setMessageRes(R.string.confirm_delete_select);

        builder.show2();
    }

    /**
     * All stored hashes in _id order, including null for rows that have none. Returns null when
     * the box is empty or the query returns no cursor.
     */
    public static List<String> getMessageHashes(Context context) {
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
                PrivacyProvider.MESSAGE_URI, new String[] { MessageColumns.HASH },
                null, null, "_id");

        if (cursor != null) {
            AppLog.logDefault("", "msg hashs count=" + cursor.getCount());
            if (cursor.moveToFirst()) {
                List<String> hashList = new ArrayList<String>();
                do {
                    hashList.add(cursor.getString(cursor
                            .getColumnIndexOrThrow(MessageColumns.HASH)));
                } while (cursor.moveToNext());
                cursor.close();
                return hashList;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Marks every contact with sync=0 as synced and returns how many rows changed.
     */
    public static int markContactsSynced(Context context) {
        ContentValues values = new ContentValues();
        values.put(ContactColumns.SYNC, 1);
        int count = QueryHelper.update(context, context.getContentResolver(),
                PrivacyProvider.CONTACT_URI, values,
                "sync=0", null);
        return count;
    }

    /**
     * Parses a JSON array of contact objects. id, userID and status go to setRetryCount,
     * setMaxRetries and setLimit as written, and phoneNumber and displayName go to the key and
     * value. Returns null for an empty array; a missing field throws JSONException.
     */
    private static List<KeyValueParam> parseContacts(String content)
            throws Exception {
        JSONArray parentJson = new JSONArray(content);
        List<KeyValueParam> list = null;
        if (parentJson.length() > 0) {
            list = new ArrayList<KeyValueParam>();
            for (int i = 0; i < parentJson.length(); i++) {
                JSONObject contactJson = parentJson.getJSONObject(i);
                KeyValueParam para = new KeyValueParam();
                para.setRetryCount(contactJson.getInt("id"));
                para.setMaxRetries(contactJson.getInt("userID"));
                para.setLimit(contactJson.getInt("status"));
                para.setKey(contactJson.getString("phoneNumber"));
                para.setValue(contactJson.getString("displayName"));
                list.add(para);
            }
        }

        return list;
    }

    /**
     * Returns the ';'-joined numbers for the space-separated contact ids in mes, cached under the
     * whole string. An empty mes caches and returns "". When no id resolves, "" is returned but
     * not cached, so the lookup is retried next time.
     */
    public static String getCachedText(Context context, String mes)
    {
         String name = cache.get(mes);

         if (name!=null) {
             return name;
         }
         if (TextUtils.isEmpty(mes)) {
             name="";
         }else {
             // getContactNames caches single ids under their own key; for a single id both methods
             // store the same number under the same key.
             StringBuilder b = getContactNames(context, mes);

             if (b==null) {
                 return "";
             }
             name = b.toString();
         }
         cache.put(mes, name);

         return name;
    }

    // Recomputes the summary row of one conversation from its messages.
    public static void refreshConversation(Context context, SQLiteDatabase db,
            int id) {
        // In an SQLite GROUP BY, bare columns next to max(timestamp) come from the row holding
        // that maximum, so last_mid, emoji, msg_type, subject, sub_cs and network_type describe
        // the newest message. read is 1 when no message is unread; unread, error (type 5) and
        // draft (type 3) are counts. The subject is the data column for SMS and the subject column
        // for MMS.
        String sql = "select a.*,case (select count(*) from pmessages where read=0 and conversationid=a.cid) when 0 then 1 else 0 end read,(select count(_id) from pmessages where conversationid=a.cid and read=0) unread,(select count(_id) from pmessages where conversationid=a.cid and type=5) error,(select count(_id) from pmessages where conversationid=a.cid and type=3) draft  "
        +" from ("
        +"   select conversationid cid ,max(timestamp) date,count(_id) message_count,_id last_mid,emoji,messagetype msg_type"
        +"   ,case messagetype when 0 then data else subject end subject,ifnull(sub_cs,0) sub_cs,network_type"
        +"       from ("
        +"           select * from pmessages order by timestamp ) group by cid order by date desc) a"
        +"   where a.cid=" + id;

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);

            // No row means the conversation has no messages, and the stored summary is left
            // unchanged.
            if (cursor.moveToFirst()) {
                int msg_type = cursor.getInt(cursor
                        .getColumnIndexOrThrow("msg_type"));
                String subject = cursor.getString(cursor
                        .getColumnIndexOrThrow("subject"));

                int sub_cs = cursor.getInt(cursor
                        .getColumnIndexOrThrow("sub_cs"));

                // MMS subjects are decoded through MessageStore with their charset before storing.
                if (msg_type == 1) {
                    subject = MessageStore.getInstance(AppUtils.getAppContext())
                            .getSubject(subject, sub_cs);
                }

                ContentValues values = new ContentValues();
                values.put("date", cursor.getLong(cursor
                        .getColumnIndexOrThrow("date")));
                values.put("message_count", cursor.getInt(cursor
                        .getColumnIndexOrThrow("message_count")));
                values.put("last_mid", cursor.getInt(cursor
                        .getColumnIndexOrThrow("last_mid")));
                values.put("emoji", cursor.getInt(cursor
                        .getColumnIndexOrThrow("emoji")));
                values.put("msg_type", msg_type);
                values.put("subject", subject);
                values.put("sub_cs", sub_cs);
                values.put("network_type", cursor.getInt(cursor
                        .getColumnIndexOrThrow("network_type")));
                values.put("read", cursor.getInt(cursor
                        .getColumnIndexOrThrow("read")));
                values.put("unread", cursor.getInt(cursor
                        .getColumnIndexOrThrow("unread")));
                values.put("error", cursor.getInt(cursor
                        .getColumnIndexOrThrow("error")));
                values.put("draft", cursor.getInt(cursor
                        .getColumnIndexOrThrow("draft")));
                db.update("pconversations", values, "_id=" + id, null);
            }

        } catch (Exception e) {

            // Errors are rethrown, so callers see a failed refresh; the cursor is still closed.
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Concatenates ",<SHA-1>" of each part file whose data path contains "PART", looking the file
     * name up in app_parts. Reading uses moveToNext, so rows before the current position are
     * skipped. Parts without a file add nothing, giving "". A null or empty cursor throws
     * NullPointerException at the end.
     */
    public static String getPartsFromCursor(Context context, Cursor c)
            throws Exception {
        String prefix = context.getCacheDir().getParent() + "/app_parts/";
        StringBuffer partsSb = null;
        if (c != null && c.getCount() > 0) {
            partsSb = new StringBuffer();
            while (c.moveToNext()) {

                MessagePart p = new MessagePart(c);
                String dataPath = p.getDataPath();
                if (!StringUtils.isEmpty(dataPath)
                        && dataPath.toUpperCase().indexOf("PART") >= 0) {

                    String tempname = dataPath
                            .substring(dataPath.lastIndexOf("/") + 1);

                    String tempfile = prefix + tempname;
                    String sha1 = getFileSha1(new File(tempfile), false);
                    partsSb.append("," + sha1);
                }

            }

        } else {
            AppLog.logMessage("", "partCursor is null or empty");
        }

        return partsSb.toString();
    }
	
	
    /**
     * Detail text of a privacy SMS from MMS_PROJECTION positions 3 address, 4 body, 5 timestamp
     * and 7 type, plus optional sent and received times from MessageSender.getTimestampInfo.
     */
    public static String buildMessageDetails(Context context, Cursor cursor) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();

        details.append(res.getString(R.string.message_type_label));
            details.append(res.getString(R.string.text_message));
        details.append('\n');

        int messageType = cursor.getInt(7);
        // For types that AppUtils.isSpecialType accepts, the address is labelled as the recipient;
        // otherwise as the sender.
        if (AppUtils.isSpecialType(messageType)) {
            details.append(res.getString(R.string.to_address_label));
        } else {
            details.append(res.getString(R.string.from_label));
        }

        String address = cursor.getString(3);
        details.append(address);
        details.append('\n');

        // The same box labels as getMmsDetails: 3 saved, 1 received, anything else sent.
        if (messageType == 3) { // draft
            details.append(res.getString(R.string.saved_label));
        } else if (messageType == 1) { // inbox
            details.append(res.getString(R.string.received_label));
        } else { // sent and other types
            details.append(res.getString(R.string.sent_label));
        }

        long timeMills = cursor.getLong(5);
        details.append(MessageUtils.formatDateTime(context, timeMills, true));

        // The extra info is looked up by a hash of address and body, and is a comma-separated pair
        // of millisecond times, sent time first.
        String additional = MessageSender.getTimestampInfo(MessageSender
                .getMessageHash(address, cursor
                        .getString(4)), timeMills,
                context);
        if (!StringUtils.isEmpty(additional)) {
            String[] additionals = additional.split(",");

            details.append("\n\n");

            details.append(context
                    .getString(R.string.str_additional_info)
                    + "\n");
            details.append(context
                    .getString(R.string.timestamp_ppl_sent_memsage)
                    + "\n");

            // The sent time is shifted back by getTelephonyIntValue hours; a value of 2 subtracts
            // 7,200,000 ms.
            details.append(MessageUtils.formatDateTime(context, Long
                    .parseLong(additionals[0])
                    - AppUtils.getTelephonyIntValue(context) * 3600000, true));

            details.append(context
                    .getString(R.string.timestamp_received_memsage)
                    + "\n");

            details.append(MessageUtils.formatDateTime(context, Long
                    .parseLong(additionals[1]), true));

        }

        return details.toString();
    }


    /**
     * Stores configs on privacy conversation tid; empty configs are refused with 0, and nothing is
     * written.
     */
    public static int updateConversationConfigs(Context context, int tid,
            String configs) {
        if (TextUtils.isEmpty(configs)) {
            BraintLog.infoLog(TAG, "pbox conversation configs is null");
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("configs", configs);
        return context.getContentResolver().update(PrivacyProvider.CONVERSATION_ID_URI, cv,
                "_id=" + tid, null);
    }

    /**
     * Same digest text as getPartsFromCursor, but from MmsPart objects, taking each part's text
     * field as the file path. A null or empty list throws NullPointerException at the end, and a
     * missing file throws from getFileSha1.
     */
    public static String buildPartsString(List<MmsPart> parts)
            throws Exception {
        String prefix = AppUtils.getAppContext().getCacheDir().getParent() + "/app_parts/";
        StringBuffer partsSb = null;
        if (parts != null && parts.size() > 0) {
            partsSb = new StringBuffer();
            for (MmsPart p : parts) {

                String partText = p.getText();
                if (!StringUtils.isEmpty(partText) && partText.toUpperCase().indexOf("PART") >= 0) {

                    String tempname = partText
                            .substring(partText.lastIndexOf("/") + 1);

                    String tempfile = prefix + tempname;
                    String sha1 = getFileSha1(new File(tempfile), false);
                    partsSb.append("," + sha1);
                }

            }

        } else {
            AppLog.logMessage("", "parts is null or empty");

        }

        return partsSb.toString();
    }


    /**
     * Looks up the privacy conversation for recipient without creating one, by passing create=no
     * to the provider. Returns 0 when there is none.
     */
    public static long findThreadId(Context context, String recipient) {

        Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
        uriBuilder.appendQueryParameter("recipient",recipient);
        uriBuilder.appendQueryParameter("create","no");
        Uri uri = uriBuilder.build();

        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
                new String[] { ConversationColumns.ID }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                } else {
                    AppLog.logEverywhere("", "getOrCreateThreadId returned no rows!");
                }
            } finally {
                cursor.close();
            }
        }



        return 0;
    }

    /**
     * Stores the top flag of a privacy conversation and returns the number of rows changed.
     */
    public static int updateConversationTop(Context context, int conversationId,
            int top) {
        ContentValues cv = new ContentValues();
        cv.put("top", top);
        return context.getContentResolver().update(PrivacyProvider.CONVERSATION_ID_URI, cv,
                "_id=" + conversationId, null);
    }

    /**
     * Decompresses a privacy database backup into the file named by password, keyed with the
     * stored account name; conversationId is the backup's name suffix. File URIs read
     * <path><hcautz string><account>-<suffix>.z directly; other URIs first copy the document
     * hcprivacy-<account>-<suffix>.z to a temp file. Returns the value of deCompressFileByKey, or
     * 0 when the copy fails.
     */
    private static int decompressPrivacyFile(Context context,
            String conversationId, String privatepath, String password) {
        Uri uri = Uri.parse(privatepath);
        String uid = AppPrefs.getAccountName(context);
        if (DocumentFile2.isFileUri(uri)) {
            String convPathName = uri.getPath()
                    + hcautz
                            .getInstance()
                            .convertString(
                                    "4A7BD8FB8F226AEBECAA24DC359A1031");
            String sourceName = convPathName + uid + "-" + conversationId
                    + ".z";
            return hcautz.getInstance().deCompressFileByKey(uid,
                    sourceName, password);

        } else {
            String sourceName = "hcprivacy-" + uid + "-" + conversationId
                    + ".z";
            DocumentFile2 parent = FileHelper.findDocumentFileByPath(context, uri, DocumentFile2
                    .fromTreeUri(context, uri).getRelativePath()
                    + "/" + sourceName);

            String destFile = StoragePaths.getExternalCacheDirPath()
                    + "/pboxtmp.z";

            // The same pboxtmp.z temp file as restoreFromUri; it is cleared before and after use.
            if (AppUtils.fileExists2(destFile)) {
                new File(destFile).delete();
            }
            try {
                AppUtils.copyUriToFile(parent.getUri()
                        .toString(), destFile);
            } catch (Exception e) {
                AppUtils.logException(e);
                // A failed copy returns 0 without calling the decompression.
                return 0;
            }

            int success = hcautz.getInstance().deCompressFileByKey(uid,
                    destFile, password);
            AppLog.logMessage("", "decompressfile:" + success);
            if (AppUtils.fileExists2(destFile)) {
                new File(destFile).delete();
            }
            return success;
        }
    }

    /**
     * Count of unread privacy messages through a count(*) projection; 0 when the provider returns
     * no row.
     */
    public static int getUnreadCount(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI, new String[] { "count(*)" },
                    "read=0", null, null);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
	
    /**
     * Applies a GSM status-report PDU to the privacy message found at messageUri. It stores the
     * status and a delivery type derived by DeliveryStatus.fromStatus. For status 0, which GSM
     * status reports use for a message received by the recipient, it also plays the received
     * alert.
     */
    public static void updateSmsStatus(Context context, Uri messageUri,
            byte[] pdu, int b) {

        @SuppressWarnings("deprecation")
        Cursor c = QueryHelper
                .query(context, context.getContentResolver(), messageUri, ADDR_COLUMNS, null,
                        null, null);

        try {
            // With no row at messageUri, the report is dropped with a log line.
            if (c == null || !c.moveToFirst()) {
                AppLog.logEverywhere("",
                        "Can't find message for status update: " + messageUri);
                return;
            }

            int id = c.getInt(0);
            // The id read through messageUri is applied to PrivacyProvider.MESSAGE_URI for the
            // update.
            Uri updateUri = ContentUris.withAppendedId(
                    PrivacyProvider.MESSAGE_URI, id);
            long timeMills = System.currentTimeMillis();
            // The deprecated android.telephony.gsm.SmsMessage parses the PDU in GSM format.
            SmsMessage sms = SmsMessage.createFromPdu(pdu);
            int status = sms.getStatus();
            long timestamp = sms.getTimestampMillis();
            AppLog.logMessage("", "return status:" + Integer.toString(status));
            if (status == 0) {
                NotificationHelper.playReceivedAlert(context,
                        messageUri, 2);
            }

            ContentValues values = new ContentValues(2);

            values.put(MessageColumns.STATUS, status);
            values.put(MessageColumns.D_TYPE, DeliveryStatus.fromStatus(status).ordinal());
            @SuppressWarnings("deprecation")
            int updated = QueryHelper.update(context, context.getContentResolver(), updateUri,
                    values, null, null);

        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    // With isPbox set, moves the messages of the address's privacy conversation back to the
    // system store; unless a message could not be moved, the privacy conversation is then deleted.
    public static void deleteMessage(Context context, long id, String address,
            boolean isPbox) {
        try {
            AppLog.logMessage("", "deleted id:" + id + " address:" + address);
            // Resolves, and creates if needed, the privacy conversation of address; a failure
            // throws out through the rethrow at the end.
            long thread_id = PrivacyUtil.getOrCreateThreadId(context, address);
            Uri threadUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI,
                    thread_id);
            // Cleared by any row that could not be restored and by an error, either of which keeps
            // the privacy conversation.
            boolean deleteThread = true;
            if (isPbox) {
                // Rows of the conversation, ordered by id, in MESSAGE_PROJECTION order.
                Cursor c = context.getContentResolver().query(threadUri,
                        MESSAGE_PROJECTION, null, null,
                        PrivacyDatabaseHelper.MessageColumns.ID);
                try {
                    List<String> addList = new ArrayList<String>();
                    String tmpAdd;
                    if (c != null) {
                        AppLog.logMessage("", "priv count = " + c.getCount());
                    }
                    if (c != null && c.moveToFirst()) {
                        do {
                            try {
                                PduPersister persister = PduPersister.getPduPersister(context
                                        .getApplicationContext());
                                PduPersister mmsUriManager = PduPersister.getPduPersister(context);
                                tmpAdd = c.getString(3);

                                // Distinct addresses are collected so their system threads can be
                                // notified after the loop.
                                if (!addList.contains(tmpAdd))
                                    addList.add(tmpAdd);
                                // Position 11 is the message type: 0 SMS, 1 MMS.
                                switch (c.getInt(11)) {
                                    case 0: {
                                        // SMS values by MESSAGE_PROJECTION position: 0 id, 8
                                        // locked, 6 timestamp, 2 read, 1 box, 4 data, 9 subject,
                                        // 10 network type and 16 d_type.
                                        int smsID = c.getInt(0);
                                        int locked = c.getInt(8);
                                        long dateSent = c.getLong(6);
                                        int read = c.getInt(2);
                                        int box = c.getInt(1);
                                        String subject = c.getString(4);
                                        String body = c.getString(9);
                                        int slotID = c.getInt(10);
                                        int subid = c.getInt(16);

                                        ContentValues values = new ContentValues(7);

                                        // The column names come from hcautz; each key is paired
                                        // with the value read above.
                                        values.put(hcautz.getInstance().convertString("68F6B3ACA8AFC920"), locked);
                                        values.put(hcautz.getInstance().convertString("1697DE4D82FEE071"), tmpAdd);
                                        values.put(hcautz.getInstance().convertString("71AB2405B5188394"), dateSent);
                                        values.put(hcautz.getInstance().convertString("51B093139722FA99"), read);
                                        // The seen column is set only where the platform supports
                                        // it.
                                        if (AppUtils.isSeenSupported()) {
                                            values.put("seen", read);
                                        }
                                        values.put(hcautz.getInstance().convertString("AE5F06F75705008C"), box);
                                        values.put(hcautz.getInstance().convertString("58A555A50694090C"), subject);
                                        values.put(hcautz.getInstance().convertString("3D02E046433747DF"), body);
                                        // The stored d_type value is turned into a subscription id
                                        // by DeliveryStatus.convertSubId.
                                        values.put(hcautz.getInstance().convertString("7B3AA51DAA9D93C2"), DeliveryStatus.convertSubId(subid));
                                        Uri tmp;
                                        // When deferred updates are enabled, one further column is
                                        // written with the timestamp by an update after the
                                        // insert.
                                        if (AppUtils.isDeferredUpdateEnabled()) {
                                            ContentValues tempValues = new ContentValues(1);
                                            tempValues.put(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"), dateSent);

                                            tmp = QueryHelper.insert(context,
                                                    context.getContentResolver(), Telephony.Sms.CONTENT_URI,
                                                    values);
                                            if (tmp != null) {
                                                QueryHelper.update(context, context.getContentResolver(), tmp,
                                                        tempValues, null, null);
                                            }
                                        } else {
                                            tmp = QueryHelper.insert(context,
                                                    context.getContentResolver(), Telephony.Sms.CONTENT_URI,
                                                    values);
                                        }

                                        // On devices that can switch SIM slots, the slot derived
                                        // from the network type is applied to the new row.
                                        MultiSimProvider simProvider = MultiSimProvider
                                                .getInstance(context);
                                        if (simProvider != null
                                                && simProvider.supportsSlotSwitch()) {
                                            int index = simProvider.slotToIndex(slotID);
                                            MultiSimProvider.getInstance(context).setSlot(tmp,
                                                    index);
                                        }
                                        AppLog.logMessage("", "inserted uri:" + tmp);

                                        // A failed insert keeps the privacy copy and the
                                        // conversation; a successful one deletes the privacy row.
                                        if (tmp == null) {
                                            AppLog.logMessage("", "restore sms from pbox("
                                                    + String.join(",", "" + smsID, tmpAdd, "" + box, "" + dateSent, subject)
                                                    + ") failed");
                                            deleteThread = false;
                                        } else {
                                            Uri smsUri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, smsID);
                                            if (context.getContentResolver().delete(smsUri, null, null) > 0) {
                                                AppLog.logMessage("", "delete sms(" + smsID + ") ok");
                                            }
                                        }
                                        break;
                                    }
                                    // MMS values: 0 id, 8 locked, 1 box, 6 timestamp, 2 read and
                                    // 15 m_id.
                                    case 1: {
                                        long id1 = c.getLong(0);
                                        int locked1 = c.getInt(8);
                                        int msgBox = c.getInt(1);
                                        long date = c.getLong(6);
                                        int read1 = c.getInt(2);
                                        String recipients = c.getString(15);
                                        Uri pboxUri;
                                        pboxUri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, id1);

                                        Uri uri;
                                        // The PDU is loaded from the privacy MMS provider and
                                        // persisted again into the system store.
                                        GenericPdu pdu = mmsUriManager.load(pboxUri);
                                        AppLog.logMessage("", "pdu message type:" + pdu.getMessageType());
                                        String[] adds;
                                        // The stored box picks the target: 1 goes to the system
                                        // inbox, 2, 4 and 5 go to sent, and any other box fails
                                        // the row.
                                        switch (msgBox) {
                                            case 1: // inbox
                                                uri = MessageSender.persistPdu(persister,
                                                        pdu,
                                                        Telephony.Mms.Inbox.CONTENT_URI, false);
                                                ContentValues inboxValues = new ContentValues();
                                                inboxValues.put("read", read1);
                                                inboxValues.put("locked", locked1);
                                                if (AppUtils.isSeenSupported()) {
                                                    inboxValues.put("seen", read1);
                                                }
                                                context.getContentResolver().update(uri, inboxValues, null, null);
                                                AppLog.logMessage("", "recv uri:" + uri);
                                                break;
                                            case 4: // outbox
                                            case 2: // sent
                                            case 5: // failed
                                                adds = MessageSender.getAddresses(pdu);
                                                uri = MessageSender.persistPdu(persister,
                                                        pdu,
                                                        Telephony.Mms.Sent.CONTENT_URI, false);

                                                AppLog.logMessage("", "sent uri:" + uri);
                                                // Without addresses, the rest of this row is skipped
                                                // and its privacy copy is kept.
                                                if (adds == null) {
                                                    AppLog.logEverywhere("", "pbox trans error,cause:adds is null");
                                                    continue;
                                                }
                                                Set<String> phonenumberSet = new HashSet<String>();
                                                phonenumberSet.addAll(Arrays.asList(adds));
                                                // The system thread is found or created for the set
                                                // of recipients taken from the PDU.
                                                long threadid = MessageSender.getOrCreateThreadId(context, phonenumberSet);
                                                ContentValues pvalues = new ContentValues();
                                                pvalues.put("read", read1);
                                                pvalues.put("locked", locked1);
                                                if (AppUtils.isSeenSupported()) {
                                                    pvalues.put("seen", read1);
                                                }
                                                // A negative thread id is not written.
                                                if (threadid >= 0) {
                                                    pvalues.put("thread_id", threadid);
                                                }
                                                context.getContentResolver().update(uri, pvalues, null, null);
                                                // The privacy MMS rows that share this message's
                                                // m_id are persisted into the system inbox as read
                                                // and moved to the same thread.
                                                PrivacyUtil.restoreMmsToInbox(context, thread_id, threadid, recipients, isPbox);
                                                break;
                                            default:
                                                uri = null;
                                                break;
                                        }

                                        // Success deletes the privacy MMS row; failure keeps it
                                        // and the conversation.
                                        if (uri == null) {
                                            deleteThread = false;
                                            AppLog.logMessage("", "restore mms from pbox("
                                                    + String.join(",", "" + id1, tmpAdd, "" + msgBox, "" + date)
                                                    + ") failed");
                                        } else {
                                            Uri mmsUri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, id1);
                                            if (context.getContentResolver().delete(mmsUri, null, null) > 0) {
                                                AppLog.logMessage("", "delete mms(" + id1 + ") ok");
                                            }
                                        }
                                        // The same deferred date update as for SMS, applied only
                                        // when a row was restored.
                                        if (AppUtils.isDeferredUpdateEnabled()) {
                                            ContentValues dateValues = new ContentValues(1);
                                            dateValues.put(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"), date);
                                            if (uri != null) {
                                                QueryHelper.update(context, context.getContentResolver(), uri,
                                                        dateValues, null, null);
                                            }
                                        }
                                        // The SIM slot comes from the privacy row's network type,
                                        // read again through its MMS URI.
                                        MultiSimProvider simProvider = MultiSimProvider
                                                .getInstance(context);
                                        if (simProvider != null
                                                && simProvider.supportsSlotSwitch()) {
                                            Cursor simCursor = context.getContentResolver().query(pboxUri,
                                                    new String[]{PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE},
                                                    null, null, null);
                                            if (simCursor != null && simCursor.moveToNext()) {
                                                int index = simProvider.slotToIndex(simCursor.getInt(
                                                        simCursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE)));
                                                MultiSimProvider.getInstance(context).setSlot(uri, index);
                                            }
                                            if (simCursor != null) {
                                                simCursor.close();
                                            }
                                        }
                                        break;
                                    }
                                }

                            } catch (MmsException e) {
                                // An MMS that cannot be loaded is logged and skipped, and the loop
                                // goes on.
                                AppLog.logMessage("", "mms excpetion found");
                            }
                        } while (c.moveToNext());
                    }

                    // Every distinct address with an existing system thread is notified and marked
                    // changed, and then a contact sync is started once.
                    if (addList.size() > 0) {
                        List<Long> threadIds = new ArrayList<Long>();
                        String idString = "";
                        for (String add : addList) {
                            long tid = MessageSender.getThreadId(context, add);
                            if (tid > 0 && !threadIds.contains(tid)) {
                                threadIds.add(tid);
                                // idString starts with a comma, which substring(1) below removes:
                                // threads 4 and 9 give "4,9".
                                idString = idString + "," + tid;
                            }
                        }
                        if (threadIds.size() > 0) {
                            String ids = idString.substring(1);
                            AppLog.logMessage("", "update inbox thread ids:" + ids);
                            MessageSender.notifyThreadsChanged(threadIds);
                            ContentTypes.markChanged(ids, 1);
                            startContactSync(context);
                        }
                    }
                } catch (Exception e) {
                    // Any other error keeps the privacy conversation.
                    AppUtils.handleException(e);
                    deleteThread = false;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            // Also reached with isPbox false, which deletes the privacy conversation and message
            // without restoring anything.
            if (deleteThread) {
                if (context.getContentResolver().delete(threadUri, null, null) > 0) {
                    AppLog.logMessage("", "delete conversation ok");
                }
                // The message id passed in is deleted separately from the conversation.
                Uri msgUri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, id);
                if (context.getContentResolver().delete(msgUri, null, null) > 0) {
                    AppLog.logMessage("", "delete ok");
                }
                // Removes privacy conversations left obsolete; the count is logged.
                AppLog.logMessage("", "delete obsolete count ok:"
                        + context.getContentResolver().delete(PrivacyProvider.CONVERSATION_OBSOLETE_URI, null, null));
                // Unhides the address's send logs, which the moves into the box hide.
                SendLogDb.removeHiddenForPerson(address);
                AppLog.logMessage("", "update send report ok");
            }
        } catch (Throwable undeclared$) {
            // rethrow$ throws the throwable unchanged, so checked exceptions reach the caller
            // without being declared.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws t as it is, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * download the server's file list and split it by comma
     *
     * @param context
     * @param fileName
     * @return the file names, or null
     */
    public static List<String> downloadFileList(Context context, String fileName) {
        // Fetches a comma-separated file list with rt=4 into a fixed cache path, reads it and
        // splits it on commas; for example, "a.z,b.z" gives ["a.z", "b.z"]. Lines are joined with
        // no separator before the split.
        String url = RestClient.hostFour + CIPHER_IV + "?rt=4&fn=" + fileName;
        List<String> list = null;
        try {
            String path = CommonUtils.getCachedDeviceId() + hcautz.getInstance()
                    .a1("71FFD19CEF97FC604D7CFBFDBC39B67A5E2AC8F6855185620D32F06F442F534CB65BFFE52386EE486C5A54D690CAB16ED6BA35634C1E9E6097F94591143FC19B0A0E3353F0639A84");
            AppUtils.ensureParentDirectory2(path);
            // The download overwrites the same path each time, so two concurrent calls share one
            // file.
            RestClient.downloadToFileWithKey("pbox", url, path, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), null);
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(fileReader);
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            String content = buffer.toString();
            // A blank reply returns null, as does any failure.
            if (!StringUtil.isBlank(content)) {
                String[] names = content.split(",");
                if (names != null && names.length > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        list.add(names[i]);
                    }
                    return list;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets type 3 on privacy message messageId, the value this class writes for drafts and labels
     * as saved.
     */
    public static void updateMessageType(int messageId) {
        ContentValues values = new ContentValues();
        // The update goes through the application context, whatever context the caller has.
        values.put("type", Integer.valueOf(3));
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + messageId);
        AppUtils.getAppContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * move the privacy mms of a conversation back into the system inbox
     *
     * @param context
     * @param conversationId
     * @param threadId
     * @param mmsId
     * @param restore
     */
    public static void restoreMmsToInbox(Context context, long conversationId, long threadId, String mmsId, boolean restore) {
        // Runs only with restore set, both ids non-negative and a non-blank m_id. Each privacy MMS
        // with that conversation and m_id, newest first, is persisted into the system inbox,
        // marked read and moved to threadId. The privacy rows are not deleted here.
        if (conversationId >= 0L && threadId >= 0L && !StringUtil.isBlank(mmsId) && restore) {
            Cursor cursor = context.getContentResolver()
                    .query(PrivacyMmsProvider.MMS_URI, MMS_PROJECTION, "conversationid=? and m_id=?",
                            new String[]{String.valueOf(conversationId), mmsId}, PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " DESC");
            try {
                new ArrayList<>();
                if (cursor != null) {
                    AppLog.logMessage("", "priv count = " + cursor.getCount());
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                PduPersister pduPersister = PduPersister.getPduPersister(context.getApplicationContext());
                                PduPersister uriManager = PduPersister.getPduPersister(context);
                                long id = cursor.getLong(0);
                                // Loaded through the privacy MMS URI by row id.
                                GenericPdu pdu = uriManager.load(ContentUris.withAppendedId(PrivacyMmsProvider.MMS_URI, id));
                                AppLog.logMessage("", "pdu message type:" + pdu.getMessageType());
                                Uri uri = MessageSender.persistPdu(pduPersister, pdu,
                                        Telephony.Mms.Inbox.CONTENT_URI, false);
                                ContentValues values = new ContentValues();
                                values.put("read", Integer.valueOf(1));
                                if (AppUtils.supportsSeenColumn()) {
                                    values.put("seen", Integer.valueOf(1));
                                }
                                if (threadId >= 0L) {
                                    values.put("thread_id", Long.valueOf(threadId));
                                }
                                context.getContentResolver().update(uri, values, null, null);
                            } catch (MmsException e) {
                                // A row that fails is logged, and the rest continue.
                                AppLog.logMessage("", "mms excpetion found");
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * read the whole file as a string
     *
     * @param path
     * @return the content, or "" on failure
     */
    public static String readFileContent(String path) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            // An empty string is returned both for an empty file and for a failure.
            return RestClient.readStreamToString(stream);
        } catch (Exception e) {
            AppLog.logMessage(TAG,
                    hcautz.getInstance().a1("3B5ADEC8B98B86FCF756890D38F9F79B4F4AAE67A2393897")
                            + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    AppLog.logMessage(TAG,
                            hcautz.getInstance().a1("3B5A5DC8B98B86FC64EF3B4BD341AFDE1B6F3A37C7F1B9A935DBD4541C3945FA")
                                    + AppUtils.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * recompute and store the hash of one privacy message
     *
     * @param context
     * @param messageId
     * @return always false
     */
    public static boolean updateMessageHash(Context context, String messageId) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = PrivacyProvider.MESSAGE_URI;
            // Reads the row at MMS_PROJECTION positions so that hashMessageFromCursor can use it.
            cursor = contentResolver.query(uri, MMS_PROJECTION, "_id=?", new String[]{messageId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String hash = hashMessageFromCursor(context, cursor);
                if (!TextUtils.isEmpty(hash)) {
                    ContentValues values = new ContentValues();
                    values.put("hash", hash);
                    context.getContentResolver().update(uri, values, "_id=?", new String[]{messageId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static boolean deleteMessage(Context context, long messageId) {
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, messageId);
        int id = (int) messageId;
        int conversationId = queryConversationId(context, id);
        // The delete listener is posted, and true returned, only when the row is deleted.
        if (QueryHelper.delete(context, context.getContentResolver(), uri, null, null) > 0) {
            new DeleteMessageListener(id, conversationId).updateNotification();
            return true;
        }
        return false;
    }

    /**
     * The privacy conversation a privacy message belongs to; 0 when the message is not there.
     */
    private static int queryConversationId(Context context, int messageId) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, messageId),
                new String[]{PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean checkMessageState(Context context, long messageId) {
        return false;
    }

    /**
     * write the given hashes (message id => hash) into the messages table
     *
     * @param context
     * @param hashs
     * @return
     */
    public static boolean updateHashes(Context context, Map<String, String> hashs) {
        if (hashs != null && hashs.size() > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            for (String msgId : hashs.keySet()) {
                String hash = hashs.get(msgId);
                ContentValues values = new ContentValues();
                values.put("hash", hash);
                contentResolver.update(PrivacyProvider.MESSAGE_URI, values, "_id=" + Long.parseLong(msgId), null);
                AppLog.logMessage("", "update pmessages column name is hash,msgid=" + msgId + ",hash=" + hash);
            }
            return true;
        }
        return false;
    }

    public static void deleteMessages(Context context, List<Integer> ids, int conversationId, boolean includeLocked) {
        if (ids != null && ids.size() != 0) {
            String selection;
            if (ids.size() > 0) {
                selection = buildIdWhereClause(ids, includeLocked);
            } else {
                selection = String.format("_id in (%s)", ids.get(0));
                if (!includeLocked) {
                    selection = selection + " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
                }
            }
            QueryHelper.delete(context, context.getContentResolver(), PrivacyProvider.MESSAGE_URI, selection, null);
            new DeleteMessagesListener("", conversationId).updateNotification();
            return;
        }
        AppLog.logDefault(TAG, "delectMessages fail null list");
    }

    private static List<String> toStringList(JSONArray array) throws Exception {
        List<String> list;
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * upgrade old version priavcy database,add hash field
     *
     * @param context
     * @return
     */
    public static boolean upgradeHashes(Context context) {
        //query all the messages which do not have hash value
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                MMS_PROJECTION,
                PrivacyDatabaseHelper.MessageColumns.HASH + " isnull",
                null,
                null);
        Map<String, String> hashs = null;

        hashs = PrivacyUtil.hashMessagesFromCursor(context, cursor);
        if (hashs == null || hashs.size() == 0) {
            AppLog.logMessage("", "all the msgs have the hash value");
        } else {
            //update hash values
            if (!PrivacyUtil.updateHashes(context, hashs)) {
                AppLog.logMessage("", "update msg hash error");
                return false;
            }
            AppLog.logDefault("", "privacy database upgrade hash success!");
        }
        AppPrefs.cipherKeyD(context, true);

        return true;
    }

    /**
     * report private contacts list to service
     *
     * @param phoneNumbers
     * @return
     */
    public static boolean reportPhoneNumbers(Context context, List<String> phoneNumbers) throws Exception {
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            String host = RestClient.hostFour + CIPHER_KEY + "?";
            JSONArray pnsJson = new JSONArray();
            for (String number : phoneNumbers) {
                JSONObject numberJson = new JSONObject();
                numberJson.put("pn", number);
                pnsJson.put(numberJson);
            }
            String urlPrms = "pns=" + pnsJson.toString();
            String url = host + urlPrms;

            RestClient.getWithCredential("pbox", url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));

            return true;
        }
        return false;
    }

    private static boolean hasDatabase() {
        return PrivacyDatabaseHelper.getInstance() != null;
    }

    /**
     * 保存数据库
     *
     * @param cid
     * @param data
     * @param tips3Info
     */
    public static synchronized void savePrivacyRecord(long cid, String data, String tips3Info) {
        if (cid <= 0)
            return;

        if (TextUtils.isEmpty(data)) {
            QueryHelper.countRows(AppUtils.getAppContext(), AppUtils.getAppContext().getContentResolver(), ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI,
                    cid), PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE + "=0 and "
                    + PrivacyDatabaseHelper.MessageColumns.TYPE + "=3", null);
            return;
        }

        int mmsStatus = -1;
        if (ContentTypes.isMmsType(data)) {
            mmsStatus = 6;
        }
        ContentValues values = new ContentValues(3);
        values.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, cid);
        values.put(PrivacyDatabaseHelper.MessageColumns.DATA, data);
        values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, 3);
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, 1);//已读
        values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, System.currentTimeMillis());
        values.put(PrivacyDatabaseHelper.MessageColumns.TASK_CONFIG, tips3Info);
        values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, mmsStatus);
        QueryHelper.insertRow(AppUtils.getAppContext(), AppUtils.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI, values);

    }

    /**
     * 下载指定的zip文件并执行解压
     *
     * @param context
     * @param fileName zip文件的文件名
     * @return 解压文件的目录
     */
    public static String downloadAndUnzip(Context context, String fileName) {
        String url = RestClient.hostFour + CIPHER_IV + "?rt=4&fn=" + fileName;
        String downloadPath = null;
        try {
            downloadPath = CommonUtils.getCachedDeviceId()
                    + AssetUtil.buildPath("/velrodex/cached/priv/download_" + System.currentTimeMillis());
            AppUtils.ensureParentDirectory2(downloadPath);

            RestClient.downloadToFileWithKey("pbox", url, downloadPath + ".z", AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), null);
            File file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdir();
            }
            ZipUtil.unzip(downloadPath + ".z", downloadPath + "/");//下载下来是zip格式，解压
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadPath;
    }

    /**
     * take snapshot of privacy database
     */
    public static void snapshotDiffTables() {
        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("conver_diff", null, null);
            db.delete("msg_diff", null, null);

            Cursor cursor = db.query("pcontacts",
                    new String[]{"_id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int cid = cursor.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("action", Integer.valueOf(1));
                    values.put("_id", Integer.valueOf(cid));
                    values.put("modified", Long.valueOf(System.currentTimeMillis()));
                    db.insert("conver_diff", null, values);
                }
                cursor.close();
            } else {
                AppLog.logMessage("", "query privacy contact null");
            }

            Cursor messageCursor = db.query("pmessages",
                    new String[]{"_id", "messagetype", "timestamp", "phonenumber", "type"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (messageCursor != null) {
                while (messageCursor.moveToNext()) {
                    int msgId = messageCursor.getInt(0);
                    int messageType = messageCursor.getInt(1);
                    long timestamp = messageCursor.getLong(2);
                    String phonenumber = messageCursor.getString(3);
                    int type = messageCursor.getInt(4);
                    ContentValues values = new ContentValues();
                    values.put("action", Integer.valueOf(1));
                    values.put("_id", Integer.valueOf(msgId));
                    values.put("messagetype", Integer.valueOf(messageType));
                    values.put("type", Integer.valueOf(type));
                    values.put("timestamp", Long.valueOf(timestamp));
                    values.put("pn", phonenumber);
                    values.put("modified", Long.valueOf(System.currentTimeMillis()));
                    db.insert("msg_diff", null, values);
                }
                messageCursor.close();
            } else {
                AppLog.logMessage("", "query privacy message null");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public static int uploadFile(Context context, String url) {
        String host = RestClient.hostFour + CIPHER_IV + "?rt=2";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
            params.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));

            Map<String, String> files = new HashMap<String, String>();
            files.put("fileToUpload", url);

            RestClient.postMultipartWithKey("pbox", host, params, files, null);

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static boolean downloadBackup(Context context, String androidId, String prevBackupLocation) {
        Uri uri = Uri.parse(prevBackupLocation);
        String accountName = AppPrefs.getAccountName(context);
        // For file uris only a plain path check is made. Other uris are resolved as documents
        // named hcprivacy-<account>-<androidId>.z.
        if (DocumentFile2.isFileUri(uri)) {
            String path = uri.getPath() + hcautz.getInstance().a1("4A7BD8FB8F226AEBECAA24DC359A1031");
            return AppUtils.fileExists2(path + accountName + "-" + androidId + ".z");
        }
        String file = "hcprivacy-" + accountName + "-" + androidId + ".z";
        return FileHelper.findDocumentFileByPath(context, uri, DocumentFile2.fromUri(context, uri).getPath() + "/" + file).exists();
    }

    /**
     * insert one privacy contact
     *
     * @param context
     * @param item
     * @return the id of the new row, or 1 if item is null
     */
    public static int insertContact(Context context, KeyValueParam item) {
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put(PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER, item.getKey());
            values.put(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME, item.getValue());

            long curTime = System.currentTimeMillis();
            values.put(PrivacyDatabaseHelper.ContactColumns.LAST_MODIFIED, curTime - (curTime % 1000));
            Uri uri = QueryHelper.insertRow(context, context.getContentResolver(), PrivacyProvider.CONTACT_URI, values);
            AppLog.logMessage("", "insert ok,uri:" + uri);
            String uriString = uri.toString();
            return Integer.parseInt(uriString.substring(uriString.lastIndexOf("/") + 1));
        } else {
            AppLog.logDefault(TAG, "insertContact contact is null");
            return 1;
        }
    }

    /**
     * insert the privacy contacts one by one
     *
     * @param context
     * @param contacts
     * @return
     */
    public static int insertContacts(Context context, List<KeyValueParam> contacts) {
        if (contacts != null && contacts.size() > 0) {
            for (KeyValueParam item : contacts) {
                int insertRs = insertContact(context, item);
                if (insertRs == 0) {
                    return 2;
                }

            }

        } else {
            AppLog.logDefault(TAG, "insertContacts contacts is empty");
            return 1;
        }
        return 0;
    }

    /**
     * 判断文件名是否安全
     *
     * @param filename
     * @return
     */
    public static boolean isSafeFileName(String filename) {
        return !filename.contains("/") && !filename.contains("\\");
    }

    /**
     * check whether message is already exists the hash based selection
     *
     * @param hash
     * @return
     */
    public static boolean messageExists(Context context, String hash) {
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                new String[]{PrivacyDatabaseHelper.MessageColumns.HASH},
                PrivacyDatabaseHelper.MessageColumns.HASH + "=?",
                new String[]{hash},
                null);
        boolean exist = false;
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        return exist;
    }

    /**
     * check whether message is already exists in database
     *
     * @param db
     * @param hash
     * @return
     */
    public static boolean messageExistsInDb(SQLiteDatabase db, String hash) {
        Cursor cursor = db.query("pmessages",
                new String[]{PrivacyDatabaseHelper.MessageColumns.HASH},
                PrivacyDatabaseHelper.MessageColumns.HASH + "=?",
                new String[]{hash},
                null,
                null,
                null);
        boolean exist = false;
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        return exist;
    }

    public static boolean isSpecialType(int mmsStatus) {
        return mmsStatus == 5 || mmsStatus == 4 || mmsStatus == 2
                || mmsStatus == 6;
    }

    public static boolean hasBackupFiles(Context context) {
        String accountName = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accountName))
            return false;

        String path = StoragePaths.getBackupsPath() + hcautz.getInstance()
                .a1("1C66A098AE5EBE13");
        File[] files = AppUtils.listFilesMatching(path, "hcprivacy-" + accountName + "-");
        return files != null && files.length > 0;
    }

    public static boolean isPhoneNumber(String number) {
        String telRegex = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";//电话(手机/固话均可)正则表达式
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(number);
        String t = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        Pattern p1 = Pattern.compile(t);
        Matcher m1 = p1.matcher(number);
        return m.matches() || m1.matches();
    }

    /**
     * Resolves the space separated privacy contact ids to their phone numbers,
     * joined by ';'. Returns null when none is found.
     */
    private static StringBuilder getContactNames(Context ctx, String uri) {
        StringBuilder ret = new StringBuilder();

        String array[] = uri.split(" ");
        boolean first = true;
        for (String temp : array) {
            String number = cache.get(temp);
            if (number == null) {
                long cacheId = Long.parseLong(temp);
                Uri personUri = ContentUris.withAppendedId(
                        PrivacyProvider.CONTACT_URI, cacheId);
                String[] proj = {PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER};

                Cursor cursor = QueryHelper
                        .query(
                                ctx,
                                ctx.getContentResolver(), personUri, proj, null,
                                null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String value = cursor.getString(0);
                            if (!TextUtils.isEmpty(value)) {
                                number = value;
                            }
                            cache.put(temp, number);
                        }
                    } catch (Exception e) {
                        // not care.
                    } finally {
                        cursor.close();

                    }
                }
            }
            if (number != null) {
                if (first) {
                    first = false;
                } else {
                    ret.append(";");
                }
                ret.append(number);

            }
        }
        if (ret.length() == 0) {
            return null;
        }
        return ret;
    }

    public static boolean isPrivacyIntent(Context context, Intent intent) {
        boolean isPrivacyMessage = false;
        if (intent.getExtras() == null) {
            return isPrivacyMessage;
        }

        SmsMessageCompat[] msgs = SRS.parseMessages(intent,
                context);

        if (msgs != null) {
            String address = msgs[0].getOriginatingAddress();
            AppLog.log("", "number:" + address);
            boolean ret = PrivacyUtil.isPrivacyNumber(context, address);
            return ret;
        }

        return isPrivacyMessage;
    }

    /**
     * 修复彩信类型字段
     */
    public static Map<String, Integer> fixMmsType(long id) {
        Map<String, Integer> info = getMmsSummary(id);
        int mms_type = 0;
        int slide_count = 0;

        if (info != null) {
            mms_type = info.get("mms_type");
        }

        if (info != null) {
            slide_count = info.get("slide_count");
        }

        BraintLog.debug(TAG, "fixMmsType.mms_type=" + mms_type + ",slide_count="
                + slide_count);

        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, mms_type);
        values.put(PrivacyDatabaseHelper.MessageColumns.SLIDE_COUNT,
                slide_count);
        PrivacyDatabaseHelper.getInstance().getWritableDatabase()
                .update("pmessages", values, "_id=" + id, null);

        BraintLog.debug(TAG, "fixMmsType.update mms_type=" + mms_type
                + ",slide_count=" + slide_count + " which _id is " + id);

        return info;

    }

    public static boolean isPrivacyNumber(Context ctx, String number) {
        Uri uri = PrivacyProvider.CONTACT_URI.buildUpon().build();
        Cursor cursor = null;
        boolean result = false;
        String where = null;
        String[] whereArgs = null;
        try {
            if (PhoneNumberHelper.isCaseInsensitiveAddress(number)) {
                where = hcautz.getInstance()
                        .decodeString(
                                "4DE2305DC335169DDA20414E1B3AB6A4");
                whereArgs = new String[]{number.toLowerCase()};
            } else if (PhoneNumberHelper.isPlainAddress(number)) {
                where = hcautz.getInstance()
                        .decodeString(
                                "4DE2305DC335169DDA20414E1B3AB6A4");
                whereArgs = new String[]{number};
            } else {
                PhoneNumber phoneNumber = new PhoneNumber(number);
                long currentNumberCount = phoneNumber
                        .getLength();

                if (phoneNumber.hasFormattedNumber()) {
                    where = hcautz.getInstance()
                            .decodeString(
                                    "FB22165BE2E7FB75E5DCAEAC22472C4F7D826D40301E4D55B1651882FE478F2786452DFC3D21B825C8BECF8C0408E8B40936B5B458E7D619FF8FCB2BF6DB73D848C593FA4B63AD147D924B082BFF4449A16298F01168C60E47AF5486E37AF6A7BDF1B12198C67773");
                    whereArgs = new String[]{phoneNumber.getMatchKey(),
                            phoneNumber.getFormattedNumber(),
                            currentNumberCount + "",
                            phoneNumber.getNormalizedNumber(),
                            currentNumberCount + ""};
                } else {
                    where = hcautz.getInstance()
                            .decodeString(
                                    "FB22B95BE2E7FB75E5DCAEAC22472C4FB9F15B0D4BBFE4421E41C2112824032D82264DCBE78CCC6DAC54D78B32E8E48029CC7CDEAAB7B6277CE3815A58E8C82F2F30EB2F3E5CE6C370E76602FE39D369F992B40EC7C6B4FE");
                    whereArgs = new String[]{phoneNumber.getMatchKey(),
                            currentNumberCount + "",
                            phoneNumber.getNormalizedNumber(),
                            currentNumberCount + ""};
                }
            }
            BraintLog.log(TAG, "isPrivacyNumber.where=" + where);
            for (int i = 0; i < whereArgs.length; i++) {
                BraintLog.log(TAG, "isPrivacyNumber.args=" + whereArgs[i]);
            }

            // 因为是同时查找phonenumber,unumber 2个字段，如果返回有记录，不能假定返回【第一条】包含
            // ,需要在equals 再进行一遍核对

            cursor = QueryHelper.query(ctx,
                    ctx.getContentResolver(), uri, new String[]{
                            PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER,
                            PrivacyDatabaseHelper.ContactColumns.UNUMBER
                    }, where, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (PhoneNumberHelper.isPhoneNumber(number)) {
                    BraintLog
                            .log(TAG,
                                    "isPrivacyNumber.sql query cursor have records,need to equal the number again");
                    String phoneNumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("phonenumber"));

                    String unumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("unumber"));

                    BraintLog.log(TAG, "isPrivacyNumber.phonenumber="
                            + phoneNumber + ",unumber=" + unumber + ",number="
                            + number + " will do compare");
                    if (PhoneNumberHelper.compareNumbers(number, phoneNumber)
                            || PhoneNumberHelper.compareNumbers(number, unumber)) {
                        BraintLog.log(TAG, "isPrivacyNumber." + number
                                + " is privacy");
                        result = true;
                    }

                } else {
                    BraintLog
                            .log(TAG,
                                    "isPrivacyNumber.sql query cursor have records,but not number use equals string");
                    if (cursor.getString(0).equals(number)) {
                        BraintLog.log(TAG, "isPrivacyNumber." + number
                                + " is privacy");
                        result = true;
                    }

                }
            } else {
                // log not records
                AppLog.log("", "find privacy contacts returned no rows!");

            }
        } catch (Exception e) {
            AppLog.error("", "find privacy contacts error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void startContactSync(Context context) {
        Intent i = new Intent(context, MessageSyncService2.class);
        i.putExtra("sync_type", 1);
        i.putExtra("sync_force", true);
        BackgroundKeepServiceManager.startService(context, i);
    }

    public static boolean isAllDigits(String text) {

        if (text == null) {
            return false;
        }
        int n = 0;

        for (int i = 0; i < text.length(); i++) {

            if (Character.isDigit(text.charAt(i))) {
                n++;
            } else {
                break;
            }

        }
        if (n == text.length()) {
            return true;
        }
        return false;

    }

    public static String getFileSha1(File dstFile, boolean space)
            throws Exception {
        String sha1 = "";
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        byte[] bt = new byte[(int) dstFile.length()];

        FileInputStream in = new FileInputStream(dstFile);
        in.read(bt);
        in.close();

        mDigest.update(bt);
        byte[] md = mDigest.digest();
        for (int i = 0; i < md.length; i++) {

            String s = Integer.toHexString(md[i]).toUpperCase();
            String s2 = s.length() == 1 ? "0" + s : s;
            sha1 += s2.substring(s2.length() - 2);
            if (space) {
                sha1 += " ";
            }

        }

        return sha1.trim();
    }

    public static void markMessageRead(int conversationId) {
        Uri conversationUri = ContentUris.withAppendedId(
                PrivacyProvider.CONVERSATION_URI, conversationId);

        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        QueryHelper.update(MmsApp
                .getContext(), MmsApp.getContext()
                .getContentResolver(), conversationUri, values,
                "read = 0", null);

        new ReadConversationListener(conversationId).updateNotification();
    }

    public static String getStreamSha1(FileInputStream inputStream,
                                       boolean space) throws Exception {
        String sha1 = "";
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        byte[] bt = new byte[inputStream.available()];

        inputStream.read(bt);
        inputStream.close();

        mDigest.update(bt);
        byte[] md = mDigest.digest();
        for (int i = 0; i < md.length; i++) {

            String s = Integer.toHexString(md[i]).toUpperCase();
            String s2 = s.length() == 1 ? "0" + s : s;
            sha1 += s2.substring(s2.length() - 2);
            if (space) {
                sha1 += " ";
            }

        }

        return sha1.trim();
    }

    public static boolean setMessageType(Context context, Uri uri, int messageType) {
        boolean setSuccess = false;
        if (uri == null)
            return setSuccess;
        if (messageType == 1 || messageType == 4 || messageType == 2 ||
                messageType == 3 || messageType == 5 || messageType == 6) {
            ContentValues values = new ContentValues(1);
            values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, messageType);
            int updateResult = QueryHelper.update(context, context.getContentResolver(), uri, values, null, null);
            if (updateResult == 1) { //成功修改了某一个Message
                setSuccess = true;
            }
        }

        return setSuccess;
    }


}
