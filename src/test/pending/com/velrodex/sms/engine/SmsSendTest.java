package com.velrodex.sms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.mmsnet.ComposeIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

/** A reply sent through the app's respond-via-message service goes out by SmsManager and is kept as sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsSendTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void replyIsSentBySmsManagerAndStoredAsSent() throws Exception {
        // the phone's SMS service, which SmsManager asks for its SIM (Android 15); the host has none
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPreferredSmsSubscription")) {
                        return 1;
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false
                            : type == long.class ? (Object) 0L : null;
                }));
        HostDriver.startDevice();
        Application app = RuntimeEnvironment.getApplication();

        // the phone starts the service for a quick reply (RESPOND_VIA_MESSAGE), the action as the app names it
        Intent reply = new Intent(ComposeIntentService.SEND_ACTION, Uri.parse("smsto:+15551230002"))
                .setClass(app, ComposeIntentService.class)
                .putExtra(Intent.EXTRA_TEXT, "On my way");
        Robolectric.buildService(ComposeIntentService.class, reply).create().startCommand(0, 1);

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", sent);
        assertEquals("+15551230002", sent.getDestinationAddress());
        assertEquals("On my way", String.join("", sent.getParts()));

        try (Cursor c = app.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI,
                new String[]{"address", "body"}, null, null, null)) {
            assertTrue("nothing stored in content://sms/sent", c != null && c.moveToFirst());
            assertEquals("+15551230002", c.getString(0));
            assertEquals("On my way", c.getString(1));
        }
    }
}
