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
import com.velrodex.sms.conversation5.ConversationDraftData;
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
     * default one for 0 or less), and stores each in the sent box. Returns the uri of the last
     * stored message; null when nothing went out. Attachments need an MMS, which is not sent here.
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
        SmsManager manager = subId > 0 ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
        Uri last = null;
        for (String address : addresses.split("[;,]")) {
            address = address.trim();
            if (address.isEmpty()) {
                continue;
            }
            try {
                ArrayList<String> parts = manager.divideMessage(text);
                manager.sendMultipartTextMessage(address, null, parts, null, null);
            } catch (RuntimeException e) {
                AppLog.logMessage(TAG, "send to " + address + " failed: " + e);
                continue;
            }
            last = storeSent(context, address, text, subId);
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
        Cursor c = QueryHelper.query(context, context.getContentResolver(), uri, new String[]{"thread_id"},
                null, null, null);
        if (c == null) {
            return 0L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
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

    public static int getUnreadCount() {
        return getUnreadCount(MmsApp.getAppContext());
    }

    public static int getInboxCountByNumber(Context context, String address) {
        return QueryHelper.countRows(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI,
                "address = ?", new String[]{address});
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
        return QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI, projection,
                selection, null, sortOrder);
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

    public static GenericPdu loadPdu(Context context, Uri uri) throws MmsException {
        return PduPersister.getPduPersister(context).load(uri);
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
     * an MMS, whose PDU encoder is not in the tree: logged, nothing sent, null.
     */
    public static Uri sendSingleMessage(Activity activity, String address, ConversationDraftData draft, int simConfig,
                                        int networkType) {
        if (draft == null) {
            return null;
        }
        List<AttachmentData> parts = draft.getParts2();
        if (draft.isMms2() || (parts != null && !parts.isEmpty())) {
            AppLog.logMessage(TAG, "sendSingleMessage: an MMS needs a PDU encoder, which is not in the tree; not sent to "
                    + address);
            return null;
        }
        String[] addresses = draft.getAddresses();
        String to = addresses != null && addresses.length > 0 ? TextUtils.join(";", addresses) : address;
        return sendMessage(activity, to, draft.getMsgBody(), subIdForSimConfig(activity, simConfig), null, networkType,
                false);
    }
}
