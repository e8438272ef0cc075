package com.velrodex.sms.ui2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home screen's migration check: with the older app package on the phone it offers to copy its data over, and
 * "now" opens the data transfer screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OldPackageMigrationTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void homeOffersToCopyTheOldAppsData() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        PackageInfo old = new PackageInfo();
        old.packageName = ConversationListActivity2.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(old);

        HostDriver.startLauncher();
        HostDriver.settle(3000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Ask data tranfer\""));

        HostDriver.step("click Data tranfer now");
        HostDriver.settle(1000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof DataTransferActivity);
    }
}
