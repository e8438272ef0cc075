package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.cloud.ApnSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * MMS settings: the screen shows the stored framework and carrier mode; a framework picked in its list is stored
 * where the MMS sender reads it, and only the manual carrier mode lets the MMSC and proxy be typed in; the engine
 * reads the MMSC typed in, with the default proxy port, as its MMS configuration. A check box row shows its summary
 * and state, and its click is stored where the sender reads it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MmsSettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static String step(String line) throws Exception {
        String done = HostDriver.step(line);
        HostDriver.settle(2000);
        return done;
    }

    @Test
    public void storedValuesShowAndChangesAreStoredForTheirReaders() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        AppPrefs.prefs(home).edit().putString("pref_mms_framework1", "velrodex").commit();
        step("open com.velrodex.sms.util.MmsPreferenceFragment");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Mms framework\"\n") && screen.contains("@android:id/summary \"Velrodex\""));
        assertTrue(screen, screen.contains("@android:id/summary \"Smart\"") && screen.contains("\"Mms settings mmsc\" [disabled]"));

        step("click Mms framework");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("HcCheckedLinearlayout @id/ll_item [checked]\n"
                + "              TintCheckedTextView @id/iv_checked \"Velrodex\""));
        step("click System");
        assertTrue(AppPrefs.shouldUseSystemMmsNetwork());
        assertTrue(HostDriver.dumpText().contains("@android:id/summary \"System\""));

        // the fields stay closed until the manual mode is picked
        assertEquals(null, AppPrefs.getMmsConfig(home));
        step("click Carrier settings");
        step("click Manual");
        step("click Main confirm");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@android:id/summary \"Manual\"") && !screen.contains("[disabled]"));
        step("click Mms settings mmsc");
        step("type @id/et http://mmsc.example.net/mms");
        step("click OK");
        // a check box row below the screen's edge: its summary and state show, and a click is stored for the sender
        assertFalse(AppPrefs.isWifiCallingEnabled(home));
        step("click Wifi calling fix");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Wifi calling fix\"\n              AppCompatTextView @android:id/summary \"Wifi calling fix summary\"\n"
                + "              LinearLayout @android:id/widget_frame\n                SwitchCompat @android:id/checkbox [checked]"));
        assertTrue(AppPrefs.isWifiCallingEnabled(home));

        ApnSettings apn = AppPrefs.getMmsConfig(home);
        assertEquals("manual", AppPrefs.prefs(home).getString("pref_mms_carrier", null));
        assertEquals("http://mmsc.example.net/mms", apn.getMmsc());
        assertEquals(80, apn.getProxyPort());
    }
}
