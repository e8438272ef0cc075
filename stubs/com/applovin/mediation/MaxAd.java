/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which no registry this build
 * reaches serves. Only the members the app calls. The SDK is never initialized here and no ad is
 * ever ready: every load ends in onAdLoadFailed with a "no fill" error.
 */
package com.applovin.mediation;

public interface MaxAd {
}
