package com.velrodex.sms.autoforward;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Auto-forward: its settings open (nobody chosen as sender yet) and, signed out, the recipient item
 * asks for a sign-in; the manual phone verification refuses a code that is not the one it sent.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoForwardVerificationTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void settingsAskForSignInAndAWrongCodeIsRefused() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        step("open com.velrodex.sms.prefs.ForwardSettingsActivity");
        step("click Auto forwarded msg receive contacts");
        String settings = HostDriver.dumpText();
        assertTrue(settings, settings.contains("\"Nobody\"") && settings.contains("\"Login\""));

        step("open com.velrodex.sms.autoforward.AutoForwardPhoneVerificationActivity phone=+15551230003");
        step("click Verification unsend");
        step("click Get code");
        step("type @id/verification_manual_ed 123");
        step("click Confirm");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.startsWith("activity: " + PhoneVerificationActivity.class.getName())
                && screen.contains("toast: Authcode error"));
    }

    private static void step(String line) throws Exception {
        HostDriver.step(line);
        HostDriver.settle(10000);
    }
}
