package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A group's conversation settings, opened with the intent that compose's Personalization item builds (the two
 * numbers joined by ";" in "suffix"): the message-type row names the stored type (unset: individual messages, as
 * the sender reads it), and a change renames it and is stored.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupConversationSettingsTest {

    private static final String GROUP = "+15551230002;+15551230003";
    private static final String OPEN = "open com.velrodex.sms.ui2.ConversationSettingsFragment suffix=" + GROUP
            + " covName=+15551230002,+15551230003 cid:long=0";

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void messageTypeRowNamesTheStoredTypeAndAChangeRenamesIt() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        step(OPEN);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@android:id/summary \"Individual messages\""));

        step("click Message type");
        step("click Group message");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@android:id/summary \"Group message\""));
        assertEquals("1", AppPrefs.getGroupType(RuntimeEnvironment.getApplication(), GROUP));

        step("back");
        step(OPEN);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@android:id/summary \"Group message\""));
    }

    private static void step(String line) throws Exception {
        HostDriver.step(line);
        HostDriver.settle(2000);
    }
}
