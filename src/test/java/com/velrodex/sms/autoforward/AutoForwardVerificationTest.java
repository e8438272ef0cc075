package com.velrodex.sms.autoforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

import androidx.preference.PreferenceManager;

/**
 * Auto-forward: its settings open (every sender by default) and, signed out, the recipient item
 * asks for a sign-in; the manual phone verification sends its code by SMS, refuses another code and
 * accepts the one it sent: both screens close and hand the number back as RESULT_OK. Switched on
 * with a phone's own settings, it shows the running-forward notification.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoForwardVerificationTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void settingsAskForSignInAndOnlyTheSentCodeIsAccepted() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        step("open com.velrodex.sms.prefs.ForwardSettingsActivity");
        step("click Auto forwarded msg receive contacts");
        String settings = HostDriver.dumpText();
        assertTrue(settings, settings.contains("\"Reply to all\"") && settings.contains("\"Login\""));

        step("open com.velrodex.sms.autoforward.AutoForwardPhoneVerificationActivity phone=+15551230003");
        Activity verification = HostDriver.top();
        step("click Verification unsend");
        step("click Get code");
        // the code is sent on an RxJava io thread, which the host's settling does not wait for
        for (int i = 0; i < 30 && shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() == null; i++) {
            step("idle");
        }
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        String sms = String.join("", sent.getParts());
        assertTrue(sms, sent.getDestinationAddress().equals("+15551230003") && sms.matches("Verification code tag \\d{6}"));
        step("type @id/verification_manual_ed 123");
        step("click Confirm");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.startsWith("activity: " + PhoneVerificationActivity.class.getName())
                && screen.contains("toast: Authcode error"));

        step("type @id/verification_manual_ed " + sms.substring(sms.length() - 6));
        step("click Confirm");
        screen = HostDriver.dumpText();
        assertTrue(screen, !screen.contains("PhoneVerificationActivity")
                && screen.contains("toast: Auto forwarded phone verification success"));
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        assertEquals("+15551230003", shadowOf(verification).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void switchingOnWithAPhonesSettingsShowsTheForwardNotification() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_phone_prefs_name", "phone15551230003")
                .putString(AppSettings.KEY_AUTO_FORWARDED_PHONES, "+15551230003").commit();
        step("open com.velrodex.sms.prefs.ForwardSettingsActivity");
        step("click Auto forwarded msg switch sub");
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(611));
        assertTrue(app.getSharedPreferences("phone15551230003", 0).getBoolean(AppSettings.KEY_AUTO_FORWARD_ENABLED, false));
    }

    private static void step(String line) throws Exception {
        HostDriver.step(line);
        HostDriver.settle(10000);
    }
}
