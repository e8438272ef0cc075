/*
 * Animates a view in and out, by scaling and fading in show and hide or by vertical sliding in
 * slideIn and slideOut, and reports completion to an optional VisibilityListener. The state field
 * marks an animation in progress; together with the view's visibility it lets show and hide ignore
 * calls that would repeat the current transition. Each entry point first cancels the view's
 * running animation, and the hide listeners track cancellation so a superseded hide neither
 * changes visibility nor fires onHidden. When the view is not laid out, or is in edit mode, show
 * and hide apply the end state at once. The slide methods change the visibility of the secondary
 * view, which only the two-argument constructor sets.
 */
package com.velrodex.sms.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class VisibilityAnimator {
    /**
     * Length in milliseconds of all four animations started here.
     */
    private static final long ANIMATION_DURATION = 200;

    static final int ANIMATION_DURATION_MS = 200;

    static final long HIDE_DELAY = 100;

    static final long SHOW_DELAY = 100;

    static final int STATE_HIDING = 1;

    static final int STATE_IDLE = 0;

    static final int STATE_SHOWING = 2;

    static final Interpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();

    static final Interpolator hideInterpolator = fastOutLinearInInterpolator;

    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();

    private VisibilityListener listener;
    private View secondaryView = null;

    /**
     * Set to HIDING or SHOWING when an animation is started and back to IDLE in onAnimationEnd,
     * which also runs after a cancel.
     */
    int state = STATE_IDLE;

    private View view;

    public VisibilityAnimator(View view) {
        this.view = view;
    }

    public VisibilityAnimator(View view, View secondaryView) {
        this.view = view;
        this.secondaryView = secondaryView;
    }

    /**
     * Checks layout and edit mode only, not visibility; when false, callers skip animating.
     */
    private boolean isLaidOutAndVisible() {
        return ViewCompat.isLaidOut(view) && !view.isInEditMode();
    }

    public void hide() {
        hideView(true);
    }

    public void hideView(final boolean gone) {
        // Examples: VISIBLE with HIDING returns; GONE with IDLE returns as already hidden; GONE
        // with SHOWING goes on, so a pending show can be reversed.
        if (isHidingOrHidden()) {
            return;
        }

        // Cancelling fires the old listener's end callback, which resets state to IDLE; this runs
        // before state is set below, so the new value is kept.
        view.animate().cancel();

        if (isLaidOutAndVisible()) {
            state = STATE_HIDING;
            view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(ANIMATION_DURATION).
                    setInterpolator(fastOutLinearInInterpolator).
                    setListener(new AnimatorListenerAdapter() {
                        // Per-animation flag, cleared on start, that stops a cancelled hide from
                        // applying its end visibility.
                        private boolean cancelled;

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            state = STATE_IDLE;
                            if (!cancelled) {
                                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                                if (listener != null) {
                                    listener.onHidden();
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Keeps the view visible while it fades, for example when this hide
                            // interrupts a show that has not started yet.
                            view.setVisibility(View.VISIBLE);
                            cancelled = false;
                        }
                    });
        } else {
            // Scale and alpha are left as they were; only the visibility jumps to its end value.
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    // Moves the main view while the secondary view's visibility follows the animation.
    public void slideOut(final boolean gone, float targetY) {
        // There is no guard here, so each call restarts the slide and sets HIDING.
        view.animate().cancel();
        state = STATE_HIDING;
        view.animate().translationY(targetY).setDuration(ANIMATION_DURATION).
                setInterpolator(fastOutLinearInInterpolator).
                setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        state = STATE_IDLE;
                        if (!cancelled) {
                            // Only the secondary view is hidden; the main view stays at targetY
                            // with its visibility unchanged.
                            secondaryView.setVisibility(gone ? View.GONE : View.INVISIBLE);
                            if (listener != null) {
                                listener.onHidden();
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        secondaryView.setVisibility(View.VISIBLE);
                        cancelled = false;
                    }
                });
    }

    boolean isHidingOrHidden() {
        // When VISIBLE, only an active hide counts; otherwise anything but an active show counts
        // as hidden.
        return view.getVisibility() == View.VISIBLE ? state == STATE_HIDING : state != STATE_SHOWING;
    }

    boolean isShowingOrShown() {
        // Example: INVISIBLE with SHOWING is true, and VISIBLE with IDLE is true.
        return view.getVisibility() != View.VISIBLE ? state == STATE_SHOWING : state != STATE_HIDING;
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isShowingOrShown()) {
            return;
        }

        view.animate().cancel();

        if (isLaidOutAndVisible()) {
            state = STATE_SHOWING;
            // A view that is already visible, such as one midway through a hide, grows from its
            // current scale and alpha instead of from zero.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setScaleY(0f);
                view.setScaleX(0f);
            }
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_DURATION).
                    setInterpolator(linearOutSlowInInterpolator).
                    setListener(new AnimatorListenerAdapter() {

                        // Without a cancel flag, onShown runs even when a later hide cancels this
                        // show.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            state = STATE_IDLE;
                            if (listener != null) {
                                listener.onShown();
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            view.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            // Resets the zero scale and alpha a previous hide may have left.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
            view.setScaleY(1f);
            view.setScaleX(1f);
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    public void slideIn(float start, float target) {
        view.animate().cancel();
        // Jumps to the start offset first, so every call replays the whole slide.
        view.setTranslationY(start);
        state = STATE_SHOWING;
        view.animate().translationY(target).setDuration(ANIMATION_DURATION).
                setInterpolator(linearOutSlowInInterpolator).
                setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // The secondary view is made visible even when the slide is interrupted.
                        secondaryView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        state = STATE_IDLE;
                        if (listener != null) {
                            listener.onShown();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        secondaryView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }
}
