package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The conversation list's background in color mode: the color chosen in the list's background settings. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundManagerTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void colorModeShowsTheChosenColor() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        // as the list's background settings store the color mode and the picked color
        BackgroundManager.getInstance().setConvListBkgMode(app, BackgroundManager.MODE_COLOR);
        AppPrefs.prefs(app).edit().putInt(AppPrefs.convBackgroundColorKey, 0xFF3366CC).commit();
        ColorDrawable background = (ColorDrawable) BackgroundManager.getInstance()
                .getConvListDrawableByMode(app, new FlagHolder(), 1);
        assertEquals(0xFF3366CC, background.getColor());
    }
}
