/*
 * Hosts QuickSendFragment in a transparent-background window and closes with an exit animation on
 * back or on a long upward fling. The fragment gets the launch intent and theme tint before it is
 * added, and activity results are forwarded to it. The toolbar-mode callbacks do nothing.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds.AnimRes;
import com.velrodex.sms.res.ResourceIds.AnimResources;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.util.AppUtils;

public class QuickSendOutActivity extends SkinActivity implements Selectable {
    Context hostContext;
    GestureDetector gestureDetector;
    QuickSendFragment contentFragment;

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void applyBackground() {

    }

    /**
     * After finishing, the incoming screen gets no animation and this activity leaves with
     * quick_out_to.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AnimRes.quick_out_to);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme, transparent window background and content view are set in this order before any
        // view lookup.
        setTheme(AnimResources.HcTranslucent);
        getWindow().setBackgroundDrawableResource(DrawableRes2.transparent_background);
        setContentView(LayoutRes2.hc_quick_sendout);
        hostContext = this;
        gestureDetector = new GestureDetector(hostContext, new SwipeListener(this));
        contentFragment = new QuickSendFragment();
        contentFragment.setTintFromTheme(getTineSkin());
        // Tint and intent are passed before loadRootFragment so the fragment has them once it
        // starts.
        contentFragment.setLaunchIntent(getIntent());
        Glide.with(QuickSendOutActivity.this);

        loadRootFragment(IdRes.content, contentFragment);
        // Only the top padding changes, to the status bar height; left, right and bottom are kept,
        // so content starts below the status bar.
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        LinearLayout mainLayout = (LinearLayout) findViewById(IdRes.MainLayout);

        mainLayout.setPadding(mainLayout.getPaddingLeft(), statusBarHeight, mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch that reaches the activity, its result is ignored, and
        // normal handling continues.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the fragment is attached and not being removed.
        if (contentFragment != null && contentFragment.isAdded() && !contentFragment.isRemoving()) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the activity on a fling that moves up by at least 150 dp and more vertically than
     * horizontally; it never consumes the fling.
     */
    public static class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        private final Activity activity;

        public SwipeListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int dX, dY, adX, adY;
            // Without both events no distance can be measured.
            if (e2 == null || e1 == null) return false;
            dX = (int) e2.getX() - (int) e1.getX();
            dY = (int) e2.getY() - (int) e1.getY();
            adX = Math.abs(dX);
            adY = Math.abs(dY);
            // Example: a fling from y 1200 to y 600 with 100 px sideways gives dY -600; if 150 dp
            // is 450 px it qualifies and, being upward, closes the screen. A downward fling of the
            // same size is ignored.
            if (adY >= CommonUtils.dpToPx(150) && adY > adX) {
                if (dY < 0) {
                    activity.onBackPressed();
                }
                return false;
            }
            return false;
        }
    }
}
