package com.velrodex.sms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;

import com.android.internal.telephony.GsmAlphabet;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.List;

/**
 * An SMS the phone delivers (SMS_DELIVER) reaches the app's receiver and, through SRS's work, lands in the inbox.
 * That it is notified waits for the app database (the blacklist check before the notification opens it, and its
 * hidden table names are refused by SQLite).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsReceiveTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void deliveredSmsIsStoredInTheInbox() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();

        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{deliverPdu("+15551230001", "See you at noon")})
                .putExtra("format", "3gpp");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(deliver, 0);
        assertFalse("no receiver for SMS_DELIVER in the manifest", receivers.isEmpty());
        ComponentName receiver = new ComponentName(app.getPackageName(), receivers.get(0).activityInfo.name);
        // the receiver runs with the app's context, as on the phone (the host's own context has no data folder)
        app.sendBroadcast(new Intent(deliver).setComponent(receiver));

        String[] row = null;
        for (long end = System.currentTimeMillis() + 10_000; row == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                    new String[]{"address", "body", "thread_id"}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    row = new String[]{c.getString(0), c.getString(1), c.getString(2)};
                }
            }
        }
        assertTrue("nothing stored in content://sms/inbox", row != null);
        assertEquals("+15551230001", row[0]);
        assertEquals("See you at noon", row[1]);
        assertTrue("no thread", Long.parseLong(row[2]) > 0);
    }

    /** A GSM 7-bit SMS-DELIVER PDU, as the radio hands it over. */
    static byte[] deliverPdu(String sender, String body) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00); // no SMSC address
        o.write(0x04); // SMS-DELIVER, no more messages
        String digits = sender.replaceAll("[^0-9]", "");
        o.write(digits.length());
        o.write(0x91); // international number
        for (int i = 0; i < digits.length(); i += 2) {
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            o.write(hi << 4 | (digits.charAt(i) - '0'));
        }
        o.write(0x00); // protocol id
        o.write(0x00); // GSM 7-bit
        LocalDateTime t = LocalDateTime.now();
        for (int v : new int[]{t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), 0}) {
            o.write((v % 10) << 4 | (v / 10));
        }
        o.write(GsmAlphabet.stringToGsm7BitPacked(body));
        return o.toByteArray();
    }
}
