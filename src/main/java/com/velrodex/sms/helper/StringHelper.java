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
}
