package com.velrodex.sms.base;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Reusable helper that applies slide-out/slide-in animations
 * to a view based on scroll direction.
 */
public class ScrollToggleHelper {
    private static final long ANIMATION_DURATION = 100L;
	/**
	 * Both flags start false, so the first scroll can only slide in. shown becomes true when a
	 * slide-in ends and false when a slide-out ends. hidden is only read in this class.
	 */
	private boolean shown;
    private boolean hidden;
    /**
     * Blocks a new slide while one is running; cleared on end or cancel.
     */
    private boolean animating = false;
    private int touchSlop;

    // Constructor: initializes touchSlop from context
    public ScrollToggleHelper(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Uses 30 percent of the system slop, truncated, e.g. slop 24 gives 7.
        touchSlop = (int) (configuration.getScaledTouchSlop() * 0.3);
    }

    // Checks if the scroll distance is beyond touchSlop
    private boolean isBeyondSlop(int dy) {
        return Math.abs(dy) > this.touchSlop;
    }

    /**
     * Returns the bottom margin for the target view, if any.
     */
    private int getBottomMargin(View target) {
        int offset = 0;
        ViewGroup.LayoutParams lp = target.getLayoutParams();

        // Only if it's a MarginLayoutParams
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            offset = params.bottomMargin;
        }

        return offset;
    }

    /**
     * Returns the top margin for the target view, if any.
     */
    private int getTopMargin(View target) {
        int offset = 0;
        ViewGroup.LayoutParams lp = target.getLayoutParams();

        // Only if it's a MarginLayoutParams
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            offset = params.topMargin;
        }
        return offset;
    }

    /**
     * Slide the view out downward by its height plus its margins.
     */
    public void slideOut(final View target) {
        target.setVisibility(View.VISIBLE);
        animating = true;

        // Determine the animation distance
        int translationY = target.getHeight() + getBottomMargin(target) + getTopMargin(target);

        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(target)
                .translationY(translationY)
                .setDuration(ANIMATION_DURATION)
                .withLayer();

        // Listen for animation lifecycle
        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                animating = false;
                shown = false;
            }

            @Override
            public void onAnimationCancel(View view) {
                animating = false;
                // A cancelled slide-out leaves shown true, so a later scroll can try again.
                shown = true;
            }
        })
                .start();
    }

    /**
     * Slide the view back into view (translationY = 0).
     */
    public void slideIn(final View target) {
        target.setVisibility(View.VISIBLE);
        animating = true;

        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(target)
                .translationY(0)
                .setDuration(ANIMATION_DURATION);
        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                shown = true;
                animating = false;
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancelled slide-in leaves shown false, so it can be retried.
                animating = false;
            }
        })
                .start();
    }

    public void onScrollChanged(View target, boolean down) {
        int dy;
        if (down) {
            // Builds a dy just past the slop so only the direction decides, e.g. slop 7 gives 8
            // for down and -8 for up.
            dy = touchSlop + 1;
        } else {
            dy = (0 - touchSlop) - 1;
        }
        onScrolled(target,dy);
    }

    public boolean canSlideOut(View target,int dy) {
        // Slide-out needs a negative dy and slide-in a positive one; the shown flag keeps the two
        // exclusive.
        return shown && isBeyondSlop(dy) && dy < 0 && !animating  && (hidden ? target.getVisibility() != View.VISIBLE : target.getVisibility() == View.VISIBLE);
    }
    public boolean canSlideIn(View target,int dy) {
        return !shown  && isBeyondSlop(dy) && dy > 0 && !animating && target.getVisibility() == View.VISIBLE;
    }

    /**
     * Decides if the target view should slide in or out,
     * based on dy (how far we scrolled).
     */
    public void onScrolled(View target,int dy) {
       if(canSlideIn(target,dy)) {
            slideIn(target);
        } else if (canSlideOut(target,dy)){
            slideOut(target);
        }
    }

    /**
     * Shows or hides the target view.
     */
    public void setVisibleState(View target, boolean visible) {
        // Changes only visibility; shown and translation stay as they were, and a GONE view blocks
        // slide-in.
        target.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
