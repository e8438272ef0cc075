package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The ringtone picker, opened from the notification settings' ringtone row: it lists silent and the
 * phone's ringtones, and the one picked is stored under the key that the notification reads.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectMusicActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pickedRingtoneIsStoredForTheNotification() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("media ringtone Dawn.ogg");
        String pebble = HostDriver.step("media ringtone Pebble.ogg");
        for (String step : new String[]{"click Preferences", "click Setting all", "click Notification settings",
                "click Notification ringtone"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.ext.SelectMusicActivityExt"));
        assertTrue(screen, screen.contains("\"Music silent\"") && screen.contains("\"Dawn\""));
        HostDriver.step("click Pebble");
        HostDriver.step("click Yes");
        HostDriver.settle(1000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof com.velrodex.sms.prefs.NotificationSettingsFragment);
        String stored = AppPrefs.getRingtone(HostDriver.top(), null);
        assertEquals(pebble.substring(pebble.lastIndexOf('/')), stored.substring(stored.lastIndexOf('/')));
        assertTrue(stored, stored.startsWith("content://media/") && stored.contains("/audio/media/"));
    }

    @Test
    public void pickerRecreatedOnRotationShowsItsList() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("media ringtone Dawn.ogg");
        Activity picker = Robolectric.buildActivity(SelectMusicActivity.class).setup().recreate().get();
        RecyclerView list = (RecyclerView) ((SelectMusicFragment) ((androidx.fragment.app.FragmentActivity) picker)
                .getSupportFragmentManager().getFragments().get(0)).getView();
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
