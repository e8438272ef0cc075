package com.velrodex.sms.ui;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The older main screen lists the phone's threads on its conversations page, and its drawer switches pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationExListTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void listsThePhoneThreadsAndSwitchesPages() throws Exception {
        HostDriver.startDevice();
        HostDriver.step("inbox +15551230001 See you at noon");
        HostDriver.step("inbox +15551230002 Call me back");
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.ConversationExList");
        HostDriver.step("idle 1000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.ui.ConversationExList"));
        assertTrue(screen, screen.contains("\"+15551230002 (1): Call me back\"")
                && screen.contains("\"+15551230001 (1): See you at noon\""));

        HostDriver.step("click @id/ll_return");
        HostDriver.step("idle 1000");
        // the drawer slides as it is drawn: a frame lets it open
        HostDriver.step("screenshot " + java.io.File.createTempFile("exlist", ".png").getPath());
        HostDriver.step("click Main draftbox");
        HostDriver.step("idle 1000");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/tv_title \"Main draftbox\"") && !screen.contains("See you at noon"));
    }
}
