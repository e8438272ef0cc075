package com.velrodex.sms.ui2;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.Telephony;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The draft box lists the SMS drafts in the phone's store with their number and text. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DraftListFragmentTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void smsDraftsAreListed() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String[][] drafts = {{"+15551230002", "See you at noon"}, {"+15551230003", "Bring the tickets"}};
        for (String[] d : drafts) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, d[0]);
            values.put(Telephony.Sms.BODY, d[1]);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
        }
        HostDriver.step("open com.velrodex.sms.ui2.DraftListFragment");
        HostDriver.step("idle 1500");
        String screen = HostDriver.dumpText();
        for (String[] d : drafts) {
            assertTrue(screen, screen.contains("\"" + d[0] + "\"") && screen.contains("\"" + d[1] + "\""));
        }
    }

    @Test
    public void draftsSavedAtTheSameTimeAreBothListed() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        for (String body : new String[] {"First draft", "Second draft"}) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, "+15551230004");
            values.put(Telephony.Sms.BODY, body);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
            values.put(Telephony.Sms.DATE, 1700000000000L);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
        }
        HostDriver.step("open com.velrodex.sms.ui2.DraftListFragment");
        HostDriver.step("idle 1500");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"First draft\"") && screen.contains("\"Second draft\""));
    }
}
