package com.velrodex.sms.privacy;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/** Small string checks used by the message and contact code. */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A selection key that stands for nothing (empty or blank) is left out. */
    public static boolean isExcluded(String key) {
        return isBlank(key);
    }

    /** Content that the empty-content filter catches: nothing but white space. */
    public static boolean isFilteredContent(String content) {
        return isBlank(content);
    }

    /** A content type that is not of the form type/subtype. */
    public static boolean isInvalid(String contentType) {
        if (isBlank(contentType)) {
            return true;
        }
        int slash = contentType.indexOf('/');
        return slash <= 0 || slash == contentType.length() - 1;
    }

    public static boolean isAscii(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0x7F) {
                return false;
            }
        }
        return true;
    }

    /** Printable ASCII text with line breaks and tabs only. */
    public static boolean isPlainText(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < 0x20 && c != '\n' && c != '\r' && c != '\t') || c > 0x7E) {
                return false;
            }
        }
        return true;
    }

    /** True when the text holds no emoji (no supplementary-plane symbol, dingbat or variation selector). */
    public static boolean isEmojiFree(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /** A file name without path separators or characters file systems reject. */
    public static boolean isValidFileName(String name) {
        return !isBlank(name) && !name.equals(".") && !name.equals("..") && !name.matches(".*[\\\\/:*?\"<>|\\x00].*");
    }

    public static boolean isPhoneNumber(String s) {
        return !isBlank(s) && PhoneNumberUtils.isGlobalPhoneNumber(s.replaceAll("[\\s\\-()]", ""));
    }

    /** The index letter a contact name sorts under: its first letter in upper case, "#" for anything else. */
    public static String toPhonebookLabel(String name) {
        if (isBlank(name)) {
            return "#";
        }
        int cp = name.trim().codePointAt(0);
        if (!Character.isLetter(cp)) {
            return "#";
        }
        return new String(Character.toChars(cp)).toUpperCase(Locale.getDefault());
    }
}
