package com.velrodex.sms.sdk;

/**
 * Delegates to {@link StringCombiner}.
 */
public final class StringHelper {
    private StringHelper() {
        // No instances
    }

    /**
     * Same arguments and result as StringCombiner.combine, with nothing added here.
     */
    public static String combine(String content, String msg) {
        return StringCombiner.combine(content, msg);
    }
}
