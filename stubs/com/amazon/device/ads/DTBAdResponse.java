/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.android:aps-sdk), which no registry this
 * build reaches serves. Only the members the app calls. No bid server is reached: the SDK is never
 * initialized and every bid request fails with a network error.
 */
package com.amazon.device.ads;

import android.os.Bundle;

/** A bid; the stand-in request never produces one. */
public class DTBAdResponse {
    private DTBAdResponse() {
    }

    public String getCrid() {
        return null;
    }

    public Bundle getRenderingBundle() {
        return new Bundle();
    }
}
