package com.velrodex.sms.bubblestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Settings -> "Setting all" -> "Bubble setting" opens the bubble settings page in the conversation
 * skin: its two sample messages and the tabs of the settings drawer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BubbleSettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void bubbleSettingOpensThePreviewAndItsTabs() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        for (String s : new String[]{"click Preferences", "click Setting all", "click Bubble setting"}) {
            HostDriver.step(s);
            HostDriver.settle(5000);
        }
        Activity bubbles = HostDriver.top();
        assertTrue(String.valueOf(bubbles), bubbles instanceof CustomMessageListActivity);
        assertEquals("blue", ((CustomMessageListActivity) bubbles).getThemePageSkinName());
        ListView preview = bubbles.findViewById(R.id.preview);
        assertEquals(2, preview.getAdapter().getCount());
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Custom tab message area\"") && screen.contains("\"Backgrounds selector\""));
    }
}
