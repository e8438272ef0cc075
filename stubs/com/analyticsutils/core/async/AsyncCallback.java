/*
 * Stand-in for the analytics-utils library's async callback (com.analyticsutils.core, used by the
 * bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source and
 * not served. A task reports its result or its error.
 */
package com.analyticsutils.core.async;

public abstract class AsyncCallback implements ResultListener {
    public abstract void onError(Object error);
}
