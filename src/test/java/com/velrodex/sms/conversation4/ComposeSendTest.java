package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/** A SENDTO intent opens compose for the number; text typed and sent with the send button reaches SmsManager; a tap on the list closes the attachment panel. */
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

    @Test
    public void tapOnTheListClosesTheAttachmentPanel() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230002");
        HostDriver.settle(3000);
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        assertTrue(HostDriver.dumpText().contains("Schedule task"));

        // a finger down and up on the message list, above the send panel, through the activity's window
        Activity top = HostDriver.top();
        View list = top.findViewById(R.id.conversation_message_rcyview);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = top.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        HostDriver.step("idle 1000");

        String screen = HostDriver.dumpText();
        assertFalse(screen, screen.contains("Schedule task"));
    }
}
