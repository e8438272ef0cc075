/*
 * Casts an untyped callback object to OnBackInvokedCallback; null passes through as null, and
 * other types throw ClassCastException.
 */
package com.velrodex.sms.compat;

import android.window.OnBackInvokedCallback;

public final class BackInvokedCallbackHelper {
    public static OnBackInvokedCallback asBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }
}
