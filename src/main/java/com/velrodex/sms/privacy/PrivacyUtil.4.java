package com.velrodex.sms.privacy;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.NumberUtils;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.conversation.SmsDraft;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MessagePart;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * These are static helpers over the private message database and its provider. cacheList is shared
 * by all callers and is cleared at the start of each restore.
 */
public class PrivacyUtil {
    private static String TAG = "PrivacyUtil";
    private static ArrayList<CacheEntry> cacheList;

    /**
     * This returns 0 on success. It returns 1 when there is no account or the download fails, and
     * 2 when the restore directory cannot be made or any step throws. The cache is cleared first,
     * whatever the outcome.
     */
    public static int restoreMessages(Context context, String globalDate, String path, boolean hasPrivate) {
        clearCache();
        int result = 0;
        String account = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(account)) {
            return 1;
        }
        String destDbName = AppPaths.getDatabasesDir(context) + "/hcprivacy-";
        String destFilePath = destDbName + account;
        String tempFilePath;
        if (downloadBackup(context, globalDate, path)) {
            if (!CommonUtils.ensureParentDirectory(destFilePath)) {
                AppLog.logEverywhere(TAG,
                        "restoreNew->" + "create restore dir error");
                return 2;
            }
            try {
                if (!hasPrivate) {
                    // This branch merges the local private messages into a copy of the backup. The
                    // backup is decompressed to <databases>/<globalDate>/hcprivacy-<account>,
                    // local rows are added, and the result is copied over the live file. If there
                    // are no local messages, it falls through to overwriting the live file
                    // directly.
                    List<MmsMessage> tempList = getAllPrivateMessages();
                    int count = tempList != null ? tempList.size() : 0;
                    if (count > 0) {
                        Map<Integer, Integer> resultCids = new HashMap<Integer, Integer>();
                        tempFilePath = AppPaths.getDatabasesDir(context) + "/"
                                + globalDate + "/hcprivacy-" + account;
                        AppUtils.deleteFile(tempFilePath);
                        CommonUtils.ensureParentDirectory(tempFilePath);
                        int decompressResult = decompressPrivacyFile(context, globalDate, path,
                                tempFilePath);
                        AppLog.logMessage(TAG, "restoreNew->decompressfile:" + decompressResult);
                        SQLiteDatabase rewriteDb = SQLiteDatabase.openOrCreateDatabase(
                                tempFilePath, null);
                        AppLog.logMessage(TAG, "restoreNew->open temp db="
                                + tempFilePath);

                        if (count > 0) {
                            AppLog.logMessage(TAG, "restoreNew->count=" + count);
                            int bcount = 0;
                            for (MmsMessage part : tempList) {
                                String hash = part.getHash();
                                if (TextUtils.isEmpty(hash)) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->mms hash is null");
                                    continue;
                                }

                                // A local message whose hash already exists in the backup copy is
                                // skipped, so restoring twice never duplicates it. Messages with
                                // an empty hash are never merged at all.
                                if (messageExistsInDb(rewriteDb, hash)) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->mms hash exist,hash="
                                                    + hash);
                                    continue;
                                }

                                int cid;
                                // resultCids maps each local conversation id (the message's
                                // messageBox) to the conversation id in the backup copy. The first
                                // message of a conversation resolves or creates it there, and
                                // later ones reuse it. A message whose lookup fails is dropped
                                // rather than attached to a wrong conversation.
                                if (resultCids.containsKey(part.getMessageBox())) {
                                    cid = resultCids.get(part.getMessageBox());
                                    AppLog.logDefault(TAG,
                                            "restoreNew->exist conversation cid="
                                                    + cid);
                                } else {
                                    cid = findContactId(rewriteDb,
                                            part.getAddress(), true);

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

                                // This overwrites the local conversation id with the backup-side
                                // one. Any later lookup in resultCids must use the value read
                                // before this line.
                                part.setMessageBox(cid);
                                // The transaction is opened lazily, only once a row will really be
                                // written. Skipped messages therefore never open one and never
                                // count toward the batch.
                                if (!rewriteDb.inTransaction()) {
                                    AppLog.logDefault(TAG,
                                            "restoreNew->begin transaction");
                                    rewriteDb.beginTransaction();
                                }
                                bcount++;
                                long msgId = rewriteDb.insert(
                                        "pmessages", null,
                                        part.getContentValues());

                                if (part.getMsgType() == 1) {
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

                                // This commits every 100 inserted messages, each with its parts
                                // and addresses. For example, 250 messages commit at 100 and 200,
                                // and the remaining 50 commit after the loop.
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

                        Iterator<Integer> itValues = resultCids.values()
                                .iterator();
                        while (itValues.hasNext()) {
                            refreshConversation(context, rewriteDb,
                                    itValues.next());
                        }

                        rewriteDb.close();
                        // The shared helper is closed before its file is replaced, so it holds no
                        // open database across the copy.
                        PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
                        if (helper != null) {
                            helper.close();
                        }

                        AppUtils.copyFile(tempFilePath, destFilePath);
                    } else {
                        // With nothing local to keep, the backup simply replaces the live database
                        // below.
                        hasPrivate = true;
                    }
                }

                if (hasPrivate) {
                    PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
                    if (helper != null) {
                        helper.close();
                    }

                    int decompressResult = decompressPrivacyFile(context, globalDate, path,
                            destFilePath);
                    AppLog.logMessage(TAG, "decomrestoreNew->pressfile:"
                            + decompressResult);
                }
                // Part files are downloaded in both branches, after the database file is in place.
                downloadPrivateParts(context, globalDate, path);

                AppPrefs.setPrivacySyncInit(context, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.logEverywhere(TAG, "restoreNew->error");
                result = 2;
            }
        } else
            return 1;
        return result;

    }

    /**
     * This builds a MessageBase from one private message row, filling its data field with the
     * stored or derived private id.
     */
    public static MessageBase getPrivateMessageById(Context context,
                                                    Long messageLocalId) {
        Cursor cr = null;
        try {
            StringBuilder sbs = new StringBuilder();
            // A null, zero or negative id returns null without querying.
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
                // A row whose address is empty yields null, the same as a missing row. Column
                // indexes below follow MMS_PROJECTION.
                if (!PhoneNumberHelper.isEmpty(tempAddress)) {
                    String address = normalizeKey(tempAddress);
                    int msgId = cr.getInt(0);
                    int read = cr.getInt(7);
                    int isLocked = cr.getInt(8);
                    int type = cr.getInt(6);
                    int netType = cr.getInt(17);
                    String phoneNum = cr.getString(4);
                    long date = cr.getLong(5);
                    int flags = cr.getInt(11);
                    String privateId = cr.getString(16);
                    if (msgId != 0) {
                        msg.setReadStatus(1);

                        // If the row has no stored private id, one is derived as the SHA-1 of
                        // "msgId,phoneNum,date". For the message types handled below, the SHA-1 of
                        // each part file is appended. For example, msgId 7, phone "123" and date
                        // 1000 hash "7,123,1000" or "7,123,1000,<partSha1>".
                        StringBuffer signBfs = new StringBuffer();
                        if (PhoneNumberHelper.isEmpty(privateId)) {
                            signBfs.append(msgId + "," + phoneNum + "," + date);
                        }

                        String subject = cr.getString(9);
                        int subjectCs = cr.getInt(12);
                        msg.setSubject(subject);
                        msg.setSubCs(subjectCs);

                        int marker = cr.getInt(13);

                        // These are the same values that getDetailsFromCursor routes to
                        // getMmsDetails. Only those messages carry parts.
                        if (marker == 128 || marker == 132) {
                            List<MessagePart> parts = getPartsByMid(context,
                                    messageLocalId);
                            msg.setParts(parts);

                            if (PhoneNumberHelper.isEmpty(privateId) && parts != null
                                    && parts.size() > 0) {
                                String filePath = context.getCacheDir()
                                        .getParent() + "/app_parts/";
                                for (MessagePart npart : parts) {
                                    String daPath = npart.getDataPath();
                                    // Only data paths containing "PART" in any case are signed.
                                    // The file is looked up by its last path segment under <cache
                                    // dir parent>/app_parts/.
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
                        // On this branch msgId is 0, so the derived id hashes "0,phoneNum,date".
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
     * Only events for the "sms" table hide messages. Any other table name, including null, is
     * ignored.
     */
    public static void handleSmsEvent(long threadId, long eventId,String table,Context context) {
    	if("sms".equals(table))hideMessages(threadId, eventId,context);
	}
    /**
     * This returns the conversation's MESSAGE_COUNT column, not an address. It returns 0 when the
     * cursor is null or the row is missing.
     */
    public static int getAddressByThreadId2(Context context, long threadId) {
		// This uri is built only for the failure log.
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
     * Calls are serialized so concurrent saves cannot interleave. A null message is logged and
     * ignored.
     */
    public synchronized static void saveMmsDraft(MmsMessage pmessage) {
		if (pmessage == null) {
			AppLog.logInfo("pbox", "save mms draft pmsg is null");
			return;
		}
		SQLiteDatabase pdb = PrivacyDatabaseHelper.getInstance()
				.getWritableDatabase();
		pmessage.get_id();
		// The draft is filed under the conversation found or created for its address. That id
		// replaces messageBox before the row is written.
		int messageBox2 = (int) getOrCreateThreadId(AppUtils.getAppContext(),
				pmessage.getAddress());
		pmessage.setMessageBox(messageBox2);
		ContentValues values = new ContentValues();
		values.put(MessageColumns.SUB_CS, pmessage.getSub_cs());
		values.put(MessageColumns.SUBJECT, pmessage.getSubject());
		values.put(MessageColumns.CONVERSATION_ID, pmessage.getMessageBox());
		values.put(MessageColumns.PHONE_NUMBER, pmessage.getAddress());
		values.put(MessageColumns.M_TYPE, pmessage.getM_type());
		values.put(MessageColumns.TIMESTAMP, pmessage.getDate());
		values.put(MessageColumns.READ, 1);
		values.put(MessageColumns.TYPE, 3);
		// Drafts are stored with message type 1. That is the type for which restoreMessages copies
		// the part and addr rows.
		values.put(MessageColumns.MESSAGE_TYPE, 1);
		values.put(MessageColumns.TASK_CONFIG, pmessage.getTask_config());
		values.put(MessageColumns.MMS_TYPE, pmessage.getMmsPartsType());
		int message_id = (int) pdb.insert("pmessages", null,
				values);
		// The new row id is kept on the message and used as msg_id for every part and address row.
		pmessage.set_id(message_id);
		List<MmsPart> mparts = pmessage.getParts();
		if (mparts != null && mparts.size() > 0) {

			for (MmsPart mpart : mparts) {
				ContentValues npartvalues = new ContentValues();
				npartvalues.put(PartColumns.MESSAGE_ID, message_id);
				npartvalues.put(PartColumns.SEQ, mpart.getPartIndex());
				npartvalues.put(PartColumns.CONTENT_TYPE, mpart.getContentType());
				npartvalues.put(PartColumns.CHARSET, mpart.getCharset());
				npartvalues.put(PartColumns.CONTENT_ID, mpart.getContentId());
				npartvalues.put(PartColumns.CONTENT_LOCATION, mpart.getContentLocation());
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
		// Observers are notified only after the message, its parts and its addresses are all
		// inserted.
		AppUtils.getAppContext().getContentResolver().notifyChange(PrivacyProvider.CONVERSATION_URI, null);
	}
    
    /**
     * This returns null when no row exists for the id. The cursor is closed as soon as the details
     * string is built.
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
     * This returns null, not an empty list, when the input is empty or nothing matches. Each
     * number is normalized and bound once. Two numbers give "where
     * PHONE_NUMBERS_EQUAL(phonenumber,?) or PHONE_NUMBERS_EQUAL(phonenumber,?)". A very long list
     * can exceed SQLite's limit on bound parameters.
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
                String key = NumberUtils.normalizeNumber(list.get(i));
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
                // The id is returned as a string, so callers must parse it.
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

    static final String CONTACTS_TABLE = "pcontacts";
    static final int CODE_3_ALT = 3;
    static final int CODE_5 = 5;
    static final int BATCH_SIZE = 8;

    /**
     * The cursor must already be positioned on a row. A null cursor gives null. A positive column
     * 0 is routed by the type in column 13, and an unknown type gives "" rather than null.
     * Otherwise the row is described by buildMessageDetails.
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
     * The contact's SYNC flag is set only when syncContactNumber returns 1. Its result is returned
     * unchanged either way.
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

}
