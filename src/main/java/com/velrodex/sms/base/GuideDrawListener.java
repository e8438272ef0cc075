/*
 * On the guide view's first draw, animates it over 300 ms to the window coordinates of the
 * activity's nav image, used as translation values. It then posts a task to the main looper that
 * unregisters this listener from the view's tree observer.
 */
package com.velrodex.sms.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

class GuideDrawListener implements ViewTreeObserver.OnDrawListener {

    final GuideHelper guideHelper;
    public boolean firstDraw;
    final View view;
    public ViewTreeObserver.OnDrawListener listener;


    GuideDrawListener(GuideHelper guideHelper, View view) {
        this.guideHelper = guideHelper;
        this.view = view;
        firstDraw = true;
    }

    @Override
    public void onDraw() {
        // Stored so that RemoveDrawListenerTask passes this same instance to removeOnDrawListener.
        listener = this;
        // Any draws that happen before removal skip this block, so the animation and the removal
        // task start only once.
        if (firstDraw) {
            firstDraw = false;
            int loc[] = new int[2];
            guideHelper.activity.getNavImageView().getLocationInWindow(loc);
            float translationX = loc[0];
            float translationY = loc[1];
            ViewCompat.animate(view).translationX(translationX).translationY(translationY).setDuration(300).start();
            // The listener is removed in a posted task, not during the draw pass itself
            new Handler(Looper.getMainLooper()).post(new RemoveDrawListenerTask(this));
        }
    }
}
