/*
 * Builds a filter settings screen in code and binds each list and checkbox to a stored preference
 * under an AppPrefs key. onCreatePreference stores the PreferenceManager and then calls
 * buildScreen, which creates the tree, keeps the tag-as-read checkbox and the two categories in
 * fields, and applies the saved mode to them. Changing the mode runs updateEnabledState with the
 * new value. Editing a keyword, prefix or suffix list calls setNeedsReload(true) or setDirty(true)
 * on the singleton tied to that list.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.BlockRules;
import com.velrodex.sms.privacy.KeywordFilter;
import com.velrodex.sms.privacy.SecondaryKeywordFilter;
import com.velrodex.sms.privacy.InboxPrefixMatcher;
import com.velrodex.sms.privacy.PboxPrefixMatcher;
import com.velrodex.sms.res.R.ArrayRes2;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.QuickListPreferenceFix;

public class CacheQuery extends PreferenceActivityBase {
	/**
	 * Set in onCreatePreference before buildScreen runs. buildScreen takes its context and creates
	 * the root screen from it, so it must be assigned by then.
	 */
	PreferenceManager preferenceManager;
	/**
	 * These three fields stay null until buildScreen assigns them. updateEnabledState dereferences
	 * all three, so it may only run after buildScreen, which holds for both of its callers.
	 */
	CheckBoxPreferenceFix tagAsReadPref = null;
	PreferenceCategoryFix itemsCategory = null;
	PreferenceCategoryFix whiteListCategory = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title uses the same string that buildScreen gives the first category.
		delayUpdateTitle(getString(StringRes.pref_filter_setttings_cat));
	}

	/**
	 * Each of the five list listeners ignores the new value and only flags its singleton.
	 * Returning true lets the preference store the value that was entered.
	 */
	Preference.OnPreferenceChangeListener keywordChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			BlockRules.getInstance(CacheQuery.this).setNeedsReload(true);
			return true;
		}
	};

	/**
	 * The list under the exportFileName key flags InboxPrefixMatcher, not the keyword rules.
	 */
	Preference.OnPreferenceChangeListener prefixChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			InboxPrefixMatcher.getInstance(CacheQuery.this).setDirty(true);
			return true;
		}
	};

	Preference.OnPreferenceChangeListener suffixChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			KeywordFilter.getInstance(CacheQuery.this).setNeedsReload(true);
			return true;
		}
	};

	/**
	 * The white-list prefix list flags PboxPrefixMatcher, and the white-list suffix list below
	 * flags SecondaryKeywordFilter.
	 */
	Preference.OnPreferenceChangeListener whitePrefixChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			PboxPrefixMatcher.getInstance(CacheQuery.this).setDirty(true);
			return true;
		}
	};

	Preference.OnPreferenceChangeListener whiteSuffixChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SecondaryKeywordFilter.getInstance(CacheQuery.this).setNeedsReload(true);
			return true;
		}
	};

	/**
	 * The listener runs before the new value is saved, so it passes newValue instead of reading
	 * the stored mode. It accepts any value.
	 */
	Preference.OnPreferenceChangeListener modeChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			updateEnabledState(newValue.toString());
			return true;
		}
	};

	/**
	 * The comparison ignores case, so "Blacklist" is handled like "blacklist". A mode that matches
	 * none of the three leaves every enabled state as it was. Example: "blacklist" disables
	 * tag-as-read but enables both categories, "notionly" enables all three, and "disable"
	 * disables all three. Disabling a category also disables the preferences inside it.
	 */
	private void updateEnabledState(String mode) {

		if ("disable".equalsIgnoreCase(mode)) {
			tagAsReadPref.setEnabled(false);
			itemsCategory.setEnabled(false);
			whiteListCategory.setEnabled(false);
		} else if ("blacklist".equalsIgnoreCase(mode)) {
			tagAsReadPref.setEnabled(false);
			itemsCategory.setEnabled(true);
			whiteListCategory.setEnabled(true);
		} else if ("notionly".equalsIgnoreCase(mode)) {
			tagAsReadPref.setEnabled(true);
			itemsCategory.setEnabled(true);
			whiteListCategory.setEnabled(true);
		}
	}

	/**
	 * Each category is added to the root screen before its children, so the children join a group
	 * that is already attached to the screen's preference manager.
	 */
	private PreferenceScreen buildScreen() {
		Context context = preferenceManager.getContext();
		PreferenceScreen rootScreen = preferenceManager
				.createPreferenceScreen(context);

		PreferenceCategoryFix cat = new PreferenceCategoryFix(context);
		cat.setTitle(StringRes.pref_filter_setttings_cat);
		rootScreen.addPreference(cat);

		// The mode is stored under filterOptionsKey with AppPrefs.countryCode as its default. The
		// end of this method reads the same key with the same default.
		ListPreferenceFix modePref = new ListPreferenceFix(context);
		modePref.setKey(AppPrefs.filterOptionsKey);
		modePref.setDefaultValue(AppPrefs.countryCode);
		modePref.setTitle(StringRes.Mode);
		modePref.setSummary(StringRes.pref_filter_status_summary);
		modePref.setEntries(ArrayRes2.pref_filter_status_entries);
		modePref.setEntryValues(ArrayRes2.pref_filter_status_values);
		modePref.setDialogTitle(StringRes.Mode);
		modePref.setOnPreferenceChangeListener(modeChangeListener);

		rootScreen.addPreference(modePref);

		tagAsReadPref = new CheckBoxPreferenceFix(context);
		tagAsReadPref.setKey(AppPrefs.accountToken);
		tagAsReadPref.setDefaultValue(AppPrefs.soundFlag);
		tagAsReadPref.setTitle(StringRes.pref_filter_tag_as_read);
		tagAsReadPref.setSummary(StringRes.pref_filter_tag_as_read_summary);

		rootScreen.addPreference(tagAsReadPref);

		itemsCategory = new PreferenceCategoryFix(context);
		itemsCategory.setTitle(StringRes.pref_filter_items_cat);
		rootScreen.addPreference(itemsCategory);

		CheckBoxPreferenceFix unknowPref = new CheckBoxPreferenceFix(context);
		unknowPref.setKey(AppPrefs.filterUnknownKey);

		unknowPref.setDefaultValue(AppPrefs.nightModeFlag);
		unknowPref.setTitle(StringRes.pref_filter_unknown);
		unknowPref.setSummary(StringRes.pref_filter_unkonwn_summary);

		itemsCategory.addPreference(unknowPref);

		// The keyword list uses value type 2, while the four prefix and suffix lists below use
		// value type 3.
		QuickListPreferenceFix keywordPref = new QuickListPreferenceFix(context);
		keywordPref.setKey(AppPrefs.filterKeywordsKey);
		keywordPref.setTitle(StringRes.pref_filter_keyword);
		keywordPref.setSummary(StringRes.pref_filter_keyword_summary);
		keywordPref.setDialogTitle(StringRes.pref_filter_keyword);
		keywordPref.setDefaultValue(AppPrefs.regionCode);
		keywordPref.setValueType(2);
		keywordPref.setOnPreferenceChangeListener(keywordChangeListener);

		itemsCategory.addPreference(keywordPref);

		QuickListPreferenceFix prefixPref = new QuickListPreferenceFix(context);
		prefixPref.setKey(AppPrefs.exportFileName);
		prefixPref.setTitle(StringRes.pref_filter_by_prefiex);
		prefixPref.setSummary(StringRes.pref_filter_by_prefix_summary);
		prefixPref.setDialogTitle(StringRes.pref_filter_by_prefiex);
		prefixPref.setDefaultValue(AppPrefs.ringtonePath);
		prefixPref.setValueType(3);
		prefixPref.setOnPreferenceChangeListener(prefixChangeListener);

		itemsCategory.addPreference(prefixPref);

		QuickListPreferenceFix suffixPref = new QuickListPreferenceFix(context);
		suffixPref.setKey(AppPrefs.deviceId);
		suffixPref.setTitle(StringRes.pref_filter_by_suffix);
		suffixPref.setSummary(StringRes.pref_filter_by_suffix_summary);
		suffixPref.setDialogTitle(StringRes.pref_filter_by_suffix);
		suffixPref.setDefaultValue(AppPrefs.notificationSoundName);
		suffixPref.setValueType(3);
		suffixPref.setOnPreferenceChangeListener(suffixChangeListener);

		itemsCategory.addPreference(suffixPref);

		CheckBoxPreferenceFix unknownEmailPref = new CheckBoxPreferenceFix(
				context);
		unknownEmailPref.setKey(AppPrefs.accountNumber);
		unknownEmailPref.setDefaultValue(AppPrefs.vibrateFlag);
		unknownEmailPref.setTitle(StringRes.pref_filter_unknown_email);
		unknownEmailPref.setSummary(StringRes.pref_filter_unknown_email_summary);
		itemsCategory.addPreference(unknownEmailPref);

		CheckBoxPreferenceFix unknownWebPref = new CheckBoxPreferenceFix(context);
		unknownWebPref.setKey(AppPrefs.threadArchiveKey);
		unknownWebPref.setDefaultValue(AppPrefs.threadArchivedFlag);
		unknownWebPref.setTitle(StringRes.pref_filter_unknown_web_link);
		unknownWebPref.setSummary(StringRes.pref_filter_unknown_web_link_summary);
		itemsCategory.addPreference(unknownWebPref);

		// It is added after the items category, so it appears below it. updateEnabledState toggles
		// it together with itemsCategory.
		whiteListCategory = new PreferenceCategoryFix(context);
		whiteListCategory.setTitle(StringRes.pref_filter_white_prefix);

		rootScreen.addPreference(whiteListCategory);

		QuickListPreferenceFix whitePrefixPref = new QuickListPreferenceFix(
				context);
		whitePrefixPref.setKey(AppPrefs.importFileName);
		whitePrefixPref.setTitle(StringRes.pref_filter_white_prefix_filter);
		whitePrefixPref.setSummary(StringRes.pref_filter_white_prefix_summary);
		whitePrefixPref.setDialogTitle(StringRes.pref_filter_white_prefix_filter);
		whitePrefixPref.setDefaultValue(AppPrefs.notificationTitle);
		whitePrefixPref.setValueType(3);
		whitePrefixPref.setOnPreferenceChangeListener(whitePrefixChangeListener);

		whiteListCategory.addPreference(whitePrefixPref);

		QuickListPreferenceFix whiteSuffixPref = new QuickListPreferenceFix(
				context);
		whiteSuffixPref.setKey(AppPrefs.deviceModel);
		whiteSuffixPref.setTitle(StringRes.pref_filter_white_suffix_filter);
		whiteSuffixPref.setSummary(StringRes.pref_filter_white_suffix_summary);
		whiteSuffixPref.setDialogTitle(StringRes.pref_filter_white_suffix_filter);
		whiteSuffixPref.setDefaultValue(AppPrefs.notificationBody);
		whiteSuffixPref.setValueType(3);
		whiteSuffixPref.setOnPreferenceChangeListener(whiteSuffixChangeListener);

		whiteListCategory.addPreference(whiteSuffixPref);

		// Reads the saved mode with the list's default. The enabled states then match the stored
		// value when the screen first appears, not only after the next change.
		SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(this);
		String filterMode = sharedPreferences.getString(AppPrefs.filterOptionsKey,
				AppPrefs.countryCode);

		updateEnabledState(filterMode);

		return rootScreen;
	}

	/**
	 * PreferenceActivityBase requires this method, and this screen does nothing in it.
	 */
	@Override
	public void modeChangeAfter() {

	}

	@Override
	public Menu addEditBarItem(Menu menu) {
		// Returns null and adds nothing to the given menu.
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		// Returns null and adds nothing to the given menu.
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		// Returns false for every item id.
		return false;
	}

	@Override
	public void onCreatePreference(Bundle savedInstanceState,
			PreferenceManager preferenceManager2, String rootKey) {
		// The manager must be stored first, because buildScreen reads its context from the field.
		// The resulting screen is then installed. rootKey is not used.
		preferenceManager = preferenceManager2;
		PreferenceScreen preferenceScreen = buildScreen();
		setPreferenceScreen(preferenceScreen);
	}

}
