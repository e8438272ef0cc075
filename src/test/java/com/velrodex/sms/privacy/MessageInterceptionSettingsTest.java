package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui2.MessageInterceptionSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Interception settings: the rule-set update button asks for new rules, which no server hands out here, and the
 * screen says that the update failed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageInterceptionSettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void ruleUpdateWithoutAServerReportsTheError() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity settings = Robolectric.buildActivity(MessageInterceptionSettings.class).setup().visible().get();
        // the button's row may stand below the screen's edge: the host scrolls the list to it
        HostDriver.step("click @id/buttonWidget");
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(settings.getString(R.string.str_update_error), ShadowToast.getTextOfLatestToast());
    }
}
