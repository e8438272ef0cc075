/*
 * A LinearLayout that edits one font setting made of name, file, style and size, and saves it to
 * the default SharedPreferences as one comma-joined string passed through AppUtils.addPrefix.
 * setKey must run before loadValueFromPrefs or saveValue, and valueListener must be set, because
 * every size step, style selection and refreshSelection calls it. populateFonts fills assetFonts
 * from the built-in families or from another package's assets. loadValueFromPrefs parses the
 * stored value or falls back to defaults, validates it, then refreshSelection syncs the counter
 * and spinner. Holding plus or minus shows a popup counter while a RepeatThread posts a step to
 * updateHandler every 300 ms.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.OnValueChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontPickerView extends LinearLayout {

	private String fontName = "";

	private String fontFile = "";

	private String fontStyle = "";

	/**
	 * Starts at 18 until loadValueFromPrefs or resetDefault replaces it; the handler steps it only
	 * within 1..80.
	 */
	private int fontSize = 18;

	ArrayList<ArrowPair> fontItems = null;

	/**
	 * Pairs of display name and target, where the target is an asset path or a built-in family
	 * name; populateFonts rebuilds it.
	 */
	ArrayList<ArrowPair> assetFonts = null;

	ArrayList<ArrowPair> styleItems = null;

	/**
	 * Created on each press and set back to null on release, so every press inflates a fresh popup
	 * and counter.
	 */
	PopupWindow indicatorPopup = null;

	TextView popupCounter = null;

	RepeatThread repeatThread = null;

	private Spinner styleSpinner;

	private ImageButton minusButton;
	private ImageButton addButton;
	private Button counterButton;

	/**
	 * Preference key used for both loading and saving; it is null until setKey is called.
	 */
	String prefKey = null;

	// Message 1 decreases the font size, any other message increases it
	Handler updateHandler = new Handler() {
		// Runs on the looper of the thread that built the view, so popupCounter can be updated
		// here even though the messages come from RepeatThread. It saves and notifies even when a
		// limit blocked the step.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// At size 1, minus does nothing; at 80, plus does nothing.
				if (fontSize > 1) {
					fontSize--;
					popupCounter.setText(String.valueOf(fontSize));
				}
			} else {
				if (fontSize < 80) {
					fontSize++;
					popupCounter.setText(String.valueOf(fontSize));
				}
			}
			saveValue();
			valueListener.onValueChanged(prefKey);
			super.handleMessage(msg);
		}
	};

	private View.OnTouchListener repeatTouchListener = new OnTouchListener() {
		long startTime = 0;

		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// Popup size and offsets are given in density-independent units and scaled here,
				// so 74x130 becomes 148x260 px at density 2.
				final float scale = AppUtils.getDisplayDensity();

				if (indicatorPopup == null) {
					LayoutInflater layoutInflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(
							R.layout.popup_indicator, null, false);
					indicatorPopup = new PopupWindow(popupView,
							(int) (74 * scale), (int) (130 * scale), false);
					indicatorPopup.setOutsideTouchable(false);

					popupCounter = (TextView) popupView
							.findViewById(R.id.tvPopCounter);
				}

				int[] location = new int[2];
				counterButton.getLocationInWindow(location);

				// Places the popup 15 units left of and 88 units above the counter button, so it
				// floats over it while the button is held.
				indicatorPopup.showAtLocation(FontPickerView.this, Gravity.NO_GRAVITY,
						(int) (location[0] - 15 * scale), (int) (location[1] - 88
								* scale));

				// messageType stays 0 (increase) unless the press came from minusButton.
				repeatThread = new RepeatThread();

				if (v == minusButton) {
					repeatThread.messageType = 1;
				}

				repeatThread.start();
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				AppLog.logMessage("", "Canel");
				// The thread sees the flag at its next loop check, after its current sleep. The
				// counter button is only updated here, on release, while the popup shows the live
				// value.
				repeatThread.stopped = true;
				counterButton.setText(String.valueOf(fontSize));

				if (indicatorPopup != null) {

					indicatorPopup.dismiss();
					indicatorPopup = null;
				}

			}
			// Returning false leaves the button's own press handling in place.
			return false;
		}
	};

	private AdapterView.OnItemSelectedListener styleSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> AdapterView, View v, int i,
				long k) {
			ArrowPair ap;

			AppLog.logMessage("", "on Item Selected");

			// Saves and notifies on every selection, including any the spinner reports after
			// refreshSelection sets it.
			if (AdapterView == styleSpinner) {
				ap = styleItems.get(i);
				fontStyle = ap.getTarget();
			}

			saveValue();
			valueListener.onValueChanged(prefKey);

		}

		public void onNothingSelected(AdapterView<?> AdapterView) {
		}

	};

	private OnValueChangeListener valueListener;

	private String keySuffix;

	/**
	 * The framework calls onFinishInflate only for views inflated from XML, so it is called here
	 * directly. That call looks up the child views and attaches the listeners.
	 */
	public FontPickerView(Context context, OnValueChangeListener valueListener,
			String keySuffix) {
		super(context);
		inflate(context, R.layout.customfont, this);
		this.valueListener = valueListener;
		this.keySuffix = keySuffix;

		onFinishInflate();

	}

	/**
	 * Opens the other package's Resources and scans its fonts and hc_font asset folders. For each
	 * name containing .ttf it adds a display name (the last four characters dropped) and a
	 * folder-prefixed path, e.g. "Roboto.ttf" becomes ("Roboto", "fonts/Roboto.ttf"). It throws
	 * NameNotFoundException when the package is absent. One specific file name in fonts is
	 * skipped.
	 */
	private void loadFontsFromPackage(String packagename, PackageManager pm)
			throws PackageManager.NameNotFoundException, IOException {
		Resources res = pm.getResourcesForApplication(packagename);
	

		String[] fs = res.getAssets().list("fonts");

		int i;
		for (i = 0; i < fs.length; i++) {
			if("SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(fs[i].toLowerCase())){
				continue;
			}
			if (fs[i].toLowerCase().indexOf(".ttf") >= 0) {
				assetFonts.add(new ArrowPair(fs[i].substring(0, fs[i].length()
						- 4), "fonts/" + fs[i]));
			}
		}

		String[] hcfs = res.getAssets().list("hc_font");
		for (i = 0; i < hcfs.length; i++) {
			if (hcfs[i].toLowerCase().indexOf(".ttf") >= 0) {
				assetFonts.add(new ArrowPair(hcfs[i].substring(0, hcfs[i].length()
						- 4), "hc_font/" + hcfs[i]));
			}
		}
	}

	private void initStyleSpinner() {
		ArrayAdapter<ArrowPair> adapter;
		styleItems = new ArrayList<ArrowPair>();
		// Source is the shown label and target is the stored style. indexOfItem compares without
		// case, so the uppercase "BOLD ITALIC" target still matches.
		styleItems.add(new ArrowPair("Normal", "Normal"));
		styleItems.add(new ArrowPair("Bold", "Bold"));
		styleItems.add(new ArrowPair("Italic", "Italic"));
		styleItems.add(new ArrowPair("Bold Italic", "BOLD ITALIC"));

		adapter = new FontStyleAdapter(getContext(),
				android.R.layout.simple_spinner_item, styleItems);

		styleSpinner.setAdapter(adapter);
	}

	private void saveValue() {
		String fontstr;
		// Field order here is the order loadValueFromPrefs and resetDefault read back: name, file,
		// style, size.
		fontstr = fontName + "," + fontFile + "," + fontStyle + "," + fontSize;
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(getContext()).edit();
		fontstr = AppUtils.addPrefix(fontstr);
		// A null or empty suffix stores under prefKey itself; otherwise the key becomes prefKey +
		// "_" + suffix. commit writes synchronously.
		if (keySuffix == null || "".equalsIgnoreCase(keySuffix)) {
			editor.putString(prefKey, fontstr);
		} else {
			editor.putString(prefKey + "_" + keySuffix, fontstr);
		}
		editor.commit();
	}

	/**
	 * Builds the same string saveValue stores, without writing it.
	 */
	public String getValue() {
		String fontstr;
		fontstr = fontName + "," + fontFile + "," + fontStyle + "," + fontSize;
		fontstr= AppUtils.addPrefix(fontstr);
		return fontstr;
	}

	public void checkFontValid() {
		// If no typeface can be built from the current name and file, the user gets a toast and
		// all four fields revert to the default.
		if (AppUtils.createTypeface(getContext(), fontName, fontFile) == null) {

			Toast.makeText(getContext(), "invalidate font", Toast.LENGTH_LONG)
					.show();
			resetDefault();
		}
	}

	/**
	 * Matches target without case and returns -1 for a null list or when nothing matches.
	 */
	public int indexOfItem(ArrayList<ArrowPair> items, String target) {
		int i;
		if (items == null) {
			return -1;
		}
		for (i = 0; i < items.size(); i++) {
			if (items.get(i).getTarget()
					.equalsIgnoreCase(target))
				return i;
		}
		return -1;
	}

	public void loadValueFromPrefs() {
		String font = null;

		// Maps prefKey to its AppPrefs getter. An unknown key leaves font null, so the defaults
		// are used. The popup keys ignore keySuffix, and ecard_font is read straight from the
		// default preferences with the incoming-font default as fallback.
		if (prefKey.equalsIgnoreCase("pref_incoming_font")) {
			font = AppPrefs.getIncomingFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_outgoing_font")) {
			font = AppPrefs.getOutgoingFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_contact_font")) {
			font = AppPrefs.getContactNameFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_date_font")) {
			font = AppPrefs.getDateFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_subject_font")) {
			font = AppPrefs.getSubjectFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_editbox_font")) {
			font = AppPrefs.getEditboxFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("pref_conversation_date_font")) {
			font = AppPrefs.getConversationDateFont(getContext(), keySuffix);
		} else if (prefKey.equalsIgnoreCase("ecard_font")) {
			font = CommonUtils.getDefaultPreferences(getContext()).getString(
					"ecard_font", AppPrefs.defaultIncomingFont);
		}else if (prefKey.equalsIgnoreCase("pref_conversation_contactfont")) {
			font = AppPrefs.getContactFont(getContext(), keySuffix);
		}else if (prefKey.equalsIgnoreCase("pref_conversation_numbersfont")) {
			font = AppPrefs.getNumbersFont(getContext(), keySuffix);
		}else if (prefKey.equalsIgnoreCase("pref_editbox_font")) {
			font = AppPrefs.getEditboxFont(getContext(), keySuffix);
		}else if (prefKey.equalsIgnoreCase("pkey_full_editor_font")) {
			font = AppPrefs.getFullEditorFont(getContext(), keySuffix);
		}else if (prefKey.equalsIgnoreCase("pref_popup_contact_font")) {
			font = AppPrefs.getPopupContactFont(getContext());
		}else if (prefKey.equalsIgnoreCase("pref_popup_indicator_font")) {
			font = AppPrefs.getPopupIndicatorFont(getContext());
		} else if (prefKey.equalsIgnoreCase("pref_popup_datetime_font")) {
			font = AppPrefs.getPopupDatetimeFont(getContext());
		} else if (prefKey.equalsIgnoreCase("pref_popup_content_font")) {
			font = AppPrefs.getPopupContentFont(getContext());
		} else if (prefKey.equalsIgnoreCase("pref_popup_reply_font")) {
			font = AppPrefs.getPopupReplyFont(getContext());
		}
		
		if (!StringUtil.isEmpty(font)) {
			// The stored string is unwrapped with AppUtils.unwrapStyle and split on commas into
			// the four fields.
			String[] vals = AppUtils.unwrapStyle(font).split(",");
			fontName = vals[0];
			fontFile = vals[1];
			fontStyle = vals[2];
			fontSize = Integer.valueOf(vals[3]).intValue();
		}else
		{
			  resetDefault();
		}
		// Validation runs after both branches, so the defaults are checked too.
		checkFontValid();

		// refreshSelection notifies the listener, so loading also reports a change.
		refreshSelection();
	}

	public void resetDefault() {

		String font;
		String[] vals;
		// Defaults always come from the incoming-font default, whatever prefKey is.
		font = AppPrefs.defaultIncomingFont;
		vals = AppUtils.unwrapStyle(font).split(",");
		fontName = vals[0];
		fontFile = vals[1];
		fontStyle = vals[2];
		fontSize = Integer.valueOf(vals[3]).intValue();
	}

	public void loadFontPack(String packagename) {
		// Passes restRef true, so fontFile switches to the first font found.
		populateFonts(packagename, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutBinder.bindLayout(R.layout.customfont, this);
		styleSpinner = (Spinner) findViewById(R.id.spinner_style);
		minusButton = (ImageButton) findViewById(R.id.minusButton);
		addButton = (ImageButton) findViewById(R.id.addButton);
		counterButton = (Button) findViewById(R.id.counterButton);
		// Both buttons share one touch listener that drives the repeat. Long click is turned off
		// so holding does not also raise a long press.
		addButton.setOnTouchListener(repeatTouchListener);
		addButton.setLongClickable(false);
		minusButton.setOnTouchListener(repeatTouchListener);
		minusButton.setLongClickable(false);

		counterButton.setText(String.valueOf(fontSize));

		LayoutInflater mInflater;
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		initStyleSpinner();
	}

	public void populateFonts(String packagename, boolean restRef) {
		// The list is reused and cleared, so entries from an earlier package do not persist.
		if (assetFonts == null) {
			assetFonts = new ArrayList<ArrowPair>();
		} else {
			assetFonts.clear();
		}

		// The pseudo-package "*system*" lists four built-in families, each with the same name and
		// target.
		if ("*system*".equalsIgnoreCase(packagename)) {
			assetFonts.add(new ArrowPair("NORMAL", "NORMAL"));
			assetFonts.add(new ArrowPair("SANS SERIF", "SANS SERIF"));
			assetFonts.add(new ArrowPair("SERIF", "SERIF"));
			assetFonts.add(new ArrowPair("MONOSPACE", "MONOSPACE"));
		} else {
			// Packages with this prefix get an install prompt when missing: a toast, then a view
			// intent is started.
			if (packagename.indexOf("com.velrodex.fontpack.") == 0) {
				PackageManager pm = getContext().getPackageManager();

				// The outer catch also swallows failures while opening the market page
				try {
					try {
						loadFontsFromPackage(packagename, pm);
					} catch (PackageManager.NameNotFoundException e) {
						Toast.makeText(
								getContext(),
								R.string.pref_fontpack_install_market,
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The details URI is attached only when AppUtils.canHandleIntent returns
						// true.
						if (AppUtils.canHandleIntent(i, packagename, null)) {
							i.setData(Uri
									.parse("market://details?id=" + packagename));
							AppUtils.preferPlayStore(
									AppUtils.getAppContext2(), i);
						}
						getContext().startActivity(i);
					}
				} catch (Exception e) {
					
				}

			} else {
				// Any failure here is ignored, so the list keeps whatever was added before the
				// failure.
				PackageManager pm = getContext().getPackageManager();

				try {
					loadFontsFromPackage(packagename, pm);
				} catch (Exception e) {
					
				}

			}
		}
		// Only fontFile changes; fontName keeps its old value.
		if (restRef && assetFonts.size() > 0)
			fontFile = assetFonts.get(0).getTarget();
	}

	public void refreshSelection() {
		counterButton.setText(String.valueOf(fontSize));
		// The selection is restored before the listener is attached.
		int i = indexOfItem(styleItems, fontStyle);
		if (i >= 0) {
			styleSpinner.setSelection(i);
		}

		styleSpinner.setOnItemSelectedListener(styleSelectedListener);
		valueListener.onValueChanged(this.prefKey);
	}

	public void setKey(String key) {
		this.prefKey = key;
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.valueListener = listener;
	}

	/**
	 * Posts messageType right after start and then every 300 ms until stopped is set. An interrupt
	 * is logged and the loop continues.
	 */
	protected class RepeatThread extends Thread {
		public boolean stopped;
		public int messageType = 0;

		public void run() {
			while (true && !stopped) {

				AppLog.logMessage("", "Thread update");
				try {
					updateHandler.sendEmptyMessage(messageType);
					Thread.sleep(300);
				} catch (InterruptedException e) {
					AppLog.logMessage("", e.toString());
				}
			}
		}
	}

	/**
	 * The closed spinner shows plain labels, while the dropdown draws each label in its own style,
	 * in black.
	 */
	private class FontStyleAdapter extends ArrayAdapter<ArrowPair> {

		public FontStyleAdapter(Context context, int textViewResourceId,
				List<ArrowPair> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			ArrowPair menuItem = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}

			TextView tv = (TextView) convertView;

			tv.setText(menuItem.getSource());
			// Compares the target without case, so "Bold", "ITALIC" and "BOLD ITALIC" pick the
			// typeface style, and "Normal" gets no setTypeface call.
			if ("Bold".equalsIgnoreCase(menuItem.getTarget())) {
				tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			} else if ("ITALIC".equalsIgnoreCase(menuItem.getTarget())) {
				tv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			} else if ("BOLD ITALIC".equalsIgnoreCase(menuItem.getTarget())) {
				tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			}
			tv.setTextColor(Color.BLACK);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrowPair menuItem = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView;

			tv.setText(menuItem.getSource());

			return convertView;
		}
	}

}
