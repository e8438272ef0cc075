package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/** Compose's enlarge button opens the full editor; text written there and sent with its send button reaches SmsManager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FullEditorSendTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void fullEditorSendsItsText() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230010");
        HostDriver.settle(3000);
        HostDriver.step("click @id/conversation_enlarge");
        HostDriver.settle(1000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("RotateView @id/progressBar"));
        HostDriver.step("type @id/embedded_text_editor Written in the full editor");
        HostDriver.step("click @id/btnSend");
        HostDriver.step("idle 3000");

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        ShadowSmsManager.TextSmsParams single = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue("nothing handed to SmsManager", sent != null || single != null);
        assertEquals("+15551230010", sent != null ? sent.getDestinationAddress() : single.getDestinationAddress());
        assertEquals("Written in the full editor", sent != null ? String.join("", sent.getParts()) : single.getText());
    }
}
