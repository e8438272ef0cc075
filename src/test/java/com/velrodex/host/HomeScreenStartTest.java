package com.velrodex.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Starting the program opens the home screen (drawer, toolbar and its pages). That it lists the phone's threads waits
 * for the app database, whose hidden table names SQLite rejects (HomeScreenTest in src/test/pending).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeScreenStartTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        HostDriver.startDevice();
        assertNotNull("the launcher did not start", HostDriver.startLauncher());
        HostDriver.settle(5000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.ext.ConversationListExtInternal"));
        assertTrue(screen, screen.contains("@id/drawer_layout") && screen.contains("@id/viewpager"));
    }
}
