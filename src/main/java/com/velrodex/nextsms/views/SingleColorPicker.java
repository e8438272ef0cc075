/*
 * Shows a titled seek bar for one colour channel, ranging 0 to 255, next to a text field holding
 * the value. The constructors that take attributes read the title and the bar drawable, then
 * inflate the child layout. onFinishInflate binds the children and applies those values. The value
 * is read back from the text field rather than from the bar.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.res.styleable.StyleableAttrs;

public class SingleColorPicker extends RelativeLayout {

	private TextView titleView;
	private SeekBar seekBar;

	private String titleText;

	private LayerDrawable progressDrawable;

	TextView valueView;
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = null;

	public SingleColorPicker(Context context) {
		super(context);
	}

	public SingleColorPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 is the title and index 1 the bar's progress drawable, which must be a
		// LayerDrawable for the cast to succeed.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SingleColorPicker, defStyle, 0);
		titleText = a.getString(0);
		progressDrawable = (LayerDrawable) a.getDrawable(1);
		a.recycle();
		inflate(getContext(), R.layout.single_color_picker, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.picker_title);
		valueView = (TextView) findViewById(R.id.picker_value);
		seekBar = (SeekBar) findViewById(R.id.picker_value_sb);

		titleView.setText(titleText);
		seekBar.setMax(255);
		seekBar.setMinimumWidth(255);
		seekBar.setProgressDrawable(progressDrawable);
	}

	public void setProgress(int progress) {
		valueView.setText(Integer.toString(progress));
		seekBar.setProgress(progress);
	}

	public int getColorValue(){
		int colorValue = 0;
		// Empty text yields 0; after setProgress(128) this returns 128.
		if (valueView.getText().length() > 0){
			colorValue = Integer.valueOf(valueView.getText().toString()).intValue();
		}
		return colorValue;
	}
	
	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBarChangeListener = listener;
		// The caller's listener is kept in a field, and a PickerSeekListener bound to this picker
		// goes on the bar in its place.
		seekBar.setOnSeekBarChangeListener(new PickerSeekListener(this));
	}

	public void setTitleText(String newString){
		titleText = newString;
		// Before the children are bound the text is only stored, and onFinishInflate applies it.
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}
	
}
