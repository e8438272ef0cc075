package com.velrodex.sms.backup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velrodex.host.HostDriver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home screen's services page: each cell that needs no sign-in opens the screen it names
 * (the group-chat templates in their own page with its toolbar), and back returns home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceCellsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void cellsOpenWhatTheyName() throws Exception {
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("Preferences", "com.velrodex.sms.prefs.SettingsActivity");
        cells.put("Store theme", "com.velrodex.sms.store2.StoreActivity");
        cells.put("Safety center", "com.velrodex.sms.safety.SafetyCenterActivity");
        cells.put("Main schedule task", "com.velrodex.sms.ui2.CommonFragmentActivity");
        cells.put("Guide backbox", "com.velrodex.sms.recycle.RecycleActivity");
        cells.put("Auto forwarded msg switch", "com.velrodex.sms.prefs.ForwardSettingsActivity");
        cells.put("Sms group chat template", "com.velrodex.sms.recycle.BackupActivity");

        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Guide drawer");
        for (Map.Entry<String, String> cell : cells.entrySet()) {
            HostDriver.step("click " + cell.getKey());
            HostDriver.settle(2000);
            assertEquals(cell.getKey(), cell.getValue(), HostDriver.top().getClass().getName());
            if (cell.getKey().equals("Sms group chat template")) {
                assertEquals("Sms group chat template", String.valueOf(((androidx.appcompat.app.AppCompatActivity) HostDriver.top()).getSupportActionBar().getTitle()));
            }
            HostDriver.step("back");
            HostDriver.settle(1000);
            assertEquals(home, HostDriver.top());
        }
    }
}
