package com.velrodex.sms.emoji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.emoji7.DisplayUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoji settings (opened with the intent of the emoji page dialog's settings button): turning on "the same skin"
 * stores the switch that the picker's skin-tone provider reads and tells the open emoji keyboards which key changed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiPreferenceActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void sameSkinSwitchIsStoredAndAnnounced() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.emoji.EmojiPreferenceActivity");
        HostDriver.step("idle");
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(DisplayUtils.INSTANCE.isSameSkinEnabled(app));
        HostDriver.step("click Emoji the same skin");
        HostDriver.step("idle");
        assertTrue(DisplayUtils.INSTANCE.isSameSkinEnabled(app));
        boolean announced = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            announced |= EmojiPreferenceActivity.ACTION_PREF_CHANGE.equals(i.getAction())
                    && EmojiPreferenceActivity.PREF_EMOJI_SAME_SKIN_SWITCH.equals(i.getStringExtra(EmojiPreferenceActivity.KEY_PREF_CHANGE));
        }
        assertTrue("no pref-change broadcast for the same-skin switch", announced);
    }
}
