package com.velrodex.sms.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Speech settings: the app settings' text-to-speech row opens the dialog; once the device's engine
 * is ready it lists "system" and the engine's languages, and picking one stores it for that engine.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpeechSettingsDialogTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void dialogListsTheEngineLanguagesAndStoresThePick() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + AppSettingsFragment.class.getName());
        HostDriver.settle(2000);
        Activity top = HostDriver.top();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) ((AppCompatActivity) top)
                .getSupportFragmentManager().findFragmentByTag("preferenceFragment");
        Preference row = rowWithClick(screen.getPreferenceScreen(), top.getString(R.string.pref_category_text_to_speech));
        assertNotNull("no text-to-speech row", row);
        row.performClick();
        HostDriver.settle(5000);

        Spinner languages = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_language);
        assertNotNull("the speech dialog did not open", languages);
        assertEquals("system and the engine's two languages", 3, languages.getCount());
        languages.setSelection(2);
        HostDriver.settle(1000);
        String engine = AppPrefs.getTtsEngine(top);
        assertEquals("fr_FR", AppPrefs.getAppTtsLanguage(top, engine));
    }

    private static Preference rowWithClick(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) {
                Preference found = rowWithClick((PreferenceGroup) p, title);
                if (found != null) {
                    return found;
                }
            } else if (title.equals(String.valueOf(p.getTitle())) && p.getOnPreferenceClickListener() != null) {
                return p;
            }
        }
        return null;
    }
}
