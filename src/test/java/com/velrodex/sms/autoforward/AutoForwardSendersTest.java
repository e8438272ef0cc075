package com.velrodex.sms.autoforward;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Auto-forward senders, on the screen the settings' senders item opens (the intent it builds): the
 * settings name every sender by default; a chosen list of two typed numbers (an empty entry adds
 * nothing) is kept, shown there and named in the settings underneath.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoForwardSendersTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void chosenSendersAreKeptAndShown() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        step("open com.velrodex.sms.prefs.ForwardSettingsActivity");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("summary \"Reply to all\""));
        step("open com.velrodex.sms.autoforward.AutoForwardAddContactsActivity phone=");
        step("click Reply to part");
        step("click Input directly");
        step("click Yes");
        step("click Reply to part");
        step("click Input directly");
        step("type @id/editorText_et +15551230001");
        step("click Yes");
        step("click @id/auto_fwd_show_select_contact_edit_iv");
        step("click @id/menu1");
        step("click Input directly");
        step("type @id/editorText_et +15551230002");
        step("click Yes");
        // back: the list screen reports RESULT_OK and the senders screen reloads
        step("back");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"+15551230001,+15551230002\""));

        // back to the settings underneath: the senders row's summary follows the stored type
        step("back");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("summary \"Reply to part\""));
    }

    private static void step(String line) throws Exception {
        HostDriver.step(line);
        HostDriver.settle(5000);
    }
}
