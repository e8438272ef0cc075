/*
 * Radio group that chooses a conversation style and stores it as a string in the default
 * preferences. The initial check is read from the preference named by suffix. Any change is saved
 * under key and then reported through OnStyleChangeListener.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.common2.CommonUtils;

public class ThemeStyleView extends LinearLayout {

	private RadioGroup radioGroup;
	/**
	 * Writes go to this key, while initRadioGroup reads the preference named by suffix; the two
	 * names are set separately.
	 */
	private String key = "pkey_theme_style";
	private String defaultValue = "bubble";

	private OnStyleChangeListener listener;
	private String suffix;

	public ThemeStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, ResourceIds.LayoutRes2.custom_conv_style, this);
	}

	public ThemeStyleView(Context context, OnStyleChangeListener listener,
			String suffix) {
		super(context);
		View.inflate(context, ResourceIds.LayoutRes2.custom_conv_style, this);
		this.listener = listener;
		this.suffix = suffix;
		// Listener and suffix are set before this call because initRadioGroup reads suffix, and
		// the first check fires the listener.
		onFinishInflate();
	}

	/**
	 * The change listener is attached before check(), so the initial check already saves the style
	 * and calls onOptionsRefresh once.
	 */
	private void initRadioGroup() {
		radioGroup.setOnCheckedChangeListener(checkChangeListener);
		// The comparison ignores case, and a null or unmatched value falls to HcClassicRB.
		String style = AppPrefs.getStringPref(getContext(), suffix);

		if ("velrodex".equalsIgnoreCase(style)) {

			radioGroup.check(IdRes.HcRB);
		} else if ("iphone".equalsIgnoreCase(style)) {

			radioGroup.check(IdRes.IphoneRB);
		} else if ("android".equalsIgnoreCase(style)) {
			radioGroup.check(IdRes.AndroidRB);
		} else {
			radioGroup.check(IdRes.HcClassicRB);
		}
	}

	private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == IdRes.HcClassicRB) {
				saveStyle("handcentclass");
			} else if (checkedId == IdRes.HcRB) {
				saveStyle("velrodex");
			} else if (checkedId == IdRes.IphoneRB) {
				saveStyle("iphone");
			} else if (checkedId == IdRes.AndroidRB) {
				saveStyle("android");
			}

			// When a listener is set, runs even when the id matches none of the four buttons.
			if (listener != null) {
				listener.onOptionsRefresh();
			}
		}
	};

	/**
	 * commit writes synchronously, so the value is on disk before onOptionsRefresh runs in the
	 * change listener.
	 */
	public void saveStyle(String style) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(getContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, style);
		editor.commit();
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		radioGroup = (RadioGroup) findViewById(IdRes.CustomConvStyleRG);
		initRadioGroup();
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnValueChangeListener(OnStyleChangeListener listener) {
		this.listener = listener;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public interface OnStyleChangeListener {
		public void onOptionsRefresh();
	}
}
