package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.autoreply.ReplyController;
import com.velrodex.sms.ui.base.ArrowPair;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Auto reply "to who": the third group (reply to some numbers) offers its sources; a number typed in directly
 * (an empty one adds nothing) shows under the group and selects it; the group's number list adds a second one,
 * and both are stored for the auto reply and shown under the group. A stored number that is not the last one
 * gets the auto reply, again on its next message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReplyToSettingsActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void numberTypedIntoThePartGroupIsStoredForTheAutoReply() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.prefs.ReplyToSettingsActivity");
        HostDriver.settle(500);
        HostDriver.step("click Reply to part");
        HostDriver.settle(500);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"From contacts\"") && screen.contains("\"Input directly\""));
        HostDriver.step("click Input directly");
        HostDriver.settle(500);
        HostDriver.step("click Yes");
        HostDriver.settle(500);
        Activity top = HostDriver.top();
        assertTrue(AutoReplyPrefs.getContacts(top).isEmpty());

        HostDriver.step("click Reply to part");
        HostDriver.settle(500);
        HostDriver.step("click Input directly");
        HostDriver.settle(500);
        HostDriver.step("type @id/editorText_et +15551230007");
        HostDriver.settle(500);
        HostDriver.step("click Yes");
        HostDriver.settle(500);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("TextView \"+15551230007\""));
        assertEquals(2, AutoReplyPrefs.getReplyType(top));

        // the group's row opens its number list, where a second number is added
        HostDriver.step("click +15551230007");
        HostDriver.settle(500);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof BlacklistActivity);
        HostDriver.step("menu Input directly");
        HostDriver.settle(500);
        HostDriver.step("type @id/editorText_et +15551230008");
        HostDriver.settle(500);
        HostDriver.step("click Yes");
        HostDriver.settle(500);
        HostDriver.step("back");
        HostDriver.settle(500);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("TextView \"+15551230007,+15551230008\""));
        assertEquals(2, AutoReplyPrefs.getContacts(top).size());
        assertEquals("+15551230008", AutoReplyPrefs.getContacts(top).get(0).getTarget());
    }

    @Test
    public void aPartNumberBeforeTheLastStoredOneGetsTheReplyEachTime() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        // a new process: the manager's number cache starts empty
        java.lang.reflect.Field instance = AutoReplyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AutoReplyPrefs.setContacts(app, Arrays.asList(new ArrowPair("+15551230017", "+15551230017"),
                new ArrowPair("+15551230018", "+15551230018")));
        ReplyController control = new ReplyController() {
            public boolean isEnabled() { return true; }
            public void start() { }
            public boolean isBusy() { return true; }
            public String buildReply(String number, String body, boolean remember) { return "Busy now"; }
            public void stop() { }
            public void reset() { }
        };
        assertEquals("Busy now", AutoReplyManager.getInstance().getPartContactReply(control, "+15551230017"));
        assertEquals("Busy now", AutoReplyManager.getInstance().getPartContactReply(control, "+15551230017"));
    }
}
