package com.velrodex.sms.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.util.SocialNetworkPrefsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The social network settings' Facebook entry: without a stored session the login screen asks to
 * sign in, and the sign-in (a stand-in that never succeeds) ends in the screen's "login failed"
 * message; a stored session that has not expired goes straight to the friends list with its token.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookLoginTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void loginFromTheSettingsEntryReportsTheFailedSignIn() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + SocialNetworkPrefsFragment.class.getName());
        HostDriver.settle(2000);
        HostDriver.step("click Fb title description");
        HostDriver.settle(1000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof FacebookLoginActivity);

        HostDriver.step("click @id/login_button");
        HostDriver.settle(1000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("toast: Fb login failed"));
        assertTrue(screen, HostDriver.top() instanceof FacebookLoginActivity);
    }

    @Test
    public void storedSessionOpensTheFriendsListWithItsToken() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        long expires = System.currentTimeMillis() + 3600_000L;
        CommonUtils.getDefaultPreferences(app).edit()
                .putString(FbConstants.ACCESS_TOKEN_KEY, "token-1")
                .putLong(FbConstants.ACCESS_EXPIRES_KEY, expires).commit();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + FacebookLoginActivity.class.getName());
        HostDriver.settle(1000);

        Activity top = HostDriver.top();
        assertTrue(String.valueOf(top), top instanceof FriendsActivity);
        assertEquals("token-1", top.getIntent().getStringExtra(FbConstants.ACCESS_TOKEN_KEY));
        assertEquals(expires, top.getIntent().getLongExtra(FbConstants.ACCESS_EXPIRES_KEY, 0));
    }
}
