package com.velrodex.sms.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Notification settings, opened from the settings home's second tab: the screen builds all its
 * preferences, and the heads-up switch stores its value under the key that the notifier reads.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationSettingsFragmentTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void notificationSettingsOpenAndHeadsUpSwitchIsStoredForItsReader() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Preferences");
        HostDriver.settle(3000);
        HostDriver.step("click Setting all");
        HostDriver.settle(1000);
        HostDriver.step("click Notification settings");
        HostDriver.settle(3000);
        Activity screen = HostDriver.top();
        assertTrue(String.valueOf(screen), screen instanceof NotificationSettingsFragment);
        String text = HostDriver.dumpText();
        assertTrue(text, text.contains("\"Notification enabled\""));

        assertFalse(AppPrefs.isHeadsUpEnabled(screen));
        HostDriver.step("click Notif headsup");
        HostDriver.settle(1000);
        assertTrue(AppPrefs.isHeadsUpEnabled(screen));
    }
}
