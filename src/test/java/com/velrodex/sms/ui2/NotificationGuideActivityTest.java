package com.velrodex.sms.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The guide shown over the system's overlay-permission page (as the popup settings open it) closes when the user
 * presses Home: the system's close-dialogs broadcast reaches its receiver before the three-second timer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationGuideActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void homeKeyClosesTheGuide() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        Intent intent = new Intent(app, NotificationGuideActivity.class);
        intent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_OVERLAY_PERMISSION);
        Activity guide = Robolectric.buildActivity(NotificationGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the guide stayed after the home key", guide.isFinishing());
    }
}
