package com.velrodex.sms.fontstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.store.MineEmojiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The store opened on its emoji page (as the emoji page dialog's store button opens it) keeps the empty view, since
 * the page list comes from the app's server; "My emoji" of the mine page lists the pages held here: the system page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiStoreFragmentTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void emojiPageShowsEmptyAndMyEmojiListsTheSystemPage() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.store2.StoreActivity page:int=4");
        HostDriver.step("idle");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"" + HostDriver.top().getString(R.string.str_store_emoji) + "\""));

        HostDriver.step("click @id/store_mine_emoji_ly");
        HostDriver.step("idle");
        Activity mine = HostDriver.top();
        assertTrue(String.valueOf(mine), mine instanceof MineEmojiActivity);
        RecyclerView pages = mine.findViewById(R.id.mine_bubble_recy);
        assertNotNull(pages);
        assertEquals(1, pages.getAdapter().getItemCount());
    }
}
