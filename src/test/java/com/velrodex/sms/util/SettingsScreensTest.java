package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.prefs.BasicSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The settings screens that the "Setting all" tab opens: each shows the stored values, and a change
 * is stored under the key that its readers use and moves the rows that depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsScreensTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static PreferenceFragmentCompat open(Class<? extends Activity> screen) throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + screen.getName());
        HostDriver.settle(2000);
        Activity top = HostDriver.top();
        assertTrue(String.valueOf(top), screen.isInstance(top));
        return (PreferenceFragmentCompat) ((AppCompatActivity) top).getSupportFragmentManager()
                .findFragmentByTag("preferenceFragment");
    }

    @Test
    public void appSettingsStrangerFilterEnablesItsGroupName() throws Exception {
        PreferenceFragmentCompat screen = open(AppSettingsFragment.class);
        assertFalse(screen.findPreference(AppPrefs.FilterStrangerGroupNameKey).isEnabled());

        HostDriver.step("click Filter stranger");
        HostDriver.settle(1000);
        assertTrue(AppPrefs.isFilterStranger(screen.getContext()));
        assertTrue(screen.findPreference(AppPrefs.FilterStrangerGroupNameKey).isEnabled());
    }

    @Test
    public void receiveSettingsAutoRetrievalIsStoredAndGatesRoaming() throws Exception {
        PreferenceFragmentCompat screen = open(ReceiveSettingsFragment.class);
        TwoStatePreference autoRetrieval = screen.findPreference("pref_key_mms_auto_retrieval");
        assertFalse(autoRetrieval.isChecked());

        HostDriver.step("click " + autoRetrieval.getTitle());
        HostDriver.settle(1000);
        assertTrue(AppPrefs.prefs(screen.getContext()).getBoolean("pref_key_mms_auto_retrieval", false));
        assertTrue(screen.findPreference("pref_key_mms_retrieval_during_roaming").isEnabled());
    }

    @Test
    public void sendSettingsForwardSuffixChoiceIsWhatTheForwardReads() throws Exception {
        PreferenceFragmentCompat screen = open(SendMessageSettingsFragment.class);
        lib.view.preference.ListPreference suffix = screen.findPreference("pref_forward_suffix_new");
        assertEquals("off", suffix.getValue());

        suffix.setValueIndex(2);
        assertEquals("sender_time", AppPrefs.getForwardSuffix(screen.getContext()));
    }

    @Test
    public void basicSettingShowsTheStoredAvatarShape() throws Exception {
        HostDriver.startDevice();
        AppPrefs.prefs(HostDriver.startApplication()).edit().putString("avatar_shape", "square").commit();
        PreferenceFragmentCompat screen = open(BasicSettingFragment.class);
        assertEquals("Square", String.valueOf(screen.findPreference("avatar_shape").getSummary()));
    }

    @Test
    public void sendSettingsKeepTheStoredNotificationQuickComposeChoice() throws Exception {
        HostDriver.startDevice();
        AppPrefs.prefs(HostDriver.startApplication()).edit().putBoolean(AppPrefs.customStyleKey, true).commit();
        PreferenceFragmentCompat screen = open(SendMessageSettingsFragment.class);
        assertTrue(AppPrefs.prefs(screen.getContext()).getBoolean(AppPrefs.customStyleKey, false));
    }

    @Test
    public void sendSettingsSignatureDialogAndSwitchAreStoredForTheQuickReply() throws Exception {
        PreferenceFragmentCompat screen = open(SendMessageSettingsFragment.class);
        // the row opens the signature editor; its switch is what the quick reply and the pop-up read
        HostDriver.step("click Personal signature");
        HostDriver.step("type @id/editorText_et -- Ann");
        HostDriver.step("click Main confirm");
        HostDriver.settle(1000);
        assertEquals("-- Ann", AppPrefs.getSigText(screen.getContext(), null));
        assertTrue(HostDriver.dumpText().contains("@android:id/summary \"-- Ann\""));
        assertFalse(AppPrefs.getNotifBoolean(screen.getContext(), null));

        HostDriver.step("click @id/checkbox");
        HostDriver.settle(1000);
        assertTrue(AppPrefs.getNotifBoolean(screen.getContext(), null));
    }
}
