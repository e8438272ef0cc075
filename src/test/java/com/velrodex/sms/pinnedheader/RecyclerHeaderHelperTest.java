package com.velrodex.sms.pinnedheader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The header pinned over a list whose adapter is no PinnedHeaderAdapter: the list's own adapter makes the header's
 * view holder, which shows the row under it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecyclerHeaderHelperTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void firstHeaderShowsTheFirstVisibleRow() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                TextView row = new TextView(group.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        parent.addView(list, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 400);
        list.scrollBy(0, 120);

        final View[] shown = new View[1];
        RecyclerHeaderHelper helper = new RecyclerHeaderHelper(list, parent, new RecyclerHeaderHelper.RecyclerHeaderListener() {
            @Override
            public void onHeaderChanged(View headerView) {
                shown[0] = headerView;
            }
        });
        helper.refreshHeader(true);

        assertEquals("Row 2", ((TextView) shown[0]).getText().toString());
    }
}
