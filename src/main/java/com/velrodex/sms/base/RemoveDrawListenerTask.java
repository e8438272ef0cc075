/*
 * When run, unregisters the held GuideDrawListener from the tree observer of that listener's view.
 */
package com.velrodex.sms.base;

class RemoveDrawListenerTask implements Runnable {

    final GuideDrawListener guideDrawListener;

    RemoveDrawListenerTask(GuideDrawListener guideDrawListener) {
        this.guideDrawListener = guideDrawListener;
    }

    @Override
    public void run() {
        // The listener field is set in onDraw before this task is posted.
        guideDrawListener.view.getViewTreeObserver().removeOnDrawListener(guideDrawListener.listener);
    }
}
