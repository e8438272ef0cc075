package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Settings search: typed words list the settings that name them, a tap opens the screen that holds the setting. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingSearchActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void listsMatchingSettingsAndOpensTheirScreen() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        SettingSearchActivity search = Robolectric.buildActivity(SettingSearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.message_searchEdittext);
        RecyclerView results = search.findViewById(R.id.setting_search_result_recy);

        query.setText("zzqxw");
        assertEquals(0, results.getAdapter().getItemCount());

        query.setText("Notification enabled");
        assertTrue(results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).findViewById(R.id.setting_search_item_title_laytout).performClick();
        assertEquals(NotificationSettingsFragment.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
