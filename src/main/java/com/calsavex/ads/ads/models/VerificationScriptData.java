package com.calsavex.ads.ads.models;

/**
 * One verification script of a video ad: the measurement vendor, the script URL and its
 * parameters.
 */
public class VerificationScriptData {
    private final String vendorKey;
    private final String url;
    private final String params;

    public VerificationScriptData(String vendorKey, String url, String params) {
        this.vendorKey = vendorKey;
        this.url = url;
        this.params = params;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }
}
