/*
 * Tracks whether any of the application's activities is started by registering one set of
 * lifecycle callbacks on the Application and counting start and stop events. The listener hears
 * onForeground when the count goes from zero to one, and onBackground when it drops back to zero.
 * register must be called before anything is counted or reported. The most recently started
 * activity is kept for getCurrentActivity.
 */
package com.velrodex.sms.activitytrack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker {

    /**
     * Set on every start and never cleared on stop, so it can refer to an activity that is no
     * longer visible.
     */
    private Activity currentActivity;
    private ActivityStateListener activityStateListener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts started minus stopped activities. When one activity hands off to another, the new
        // one starts before the old one stops, so the count stays above zero and no background
        // event fires.
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            if (activityCount == 1) {
                // 应用程序进入前台
                if (activityStateListener != null) {
                    activityStateListener.onForeground();
                }
            }

            currentActivity = activity;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                // 应用程序进入后台
                if (activityStateListener != null) {
                    activityStateListener.onBackground();
                }
            }
        }
    };


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void register(Application application, ActivityStateListener listener) {
        // The listener is stored before registering, so the first onActivityStarted can already
        // report onForeground.
        this.activityStateListener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ActivityStateListener {
        void onForeground();

        void onBackground();
    }
}
