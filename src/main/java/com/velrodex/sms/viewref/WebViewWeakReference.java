/*
 * Weak reference to a WebView, so the WebView can still be garbage-collected.
 */
package com.velrodex.sms.viewref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewWeakReference extends WeakReference<WebView> {
    public WebViewWeakReference(WebView referent) {
        super(referent);
    }
}
