/*
 * Builds the receive-message settings screen in code and supplies matching entries for settings
 * search. onCreatePreference calls buildPreferences, which fills a new PreferenceScreen with SMS
 * report, MMS retrieval, service and help categories and then sets it as this fragment's screen.
 * The static getSettingsItems describes the same preference keys, titles and category titles for
 * SearchItemFactory, and both add the advanced-download key only when AppUtils.isSpecialRom() is
 * true. The auto-retrieval checkbox controls whether the roaming-retrieval checkbox is enabled:
 * buildPreferences sets it from the stored value, and changeListener updates it on each toggle.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;

import java.util.ArrayList;
import java.util.List;

/**
 * With this fragment, the user can modify the message receiving preferences.
 */
public class ReceiveSettingsFragment extends PreferenceActivityBase {

	/**
	 * Assigned in buildPreferences; null until the screen has been built.
	 */
	private CheckBoxPreferenceFix deliveryReportPref = null;
	private CheckBoxPreferenceFix mmsDeliveryReportPref = null;
	private CheckBoxPreferenceFix mmsReadReportPref = null;
	/**
	 * Assigned in buildPreferences and given changeListener, so toggling it updates
	 * roamingRetrievalPref.
	 */
	private CheckBoxPreferenceFix autoRetrievalPref;
	/**
	 * Read by changeListener, so it must be built before any auto-retrieval change arrives;
	 * buildPreferences creates it before the screen is shown.
	 */
	private CheckBoxPreferenceFix roamingRetrievalPref;
	private CheckBoxPreferenceFix advanceDownloadPref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title uses the same string that getSettingsItems uses as the screen label for each
		// search entry.
		delayUpdateTitle(getString(ResourceIds.StringRes.pref_receive_message_settings_title));
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		// Always returns false, so this screen handles no option item itself.
		return false;
	}

	/**
	 * Builds a new list on each call from the application context, with one AutoReplyConfig per
	 * searchable checkbox, in the order they appear on screen. Each entry carries title, summary,
	 * preference key, screen label, category title, the value 1 and this class. The keys must
	 * match those set in buildPreferences for an entry to point at a real preference. The result
	 * holds seven entries, or eight when AppUtils.isSpecialRom() is true.
	 */
	public static List<AutoReplyConfig> getSettingsItems() {
		List<AutoReplyConfig> settings = new ArrayList<>();
		Context context = MmsApp.getAppContext();
		// Screen label shared by every entry below.
		String prefScreen = context.getString(ResourceIds.StringRes.pref_receive_message_settings_title);
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_sms_delivery_reports),
				context.getString(ResourceIds.StringRes.pref_summary_sms_delivery_reports), "pref_key_sms_delivery_reports",
				prefScreen, context.getString(ResourceIds.StringRes.pref_retrievesms_cat_title), 1, ReceiveSettingsFragment.class));
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_client_deliveryreport_title),
				context.getString(ResourceIds.StringRes.pref_client_deliveryreport_summary), "pref_client_delivery_report",
				prefScreen, context.getString(ResourceIds.StringRes.pref_retrievesms_cat_title), 1, ReceiveSettingsFragment.class));
		// MMS category title, reused by the next four entries and the conditional
		// advanced-download entry.
		String mms = context.getString(ResourceIds.StringRes.pref_retrievemms_cat_title);
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_mms_delivery_reports),
				context.getString(ResourceIds.StringRes.pref_summary_mms_delivery_reports), "pref_key_mms_delivery_reports",
				prefScreen, mms, 1, ReceiveSettingsFragment.class));
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_mms_read_reports),
				context.getString(ResourceIds.StringRes.pref_summary_mms_read_reports), "pref_key_mms_read_reports", prefScreen,
				mms, 1, ReceiveSettingsFragment.class));
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_mms_auto_retrieval),
				context.getString(ResourceIds.StringRes.pref_summary_mms_auto_retrieval), "pref_key_mms_auto_retrieval", prefScreen,
				mms, 1, ReceiveSettingsFragment.class));
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_mms_retrieval_during_roaming),
				context.getString(ResourceIds.StringRes.pref_summary_mms_retrieval_during_roaming), "pref_key_mms_retrieval_during_roaming",
				prefScreen, mms, 1, ReceiveSettingsFragment.class));
		// Same condition as in buildPreferences, so search offers this entry only when the
		// checkbox is actually added to the screen.
		if (AppUtils.isSpecialRom()) {
			settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_advance_mms_download_title),
					context.getString(ResourceIds.StringRes.pref_advance_mms_download_summary), "pref_advance_mms_download",
					prefScreen, mms, 1, ReceiveSettingsFragment.class));
		}
		// Filed under the velrodex_service category title rather than the SMS or MMS one, matching
		// its place on screen.
		settings.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.hcmms_auto_download_title),
				context.getString(ResourceIds.StringRes.hcmms_auto_download_summary), "pkey_hcmms_auto_download",
				prefScreen, context.getString(ResourceIds.StringRes.velrodex_service), 1, ReceiveSettingsFragment.class));
		return settings;
	}

	/**
	 * Converts newValue through toString and Boolean.valueOf, so only a case-insensitive "true"
	 * enables roaming retrieval. Unchecking auto retrieval passes false, which disables the
	 * roaming checkbox. Returning true lets the new value be stored.
	 */
	private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			roamingRetrievalPref.setEnabled(Boolean.valueOf(newValue.toString()));
			return true;
		}
	};

	@Override
	public void modeChangeAfter() {

	}

	@Override
	public Menu addEditBarItem(Menu mMenu) {
		// Returns null instead of the menu it was given.
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		return null;
	}

	@Override
	public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
		buildPreferences(preferenceManager);
	}

	/**
	 * Builds the screen top-down: each category is added to root before its children are added,
	 * then the finished tree is handed to setPreferenceScreen at the end. The help button gets a
	 * click listener that calls AppUtils.showPrompt with this fragment.
	 */
	private void buildPreferences(PreferenceManager preferenceManager) {
		Context ctx = preferenceManager.getContext();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(ctx);
		PreferenceCategoryFix deliveryReportCat = new PreferenceCategoryFix(ctx);
		deliveryReportCat.setTitle(ResourceIds.StringRes.pref_retrievesms_cat_title);
		// The category is attached to the screen before any checkbox goes into it, because
		// androidx attaches children through their group's PreferenceManager.
		root.addPreference(deliveryReportCat);

		deliveryReportPref = new CheckBoxPreferenceFix(ctx);
		deliveryReportPref.setTitle(ResourceIds.StringRes.pref_title_sms_delivery_reports);
		deliveryReportPref.setSummary(ResourceIds.StringRes.pref_summary_sms_delivery_reports);
		deliveryReportPref.setKey("pref_key_sms_delivery_reports");
		// The default applies only when nothing is yet stored under the key.
		deliveryReportPref.setDefaultValue(false);
		deliveryReportCat.addPreference(deliveryReportPref);

		CheckBoxPreferenceFix clientdeliveryreportPref = new CheckBoxPreferenceFix(ctx);

		clientdeliveryreportPref.setTitle(ResourceIds.StringRes.pref_client_deliveryreport_title);
		clientdeliveryreportPref.setSummary(ResourceIds.StringRes.pref_client_deliveryreport_summary);
		clientdeliveryreportPref.setKey("pref_client_delivery_report");
		// Unlike the other report checkboxes, this one defaults to true.
		clientdeliveryreportPref.setDefaultValue(true);
		deliveryReportCat.addPreference(clientdeliveryreportPref);

		PreferenceCategoryFix retrievalCat = new PreferenceCategoryFix(ctx);
		retrievalCat.setTitle(ResourceIds.StringRes.pref_retrievemms_cat_title);
		root.addPreference(retrievalCat);
		mmsDeliveryReportPref = new CheckBoxPreferenceFix(ctx);
		mmsDeliveryReportPref.setTitle(ResourceIds.StringRes.pref_title_mms_delivery_reports);
		mmsDeliveryReportPref.setSummary(ResourceIds.StringRes.pref_summary_mms_delivery_reports);
		mmsDeliveryReportPref.setKey("pref_key_mms_delivery_reports");
		mmsDeliveryReportPref.setDefaultValue(false);

		mmsReadReportPref = new CheckBoxPreferenceFix(ctx);
		mmsReadReportPref.setTitle(ResourceIds.StringRes.pref_title_mms_read_reports);
		mmsReadReportPref.setSummary(ResourceIds.StringRes.pref_summary_mms_read_reports);
		mmsReadReportPref.setKey("pref_key_mms_read_reports");
		mmsReadReportPref.setDefaultValue(false);
		// Category order is delivery reports, read reports, auto retrieval, roaming retrieval and
		// then, when present, advanced download.
		retrievalCat.addPreference(mmsDeliveryReportPref);
		retrievalCat.addPreference(mmsReadReportPref);
		autoRetrievalPref = new CheckBoxPreferenceFix(ctx);
		autoRetrievalPref.setTitle(ResourceIds.StringRes.pref_title_mms_auto_retrieval);
		autoRetrievalPref.setSummary(ResourceIds.StringRes.pref_summary_mms_auto_retrieval);
		autoRetrievalPref.setKey("pref_key_mms_auto_retrieval");
		// The default comes from AppPrefs.drawOverlaysPermissionKey(). The roaming enabled state
		// below is read from AppPrefs.isMmsAutoRetrieval, not from this default.
		autoRetrievalPref.setDefaultValue(AppPrefs.drawOverlaysPermissionKey());
		autoRetrievalPref.setOnPreferenceChangeListener(changeListener);
		retrievalCat.addPreference(autoRetrievalPref);

		roamingRetrievalPref = new CheckBoxPreferenceFix(ctx);
		roamingRetrievalPref.setTitle(ResourceIds.StringRes.pref_title_mms_retrieval_during_roaming);
		roamingRetrievalPref.setSummary(ResourceIds.StringRes.pref_summary_mms_retrieval_during_roaming);
		roamingRetrievalPref.setKey("pref_key_mms_retrieval_during_roaming");
		roamingRetrievalPref.setDefaultValue(false);
		retrievalCat.addPreference(roamingRetrievalPref);

		// Built on every call but added to the screen only when AppUtils.isSpecialRom() is true.
		// Otherwise it never appears, and advanceDownloadPref stays null.
		CheckBoxPreferenceFix advanceDownloadItem = new CheckBoxPreferenceFix(ctx);
		advanceDownloadItem.setTitle(ResourceIds.StringRes.pref_advance_mms_download_title);
		advanceDownloadItem.setSummary(ResourceIds.StringRes.pref_advance_mms_download_summary);
		advanceDownloadItem.setKey("pref_advance_mms_download");
		advanceDownloadItem.setDefaultValue(false);
		if (AppUtils.isSpecialRom()) {
			retrievalCat.addPreference(advanceDownloadItem);
		}


		///velrodex service show here
		PreferenceCategoryFix hcServiceCatory = new PreferenceCategoryFix(ctx);
		hcServiceCatory.setTitle(ResourceIds.StringRes.velrodex_service);
		root.addPreference(hcServiceCatory);
		CheckBoxPreferenceFix autoMms = new CheckBoxPreferenceFix(ctx);
		autoMms.setTitle(ResourceIds.StringRes.hcmms_auto_download_title);
		autoMms.setSummary(ResourceIds.StringRes.hcmms_auto_download_summary);
		autoMms.setKey("pkey_hcmms_auto_download");
		// The default comes from the AppPrefs.mediaStreamFlag field.
		autoMms.setDefaultValue(AppPrefs.mediaStreamFlag);
		hcServiceCatory.addPreference(autoMms);
		CommonUtils.getDefaultPreferences(ctx);
		// Sets the initial enabled state from the stored auto-retrieval value, so it is right
		// before the user touches anything. Later toggles go through changeListener.
		if (AppPrefs.isMmsAutoRetrieval(ctx)) {
			roamingRetrievalPref.setEnabled(true);
		} else
			roamingRetrievalPref.setEnabled(false);

		PreferenceCategoryFix helpCategory = new PreferenceCategoryFix(ctx);
		helpCategory.setTitle(ResourceIds.StringRes.help);
		root.addPreference(helpCategory);
		// Help row with a button whose text is the "yes" string.
		ButtonPreferenceFix buttonPreference = new ButtonPreferenceFix(ctx);
		buttonPreference.setTitle(ResourceIds.StringRes.str_not_receiving_message);
		buttonPreference.setButtonText(getString(ResourceIds.StringRes.yes));
		helpCategory.addPreference(buttonPreference);
		buttonPreference.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.showPrompt(ReceiveSettingsFragment.this);
			}
		});
		// Called last, so the screen is shown only after every category and checkbox has been
		// added.
		setPreferenceScreen(root);
	}
}
