/*
 * Widget settings screen built in code. onCreatePreference stores the PreferenceManager, and
 * buildPreferenceScreen uses it to make one category holding the message-count list, the show-mode
 * list and the auto-lock checkbox. Leaving through back or through backOnNormalMode starts
 * WidgetKeepAliveService and returns RESULT_OK with the launch intent's app widget id, the result
 * AppWidgetManager expects from a widget configuration activity.
 */
package com.velrodex.sms.ui2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;

public class WidgetSettingsActivity extends PreferenceActivityBase {

	private ListPreferenceFix mShowModeList;
	private ListPreferenceFix maximumNumOfMessagesPref;
	/**
	 * Set in onCreatePreference before buildPreferenceScreen runs; buildPreferenceScreen reads its
	 * context and would fail if it were still null.
	 */
	PreferenceManager preferenceManager;

	/**
	 * Each preference gets a key, so its value persists under that key through the
	 * PreferenceManager.
	 */
	private PreferenceScreen buildPreferenceScreen() {
		Context context = preferenceManager.getContext();
		PreferenceScreen root = preferenceManager
				.createPreferenceScreen(context);
		PreferenceCategoryFix inbox = new PreferenceCategoryFix(context);
		inbox.setTitle(R.string.pref_widget_setting);
		root.addPreference(inbox);		
		
		maximumNumOfMessagesPref = new ListPreferenceFix(context);
		maximumNumOfMessagesPref
				.setKey("maximum_number_of_messages");
		// The defaults "20", "1" and AppPrefs.releaseBuildFlag apply only until the user stores a
		// value under each key.
		maximumNumOfMessagesPref
				.setDefaultValue("20");
		maximumNumOfMessagesPref
				.setTitle(R.string.widget_max_num_of_messages_title);
		maximumNumOfMessagesPref
				.setSummary(R.string.widget_max_num_of_messages_summary);
		maximumNumOfMessagesPref
				.setEntries(R.array.pref_maximum_num_of_messages_entries);
		maximumNumOfMessagesPref
				.setEntryValues(R.array.pref_maximum_num_of_messages_values);
		maximumNumOfMessagesPref
				.setDialogTitle(R.string.widget_max_num_of_messages_title);
		
		
		CheckBoxPreferenceFix autoLock = new CheckBoxPreferenceFix(context);
		autoLock.setKey("widget_auto_lock");
		autoLock.setTitle(R.string.widget_auto_lock_title);
		autoLock.setSummaryOn(R.string.widget_auto_lock_summaryon);
		autoLock.setSummaryOff(R.string.widget_auto_lock_summaryoff);
		autoLock.setDefaultValue(AppPrefs.releaseBuildFlag);
		
		mShowModeList = new ListPreferenceFix(context);
		mShowModeList.setKey("widget_show_mode");
		mShowModeList.setDefaultValue("1");
		mShowModeList.setTitle(R.string.widget_show_mode_title);		
		// The summary shows the label for the stored mode. The listener below passes the new value
		// itself, because the preference saves it only after the listener returns true.
		mShowModeList.setSummary(AppPrefs.getWidgetShowModeLabel(getApplicationContext(),null));
		mShowModeList.setEntries(R.array.pref_widget_show_mode_entries);
		mShowModeList.setEntryValues(R.array.pref_widget_show_mode_values);
		mShowModeList.setDialogTitle(R.string.widget_show_mode_title);
		
		mShowModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				String value = (String)newValue;
				mShowModeList.setSummary(AppPrefs.getWidgetShowModeLabel(getApplicationContext(),value));
				return true;
			}
			
		});

		// Added in display order: message count, show mode, auto lock.
		inbox.addPreference(maximumNumOfMessagesPref);
		inbox.addPreference(mShowModeList);
		inbox.addPreference(autoLock);
		
		// Auto lock stays listed but greyed out when widget lock is unavailable.
		if (AppPrefs.isWidgetLockAvailable(this))
			autoLock.setEnabled(true);
		else
			autoLock.setEnabled(false);
		
		return root;
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		return false;
	}

	@Override
	public void modeChangeAfter() {

	}

	@Override
	public Menu addNormalBarItem(Menu menu) {

		return null;
	}

	@Override
	public Menu addEditBarItem(Menu menu) {

		return null;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		delayUpdateTitle(getString(R.string.pref_widget_setting));
	}

	@Override
	public void onCreatePreference(Bundle savedInstanceState,
			PreferenceManager preferenceManager, String rootKeys) {

		// Stored first because buildPreferenceScreen depends on it.
		this.preferenceManager = preferenceManager;
		setPreferenceScreen(buildPreferenceScreen());
	}

	@Override
	protected void backOnNormalMode() {

		Bundle savedInstanceState = getIntent().getExtras();
		// Without launch extras, or without the extra itself, the id stays INVALID_APPWIDGET_ID
		// and is returned as is.
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (savedInstanceState != null) {
			mAppWidgetId = savedInstanceState.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		WidgetKeepAliveService.startKeepService(getApplicationContext());

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// The widget host waits for RESULT_OK with EXTRA_APPWIDGET_ID when this screen configures
		// a new widget.
		setResult(RESULT_OK, resultValue);
		
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as backOnNormalMode but leaves finishing to super.onKeyDown. The
		// result is set first so it reaches the caller.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Bundle savedInstanceState = getIntent().getExtras();
			int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
			if (savedInstanceState != null) {
				mAppWidgetId = savedInstanceState.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			
			WidgetKeepAliveService.startKeepService(getApplicationContext());
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Only logs; the screen has no state to refresh.
		AppLog.logMessage("", "account: resume");

	}
}
