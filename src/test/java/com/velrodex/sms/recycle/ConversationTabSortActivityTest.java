package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;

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

/** Reordering the conversation tab menu: a drag step is saved at once and the next visit shows the new order. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationTabSortActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void movedTabKeepsItsPlaceOnTheNextVisit() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        ConversationTabSortActivity first = Robolectric.buildActivity(ConversationTabSortActivity.class).setup().get();
        String one = title(first, 0);
        String two = title(first, 1);
        RecyclerView grid = first.findViewById(R.id.sort_menu_recy);
        // what the drag helper reports when the first tab is dropped on the second
        ((ConversationTabSortActivity.TabMenuAdapter) grid.getAdapter()).onItemMoved(0, 1);

        ConversationTabSortActivity again = Robolectric.buildActivity(ConversationTabSortActivity.class).setup().get();
        assertEquals(two, title(again, 0));
        assertEquals(one, title(again, 1));
    }

    private static String title(ConversationTabSortActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.sort_menu_recy);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView title = grid.getChildAt(position).findViewById(R.id.tab_menu_title_tv);
        return title.getText().toString();
    }
}
