/*
 * Defers the EULA popup until an activity resumes. The manager registers one of these callbacks
 * when it cannot present the popup. On the first resume the state is resolved again against that
 * activity, the popup is shown if presenting is still blocked, and the callback then removes
 * itself so it fires only once.
 */
package net.dravefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

final class EulaPopupManager$1 implements Application.ActivityLifecycleCallbacks {
    private boolean allowSkip;
    private Context appContext;
    private com.analyticsutils.core.ui.PopupPresenter presenter;
    private EulaListener listener;

    EulaPopupManager$1(com.analyticsutils.core.ui.PopupPresenter presenter, boolean allowSkip, EulaListener listener, Context appContext) {
        this.presenter = presenter;
        this.allowSkip = allowSkip;
        this.listener = listener;
        this.appContext = appContext;
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
        // With an Activity on the main thread and no partner, upgrade or force case, a stored
        // CANT_PRESENT stays unchanged, so this branch is the usual path after a deferral.
        if (EulaPopupManager.resolvePopupState(activity, this.presenter, this.allowSkip).equals(EulaPopupManager$PopupState.CANT_PRESENT)) {
            this.presenter.setActivity(activity);
            EulaPopupManager.showPopup(activity, this.presenter, this.listener);
        }

        // Unregistering runs whether or not the popup was shown, and only on API 14 and up, the
        // same levels on which the manager registers this callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) this.appContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        }

    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityStopped(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public final void onActivityDestroyed(Activity activity) {
    }
}
