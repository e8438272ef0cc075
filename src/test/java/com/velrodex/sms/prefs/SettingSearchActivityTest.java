package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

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

    @Test
    public void groupHeadersDoNotDependOnBindOrder() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        SettingSearchActivity search = Robolectric.buildActivity(SettingSearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.message_searchEdittext);
        RecyclerView results = search.findViewById(R.id.setting_search_result_recy);
        query.setText("Notification");
        RecyclerView.Adapter adapter = results.getAdapter();
        int n = adapter.getItemCount();
        assertTrue(n > 2);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(results, 0);
        TextView path = holder.itemView.findViewById(R.id.setting_search_item_path_tv);
        String[] headers = new String[n];
        for (int i = 0; i < n; i++) {
            adapter.onBindViewHolder(holder, i);
            headers[i] = path.getText().toString();
        }
        // Scrolling back up binds the rows again in reverse order.
        for (int i = n - 1; i >= 0; i--) {
            adapter.onBindViewHolder(holder, i);
            assertEquals("row " + i, headers[i], path.getText().toString());
        }
    }
}
