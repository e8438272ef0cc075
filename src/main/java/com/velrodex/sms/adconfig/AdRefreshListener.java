/*
 * Callback pair through which a refresh can be requested or forced.
 */
package com.velrodex.sms.adconfig;

public interface AdRefreshListener {
    void  onRefreshNeeded();
    void  onRefreshForced();
}
