package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The quick compose pop-up (opened from its notification with ACTION_MAIN) sends the typed text to each pasted number. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickSendOutActivityTest {

    /** What ends the app's background threads (on a device: the app). */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler deviceHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(deviceHandler);
        HostDriver.stopDevice();
    }

    @Test
    public void quickComposeSendsTheTextToEachPastedNumber() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui2.QuickSendOutActivity :action=android.intent.action.MAIN");
        HostDriver.step("type @id/recipients_editor +15551230003,+15551230008,");
        HostDriver.step("type @id/embedded_text_editor Running late");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 3000");

        List<String> sentTo = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS}, null, null, Telephony.Sms._ID)) {
            while (c.moveToNext()) sentTo.add(c.getString(0));
        }
        assertEquals(List.of("+15551230003", "+15551230008"), sentTo);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", sent);
        assertEquals("+15551230008", sent.getDestinationAddress());
        assertEquals("Running late", String.join("", sent.getParts()));
        // the recent-number chips' task gets its arguments and reaches its query (which stops at the app database's hidden table names)
        for (Throwable e : crashes) assertFalse(String.valueOf(e.getCause()), e.getCause() instanceof ClassCastException);
    }
}
