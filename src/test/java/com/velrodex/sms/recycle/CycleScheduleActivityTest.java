package com.velrodex.sms.recycle;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The repeating-message schedule opens on a weekly repeat with its day and time wheels. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CycleScheduleActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void scheduleOpensOnAWeeklyRepeat() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.recycle.CycleScheduleActivity");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/cycle_scheduled_type_tv \"Weekly\""));
        assertTrue(screen, screen.contains("NumberPicker @android:id/hour") && screen.contains("NumberPicker @android:id/minute"));
    }
}
