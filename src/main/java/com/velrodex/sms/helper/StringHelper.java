package com.velrodex.sms.helper;

/**
 * Small text helpers for the e-card service addresses.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * A base address ready for paths ("/...") to be appended: surrounding blanks and trailing
     * slashes removed. Null stays null.
     */
    public static String processUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    /**
     * URL-encodes text as UTF-8 (a blank becomes "%20", not "+"); with keepSlashes a path keeps its
     * '/' separators.
     */
    public static String encode(String value, boolean keepSlashes) throws java.io.UnsupportedEncodingException {
        if (value == null) {
            return "";
        }
        String encoded = java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        return keepSlashes ? encoded.replace("%2F", "/") : encoded;
    }
}
