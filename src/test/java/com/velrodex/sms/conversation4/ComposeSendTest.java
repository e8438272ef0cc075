package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** A SENDTO intent opens compose for the number; text typed and sent with the send button reaches SmsManager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeSendTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void sendButtonHandsTheTextToSmsManager() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230002");
        HostDriver.settle(3000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.recycle.ConversationActivity"));
        HostDriver.step("type @id/embedded_text_editor On my way");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 3000");

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        ShadowSmsManager.TextSmsParams single = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue("nothing handed to SmsManager", sent != null || single != null);
        assertEquals("+15551230002", sent != null ? sent.getDestinationAddress() : single.getDestinationAddress());
        assertEquals("On my way", sent != null ? String.join("", sent.getParts()) : single.getText());
    }
}
