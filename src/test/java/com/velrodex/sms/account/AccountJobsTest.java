package com.velrodex.sms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui.base.CaptchaManager;
import com.velrodex.sms.xmpp.ContactProfile;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The account jobs from the home screen's service page, signed out (the sign-in check answers no):
 * the page's account cells offer the login screen, whose forms (and those of the register and
 * forgotten-password screens it opens) check their fields; the account
 * server's address is a hidden text, so a well-formed request ends on the code's own error path.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static String run(String... steps) throws Exception {
        for (String step : steps) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        return HostDriver.dumpText();
    }

    @Test
    public void loginChecksTheAccountName() throws Exception {
        String screen = run("click Personinfo");
        assertTrue(screen, screen.contains("\"Tip dialog\"") && screen.contains("\"Login\""));
        screen = run("click Login", "type @id/login_edt_name abc", "type @id/login_edt_pwd secret1",
                "click @id/login_btn_login");
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.account.LoginActivity"));
        assertTrue(screen, screen.contains("toast: Name len limit"));
        screen = run("type @id/login_edt_name 1abcd", "click @id/login_btn_login");
        assertTrue(screen, screen.contains("toast: Name char limit"));
    }

    @Test
    public void registerChecksTheAccountName() throws Exception {
        String screen = run("click Personinfo", "click Login", "click Register", "type @id/reg_edt_name bob",
                "type @id/reg_edt_pwd secret1", "type @id/reg_edt_email bob@example.com", "click @id/reg_chk_agree",
                "click @id/reg_btn_register");
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.account.RegisterActivity"));
        assertTrue(screen, screen.contains("toast: Name len limit"));
    }

    @Test
    public void forgotPasswordChecksTheFormThenTheServerRefuses() throws Exception {
        String screen = run("click Personinfo", "click Login", "click Forget pwd username", "click @id/login_btn_login");
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.account.ForgetPasswordActivity"));
        assertTrue(screen, screen.contains("toast: Name no null"));
        screen = run("type @id/edt_forget_name bob@example.com", "type @id/edt_forget_code zzzz", "click @id/login_btn_login");
        assertTrue(screen, screen.contains("toast: Code error"));
        screen = run("type @id/edt_forget_code " + CaptchaManager.getInstance().getCode(), "click @id/login_btn_login", "idle 3000");
        assertTrue(screen, screen.contains("toast: Forget sendmail fail"));
    }

    @Test
    public void contactRowShowsTheSignature() {
        ContactProfile profile = new ContactProfile();
        profile.setName("Bob");
        profile.setAvatar("bob.png");
        profile.setSignature("Out fishing");
        Activity home = HostDriver.top();
        View row = new ContactListAdapter(home, Collections.singletonList(profile)).getView(0, null, new ListView(home));
        assertEquals("Out fishing", ((TextView) row.findViewById(R.id.ci_txt_signure)).getText().toString());
    }
}
