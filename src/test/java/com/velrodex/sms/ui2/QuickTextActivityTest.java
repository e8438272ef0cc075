package com.velrodex.sms.ui2;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Quick texts added through the editor show in the list, newest first; the editor saves nothing empty. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickTextActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void addedQuickTextsAreListedNewestFirst() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui2.QuickTextActivity");
        for (String text : new String[]{"See you at noon", "Call you later"}) {
            HostDriver.step("menu menu1");
            HostDriver.step("idle 500");
            assertTrue(HostDriver.dumpText(), HostDriver.dumpText().contains("@id/btn_save \"Batch new\" [disabled]"));
            HostDriver.step("type @id/edit " + text);
            HostDriver.step("idle 300");
            HostDriver.step("click @id/btn_save");
            HostDriver.step("idle 500");
            // the screen ignores a second tap on its menu within 400 ms of the wall clock
            Thread.sleep(450);
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.ui2.QuickTextActivity"));
        int later = screen.indexOf("\"Call you later\"");
        int noon = screen.indexOf("\"See you at noon\"");
        assertTrue(screen, later >= 0 && noon > later);
    }
}
