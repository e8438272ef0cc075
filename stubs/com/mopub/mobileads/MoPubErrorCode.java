/*
 * Stand-in for MoPub's error codes (com.mopub.mobileads, MoPub SDK), which is retired and served by no
 * registry this build reaches. Only the code the app's custom event reports.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED
}
