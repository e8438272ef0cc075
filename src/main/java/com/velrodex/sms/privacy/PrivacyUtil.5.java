package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.NotificationPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.MessageAddress;
import com.velrodex.sms.cloud.MessageInfo;
import com.velrodex.sms.cloud.MessagePart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.listener2.ReadMessageListener;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyUtil {

    private static String TAG = "PrivacyUtil";

    static final int CODE_0 = 0;

    static final int CODE_3_ALT = 3;

    static final int CODE_5 = 5;

    static final int CODE_10 = 10;

    /**
     * Returns the MMS type and slide count under the keys "mms_type" and "slide_count". Returns
     * null when the message has no part rows or the query fails.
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
                // Each cursor row becomes one part. The summary values are derived from the whole
                // part list, so all rows must be added before they are read.
                MmsMessage mmsMessage = new MmsMessage();
                mmsMessage.setMsgType(1);
                List<MmsPart> parts = new ArrayList<MmsPart>();
                do {
                    MmsPart part = new MmsPart(mCursor);
                    parts.add(part);
                } while (mCursor.moveToNext());
                mmsMessage.setParts(parts);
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
     * The notification is refreshed only when the update changed a row. The result is true exactly
     * in that case.
     */
    public static boolean markRead(Context context, long msg_id) {
        int id = (int) msg_id;
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI,
                msg_id);
        ContentValues values = new ContentValues(1);
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, 1);
        ContentResolver contentResolver = context.getContentResolver();
        int i = QueryHelper.update(context, contentResolver, uri, values, null, null);
        if (i > 0) {
            int private_id = getPrivateMessageIdByMessageId(context, id);
            ReadMessageListener mReadMessageListener = new ReadMessageListener(
                    id, private_id);
            mReadMessageListener.updateNotification();
        }
        return i > 0;
    }

    /**
     * Builds the record used for sync from the message cursor row and, for MMS (type 1), from the
     * part cursor. The part cursor is read with moveToNext from its current position, so it must
     * sit before its first row.
     */
    public static MessageInfo buildSyncRecord(Context c, Cursor cursor, Cursor part) throws Exception {
        MessageInfo info = new MessageInfo(cursor);
        String hashString;
        StringBuffer sb = new StringBuffer();
        // The hash input starts as "type,data,timestamp". Each attachment then appends ",<sha1 of
        // its file>" in part order, so the same message always yields the same hash.
        sb.append(info.getMessageType() + "," + info.getData() + "," + info.getTimestamp());
        int count = 0;
        int type = 0;
        if (info.getMessageType() == 1) {
            // Part files are looked up by file name under "app_parts" beside the cache directory.
            // For example, a data path ".../PART_12" resolves to "<app dir>/app_parts/PART_12".
            String path = c.getCacheDir().getParent() + "/app_parts/";
            if (part != null && part.getCount() > 0) {
                List<MessagePart> parts = new ArrayList<MessagePart>();
                type = 1;
                while (part.moveToNext()) {
                    MessagePart mp = new MessagePart(part);
                    parts.add(mp);
                    String dp = mp.getDataPath();
                    String ct = mp.getContentType();
                    // Only parts whose data path contains "PART" (any case) count as attachments.
                    // Text-only parts still go into the parts list but are neither hashed nor
                    // counted.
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
                // The size field carries an attachment kind rather than a byte count: 5 for more
                // than one attachment, otherwise the last matched kind (1 image, 2 ogg, 3 video, 4
                // vCard). The duration field carries the attachment count. One image gives size 1
                // and duration 1; two parts of any kind give size 5 and duration 2.
                info.setSize(count > 1 ? 5 : type);
                info.setDuration(count);
                hashString = PrivacyUtil.sha1Hex(sb.toString(), false);
                info.setHash(hashString);
                info.setParts(parts);
            } else {
                // With no parts, no hash is computed here, so the record keeps whatever hash
                // MessageInfo read from the cursor.
                AppLog.logMessage("", "partCursor is null or empty");
            }
        }
        // The computed hash is written back only when the stored one is empty, so an existing hash
        // is never overwritten.
        if (StringUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("hash")))) {
            ContentValues values = new ContentValues();
            values.put("hash", info.getHash());
            c.getContentResolver().update(PrivacyProvider.MESSAGE_URI, values, "_id=" + info.getId(), null);
        }

        return info;
    }

    /**
     * Returns the number of rows marked as synced; 0 means no message had this id.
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

    private static List<Message2> loadMessagesForThread(Context c, long threadId) {

        return MessageStore.getInstance(c).getMessages(threadId, null, null,
                null, false);
    }

    public static void clearSyncState(Context context) {
    }

    /**
     * Reads cursor columns by position: 1 id, 5 date, 7 box, 13 message type. The projection must
     * keep this order.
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
            pdu = (DatedPdu) MmsUriManager.getInstance(context).loadPdu(uri);
            Slideshow slideshow = Slideshow.load(context, pdu.getContentUri());
            size = slideshow.getMessageSize();
        } catch (MmsException e) {
            AppLog.logInfoError("", "Failed to load the message: " + uri, e);
            // If the PDU or slideshow cannot be loaded, a fixed "cannot get details" text is
            // returned instead of partial details.
            return context.getResources().getString(
                    ResourceIds.StringRes.cannot_get_details);
        }

        details.append(res.getString(ResourceIds.StringRes.message_type_label));
        details.append(res.getString(ResourceIds.StringRes.multimedia_message));

        // Display the From field where the PDU has one.
        if (pdu instanceof NotificationPdu) {
            String fromAddress = MessageUtils.getAddressString(context,
                    ((NotificationPdu) pdu).getFrom());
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

        if (pdu instanceof PduHeaders2) {
            MmsAddress[] cc = ((PduHeaders2) pdu).getBcc();
            if (cc != null && cc.length > 0) {
                details.append('\n');
                details.append(res.getString(ResourceIds.StringRes.bcc_label));
                details.append(MmsAddress.join(cc));
            }
        }

        details.append('\n');
        int messageBoxId = cursor.getInt(7);
        // Box 3 shows as saved and box 1 as received; every other box value shows as sent.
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
            // The subject length is added to the slideshow size, so the displayed size covers
            // both.
            size += subStr.length();
            details.append(subStr);
        }

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.priority_label));
        details.append(MessageUtils.getPriorityText(context, pdu
                .getPriority()));
        details.append('\n');
        // Rounds up to whole kilobytes of 1000 bytes. For example, 1 to 1000 bytes give 1 and 1001
        // gives 2. Because integer division truncates toward zero, a size of 0 also shows as 1 KB.
        int totalSize = (size - 1) / 1000 + 1;
        details.append(res
                .getString(ResourceIds.StringRes.message_size_label)).append(
                totalSize).append(" KB");

        return details.toString();
    }

    /**
     * Returns 1 when the post succeeds, 2 on ReplyFailureException, and 0 on any other failure.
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

    private static String getNotificationDetails(Context context, Cursor cursor) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        long msgId = cursor.getLong(1);
        Uri uri = ContentUris.withAppendedId(
                PrivacyMmsProvider.CONTENT_URI, msgId);
        NotificationIndPdu ind;
        try {
            ind = (NotificationIndPdu) MmsUriManager.getInstance(context)
                    .loadPdu(uri);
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

        details.append('\n');
        // Expiry time is in seconds and is multiplied by 1000 for the millisecond-based formatter.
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
        // The message class bytes are turned into text with the platform default charset.
        details.append(new String(ind.getMessageClass()));

        details.append('\n');
        details.append(res
                .getString(ResourceIds.StringRes.message_size_label));
        // Rounds up to whole kilobytes of 1024 bytes. For example, 0 gives 0, 1 to 1024 give 1,
        // and 1025 gives 2.
        details.append(String.valueOf((ind.getMessageSize() + 1023L) / 1024L)).append(context.getString(ResourceIds.StringRes.kilobyte));

        return details.toString();
    }

    /**
     * Returns 0 for a null cursor or a failed post, and 1 on success. Reads columns by position: 0
     * type, 3 number, 4 body, 5 date, 6 read, 7 box, 8 status, 11 network type, 16 hash.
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
        // The prot and lk fields are always sent as 0, and "sub" is always sent empty from this
        // path.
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
        // A missing hash is sent as an empty string, so the "hash" field is always present.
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
     * Returns the id from the first row. The cursor is closed before throwing, so a null or empty
     * result still releases it.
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
        // Callers must expect this exception when the provider returns no row.
        throw new IllegalArgumentException("Unable to find or allocate a contact ID.");

    }

    /**
     * Returns 0 for null info or a failed upload, and 1 on success. Unlike the cursor variant, the
     * account values travel inside the multipart fields.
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
        if (mt == 1) {
            int sub_cs = info.getSubCs();
            int m_type = info.getMmsType();
            // The size and duration fields hold the attachment kind and count set by
            // buildSyncRecord.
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
                        if (!StringUtils.isEmpty(mp.getDataPath()) && mp.getDataPath().toUpperCase().indexOf("PART") >= 0) {
                            String fn = mp.getDataPath().substring(
                                    mp.getDataPath().lastIndexOf("/") + 1);
                            String file = dir + fn;
                            // Upload keys use the part's position in the whole list, so numbers
                            // can skip. For example, parts [text, image] give only
                            // "fileToUpload1".
                            index = i;
                            filePara.put("fileToUpload" + index, file);
                        }
                        // Every part is described in the JSON, including parts without an uploaded
                        // file, so the receiver can rebuild the full part order.
                        JSONObject p = new JSONObject();
                        p.put("id", mp.getId());
                        p.put("mid", mp.getMessageId());
                        p.put("seq", mp.getSequence());
                        p.put("ct", mp.getContentType());
                        p.put("chset", mp.getCharset());
                        p.put("cid", mp.getContentId());
                        p.put("cl", mp.getContentLocation() == null ? "" : mp.getContentLocation());
                        p.put("data", mp.getDataPath() == null ? "" : mp.getDataPath());
                        p.put("text", mp.getText() == null ? "" : mp.getText());
                        arr.put(p);
                    }
                    para.put("parts", arr.toString());
                }
                List<MessageAddress> addrs = info.getAddresses();
                if (addrs != null && addrs.size() > 0) {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < addrs.size(); i++) {
                        arr.put(MessageAddress.toJson(addrs.get(i)));
                    }
                    para.put("addrs", arr.toString());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        try {
            // filePara stays null for non-MMS messages and for MMS without parts, so only plain
            // fields are posted.
            RestClient.postMultipartWithKey("pbox", url, para, filePara, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

}
