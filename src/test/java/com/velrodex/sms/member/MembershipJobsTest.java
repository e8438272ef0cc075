package com.velrodex.sms.member;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The member centre from the home screen's service page, signed out (the sign-in check answers no):
 * the code's own "sign in first" dialog, whose button opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MembershipJobsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void memberCentreAsksToSignInFirst() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        HostDriver.step("click Member center");
        HostDriver.settle(2000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Permission refresh dialog message\"") && screen.contains("\"Login\""));
        assertTrue(screen, !screen.contains("activity: com.velrodex.sms.member."));
        HostDriver.step("click Login");
        HostDriver.settle(2000);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.account.LoginActivity"));
    }
}
