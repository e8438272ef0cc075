package com.velrodex.sms.mms;

import java.io.UnsupportedEncodingException;

/**
 * A text header of an MMS (an address or a subject): the raw bytes and the MIBenum of their
 * charset (106 is UTF-8, 4 is ISO-8859-1).
 */
public class MmsAddress {
    public static final int CHARSET_UTF8 = 106;
    public static final int CHARSET_ISO_8859_1 = 4;
    private static final String SEPARATOR = ";";

    private final int charset;
    private final byte[] data;

    public MmsAddress(int charset, byte[] data) {
        this.charset = charset;
        this.data = data != null ? data.clone() : new byte[0];
    }

    public MmsAddress(byte[] data) {
        this(CHARSET_UTF8, data);
    }

    public MmsAddress(String text) {
        this(CHARSET_UTF8, bytesOf(text, "UTF-8"));
    }

    private static byte[] bytesOf(String text, String charsetName) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * Java charset name of a MIBenum; null when the number is not known.
     */
    public static String charsetName(int mibEnum) {
        switch (mibEnum) {
            case 3: return "US-ASCII";
            case 4: return "ISO-8859-1";
            case 5: return "ISO-8859-2";
            case 6: return "ISO-8859-3";
            case 7: return "ISO-8859-4";
            case 8: return "ISO-8859-5";
            case 9: return "ISO-8859-6";
            case 10: return "ISO-8859-7";
            case 11: return "ISO-8859-8";
            case 12: return "ISO-8859-9";
            case 17: return "Shift_JIS";
            case 106: return "UTF-8";
            case 1015: return "UTF-16";
            case 2025: return "GB2312";
            case 2026: return "Big5";
            default: return null;
        }
    }

    public int getCharacterSet() {
        return charset;
    }

    public byte[] getTextBytes() {
        return data.clone();
    }

    /**
     * The text decoded with its charset; an unknown charset is read as UTF-8.
     */
    public String getString() {
        String name = charsetName(charset);
        try {
            return new String(data, name != null ? name : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getAddress() {
        return getString();
    }

    public String getAddressString() {
        return getString();
    }

    public String getDisplayText() {
        return getString();
    }

    /**
     * The raw bytes as an ISO-8859-1 string, the form the mms tables keep with the charset
     * column beside it.
     */
    public String getEncodedString() {
        try {
            return new String(data, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getData() {
        return getEncodedString();
    }

    /**
     * Rebuilds a value stored by getEncodedString with its charset column.
     */
    public static MmsAddress fromEncodedString(int charset, String encoded) {
        return new MmsAddress(charset, bytesOf(encoded, "ISO-8859-1"));
    }

    /**
     * The decoded texts joined with ';'; null for null or no values.
     */
    public static String concat(MmsAddress[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (MmsAddress value : values) {
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(value.getString());
        }
        return sb.toString();
    }

    public static String join(MmsAddress[] values) {
        String joined = concat(values);
        return joined != null ? joined : "";
    }

    @Override
    public String toString() {
        return getString();
    }
}
