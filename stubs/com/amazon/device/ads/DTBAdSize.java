/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.android:aps-sdk), which no registry this
 * build reaches serves. Only the members the app calls. No bid server is reached: the SDK is never
 * initialized and every bid request fails with a network error.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
