/*
 * Stand-in for the Samsung Accessory SDK (accessory / accessory file transfer), which no registry this
 * build reaches serves. Only the members the app calls. No Samsung accessory framework is present:
 * agents are never created, no peer ever connects, and file transfer cannot be initialised.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/** Entry point of the accessory SDK. The framework is absent, so initialising always fails. */
public class SA {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Accessory framework not installed",
                SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
    }
}
