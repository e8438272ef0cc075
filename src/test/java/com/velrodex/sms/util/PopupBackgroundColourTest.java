package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.SeekBar;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Popup custom setting -> Background custom setting: the colour picked on its sliders is stored as the popup's background colour. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PopupBackgroundColourTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pickedBackgroundColourIsStored() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        for (String step : new String[]{"click Preferences", "click Setting all", "click Popup custom setting",
                "click Background custom setting"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        Activity preview = HostDriver.top();
        assertTrue(String.valueOf(preview), preview instanceof PopupPreviewActivity);
        SeekBar green = (SeekBar) preview.findViewById(R.id.BgColorPicker).findViewById(R.id.green_color_picker)
                .findViewById(R.id.picker_value_sb);
        green.setProgress(120);
        HostDriver.settle(500);
        assertEquals(120, Color.green(AppPrefs.getPopupBackgroundColor(preview, null)));
    }
}
