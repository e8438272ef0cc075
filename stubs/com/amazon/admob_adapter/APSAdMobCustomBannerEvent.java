/*
 * Stand-in for the Amazon Publisher Services AdMob adapter (com.amazon.android:aps-admob-adapter), which
 * no registry this build reaches serves. The app only names the class as the key of a request's extras.
 */
package com.amazon.admob_adapter;

public final class APSAdMobCustomBannerEvent {
    private APSAdMobCustomBannerEvent() {
    }
}
