/*
 * Extends an EditText with a clear button, taken from the right compound drawable set in layout,
 * and a tap on that button empties the field. initView saves that drawable once at construction.
 * After that, focus and text listeners show or hide it by swapping the right slot between the
 * saved drawable and null. onTouchEvent clears the text only while the slot holds the saved
 * drawable. Text changes are also passed on to an optional TextChangeListener, and a shake
 * animation can be attached to the field.
 */
package com.velrodex.sms.widget4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearEditText extends EditText {

	// 删除按钮的引用
	private Drawable clearDrawable;
	// 控件是否有焦点
	private boolean hasFocus;
	private TextChangeListener textChangeListener;

	public ClearEditText(Context context) {
		super(context);

		initView();
	}

	public ClearEditText(Context context, AttributeSet attrs) {

		super(context, attrs);

		initView();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		// Index 2 is the right slot of the left, top, right, bottom array. It is saved before
		// setClearDrawableVisible(false) empties the slot, so reading it any later would give
		// null. If the layout sets no right drawable, this stays null and the button never
		// appears.
		clearDrawable = getCompoundDrawables()[2];

		setOnFocusChangeListener(new ClearOnFocusListener());
		addTextChangedListener(new ClearTextWatcher());

		setClearDrawableVisible(false);
	}

	/**
	 * 设置晃动动画
	 */

	public void shake() {
		this.setAnimation(createShakeAnimation(5));
	}

	/**
	 * 
	 * 晃动动画
	 * 
	 * 
	 * 
	 * @param counts
	 *            晃动次数
	 */

	public Animation createShakeAnimation(int counts) {

		// Moves from the origin to 10 px right and 10 px down. The CycleInterpolator swings that
		// offset back and forth counts times within the 1000 ms duration, so shake() gives five
		// swings in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);

		translateAnimation.setInterpolator(new CycleInterpolator(counts));

		translateAnimation.setDuration(1000);

		return translateAnimation;

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// Comparing with the saved drawable shows whether the button is currently displayed,
			// because hiding it swaps the right slot to null.
			if (clearDrawable != null && getCompoundDrawables()[2] == clearDrawable) {

				Rect bounds = clearDrawable.getBounds();

				// The hit zone spans the drawable's width to the left of the right padding,
				// widened by 10 px on each side. Example: width 400, padding 20 and drawable width
				// 40 give x between 330 and 390.
				if (event.getX() > getWidth() - getPaddingRight() - bounds.width() - 10
						&& event.getX() < getWidth() - getPaddingRight() + 10) {

					setText("");

				}

			}

		}

		// The touch still goes to EditText afterwards, so normal touch handling runs for taps on
		// the button too.
		return super.onTouchEvent(event);

	}

	protected void setClearDrawableVisible(boolean visible) {

		Drawable rightDrawable = visible ? clearDrawable : null;

		// Only the right slot changes; the other three are reread and passed back.
		// setCompoundDrawables uses each drawable's existing bounds rather than resizing it.
		setCompoundDrawables(getCompoundDrawables()[0],

		getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);

	}

	private class ClearOnFocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			ClearEditText.this.hasFocus = hasFocus;

			if (hasFocus) {

				// On gaining focus, the button reappears only if the field holds at least one
				// character.
				boolean visible = getText().toString().length() >= 1;

				setClearDrawableVisible(visible);

			} else {

				setClearDrawableVisible(false);

			}

		}

	}

	private class ClearTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Runs on every edit, including setText("") from the button, which hides the button
			// again. Focus is not checked here.
			boolean visible = getText().toString().length() >= 1;

			setClearDrawableVisible(visible);

			if (textChangeListener != null) {
				textChangeListener.onTextChanged2();
			}

		}

	}

	public static interface TextChangeListener {
		public void onTextChanged2();
	}

	/**
	 * Only one listener is kept; a new call replaces it, and null stops the notifications.
	 */
	public void setDoTextChange(TextChangeListener listener) {
		this.textChangeListener = listener;
	}

}
