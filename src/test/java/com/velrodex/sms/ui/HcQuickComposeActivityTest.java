package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.Telephony;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The older quick compose queues the typed text for each typed number, in the phone's store (the
 * app's send queue then takes them: its URI is a hidden text); without a recipient it sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HcQuickComposeActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void queuesTheTextForEachRecipient() throws Exception {
        open();
        HostDriver.step("type @id/qc_recipients_editor +15551230001,+15551230002");
        HostDriver.step("type @id/quickcompose_text_editor Hello");
        HostDriver.step("click @id/quick_send_button");
        HostDriver.step("idle 2000");

        List<String> queued = new ArrayList<String>();
        long threadId = -1;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.TYPE, Telephony.Sms.THREAD_ID},
                null, null, Telephony.Sms.ADDRESS)) {
            while (c.moveToNext()) {
                assertEquals("Hello", c.getString(1));
                assertEquals(Telephony.Sms.MESSAGE_TYPE_QUEUED, c.getInt(2));
                assertTrue("one thread for the recipients", threadId == -1 || threadId == c.getLong(3));
                threadId = c.getLong(3);
                queued.add(c.getString(0));
            }
        }
        assertEquals(List.of("+15551230001", "+15551230002"), queued);
    }

    @Test
    public void withoutRecipientsTheSendButtonStaysOff() throws Exception {
        open();
        HostDriver.step("type @id/quickcompose_text_editor Hello");
        assertFalse(HostDriver.top().findViewById(R.id.quick_send_button).isEnabled());

        HostDriver.step("type @id/qc_recipients_editor +15551230001");
        assertTrue(HostDriver.top().findViewById(R.id.quick_send_button).isEnabled());
    }

    private static void open() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.HcQuickComposeActivity");
    }
}
