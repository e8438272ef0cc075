/*
 * Reads SMS and MMS rows from the Android telephony provider and from the app's own message
 * database, and turns each row into a MessageBase or ConversationItem. It also writes back
 * deletions and read flags. Query methods build a where clause from an optional thread id and date
 * bounds, then walk the cursor and normalize addresses. For MMS they also attach parts and
 * addresses from separate queries, and an optional SHA-1 digest is built from the type, address,
 * date and part content. Write methods parse comma-separated id lists paired by position with a
 * second list, where box type 0 means SMS and 1 means MMS. All provider access goes through the
 * static context stored by the first getInstance call, so that call must come before any other
 * method, including the static hashing helpers.
 */
package com.velrodex.sms.remote;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.restore.CallbackHolder;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.mmsnet.TransferInfo;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机系统自己的消息库服务 service
 *
 */
public class SystemMessageStore implements RemoteRepository {

    /**
     * Set only by the first getInstance call; a later call with a different context does not
     * replace it. The static hashUriContent also reads it.
     */
    private static Context context;

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "RemoteMessages";

    //----------------region 单例------------------
    private static SystemMessageStore instance;

    /**
     * Creates the instance on the first call and stores that call's context; every later call
     * returns the same instance and ignores its argument.
     */
    public static SystemMessageStore getInstance(Context context) {
        if (instance == null){
            instance = new SystemMessageStore();
            SystemMessageStore.context = context;
        }
        return instance;
    }

    /**
     * Protected, so instances come only from getInstance or from a subclass.
     */
    protected SystemMessageStore(){
    }
    //----------------end region ------------------

