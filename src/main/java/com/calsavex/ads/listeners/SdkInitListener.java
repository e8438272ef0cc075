package com.calsavex.ads.listeners;

import com.calsavex.ads.exceptions.DIOError;

/** Told when the ad controller has started, or why it could not. */
public interface SdkInitListener {
    void onInit();

    void onInitError(DIOError error);
}
