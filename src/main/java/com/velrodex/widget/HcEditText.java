/*
 * Shows validation errors by swapping the skinned background for an error drawable and showing the
 * message as a toast. setError stores the text, and focus, attach, detach and text edits decide
 * when the error look is shown or removed. pendingError keeps a request made while no text was
 * stored until the view is next attached.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class HcEditText extends EditText {

	private boolean pendingError;
	private CharSequence errorText;

	public HcEditText(Context context) {
		super(context);
		setColor();
	}

	public HcEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor();
	}

	public HcEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setColor();
	}
	
	public void setColor()
	{
		this.setHintTextColor(AppUtils.getHintColor());
		this.setTextColor(AppUtils.getTextColor());
	}

	@Override
	public void setError(CharSequence error, Drawable icon) {

		// super.setError is never called, so the built-in error popup and icon stay unused; the
		// icon argument is ignored.
		errorText = error;

		if (error != null) {
			requestFocus();
			showError();
			return;

		} else {
			setBackgroundDrawable(AppUtils
					.getSkinDrawable("stab_edt"));

		}

	}

	@Override
	public void setError(CharSequence error) {

		errorText = error;

		if (error != null) {
			requestFocus();
			showError();
			return;

		} else {
			setBackgroundDrawable(AppUtils
					.getSkinDrawable("stab_edt"));
		}
	}

	
	public void showError() {
		Logger.d("", "");
		if (errorText == null) {
			pendingError = true;
		} else {
			setBackgroundDrawable(AppUtils
					.getSkinDrawable("stab_edt_error"));
			AppUtils.showToast(getContext(),
						errorText.toString());
		}
	}

	public void clearError() {
		setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_edt"));
		pendingError = false;
	}

	protected void onDetachedFromWindow() {
		if (errorText != null)
			clearError();
		super.onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
		if (pendingError) {
			showError();
			pendingError = false;
		}
		super.onAttachedToWindow();
	}

	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Losing focus restores the normal background but keeps errorText, so regaining focus
		// shows the error again.
		if (focused) {
			if (errorText != null)
				showError();
		} else {
			if (errorText != null)
				clearError();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	
	protected void onTextChanged(CharSequence text,
			int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only edits that begin after the first character clear the error; an edit at start 0,
		// such as the first typed character, keeps it.
		if ((text != null)
				&& (start != 0))
			setError(null,null);
	}

}
