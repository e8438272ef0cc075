/*
 * A text field that shows its right-hand compound drawable as a clear button only while it has
 * focus and holds text, and empties itself when that button is tapped. The drawable is captured
 * once at construction. A focus listener and a text watcher both recompute its visibility, and the
 * watcher also forwards every edit to an optional TextChangeCallback.
 */
package com.velrodex.nextsms.views;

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

public class CleanableEditText extends EditText
{
	boolean clearVisible;
	private Drawable clearDrawable;
	TextChangeCallback doTextChange = null;

	public void setDoTextChange(TextChangeCallback doTextChange)
	{
		this.doTextChange = doTextChange;
	}

	public CleanableEditText(Context context)
	{
		super(context);
		init();

	}

	public CleanableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{

		// Index 2 is the right-hand drawable; it is captured here because
		// setClearDrawableVisible(false) removes it from the view.
		clearDrawable = getCompoundDrawables()[2];
		setOnFocusChangeListener(new FocusChangeListenerImpl(this));

		this.addTextChangedListener(new TextChangeWatcher(this));
		setClearDrawableVisible(false);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			// The identity check accepts taps only while the button is shown, because hiding it
			// puts null in the right slot.
			if (clearDrawable != null && getCompoundDrawables()[2] == clearDrawable)
			{
				Rect clearDrawableBounds = clearDrawable.getBounds();

				// The hit band runs from 10 px left of the drawable to 10 px past the padding
				// edge; e.g. width 300, right padding 8 and drawable width 40 give 242 < x < 302.
				boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawableBounds.width() - 10)
						&& (event.getX() < ((getWidth() - getPaddingRight()) + 10));

				if (touchable)
				{
					// Emptying the text triggers afterTextChanged, which hides the button again.
					setText("");
				}
			}
			break;
		}

		return super.onTouchEvent(event);

	}

	protected void setClearDrawableVisible(boolean visible)
	{
		Drawable rightDrawable = visible ? clearDrawable : null;
		
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation()
	{
		this.setAnimation(createShakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟晃动多少下
	 */
	public Animation createShakeAnimation(int counts)
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
		// CycleInterpolator swings the offset between -10 and +10 px on both axes, so counts 5
		// over 1000 ms gives five diagonal shakes.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public interface TextChangeCallback
	{
		void onTextChanged2();
	}

	private static class FocusChangeListenerImpl implements OnFocusChangeListener
	{
		private final CleanableEditText editText;

		FocusChangeListenerImpl(CleanableEditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			editText.setClearDrawableVisible(hasFocus && editText.getText().length() >= 1);
		}
	}

	private static class TextChangeWatcher implements TextWatcher
	{
		private final CleanableEditText editText;

		TextChangeWatcher(CleanableEditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Runs after every edit, including the clear tap, and before the callback.
			editText.setClearDrawableVisible(editText.hasFocus() && s.length() >= 1);
			if (editText.doTextChange != null)
			{
				editText.doTextChange.onTextChanged2();
			}
		}
	}

}
