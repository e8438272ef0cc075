/*
 * A settings view that lets the user choose the popup background as the skin background, a
 * portrait and landscape picture pair, or a solid color, and stores that choice in the default
 * shared preferences. An optional suffix keeps one set of preference keys and image files apart
 * from another. The type spinner switches which controls are visible and writes the flags. The
 * image buttons open a picker or a replace-or-delete dialog, and changes are reported through the
 * value change listener. Child views are bound in onFinishInflate before initTypeSpinner wires
 * them.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PopupPreviewActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.hcResR;
import com.velrodex.sms.ui2.MessageUtils;

public class BackgroundPickerView extends LinearLayout {

	/**
	 * XML constructor; suffix is never assigned on this path, so the unsuffixed preference keys
	 * and image paths apply.
	 */
	public BackgroundPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, hcResR.layout.custom_background, this);
	}

	private View convImageLayout;
	private String key;
	private int defaultValue;
	private OnValueChangeListener valueChangeListener;
	private Spinner typeSpinner;
	private RadioGroup typeGroup;
	private ImageView imageSelect;
	private ImageView landImageSelect;
	private String suffix;
	private ColorPickerView colorPicker;

	public BackgroundPickerView(Context context,
			OnValueChangeListener listener, String suffix) {
		super(context);
		inflate(context, hcResR.layout.custom_background, this);
		valueChangeListener = listener;
		this.suffix = suffix;

		// Inflating children into this view does not run this view's own onFinishInflate, so it is
		// called by hand here, after suffix is set, because the setup builds keys and paths from
		// suffix.
		onFinishInflate();
	}

	private OnClickListener portraitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// If an image already exists, a dialog offers a new pick or deletion; with no file on
			// disk the picker opens directly.
			if (AppUtils.fileExists2(imagePath(true))) {
				AppUtils.showImageSourceDialog(getContext(), portraitDialogListener);
			} else {
				// The portrait and landscape buttons use different request codes, so a picked
				// image can be matched to its orientation.
				MessageUtils.pickImage(getContext(),
						PopupPreviewActivity.PICK_PICTURE_REQUEST);
			}
		}
	};

	private OnClickListener landscapeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppUtils.fileExists2(imagePath(false))) {
				AppUtils.showImageSourceDialog(getContext(), landscapeDialogListener);
			} else {
				MessageUtils.pickImage(getContext(),
						PopupPreviewActivity.PICK_PICTURE_REQUEST_2);
			}
		}
	};

	private android.content.DialogInterface.OnClickListener portraitDialogListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Choice 0 replaces the portrait image with a new pick. Choice 1 deletes the file,
			// redraws both previews and notifies the listener.
			switch (which) {
			case 0:
				MessageUtils.pickImage(getContext(),
						PopupPreviewActivity.PICK_PICTURE_REQUEST);
				break;
			case 1:
				AppLog
						.logMessage("", "select clean background image");
				AppUtils.deleteFile(imagePath(true));
				refreshImages();
				valueChangeListener.onValueChanged(AppPrefs.voiceNoteName);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Mirrors the portrait dialog, but acts on the landscape file and the second request code.
	 */
	private android.content.DialogInterface.OnClickListener landscapeDialogListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case 0:
				MessageUtils.pickImage(getContext(),
						PopupPreviewActivity.PICK_PICTURE_REQUEST_2);
				break;
			case 1:
				AppLog
						.logMessage("", "select clean background image");
				AppUtils.deleteFile(imagePath(false));
				refreshImages();
				valueChangeListener.onValueChanged(AppPrefs.voiceNoteName);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Decodes the same path that imagePath builds. It returns null when decoding fails or memory
	 * runs out, which refreshImages shows as the add-picture placeholder.
	 */
	private Bitmap loadBitmap(boolean portrait) {
		Bitmap bitmap = null;
		try {
			if (suffix == null || "".equalsIgnoreCase(suffix)) {
				bitmap = BitmapFactory.decodeFile(portrait ? AppPrefs.stickerPackName
						+ ".png" : AppPrefs.stickerPackPath + ".png");

			} else {
				String p = suffix.replace("+", "");
				AppLog.logMessage("", "after:" + p);
				bitmap = BitmapFactory.decodeFile(portrait ? AppPrefs.stickerPackName
						+ "_" + p + ".png" : AppPrefs.stickerPackPath + "_" + p
						+ ".png");
			}

		} catch (OutOfMemoryError e) {
			AppLog.logMessage("", e.toString());
		}

		return bitmap;
	}

	/**
	 * Strips '+' from the suffix before building the name: suffix "a+b" gives stickerPackName +
	 * "_ab.png" for portrait, and a null or empty suffix gives stickerPackName + ".png".
	 */
	private String imagePath(boolean portrait) {
		String path = "";
		if (suffix == null || "".equalsIgnoreCase(suffix)) {
			path = portrait ? AppPrefs.stickerPackName + ".png" : AppPrefs.stickerPackPath
					+ ".png";

		} else {
			String p = suffix.replace("+", "");
			AppLog.logMessage("", "after:" + p);
			path = portrait ? AppPrefs.stickerPackName + "_" + p + ".png" : AppPrefs.stickerPackPath
					+ "_" + p + ".png";
		}
		return path;
	}

	/**
	 * Fills the spinner from the background types array, configures the color picker, then selects
	 * the position that matches the saved flags.
	 */
	private void initTypeSpinner() {
				ArrayAdapter<CharSequence> typeSpinnerAdapter = new ArrayAdapter<CharSequence>(getContext(),
						hcResR.layout.categories_list_item,
						getContext().getResources().getStringArray(hcResR.array.custom_popup_background_types));
				typeSpinnerAdapter.setDropDownViewResource(hcResR.layout.categories_dropdown_item);

				typeSpinner.setAdapter(typeSpinnerAdapter);

				typeSpinner.setOnItemSelectedListener(typeSelectedListener);
			

		colorPicker.setTransparency(false);
		// The color key keeps the suffix exactly as given, while image paths drop its '+'
		// characters.
		if (suffix == null || "".equals(suffix)) {
			colorPicker.setKey("pref_key_popup_background_color");
		} else {
			colorPicker
					.setKey("pref_key_popup_background_color_" + suffix);
		}
		colorPicker.setDefaultValue(AppPrefs.getBackgroundColor(getContext(), ""));
		colorPicker.loadColor();

		// The picture flag is checked first and wins over the skin flag; when neither is set,
		// color (position 2) is selected.
		if (AppPrefs.isPopupUsePic(getContext(), suffix)) {
			refreshImages();
			landImageSelect.setOnClickListener(landscapeClickListener);
			imageSelect.setOnClickListener(portraitClickListener);
			typeSpinner.setSelection(1);
		} else {
			if (AppPrefs.isPopupUseSkinBg(getContext(), suffix)) {
				imageSelect.setVisibility(View.GONE);
				colorPicker.setVisibility(View.GONE);
				typeSpinner.setSelection(0);
			}else{
				colorPicker.loadColor();
				typeSpinner.setSelection(2);
			}
		}
	}

	/**
	 * Spinner positions map to 0 = skin background, 1 = pictures, 2 = solid color. Each case sets
	 * visibility, writes the flags and then notifies the listener with a preference key.
	 */
	private AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			AppLog
					.logMessage("", "selected position :"
							+ position);
			switch (position) {
			case 0:
				convImageLayout.setVisibility(View.GONE);
				imageSelect.setVisibility(View.GONE);
				colorPicker.setVisibility(View.GONE);
				// Enabling skin also clears the picture flag inside saveUseSkinBg.
				saveUseSkinBg(true);
				valueChangeListener
						.onValueChanged(("pref_key_popup_use_skin_bg"));
				break;

			case 1:
				convImageLayout.setVisibility(View.VISIBLE);
				imageSelect.setVisibility(View.VISIBLE);
				colorPicker.setVisibility(View.GONE);
				// Picture mode sets usepic to true and skin to false, then reloads both previews
				// and rebinds both image buttons.
				saveUsePic(true);
				saveUseSkinBg(false);
				refreshImages();
				imageSelect.setOnClickListener(portraitClickListener);
				landImageSelect.setOnClickListener(landscapeClickListener);
				valueChangeListener
						.onValueChanged(("pref_key_popup_usepic"));
				break;
			case 2:
				AppLog.logMessage("", "color rb changed");
				convImageLayout.setVisibility(View.GONE);
				imageSelect.setVisibility(View.GONE);
				colorPicker.setVisibility(View.VISIBLE);
				// Color mode is recorded only by both flags being false; there is no separate
				// color flag.
				saveUsePic(false);
				saveUseSkinBg(false);
				valueChangeListener
						.onValueChanged("pref_key_popup_usepic");
				break;
			default:
				AppLog.logMessage("", "no define value......");
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			AppLog.logMessage("", "nothing selected");
		}
	};

	/**
	 * Reloads both previews from disk on every call. A missing or undecodable file shows the
	 * add-picture icon centered, and a real image is scaled to fit.
	 */
	public void refreshImages() {
		Bitmap bitmap = loadBitmap(true);
		if (bitmap == null) {
			imageSelect.setImageResource(hcResR.drawable.ic_menu_add_picture);
			imageSelect.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			imageSelect.setImageBitmap(bitmap);
			imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		bitmap = loadBitmap(false);
		if (bitmap == null) {
			landImageSelect.setImageResource(hcResR.drawable.ic_menu_add_picture);
			landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			landImageSelect.setImageBitmap(bitmap);
			landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}

	public void resetColor() {		
		colorPicker.saveColor();
	}

	/**
	 * Writes synchronously with commit. The key gets "_" + suffix appended when a suffix is
	 * present.
	 */
	public void saveUsePic(boolean use) {
		SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(getContext()).edit();
		if (suffix == null || "".equals(suffix)) {
			editor.putBoolean("pref_key_popup_usepic", use);
		} else {
			editor.putBoolean("pref_key_popup_usepic_" + suffix, use);
		}
		editor.commit();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		colorPicker = (ColorPickerView) findViewById(hcResR.id.BgColorPicker);
		imageSelect = (ImageView) findViewById(hcResR.id.ImageSelect);
		ViewGroup.LayoutParams params = imageSelect.getLayoutParams();
		// The portrait preview is 120 density-independent pixels square; at density 2.0 that is
		// 240 px.
		int size = (int) (AppUtils.getDisplayDensity() * 120);
		params.width = size;
		params.height = size;
		imageSelect.setLayoutParams(params);
		typeSpinner = (Spinner) findViewById(hcResR.id.bg_type);
		landImageSelect = (ImageView) findViewById(hcResR.id.landImageSelect);
		convImageLayout = findViewById(hcResR.id.convImageSelectLayout);
		// Runs last, because initTypeSpinner uses every view looked up above.
		initTypeSpinner();

	}

	/**
	 * Passing true also forces the matching usepic key to false; passing false leaves usepic
	 * untouched.
	 */
	public void saveUseSkinBg(boolean use) {
		SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(getContext()).edit();
		if (suffix == null || "".equals(suffix)) {
			editor.putBoolean("pref_key_popup_use_skin_bg", use);
			if(use){
				editor.putBoolean("pref_key_popup_usepic", !use);
			}
		} else {
			editor.putBoolean("pref_key_popup_use_skin_bg_" + suffix, use);
			if(use){
				editor.putBoolean("pref_key_popup_usepic_" + suffix, !use);
			}
		}
		editor.commit();
	}

	public void setDefaultValue(int value) {
		defaultValue = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnValueChangeListener(
			OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	/**
	 * Forwards to the color picker, so it must be called after onFinishInflate has bound
	 * colorPicker.
	 */
	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
		colorPicker.setSeekBarChangeListener(listener);
	}
}
