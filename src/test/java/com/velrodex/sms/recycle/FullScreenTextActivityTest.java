package com.velrodex.sms.recycle;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A message opened full screen (ConversationUtil's "text" extra) shows its text with the font size bar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FullScreenTextActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void messageTextIsShownFullScreen() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.recycle.FullScreenTextActivity text=See-you-at-noon");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/tv \"See-you-at-noon\""));
        assertTrue(screen, screen.contains("@id/font_size_sb"));
    }
}
