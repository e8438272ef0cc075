/*
 * Stand-in for the Samsung Accessory SDK (accessory / accessory file transfer), which no registry this
 * build reaches serves. Only the members the app calls. No Samsung accessory framework is present:
 * agents are never created, no peer ever connects, and file transfer cannot be initialised.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;
    public static final int LIBRARY_NOT_INSTALLED = 2;

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
