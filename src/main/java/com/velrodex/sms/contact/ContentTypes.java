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
}
