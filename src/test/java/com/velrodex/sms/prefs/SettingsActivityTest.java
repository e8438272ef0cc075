package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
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
 * Settings home: the home screen's Preferences cell opens the two settings tabs, and a switch on the
 * first tab stores its value under the key that the conversation list reads.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void preferencesCellOpensBothTabsAndASwitchIsStoredForItsReaders() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Preferences");
        HostDriver.settle(3000);
        Activity settings = HostDriver.top();
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Setting usual\"") && screen.contains("\"Setting all\""));
        assertTrue(screen, screen.contains("\"Filter stranger\"") && screen.contains("\"Basic setting\""));

        assertFalse(AppPrefs.isFilterStranger(settings));
        HostDriver.step("click Filter stranger");
        HostDriver.settle(1000);
        assertTrue(AppPrefs.isFilterStranger(settings));
        assertEquals(true, AppPrefs.prefs(settings).getBoolean(AppPrefs.filterStrangerKey, false));
    }
}
