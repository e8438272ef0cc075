package com.velrodex.sms.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.res.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The purchase screen's "Vip detail" opens the three level pages on the gold one; a tab switches the
 * page (the pages' web address is a hidden text, so they stay blank).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VipDetailPagesTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void tabsSwitchTheLevelPages() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.member.PurchaseActivity");
        HostDriver.settle(5000);
        HostDriver.step("click Vip detail");
        HostDriver.settle(5000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.startsWith("activity: " + VipDetailActivity.class.getName())
                && screen.contains("\"Gold vip level\" [selected]"));
        HostDriver.step("click Silver vip level");
        HostDriver.settle(5000);
        assertEquals(VipDetailActivity.TAB_SILVER,
                ((ViewPager) HostDriver.top().findViewById(ResourceIds.IdRes.viewpager)).getCurrentItem());
    }
}
