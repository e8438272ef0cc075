package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.privacy.ComponentSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Launcher icon: in the basic settings, ticking "App icon type" shows the launcher entry with the
 * alternate icon and hides the default one and the conversation-list entry; unticking it switches
 * back to the default icon.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherIconSwitchTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void appIconSettingSwitchesTheLauncherAliases() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Preferences");
        HostDriver.settle(2000);
        HostDriver.step("click Basic setting");
        HostDriver.settle(2000);
        Activity basic = HostDriver.top();
        PackageManager pm = basic.getPackageManager();

        HostDriver.step("click App icon type");
        HostDriver.settle(1000);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(pm, basic, ComponentSwitcher.COMPONENT_ALTERNATE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, basic, ComponentSwitcher.COMPONENT_DEFAULT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, basic, ComponentSwitcher.COMPONENT_CONVERSATION_LIST));

        HostDriver.step("click App icon type");
        HostDriver.settle(1000);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(pm, basic, ComponentSwitcher.COMPONENT_DEFAULT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, basic, ComponentSwitcher.COMPONENT_ALTERNATE));
    }

    private static int state(PackageManager pm, Activity a, String alias) {
        return pm.getComponentEnabledSetting(new ComponentName(a.getPackageName(), alias));
    }
}
