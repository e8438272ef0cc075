/*
 * Builds the MMS settings screen and, separately, a static search index of its entries.
 * buildPreferenceScreen fills a basic category and an advanced category, then sets the screen. The
 * basic category holds the framework list (API 21+ only), carrier mode, MMSC, proxy and proxy
 * port; the advanced one holds user agent, subject encoding and wifi calling. The carrier value
 * controls the three network fields: updateCarrierSummary reads the mode from it, writes the
 * carrier summary, and enables MMSC, proxy and port only in manual mode. That method runs once
 * while the screen is built and again from the shared change listener whenever the carrier value
 * changes.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.HcCarrierSettingPreference;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.cloud.ApnSettings;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;

import java.util.ArrayList;
import java.util.List;

public class MmsPreferenceFragment extends PreferenceActivityBase {
    /**
     * Held as fields so setProxyFieldsEnabled can reach them after building; all three must exist
     * before updateCarrierSummary first runs.
     */
    private EditTextPreferenceFix mmscPref = null;
    private EditTextPreferenceFix proxyPref = null;
    private EditTextPreferenceFix proxyPortPref = null;
    /**
     * Compared by reference in preferenceChangeListener to pick out carrier changes from the other
     * fields that share the listener.
     */
    HcCarrierSettingPreference carrierPref = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(ResourceIds.StringRes.pref_mms_settings_summary);
        delayUpdateTitle(title);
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
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        buildPreferenceScreen(preferenceManager);
    }

    private void buildPreferenceScreen(PreferenceManager preferenceManager) {
        final Context context = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager.createPreferenceScreen(context);
        PreferenceCategoryFix basicPref = new PreferenceCategoryFix(context);
        basicPref.setTitle(ResourceIds.StringRes.str_basic_setting);
        root.addPreference(basicPref);

        // The framework list is added only on API 21 and later, while buildSearchIndex lists its
        // key on every version.
        if (AppUtils.isSdkAtLeast21()) {
            ListPreferenceFix mmsFramework = new ListPreferenceFix(context);
            mmsFramework.setKey("pref_mms_framework1");
            mmsFramework.setValue(AppPrefs.cachedSkinPath);
            mmsFramework.setTitle(ResourceIds.StringRes.pref_mms_framework_title);
            String cur = AppPrefs.getMmsFramework();
            int curCl = AppPrefs.getCurrentMmsCl();
            if ("smart".equalsIgnoreCase(cur)) {
                int foundCl = AppPrefs.alternateMmsNetwork;
            }
            // The summary starts from the stored framework value. The listener recomputes it from
            // the new value, and returning true lets the preference save that value.
            mmsFramework.setSummary(getFrameworkSummary(AppPrefs.getMmsFramework()));
            mmsFramework.setEntries(ResourceIds.ArrayRes2.pref_mms_framework_entries);
            mmsFramework.setEntryValues(ResourceIds.ArrayRes2.pref_mms_framework_values);
            mmsFramework.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary(getFrameworkSummary(newValue.toString()));
                    return true;
                }
            });
            basicPref.addPreference(mmsFramework);
        }

        // Its value is text in the form that updateCarrierSummary parses; the default "smart" is a
        // mode in which the MMSC and proxy fields are disabled.
        carrierPref = new HcCarrierSettingPreference(context);
        carrierPref.setTitle(ResourceIds.StringRes.pref_carrier_settings_title);
        carrierPref.setKey("pref_mms_carrier");
        carrierPref.setDialogTitle(ResourceIds.StringRes.pref_carrier_settings_title);
        carrierPref.setDefaultValue("smart");
        carrierPref.setOnPreferenceChangeListener(preferenceChangeListener);
        basicPref.addPreference(carrierPref);

        mmscPref = new EditTextPreferenceFix(context);
        mmscPref.setTitle(ResourceIds.StringRes.pref_mms_settings_mmsc_title);
        mmscPref.setKey("pref_mms_mmsc");
        mmscPref.setDefaultValue("");
        // MMSC, proxy and port share the carrier's listener, but for them it only accepts the new
        // value and does nothing else.
        mmscPref.setOnPreferenceChangeListener(preferenceChangeListener);

        basicPref.addPreference(mmscPref);

        proxyPref = new EditTextPreferenceFix(context);
        proxyPref.setTitle(ResourceIds.StringRes.pref_mms_settings_proxy_title);
        proxyPref.setKey("pref_mms_proxy");
        proxyPref.setDefaultValue("");
        proxyPref.setOnPreferenceChangeListener(preferenceChangeListener);

        basicPref.addPreference(proxyPref);

        proxyPortPref = new EditTextPreferenceFix(context);
        proxyPortPref.setTitle(ResourceIds.StringRes.pref_mms_settings_proxy_port_title);
        proxyPortPref.setKey("pref_mms_proxy_port");
        // The proxy port is kept as text, with "80" as its default.
        proxyPortPref.setDefaultValue("80");
        proxyPortPref.setOnPreferenceChangeListener(preferenceChangeListener);

        basicPref.addPreference(proxyPortPref);

        PreferenceCategoryFix advancedPref = new PreferenceCategoryFix(context);
        advancedPref.setTitle(ResourceIds.StringRes.str_advanced_settings);
        root.addPreference(advancedPref);

        // No change listener is set on the advanced options, so the library saves their values as
        // entered.
        ListPreferenceFix mmsUserAgent = new ListPreferenceFix(context);
        mmsUserAgent.setKey("pref_mms_agent2");
        mmsUserAgent.setValue("default");
        mmsUserAgent.setTitle(ResourceIds.StringRes.pref_title_mms_user_agent);
        mmsUserAgent.setSummary(ResourceIds.StringRes.pref_summary_mms_user_agent);
        mmsUserAgent.setEntries(ResourceIds.ArrayRes2.pref_mms_user_agent_entries2);
        mmsUserAgent.setEntryValues(ResourceIds.ArrayRes2.pref_mms_user_agent_values2);
        advancedPref.addPreference(mmsUserAgent);

        CheckBoxPreferenceFix mmsSubjectEncoding = new CheckBoxPreferenceFix(context);
        mmsSubjectEncoding.setTitle(ResourceIds.StringRes.pref_mms_subject_encoding_title);
        mmsSubjectEncoding.setSummary(ResourceIds.StringRes.pref_mms_subject_encoding_summary);
        mmsSubjectEncoding.setKey("pref_mms_subject_encoding");
        mmsSubjectEncoding.setDefaultValue(AppPrefs.defaultMmsSubjectEncoding);
        advancedPref.addPreference(mmsSubjectEncoding);

        CheckBoxPreferenceFix wifiCalling = new CheckBoxPreferenceFix(context);
        wifiCalling.setTitle(ResourceIds.StringRes.pref_wifi_calling_fix_title);
        wifiCalling.setSummary(ResourceIds.StringRes.pref_wifi_calling_fix_summary);
        wifiCalling.setKey("pref_mms_wificalling1");
        wifiCalling.setDefaultValue(AppPrefs.isAlwaysFalseC(context));
        advancedPref.addPreference(wifiCalling);
        CommonUtils.getDefaultPreferences(this);
        // Runs after mmscPref, proxyPref and proxyPortPref exist, because it may enable or disable
        // them. getText must return non-null here, since updateCarrierSummary splits the value.
        updateCarrierSummary(carrierPref.getText());
        setPreferenceScreen(root);
    }

    /**
     * Static and built on the application context, so it runs without an instance of this screen.
     * Each entry gives a title string, a summary or null, the preference key, the screen title and
     * the category title. The keys repeat the ones in buildPreferenceScreen, so a renamed key must
     * change in both places.
     */
    public static List<AutoReplyConfig> buildSearchIndex() {
        List<AutoReplyConfig> searchIndex = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        String title = context.getString(ResourceIds.StringRes.pref_mms_settings_summary);
        String mainMenu = context.getString(ResourceIds.StringRes.str_basic_setting);
        String secondaryMenu = context.getString(ResourceIds.StringRes.str_advanced_settings);
        // Basic entries pass a null summary and the basic category title.
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_mms_framework_title),
                null,
                "pref_mms_framework1",
                title,
                mainMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_carrier_settings_title),
                null,
                "pref_mms_carrier",
                title,
                mainMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_mms_settings_mmsc_title),
                null,
                "pref_mms_mmsc",
                title,
                mainMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_mms_settings_proxy_title),
                null,
                "pref_mms_proxy",
                title,
                mainMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_mms_settings_proxy_port_title),
                null,
                "pref_mms_proxy_port",
                title,
                mainMenu,
                1,
                MmsPreferenceFragment.class));
        // Advanced entries pass their summary strings and the advanced category title.
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_title_mms_user_agent),
                context.getString(ResourceIds.StringRes.pref_summary_mms_user_agent),
                "pref_mms_agent2",
                title,
                secondaryMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_mms_subject_encoding_title),
                context.getString(ResourceIds.StringRes.pref_mms_subject_encoding_summary),
                "pref_mms_subject_encoding",
                title,
                secondaryMenu,
                1,
                MmsPreferenceFragment.class));
        searchIndex.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_wifi_calling_fix_title),
                context.getString(ResourceIds.StringRes.pref_wifi_calling_fix_summary),
                "pref_mms_wificalling1",
                title,
                secondaryMenu,
                1,
                MmsPreferenceFragment.class));
        return searchIndex;
    }

    /**
     * A field initializer, so the listener exists before buildPreferenceScreen attaches it to four
     * preferences. It returns true for every change, so each new value is accepted and saved.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {

            if (preference == carrierPref) {
                // The cast expects the carrier preference to pass its new value as a String.
                updateCarrierSummary((String) newValue);
            }
            return true;
        }

    };

    // The carrier value has the form "<mode>,,,<apn data>".
    private void updateCarrierSummary(String carrier) {
        // Example: "list,,,<apn data>" splits into mode "list" and the APN text, and a value with
        // no ",,," gives one element that is used whole as the mode. An unknown mode leaves the
        // summary empty and does not change the three fields' enabled state.
        String carrierName = "";
        String[] carrierdef = carrier.split(",,,");
        if (carrierdef.length > 0) {
            String networkMode = carrierdef[0];
            // Labels are taken by index, 0 for smart, 1 for list and 2 for manual, so the resource
            // array must keep that order.
            String[] modeName = getResources().getStringArray(ResourceIds.ArrayRes2.mms_carrier_mode_entries);
            if ("smart".equalsIgnoreCase(networkMode)) {
                carrierName = modeName[0];
                // Only manual mode leaves MMSC, proxy and port editable; smart and list disable
                // them.
                setProxyFieldsEnabled(false);
            } else if ("manual".equalsIgnoreCase(networkMode)) {
                carrierName = modeName[2];
                setProxyFieldsEnabled(true);
            } else if ("list".equalsIgnoreCase(networkMode)) {
                setProxyFieldsEnabled(false);
                carrierName = modeName[1];
                // The APN part is added only when it is present and non-empty. If ApnSettings
                // throws while parsing it, the exception is ignored and the summary stays the list
                // label alone. Example: country X and network Y give "<list label> X-Y ".
                if (carrierdef.length > 1 && !StringUtil.isEmpty(carrierdef[1])) {
                    try {
                        ApnSettings apn = new ApnSettings(carrierdef[1]);
                        carrierName += " " + apn.getCountryName() + "-" + apn.getNetworkName() + " ";
                    } catch (Exception ex) {
                    }
                }

            }
        }

        carrierPref.setSummary(carrierName);
    }

    private Preference.OnPreferenceChangeListener noOpChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
        }
    };

    private void setProxyFieldsEnabled(boolean enable) {
        if (enable) {
            mmscPref.setEnabled(true);
            proxyPref.setEnabled(true);
            proxyPortPref.setEnabled(true);
        } else {
            mmscPref.setEnabled(false);
            proxyPref.setEnabled(false);
            proxyPortPref.setEnabled(false);
        }
    }

    /**
     * Maps a framework value to its label. "smart" gets entry 0 plus ":SYSTEM" when the current
     * network id equals alternateMmsNetwork, otherwise ":HC". "velrodex" gets entry 1. Any other
     * value, including an unknown one, gets entry 2.
     */
    private String getFrameworkSummary(String value) {
        // Read on every call, so the SYSTEM/HC suffix follows the current value each time the
        // summary is refreshed.
        int networkId = AppPrefs.getCurrentMmsCl();
        String summary;
        if ("smart".equalsIgnoreCase(value)) {
            summary = getResources().getTextArray(ResourceIds.ArrayRes2.pref_mms_framework_entries)[0].toString();
            if (networkId == AppPrefs.alternateMmsNetwork) {
                summary += ":SYSTEM";
            } else {
                summary += ":HC";
            }
        } else if ("velrodex".equalsIgnoreCase(value)) {
            summary = getResources().getTextArray(ResourceIds.ArrayRes2.pref_mms_framework_entries)[1].toString();
        } else {
            summary = getResources().getTextArray(ResourceIds.ArrayRes2.pref_mms_framework_entries)[2].toString();
        }
        return summary;
    }

}
