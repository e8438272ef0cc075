/*
 * A dialog with a five-step SeekBar (0 to 4) and five labels that picks a text size level and
 * applies it to a target view through FontSizeHelper whenever the progress changes. A static
 * instance is shared through getInstance and cleared in dismiss, so the next getInstance after a
 * dismiss builds a new dialog. Progress can change by dragging, tapping a label, setLevel, or the
 * volume keys while the dialog has focus, and each of these leads to onProgressChanged. The seek
 * bar exists only after onCreate, so the progress methods need the dialog to have been created
 * first.
 */
package com.velrodex.sms.widget4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.prefs.BasicSettingFragment;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.util.AppUtils;

public class FontSizeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	private TextView smallTextView, large1TextView, large2TextView,
			large3TextView, mediumTextView;
	private SeekBar fontSizeSeekBar;
	private Button fontSetButton;
	private View targetView;
	private boolean volumeKeyEnabled = true;
	/**
	 * Kept until dismiss, together with the Context it was built with.
	 */
	private static FontSizeDialog instance = null;

	public static FontSizeDialog getInstance(Context ctx) {
		if (instance == null) {
			instance = new FontSizeDialog(ctx,
					ResourceIds.AnimResources.font_size_dialog);
		}
		return instance;
	}

	public boolean isVolumeKeyEnabled() {
		return volumeKeyEnabled;
	}

	/**
	 * 设置是否可以用按键调节字体大小。
	 * 
	 * @param volumeKeyEnabled
	 */
	public void setVolumeKeyEnabled(boolean volumeKeyEnabled) {
		this.volumeKeyEnabled = volumeKeyEnabled;
	}

	/**
	 * 调节字体减小。
	 * 
	 * @param v
	 *            调节的View
	 */
	public void decreaseProgress(View v) {
		// Stored so onProgressChanged applies the new size to this view. The level stops at 0:
		// from progress 0 it stays 0.
		targetView = v;
		int progress = fontSizeSeekBar.getProgress();
		if (progress > 0) {
			progress--;
		}
		fontSizeSeekBar.setProgress(progress);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (instance != null) {
			// Lets getInstance build a fresh dialog next time instead of returning the dismissed
			// one.
			instance = null;
		}
	}

	/**
	 * 设置调节的级别
	 * 
	 * @param lv
	 */
	public void setLevel(int lv) {
		fontSizeSeekBar.setProgress(lv);
	}

	/**
	 * 调节字体增大。
	 * 
	 * @param v
	 *            调节的View
	 */
	public void increaseProgress(View v) {
		targetView = v;
		int progress = fontSizeSeekBar.getProgress();
		// Stops at getMax(), which onCreate sets to 4.
		if (progress < fontSizeSeekBar.getMax()) {
			progress++;
		}
		fontSizeSeekBar.setProgress(progress);
	}

	/**
	 * 设置调节的对象。
	 * 
	 * @param v
	 */
	public void setTargetView(View v) {
		targetView = v;
	}

	public void showFromView(View v) {
		// Acts on the shared instance, which need not be this object, and shows it only if it is
		// not already showing.
		getInstance(v.getContext()).setTargetView(v);
		if (!getInstance(v.getContext()).isShowing()) {
			getInstance(v.getContext()).show();
		}
	}

	public FontSizeDialog(Context context) {
		super(context);
	}

	public FontSizeDialog(Context context, int theme) {
		super(context, theme);
	}

	public FontSizeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public void onClick(View v) {
		// onCreate sets each label's tag to its step, 0 to 4, so the tag maps straight to a
		// progress. A view whose tag is not a number string fails to parse here.
		int tag = Integer.parseInt(v.getTag().toString());
		switch (tag) {
		case 0:
			fontSizeSeekBar.setProgress(0);
			break;
		case 1:
			fontSizeSeekBar.setProgress(1);
			break;
		case 2:
			fontSizeSeekBar.setProgress(2);
			break;
		case 3:
			fontSizeSeekBar.setProgress(3);
			break;
		case 4:
			fontSizeSeekBar.setProgress(4);
			break;
		}

	}

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Shifts the window 50 density-independent pixels down from the top; at density 2.0 that
		// is 100 pixels.
		lp.y = (int) (AppUtils.getDisplayDensity() * 50);
		dialogWindow.setAttributes(lp);
		dialogWindow
				.setBackgroundDrawableResource(ResourceIds.DrawableRes2.font_size_bg);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		View normal_voice = getLayoutInflater().inflate(
				ResourceIds.LayoutRes2.voice_font_size_content, null);
		setContentView(normal_voice);
		smallTextView = (TextView) normal_voice
				.findViewById(ResourceIds.IdRes.small_tv);
		smallTextView.setTag(0);
		mediumTextView = (TextView) normal_voice
				.findViewById(ResourceIds.IdRes.medium_tv);
		mediumTextView.setTag(1);
		large1TextView = (TextView) normal_voice
				.findViewById(ResourceIds.IdRes.large1_tv);
		large1TextView.setTag(2);
		large2TextView = (TextView) normal_voice
				.findViewById(ResourceIds.IdRes.large2_tv);
		large2TextView.setTag(3);
		large3TextView = (TextView) normal_voice
				.findViewById(ResourceIds.IdRes.large3_tv);
		large3TextView.setTag(4);
		smallTextView.setOnClickListener(this);
		mediumTextView.setOnClickListener(this);
		large1TextView.setOnClickListener(this);
		large2TextView.setOnClickListener(this);
		large3TextView.setOnClickListener(this);
		fontSizeSeekBar = (SeekBar) normal_voice
				.findViewById(ResourceIds.IdRes.volume_seekBar);
		// Set before the listener is attached, so opening the dialog does not apply the saved
		// level again. The setMax(4) call that follows bounds progress to the five steps.
		fontSizeSeekBar.setProgress(FontSizeHelper.fontSizeType);
		fontSizeSeekBar.setMax(4);
		fontSizeSeekBar.setOnSeekBarChangeListener(this);
		fontSizeSeekBar.setSplitTrack(false);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		fontSetButton = (Button) normal_voice
				.findViewById(ResourceIds.IdRes.font_set_btn);
		fontSetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens BasicSettingFragment through an Intent, then closes the dialog.
				Intent intent = new Intent(getContext(),
						BasicSettingFragment.class);
				getContext().startActivity(intent);
				dismiss();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While key control is off, every key gets the default handling.
		if (!volumeKeyEnabled) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (targetView != null) {
				decreaseProgress(targetView);
			}
			// The volume keys are consumed even with no target view, so they do not reach the
			// default key handling while the dialog has focus and key control is on.
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (targetView != null) {
				increaseProgress(targetView);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromCache) {

		// Runs for every progress change, whether from the user or from setProgress, so every
		// input path applies the size to whatever targetView was last set.
		FontSizeHelper.applyFontSize(progress, targetView);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		
	}

}
