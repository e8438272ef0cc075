package com.velrodex.sms.skin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.io.ByteFiles;
import com.velrodex.sms.util.AppPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** Moving the old conversation backgrounds to names of their skin: one conversation's landscape picture. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemeSkinUtilTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void conversationLandscapeBackgroundStaysLandscape() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        // the name the bubble settings give one conversation's landscape background
        ByteFiles.writeBytes("land".getBytes(),
                new File(AppPaths.getFilesDir(app), "hc_background_land_5551230001.png"));
        ThemeSkinUtil.getInstance().migrateLegacyCustomColors();
        String skin = ThemeSkinUtil.getInstance().getCovSkinName(null);
        assertTrue(new File(ThemeSkinUtil.getBackgroundPath(true, skin, "5551230001")).exists());
    }
}
