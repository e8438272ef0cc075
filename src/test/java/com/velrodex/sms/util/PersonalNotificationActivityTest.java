package com.velrodex.sms.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Per-contact notification, opened as the conversation settings open it (the number in "suffix"):
 * its top switch turns the contact's notifications off and greys out the settings that depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalNotificationActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void topSwitchTurnsTheContactsNotificationsOff() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.util.PersonalNotificationActivity suffix=+15551230002");
        assertTrue(AppPrefs.isNotificationEnabled(HostDriver.top(), "+15551230002"));
        HostDriver.step("click @id/top_ll");
        HostDriver.settle(1000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/tv_title \"Disable\"") && screen.contains("\"Reset\" [disabled]"));
        assertFalse(AppPrefs.isNotificationEnabled(HostDriver.top(), "+15551230002"));
    }
}
