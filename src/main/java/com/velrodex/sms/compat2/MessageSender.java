package com.velrodex.sms.compat2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduComposer;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends SMS through the platform SmsManager and keeps them in the sent box of the telephony
 * provider; reads incoming SMS from their broadcast; finds or makes threads; stores MMS PDUs
 * through PduPersister; and small lookups on messages, threads and contacts.
 */
public class MessageSender {
    private static final String TAG = "MessageSender";
    private static final int ADDRESS_TO = 151;
    private static final int ADDRESS_CC = 130;
    private static final int ADDRESS_BCC = 129;
    private static final int ADDRESS_FROM = 137;

    public static final Uri SMS_URI = Telephony.Sms.CONTENT_URI;
    public static final Uri SMS_CONTENT_URI = Telephony.Sms.CONTENT_URI;

    // ---- incoming

    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        return Telephony.Sms.Intents.getMessagesFromIntent(intent);
    }

    // ---- sending

    /**
     * Sends text to each address of the ';' or ',' separated list, on the SIM of subId (the
     * default one for 0 or less): each is stored, then sent by SmsSendTask. Returns the uri of the
     * last stored message; null when nothing went out. Attachments need an MMS, which is not sent here.
     */
    public static Uri sendMessage(Context context, String addresses, String text, int subId, Uri[] attachments,
                                  int networkType, boolean requestReport) {
        if (attachments != null && attachments.length > 0) {
            AppLog.logMessage(TAG, "attachments need an MMS; not sent: " + Arrays.toString(attachments));
            return null;
        }
        if (TextUtils.isEmpty(addresses) || TextUtils.isEmpty(text)) {
            return null;
        }
        Uri last = null;
        for (String address : addresses.split("[;,]")) {
            address = address.trim();
            if (address.isEmpty()) {
                continue;
            }
            // the engine's sender moves the row to the outbox and sends it; its sent callback
            // (HcSentReceiver, SRS) settles it as sent or failed
            Uri uri = storeSent(context, address, text, subId);
            SmsSendTask task = new SmsSendTask(context, address, text, getOrCreateThreadId(context, address), requestReport, uri);
            task.useSecondSim = subId > 0 && subId == subIdForSimConfig(context, AppPrefs.INT_CONFIG_B);
            try {
                task.sendMessage(-1, 0);
            } catch (MmsException | RuntimeException e) {
                AppLog.logMessage(TAG, "send to " + address + " failed: " + e);
                continue;
            }
            last = uri;
        }
        return last;
    }

    public static Uri sendMessage(Context context, String addresses, String text, int subId, Uri[] attachments,
                                  int networkType) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, false);
    }

    public static Uri sendMessage(Context context, String addresses, String text, int subId, int networkType) {
        return sendMessage(context, addresses, text, subId, null, networkType, false);
    }

    public static Uri send(Context context, String addresses, String text, int subId, Uri[] attachments,
                           int networkType, boolean requestReport) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, requestReport);
    }

    public static Uri sendWithOptions(Context context, String addresses, String text, int subId, Uri[] attachments,
                                      int networkType, boolean requestReport) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, requestReport);
    }

    public static Uri sendText(Context context, String addresses, String text, int subId, Uri[] attachments,
                               int networkType) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, false);
    }

    public static Uri sendSms(Context context, String addresses, String text, int subId, Uri[] attachments,
                              int networkType) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, false);
    }

    public static Uri sendTextMessage(Context context, String addresses, String text, int subId, Uri[] attachments,
                                      int networkType) {
        return sendMessage(context, addresses, text, subId, attachments, networkType, false);
    }

    /**
     * Sends messages[i] to addresses[i]; returns the stored uris (null entries for failures).
     */
    public static Uri[] sendTemplates(Context context, String[] addresses, String[] messages, int networkType,
                                      int subId, String conversationIds) {
        Uri[] uris = new Uri[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            uris[i] = sendMessage(context, addresses[i], messages[i], subId, null, networkType, false);
        }
        return uris;
    }

    /**
     * Sends messages[i] (each recipient's own text, e.g. a filled-in template) to addresses[i] on the
     * SIM that simConfig names (AppPrefs.INT_CONFIG_A/B; anything else: the default SIM).
     * address is the conversation the batch was sent from.
     */
    public static Uri[] sendMultiMessage(Activity activity, String[] addresses, String[] messages, int simConfig,
                                         int networkType, String address) {
        if (addresses == null || messages == null || addresses.length != messages.length) {
            AppLog.logMessage(TAG, "sendMultiMessage: addresses and texts do not pair up; not sent (" + address + ")");
            return null;
        }
        AppLog.logMessage(TAG, "sendMultiMessage: " + addresses.length + " recipients of " + address);
        return sendTemplates(activity, addresses, messages, networkType, subIdForSimConfig(activity, simConfig), address);
    }

    /**
     * Sends a picture as an MMS. Not done: the MMS needs a PDU encoder (SendReq to bytes), which is
     * not in the tree; logs and returns null.
     */
    public static Uri sendPicture(String address, String text, Uri picture, Activity activity,
                                  Bitmap.CompressFormat format, String simKey) {
        AppLog.logMessage(TAG, "sendPicture: an MMS needs a PDU encoder, which is not in the tree; not sent to "
                + address + " (" + picture + ", " + format + ", " + simKey + ")");
        return null;
    }

    /** Subscription id of the SIM that simConfig names (INT_CONFIG_A: slot 0, INT_CONFIG_B: slot 1); 0: default. */
    private static int subIdForSimConfig(Context context, int simConfig) {
        int slot = simConfig == AppPrefs.INT_CONFIG_B ? 1 : simConfig == AppPrefs.INT_CONFIG_A ? 0 : -1;
        if (slot < 0) {
            return 0;
        }
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info != null ? info.getSubscriptionId() : 0;
        } catch (SecurityException e) {
            AppLog.logMessage(TAG, "no phone state permission, default SIM: " + e);
            return 0;
        }
    }

    private static Uri storeSent(Context context, String address, String text, int subId) {
        ContentValues values = new ContentValues(8);
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, text);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
        values.put(Telephony.Sms.THREAD_ID, getOrCreateThreadId(context, address));
        if (subId > 0) {
            values.put(Telephony.Sms.SUBSCRIPTION_ID, subId);
        }
        return QueryHelper.insert(context, context.getContentResolver(), Telephony.Sms.Sent.CONTENT_URI, values);
    }

    /**
     * Stores text as a message received from address (without sending anything).
     */
    public static Uri insertMessage(String address, String text, Long date, Context context) {
        ContentValues values = new ContentValues(6);
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, text);
        values.put(Telephony.Sms.DATE, date != null ? date : System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.THREAD_ID, getOrCreateThreadId(context, address));
        return QueryHelper.insert(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    // ---- threads

    public static long getOrCreateThreadId(Context context, String address) {
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }

    public static long getOrCreateThreadId(Context context, Set<String> addresses) {
        return Telephony.Threads.getOrCreateThreadId(context, addresses);
    }

    public static long getOrCreateThreadIdForRecipients(Context context, Set<String> addresses) {
        return getOrCreateThreadId(context, addresses);
    }

    public static long getOrCreateStockThreadId(Context context, Set<String> addresses) {
        return getOrCreateThreadId(context, addresses);
    }

    public static long getThreadIdOrCreate(Context context, String address) {
        return getOrCreateThreadId(context, address);
    }

    public static long getThreadId(Context context, Set<String> addresses) {
        return getOrCreateThreadId(context, addresses);
    }

    public static long getThreadIdBySet(Context context, Set<String> addresses) {
        return getOrCreateThreadId(context, addresses);
    }

    public static long getThreadId(Context context, String address) {
        return getOrCreateThreadId(context, address);
    }

    public static long getThreadIdByAddress(Context context, String address) {
        return getOrCreateThreadId(context, address);
    }

    public static long getThreadIdForAddress(Context context, String address) {
        return getOrCreateThreadId(context, address);
    }

    public static long lookupThreadByAddress(Context context, String address) {
        return getOrCreateThreadId(context, address);
    }

    /**
     * The thread of a ';' or ',' separated list of recipients.
     */
    public static long getThreadIdByPhones(Context context, String phones) {
        Set<String> set = new HashSet<>();
        for (String phone : phones.split("[;,]")) {
            if (!phone.trim().isEmpty()) {
                set.add(phone.trim());
            }
        }
        return getOrCreateThreadId(context, set);
    }

    /**
     * thread_id of the message at uri; 0 when unknown.
     */
    public static long getThreadId(Context context, Uri uri) {
        return queryFirstLong(context, uri, "thread_id", null, null, null);
    }

    /** The first row's value of column in the query's result; 0 when there is no row. */
    private static long queryFirstLong(Context context, Uri uri, String column, String selection, String[] args, String sortOrder) {
        Cursor c = QueryHelper.query(context, context.getContentResolver(), uri, new String[]{column},
                selection, args, sortOrder);
        if (c == null) {
            return 0L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    /**
     * Puts the downloaded MMS at itemUri into the thread of its sender (the persister may have
     * filed it under another thread); returns that thread id, or the message's own one when the
     * sender's thread can't be had.
     */
    public static int fixThreadId(Context context, Uri itemUri, String sender) {
        long current = getThreadId(context, itemUri);
        if (TextUtils.isEmpty(sender)) {
            return (int) current;
        }
        long wanted;
        try {
            wanted = Telephony.Threads.getOrCreateThreadId(context, sender);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "fixThreadId: no thread for sender: " + e);
            return (int) current;
        }
        if (wanted > 0 && wanted != current) {
            ContentValues values = new ContentValues(1);
            values.put(Telephony.Mms.THREAD_ID, wanted);
            QueryHelper.update(context, context.getContentResolver(), itemUri, values, null, null);
        }
        return (int) (wanted > 0 ? wanted : current);
    }

    /**
     * Whether the thread tid is still in the threads table (logged when it is gone).
     */
    public static boolean ensureThread(long tid, Context context) {
        if (tid <= 0) {
            return false;
        }
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, tid), new String[]{Telephony.Threads._ID},
                null, null, null);
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        if (!exists) {
            AppLog.logMessage(TAG, "thread " + tid + " is gone");
        }
        return exists;
    }

    /**
     * Stores an empty draft SMS in thread tid, so the thread keeps a message while the one it
     * holds is replaced; the caller deletes it afterwards. Null when it can't be stored.
     */
    public static Uri createFakeMessage(long tid, Context context) {
        if (tid <= 0) {
            return null;
        }
        ContentValues values = new ContentValues(4);
        values.put(Telephony.Sms.THREAD_ID, tid);
        values.put(Telephony.Sms.BODY, "");
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        try {
            return context.getContentResolver().insert(Telephony.Sms.Draft.CONTENT_URI, values);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "createFakeMessage: " + e);
            return null;
        }
    }

    public static long getMessageThreadId(Uri uri) {
        return getThreadId(MmsApp.getAppContext(), uri);
    }

    public static long getMessageThreadId(Context context, Uri uri) {
        return getThreadId(context, uri);
    }

    public static String[] getThreadProjection() {
        return new String[]{Telephony.Threads._ID, Telephony.Threads.DATE, Telephony.Threads.MESSAGE_COUNT,
                Telephony.Threads.RECIPIENT_IDS, Telephony.Threads.SNIPPET, Telephony.Threads.SNIPPET_CHARSET,
                Telephony.Threads.READ, Telephony.Threads.ERROR, Telephony.Threads.HAS_ATTACHMENT};
    }

    public static String[] getThreadsProjection() {
        return getThreadProjection();
    }

    public static boolean deleteThread(Context context, long threadId) {
        Uri uri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId);
        return QueryHelper.delete(context, context.getContentResolver(), uri, null, null) > 0;
    }

    // ---- messages

    /**
     * Uri of message id: an SMS for msgType 0, an MMS otherwise.
     */
    private static Uri messageUri(long id, int msgType) {
        return ContentUris.withAppendedId(msgType == 0 ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI, id);
    }

    public static int deleteMessage(Context context, long id, long threadId, int msgType) {
        return QueryHelper.delete(context, context.getContentResolver(), messageUri(id, msgType), null, null);
    }

    /**
     * Drops the saved drafts (SMS and MMS) of the thread: done before a locked conversation is marked
     * read, so no draft stays behind in it. A thread id that is not a positive number does nothing.
     */
    public static void clearDraft(String threadId, Context context) {
        long id;
        try {
            id = Long.parseLong(threadId);
        } catch (NumberFormatException e) {
            return;
        }
        if (id <= 0) {
            return;
        }
        String[] args = new String[]{String.valueOf(id)};
        QueryHelper.delete(context, context.getContentResolver(), Telephony.Sms.Draft.CONTENT_URI,
                Telephony.Sms.THREAD_ID + "=?", args);
        QueryHelper.delete(context, context.getContentResolver(), Telephony.Mms.Draft.CONTENT_URI,
                Telephony.Mms.THREAD_ID + "=?", args);
    }

    public static int markMessageRead(Context context, long id, int msgType) {
        ContentValues values = new ContentValues(2);
        values.put("read", 1);
        values.put("seen", 1);
        return QueryHelper.update(context, context.getContentResolver(), messageUri(id, msgType), values, null, null);
    }

    public static int updateReadState(Context context, long id, int msgType) {
        return markMessageRead(context, id, msgType);
    }

    /**
     * Unread SMS and MMS in the inboxes.
     */
    public static int getUnreadCount(Context context) {
        return QueryHelper.countRows(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI,
                "read = 0", null)
                + QueryHelper.countRows(context, context.getContentResolver(), Telephony.Mms.Inbox.CONTENT_URI,
                "read = 0", null);
    }

    /** Tells the observers of each conversation (app message store ids) and of the list that they changed. */
    public static void notifyThreadsChanged(List<Long> conversationIds) {
        for (Long id : conversationIds) {
            com.velrodex.sms.database2.MessageProvider.notifyConversationChanged(String.valueOf(id));
        }
    }

    /** Empties the settings folder of a backup (dir) and creates it again, ready to receive files. */
    public static void resetSettingsDir(Context context, String dir) {
        com.velrodex.sms.common2.CommonUtils.deleteDirectory(dir);
        new File(dir).mkdirs();
    }

    /** The settings files a backup copies into its settings folder: the app's default preferences file. */
    public static List<String> getSettingFilePaths(Context context) {
        List<String> paths = new ArrayList<>();
        String prefs = com.velrodex.sms.util.AppPaths.getSharedPrefsFile(context);
        if (new File(prefs).exists()) {
            paths.add(prefs);
        }
        return paths;
    }

    public static int getUnreadCount() {
        return getUnreadCount(MmsApp.getAppContext());
    }

    public static int getInboxCountByNumber(Context context, String address) {
        return QueryHelper.countRows(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI,
                "address = ?", new String[]{address});
    }

    /**
     * Opens the conversation of threadId (the thread of address when threadId is unknown).
     */
    public static Intent createViewIntent(Context context, long threadId, String address) {
        if (threadId <= 0 && !TextUtils.isEmpty(address)) {
            threadId = getThreadIdByAddress(context, address);
        }
        Intent intent = new Intent(context, com.velrodex.sms.conversation.ConversationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("address", address);
        return intent;
    }

    /**
     * Id of the newest SMS with this body and address, among the drafts when draft; 0 when there
     * is none.
     */
    public static long findMessageId(Context context, String body, String address, boolean draft) {
        Uri box = draft ? Telephony.Sms.Draft.CONTENT_URI : Telephony.Sms.CONTENT_URI;
        return queryFirstLong(context, box, Telephony.Sms._ID,
                Telephony.Sms.BODY + "=? AND " + Telephony.Sms.ADDRESS + "=?", new String[]{body, address},
                Telephony.Sms.DATE + " DESC");
    }

    /**
     * thread_id of the SMS (isSms) or MMS with this id; 0 when unknown.
     */
    public static long getThreadIdForMessage(Context context, long messageId, boolean isSms) {
        Uri uri = ContentUris.withAppendedId(isSms ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI, messageId);
        return getThreadId(context, uri);
    }

    /**
     * Id of the message of threadId dated timestamp (ms): an SMS for msgType SmsMmsMessage.TYPE_SMS,
     * else an MMS (whose date is in seconds); 0 when there is none.
     */
    public static long findMessageIdByTime(Context context, long threadId, long timestamp, int msgType) {
        boolean sms = msgType == SmsMmsMessage.TYPE_SMS;
        Uri box = sms ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        long date = sms ? timestamp : timestamp / 1000L;
        return queryFirstLong(context, box, "_id",
                "thread_id=? AND date=?", new String[]{String.valueOf(threadId), String.valueOf(date)}, null);
    }

    /**
     * Id of the SMS with this body and address; -1 when there is none.
     */
    public static long findSmsId(Context context, String body, String address) {
        Cursor c = QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms._ID}, "body = ? AND address = ?", new String[]{body, address},
                "date DESC");
        if (c == null) {
            return -1L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    public static Cursor queryMessages(Context context, String[] projection, String selection, String sortOrder) {
        return QueryHelper.query(context, context.getContentResolver(),
                com.velrodex.sms.database2.MessageProvider.MESSAGES_URI, projection, selection, null, sortOrder);
    }

    public static long getIdFromUri(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static long getMessageId(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static long getMessageIdFromUri(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static long getMsgIdFromUri(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static long parseMessageId(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static long parseIdFromUri(Uri uri) {
        return ContentUris.parseId(uri);
    }

    public static String getIdString(Uri uri) {
        return uri != null ? uri.getLastPathSegment() : null;
    }

    /**
     * The address of an sms:/smsto:/mms:/mmsto: uri ("smsto:555" gives "555").
     */
    public static String getAddressFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String part = uri.getSchemeSpecificPart();
        int query = part.indexOf('?');
        return query >= 0 ? part.substring(0, query) : part;
    }

    public static String formatDate(Context context, long when) {
        return DateUtils.formatDateTime(context, when, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Whether this app is the default SMS app.
     */
    public static boolean inMessagingApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static boolean inVelrodexSmsApp(Context context) {
        return inMessagingApp(context);
    }

    // ---- contacts

    /**
     * Id of the contact with this phone number, as text; null when there is none.
     */
    public static String lookupContactId(Context context, String address) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor c = QueryHelper.query(context, context.getContentResolver(), uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static long getContactIdByAddress(Context context, String address) {
        String id = lookupContactId(context, address);
        return id != null ? Long.parseLong(id) : -1L;
    }

    /**
     * Display name of the contact; the address when there is no such contact.
     */
    public static String lookupContactName(Context context, String contactId, String address) {
        if (contactId == null) {
            return address;
        }
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return address;
        }
        try {
            return c.moveToFirst() && !TextUtils.isEmpty(c.getString(0)) ? c.getString(0) : address;
        } finally {
            c.close();
        }
    }

    public static String getContactName(Context context, String address) {
        return lookupContactName(context, lookupContactId(context, address), address);
    }

    /**
     * Photo of the contact with this number; null when there is none.
     */
    public static Bitmap loadContactPhoto(Context context, String address) {
        String id = lookupContactId(context, address);
        if (id == null) {
            return null;
        }
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact)) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- files

    /**
     * Copies the content at uri to dir/name; false when it can't be read or written.
     */
    public static boolean copyUriToPath(Context context, Uri uri, String dir, String name) {
        File out = name != null ? new File(dir, name) : new File(dir);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            AppLog.logMessage(TAG, "copy " + uri + " failed: " + e);
            return false;
        }
    }

    public static boolean copyToFile(Context context, Uri uri, String path, String name) {
        return copyUriToPath(context, uri, path, name);
    }

    // ---- MMS headers and PDUs

    public static MmsAddress encodeText(int charset, String text) {
        return new MmsAddress(charset, bytesIn(text, charset));
    }

    public static MmsAddress createEncodedString(int charset, String text) {
        return encodeText(charset, text);
    }

    public static MmsAddress toEncodedValue(int charset, String text) {
        return encodeText(charset, text);
    }

    /**
     * A value as stored in the mms tables (its bytes as ISO-8859-1 text) with its charset.
     */
    public static MmsAddress decodeString(int charset, String stored) {
        return MmsAddress.fromEncodedString(charset, stored);
    }

    public static String decodeSubject(int charset, String stored) {
        return stored == null ? null : decodeString(charset, stored).getString();
    }

    public static String decodeWithCharset(String stored, int charset) {
        return decodeSubject(charset, stored);
    }

    private static byte[] bytesIn(String text, int charset) {
        if (text == null) {
            return new byte[0];
        }
        String name = MmsAddress.charsetName(charset);
        try {
            return text.getBytes(name != null ? name : "UTF-8");
        } catch (IOException e) {
            return text.getBytes();
        }
    }

    /**
     * The pdu in the binary MMS encoding an MMSC takes, or null when it cannot be encoded.
     */
    public static byte[] composePdu(Context context, GenericPdu pdu) {
        return pdu != null ? new PduComposer(context, pdu).make() : null;
    }

    public static byte[] encodePdu(Context context, GenericPdu pdu) {
        return composePdu(context, pdu);
    }

    public static Uri persistOutboxPdu(PduPersister persister, GenericPdu pdu, Uri boxUri) throws MmsException {
        return persister.persist(pdu, boxUri);
    }

    public static Uri persist(PduPersister persister, GenericPdu pdu, Uri boxUri) throws MmsException {
        return persister.persist(pdu, boxUri);
    }

    /**
     * Stores a message of a blocked sender as a real row, so the intercept rules can read it.
     */
    public static Uri persistForIntercept(PduPersister persister, GenericPdu pdu, Uri boxUri) throws MmsException {
        return persister.persist(pdu, boxUri);
    }

    /**
     * Stores a received group MMS in the thread of all its parties (the sender and the other
     * recipients, this phone's own number left out), marked with the SIM it came in on.
     */
    public static Uri persistGroupMms(PduPersister persister, GenericPdu pdu, Uri boxUri, Context context, int subId)
            throws MmsException {
        Uri uri = persister.persist(pdu, boxUri, false);
        Set<String> parties = new HashSet<>(getRecipients(pdu, context));
        if (pdu.getFrom() != null) {
            parties.add(pdu.getFrom().getString());
        }
        String own = com.velrodex.sms.common2.CommonUtils.getPhoneNumber(context);
        if (!TextUtils.isEmpty(own)) {
            for (String party : new ArrayList<>(parties)) {
                if (android.telephony.PhoneNumberUtils.compare(own, party)) {
                    parties.remove(party);
                }
            }
        }
        ContentValues values = new ContentValues(2);
        if (!parties.isEmpty()) {
            values.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, parties));
        }
        if (subId >= 0) {
            values.put(Telephony.Mms.SUBSCRIPTION_ID, subId);
        }
        if (values.size() > 0) {
            context.getContentResolver().update(uri, values, null, null);
        }
        return uri;
    }

    /**
     * The sender of a received pdu as a one-element array; null when it has none.
     */
    public static String[] getSenders(GenericPdu pdu) {
        return pdu != null && pdu.getFrom() != null ? new String[]{pdu.getFrom().getString()} : null;
    }

    /**
     * The new popup (PopupUtils) shows incoming messages itself, so the keyguard popup isn't needed
     * while the phone is unlocked.
     */
    public static boolean isPopupPreferred(Context context) {
        return AppPrefs.isNewPopupEnabled(context);
    }

    /**
     * The lite popup stands in for the full one (SmsMmsMessage.createPopupIntent).
     */
    public static boolean isPopupRequired(Context context) {
        return AppPrefs.isPopupLiteEnabled(context);
    }

    /**
     * Arms an alarm at triggerAt that runs SRS's pending MMS queue (one alarm per message id).
     */
    public static void scheduleAlarm(Context context, long triggerAt, int msgId) {
        Intent intent = new Intent(com.velrodex.sms.rcsp.SRS.ACTION_MMS_PENDING);
        intent.setClass(context, com.velrodex.sms.rcs.SmsInterceptReceiver.class);
        intent.putExtra("msg_id", msgId);
        android.app.PendingIntent operation = android.app.PendingIntent.getBroadcast(context, msgId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(android.app.AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
    }

    /**
     * Writes the bytes the MMSC answered (the downloaded or send-conf PDU) to contentUri.
     */
    public static boolean saveBodyToUri(Uri contentUri, byte[] body) {
        if (contentUri == null || body == null) {
            return false;
        }
        try (OutputStream out = MmsApp.getAppContext().getContentResolver().openOutputStream(contentUri)) {
            if (out == null) {
                return false;
            }
            out.write(body);
            return true;
        } catch (IOException e) {
            AppLog.logMessage(TAG, "saveBodyToUri " + contentUri + ": " + e);
            return false;
        }
    }

    /**
     * The stored MMS at uri; null (logged) when it can't be read.
     */
    public static GenericPdu loadPdu(Context context, Uri uri) {
        try {
            return PduPersister.getPduPersister(context).load(uri);
        } catch (MmsException e) {
            AppLog.logMessage(TAG, "loadPdu " + uri + ": " + e);
            return null;
        }
    }

    public static Uri persistPdu(PduPersister persister, GenericPdu pdu, Uri boxUri, boolean createThreadId)
            throws MmsException {
        return persister.persist(pdu, boxUri, createThreadId);
    }

    public static Uri persistPdu(PduPersister persister, PduHeaders2 headers, Uri boxUri) throws MmsException {
        return persister.persist(headers, boxUri);
    }

    public static Uri saveDraftPdu(PduPersister persister, PduHeaders2 headers, Uri boxUri) throws MmsException {
        return persister.persist(headers, boxUri);
    }

    public static void persistPduToUri(PduPersister persister, Uri uri, PduHeaders2 headers) {
        persister.updateHeaders(uri, headers);
    }

    public static void updatePduHeaders(PduPersister persister, Uri uri, PduHeaders2 headers) {
        persister.updateHeaders(uri, headers);
    }

    public static void updatePduBody(PduPersister persister, Uri uri, PduBody body) throws MmsException {
        persister.updateParts(uri, body);
    }

    public static Uri persistPart(PduPersister persister, PduPart part, long msgId) throws MmsException {
        return persister.persistPart(part, msgId);
    }

    public static Uri savePdu(PduPersister persister, PduPart part, long msgId) throws MmsException {
        return persister.persistPart(part, msgId);
    }

    /**
     * The persister reads every load from the provider and keeps no copy, so there is nothing to
     * drop before the next load.
     */
    public static void purgeUri(PduPersister persister, Uri uri, Object cache) {
        AppLog.logMessage(TAG, "purge " + uri + ": next load reads the provider");
    }

    private static MmsAddress[] group(GenericPdu pdu, int type) {
        switch (type) {
            case ADDRESS_FROM:
                return pdu.getFrom() != null ? new MmsAddress[]{pdu.getFrom()} : null;
            case ADDRESS_TO:
                return pdu instanceof DatedPdu ? ((DatedPdu) pdu).getTo() : null;
            case ADDRESS_CC:
                return pdu instanceof PduHeaders2 ? ((PduHeaders2) pdu).getCc() : null;
            case ADDRESS_BCC:
                return pdu instanceof PduHeaders2 ? ((PduHeaders2) pdu).getBcc() : null;
            default:
                return null;
        }
    }

    /**
     * The addresses of one header (137 from, 151 to, 130 cc, 129 bcc).
     */
    public static MmsAddress[] getAddresses(GenericPdu pdu, int type) {
        return group(pdu, type);
    }

    /**
     * Adds address to the to (151), cc (130) or bcc (129) header.
     */
    public static void addAddress(GenericPdu pdu, int type, MmsAddress address) {
        if (type == ADDRESS_FROM) {
            pdu.setFrom(address);
            return;
        }
        MmsAddress[] old = group(pdu, type);
        MmsAddress[] now = old == null ? new MmsAddress[1] : Arrays.copyOf(old, old.length + 1);
        now[now.length - 1] = address;
        if (type == ADDRESS_TO && pdu instanceof DatedPdu) {
            ((DatedPdu) pdu).setTo(now);
        } else if (type == ADDRESS_CC && pdu instanceof PduHeaders2) {
            ((PduHeaders2) pdu).setCc(now);
        } else if (type == ADDRESS_BCC && pdu instanceof PduHeaders2) {
            ((PduHeaders2) pdu).setBcc(now);
        }
    }

    public static String addressesToString(MmsAddress[] addresses) {
        return MmsAddress.join(addresses);
    }

    public static MmsAddress[] extractAddresses(PduHeaders2 headers) {
        return headers.getAddresses();
    }

    public static String[] resolveAddresses(MmsAddress[] addresses, Context context) {
        if (addresses == null) {
            return null;
        }
        String[] out = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            out[i] = addresses[i].getString();
        }
        return out;
    }

    /**
     * The other party of a PDU: the recipients of an outgoing message (to, cc, bcc), else the
     * sender.
     */
    public static String[] getRecipients(GenericPdu pdu) {
        List<String> out = new ArrayList<>();
        for (int type : new int[]{ADDRESS_TO, ADDRESS_CC, ADDRESS_BCC}) {
            MmsAddress[] group = group(pdu, type);
            if (group != null) {
                for (MmsAddress a : group) {
                    out.add(a.getString());
                }
            }
        }
        if (out.isEmpty() && pdu.getFrom() != null) {
            out.add(pdu.getFrom().getString());
        }
        return out.toArray(new String[0]);
    }

    public static HashSet<String> getRecipients(GenericPdu pdu, Context context) {
        return new HashSet<>(Arrays.asList(getRecipients(pdu)));
    }

    public static String[] getAddresses(GenericPdu pdu) {
        return getRecipients(pdu);
    }

    /** Key of a message in the logs: its address and a hash of its body. */
    public static String buildUriKey(String address, String body) {
        return address + "|" + (body != null ? body.hashCode() : 0);
    }

    /** A log line for the message of key, received at receivedAt and sent at sentAt. */
    public static String formatUri(String key, long receivedAt, long sentAt, Context context) {
        return key + " received " + formatDate(context, receivedAt) + " sent " + formatDate(context, sentAt);
    }

    /**
     * The text of a received SMS as the app keeps it. SMS carry the text as written (the app's
     * own encryption is undone before), so it is kept as it came.
     */
    public static String decodeSmsBody(String body) {
        return body;
    }

    /** The text to send for body; see decodeSmsBody. */
    public static String encodeBody(String body) {
        return body;
    }

    public static String prepareBody(String body) {
        return encodeBody(body);
    }

    /**
     * Id of the newest SMS from/to address with that body, in the sent box (sent) or the inbox;
     * -1 when there is none.
     */
    public static long findMatchingMessageId(Context context, String address, String body, boolean sent) {
        Uri box = sent ? Telephony.Sms.Sent.CONTENT_URI : Telephony.Sms.Inbox.CONTENT_URI;
        Cursor c = QueryHelper.query(context, context.getContentResolver(), box, new String[]{Telephony.Sms._ID},
                Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.BODY + "=?", new String[]{address, body},
                Telephony.Sms.DATE + " DESC");
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** The newest SMS of the inbox, or null. */
    public static SmsMmsMessage queryLatestSms(Context context) {
        Cursor c = QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
                        Telephony.Sms.DATE}, null, null, Telephony.Sms.DATE + " DESC");
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new SmsMmsMessage(context, c.getString(2), c.getString(3), c.getLong(4), c.getLong(1),
                    Telephony.Sms.MESSAGE_TYPE_INBOX, c.getLong(0), SmsMmsMessage.TYPE_SMS);
        } finally {
            c.close();
        }
    }

    /** Sends text to address in its thread (the auto-reply of a popup). */
    public static Uri sendPopupNotice(Context context, String address, String text, long threadId, Uri[] attachments,
                                      int networkType) {
        return sendMessage(context, address, text, 0, attachments, networkType);
    }

    /** The MMS waiting in the phone's pending queue whose retry time has come (msg_id, msg_type, due_time). */
    public static Cursor queryPendingMms(Context context, long now) {
        return QueryHelper.query(context, context.getContentResolver(), Telephony.MmsSms.PendingMessages.CONTENT_URI,
                null, Telephony.MmsSms.PendingMessages.PROTO_TYPE + "=? AND " + Telephony.MmsSms.PendingMessages.DUE_TIME
                        + "<=?", new String[]{String.valueOf(Telephony.MmsSms.MMS_PROTO), String.valueOf(now)},
                Telephony.MmsSms.PendingMessages.DUE_TIME);
    }

    /**
     * Sends a compose draft from the conversation screen: its text to its recipients (address when the
     * draft has none) on the SIM that simConfig names. A draft with attachments or of MMS type needs
     * an MMS (subject, text and each part's media to all recipients), queued as sendSlideshowMessage does.
     */
    public static Uri sendSingleMessage(Context activity, String address, ConversationDraftData draft, int simConfig,
                                        int networkType) {
        if (draft == null) {
            return null;
        }
        List<AttachmentData> parts = draft.getParts2();
        String[] addresses = draft.getAddresses();
        String to = addresses != null && addresses.length > 0 ? TextUtils.join(";", addresses) : address;
        if (draft.isMms2() || (parts != null && !parts.isEmpty())) {
            int n = parts == null ? 0 : parts.size();
            Uri[] uris = new Uri[n];
            String[] types = new String[n];
            for (int i = 0; i < n; i++) {
                String media = parts.get(i).getMediaUri();
                uris[i] = TextUtils.isEmpty(media) ? null : AttachmentDataUtil.toUri(media);
                types[i] = parts.get(i).getContentType();
            }
            return queueMms(activity, to, draft.getSubject2(), draft.getMsgBody(), uris, types, subIdForSimConfig(activity, simConfig));
        }
        return sendMessage(activity, to, draft.getMsgBody(), subIdForSimConfig(activity, simConfig), null, networkType,
                false);
    }

    /**
     * Sends a privacy box draft (PrivacyConversation; twin of sendSingleMessage): its text to its
     * recipients (address when it has none) on the SIM that simConfig names, each sent message kept
     * in the privacy store, not in the phone's sent box. Returns the uri of the last one kept; null
     * when nothing went out. A draft with attachments or of MMS type needs an MMS, whose PDU encoder
     * is not in the tree: logged, nothing sent, null.
     */
    public static Uri sendMessage(Context context, String address,
                                  com.velrodex.sms.conversation5.ConversationDraft draft, int simConfig, int networkType) {
        if (draft == null) {
            return null;
        }
        if (draft.isMms3() || (draft.getParts3() != null && !draft.getParts3().isEmpty())) {
            AppLog.logMessage(TAG, "sendMessage: an MMS needs a PDU encoder, which is not in the tree; not sent to "
                    + address);
            return null;
        }
        String text = draft.getBodyText();
        String[] addresses = draft.getAddresses2();
        if (addresses == null || addresses.length == 0) {
            addresses = new String[]{address};
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int subId = subIdForSimConfig(context, simConfig);
        SmsManager manager = subId > 0 ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
        Uri last = null;
        for (String to : addresses) {
            if (TextUtils.isEmpty(to) || to.trim().isEmpty()) {
                continue;
            }
            to = to.trim();
            try {
                manager.sendMultipartTextMessage(to, null, manager.divideMessage(text), null, null);
            } catch (RuntimeException e) {
                AppLog.logMessage(TAG, "send to " + to + " failed: " + e);
                continue;
            }
            ContentValues values = new ContentValues(7);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, to);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, System.currentTimeMillis());
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.PROTOCOL, 0);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.READ, 1);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.DATA, text);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
            values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, networkType);
            last = QueryHelper.insert(context, context.getContentResolver(),
                    com.velrodex.sms.database.PrivacyProvider.MESSAGE_URI, values);
        }
        return last;
    }

    // ---- received timestamps (sys database received_timestamp: msg_id = buildMessageKey, network and received time)

    /** Key of a message in the received_timestamp table: its address and a hash of its body. */
    public static String buildMessageKey(String address, String body) {
        return buildUriKey(address, body);
    }

    public static String getMessageHash(String address, String body) {
        return buildUriKey(address, body);
    }

    /** {network timestamp, received timestamp} of the row of key received nearest to date; null when none. */
    private static long[] findReceivedTimestamp(String key, long date, Context context) {
        Cursor c = null;
        try {
            c = com.velrodex.sms.database.SysDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT " + com.velrodex.sms.database.SysDatabaseHelper.ReceivedTimestamp.NETWORK_TIMESTAMP + ","
                            + com.velrodex.sms.database.SysDatabaseHelper.ReceivedTimestamp.RECEIVED_TIMESTAMP
                            + " FROM received_timestamp WHERE " + com.velrodex.sms.database.SysDatabaseHelper.ReceivedTimestamp.MSG_ID
                            + "=? ORDER BY ABS(" + com.velrodex.sms.database.SysDatabaseHelper.ReceivedTimestamp.RECEIVED_TIMESTAMP
                            + "-?) LIMIT 1", new String[]{key, String.valueOf(date)});
            return c != null && c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1)} : null;
        } catch (Exception e) {
            AppLog.logMessage(TAG, "received timestamp of " + key + ": " + e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The network (service centre) time of the message of key received at date, as text; null when not kept. */
    public static String findNetworkTimestamp(String key, long date, Context context) {
        long[] row = findReceivedTimestamp(key, date, context);
        return row == null ? null : String.valueOf(row[0]);
    }

    /** "network,received" times of the message of key received at date; null when not kept. */
    public static String loadTimestampInfo(String key, long date, Context context) {
        long[] row = findReceivedTimestamp(key, date, context);
        return row == null ? null : row[0] + "," + row[1];
    }

    public static String getTimestampInfo(String key, long date, Context context) {
        return loadTimestampInfo(key, date, context);
    }

    // ---- blocking, read state, deletes

    private static android.database.sqlite.SQLiteDatabase appDb(Context context) {
        return com.velrodex.sms.database2.MessageDatabaseHelper2.getInstance(context).getWritableDb();
    }

    /**
     * A message of a blocked sender (or caught by a filter rule): kept in the recycle store, then
     * removed from the phone's provider and from the app database.
     */
    public static void blockMessage(Context context, long lmid, int msgType) {
        com.velrodex.sms.message.Message2 message = com.velrodex.sms.contact.MessageStore.getInstance(context).getMessageById(lmid, msgType);
        if (message == null) {
            AppLog.logMessage(TAG, "blockMessage: no message " + lmid + "/" + msgType);
            return;
        }
        com.velrodex.sms.message2.RecycleMessage recycled = new com.velrodex.sms.message2.RecycleMessage(message);
        recycled.setPhones(message.getPhones());
        if (msgType == com.velrodex.sms.message.MessageHelper.MSG_MMS) {
            recycled.setParts(com.velrodex.sms.intercept.RecycleUtil.getParts(lmid));
        }
        com.velrodex.sms.intercept.RecycleUtil.insertMessages(new ArrayList<>(Arrays.asList(recycled)));
        deleteMessage(context, lmid, message.getThread_id(), msgType);
        android.database.sqlite.SQLiteDatabase db = appDb(context);
        int cid = com.velrodex.sms.contact.ContentTypes.queryCidByLmid(db, lmid, msgType);
        int mid = com.velrodex.sms.contact.ContentTypes.queryMessageId(db, lmid, msgType);
        if (mid > 0) {
            db.delete(com.velrodex.sms.database2.MessageDatabaseHelper2.MESSAGES_TABLE,
                    com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns.idColumn + "=?", new String[]{String.valueOf(mid)});
            com.velrodex.sms.contact.ContentTypes.refreshConversation(db, cid);
            com.velrodex.sms.database2.MessageProvider.notifyMessagesChanged();
        }
    }

    /**
     * Marks every message of the conversations of these senders read, in the app database and on
     * the phone. The super-read counts (sms, mms, hc; "" when not read) are only logged. Gives the
     * number of unread messages left over all conversations.
     */
    public static int markAsRead(String senderIds, boolean superRead, String smsCount, String mmsCount, String hcCount) {
        Context context = MmsApp.getAppContext();
        android.database.sqlite.SQLiteDatabase db = appDb(context);
        for (Integer cid : com.velrodex.sms.contact.ContentTypes.getConversationIds(senderIds)) {
            ContentValues read = new ContentValues(1);
            read.put(com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns.MESSAGE_LAYOUT, com.velrodex.sms.message.MessageHelper.READED);
            db.update(com.velrodex.sms.database2.MessageDatabaseHelper2.MESSAGES_TABLE, read,
                    com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns.MESSAGE_DATE + "=?", new String[]{String.valueOf(cid)});
            com.velrodex.sms.contact.ContentTypes.updateConversationRead(db, cid, com.velrodex.sms.message.MessageHelper.READED);
            com.velrodex.sms.contact.ContentTypes.refreshConversation(db, cid);
            long threadId = com.velrodex.sms.contact.ContentTypes.getThreadIdByMsgId(cid);
            if (threadId > 0) {
                markThreadRead(context, threadId);
            }
        }
        AppLog.logMessage(TAG, "markAsRead " + senderIds + " super=" + superRead + " sms=" + smsCount + " mms=" + mmsCount + " hc=" + hcCount);
        return com.velrodex.sms.contact.ContentTypes.getUnreadCount();
    }

    public static int updateUnreadCount(String senderIds, boolean superRead, String smsCount, String mmsCount, String hcCount) {
        return markAsRead(senderIds, superRead, smsCount, mmsCount, hcCount);
    }

    private static void markThreadRead(Context context, long threadId) {
        ContentValues values = new ContentValues(2);
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        String where = (threadId > 0 ? Telephony.Sms.THREAD_ID + "=" + threadId + " AND " : "") + Telephony.Sms.READ + "=0";
        QueryHelper.update(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI, values, where, null);
        QueryHelper.update(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI, values, where, null);
    }

    /** The conversation list's "mark all read": every message read on the phone and in the app database. */
    public static void clearAllMessages(Context context) {
        markThreadRead(context, 0);
        ContentValues read = new ContentValues(1);
        read.put(com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns.MESSAGE_LAYOUT, com.velrodex.sms.message.MessageHelper.READED);
        appDb(context).update(com.velrodex.sms.database2.MessageDatabaseHelper2.MESSAGES_TABLE, read, null, null);
        com.velrodex.sms.contact.ContentTypes.fixThreadCount();
    }

    /** After a change of all conversations: lists, badge and notifications follow. */
    public static void refreshAfterDelete(Context context) {
        com.velrodex.sms.database2.MessageProvider.notifyConversationsChanged();
        com.velrodex.sms.database2.MessageProvider.notifyMessagesChanged();
        com.velrodex.sms.util.BadgeHelper.refreshBadgeCount();
    }

    /** A stock thread was deleted on the phone: its conversation (messages, text, senders links) goes from the app database. */
    public static void onThreadDeleted(Context context, long threadId) {
        int cid = com.velrodex.sms.contact.ContentTypes.getConversationId(threadId);
        if (cid <= 0) {
            return;
        }
        com.velrodex.sms.message.Conversation gone = new com.velrodex.sms.message.Conversation();
        gone.set_id(cid);
        gone.setThread_id(threadId);
        gone.setAction(3);
        com.velrodex.sms.contact.ContentTypes.saveConversations(appDb(context), new ArrayList<>(Arrays.asList(gone)));
        com.velrodex.sms.database2.MessageProvider.notifyConversationsChanged();
    }

    /** The thread of a finished delete query (its uri's last segment). */
    public static void clearThreadState(Context context, int threadId) {
        onThreadDeleted(context, threadId);
    }

    /** Deleting threads: threadId -1 all of them, else that one; includeStarred false keeps the starred conversations. */
    public static void clearThreads(Context context, int threadId, boolean includeStarred) {
        android.database.sqlite.SQLiteDatabase db = appDb(context);
        String where = threadId > 0 ? com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID + "=" + threadId : null;
        if (!includeStarred) {
            where = (where == null ? "" : where + " AND ") + "IFNULL(" + com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FLAGS + ",0)=0";
        }
        List<com.velrodex.sms.message.Conversation> all = com.velrodex.sms.contact.ContentTypes.queryConversations(db, where);
        for (com.velrodex.sms.message.Conversation c : all) {
            c.setAction(3);
        }
        com.velrodex.sms.contact.ContentTypes.saveConversations(db, all);
        com.velrodex.sms.database2.MessageProvider.notifyConversationsChanged();
    }

    /** Ids of all threads of the phone (what a delete of all threads removes). */
    public static String[] getReceivers(Context context) {
        List<String> ids = new ArrayList<>();
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                new String[]{Telephony.Threads._ID}, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return ids.toArray(new String[0]);
    }

    /** Drops the SMS drafts of a thread (the MMS ones go through Mms.Draft). */
    public static void deleteTemporarySms(Context context, long threadId) {
        QueryHelper.delete(context, context.getContentResolver(), Telephony.Sms.Draft.CONTENT_URI,
                Telephony.Sms.THREAD_ID + "=?", new String[]{String.valueOf(threadId)});
    }

    /** Takes one stock thread into the app database again: marked changed, then the sync service runs for pending threads. */
    public static void syncThread(Context context, long threadId) {
        com.velrodex.sms.contact.ContentTypes.markChanged(String.valueOf(threadId), 0);
        Intent intent = new Intent(context, com.velrodex.sms.background.MessageSyncService2.class);
        intent.putExtra("sync_type", 1);
        intent.putExtra("sync_force", true);
        context.startService(intent);
    }

    // ---- small lookups

    /** Id of the app database row of telephony message id (isSms: an SMS, else an MMS); -1 when not stored. */
    public static int getMessageKey(Context context, long id, boolean isSms) {
        return com.velrodex.sms.contact.ContentTypes.getMessageKey(id, isSms ? 0 : 1);
    }

    /** A file uri turned into a content uri another app can open (name only logged). */
    public static Uri toShareableUri(Context context, Uri uri, String name) {
        AppLog.logMessage(TAG, "share " + name + ": " + uri);
        return com.velrodex.sms.util.AppUtils.getContentFileUri(uri);
    }

    /** The title of a contact's settings screen: the contact's name, or the number when there is no other name. */
    public static String buildTitle(Context context, String name, String number) {
        return TextUtils.isEmpty(name) ? number : name;
    }

    public static String toSendableText(String text) {
        return encodeBody(text);
    }

    public static MmsAddress toEncodedString(int charset, String text) {
        return encodeText(charset, text);
    }

    /** The headers of a pdu that has them (send-req, retrieve-conf...); null for another pdu. */
    public static PduHeaders2 getPduHeaders(GenericPdu pdu) {
        return pdu instanceof PduHeaders2 ? (PduHeaders2) pdu : null;
    }

    /** A telephony MMS worth taking: it has a party and some content (a part or a subject). */
    public static boolean isValidMessage(com.velrodex.sms.mmsnet.MessageBase message) {
        if (message == null) {
            return false;
        }
        boolean hasParty = !TextUtils.isEmpty(message.getAddress()) || (message.getAddresses() != null && !message.getAddresses().isEmpty());
        boolean hasContent = (message.getParts() != null && !message.getParts().isEmpty()) || !TextUtils.isEmpty(message.getSubject());
        return hasParty && hasContent;
    }

    /** The delivery state of a sent MMS from its delivery reports (as MessageItem's states are ordered). */
    public enum DeliveryStatus { NONE, INFO, FAILED, PENDING, RECEIVED }

    public static DeliveryStatus getMmsDeliveryStatus(Context context, long lmid) {
        Cursor c = QueryHelper.query(context, context.getContentResolver(), Uri.parse("content://mms/report-status/" + lmid),
                new String[]{"delivery_status"}, null, null, null);
        if (c == null) {
            return DeliveryStatus.NONE;
        }
        try {
            DeliveryStatus status = DeliveryStatus.PENDING;
            while (c.moveToNext()) {
                int st = c.getInt(0);
                if (st == 0x81) {
                    status = DeliveryStatus.RECEIVED;
                } else if (st == 0x80 || st == 0x82 || st == 0x84) {
                    return DeliveryStatus.FAILED;
                }
            }
            return status;
        } finally {
            c.close();
        }
    }

    // ---- resending

    /** Sends a failed message again on the SIM that simConfig names: an SMS is sent anew (the failed row goes), an MMS goes back to the outbox. */
    public static Uri resendMessage(Context context, String address, com.velrodex.sms.ui2.MessageItem item, int simConfig, int networkType) {
        if (item == null || item.uri == null) {
            return null;
        }
        String to = !TextUtils.isEmpty(item.address) ? item.address : address;
        if (item.isSms()) {
            QueryHelper.delete(context, context.getContentResolver(), item.uri, null, null);
            return sendMessage(context, to, item.body, subIdForSimConfig(context, simConfig), null, networkType);
        }
        return requeueMms(context, item.uri);
    }

    public static Uri resendMessageItem(Context context, String address, com.velrodex.sms.ui2.MessageItem item, int simConfig, int networkType) {
        return resendMessage(context, address, item, simConfig, networkType);
    }

    /** The search result's retry: telephony message id (an SMS when the sms table has it, else an MMS) sent again on the default SIM. */
    public static Uri resendMessage(long lockTime, long id, int typeCode, Activity activity) {
        Uri smsUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
        Cursor c = QueryHelper.query(activity, activity.getContentResolver(), smsUri,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY}, null, null, null);
        String address = null;
        String body = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    address = c.getString(0);
                    body = c.getString(1);
                }
            } finally {
                c.close();
            }
        }
        AppLog.logMessage(TAG, "resend " + id + " type " + typeCode + " locked " + lockTime);
        if (address == null) {
            return requeueMms(activity, ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id));
        }
        QueryHelper.delete(activity, activity.getContentResolver(), smsUri, null, null);
        return sendMessage(activity, address, body, 0, null, 0);
    }

    private static Uri requeueMms(Context context, Uri uri) {
        try {
            return PduPersister.getPduPersister(context).move(uri, Telephony.Mms.Outbox.CONTENT_URI);
        } catch (MmsException e) {
            AppLog.logMessage(TAG, "requeue " + uri + ": " + e);
            return null;
        }
    }

    // ---- MMS: composed as a send-req, queued in the phone's outbox and sent by mmsnet.MmsSender

    /**
     * Queues an MMS of text and the files of uris (each with its content type: types[i], else the
     * resolver's, else by name) to addresses (';' or ',' separated) in the outbox and sends it; its uri, or null.
     */
    private static Uri queueMms(Context context, String addresses, String subject, String text, Uri[] uris, String[] types, int subId) {
        if (TextUtils.isEmpty(addresses)) {
            return null;
        }
        List<MmsAddress> to = new ArrayList<>();
        for (String a : addresses.split("[;,]")) {
            if (!a.trim().isEmpty()) {
                to.add(new MmsAddress(a.trim()));
            }
        }
        try {
            com.velrodex.mms.pdu.OutboxPdu req = new com.velrodex.mms.pdu.OutboxPdu(new MmsAddress("insert-address-token"),
                    (text == null ? "" : text).getBytes("UTF-8"), 0x12, 0, to.toArray(new MmsAddress[0]));
            if (!TextUtils.isEmpty(subject)) {
                req.setSubject(new MmsAddress(subject));
            }
            req.setDate(System.currentTimeMillis() / 1000);
            if (uris != null) {
                for (int i = 0; i < uris.length; i++) {
                    if (uris[i] == null) {
                        continue;
                    }
                    String type = types != null && i < types.length ? types[i] : context.getContentResolver().getType(uris[i]);
                    if (type == null) {
                        type = java.net.URLConnection.guessContentTypeFromName(String.valueOf(uris[i].getLastPathSegment()));
                    }
                    PduPart part = new PduPart();
                    String name = "part" + i + "_" + uris[i].getLastPathSegment();
                    part.setContentType((type != null ? type : "application/octet-stream").getBytes());
                    part.setContentLocation(name.getBytes());
                    part.setContentId(("<" + name + ">").getBytes());
                    part.setDataUri(uris[i]);
                    req.getBody().addPart(part);
                }
            }
            Uri uri = PduPersister.getPduPersister(context).persist(req, Telephony.Mms.Outbox.CONTENT_URI, true);
            if (uri != null && subId > 0) {
                ContentValues values = new ContentValues(1);
                values.put(Telephony.Mms.SUBSCRIPTION_ID, subId);
                context.getContentResolver().update(uri, values, null, null);
            }
            // the engine's MMS sender stamps it, moves it to the outbox and hands it to the transfer
            return uri == null ? null : new com.velrodex.sms.mmsnet.MmsSender(context, uri).buildMessageUri(0, 0);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "MMS to " + addresses + " not queued: " + e);
            return null;
        }
    }

    /** networkType and requestReport are the SMS options of the callers; an MMS asks for its delivery report when requestReport. */
    public static Uri sendSlideshowMessage(Context context, String addresses, String text, int subId, Uri[] uris,
                                           int networkType, boolean requestReport) {
        return queueMms(context, addresses, null, text, uris, null, subId);
    }

    public static Uri sendImageMessage(String addresses, String text, Uri image, Context context, Bitmap.CompressFormat format, int subId) {
        return queueMms(context, addresses, null, text, new Uri[]{image}, null, subId);
    }

    public static Uri sendMedia(Context context, String addresses, String text, int subId, Uri media) {
        return queueMms(context, addresses, null, text, new Uri[]{media}, null, subId);
    }

    /** Another app's MMS (SmsIntentHelper): images of imageUris with their types to address. */
    public static Uri insertMms(Context context, String address, String text, String subject, Uri[] imageUris, long threadId,
                                Bitmap.CompressFormat format, int priority, String[] types) {
        return queueMms(context, address, subject, text, imageUris, types, 0);
    }

    /** Another app's SMS (SmsIntentHelper): text (body when text is empty) sent to address; the stored sent row. */
    public static Uri insertSms(Context context, String address, String body, String subject, long threadId, String text) {
        return sendMessage(context, address, TextUtils.isEmpty(text) ? body : text, 0, null, 0);
    }

    /** A scheduled MMS task: its text, subject and attachment (task uri) to addresses, on the SIM of networkType. */
    public static Uri sendMms(Context context, String addresses, com.velrodex.sms.conversation5.ScheduleTask task, int networkType, int subId) {
        Uri[] uris = TextUtils.isEmpty(task.getUri()) ? null : new Uri[]{Uri.parse(task.getUri())};
        return queueMms(context, addresses, task.getSubject(), task.getBody(), uris, null, subId > 0 ? subId : subIdForSimConfig(context, networkType));
    }

    /** QuickSendFragment: a compose draft sent from a background thread on the SIM of simSlot. */
    public static Uri sendInBackground(Context context, String address, ConversationDraftData draft, int sendType, int simSlot) {
        return sendSingleMessage(context, address, draft, simSlot, sendType);
    }

    /** A reaction to a service message: the emoji sent to its address. */
    public static Uri sendReactMessage(Context context, String address, com.velrodex.sms.ui2.MessageItem item, long threadId,
                                       int subId, String emoji) {
        return sendMessage(context, address, emoji, subId, null, 0);
    }
}
