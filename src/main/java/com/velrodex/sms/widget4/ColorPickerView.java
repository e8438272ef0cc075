package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.views.SingleColorPicker;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.R;

/**
 * Four sliders edit red, green, blue and alpha. The combined ARGB int is stored under key in the
 * default preferences.
 */
public class ColorPickerView extends LinearLayout {

	private SingleColorPicker redPicker;
	private SingleColorPicker greenPicker;
	private SingleColorPicker bluePicker;
	private SingleColorPicker transPicker;
	private boolean showTransparency = true;
	private String key;
	private int defaultValue;
	private TextView previewView;
	private boolean showPreview = false;

	public ColorPickerView(Context context) {
		super(context);
		inflate(context, R.layout.color_picker, this);
		// Inflating in code does not trigger onFinishInflate, so this constructor calls it to bind
		// the sliders. The XML constructor gets the call from the inflater.
		onFinishInflate();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.color_picker, this);
	}

	/**
	 * Loads color based on the saved {@link #key} default {@link #defaultValue}
	 */
	public void loadColor() {
		SharedPreferences pref = CommonUtils.getDefaultPreferences(getContext());
		// key must be set first. defaultValue is 0 unless setDefaultValue was called.
		setColor(pref.getInt(key, defaultValue));
	}

	/**
	 * Sets the passed value as color, or calls {@link #loadColor()} if the
	 * value is -1
	 * 
	 * @param value
	 */
	public void restoreColor(int value) {
		// -1 is also 0xFFFFFFFF, opaque white. Passing white therefore loads the saved color
		// instead of setting white.
		if (value == -1) {
			loadColor();
		} else {
			setColor(value);
		}

	}

	public boolean isColorPreviewShown() {
		return showPreview;
	}

	/**
	 * Save the selected color.
	 */
	public void saveColor() {
		int color = getPickedColor();
		SharedPreferences pref = CommonUtils.getDefaultPreferences(getContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, color);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * Update the background color of the preview.
	 */
	public void updatePreview() {
		if (showPreview == true) {
			previewView.setBackgroundColor(getPickedColor());
		}
	}

	/**
	 * @return Returns the pickedcolor.
	 */
	public int getPickedColor() {
		// Alpha comes from the transparency slider even when that slider is hidden.
		return Color.argb(transPicker.getColorValue(),
				redPicker.getColorValue(), greenPicker.getColorValue(),
				bluePicker.getColorValue());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// bind views
		redPicker = (SingleColorPicker) findViewById(R.id.red_color_picker);
		redPicker.setTitleText(getContext().getString(
				R.string.color_pref_color_red));

		greenPicker = (SingleColorPicker) findViewById(R.id.green_color_picker);
		greenPicker.setTitleText(getContext().getString(
				R.string.color_pref_color_green));

		bluePicker = (SingleColorPicker) findViewById(R.id.blue_color_picker);
		bluePicker.setTitleText(getContext().getString(
				R.string.color_pref_color_blue));

		transPicker = (SingleColorPicker) findViewById(R.id.trans_color_picker);
		transPicker.setTitleText(getContext().getString(
				R.string.color_pref_color_trans));

		previewView = (TextView) findViewById(R.id.color_preview);

		// The flags are applied once here. Later changes go through setTransparency and
		// setShowColorPreview.
		if (showTransparency == false) {
			transPicker.setVisibility(View.GONE);
		}

		if (showPreview == false) {
			previewView.setVisibility(View.GONE);
		} else {
			previewView.setVisibility(View.VISIBLE);
		}

		// Center children vertically
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Sets the color of this view. This will refresh the colors and SeekBars.
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		int r = Color.red(color);
		int b = Color.blue(color);
		int g = Color.green(color);
		int a = Color.alpha(color);

		// The sliders are updated first because the preview color is read back from them.
		redPicker.setProgress(r);
		greenPicker.setProgress(g);
		bluePicker.setProgress(b);
		transPicker.setProgress(a);
		if (showPreview == true) {
			previewView.setBackgroundColor(getPickedColor());
		}
	}

	/**
	 * Set the default value to fall back if color cannot be retrieved from
	 * {@link #key}
	 * 
	 * @param defaultValue
	 */
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Sets the preference key the color is stored under
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the seekbar listener.
	 * 
	 * @param listener
	 */
	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		redPicker.setSeekBarChangeListener(listener);
		greenPicker.setSeekBarChangeListener(listener);
		bluePicker.setSeekBarChangeListener(listener);
		transPicker.setSeekBarChangeListener(listener);
	}

	public void setShowColorPreview(boolean show) {
		showPreview = show;
		// previewView is bound in onFinishInflate, so this must be called after it.
		if (show == true) {
			previewView.setVisibility(View.VISIBLE);
		} else {
			previewView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the transparency slider when transparency is disabled.
	 * 
	 * @param transparency
	 */
	public void setTransparency(boolean transparency) {
		showTransparency = transparency;
		// This only hides the slider; passing true leaves its visibility unchanged.
		if (showTransparency == false) {
			transPicker.setVisibility(View.GONE);
		}
	}
}
