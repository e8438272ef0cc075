/*
 * Detects the soft keyboard opening and closing by checking the visible window frame of a decor
 * view on every global layout pass. attachKeyboardListener and attachFragmentKeyboardListener go
 * ahead only when the activity or fragment itself implements KeyboardCallback. They remove the
 * listener from a previous call, then hand off to registerKeyboardListener. The caller must keep
 * the returned listener and pass it back as oldListener on the next attach, because it stays
 * registered on the view tree until it is removed.
 */
package com.velrodex.sms.privacy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.velrodex.sms.ui.base.AppLog;

public class KeyboardVisibilityUtil {

    /**
     * state change callback
     */
    public interface KeyboardCallback {
        /**
         * keyboard change callback
         * @param shown true if keyboard displayed
         */
        void onKeyboardChanged(boolean shown);
    }

    /**
     * attach keyboard visibility listener to activity
     * @param activity  target activity
     * @param oldListener old listener to be removed
     * @return attached listener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attachKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener oldListener) {
        View decorView = activity.getWindow().getDecorView();
        KeyboardCallback callback = null;
        if (activity instanceof KeyboardCallback) {
            callback = (KeyboardCallback) activity;
        } else {
            // Returning here skips the removal below, so a given oldListener stays attached when
            // the activity does not implement KeyboardCallback.
            return null;
        }
        if (oldListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(oldListener);
        }
        return registerKeyboardListener(decorView, callback);
    }

    /**
     * attach keyboard visibility listener to a fragment
     * @param fragment  target fragment
     * @param oldListener old listener to be removed
     * @return attached listener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attachFragmentKeyboardListener(Fragment fragment, ViewTreeObserver.OnGlobalLayoutListener oldListener) {
        // getActivity() is dereferenced, so the fragment must be attached when this is called. The
        // fragment, not its activity, receives the callback.
        View decorView = fragment.getActivity().getWindow().getDecorView();
        KeyboardCallback callback = null;
        if (fragment instanceof KeyboardCallback) {
            callback = (KeyboardCallback) fragment;
        } else {
            return null;
        }
        if (oldListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(oldListener);
        }
        return registerKeyboardListener(decorView, callback);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(final View view, final KeyboardCallback callback) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The Rect is reused on every pass, so getWindowVisibleDisplayFrame fills it in place.
            // lastHeight starts at 0, which marks that no baseline has been recorded yet.
            private final Rect visibleFrame = new Rect();
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                // 计算view的可视区域
                view.getWindowVisibleDisplayFrame(visibleFrame);

                // 获取当前可视区域的height
                final int currentHeight = visibleFrame.height();

                boolean keyboardShown;
                int offset = 0;
                // The first pass only records the baseline, so a keyboard that is already open at
                // that moment is never reported as shown.
                if (lastHeight == 0) {
                    // 初始化lastHeight，第一次不作任何处理
                    lastHeight = currentHeight;
                    return;
                }

                // Only a change of more than 150 px in either direction counts. For example, with
                // a baseline of 1920 and a current height of 1100, the difference is 820, so the
                // keyboard is shown. Going from 1100 back to 1920 means hidden. A move from 1920
                // to 1850 stays inside the band and only updates the baseline.
                if (lastHeight > currentHeight + 150) {
                    // 比之前的高度少了150px以上，说明键盘弹出
                    keyboardShown = true;
                    // This is the gap between the visible frame's bottom and the view's height. It
                    // is only logged and is not passed to the callback.
                    offset = view.getHeight() - visibleFrame.bottom;
                } else if (lastHeight + 150 < currentHeight) {
                    // 比之前的高度增加了150px以上，说明键盘收起
                    keyboardShown = false;
                } else {
                    // 键盘状态一样，不作处理
                    lastHeight = currentHeight;
                    return;
                }

                // 键盘打开或关闭状态改变，执行回调
                callback.onKeyboardChanged(keyboardShown);

                if (keyboardShown) {
                    AppLog.logDefault("zqh", "onKeyboardShown---height:" + offset);
                } else {
                    AppLog.logDefault("zqh", "onKeyboardHidden");
                }

                // The baseline moves only after the callback, so the next change is measured from
                // the newly reported state.
                lastHeight = currentHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }
}
