/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio.adsession;

import java.net.URL;

public final class VerificationScriptResource {
    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        if (resourceUrl == null) {
            throw new IllegalArgumentException("Resource URL is null");
        }
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey,
            URL resourceUrl, String verificationParameters) {
        if (vendorKey == null || vendorKey.isEmpty() || resourceUrl == null
                || verificationParameters == null || verificationParameters.isEmpty()) {
            throw new IllegalArgumentException("Vendor key, resource URL and parameters must be set");
        }
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }
}
