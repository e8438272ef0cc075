/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.android:aps-sdk), which no registry this
 * build reaches serves. Only the members the app calls. No bid server is reached: the SDK is never
 * initialized and every bid request fails with a network error.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes;

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void pauseAutoRefresh() {
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new AdError(AdError.ErrorCode.NETWORK_ERROR, "Amazon SDK not initialized")));
    }
}
