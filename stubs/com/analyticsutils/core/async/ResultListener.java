/*
 * Stand-in for the analytics-utils library's result listener (com.analyticsutils.core, used by the
 * bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source and
 * not served.
 */
package com.analyticsutils.core.async;

public interface ResultListener {
    void onFinished(Object result);
}
