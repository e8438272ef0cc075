/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    private AdSessionContext() {
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView,
            String contentUrl, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView must be set");
        }
        return new AdSessionContext();
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String contentUrl,
            String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM script and verification resources must be set");
        }
        return new AdSessionContext();
    }
}
