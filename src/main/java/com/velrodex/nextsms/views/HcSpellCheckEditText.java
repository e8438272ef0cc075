/*
 * An edit text that, once spell checking starts, sends its current text to a SpellCheckTask and
 * marks each reported error with a SpellErrorSpan plus a green or red colour span. In spell-check
 * mode, touches also pass through LinkMovementMethod so spans in the text can react to taps, and
 * the touch-down point is saved as the view's tag. The mode stays MODE_NONE until startSpellCheck
 * or setMode changes it.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velrodex.spell.SpellCheckResult;
import com.velrodex.spell.SpellError;
import com.velrodex.spell.SpellErrorSpan;

import java.util.ArrayList;

public class HcSpellCheckEditText extends EditText {

	public static final int MODE_NONE=0;
	public static final int MODE_SPELL_CHECK=1;
	public static final int MODE_UNUSED=2;
	
	
	public HcSpellCheckEditText(Context context) {
		super(context);
		init();
	}

	public HcSpellCheckEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HcSpellCheckEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	public void init(){
	}
	
	/**
	 * Holds only the newest task from startSpellCheck, so cancelSpellCheck reaches that one; it is
	 * null before the first check.
	 */
	SpellCheckTask spellCheckTask;
	OnEndTaskListener endTaskListener=null;
	public void cancelSpellCheck(){
		if(spellCheckTask!=null)
			spellCheckTask.cancel(true);
	}
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mode==MODE_SPELL_CHECK){
			// Coordinates are truncated to ints, so a touch at 120.7, 48.2 is stored as the tag
			// "120,48".
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				// remember the touch position for the clicked span
				setTag(String.valueOf(((int) event.getX()) + "," + ((int) event.getY())));
			}
			LinkMovementMethod.getInstance().onTouchEvent(this, (Spannable) getText(),event);
		}
		
			
		// The superclass handler runs in every mode, so cursor placement and the keyboard keep
		// working after span handling.
		return super.onTouchEvent(event);
	}


	

	private int mode=MODE_NONE;
	
	
	public void setMode(int mode) {
		this.mode = mode;
	}



	public void startSpellCheck() {
		setMode(MODE_SPELL_CHECK);
		// A new task is made on each call and the field is pointed at it; the text is passed as a
		// String snapshot taken at this moment.
		spellCheckTask = new SpellCheckTask(this);
		spellCheckTask.setEditText(this);
		spellCheckTask.execute(getText().toString());
	}


	public void showSpellCheckResult(SpellCheckResult spellResult) {
		// Both span types are cleared first so a repeated check does not stack colours; this
		// removes every ForegroundColorSpan in the text, not only the ones added here.
		Spannable spannable = (Spannable) getText();
		for (Object old : spannable.getSpans(0, spannable.length(), SpellErrorSpan.class))
			spannable.removeSpan(old);
		for (Object old : spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class))
			spannable.removeSpan(old);
		ArrayList<SpellError> errors = spellResult.getErrors();
		for (int i = 0; i < errors.size(); i++) {
			SpellError error = errors.get(i);
			// Errors reaching past the end are skipped: with 10 characters, offset 8 and length 3
			// end at 11 and are left out.
			if (error.getOffset() + error.getLength() > spannable.length())
				continue;
			// Text typed at either edge stays outside the span; offset 4 with length 3 covers
			// characters 4 to 6.
			spannable.setSpan(new SpellErrorSpan(error, this, this.getContext()),
					error.getOffset(), error.getOffset() + error.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Corrected errors get opaque green (0xff00ff00) and the rest opaque red (0xffff0000),
			// over the same range as the error span.
			if (error.corrected) {
				ForegroundColorSpan span = new ForegroundColorSpan(0xff00ff00);

				spannable.setSpan(span, error.getOffset(),
						error.getOffset() + error.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
				spannable.setSpan(span, error.getOffset(),
						error.getOffset() + error.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
	}

	public void setOnEndTaskerListener(OnEndTaskListener endTaskListener){
		this.endTaskListener=endTaskListener;
	}
}
