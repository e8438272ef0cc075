/*
 * Stand-in for the Play Install Referrer Library's listener (com.android.installreferrer:installreferrer),
 * which no registry this build reaches serves.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
