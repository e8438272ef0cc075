package com.velrodex.sms.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Pick photos to attach (compose's menu opens AlbumActivity with type 1, ConversationUtil.createTypeIntent):
 * the phone's pictures are listed after the "more" and greeting tiles, and a checked picture is handed back
 * as a file URI when the confirm button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlbumActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void aCheckedPictureIsHandedBack() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("media image beach.jpg");
        HostDriver.step("media image cat.png");
        HostDriver.step("open com.velrodex.sms.album.AlbumActivity type:int=1");
        HostDriver.settle(2000);
        AlbumActivity album = (AlbumActivity) HostDriver.top();
        RecyclerView grid = album.findViewById(R.id.mediaphoto_rcy);
        assertEquals("two tiles and two pictures", 4, grid.getAdapter().getItemCount());
        View confirm = album.findViewById(R.id.media_confirm_btn);
        assertTrue(!confirm.isEnabled());

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chackbox_ly).performClick();
        HostDriver.settle(2000);
        assertTrue("a checked picture enables confirm", confirm.isEnabled());
        confirm.performClick();

        ShadowActivity shadow = shadowOf(album);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        File picked = new File(Uri.parse(paths.get(0)).getPath());
        assertTrue(paths.get(0), picked.isFile() && picked.getParentFile().getPath().endsWith("DCIM/Camera"));
    }
}
