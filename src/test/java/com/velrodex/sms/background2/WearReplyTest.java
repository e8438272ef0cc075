package com.velrodex.sms.background2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import androidx.core.app.RemoteInput;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Reply from a watch: the new-message notification's wear reply action reaches WearReplyReceiver
 * with the spoken text as a RemoteInput result; the pop-up service sends it by SMS to the sender.
 * A reply the watch marks as "hide mode" (read=false) sends nothing. (Marking the thread as replied
 * afterwards stops at the app database's hidden table names.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WearReplyTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void watchReplyIsSentToTheSender() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();

        // a send left over from an earlier test in this JVM may still be recorded
        ShadowSmsManager.TextMultipartParams before = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        app.sendBroadcast(reply(app, "Not now").putExtra("read", false));
        HostDriver.settle(3000);
        assertSame("a hide-mode reply was sent", before, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        app.sendBroadcast(reply(app, "On my way"));
        // the pop-up service works on its own thread
        ShadowSmsManager.TextMultipartParams sent = null;
        for (int i = 0; i < 50 && (sent == null || sent == before || !"+15551230002".equals(sent.getDestinationAddress())); i++) {
            HostDriver.settle(200);
            sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        }
        assertNotNull("the watch reply was not sent", sent);
        assertEquals("+15551230002", sent.getDestinationAddress());
        assertEquals("On my way", String.join("", sent.getParts()));
    }

    /** The intent of the notification's wear action (NotificationHelper), filled in as the watch does. */
    private static Intent reply(Application app, String text) {
        Intent intent = new Intent(app, WearReplyReceiver.class).setAction("com.velrodex.sms.action.reply_via_wear");
        intent.putExtra("address", "+15551230002");
        intent.putExtra("threadid", 1L);
        Bundle results = new Bundle();
        results.putCharSequence("hc_extra_voice_reply", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("hc_extra_voice_reply").build()}, intent, results);
        return intent;
    }
}
