/*
 * Runnable that, when run, hands its stored view to HcBaseAppCompatActivity.requestInsetsStatic,
 * so that call can be deferred.
 */
package com.velrodex.sms.base;

import android.view.View;

public final class ViewRefresher implements Runnable {
    public final View view;

    @Override
    public final void run() {
        HcBaseAppCompatActivity.requestInsetsStatic(view);
    }

    public ViewRefresher(View view) {
        this.view = view;
    }
}
