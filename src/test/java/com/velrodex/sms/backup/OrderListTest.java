package com.velrodex.sms.backup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The orders page of the space/service/orders screen, placed as the screen places it: a tap on a row's summary
 * expands that row, also when the list has recycled the row's view from another position.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderListTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void tapOnARecycledRowExpandsThatRow() throws Exception {
        HostDriver.startDevice();
        HostDriver.step("open com.velrodex.sms.ui2.SpaceServiceOrderActivity");
        HostDriver.settle(2000);
        ArrayList<HashMap<String, String>> orders = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            HashMap<String, String> order = new HashMap<>();
            order.put(OrderFragment.OrderKeys.toUserNameKey, "Friend " + i);
            order.put(OrderFragment.OrderKeys.orderNoKey, "A" + i);
            orders.add(order);
        }
        FragmentActivity screen = (FragmentActivity) HostDriver.top();
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, OrderFragment.newInstance(3, orders), "preferenceFragment").commitNow();
        ListView list = screen.findViewById(R.id.expendlist);
        ListAdapter adapter = list.getAdapter();

        View recycled = adapter.getView(1, adapter.getView(0, null, list), list);
        recycled.findViewById(R.id.sumary_view).performClick();

        assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.detail_view).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.detail_view).getVisibility());
    }
}
