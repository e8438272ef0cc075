package com.velrodex.sms.background2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.common2.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Car mode: with car auto-reply on and the car kit ticked among the paired devices (as the car
 * auto-reply settings store them), connecting that kit turns auto-reply on with its running
 * notification; another headset does not, and a disconnect turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarAutoReplyTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void carKitConnectTurnsAutoReplyOnAndDisconnectOff() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        HostDriver.step("bluetooth pair 00:11:22:33:44:55 CarKit");
        HostDriver.step("bluetooth pair 66:77:88:99:AA:BB Headphones");
        AutoReplyPrefs.setCarReply(app, true);
        CommonUtils.getDefaultPreferences(app).edit().putBoolean("00:11:22:33:44:55", true).commit();
        String running = app.getString(R.string.car_auto_reply_running);

        HostDriver.step("bluetooth connect 66:77:88:99:AA:BB");
        HostDriver.settle(3000);
        assertFalse("a headset that is not ticked turned car mode on", shown(app, running));

        HostDriver.step("bluetooth connect 00:11:22:33:44:55");
        HostDriver.settle(3000);
        assertTrue("no '" + running + "' notification", shown(app, running));

        HostDriver.step("bluetooth disconnect 00:11:22:33:44:55");
        HostDriver.settle(3000);
        assertFalse("car mode stayed on after the disconnect", shown(app, running));
    }

    private static boolean shown(Application app, String title) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return true;
            }
        }
        return false;
    }
}
