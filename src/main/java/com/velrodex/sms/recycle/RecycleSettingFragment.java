/*
 * Builds the recycle-bin settings page in code as a screen with one list preference for how long
 * recycled messages are kept. The choice is stored under pref_recy_msg_save_time_key, and its
 * labels and stored values come from two array resources.
 */
package com.velrodex.sms.recycle;

import android.os.Bundle;
import android.view.Menu;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.v7.preference.ListPreferenceFix;

public class RecycleSettingFragment extends PreferenceActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMode(BasePreferenceFragment.MODE_NORMAL);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        updateTitle(getString(ResourceIds.StringRes.menu_preferences));
        PreferenceScreen top = preferenceManager.createPreferenceScreen(this);
        String key = "pref_recy_msg_save_time_key";
        ListPreferenceFix times = new ListPreferenceFix(this);
        times.setKey(key);
        // List preference values are strings, so the default is "30"; it applies until the user
        // picks an entry.
        times.setDefaultValue("30");
        times.setTitle(getString(ResourceIds.StringRes.recyle_msg_save_time_pef_title_str));
        // Entries and entry values are matched by index, so both arrays must have the same length
        // and order.
        times.setEntries(ResourceIds.ArrayRes2.msg_recycle_msg_save_time_strs);
        times.setEntryValues(ResourceIds.ArrayRes2.msg_recycle_msg_save_time_value);
        // Refreshes the summary so it shows the current or default choice.
        times.requestSummaryUpdate();
        top.addPreference(times);
        setPreferenceScreen(top);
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
    public boolean onOptionsItemSelected(int itemId) {

        return false;
    }

    @Override
    public void modeChangeAfter() {

    }
}
