/*
 * Shows or hides a floating action button from vertical scroll deltas: a positive dy hides it and
 * a negative one shows it. The constructor builds a CoordinatorLayout behavior and a
 * ScrollToggleHelper from the application context. The behavior forwards each consumed vertical
 * nested-scroll distance to that shared helper. The file also declares the FabHost contract for
 * screens that own a button, and a private ScrollVisibility helper that slides a view off and back
 * on screen with translationY, gated by a fraction of the touch slop.
 */
package com.velrodex.nextsms.mainframe;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ScrollToggleHelper;

public class FabUtil {

    /**
     * Built with the application context; as an inner class it reads fabHelper from this enclosing
     * instance when a nested scroll arrives.
     */
    private final ScrollAwareFABBehavior scrollBehavior;
    private boolean animating;
    /**
     * Shared by both inner classes, ScrollAwareFABBehavior and ScrollVisibility, which reach it
     * through the enclosing FabUtil.
     */
    private final ScrollToggleHelper fabHelper;
    /**
     * The application context is used rather than an Activity, so neither helper holds a
     * screen-scoped context.
     */
    public FabUtil(){
        Context context = MmsApp.getAppContext();
        scrollBehavior = new ScrollAwareFABBehavior(context);
        fabHelper = new ScrollToggleHelper(context);
    }

    private void showButton(FloatingActionButton fabButton) {
        fabButton.show();
    }

    private void hideButton(FloatingActionButton fabButton) {
        fabButton.hide();
    }

    /**
     * A positive dy (scrolling down) hides the button and a negative one shows it; zero leaves
     * the button untouched.
     */
    public void updateVisibility(int dy, FloatingActionButton fabButton) {
        if(isScrollDown(dy)){
            hideButton(fabButton);
        }else if(isScrollUp(dy)){
            showButton(fabButton);
        }
    }

    /**
     * Unlike updateVisibility, this ignores scroll direction and sets the state directly.
     */
    public void setButtonVisible(FloatingActionButton fabButton,boolean visible) {
        if(visible){
            fabButton.show();
        }else{
            fabButton.hide();
        }
    }


    /**
     * A non-static inner class, so it can only be created through an existing FabUtil.
     */
    public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
        public ScrollAwareFABBehavior(Context context) {
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            super.onNestedScroll(coordinatorLayout, fab, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            // Only dyConsumed, the distance the scrolling child actually moved, is passed on; at
            // the end of a list it can be 0 even while the finger keeps dragging.
            fabHelper.onScrolled(fab,dyConsumed);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
            // Returning true for the vertical axis is what makes CoordinatorLayout deliver
            // onNestedScroll for vertical lists; other axes defer to the superclass.
            return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }
    }
    public interface FabHost{
        FloatingActionButton getFab();
        void setBehaviorEnabled(boolean enable);
        void onScrollStateChanged2(ScrollState state);
        void collapse();
        void setExpanded(boolean expended);

        /**
         * Carries the offset and expanded state passed to onScrollStateChanged2.
         */
        public static class ScrollState {
            public int offset;
            public boolean expanded;
        }

    }

    /**
     * A dy of 0 is neither down nor up, which is why updateVisibility leaves the button alone
     * then.
     */
    public boolean isScrollDown(int dy) {
        return dy > 0;
    }
    public boolean isScrollUp(int dy){
        return dy < 0;
    }
    private class ScrollVisibility {
        private final Interpolator interpolator = new FastOutSlowInInterpolator();
        private int touchSlop;
        private boolean animating = false;

        public ScrollVisibility(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Uses 30% of the system slop, so small scrolls still count; e.g. a scaled slop of 24
            // px gives (int) 7.2 = 7, and only |dy| of 8 or more passes exceedsSlop.
            touchSlop = (int) (config.getScaledTouchSlop() * 0.3);

        }

        private void show(final View buttonFabShow) {
            // display button and animate by translating from beneath screen to its normal location

            buttonFabShow.setVisibility(View.VISIBLE);

            // Visibility is set before animating so the slide back to the laid-out position
            // (translation 0) is seen even if a finished hide had set GONE.
            ViewCompat.animate(buttonFabShow)
                    .translationY(0)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null) // remove listener; we no longer need to track animation completion
                    .start();
        }

        private void hide(final View buttonFabShow) {
            // Moving by height plus bottom margin takes the view past the screen edge; e.g. a 56
            // px button with a 16 px margin moves down 72 px.
            ViewCompat.animate(buttonFabShow)
                    .translationY(buttonFabShow.getHeight() + getBottomMargin(buttonFabShow))
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // GONE is set only when the slide completes, and that later lets
                            // shouldShow see a non-visible view.
                            animating = false;
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            // A cancelled hide leaves the view VISIBLE though partly translated,
                            // so shouldHide can fire again.
                            animating = false;
                        }
                    })
                    .start();
        }

        private boolean exceedsSlop(int dy) {
            return Math.abs(dy) > touchSlop;
        }

        private boolean shouldShow(View button, int dy) {
            // Unlike shouldHide, this does not check the animating flag.
            return exceedsSlop(dy) && dy < 0 && button.getVisibility() != View.VISIBLE;
        }

        private boolean shouldHide(View button, int dy) {
            return exceedsSlop(dy) && dy > 0 && !animating && button.getVisibility() == View.VISIBLE;
        }

        private int getBottomMargin(View v) {
            int bottomMargin = 0;
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Layout params without margins count as 0.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
            }
            return bottomMargin;
        }

        /**
         * This consults the outer fabHelper rather than the show and hide methods above. Sliding
         * out is tested first, so it wins if both checks pass.
         */
        public void onScrolled(View dependency, int dy) {
            if (fabHelper.canSlideOut(dependency, dy)) {
                fabHelper.slideOut(dependency);
            } else if (fabHelper.canSlideIn(dependency, dy)) {
                fabHelper.slideIn(dependency);
            }
        }
    }

    /**
     * Reads the outer animating field, not the one in ScrollVisibility that the hide listener
     * updates.
     */
    public boolean isAnimating() {
        return animating;
    }

    public void setViewVisible(View viewHeader, boolean visible) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        viewHeader.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
