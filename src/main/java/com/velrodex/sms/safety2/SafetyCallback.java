/*
 * Receives safety-check progress and free-VIP results from SafetyUtil on the main thread.
 */
package com.velrodex.sms.safety2;

public interface SafetyCallback {
    void onCheckComplete();

    void onStateLoaded(SafetyState safetyState);
    void onCheckError();
    void onScoreUpdated(int score);
}
