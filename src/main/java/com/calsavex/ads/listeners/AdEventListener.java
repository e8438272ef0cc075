package com.calsavex.ads.listeners;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.exceptions.DIOError;

/**
 * Hears what happens to a received ad while it is shown. Video start and sound toggles are
 * optional: by default they are ignored.
 */
public interface AdEventListener {
    void onShown(Ad ad);

    void onFailedToShow(Ad ad, DIOError error);

    void onClicked(Ad ad);

    void onClosed(Ad ad);

    void onAdCompleted(Ad ad);

    default void onAdStarted(Ad ad) {
    }

    default void onSoundToggle(boolean sound) {
    }
}
