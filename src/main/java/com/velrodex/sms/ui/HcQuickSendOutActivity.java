/*
 * Hosts a QuickSendFragment as a translucent screen. Before attaching the fragment, it hands over
 * a skin tint and the launching Intent, and it forwards activity results to the fragment while the
 * fragment is attached. Touches go to a gesture detector built with
 * QuickSendOutActivity.SwipeListener. Back presses and finish share one exit animation. The
 * Selectable callbacks are no-ops that offer no toolbar mode or menu items.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.ui2.QuickSendFragment;
import com.velrodex.sms.ui2.QuickSendOutActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class HcQuickSendOutActivity extends SkinActivity implements Selectable {
    QuickSendFragment rootFragment;
    Context mContext;
    GestureDetector gestureDetector ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the translucent style applies when the
        // layout is inflated.
        setTheme(R.style.HcTranslucent);
        setContentView(R.layout.hc_quick_sendout);
        mContext = this;
        gestureDetector = new GestureDetector(mContext, new QuickSendOutActivity.SwipeListener(this));

        // The tint and Intent are set before loadRootFragment, so they are in place when the
        // fragment's lifecycle starts.
        rootFragment = new QuickSendFragment();
        rootFragment.setTintFromTheme(getTineSkin());
        rootFragment.setLaunchIntent(getIntent());

        // Only binds a Glide request manager to this activity; the returned manager is not kept.
        Glide.with(this);

        loadRootFragment(R.id.content, rootFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only while it is attached and not being removed; otherwise
        // only the superclass sees them.
        if ( rootFragment!=null && rootFragment.isAdded() && !rootFragment.isRemoving()) {
            rootFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void applyBackground() {

    }

    /**
     * Returns null because this screen has no multi-select mode; the menu hooks below likewise add
     * nothing and report no item as handled.
     */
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
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it replaces the default transition: 0 gives the screen
        // underneath no animation, and this one leaves with quick_out_to.
        overridePendingTransition(0, R.anim.quick_out_to);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish() so it also plays the quick_out_to exit.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so whether the event counts as consumed is
        // decided only by the superclass.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    
    /**
     * Pairs the quick_in and quick_out resources as push (enter, exit) and pop (popEnter, popExit)
     * fragment animations; a parceled copy reads its values back through the superclass Parcel
     * constructor.
     */
    public class DefaultAnimator extends FragmentAnimator implements Parcelable {

        public DefaultAnimator(){
            super();
            enter = R.anim.quick_in_from;
            exit = R.anim.quick_in_from_abit;
            popEnter = R.anim.quick_out_to_abit;
            popExit = R.anim.quick_out_to;
        }
        public DefaultAnimator(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final Parcelable.Creator<DefaultAnimator> CREATOR = new Parcelable.Creator<DefaultAnimator>() {
            @Override
            public DefaultAnimator createFromParcel(Parcel in) {
                return new DefaultAnimator(in);
            }

            @Override
            public DefaultAnimator[] newArray(int size) {
                return new DefaultAnimator[size];
            }
        };
    }

}
