package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The widget's message menu (the older action dialog) marks the chosen SMS read in the phone's store. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HcWidgetActionsActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void markAsReadFromTheWidgetMenu() throws Exception {
        Uri sms = openMenuFor("+15551230001", "See you at noon");
        HostDriver.step("click Menu mark as read");
        HostDriver.step("idle 2000");

        assertEquals(1, readLong(sms, Telephony.Sms.READ));
    }

    /** An unread inbox SMS in the phone's store, and the widget's menu opened on it as the widget opens it. */
    private static Uri openMenuFor(String address, String body) throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        Uri sms = RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
        long threadId = readLong(sms, Telephony.Sms.THREAD_ID);
        assertTrue(threadId > 0);
        HostDriver.step("open com.velrodex.sms.ui.HcWidgetActionsActivity widget_thread_id:long=" + threadId
                + " widget_message_id:long=" + sms.getLastPathSegment() + " widget_message_type=sms widget_message_address=" + address);
        return sms;
    }

    private static long readLong(Uri uri, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            assertTrue(c != null && c.moveToFirst());
            return c.getLong(0);
        }
    }
}
