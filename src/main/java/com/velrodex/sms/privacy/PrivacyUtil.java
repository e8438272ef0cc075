package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.SmsDraft;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.listener.DeleteConverListener;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrivacyUtil {
    private static String TAG = "PrivacyUtil";
    static final String MESSAGES_TABLE = "pmessages";
    static final String CONVERSATIONS_TABLE = "pconversations";
    static final String CONTACTS_TABLE = "pcontacts";
    static final String PARTS_TABLE = "parts";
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
    static final String ADDR_TABLE = "addr";
    static final String PART_TABLE = "part";

    public static final String PBOX_NAME = "pbox";

    static final String DATABASE_FILE_NAME = "privacy.db";

    public static String DECODED_PRIMARY = hcautz.getInstance()
            .convertString("6D45203E843DF192");
    public static String DECODED_SECONDARY = hcautz.getInstance()
            .convertString("FFC6E3E5E8771B96");

    /**
     * Returns the SHA-1 digest of the string's default-charset bytes as upper-case hex, two digits
     * per byte, with a space between bytes when insertSpace is set. The result is 40 characters,
     * or 59 with spaces.
     */
    public static String sha1Hex(String str, boolean insertSpace)
            throws Exception {
        String nstr = "";
        MessageDigest digest = MessageDigest.getInstance("SHA");
        digest.update(str.getBytes());
        byte[] hash = digest.digest();
        for (int i = 0; i < hash.length; i++) {
            // toHexString sign-extends negative bytes, so byte -1 gives "FFFFFFFF" and only the
            // last two digits are kept. Byte 0x0A gives "A", which is padded to "0A".
            String item = Integer.toHexString(hash[i]).toUpperCase();
            if (item.length() == 1)
                item = "0" + item;
            nstr += item.substring(item.length() - 2);
            if (insertSpace)
                nstr += " ";
        }
        // Removes the trailing space left after the last byte when insertSpace is set.
        nstr = nstr.trim();
        return nstr;
    }

    /**
     * Column order matters here. The duplicate check in moveConversation reads column 1 as the row
     * id, and passes the whole cursor to queryHashFromCursor.
     */
    public static final String[] MMS_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE,
            PrivacyDatabaseHelper.MessageColumns._ID,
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

    class PartRecord {
        public String name;
        public String phoneNumber;
        public String third;

    }

    private static final String[] ID_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns._ID
    };

    public static final String[] MESSAGE_PROJECTION = new String[]{
            PrivacyDatabaseHelper.MessageColumns._ID,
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

    public static final Uri DECODED_URI = Uri.parse(hcautz.getInstance()
            .convertString("BCD3034F2E015E1CF586EA6B77B3D9F8"));

    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>(
            20);


    private static ArrayList<PartRecord> CACHED_ENTRIES = new ArrayList<PartRecord>();

    /**
     * Finds the delivery and read reports (m_type 134 or 136) in the stock thread that share the
     * MMS m_id. It writes each report into the privacy report box and points it at newThreadId.
     * When move is set, the stock report is also deleted.
     */
    public static void updateMmsConversation(Context context, String mid,
                                             long oldthreadid, long newThreadId, boolean move) {
        StringUtils.isNullOrEmpty(mid);
        try {
            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            MmsUriManager mum = MmsUriManager.getInstance(context.getApplicationContext());
            final Cursor cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    new String[]{"_id"}, "thread_id=? and m_id=? and (m_type=134 or m_type=136)",
                    new String[]{String.valueOf(oldthreadid), String.valueOf(mid)}, null);

            if (cursor != null && cursor.moveToNext()) {
                do {
                    // Errors on one report are dropped, so the remaining reports are still
                    // processed.
                    try {
                        Uri old = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, cursor.getInt(0));
                        Uri newBoxUri = mum.getUriForPdu(persister.load(old), PrivacyProvider.MESSAGE_REPORT_URI);
                        ContentValues values = new ContentValues();
                        values.put("conversationid", newThreadId);
                        context.getContentResolver().update(newBoxUri, values, null, null);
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
     * Reads the address rows saved for a privacy MMS. It returns null, not an empty list, when
     * there are no rows or the query fails.
     */
    public static List<SmsDraft> queryAddresses(int msgId) {
        final SQLiteDatabase db = PrivacyDatabaseHelper.getInstance()
                .getReadableDatabase();
        List<SmsDraft> results = null;
        Cursor cursor = null;
        try {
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


    static final int CODE_1_ALT = 1;
    public static final int CODE_2_ALT = 2;
    static final int CODE_3_ALT = 3;
    static final int CODE_4_ALT = 4;

    /**
     * Copies and/or removes every stock SMS and MMS thread for number into the privacy store. If
     * both flags are false it does nothing. With move alone, stock rows are deleted without a copy
     * being made first.
     */
    public static void moveConversation(Context context, String number,
                                        boolean copy, boolean move) {
        int result = CODE_0;
        if (!copy && !move) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        long threadId = ContentTypes.getThreadId(number);
        if (threadId <= 0) {
            AppLog.v("", "no found threadid with address:" + number);
            return;
        }
        List<Long> threadids = ContentTypes.getThreadGroupIds(threadId);
        if (threadids == null) {
            threadids = new ArrayList<Long>();
        }
        // The thread found by number is added to its group ids, so it is processed along with the
        // grouped threads.
        threadids.add(threadId);
        for (long threadid : threadids) {
            AppLog.v("", "move threadid:" + threadid);
            if (copy) {
                Cursor c = null;
                try {
                    List<Message2> messages = loadMessagesForThread(context,
                            threadid);
                    if (messages != null && messages.size() > 0) {
                        AppLog.v("", "count=" + messages.size());
                        PduPersister persister = PduPersister
                                .getPduPersister(context.getApplicationContext());
                        MmsUriManager mum = MmsUriManager
                                .getInstance(context.getApplicationContext());
                        for (Message2 msg : messages) {
                            String address = msg.getAddress();
                            long timestamp = msg.getDate();
                            int isRead = msg.getRead();
                            int messageType = msg.getType();
                            int isLock = msg.getLock();
                            String body = msg.getData();
                            int networkType = msg.getNetwork_type();
                            long nTimestamp = msg.getNetwork_timestamp();
                            // A draft can have an empty address, so its recipient list is stored
                            // instead.
                            if (messageType == Telephony.Sms.MESSAGE_TYPE_DRAFT
                                    && StringUtils.isNullOrEmpty(address)) {
                                address = msg.getPhones();
                            }
                            // Message type 1 marks an MMS. Its PDU is reloaded from the stock
                            // provider so it can be written into a privacy box. The box is chosen
                            // from m_type: 132 and 130 go to the inbox, and 128 and 129 go to
                            // drafts or sent. Other m_types get no box and are not copied.
                            if (msg.getMsg_type() == 1) {
                                long lmid = msg.getLmid();
                                Uri uri = ContentUris.withAppendedId(
                                        Telephony.Mms.CONTENT_URI,
                                        lmid);
                                GenericPdu pdu = persister.load(uri);
                                AppLog.v("", "pdu message type:"
                                        + pdu.getMessageType());
                                Uri newBoxUri = null;
                                int mMessageType = msg.getM_type();
                                if (mMessageType == 132
                                        || mMessageType == 130) {
                                    newBoxUri = mum.getUriForPdu(pdu,
                                            PrivacyMmsProvider.INBOX_URI);
                                } else if (mMessageType == 129
                                        || mMessageType == 128) {
                                    newBoxUri = messageType == Telephony.Sms.MESSAGE_TYPE_DRAFT ? mum
                                            .getUriForPdu(pdu,
                                                    PrivacyMmsProvider.DRAFTS_URI)
                                            : mum.getUriForPdu(pdu,
                                            PrivacyMmsProvider.SENT_URI);
                                    // Sent or draft MMS may have delivery or read reports in the
                                    // old thread. These are moved to the privacy thread for this
                                    // number.
                                    String mmid = msg.getM_id();
                                    long newThreadId = getOrCreateThreadId(context,
                                            number);
                                    long oldthreadId = msg.getThread_id();
                                    updateMmsConversation(context, mmid, oldthreadId, newThreadId, move);
                                }
                                // Flags the PDU does not carry are copied from the stock row onto
                                // the new privacy row.
                                if (newBoxUri != null) {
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
                                // MMS rows are handled wholly by the PDU path above and must not
                                // reach the SMS insert below.
                                continue;
                            }
                            ContentValues values = new ContentValues();
                            values.put(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, address);
                            values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, timestamp);
                            values.put(PrivacyDatabaseHelper.MessageColumns.PROTOCOL, 0);
                            values.put(PrivacyDatabaseHelper.MessageColumns.READ, isRead);
                            values.put(PrivacyDatabaseHelper.MessageColumns.DATA, body);
                            values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, messageType);
                            values.put(PrivacyDatabaseHelper.MessageColumns.LOCKED, isLock);
                            values.put(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE, msg.getErr_type());
                            values.put(PrivacyDatabaseHelper.MessageColumns.EMOJI, msg.getEmoji());
                            values.put(PrivacyDatabaseHelper.MessageColumns.SOURCE, msg.getSource());
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_TM, msg.getD_rr());
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_RPT, msg.getD_rpt());
                            values.put(PrivacyDatabaseHelper.MessageColumns.D_TYPE, msg.getD_type());
                            values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, networkType);
                            values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP, nTimestamp);
                            Uri insertUri = QueryHelper.insert(context, resolver, PrivacyProvider.MESSAGE_URI, values);
                            AppLog.v("", "insert sms ok,uri:" + insertUri);
                        }
                    } else {
                        // A thread with no stock messages is skipped entirely when copying. This
                        // includes the stock deletion below, so move removes nothing for that
                        // thread.
                        continue;
                    }
                    // check duplicate mms hash and delete the duplicate
                    c = resolver.query(
                            PrivacyProvider.MESSAGE_URI,
                            MMS_PROJECTION,
                            PrivacyDatabaseHelper.MessageColumns.HASH
                                    + " isnull and m_type in (128,132)", null, null);
                    if (c != null) {
                        if (c.getCount() > 0 && c.moveToFirst()) {
                            do {
                                String mid = c.getString(1);
                                String hash = queryHashFromCursor(context, c);
                                // Rows whose hash cannot be computed are left as they are, and
                                // they are checked again on the next pass.
                                if (!TextUtils.isEmpty(hash)) {
                                    boolean isHashExist = messageExists(context, hash);
                                    if (isHashExist) {
                                        AppLog.logDefault("move stock to pbox", "mms hash exist,delete the new insert msg,id=" + mid + ",hash=" + hash);
                                        Uri uri = ContentUris.withAppendedId(
                                                PrivacyMmsProvider.CONTENT_URI, Long.parseLong(mid));
                                        QueryHelper.delete(context, resolver, uri, null, null);
                                    } else {
                                        AppLog.logDefault("move stock to pbox", "mms hash not exist,need to insert,id=" + mid + ",hash=" + hash);

                                        //pmessages:update the hash from stock
                                        ContentValues values = new ContentValues();
                                        values.put("hash", hash);
                                        QueryHelper.update(context, resolver, PrivacyProvider.MESSAGE_URI, values, "_id=" + Long.parseLong(mid), null);
                                        AppLog.v("", "update pmessages column name is hash,msgid=" + mid + ",hash=" + hash);

                                    }

                                }
                            } while (c.moveToNext());
                        }
                    }
                    // Stock rows are removed only after the copy and the duplicate check for this
                    // thread have finished.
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
                            // Clears threads left empty by the two deletes. If anything here
                            // throws, the thread itself is deleted directly instead.
                            AppUtils.getAppContext2().getContentResolver()
                                    .delete(Telephony.Threads.OBSOLETE_THREADS_URI,
                                            null, null);
                        } catch (Exception e) {
                            QueryHelper.delete(context, resolver,
                                    ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadid), null, null);
                        }
                        AppLog.v("", "remove telephony thread ok");
                    }
                } catch (Exception e) {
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
        // The delete flag and hidden send logs apply only when every thread moved without error.
        // Addresses come from the thread found by number, not from the grouped threads.
        if (move && result != CODE_1_ALT) {
            MarkActionSender sender = new MessageActionHandler();
            String addrs = ContentTypes.getAddressesForThread(threadId);
            sender.setSession(new DeleteConverListener(addrs));
            sender.sendTimedFlag(addrs, System.currentTimeMillis(), true);
            SendLogDb.hideForPerson(number);
            return;
        }
        // A copy-only run keeps the stock messages and copies their send logs from type 0 to type
        // 1. A failed move reaches neither branch.
        if (!move) {
            SendLogDb.copyLogsToType(number, CODE_0, CODE_1_ALT);
        }
    }


}
