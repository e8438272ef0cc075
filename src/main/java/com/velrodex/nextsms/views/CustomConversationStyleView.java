/*
 * Shows four radio buttons for the conversation style and stores the chosen style string in app
 * preferences. setupStyleGroup reads the current style for the theme suffix through DeviceUtil and
 * checks the matching button; any unrecognized value selects HcClassicRB. The change listener maps
 * the checked button back to a string, saves only when it differs from the stored one, then
 * notifies the OnValueChangeListener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

public class CustomConversationStyleView extends LinearLayout {
	private String mKey = "pkey_theme_style";
	private String defaultStyle = "bubble";
	private RadioGroup styleGroup;
	OnValueChangeListener valueChangeListener;
	private String suffix;

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setOnValueChangeListener(OnValueChangeListener lsn) {
		valueChangeListener = lsn;
	}

	public CustomConversationStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.custom_conv_style, this);
	}

	public CustomConversationStyleView(Context context, OnValueChangeListener lsn, String theme_suffix) {
		super(context);
		inflate(context, R.layout.custom_conv_style, this);
		valueChangeListener = lsn;
		suffix = theme_suffix;
		// The suffix is assigned before onFinishInflate because setupStyleGroup reads the style
		// for it.
		onFinishInflate();
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		styleGroup = (RadioGroup) findViewById(R.id.CustomConvStyleRG);
		setupStyleGroup();
	}

	private void setupStyleGroup() {
		// The listener is registered before check, so the initial check already runs it.
		styleGroup.setOnCheckedChangeListener(checkedChangeListener);
		String style = DeviceUtil.getConversationStyle(getContext(), suffix);
		if ("velrodex".equalsIgnoreCase(style)) {
			styleGroup.check(R.id.HcRB);
		} else if ("iphone".equalsIgnoreCase(style)) {
			styleGroup.check(R.id.IphoneRB);
		} else if ("android".equalsIgnoreCase(style)) {
			styleGroup.check(R.id.AndroidRB);
		} else
			styleGroup.check(R.id.HcClassicRB);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Comparing with the stored value keeps the initial check from saving again. For
			// example, stored "VELRODEX" checks HcRB and yields "velrodex", which differs by case
			// and is saved.
			String style = DeviceUtil.getConversationStyle(getContext(), suffix);
			String newStyleValue = style;
			if (checkedId == R.id.HcRB) {
				newStyleValue = "velrodex";
			} else if (checkedId == R.id.IphoneRB) {
				newStyleValue = "iphone";
			} else if (checkedId == R.id.AndroidRB) {
				newStyleValue = "android";
			} else if (checkedId == R.id.HcClassicRB) {
				newStyleValue = defaultStyle;
			} else
				newStyleValue = "velrodex";
			if (!newStyleValue.equals(style)) {
				save(newStyleValue);
				if (valueChangeListener != null) {
					valueChangeListener.onValueChange();
				}
			}
		}
	};

	public void setKey(String key) {
		mKey = key;
	}

	public void setDefaultValue(String defaultValue) {
		defaultStyle = defaultValue;
	}

	/**
	 * commit writes before returning. The key is mKey unless setKey replaced it.
	 */
	public void save(String newStyleValue) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(
				getContext()).edit();
		editor.putString(mKey, newStyleValue);
		editor.commit();
	}
}
