/*
 * Stand-in for the analytics-utils library's popup presenter (com.analyticsutils.core, used by the
 * bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source and
 * not served. The library's own EULA dialog is absent: a presenter shows nothing, so no answer
 * (accepted or declined) ever reaches the callback.
 */
package com.analyticsutils.core.ui;

import android.app.Activity;

import com.analyticsutils.core.async.AsyncCallback;

public class PopupPresenter {
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show(AsyncCallback callback) {
    }
}
