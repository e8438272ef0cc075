/*
 * An EditText that remembers its right-hand compound drawable and treats a finger lifted near that
 * drawable as a click, reported to an OnRightClickListener. Every constructor runs
 * initRightDrawable, which captures whatever drawable the right slot holds and puts it back as
 * visible. setRightDrawableVisible swaps the drawable in or out without losing the stored
 * reference. createShakeAnimation and shake build a short oscillating translate animation and
 * attach it to the view.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearableEditText extends EditText {

	private Drawable rightDrawable;
	private boolean rightVisible;
	private OnRightClickListener rightClickListener;
	
	public interface OnRightClickListener {
		void onRightClick();
	}

	public ClearableEditText(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);

		initRightDrawable();
	}

	public ClearableEditText(Context context,
			AttributeSet attr) {
		super(context, attr);

		initRightDrawable();
	}

	public ClearableEditText(Context context) {
		super(context);

		initRightDrawable();
	}

	private void initRightDrawable() {
		// Index 2 of getCompoundDrawables is the right slot (the order is left, top, right,
		// bottom). It is null when none was declared, and a null here turns off tap detection in
		// onTouchEvent.
		rightDrawable = getCompoundDrawables()[2];

		setRightDrawableVisible(true);
	}

	public void shake() {
		setAnimation(createShakeAnimation(5));
	}

	/**
	 * 创建摇晃动画
	 * 
	 * @param counts
	 *            摇晃次数
	 */
	public Animation createShakeAnimation(int counts) {
		// Moves 0 to 10 px on both axes, and CycleInterpolator(counts) repeats that swing counts
		// times within the 1000 ms. shake() therefore gives 5 back-and-forth swings in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rightDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
			Rect bounds = rightDrawable.getBounds();
			final float x = event.getX();

			// The hit zone is the drawable's width plus 10 px of slack on each side, measured from
			// the right padding edge. For example, with width 300, padding 8 and a 24 px drawable,
			// x must fall between 258 and 302. Only x is tested, so any vertical position counts.
			if (x > (getWidth() - getPaddingRight() - bounds.width() - 10)
					&& x < (getWidth() - getPaddingRight() + 10)) {
				if (rightClickListener != null)
					rightClickListener.onRightClick();
			}
		}
		// Super still runs after a right tap, so normal cursor and focus handling is kept.
		return super.onTouchEvent(event);
	}

	public void setRightClick(OnRightClickListener listener) {
		rightClickListener = listener;
	}

	public void setRightDrawable(Drawable drawable) {
		// setCompoundDrawables draws nothing without explicit bounds, so the intrinsic size is
		// applied first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		rightDrawable = drawable;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	public void setRightDrawableVisible(boolean visible) {
		// Hiding passes null but keeps rightDrawable, so a later call with true restores it, and
		// tap detection still uses its bounds while it is hidden.
		Drawable drawable = visible ? rightDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
	}
}
