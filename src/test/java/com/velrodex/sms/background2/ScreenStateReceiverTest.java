package com.velrodex.sms.background2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The screen turning on reaches the manifest's screen-state receiver, which hands it to the popup /
 * notification worker; that clears the silent notifications that keep the LED lit while the screen is off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScreenStateReceiverTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void screenOnClearsTheSilentNotifications() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification silent = new Notification.Builder(app, "silent").setSmallIcon(android.R.drawable.stat_notify_chat).build();
        nm.notify(-2065109891, silent);
        nm.notify(-1170369427, silent);
        assertNotNull(shadowOf(nm).getNotification(-2065109891));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        HostDriver.settle(3000);
        assertNull("the messages' silent notification stays", shadowOf(nm).getNotification(-2065109891));
        assertNull("the box's silent notification stays", shadowOf(nm).getNotification(-1170369427));
    }
}
