package com.velrodex.nextsms.views;

import android.widget.SeekBar;

/**
 * Seek bar listener of a SingleColorPicker: shows the new value in the picker's value text, then
 * passes every event on to the listener the picker was given.
 */
class PickerSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final SingleColorPicker picker;

	PickerSeekListener(SingleColorPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		picker.valueView.setText(Integer.toString(progress));
		if (picker.seekBarChangeListener != null) {
			picker.seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (picker.seekBarChangeListener != null) {
			picker.seekBarChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (picker.seekBarChangeListener != null) {
			picker.seekBarChangeListener.onStopTrackingTouch(seekBar);
		}
	}
}
