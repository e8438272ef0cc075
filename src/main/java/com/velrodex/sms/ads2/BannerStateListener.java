/*
 * Callback for the conversation banner's shown state and its height in pixels.
 */
package com.velrodex.sms.ads2;

public interface BannerStateListener {
    void onLayoutStateChanged(boolean loaded, int height);
}
