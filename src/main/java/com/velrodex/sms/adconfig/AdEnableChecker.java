package com.velrodex.sms.adconfig;

/**
 * Asked by an ad view right before it loads: false skips the load.
 */
public interface AdEnableChecker {
    boolean isAdEnabled();
}
