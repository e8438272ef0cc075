package com.velrodex.sms.ui.base;

/**
 * Wraps the literal strings (paths, asset names, column names, URLs, log text) that the code
 * passes through it. The strings are used as written, so each call hands its argument back.
 */
public class AssetUtil {

    public static String resolvePath(String s) {
        return s;
    }

    public static String toAbsolutePath(String s) {
        return s;
    }

    public static String buildPath(String s) {
        return s;
    }

    public static String fixPath(String s) {
        return s;
    }

    public static String resolveUri(String s) {
        return s;
    }

    public static String resolveUrl(String s) {
        return s;
    }

    public static String formatHost(String s) {
        return s;
    }

    public static String getAssetPath(String s) {
        return s;
    }

    public static String resolveAssetPath(String s) {
        return s;
    }

    public static String decodeAssetName(String s) {
        return s;
    }

    public static String getColumnName(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String format(String s) {
        return s;
    }

    public static String formatLog(String s) {
        return s;
    }

    public static String formatText(String s) {
        return s;
    }
}
