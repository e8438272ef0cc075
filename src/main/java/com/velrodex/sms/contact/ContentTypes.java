package com.velrodex.sms.contact;

import java.util.Locale;

/**
 * MIME types of message parts and the checks on them.
 */
public class ContentTypes {
    public static final String TEXT_PLAIN = "text/plain";
    public static final String TEXT_HTML = "text/html";
    public static final String TEXT_VCARD = "text/x-vcard";
    public static final String TEXT_VCALENDAR = "text/x-vcalendar";
    public static final String APP_SMIL = "application/smil";

    private static String lower(String contentType) {
        return contentType == null ? "" : contentType.trim().toLowerCase(Locale.US);
    }

    /**
     * Plain text only.
     */
    public static boolean isText(String contentType) {
        return TEXT_PLAIN.equals(lower(contentType));
    }

    /**
     * Text to show as text (text/*), not a vCard or vCalendar.
     */
    public static boolean isTextType(String contentType) {
        String ct = lower(contentType);
        return ct.startsWith("text/") && !TEXT_VCARD.equals(ct) && !TEXT_VCALENDAR.equals(ct);
    }

    /**
     * Parts whose content is kept as text in the part row (plain text, HTML, SMIL).
     */
    public static boolean isTextContentType(String contentType) {
        String ct = lower(contentType);
        return TEXT_PLAIN.equals(ct) || TEXT_HTML.equals(ct) || APP_SMIL.equals(ct);
    }

    /**
     * A text body that holds a whole vCard; such a message is kept with mms_type 6 (a vCard).
     */
    public static boolean isSpecialContent(String text) {
        return text != null && text.contains("BEGIN:VCARD") && text.contains("END:VCARD");
    }

    private static final java.util.Set<String> seenRecords = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /**
     * True when the message row id with that sender timestamp was seen before; the first call for
     * a pair records it and gives false.
     */
    public static boolean isDuplicateRecord(long id, long timestamp) {
        return !seenRecords.add(id + ":" + timestamp);
    }

    /** The conversation of the app for address: the phone's thread of that address. */
    public static long getHcThreadId(String address) {
        return android.provider.Telephony.Threads.getOrCreateThreadId(com.velrodex.nextsms.MmsApp.getAppContext(), address);
    }

    /**
     * The sender ids of a thread of the phone: the ids of its recipients' canonical addresses,
     * comma separated ("" when the thread is unknown).
     */
    public static String getSenderIdsByThread(long threadId) {
        android.content.Context context = com.velrodex.nextsms.MmsApp.getAppContext();
        android.database.Cursor c = context.getContentResolver().query(
                android.net.Uri.parse("content://mms-sms/conversations?simple=true"), new String[]{"recipient_ids"},
                "_id=?", new String[]{String.valueOf(threadId)}, null);
        if (c == null) {
            return "";
        }
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0).trim().replace(' ', ',') : "";
        } finally {
            c.close();
        }
    }

    /**
     * The address of a message of the phone: the sender of an MMS (msgType 1) or the address of an
     * SMS; null when not found.
     */
    public static String lookupAddress(long messageId, int msgType) {
        android.content.Context context = com.velrodex.nextsms.MmsApp.getAppContext();
        android.database.Cursor c;
        if (msgType == 1) {
            c = context.getContentResolver().query(android.net.Uri.parse("content://mms/" + messageId + "/addr"),
                    new String[]{"address"}, "type=?", new String[]{"137"}, null);
        } else {
            c = context.getContentResolver().query(android.content.ContentUris.withAppendedId(
                    android.provider.Telephony.Sms.CONTENT_URI, messageId), new String[]{"address"}, null, null, null);
        }
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** A phone number without formatting characters; other addresses (e-mail) as they are. */
    public static String formatAddress(String address) {
        if (address == null || address.contains("@")) {
            return address;
        }
        String normalized = android.telephony.PhoneNumberUtils.normalizeNumber(address);
        return normalized.isEmpty() ? address : normalized;
    }

    /**
     * Sender ids text of a conversation ('|' between ids, as the conversations view joins them) as
     * numbers; parts that are not numbers are skipped. Empty for null or "".
     */
    public static java.util.List<Integer> parseSenderIds(String senderIds) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        if (senderIds == null) {
            return ids;
        }
        for (String part : senderIds.split(java.util.regex.Pattern.quote(com.velrodex.sms.message.MessageHelper.SENDER_IDS_SPLIT))) {
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    /** The phone's thread of an address (number or e-mail), made when there is none yet. */
    public static long getThreadId(String address) {
        return android.provider.Telephony.Threads.getOrCreateThreadId(com.velrodex.nextsms.MmsApp.getAppContext(), address);
    }

    /** MessageStore: a text body kept as a vCard (mms_type 6). */
    public static boolean isSpecialText(String text) {
        return isSpecialContent(text);
    }

    /** ConversationDraft: an SMS draft whose text is a vCard is kept as mms_type 6. */
    public static boolean isMmsContent(String text) {
        return isSpecialContent(text);
    }

    /** PrivacyUtil: the message data is a vCard (stored with mms_type 6). */
    public static boolean isMmsType(String text) {
        return isSpecialContent(text);
    }
}
