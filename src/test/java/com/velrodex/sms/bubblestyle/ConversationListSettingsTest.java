package com.velrodex.sms.bubblestyle;

import static org.junit.Assert.assertEquals;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The conversation list's settings page: a color picked there is the one the list's rows draw. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationListSettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pickedUnreadColorIsTheRowsUnreadColor() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + CustomConvListActivity.class.getName());
        HostDriver.settle(5000);
        CustomConvListActivity page = (CustomConvListActivity) HostDriver.top();
        // as the page's unread indicator color picker stores the color
        AppPrefs.prefs(page).edit().putInt(AppPrefs.callForwardNumber, 0xFF3366CC).commit();
        assertEquals(0xFF3366CC, new ConversationHeaderViewDrawable(page, page).getUnreadCircleColor());
    }
}
