package com.velrodex.sms.vcard;

/**
 * Fills a name format (String.format positions of the name parts) and drops the gaps that empty
 * parts leave.
 */
public class NameFormatter {
    public static String format(String format, String... parts) {
        Object[] values = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parts[i] == null ? "" : parts[i].trim();
        }
        return String.format(format, values).replaceAll("\\s+", " ").trim();
    }
}
