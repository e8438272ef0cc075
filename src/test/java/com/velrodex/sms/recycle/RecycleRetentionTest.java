package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.v7.preference.ListPreferenceFix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The recycle bin's retention setting: the bin says how many days it keeps a message (30 until set), and the days
 * picked on its settings screen are the ones it then states. (Its list needs the app database: README.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecycleRetentionTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void binStatesTheRetentionPickedInItsSettings() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity bin = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        HostDriver.settle(2000);
        TextView tip = bin.findViewById(R.id.recycle_top_tip_tv);
        assertEquals(bin.getString(R.string.recyle_top_out_time_tip, "30"), tip.getText().toString());

        shadowOf(bin).clickMenuItem(R.id.com_menu3);
        Intent settingsIntent = shadowOf(bin).getNextStartedActivity();
        RecycleSettingFragment settings = Robolectric.buildActivity(RecycleSettingFragment.class, settingsIntent).setup().get();
        ListPreferenceFix days = settings.preferenceFragment.findPreference("pref_recy_msg_save_time_key");
        days.setValue("7");
        HostDriver.settle(1000);
        assertEquals(bin.getString(R.string.recyle_top_out_time_tip, "7"), tip.getText().toString());
    }
}
