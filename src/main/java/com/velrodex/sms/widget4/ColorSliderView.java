package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One colour channel slider: a title, a 0..255 seek bar and the current value, which follows the
 * bar. The listener set with setSeekBarChangeListener hears the bar's changes.
 */
public class ColorSliderView extends LinearLayout {
	private TextView titleTv;
	private SeekBar seekBar;
	private TextView valueTv;
	private SeekBar.OnSeekBarChangeListener listener;

	public ColorSliderView(Context context) {
		this(context, null);
	}

	public ColorSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		titleTv = new TextView(context);
		addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		seekBar = new SeekBar(context);
		seekBar.setMax(255);
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		valueTv = new TextView(context);
		valueTv.setText("0");
		addView(valueTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				valueTv.setText(String.valueOf(progress));
				if (listener != null) {
					listener.onProgressChanged(bar, progress, fromUser);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				if (listener != null) {
					listener.onStartTrackingTouch(bar);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (listener != null) {
					listener.onStopTrackingTouch(bar);
				}
			}
		});
	}

	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The channel value, 0..255.
	 */
	public int getColorValue() {
		return seekBar.getProgress();
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
		valueTv.setText(String.valueOf(seekBar.getProgress()));
	}

	public void setTitleText(String title) {
		titleTv.setText(title);
	}

	public TextView getValueTv() {
		return valueTv;
	}
}
