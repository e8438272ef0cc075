/*
 * ImageView that shows a fixed progress drawable and spins it without end once
 * startRotateAnimation is called. Hiding clears the animation, and the start call does nothing
 * while the view is hidden.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;

public class RotateView extends ImageView {

	/**
	 * Set by setVisibility; true after INVISIBLE or GONE until VISIBLE is set again.
	 */
	private boolean isHidden;

	public RotateView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		isHidden = false;
		// Ensures onDraw runs for this view.
		setWillNotDraw(false);
		setImageResource(R.drawable.yv_progress_mnu_4i);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setVisibility(int visibility) {
		// Hiding clears the animation and makes startRotateAnimation do nothing until the view is
		// shown again.
		if ((visibility == INVISIBLE) || (visibility == GONE)) {
			Logger.d("", "clear animation");
			clearAnimation();
			isHidden = true;
		} else if (visibility == VISIBLE)
			isHidden = false;
		super.setVisibility(visibility);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Each call starts a new animation, replacing the current one: one turn per 2000 ms about the
	 * centre, repeating forever at constant speed.
	 */
	public void startRotateAnimation() {
		if (!isHidden) {
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(2000);
			rotateAnimation.setRepeatCount(-1);
			rotateAnimation.setFillAfter(true);
			rotateAnimation
					.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
						// With repeat count -1 the animation does not end by itself, so this runs
						// only if something else ends it.
						public void onAnimationEnd(Animation animation) {
							if (animation != null)
								animation.cancel();
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
			rotateAnimation.setInterpolator(new LinearInterpolator());
			startAnimation(rotateAnimation);
		}
	}

}
