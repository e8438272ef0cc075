package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.preference.Preference;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Settings -> Msg notify: the repeat rows follow the repeat switch, and the repeat count picked is stored. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationRepeatSettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void repeatCountIsStoredOnceRepeatIsOn() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        for (String step : new String[]{"click Preferences", "click Setting all", "click Msg notify"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        Preference times = ((NotificationRepeatFragment) HostDriver.top()).preferenceFragment.findPreference("notif_repeat_num");
        assertFalse("the count row is off while repeat is off", times.isEnabled());
        for (String step : new String[]{"click Notif repeat", "click Notif repeat times", "click 3 times"}) {
            HostDriver.step(step);
            HostDriver.settle(1000);
        }
        assertEquals("3", times.getSharedPreferences().getString("notif_repeat_num", null));
    }
}
