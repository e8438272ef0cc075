package com.velrodex.sms.bubblestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.v7.preference.FontConfigPreferenceFix;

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

    @Test
    public void outgoingFontKeepsBoldWhenItalicIsAddedAfterTheRowIsDrawnAgain() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open " + CustomMessageListActivity.class.getName());
        HostDriver.settle(5000);
        BubbleStyleFragment page = null;
        for (Fragment f : ((AppCompatActivity) HostDriver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BubbleStyleFragment) {
                page = (BubbleStyleFragment) f;
            }
        }
        HostDriver.step("click Outgoing message");
        HostDriver.settle(1000);
        HostDriver.step("click @id/item_bold");
        HostDriver.settle(1000);
        // the row is bound again, as when it scrolls back into view
        page.requestChangeViewTo("pref_outgoing_font");
        HostDriver.settle(1000);
        HostDriver.step("click @id/item_italic");
        HostDriver.settle(1000);
        FontConfigPreferenceFix font = page.findPreference("pref_outgoing_font");
        assertEquals("BOLD ITALIC", AppUtils.unwrapStyle(font.getPersistedString(null)).split(",", 4)[2]);
    }
}
