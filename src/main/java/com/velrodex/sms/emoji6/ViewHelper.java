/*
 * Puts a View behind a small abstract interface for setting horizontal scroll, asking whether
 * scrolling is supported, and posting work to the view's queue. create() returns a ViewHelperImpl,
 * while DefaultViewHelper is a plain implementation that reports no scrolling.
 */
package com.velrodex.sms.emoji6;

import android.view.View;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.viewhelper.ViewHelperImpl;

public class ViewHelper {
    private static final String TAG = "ViewHelper";

    public static abstract class ViewHelperBase {
        protected View view;

        protected ViewHelperBase(View view) {
            this.view = view;
        }

        public abstract void setScrollX(int x);

        public abstract boolean canScroll();

        public abstract void post(Runnable runnable);
    }

    public static final ViewHelperBase create(View view) {
        return new ViewHelperImpl(view);
    }

    public static class DefaultViewHelper extends ViewHelperBase {

        public DefaultViewHelper(View view) {
            super(view);
        }

        @Override
        public void setScrollX(int x) {
            AppLog.logMessage(TAG, "setScrollX: " + x);
            // scrollTo takes absolute offsets, so x is a position rather than a delta, and the
            // current Y is passed back so vertical scroll stays unchanged.
            view.scrollTo(x, view.getScrollY());
        }

        @Override
        public boolean canScroll() {
            return false;
        }

        @Override
        public void post(Runnable runnable) {
            view.post(runnable);
        }

    }
}
