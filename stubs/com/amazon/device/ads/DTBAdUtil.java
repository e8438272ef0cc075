/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.android:aps-sdk), which no registry this
 * build reaches serves. Only the members the app calls. No bid server is reached: the SDK is never
 * initialized and every bid request fails with a network error.
 */
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
    public static final DTBAdUtil INSTANCE = new DTBAdUtil();

    private DTBAdUtil() {
    }

    /** An Ad Manager request carrying the bid's targeting; the stand-in bid carries none. */
    public AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        return new AdManagerAdRequest.Builder();
    }
}
