package com.velrodex.sms.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui2.NotificationGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Overlay permission guide: turning on the full-screen popup without the overlay permission is
 * refused with a warning; "Enable" asks the system for the permission and shows the guide over it,
 * which closes itself after three seconds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OverlayPermissionGuideTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void fullScreenPopupWithoutOverlayPermissionShowsTheGuide() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Preferences");
        HostDriver.settle(2000);
        HostDriver.step("click Setting all");
        HostDriver.settle(1000);
        HostDriver.step("click Pop setting");
        HostDriver.settle(2000);
        Activity settings = HostDriver.top();

        HostDriver.step("click Popup full screen");
        HostDriver.settle(1000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Popup full screen warn\""));
        assertFalse("full screen was stored without the permission", AppPrefs.prefs(settings).getBoolean(AppPrefs.KEY_POPUP_FULL_SCREEN, false));

        HostDriver.step("click Enable");
        HostDriver.settle(1000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof NotificationGuideActivity);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Guid manager overlay permission warn1\""));

        HostDriver.step("idle 4000");
        assertTrue("the guide did not close by itself", HostDriver.top() == settings);
    }
}
