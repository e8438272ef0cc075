package com.velrodex.sms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.mmsnet.ComposeIntentService;
import com.velrodex.sms.rcs.ThreadedSmsReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

/** The rules the SMS engine keeps on the way in and out: what it leaves alone and how failed sends wait. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsEngineRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        HostDriver.startDevice();
        app = HostDriver.startApplication();
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void failedSendsWaitQueuedForAnotherTry() throws Exception {
        // no service: the message is queued until the radio is back
        assertEquals(Telephony.Sms.MESSAGE_TYPE_QUEUED, sendAndReport("+15551230005", "Radio off", SmsManager.RESULT_ERROR_RADIO_OFF));
        // a first generic failure sends it again through the queue
        assertEquals(Telephony.Sms.MESSAGE_TYPE_QUEUED, sendAndReport("+15551230006", "Try again", SmsManager.RESULT_ERROR_GENERIC_FAILURE));
    }

    @Test
    public void smsReceivedIsLeftToTheDeliverBroadcast() throws Exception {
        // the default SMS app gets each message twice; it stores it from SMS_DELIVER only
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .setComponent(new ComponentName(app, ThreadedSmsReceiver.class))
                .putExtra("pdus", new Object[]{SmsReceiveTest.deliverPdu("+15551230008", "Seen twice")}).putExtra("format", "3gpp");
        app.sendBroadcast(received);
        HostDriver.settle(5000);
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
            assertEquals("stored from SMS_RECEIVED", 0, c.getCount());
        }
    }

    @Test
    public void emptyQuickReplyIsNotSent() {
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams(); // kept from the tests before
        Intent reply = new Intent(ComposeIntentService.SEND_ACTION, Uri.parse("smsto:+15551230007"))
                .setClass(app, ComposeIntentService.class)
                .putExtra(Intent.EXTRA_TEXT, "");
        Robolectric.buildService(ComposeIntentService.class, reply).create().startCommand(0, 1);
        assertNull("an empty reply went out", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertEquals("an empty reply was stored", -1, typeOf(app, "+15551230007", ""));
    }

    /** Sends body to address as the app does, lets the radio report resultCode, and gives the type SRS settles. */
    private int sendAndReport(String address, String body, int resultCode) throws Exception {
        assertNotNull(MessageSender.sendMessage(app, address, body, 0, 0));
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        sent.getSentIntents().get(0).send(app, resultCode, null);
        int type = Telephony.Sms.MESSAGE_TYPE_OUTBOX;
        for (long end = System.currentTimeMillis() + 10_000; type == Telephony.Sms.MESSAGE_TYPE_OUTBOX
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            HostDriver.settle(200);
            type = typeOf(app, address, body);
        }
        return type;
    }

    private static int typeOf(Application app, String address, String body) {
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"type"},
                "address=? AND body=?", new String[]{address, body}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
