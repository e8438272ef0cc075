/*
 * Button that holds two plain integers set by callers: a state code, which is 101 until setState
 * is called, and a value stored through setButtonValue; neither one changes how the button looks.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StatefulButton extends Button {
	private int state = 101;
	private String labelText;
	private String hintText;
	private int value;

	public StatefulButton(Context context) {
		super(context);
	}

	public StatefulButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(int newState) {
		this.state = newState;
	}

	public int getButtonState() {
		return this.state;
	}

	public int getButtonValue() {
		return this.value;
	}

	public void setButtonValue(int newValue) {
		this.value = newValue;
	}
}
