/*
 * Receives an AbstractMedia result together with a boolean state flag.
 */
package com.velrodex.sms.cloud;

public interface ThemeCallback {
    void onResult(AbstractMedia result, boolean state);
}
