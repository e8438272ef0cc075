/*
 * Extends EditText with a clear button, which is the right compound drawable given in the layout
 * or style. It is shown only while the field has focus and holds text, and a tap on it empties the
 * field. Errors are shown by swapping the skin background and showing a Toast instead of the
 * platform error popup. An error set while no message exists is kept as a pending flag and shown
 * again when the view is attached.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class HcClearEditText extends EditText {

	private Drawable clearDrawable;
	private boolean pendingError;
	private CharSequence errorText;

	public HcClearEditText(Context context) {
		super(context);
		init();
	}

	public HcClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HcClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand slot of the left, top, right, bottom array, so the clear
		// button is whatever right drawable was configured. Without one it stays null and the tap
		// handling does nothing.
		clearDrawable = getCompoundDrawables()[2];

		addTextChangedListener(new ClearButtonWatcher(this));

		// The button starts hidden until the field gains focus with text in it.
		setClearDrawableVisible(false);
		
		setColor();
	}

	public void setColor() {
		setHintTextColor(AppUtils.getHintColor());
		setTextColor(AppUtils.getSkinColor("activity_edittext_text_color"));
	}

	/**
	 * The icon argument is not used. A non-null message focuses the field and goes through
	 * showError, while null puts back the normal skin background.
	 */
	@Override
	public void setError(CharSequence error, Drawable icon) {
		this.errorText = error;

		if (errorText != null) {
			requestFocus();
			showError();
		} else {
			setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));

		}
	}

	/**
	 * Handled the same way as the two-argument form.
	 */
	@Override
	public void setError(CharSequence error) {
		this.errorText = error;

		if (errorText != null) {
			requestFocus();
			showError();
		} else {
			setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));

		}
	}

	public void showError() {
		Logger.d("", "");
		// With no message, only the pending flag is set. onAttachedToWindow calls showError again
		// when the view is next attached.
		if (errorText == null) {
			this.pendingError = true;
		} else {
			setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt_error"));
			Toast.makeText(getContext(), errorText.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Restores the normal background and drops any pending error, but errorText keeps its value.
	 */
	public void clearError() {
		setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));
		pendingError = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Clearing happens only while the button is actually shown, that is, while the right
			// compound slot is currently filled.
			if (clearDrawable != null && getCompoundDrawables()[2] != null) {
				boolean isInnerWidth;

				Rect rect = clearDrawable.getBounds();
				int clearDrawableWidth = rect.width();

				// The hit area is the button's width plus 10 px of slack on each side. Example:
				// width 400, right padding 20 and a 30 px button give 340 < x < 390.
				isInnerWidth = (event.getX() > (getWidth()
						- getPaddingRight() - clearDrawableWidth - 10) && event
						.getX() < (getWidth() - getPaddingRight() + 10));

				if (isInnerWidth) {
					setText("");
				}
			}
			break;
		default:
			break;
		}

		// The event still reaches EditText, so the same tap also does its usual cursor and focus
		// handling.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The error background is removed when the view leaves the window. onAttachedToWindow
		// restores it only when the pending flag was set.
		if (errorText != null) {
			clearError();
		}
		super.onDetachedFromWindow();

	}

	@Override
	protected void onAttachedToWindow() {
		if (pendingError) {
			showError();
			pendingError = false;
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			boolean hasText = getText().toString().length() >= 1;
			setClearDrawableVisible(hasText);
		} else {
			setClearDrawableVisible(false);
		}

		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only changes starting past position 0 clear the error. An edit at the very start, such
		// as typing the first character into an empty field, leaves the error in place.
		if (text != null && start != 0) {
			setError(null, null);
		}
	}

	protected void setClearDrawableVisible(boolean visible) {
		Drawable right = null;

		if (visible) {
			right = clearDrawable;
		}

		// The left, top and bottom drawables are kept, and only the right slot is swapped.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	public Animation shakeAnimation(int counts) {
		// Moves 0 to 10 px on both axes. CycleInterpolator turns this into `counts` back-and-forth
		// swings over 1000 ms, so shakeAnimation(5) gives five swings in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}


	/** Shows the clear button while the focused field has text. */
	private static class ClearButtonWatcher implements TextWatcher {
		private final HcClearEditText editText;

		ClearButtonWatcher(HcClearEditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * This covers edits while the field is focused. Gaining and losing focus are handled in
		 * onFocusChanged.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			editText.setClearDrawableVisible(editText.hasFocus() && s.length() >= 1);
		}
	}
}
