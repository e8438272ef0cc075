package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/** The quick compose pop-up (opened from its notification with ACTION_MAIN) sends the typed text to the typed number. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickSendOutActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void quickComposeSendsTheTextToTheNumber() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui2.QuickSendOutActivity :action=android.intent.action.MAIN");
        HostDriver.step("type @id/recipients_editor +15551230003,");
        HostDriver.step("type @id/embedded_text_editor Running late");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 3000");

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", sent);
        assertEquals("+15551230003", sent.getDestinationAddress());
        assertEquals("Running late", String.join("", sent.getParts()));
    }
}