    /**
     *
     * /** 获取本地短信(mms)通过lmid
     * */
    private MessageBase loadMms(Long lmid, boolean caculateDigest) {

        // Returns null for a null or non-positive lmid, when no MMS row has that _id, when the
        // thread has no recipients, or on any exception. The row's date is in seconds and is
        // scaled to milliseconds. Parts and addresses are loaded by separate queries keyed on the
        // same lmid.
        Cursor cmcs = null;
        StringBuilder sortSb = new StringBuilder();
        // Stops before any query, so callers can pass an unvalidated Long.
        if (lmid == null || lmid <= 0) {
            AppLog.logEverywhere(TAG, "lmid is null or 0");
            return null;
        }

        // The selection is plain text; lmid is a Long here, so only digits and an optional sign
        // can reach it.
        sortSb.append(" _id=" + lmid + "");

        try {
            cmcs = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    null, sortSb.toString(), null, null);
            // The empty branch means the method continues only when a first row exists; otherwise
            // it logs and returns null.
            if (cmcs != null && cmcs.moveToFirst()) {
            } else {
                AppLog.logEverywhere(TAG, "not find mms by local message id " + lmid);
                return null;
            }

            // The MMS row has no address column read here, so the recipients come from the thread
            // through MessageUtils.getThreadRecipients. The thread id is read with getInt and then
            // widened to long.
            long threadId = cmcs.getInt(cmcs.getColumnIndexOrThrow("thread_id"));
            String phones = MessageUtils.getThreadRecipients(context, threadId);
            if(StringUtils.isEmpty(phones)) {
                AppLog.logEverywhere(TAG, "address is empty by local message id " + lmid);
                return null;
            }

            // Emails are lower-cased, and any other text goes through
            // AppUtils.normalizePhoneNumber.
            phones = normalizeAddress(phones);

            long date = cmcs.getLong(cmcs.getColumnIndexOrThrow("date"));
            // MMS rows keep their box in msg_box, whereas SMS rows keep it in type.
            int box_type = cmcs.getInt(cmcs.getColumnIndexOrThrow("msg_box"));
            int read = cmcs.getInt(cmcs.getColumnIndexOrThrow("read"));
            String subject = cmcs.getString(cmcs.getColumnIndexOrThrow("sub"));
            int subjectCharset = cmcs.getInt(cmcs.getColumnIndexOrThrow("sub_cs"));
            int mmsType = cmcs.getInt(cmcs.getColumnIndexOrThrow("m_type"));

            // getCharset returns a subscription id, and 0 when the device is not dual-SIM.
            int subID = getCharset(cmcs);

            MessageBase message = new MessageBase();
            message.setPhones(phones);
            message.setLmid(lmid);
            message.setThreadId(threadId);
            // The MMS date column holds seconds. For example, 1700000000 becomes 1700000000000,
            // which matches the millisecond dates stored for SMS.
            message.setDate(date * 1000);
            message.setRead(read);
            message.setBoxType(box_type);
            message.setSubject(subject);
            message.setSubjectCharset(subjectCharset);
            message.setMmsType(mmsType);
            message.setSubId(subID);
            // Message type 1 marks MMS and 0 marks SMS. buildDigest, getOne and queryLocalMessages
            // all use the same convention.
            message.setMsgType(1);
            // Parts must be set before the digest below, because buildDigest hashes the content of
            // each part.
            message.setParts(getRemoteCommands(lmid));
            message.setAddresses(loadAddresses(lmid));

            // The digest is built only on request, because it may open every part's content
            // stream.
            if (caculateDigest) {
                String digest = buildDigest(message);
                message.setDigest(digest);
            }
            return message;

        } catch (Exception e) {
            // The exception is printed and control falls through to the final return null.
            e.printStackTrace();
        } finally {
            // The finally block also closes the cursor on the early returns inside the try.
            if (cmcs != null) {
                cmcs.close();
            }
        }
        return null;
    }

    /*
     * 获取sub_id
     */
    private int getCharset(Cursor cmcs){
        // Stays 0 on single-SIM devices, so every message there gets sub id 0.
        int subID = 0;
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            MultiSimProvider im = MultiSimProvider.getInstance(context);
            // Called before the current cursor row's slot is resolved.
            MultiSimProvider.detectSimType();
            // Maps the slot read from this cursor row to a subscription id through
            // MultiSimProvider.
            subID = im.getSubIdForSlot(im.getSlotFromCursor(cmcs));
        }
        return subID;
    }

    /**
     * 获取本地短信(sms)通过lmid
     */
    private MessageBase loadSms(Long lmid, boolean caculateDigest) {
        // Same contract as loadMms, but the address comes straight from the row's address column.
        // The date comes from getSortDate and is already in milliseconds, so no scaling is
        // applied.
        Cursor cmcs = null;
        StringBuilder sortSb = new StringBuilder();
        if (lmid == null || lmid <= 0) {
            AppLog.logEverywhere(TAG, "lmid is null or 0");
            return null;
        }
        sortSb.append(" _id=" + lmid + "");
        try {
            cmcs = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    null, sortSb.toString(), null, null);
            if (cmcs != null && cmcs.moveToFirst()) {
            } else {
                AppLog.logEverywhere(TAG, "not find sms by local message id " + lmid);
                return null;
            }
            // A row with an empty address returns null instead of producing a message without a
            // phone.
            String phones = cmcs.getString(cmcs.getColumnIndexOrThrow("address"));
            if(StringUtils.isEmpty(phones)) {
                AppLog.logEverywhere(TAG, "address is empty by local message id " + lmid);
                return null;
            }

            phones = normalizeAddress(phones);

            long threadId = cmcs.getLong(cmcs.getColumnIndexOrThrow("thread_id"));
            // Uses sort_index when AppUtils.hasSortIndex is true, and date otherwise.
            long date = getSortDate(cmcs);
            int read = cmcs.getInt(cmcs.getColumnIndexOrThrow("read"));
            int box_type = cmcs.getInt(cmcs.getColumnIndexOrThrow("type"));
            String body = cmcs.getString(cmcs.getColumnIndexOrThrow("body"));
            int status = cmcs.getInt(cmcs.getColumnIndexOrThrow("status"));

            int subID = getCharset(cmcs);

            MessageBase message = new MessageBase();
            message.setPhones(phones);
            message.setLmid(lmid);
            // The thread id is narrowed to int for MessageBase.
            message.setThreadId((int) threadId);
            message.setDate(date);
            message.setRead(read);
            message.setBoxType(box_type);
            message.setBody(body);
            message.setSubId(subID);
            message.setStatus(status);
            // 0 marks SMS, so buildDigest skips the part loop for this message.
            message.setMsgType(0);

            if (caculateDigest) {
                String digest = buildDigest(message);
                message.setDigest(digest);
            }
            return message;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cmcs != null) {
                cmcs.close();
            }
        }
        return null;
    }


    /**
     * 邮箱地址转成小写，其他号码交给 normalizePhoneNumber 处理
     */
    private String normalizeAddress(String address) {
        if (AppUtils.isValidEmail(address)) {
            return address.toLowerCase().trim();
        }
        return AppUtils.normalizePhoneNumber(address);
    }

    private long getSortDate(Cursor cmcs) {
        // Both columns are read as long. The choice between them depends only on
        // AppUtils.hasSortIndex, not on which column the cursor actually has.
        return AppUtils.hasSortIndex() ? cmcs.getLong(cmcs.getColumnIndexOrThrow("sort_index"))
                : cmcs.getLong(cmcs.getColumnIndexOrThrow("date"));
    }

    /**
     * Builds "type,address,date" and returns its SHA-1 as 40 upper-case hex characters. For
     * example, SMS to "5551234" at 1700000000000 hashes "0,5551234,1700000000000". For MMS, each
     * part with a file path must contain the convertString token; a content hash of the derived
     * URI is then appended, and otherwise the whole digest is null. A null message gives null.
     */
    private static String buildDigest(MessageBase one) throws Exception {
        String result = null;

        StringBuffer sb = null;
        if (one != null) {
            sb = new StringBuffer();
            int type = one.getMsgType();
            String address = one.getPhones();
            long date = one.getDate();
            // An empty address adds nothing between the commas, so the type and date still take
            // part in the hash.
            sb.append(type + "," + (TextUtils.isEmpty(address) ? "" : address) + "," + date);
            // Only MMS (type 1) adds part hashes, and their order follows the order of the parts
            // list.
            if (type == 1) {
                List<MmsPart> files = one.getParts();
                if (files != null && files.size() > 0) {
                    for (MmsPart mmsPart : files) {
                        String filePath = mmsPart.getFilePath();
                        // Parts without a file path, such as text parts, add nothing to the
                        // digest.
                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }

                        int index = mmsPart.getPartIndex();
                        // The path is upper-cased before the token search, so the match ignores
                        // case.
                        if (!StringUtils.isEmpty(filePath) && filePath.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
                            // The hashed URI is built from a convertString prefix plus the part's
                            // index. If hashUri returns null, string concatenation appends the
                            // text "null", so the digest is still computed.
                            sb.append("," + SystemMessageStore.hashUri(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + index)));
                        } else {
                            // A single part with a file path that lacks the token makes the whole
                            // digest null, even when earlier parts matched.
                            return null;
                        }

                    }
                }

            }

        }

        // sb is null only when the message itself was null.
        if (sb != null) {
            return SystemMessageStore.sha1Hex(sb.toString(), false);
        }
        return result;
    }

    /**
     * Returns null for null or empty text; otherwise returns the 40-character upper-case SHA-1 hex
     * of the text.
     */
    public static String hashString(String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return sha1Hex(text, false);
    }

    /**
     * A null URI returns null without opening anything.
     */
    public static String hashUri(Uri uri) throws Exception {
        return uri != null ? hashUriContent(uri, false) : null;
    }

    /**
     * 计算文件内容的摘要，只处理文件流，其他情况返回 null
     */
    private static String hashUriContent(Uri uri, boolean withSpace) throws Exception {
        // "SHA" is the standard JCA alias for SHA-1.
        MessageDigest md = MessageDigest.getInstance("SHA");
        InputStream in = context.getContentResolver().openInputStream(uri);
        // Only a FileInputStream is hashed. Any other stream type is closed and gives null, and a
        // null stream also gives null.
        if (in instanceof FileInputStream) {
            // The buffer is sized by available() and filled with one read call. The stream is
            // closed here, before hashing.
            byte[] data = new byte[in.available()];
            FileInputStream fis = (FileInputStream) in;
            fis.read(data);
            fis.close();
            md.update(data);
            byte[] digest = md.digest();
            String hex = "";
            for (int i = 0; i < digest.length; i++) {
                // toHexString sign-extends negative bytes, so -1 gives "FFFFFFFF" and the last two
                // characters keep "FF". A value of 10 gives "A", which is padded to "0A".
                String part = Integer.toHexString(digest[i]).toUpperCase();
                if (part.length() == 1) {
                    part = "0" + part;
                }
                hex = hex + part.substring(part.length() - 2);
                // With withSpace set, pairs are separated by spaces and trim removes the trailing
                // one. Every caller in this class passes false.
                if (withSpace) {
                    hex = hex + " ";
                }
            }
            return hex.trim();
        }
        if (in != null) {
            in.close();
        }
        return null;
    }

    /**
     * Same hex encoding as hashUriContent, applied to the bytes of the text in the platform
     * default charset.
     */
    private static String sha1Hex(String text, boolean withSpace) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(text.getBytes());
        byte[] digest = md.digest();
        String hex = "";
        for (int i = 0; i < digest.length; i++) {
            String part = Integer.toHexString(digest[i]).toUpperCase();
            if (part.length() == 1) {
                part = "0" + part;
            }
            hex = hex + part.substring(part.length() - 2);
            if (withSpace) {
                hex = hex + " ";
            }
        }
        return hex.trim();
    }

    /**
     * Reads MessageDatabaseHelper2.MESSAGES_VIEW from the app database rather than the telephony
     * provider. SMS and MMS come back in one list ordered by date descending. A digest is always
     * built, and rows with an empty address are skipped. Returns an empty list, never null, when
     * nothing matches or a query fails.
     */
    public List<MessageBase> queryLocalMessages(Long threadId, Long startDate, Long endDate, Integer limit) {

        List<MessageBase> list = new ArrayList<MessageBase>();
        StringBuilder whereBuilder = new StringBuilder();

        // "1=1" lets every optional filter below begin with " and".
        whereBuilder.append("1=1 ");
        if (threadId != null && threadId > 0) {
            whereBuilder.append(" and thread_id=" + threadId + "");
        }

        if (startDate != null && startDate > 0) {
            // startDate is an exclusive upper bound and endDate an exclusive lower bound. With
            // startDate 2000 and endDate 1000, only dates 1001 to 1999 match.
            whereBuilder.append(" and date<" + startDate + "");
        }

        if (endDate != null && endDate > 0) {
            whereBuilder.append(" and date>" + endDate + "");
        }

        // The limit is appended to the orderBy argument, giving for example "date desc limit 20".
        String sLimit = limit != null ? " limit " + limit : "";
        Cursor c = null;
        SQLiteDatabase database = MessageDatabaseHelper2.getInstance(context).getReadableDb();
        try {
            c = database.query(MessageDatabaseHelper2.MESSAGES_VIEW,null, whereBuilder.toString(), null, null, null, "date desc" + sLimit);

            if (c != null && c.moveToFirst()) {
                while (true) {
                    String phone = c.getString(c.getColumnIndexOrThrow("address"));

                    // The cursor must advance before continue, or the loop would read the same row
                    // forever.
                    if (StringUtils.isEmpty(phone)) {
                        if (!c.moveToNext()) {
                            break;
                        }
                        continue;
                    }

                    // lmid is read with getInt and then widened to long.
                    long lmid = c.getInt(c.getColumnIndexOrThrow("lmid"));

                    long threadid = c.getLong(c.getColumnIndexOrThrow("thread_id"));
                    long lsortDate = c.getLong(c.getColumnIndexOrThrow("date"));
                    int isRead = c.getInt(c.getColumnIndexOrThrow("read"));
                    int boxType = c.getInt(c.getColumnIndexOrThrow("type"));
                    String body = c.getString(c.getColumnIndexOrThrow("data"));
                    // The view's network_type column is stored as the sub id.
                    int subID = c.getInt(c.getColumnIndexOrThrow("network_type"));
                    String subject = c.getString(c.getColumnIndexOrThrow("subject"));
                    int subjectCharset = c.getInt(c.getColumnIndexOrThrow("sub_cs"));
                    int mmsType = c.getInt(c.getColumnIndexOrThrow("m_type"));
                    // msg_type selects SMS or MMS per row, so parts and addresses are queried only
                    // for rows with value 1.
                    int mmt = c.getInt(c.getColumnIndexOrThrow("msg_type"));

                    MessageBase one = new MessageBase();
                    one.setPhones(phone);
                    // The thread key comes from ContentTypes.getConversationKey for the raw thread
                    // id.
                    one.setThreadKey(ContentTypes.getConversationKey(threadid));
                    one.setLmid(lmid);
                    one.setThreadId((int) threadid);
                    one.setDate(lsortDate);
                    one.setRead(isRead);
                    one.setBoxType(boxType);
                    one.setBody(body);
                    one.setSubId(subID);
                    // The view's rows carry no delivery status here, so status is fixed at 0.
                    one.setStatus(0);
                    one.setSubject(subject);
                    one.setSubjectCharset(subjectCharset);
                    one.setMmsType(mmsType);
                    one.setMsgType(mmt);

                    if (mmt == 1) {
                        one.setParts(getRemoteCommands(lmid));
                        one.setAddresses(loadAddresses(lmid));
                    }


                    // The digest can be null for an MMS whose part paths lack the token; the
                    // message is still added.
                    one.setDigest(buildDigest(one));
                    list.add(one);

                    if (!c.moveToNext()) {
                        break;
                    }

                }

            }

        } catch (Exception e) {

            // Logs and falls through, so the rows collected before the failure are still returned.
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("7D388C53A26713F8E492C0C96B30FBA37AFFD201DE66DA48") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    public List<MessageBase> queryMms(Long threadId, Long startDate, Long endDate, Integer limit) {
        // Same query without digests.
        return queryMms(threadId, startDate, endDate, limit, false);
    }

    public List<MessageBase> queryMms(Long threadId, Long startDate, Long endDate, Integer limit, boolean caculateDigest) {
        // Same query without a per-item callback.
        return queryMmsWithCallback(threadId, startDate, endDate, limit, caculateDigest, null);
    }

    /**
     * 查询彩信并支持分批回调，每解析完一条彩信立即回调
     * 
     * @param threadId      会话 ID，null 表示不限制
     * @param startDate     只查询早于该时间的彩信（毫秒，不含），null 表示不限制
     * @param endDate       只查询晚于该时间的彩信（毫秒，不含），null 表示不限制
     * @param limit         返回数量限制，null 表示不限制
     * @param caculateDigest 是否计算摘要
     * @param callback      分批回调，null 表示不回调
     * @return 完整的彩信列表，没有数据时为 null
     */
    public List<MessageBase> queryMmsWithCallback(Long threadId, Long startDate, Long endDate, 
            Integer limit, boolean caculateDigest, CallbackHolder.MessageCallback callback) {

        // Caches normalized recipients per thread id so that getThreadRecipients runs once per
        // thread. Only non-empty values are stored, so a thread whose recipients normalize to
        // empty is looked up again on each of its rows.
        Map<Integer, String> phones = new HashMap<Integer, String>();
        // Stays null when the provider returns no rows or the query throws before the first row,
        // which matches the javadoc's null return.
        List<MessageBase> list = null;

        StringBuilder sortSb = new StringBuilder();
        // Rows without a thread are excluded before any other filter is applied.
        sortSb.append(" thread_id is not null");

        // msg_box 3 is the drafts box in Telephony.BaseMmsColumns, and m_type 128, 130 and 132 are
        // the MMS send-req, notification-ind and retrieve-conf PDU types, so only these kinds of
        // message are read.
        sortSb.append(" AND msg_box != 3 AND (m_type = 128 OR m_type = 132 OR m_type = 130)");


        if (threadId != null && threadId > 0) {
            sortSb.append(" and thread_id=" + threadId + "");
        }

        if (startDate != null && startDate > 0) {
            // Bounds come in milliseconds while the MMS date column holds seconds, so they are
            // divided by 1000. For example, 1700000000500 becomes date<1700000000.
            sortSb.append(" and date<" + startDate.longValue() / 1000 + "");
        }

        if (endDate != null && endDate > 0) {
            sortSb.append(" and date>" + endDate.longValue() / 1000 + "");
        }

        String sLimit = limit != null ? " limit " + limit : "";
        Cursor cmcs = null;

        // Timestamps here feed only the debug timing logs.
        long start = System.currentTimeMillis();

        try {

            long s = System.currentTimeMillis();
            BraintLog.debugAlias(TAG, "getMmsMessages.start...");

            // get mms
            cmcs = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    null, sortSb.toString(), null, "date desc" + sLimit);

            if (cmcs != null) {
                if (cmcs.moveToFirst()) {
                    BraintLog.debugAlias(TAG, "getMmsMessages.mms count=" + cmcs.getCount() + BraintLog.elapsedMillis(s));
                    long p = System.currentTimeMillis();
                    // Every part in the provider is loaded once and grouped by message id, instead
                    // of one part query per message. The map is null when no part rows exist.
                    Map<Long, List<MmsPart>> mapParts = getMmsPartsByMid();

                    BraintLog.debugAlias(TAG, "getMmsMessages.get all parts" + BraintLog.elapsedMillis(p));

                    list = new ArrayList<MessageBase>();
                    while (true) {

                        // The MMS _id, used below as the key into the parts map and for the
                        // address query.
                        long lmid = cmcs.getLong(cmcs.getColumnIndexOrThrow("_id"));
                        int threadid = cmcs.getInt(cmcs.getColumnIndexOrThrow("thread_id"));

                        String phone = "";
                        // A cache hit skips getThreadRecipients; a cached empty value skips the
                        // row.
                        if (phones.containsKey(threadid)) {

                            phone = phones.get(threadid);
                            if (StringUtils.isEmpty(phone)) {
                                if (!cmcs.moveToNext()) {
                                    break;
                                }
                                continue;
                            }
                        } else {
                            long pp = System.currentTimeMillis();
                            // Recipients are resolved from the thread, as in loadMms, and then
                            // normalized before caching.
                            phone = MessageUtils.getThreadRecipients(context, threadid);
                            BraintLog.debugAlias(TAG, "getMmsMessages.get phone number by thread_id "
                                    + threadid + BraintLog.elapsedMillis(pp));
                            phone = normalizeAddress(phone);
                            if (StringUtils.isEmpty(phone)) {
                                if (!cmcs.moveToNext()) {
                                    break;
                                }
                                continue;
                            }

                            phones.put(threadid, phone);
                        }

                        long date = cmcs.getLong(cmcs.getColumnIndexOrThrow("date"));
                        int box_type = cmcs.getInt(cmcs.getColumnIndexOrThrow("msg_box"));
                        int read = cmcs.getInt(cmcs.getColumnIndexOrThrow("read"));
                        String subject = cmcs.getString(cmcs.getColumnIndexOrThrow("sub"));
                        int subjectCharset = cmcs.getInt(cmcs.getColumnIndexOrThrow("sub_cs"));
                        int mmsType = cmcs.getInt(cmcs.getColumnIndexOrThrow("m_type"));
                        int subID = getCharset(cmcs);

                        MessageBase one = new MessageBase();
                        one.setPhones(phone);
                        one.setLmid(lmid);
                        one.setThreadId(threadid);
                        one.setDate(date * 1000);
                        one.setRead(read);
                        one.setBoxType(box_type);
                        one.setSubject(subject);
                        one.setSubjectCharset(subjectCharset);
                        one.setMmsType(mmsType);
                        one.setSubId(subID);
                        one.setMsgType(1);
                        // Null when the map has no entry for this id or the map itself is null; a
                        // null map throws here and ends the walk through the catch.
                        one.setParts(mapParts.get(lmid));
                        one.setAddresses(loadAddresses(lmid));

                        // Only messages accepted by MessageSender.isValidMessage are digested,
                        // added and passed to the callback; the others are dropped silently.
                        if (MessageSender.isValidMessage(one)) {
                            if (caculateDigest) {
                                String digest = buildDigest(one);
                                one.setDigest(digest);
                            }
                            list.add(one);
                            // 分批回调：解析完一条立即回调
                            if (callback != null) {
                                // Called while the cursor is still open, once per accepted message
                                // in date-descending order and before the next row is read.
                                callback.onItem(one);
                            }
                        }

                        if (!cmcs.moveToNext()) {
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // list was already created at this point, so a failure mid-walk returns the messages
            // gathered so far.
            e.printStackTrace();
        } finally {
            if (cmcs != null) {
                cmcs.close();
            }
        }
        BraintLog.debugAlias(TAG, "getMmsMessages.end..." + BraintLog.elapsedSeconds(start));

        // Null when no MMS row matched or the query failed before the first row.
        return list;
    }

    public List<MessageBase> querySms(Long threadId, Long startDate, Long endDate, Integer limit) {
        // Same query without digests.
        return querySms(threadId, startDate, endDate, limit, false);
    }

    public List<MessageBase> querySms(Long threadId, Long startDate, Long endDate, Integer limit, boolean caculateDigest) {
        // Same query without a per-item callback.
        return querySmsWithCallback(threadId, startDate, endDate, limit, caculateDigest, null);
    }

    /**
     * 查询短信并支持分批回调，每查询完一条短信立即回调
     * 
     * @param threadId      会话 ID，null 表示不限制
     * @param startDate     只查询早于该时间的短信（毫秒，不含），null 表示不限制
     * @param endDate       只查询晚于该时间的短信（毫秒，不含），null 表示不限制
     * @param limit         返回数量限制，null 表示不限制
     * @param caculateDigest 是否计算摘要
     * @param callback      分批回调，null 表示不回调
     * @return 完整的短信列表，没有数据时为 null
     */
    public List<MessageBase> querySmsWithCallback(Long threadId, Long startDate, Long endDate, 
            Integer limit, boolean caculateDigest, CallbackHolder.MessageCallback callback) {

        StringBuilder sortSb = new StringBuilder();
        // Excludes drafts and rows whose address is NULL; empty addresses are skipped in the loop.
        sortSb.append("type != " + Telephony.Sms.MESSAGE_TYPE_DRAFT + " and address notnull");

        if (threadId != null && threadId > 0) {
            sortSb.append(" and thread_id=" + threadId + "");
        }

        if (startDate != null && startDate > 0) {
            // The SMS date column is already in milliseconds, so unlike queryMms the bounds are
            // used unscaled.
            sortSb.append(" and date<" + startDate + "");
        }

        if (endDate != null && endDate > 0) {
            sortSb.append(" and date>" + endDate + "");
        }

        String sLimit = limit != null ? " limit " + limit : "";
        Cursor cmcs = null;

        List<MessageBase> list = null;
        try {
            long s = System.currentTimeMillis();
            BraintLog.debugAlias(TAG, "getSmsMessages.start...");

            // get sms
            cmcs = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    null, sortSb.toString(), null, "date desc" + sLimit);

            if (cmcs != null) {
                if (cmcs.moveToFirst()) {
                    BraintLog.debugAlias(TAG, "getSmsMessages.sms count=" + cmcs.getCount());
                    list = new ArrayList<MessageBase>();

                    while (true) {

                        String phone = cmcs.getString(cmcs.getColumnIndexOrThrow("address"));
                        // The cursor advances before continue so the loop always makes progress.
                        if (StringUtils.isEmpty(phone)) {
                            if (!cmcs.moveToNext()) {
                                break;
                            }
                            continue;
                        }
                        phone = normalizeAddress(phone);

                        long lmid = cmcs.getLong(cmcs.getColumnIndexOrThrow("_id"));
                        long threadid = cmcs.getLong(cmcs.getColumnIndexOrThrow("thread_id"));
                        // Ordered by the date column, but the value stored comes from getSortDate
                        // and may be sort_index.
                        long localsortDate = getSortDate(cmcs);
                        int isRead = cmcs.getInt(cmcs.getColumnIndexOrThrow("read"));
                        int type = cmcs.getInt(cmcs.getColumnIndexOrThrow("type"));
                        String body = cmcs.getString(cmcs.getColumnIndexOrThrow("body"));
                        int status = cmcs.getInt(cmcs.getColumnIndexOrThrow("status"));
                        // Each SMS gets its sub id from the slot on its own row.
                        int subID = getCharset(cmcs);

                        MessageBase one = new MessageBase();
                        one.setPhones(phone);
                        one.setLmid(lmid);
                        one.setThreadId((int) threadid);
                        one.setDate(localsortDate);
                        one.setRead(isRead);
                        one.setBoxType(type);
                        one.setBody(body);
                        one.setSubId(subID);
                        one.setStatus(status);
                        one.setMsgType(0);

                        if (caculateDigest) {
                            String digest = buildDigest(one);
                            one.setDigest(digest);
                        }
                        // Unlike queryMms, there is no isValidMessage check, so every SMS with an
                        // address is added and passed to the callback.
                        list.add(one);
                        // 分批回调：查询完一条立即回调
                        if (callback != null) {
                            callback.onItem(one);
                        }

                        if (!cmcs.moveToNext()) {
                            break;
                        }
                    }
                }
            }

            BraintLog.debugAlias(TAG, "getSmsMessages.sms end..." + BraintLog.elapsedSeconds(s));

        } catch (Exception e) {
            // A failure mid-walk returns the messages gathered so far, or null if it happened
            // before the first row.
            e.printStackTrace();
        } finally {
            if (cmcs != null) {
                cmcs.close();
            }
        }

        return list;
    }

    @Override
    public List<MessageBase> queryByRange(Long threadId, Long startDate, Long endDate, Integer limit) {
        // Delegates to queryPaged with digests off, so the SMS-then-MMS order and the per-type
        // limit apply.
        return queryPaged(threadId, startDate, endDate, limit, false);
    }

    @Override
    public List<ConversationItem> getDevices(Long sid) {

        // Reads threads from Telephony.Threads in ascending date order. Threads with message_count
        // 0 or no resolvable recipients are skipped. Each kept thread gets an MD5 digest of
        // "cid,date,count,read", for example "12,1700000000000,5,1". Returns null when no thread
        // row exists, or when the query fails before the first row.
        List<ConversationItem> list = null;

        Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
        // Adds simple=true to the threads URI before querying with the projection from
        // MessageSender.getThreadsProjection.
        builder.appendQueryParameter("simple", "true");
        Uri uri = builder.build();

        StringBuilder sortSb = new StringBuilder();
        // Only threads with a positive date and recipient_ids are read; a positive sid narrows the
        // result to that one thread.
        sortSb.append(" date>" + 0 + " and recipient_ids>0");

        if (sid != null && sid > 0) {
            sortSb.append(" and _id=" + sid + "");
        }

        Cursor qcs = null;
        try {
            qcs = context.getContentResolver().query(uri, MessageSender.getThreadsProjection(),
                    sortSb.toString(), null, "date");

            if (qcs != null && qcs.moveToFirst()) {
                list = new ArrayList<ConversationItem>();
                while (true) {
                    long cid = qcs.getLong(qcs.getColumnIndexOrThrow("_id"));

                    long sortDate = qcs.getLong(qcs.getColumnIndexOrThrow("date"));
                    int count = qcs.getInt(qcs.getColumnIndexOrThrow("message_count"));

                    if (count == 0) {
                        AppLog.logInfoDirect(TAG, "conversation`s count is 0,cid=" + cid);
                    } else {

                        String summary = qcs.getString(qcs.getColumnIndexOrThrow("snippet"));
                        int read = qcs.getInt(qcs.getColumnIndexOrThrow("read"));
                        int msgType = 0;
                        // getColumnIndexOrThrow throws when type is absent; the catch below then
                        // ends the scan with the items built so far.
                        int typeColumnIndex = qcs.getColumnIndexOrThrow("type");
                        if (typeColumnIndex > -1) {
                            msgType = qcs.getInt(typeColumnIndex);
                        }

                        // The digest changes whenever the thread's date, message count or read
                        // flag changes.
                        String digest = AppUtils.md5Hex((cid + "," +

                                sortDate + "," + count + "," + read).trim());

                        int ids = qcs.getColumnIndexOrThrow("recipient_ids");

                        String phones = "";

                        phones = qcs.getString(ids);

                        // recipient_ids holds ids, which MessageUtils.getRecipientAddresses turns
                        // into addresses before normalization.
                        phones = MessageUtils.getRecipientAddresses(context, phones);
                        if (TextUtils.isEmpty(phones)) {
                            AppLog.logInfoDirect(TAG, "conversation`s phones is empty");
                        } else {

                            phones = normalizeAddress(phones);

                            ConversationItem conv = new ConversationItem();
                            conv.setThreadId(cid);

                            conv.setPhones(phones);

                            conv.setDate(sortDate);
                            conv.setCount(count);
                            conv.setSnippet(summary);
                            conv.setRead(read);
                            conv.setMsgType(msgType);
                            conv.setDigest(digest);
                            list.add(conv);

                        }

                    }
                    if (!qcs.moveToNext()) {
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // The exception is logged; the partially built list, or null, is still returned.
            AppUtils.logException(e);
        } finally {
            if (qcs != null) {
                qcs.close();
            }
        }

        return list;

    }

    @Override
    public boolean isActive(String cids, String sortDates) {

        // Deletes messages by thread and cutoff. cids and sortDates are parallel comma lists of
        // thread ids and millisecond timestamps. For each pair, SMS and MMS in that thread at or
        // before the cutoff second are deleted. Returns false for empty input, a length mismatch
        // or any exception; deletions made for earlier pairs stay in place.
        try {
            if (StringUtils.isEmpty(cids) || StringUtils.isEmpty(sortDates)) {
                return false;
            }

            String[] cidArray = cids.split(",");
            String[] sortDateArray = sortDates.split(",");

            if (cidArray.length != sortDateArray.length) {
                return false;
            }

            String whereStr = "";
            int deleteRows = 0;

            for (int i = 0; i < cidArray.length; i++) {
                // SMS dates are milliseconds, and SQL integer division compares whole seconds.
                // With a cutoff of 1700000000999, an SMS at 1700000000500 is deleted.
                whereStr = "thread_id=" + Integer.valueOf(cidArray[i]) + " and date/1000<=" + Long.valueOf(sortDateArray[i]) / 1000 + "";
                deleteRows = AppUtils.getAppContext2().getContentResolver().delete(Telephony.Sms.CONTENT_URI, whereStr, null);
                AppLog.logMessage("", "del count=" + deleteRows);

                // MMS dates are already seconds, so they are compared with the cutoff divided by
                // 1000.
                whereStr = "thread_id=" + Integer.valueOf(cidArray[i]) + " and date<=" + Long.valueOf(sortDateArray[i]) / 1000 + "";
                deleteRows = AppUtils.getAppContext2().getContentResolver().delete(Telephony.Mms.CONTENT_URI, whereStr, null);
                AppLog.logMessage("", "del count=" + deleteRows);
                // Deleting OBSOLETE_THREADS_URI clears threads left empty; it runs after every
                // pair, not once at the end.
                AppUtils.getAppContext2().getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public List<MessageBase> queryByKey(String key, Integer boxType, boolean caculateDigest) {
        // Resolves the address to a thread id, where 0 means none and gives null. A null boxType
        // returns the SMS list followed by the MMS list, each in date-descending order but not
        // merged by date. boxType 0 returns SMS only and 1 returns MMS only. Any other value
        // leaves the list empty, so the result is null.
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        long threadID = MessageSender.getThreadIdByAddress(context, key);

        if (threadID == 0) {
            return null;
        }

        List<MessageBase> list = new ArrayList<MessageBase>();
        if (boxType == null) {

            List<MessageBase> listSms = querySms(threadID, null, null, null, caculateDigest);
            List<MessageBase> listMms = queryMms(threadID, null, null, null, caculateDigest);

            if (listSms != null && listSms.size() > 0) {
                list.addAll(listSms);
            }

            if (listMms != null && listMms.size() > 0) {
                list.addAll(listMms);
            }
        } else if (boxType == 0) {

            List<MessageBase> listSms = querySms(threadID, null, null, null, caculateDigest);
            if (listSms != null && listSms.size() > 0) {
                list.addAll(listSms);
            }
        } else if (boxType == 1) {

            List<MessageBase> listMms = queryMms(threadID, null, null, null, caculateDigest);
            if (listMms != null && listMms.size() > 0) {
                list.addAll(listMms);
            }
        }

        if (list.size() == 0) {
            return null;
        }

        return list;
    }

    @Override
    public List<MessageBase> queryList(String key, Integer boxType) {
        // Same lookup without digests.
        return queryByKey(key, boxType, false);
    }

    @Override
    public boolean updateField(String idList, String boxTypeList) {

        // Deletes each listed message by its URI. The lists are parallel, so "12,40" with "0,1"
        // deletes SMS 12 and MMS 40. Every box type is checked before any deletion, so a value
        // other than 0 or 1 returns false with nothing removed. A bad id throws during deletion,
        // which keeps earlier deletions and returns false.
        if (StringUtils.isEmpty(idList) || StringUtils.isEmpty(boxTypeList)) {
            return false;
        }

        try {
            String[] ids = idList.split(",");
            String[] boxTypes = boxTypeList.split(",");

            if (ids.length != boxTypes.length) {
                return false;
            }

            List<String> listSms = new ArrayList<String>();
            List<String> listMms = new ArrayList<String>();

            // Classification runs over the whole list first, which is why an invalid box type
            // never leaves a partial deletion.
            for (int i = 0; i < boxTypes.length; i++) {
                if (1 == Integer.valueOf(boxTypes[i])) {
                    listMms.add(ids[i]);
                } else if (Integer.valueOf(boxTypes[i]) == 0) {
                    listSms.add(ids[i]);
                } else {
                    return false;
                }
            }

            if (listSms.size() > 0) {
                for (int i = 0; i < listSms.size(); i++) {
                    // ContentUris.withAppendedId builds a per-row URI, so each call deletes one
                    // message.
                    Uri deleteUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, Long.parseLong(listSms.get(i)));
                    AppUtils.getAppContext2().getContentResolver().delete(deleteUri, null, null);
                }
            }

            if (listMms.size() > 0) {
                for (int i = 0; i < listMms.size(); i++) {
                    Uri deleteUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, Long.parseLong(listMms.get(i)));
                    AppUtils.getAppContext2().getContentResolver().delete(deleteUri, null, null);
                }
            }

            // Runs once after all deletions to clear threads left without messages.
            AppUtils.getAppContext2().getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteRecord(String idList, String boxTypeList) {

        // Sets read=1, and also seen=1 when AppUtils.isJellyBeanOrLater is true, on the listed SMS
        // and MMS. There is one update per table with an _id in (...) clause, followed by a
        // refresh of SMS notifications. Returns false for empty input, a length mismatch, a box
        // type other than 0 or 1, or any exception.
        if (StringUtils.isEmpty(idList) || StringUtils.isEmpty(boxTypeList)) {
            return false;
        }

        try {
            ContentValues values = null;
            // The seen column is written only when AppUtils.isJellyBeanOrLater is true; otherwise
            // only read is set.
            if (AppUtils.isJellyBeanOrLater()) {
                values = new ContentValues(2);
                values.put("read", Integer.valueOf(1));
                values.put("seen", Integer.valueOf(1));
            } else {
                values = new ContentValues(1);
                values.put("read", Integer.valueOf(1));
            }

            String[] ids = idList.split(",");
            String[] boxTypes = boxTypeList.split(",");

            if (ids.length != boxTypes.length) {
                return false;
            }

            List<String> listSms = new ArrayList<String>();
            List<String> listMms = new ArrayList<String>();

            // id 会拼进 where 条件，先按数字解析
            for (int i = 0; i < boxTypes.length; i++) {
                if (1 == Integer.valueOf(boxTypes[i])) {
                    listMms.add(String.valueOf(Long.parseLong(ids[i])));
                } else if (Integer.valueOf(boxTypes[i]) == 0) {
                    listSms.add(String.valueOf(Long.parseLong(ids[i])));
                } else {
                    return false;
                }
            }

            if (listSms.size() > 0) {
                // For ids "3,7" the clause is "_id in (3,7)", so each table gets a single update
                // call.
                String where = Telephony.Sms._ID + " in (" + AppUtils.joinWithSeparator(listSms.toArray(new String[listSms.size()]), ",") + ")";
                QueryHelper.update(AppUtils.getAppContext2(), AppUtils.getAppContext2().getContentResolver(), Telephony.Sms.CONTENT_URI, values, where, null);
            }

            if (listMms.size() > 0) {
                String where = Telephony.Mms._ID + " in (" + AppUtils.joinWithSeparator(listMms.toArray(new String[listMms.size()]), ",") + ")";
                QueryHelper.update(AppUtils.getAppContext2(), AppUtils.getAppContext2().getContentResolver(), Telephony.Mms.CONTENT_URI, values, where, null);
            }

            // Runs after both updates so that the notifications reflect the new read state.
            NotificationHelper.updateSmsNotifications(AppUtils.getAppContext2());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<MmsPart> getRemoteCommands(Long lmid) {

        // Queries the part table at the URI returned by convertString, filtered by mid=lmid and
        // ordered by _id. A null or non-positive lmid passes an empty selection. Each row becomes
        // an MmsPart using the column-to-setter mapping below exactly as written. Returns null
        // when there are no rows; a failure mid-walk returns the parts read so far.
        List<MmsPart> array = null;

        StringBuilder sortSb = new StringBuilder();
        if (lmid != null && lmid > 0) {
            sortSb.append("mid=" + lmid + "");
        }

        Cursor cursor = null;
        try {
            String url = hcautz.getInstance().convertString("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785");
            cursor = context.getContentResolver().query(Uri.parse(url),
                    null, sortSb.toString(), null, "_id");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    array = new ArrayList<MmsPart>();

                    do {
                        // The mid column holds the owning message id, matching the lmid filter,
                        // and is stored through setThreadId.
                        long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("mid"));

                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                        // seq is stored as the charset and chset, two lines below, as the
                        // duration; the other columns map in the same positional way.
                        int charset = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
                        String contentId = cursor.getString(cursor.getColumnIndexOrThrow("ct"));

                        String filename = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("chset"));

                        String contentType = cursor.getString(cursor.getColumnIndexOrThrow("cd"));
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("fn"));

                        String src = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                        String contentLocation = cursor.getString(cursor.getColumnIndexOrThrow("cl"));
                        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        String caption = null;
                        // The text blob is read only when AppUtils.hasAndroidClass is true, and is
                        // decoded with the platform default charset.
                        if (AppUtils.hasAndroidClass()) {
                            byte[] textBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("text"));
                            if (textBytes != null) {
                                caption = new String(textBytes);
                            }
                        }

                        MmsPart mp = new MmsPart();

                        mp.setPartIndex(id);
                        mp.setThreadId(threadId);
                        mp.setCharset(charset);
                        mp.setContentId(contentId);

                        mp.setFileName(filename);
                        mp.setDuration(duration);

                        mp.setContentType(contentType);
                        mp.setFilePath(filePath);
                        mp.setSrc(src);

                        mp.setContentLocation(contentLocation);
                        mp.setThumbnailPath(thumbnailPath);
                        mp.setCaption(caption);
                        array.add(mp);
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

        return array;
    }

    /**
     * 获取彩信的地址列表
     */
    private List<TransferInfo> loadAddresses(Long lmid) {
        // A null or zero lmid returns null without a query; negative values still reach the query.
        if (lmid == null || lmid.longValue() == 0) {
            return null;
        }

        List<TransferInfo> list = null;
        Cursor cursor = null;
        try {
            // The URI is built from two convertString results with lmid placed between them.
            Uri uri = Uri.parse(hcautz.getInstance().convertString("BCD3964F2E015E1CD272EE4B00B3C85B") + lmid
                    + hcautz.getInstance().convertString("59A12585D7A9396B"));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<TransferInfo>();
                do {
                    // Columns map to TransferInfo as written: address to text, msg_id to subId,
                    // type to count and charset to delay.
                    String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    int msgId = cursor.getInt(cursor.getColumnIndexOrThrow("msg_id"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    int charset = cursor.getInt(cursor.getColumnIndexOrThrow("charset"));

                    TransferInfo addr = new TransferInfo();
                    addr.setSubId(msgId);
                    addr.setText(address);
                    addr.setCount(type);
                    addr.setDelay(charset);
                    list.add(addr);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure returns the addresses read so far, or null before the first row.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public MessageBase findRecord(Long localMessageId, Integer boxType) {
        // Delegates to getOne with the digest off.
        return getOne(localMessageId, boxType, false);
    }

    @Override
    public List<MessageBase> queryPaged(Long threadId, Long startDate, Long endDate, Integer limit, boolean caculateDigest) {
        // Runs the SMS and MMS queries separately, each with the full limit. A limit of 20 can
        // therefore return up to 40 messages, with all SMS before all MMS rather than one date
        // order. Returns null when both lists are empty.
        List<MessageBase> lists = new ArrayList<MessageBase>();
        List<MessageBase> listSms = querySms(threadId, startDate, endDate, limit, caculateDigest);
        List<MessageBase> listMms = queryMms(threadId, startDate, endDate, limit, caculateDigest);

        if (listSms != null && listSms.size() > 0) {
            lists.addAll(listSms);
        }

        if (listMms != null && listMms.size() > 0) {
            lists.addAll(listMms);
        }
        if (lists.size() == 0) {
            return null;
        }
        return lists;
    }

    @Override
    public boolean insertRecord(String idList, String boxTypeList) {

        // Marks unread messages as read by thread and cutoff. idList holds thread ids, and
        // boxTypeList holds a millisecond cutoff per thread at the same position. For "5" and
        // "1700000000999", unread SMS in thread 5 up to second 1700000000, and unread MMS up to
        // that second, get read=1, plus seen=1 when AppUtils.isJellyBeanOrLater is true. Each
        // thread then gets a read notice.
        if (StringUtils.isEmpty(idList) || StringUtils.isEmpty(boxTypeList)) {
            return false;
        }

        try {

            ContentValues values = null;
            if (AppUtils.isJellyBeanOrLater()) {
                values = new ContentValues(2);
                values.put("read", Integer.valueOf(1));
                values.put("seen", Integer.valueOf(1));
            } else {
                values = new ContentValues(1);
                values.put("read", Integer.valueOf(1));
            }

            String[] ids = idList.split(",");
            String[] boxTypes = boxTypeList.split(",");

            if (ids.length != boxTypes.length) {
                return false;
            }

            for (int i = 0; i < ids.length; i++) {

                // SMS dates are milliseconds, so both sides are reduced to whole seconds before
                // comparing.
                String where = Telephony.Sms.THREAD_ID + "=" + Integer.valueOf(ids[i]) + " and " + Telephony.Sms.READ + "=0 and " + Telephony.Sms.DATE + "/1000<=" + Long.valueOf(boxTypes[i]) / 1000 + "";
                QueryHelper.update(AppUtils.getAppContext2(), AppUtils.getAppContext2().getContentResolver(), Telephony.Sms.CONTENT_URI, values, where, null);

                where = Telephony.Mms.THREAD_ID + "=" + Integer.valueOf(ids[i]) + " and " + Telephony.Mms.READ + "=0 and " + Telephony.Mms.DATE + "<=" + Long.valueOf(boxTypes[i]) / 1000 + "";
                // The MMS date column is already seconds, so only the cutoff is divided by 1000.
                QueryHelper.update(AppUtils.getAppContext2(), AppUtils.getAppContext2().getContentResolver(), Telephony.Mms.CONTENT_URI, values, where, null);
                // The thread tag from ContentTypes.getThreadTag is passed both to
                // ReadConverListener and as the first value sent.
                String tid = ContentTypes.getThreadTag(Long.valueOf(ids[i]));
                new MessageActionHandler(new ReadConverListener(tid))
                        .sendStringPair(tid, "");
            }

            // Returns true once every pair has been processed; a parse failure on any pair returns
            // false after earlier pairs were already updated.
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public MessageBase getOne(Long localMessageId, Integer boxType, boolean caculateDigest) {
        // boxType is unboxed here, so it must be non-null. 0 loads an SMS, 1 loads an MMS, and any
        // other value returns null.
        if (boxType == 0) {
            return loadSms(localMessageId, caculateDigest);
        } else if (boxType == 1) {
            return loadMms(localMessageId, caculateDigest);
        }
        return null;
    }

    @Override
    public ConversationItem findDevice(String address) {
        // Returns the first thread from getDevices for the address's thread id. Returns null for
        // an empty address, for no thread (id 0), or when getDevices filters that thread out.
        if (StringUtils.isEmpty(address)) {
            return null;
        }

        List<ConversationItem> list = null;
        long threadID = MessageSender.getThreadIdByAddress(context, address);

        if (threadID == 0) {
            return null;
        }

        list = getDevices(threadID);

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    public boolean deleteMessagesByIds(String idList, String boxTypeList) {

        // Deletes the listed messages through a background action rather than the provider. Each
        // id is converted with ContentTypes.toLocalMessageId, using 0 for SMS and 1 for MMS, with
        // all SMS ids added before MMS ids. The result is true once the action is started, not
        // once deletion completes. Invalid box types return false before anything starts.
        if (StringUtils.isEmpty(idList) || StringUtils.isEmpty(boxTypeList)) {
            return false;
        }

        try {
            String[] ids = idList.split(",");
            String[] boxTypes = boxTypeList.split(",");

            if (ids.length != boxTypes.length) {
                return false;
            }

            List<String> listSms = new ArrayList<String>();
            List<String> listMms = new ArrayList<String>();

            ArrayList<Integer> deleteIds = new ArrayList<Integer>();
            for (int i = 0; i < boxTypes.length; i++) {
                if (1 == Integer.valueOf(boxTypes[i])) {
                    listMms.add(ids[i]);
                } else if (Integer.valueOf(boxTypes[i]) == 0) {
                    listSms.add(ids[i]);
                } else {
                    return false;
                }
            }

            if (listSms.size() > 0) {
                for (int i = 0; i < listSms.size(); i++) {
                    // Long.parseLong throws on a non-numeric id, which returns false before the
                    // action starts.
                    deleteIds.add(ContentTypes.toLocalMessageId(Long.parseLong(listSms.get(i)), 0));
                }
            }

            if (listMms.size() > 0) {
                for (int i = 0; i < listMms.size(); i++) {
                    deleteIds.add(ContentTypes.toLocalMessageId(Long.parseLong(listMms.get(i)), 1));
                }
            }

            if (deleteIds.size() > 0) {
                // The thread passed along is derived from the first converted id only, here the
                // first SMS id when any SMS were listed.
                BackgroundWorkerService.startActionWithLockState("action_delete_messages", deleteIds, ContentTypes.getThreadForMessage(deleteIds.get(0)), true);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除会话
     */
    public boolean deleteConversations(String idList, String boxTypeList) {

        // Deletes conversations through a background action. Each id is parsed as an int and
        // mapped with ContentTypes.toLocalThreadId. boxTypeList only has to match idList in
        // length; its values are never read.
        if (StringUtils.isEmpty(idList) || StringUtils.isEmpty(boxTypeList)) {
            return false;
        }

        try {
            String[] ids = idList.split(",");
            String[] boxTypes = boxTypeList.split(",");

            ArrayList<Integer> tids = new ArrayList<Integer>();

            if (ids.length != boxTypes.length) {
                return false;
            }

            for (int i = 0; i < ids.length; i++) {
                tids.add(Integer.valueOf(ContentTypes.toLocalThreadId(Integer.parseInt(ids[i]))));
            }

            // Started with an empty filter string after every id has parsed, so a bad id returns
            // false with no action started.
            BackgroundWorkerService.startActionWithIdsAndFilter("action_delete_conversations", tids, "");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Map<Long, List<MmsPart>> getMmsPartsByMid() {

        // Reads every part row ordered by _id and groups consecutive rows with the same mid into
        // one list per message id. The grouping relies on each message's parts being adjacent in
        // _id order: a mid that reappears after another mid starts a new list that replaces the
        // earlier one for that key. Returns null when there are no rows.
        Map<Long, List<MmsPart>> mapParts = null;

        Cursor cursor = null;
        try {
            String url = hcautz.getInstance().convertString("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785");
            cursor = context.getContentResolver().query(Uri.parse(url),
                    null, null, null, "_id");
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    mapParts = new HashMap<Long, List<MmsPart>>();

                    List<MmsPart> array = new ArrayList<MmsPart>();
                    // A value of 0 means no group has been started, so the first row opens a list
                    // without storing an empty one.
                    long lastThreadId = 0;
                    int count = 0;
                    do {
                        count++;
                        long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("mid"));

                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                        int charset = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
                        String contentId = cursor.getString(cursor.getColumnIndexOrThrow("ct"));

                        String filename = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("chset"));

                        String contentType = cursor.getString(cursor.getColumnIndexOrThrow("cd"));
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("fn"));

                        String src = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                        String contentLocation = cursor.getString(cursor.getColumnIndexOrThrow("cl"));
                        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

                        String caption = null;
                        if (AppUtils.hasAndroidClass()) {
                            byte[] textBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("text"));
                            if (textBytes != null) {
                                caption = new String(textBytes);
                            }
                        }

                        MmsPart mp = new MmsPart();

                        mp.setPartIndex(id);
                        mp.setThreadId(threadId);
                        mp.setCharset(charset);
                        mp.setContentId(contentId);

                        mp.setFileName(filename);
                        mp.setDuration(duration);

                        mp.setContentType(contentType);
                        mp.setFilePath(filePath);
                        mp.setSrc(src);

                        mp.setContentLocation(contentLocation);
                        mp.setThumbnailPath(thumbnailPath);
                        mp.setCaption(caption);

                        // For mids 7, 7, 8: row 3 differs from 7, so the list for 7 is stored and
                        // a new list starts for 8.
                        if (threadId != lastThreadId) {
                            if (lastThreadId > 0) {
                                mapParts.put(lastThreadId, array);

                            }

                            lastThreadId = threadId;
                            array = new ArrayList<MmsPart>();
                        }
                        array.add(mp);

                        // The final group has no later row to trigger storage, so it is stored
                        // when the row counter reaches getCount.
                        if (count == cursor.getCount()) {
                            mapParts.put(lastThreadId, array);
                        }

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // A failure mid-walk returns the groups stored so far, which may be incomplete.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mapParts;
    }

    public List<ConversationItem> queryConversations(Long threadId, Long startDate, Integer limit) {

        // Finds a date cutoff in the app database and then queries the conversation provider from
        // that cutoff. The cutoff is min(date) of the newest limit rows in the conversations
        // table, excluding black and archived rows when no thread id is given and bounded by
        // startDate. With limit 20 and cutoff d, the provider query returns rows dated from d up
        // to startDate.
        StringBuilder sortSb = new StringBuilder();
        String where = "";
        if (threadId != null && threadId > 0) {
            sortSb.append("thread_id=" + threadId + "");
        } else {
            // Without a thread id, the app-database subquery also excludes black and archived
            // rows; sortSb, used for the provider query, carries only thread_id>0.
            sortSb.append("thread_id>0");
            where += " black=0 and archive=0 and thread_id>0";
        }

        if (startDate != null && startDate > 0) {
            sortSb.append(" and date<" + startDate + "");
            where += " and date<" + startDate + "";
        }

        String order = "date desc";
        // The limit is applied only when positive; without it the subquery covers every matching
        // row.
        if (limit != null && limit > 0) {
            order += " limit " + limit + "";
        }

        String sql = "";
        if (!TextUtils.isEmpty(where)) {
            // Ordering by date descending before taking min(date) makes the cutoff the oldest date
            // among the newest limit rows.
            sql += "select min(date) from (select date from conversations where " + where + " order by " + order + ")";


        } else {
            sql += "select min(date) from (select date from conversations order by " + order + ")";
        }


        Cursor cursor = null;
        List<ConversationItem> conversations = null;

        BraintLog.infoLog(TAG, "will match the conversation`s date by where=" + where);
        try {
            SQLiteDatabase db = MessageDatabaseHelper2.getInstance(context).getReadableDb();
            cursor = db.rawQuery(sql, null);

            long matchDate = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // min over no rows is SQL NULL, which reads as 0 here.
                matchDate = cursor.getLong(0);
            }

            // 0 means nothing matched, so null is returned and the finally block closes the
            // cursor.
            if (matchDate == 0) {
                BraintLog.infoLog(TAG, "not find any conversation,may be all of conversations are black or archive");
                return null;
            }
            // The cutoff is inclusive, so rows sharing the cutoff date are all returned, even
            // beyond limit.
            sortSb.append(" and date>=" + matchDate + "");
            // The first cursor is closed before the variable is reused for the provider query.
            cursor.close();
            cursor = context.getContentResolver().query(MessageProvider.CONVERS_URI,
                    null, sortSb.toString(), null, "date desc");


            if (cursor != null && cursor.moveToFirst()) {
                conversations = new ArrayList<ConversationItem>();
                do {

                    Conversation conversation = new Conversation(cursor);

                    ConversationItem conv = new ConversationItem();
                    conv.setThreadId(conversation.getThread_id());
                    conv.setPhones(conversation.getPhones());
                    conv.setDate(conversation.getDate());
                    conv.setCount(conversation.getCount());
                    conv.setSnippet(conversation.getData());
                    // Read is 1 only when the conversation has no unread messages.
                    conv.setRead(conversation.getUnread() > 0 ? 0 : 1);
                    conv.setMsgType(conversation.getMsg_type());
                    conv.setBlack(conversation.getBlack());
                    conv.setArchive(conversation.getArchive());

                    // A non-empty group name replaces the contact names.
                    if (TextUtils.isEmpty(conversation.getGroupName())) {
                        conv.setNames(conversation.getNames());
                    } else {
                        conv.setNames(conversation.getGroupName());
                    }

                    conv.setAvatar(conversation.getAvatar());
                    conversations.add(conv);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Logs the count and the provider selection; conversations is null when the provider
        // returned no rows.
        BraintLog.infoLog(TAG, "find " + (conversations != null ? conversations.size() : 0) + " conversations by where=" + sortSb.toString());
        return conversations;
    }

    /**
     * 获取所有消息并支持分批回调
     * 
     * @param callback 分批回调，null 表示不回调
     * @return 完整的消息列表，没有数据时为 null
     */
    public List<MessageBase> getAllMessagesWithCallback(CallbackHolder.MessageCallback callback) {
        // Runs the full SMS walk and then the full MMS walk without digests, so the callback
        // receives every SMS before any MMS. Returns null when both are empty.
        List<MessageBase> list = new ArrayList<MessageBase>();
        List<MessageBase> listSms = querySmsWithCallback(null, null, null, null, false, callback);
        List<MessageBase> listMms = queryMmsWithCallback(null, null, null, null, false, callback);

        if (listSms != null && listSms.size() > 0) {
            list.addAll(listSms);
        }

        if (listMms != null && listMms.size() > 0) {
            list.addAll(listMms);
        }
        if (list.size() == 0) {
            return null;
        }
        return list;
    }
}
