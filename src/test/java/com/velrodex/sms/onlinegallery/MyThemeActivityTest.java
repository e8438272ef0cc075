package com.velrodex.sms.onlinegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Store -> mine -> the themes kept on the app's server: with no signed-in account the count request
 * is refused before it is sent, and the page shows the sign-in tip.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyThemeActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void serverThemesAskForSignIn() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[] {"click Store theme", "click Store mine", "click @id/hcstore_mine_theme_online_ly"}) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        Activity mine = HostDriver.top();
        assertTrue(String.valueOf(mine), mine instanceof MyThemeActivity);
        TextView tip = mine.findViewById(R.id.nocontent);
        assertEquals(mine.getString(R.string.no_loging_help_tip), tip.getText().toString());
    }
}
