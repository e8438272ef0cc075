/*
 * Hosts the quick conversation picker fragment in a translucent activity that closes on an upward
 * fling. Activity results are passed on to the fragment while it is attached. The menu and mode
 * hooks of the base class return nothing and do nothing here.
 */
package com.velrodex.sms.recycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.conversation4.QuickConversationSelectFragment;
import com.velrodex.sms.resources.ResourceIds;

public class QuickConversationSelectActivity extends SkinActivity {
    private static final String TAG = "HcQuickConversationSelectActivity";
    private QuickConversationSelectFragment fragment;
    GestureDetector gestureDetector;

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the fragment is added and not being removed, so a
        // fragment that is detaching does not receive them.
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme is set before setContentView so that it applies to the inflated
        // layout.
        setTheme(ResourceIds.AnimResources.HcTranslucent);
        getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
        setContentView(ResourceIds.LayoutRes2.quick_cov_select_act);
        gestureDetector = new GestureDetector(this, new FlingListener());

        // This second background call replaces the drawable set just above, so the window ends up
        // with the transparent color.
        getWindow().setBackgroundDrawableResource(ResourceIds.ColorRes.transparent);
        fragment = new QuickConversationSelectFragment();
        loadRootFragment(ResourceIds.IdRes.content, fragment);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each touch, but its result is ignored; the return value comes from the
        // base class.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }


    public class FlingListener extends GestureDetector.SimpleOnGestureListener {
        public FlingListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Either event can be null here, and a fling is then ignored.
            if (e2 != null && e1 != null) {
                int dx = (int) e2.getX() - (int) e1.getX();
                int dx1 = Math.abs(dx);
                int dy = (int) e2.getY() - (int) e1.getY();
                int dy1 = Math.abs(dy);
                // an upward fling, mostly vertical, closes the screen
                if (dy1 >= CommonUtils.dpToPxFloat(150.0F) && dy1 > dx1) {
                    if (dy < 0) {
                        onBackPressed();
                    }
                }
            }
            return false;
        }

    }
}
