package com.velrodex.sms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.mmsnet.ComposeIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A reply sent through the app's respond-via-message service goes out by SmsManager through the engine's sender
 * (SmsSendTask), waits in the outbox, and is settled as sent when the radio reports it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsSendTest {

    private static final String REPLY = "On my way, the traffic on the bridge is slow tonight, so I will be about twenty"
            + " minutes late; start without me and keep a plate warm, I will bring the dessert and the wine for later.";

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void replyIsSentBySmsManagerAndSettledAsSent() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();

        // the phone starts the service for a quick reply (RESPOND_VIA_MESSAGE), the action as the app names it
        Intent reply = new Intent(ComposeIntentService.SEND_ACTION, Uri.parse("smsto:+15551230002"))
                .setClass(app, ComposeIntentService.class)
                .putExtra(Intent.EXTRA_TEXT, REPLY);
        Robolectric.buildService(ComposeIntentService.class, reply).create().startCommand(0, 1);

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", sent);
        assertEquals("+15551230002", sent.getDestinationAddress());
        assertEquals("longer than one SMS: sent in parts", 2, sent.getParts().size());
        assertEquals(REPLY, String.join("", sent.getParts()));
        assertEquals("a sent report for each part", sent.getParts().size(), sent.getSentIntents().size());
        assertEquals("in the outbox until the radio reports", Telephony.Sms.MESSAGE_TYPE_OUTBOX, typeOf(app, REPLY));

        // the radio reports the message sent: HcSentReceiver hands it to SRS, which settles it
        sent.getSentIntents().get(sent.getSentIntents().size() - 1).send(app, Activity.RESULT_OK, null);
        int type = 0;
        for (long end = System.currentTimeMillis() + 10_000; type != Telephony.Sms.MESSAGE_TYPE_SENT
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            type = typeOf(app, REPLY);
        }
        assertEquals("not settled as sent", Telephony.Sms.MESSAGE_TYPE_SENT, type);
    }

    private static int typeOf(Application app, String body) {
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"type"},
                "address=? AND body=?", new String[]{"+15551230002", body}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
