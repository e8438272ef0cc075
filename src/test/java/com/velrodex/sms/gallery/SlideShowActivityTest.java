package com.velrodex.sms.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The slideshow of an MMS (its message bubble starts SlideShowActivity with the message's URI): a received MMS
 * of two pictures and a text is listed slide by slide, the text slide showing the message's text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SlideShowActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSlidesOfAStoredMmsAreListed() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String stored = HostDriver.step("mms +15551230001 beach.jpg,cat.png Sunny beach");
        String uri = stored.substring(stored.indexOf("content://"));
        HostDriver.step("open com.velrodex.sms.gallery.SlideShowActivity :data=" + uri);
        HostDriver.settle(2000);
        SlideShowActivity show = (SlideShowActivity) HostDriver.top();
        assertTrue("the slideshow closed", !show.isFinishing());
        RecyclerView slides = show.findViewById(R.id.slideshow_recycleview);
        assertEquals("two pictures and the text", 3, slides.getAdapter().getItemCount());
        // the third slide, below the screen's edge, as the list binds it when it scrolls there
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) slides.getAdapter();
        RecyclerView.ViewHolder third = adapter.createViewHolder(slides, adapter.getItemViewType(2));
        adapter.bindViewHolder(third, 2);
        TextView text = third.itemView.findViewById(R.id.tv_msg);
        assertEquals("Sunny beach", text.getText().toString());
    }
}
