package com.velrodex.sms.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The older search screen, opened with the intent its start(context, type) builds: the message search offers its
 * category shortcuts, and the schedule shortcut opens the scheduled-send list; the recycle bin's search offers none.
 * Its results wait for the app's search providers, whose table names are hidden texts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationSearchActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void categoryShortcutsOpenTheirScreens() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open com.velrodex.sms.search.ConversationSearchActivity act_type:int=2");
        HostDriver.settle(2000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("Schedule task") && screen.contains("Coversationfile"));

        HostDriver.step("click Schedule task");
        HostDriver.settle(2000);
        assertEquals("com.velrodex.sms.ui2.CommonFragmentActivity", HostDriver.top().getClass().getName());
    }

    @Test
    public void recycleBinSearchHasNoShortcuts() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open com.velrodex.sms.search.ConversationSearchActivity act_type:int=4");
        HostDriver.settle(2000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.search.ConversationSearchActivity"));
        assertFalse(screen, screen.contains("Schedule task"));
    }
}
