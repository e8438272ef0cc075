package com.velrodex.sms.ui2;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The widget settings (opened as a launcher configures a placed widget): once a PIN locks the app, the widget's auto lock can be turned on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WidgetSettingsActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void widgetAutoLockTurnsOnOnceAPinIsSet() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui2.NumPinActivity");
        for (String key : "One Nine Five Two OK One Nine Five Two OK".split(" ")) {
            HostDriver.step("click @id/Btn" + key);
        }
        HostDriver.step("open com.velrodex.sms.ext.HcWidgetPreferenceExt :action=android.appwidget.action.APPWIDGET_CONFIGURE appWidgetId:int=1");
        HostDriver.step("click Widget auto lock");
        assertTrue(AppPrefs.isWidgetAutoLock(RuntimeEnvironment.getApplication()));
    }
}
