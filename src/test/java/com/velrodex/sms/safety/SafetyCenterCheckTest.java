package com.velrodex.sms.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The safety centre: opening it runs the five checks in the background and shows the score they add up to. Signed
 * out, the backup, auto-backup and membership checks give their low score.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SafetyCenterCheckTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void openingTheSafetyCentreChecksAndScores() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity safety = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
        TextView tip = safety.findViewById(R.id.safety_tip_tv);
        String working = safety.getString(R.string.safety_center_working_str);
        assertEquals(working, tip.getText().toString());
        // the checks pause 1 to 2 s between them, on a background thread
        long end = System.currentTimeMillis() + 20000;
        while (working.equals(tip.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(working, tip.getText().toString());
        TextView score = safety.findViewById(R.id.safety_fraction_tv);
        // 10 (backup) + 10 (auto backup) + 5 (sync off) + 5 (recycle bin off) + 10 (membership)
        assertEquals("40", score.getText().toString());
    }
}
