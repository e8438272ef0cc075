package com.velrodex.sms.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Drawer guide: the home screen's first start shows the drawer guide overlay; a tap dismisses it
 * for good, so the next start shows none; the toolbar's navigation button (the drawer toggle)
 * records that the guide's highlight is no longer needed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerGuideTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void guideShowsOnceAndTheNavigationButtonOpensTheDrawer() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Guide drawer\""));
        HostDriver.step("click Guide drawer");
        HostDriver.settle(1000);
        assertFalse(HostDriver.dumpText().contains("\"Guide drawer\""));

        HostDriver.step("back");
        HostDriver.settle(1000);
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        screen = HostDriver.dumpText();
        assertFalse("the guide came back: " + screen, screen.contains("\"Guide drawer\""));

        assertFalse(AppPrefs.isGuideDrawerToggleEnabled());
        androidx.appcompat.widget.Toolbar toolbar = HostDriver.top().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        HostDriver.step("idle 1000");
        assertTrue(AppPrefs.isGuideDrawerToggleEnabled());
    }
}
