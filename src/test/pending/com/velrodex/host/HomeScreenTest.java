package com.velrodex.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Starting the program opens the home screen, listing the threads that the phone holds. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeScreenTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void homeScreenListsEachThreadWithItsAddressAndLastMessage() throws Exception {
        HostDriver.startDevice();
        ContentResolver phone = HostDriver.system().getContentResolver();
        long now = System.currentTimeMillis();
        sms(phone, "+15551230001", "Earlier words in the first thread", now - 3_600_000);
        sms(phone, "+15551230001", "See you at noon", now - 60_000);
        sms(phone, "+15551230002", "Call me back", now - 120_000);

        assertNotNull("the launcher did not start", HostDriver.startLauncher());
        HostDriver.settle(5000);
        String screen = HostDriver.dumpText();
        String digits = screen.replaceAll("[ ()\\u2011-]", "");

        assertTrue(screen, digits.contains("5551230001") && digits.contains("5551230002"));
        assertTrue(screen, screen.contains("See you at noon") && screen.contains("Call me back"));
        assertFalse(screen, screen.contains("Earlier words"));
    }

    private static void sms(ContentResolver phone, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        phone.insert(Uri.parse("content://sms/inbox"), values);
    }
}
