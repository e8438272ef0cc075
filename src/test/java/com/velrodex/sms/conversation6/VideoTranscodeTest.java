package com.velrodex.sms.conversation6;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.album.AlbumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * A video above the MMS size picked in compose ("Video" in the attachment panel) is compressed before it
 * is attached (AttachmentDataUtil's VideoTranscodeTask); the transcoder here fails at once, so compose
 * drops the attachment and shows the code's "compression failed" toast.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoTranscodeTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void largeVideoTranscodeFailsWithItsToast() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        File big = File.createTempFile("trip", ".mp4");
        big.deleteOnExit();
        byte[] data = new byte[3 * 1024 * 1024];
        new Random(3).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(data);
        }
        String held = HostDriver.step("media video " + big.getPath());
        // the device's decoder reads the clip's length (30 s) from the file
        ShadowMediaMetadataRetriever.addMetadata(held.substring("the phone holds ".length(), held.indexOf(" as ")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        HostDriver.step("media video clip2.mp4");
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230010");
        HostDriver.settle(3000);
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Video");
        HostDriver.settle(2000);

        AlbumActivity album = (AlbumActivity) HostDriver.top();
        GridView grid = (GridView) ((ViewGroup) album.findViewById(R.id.mViewPager)).getChildAt(0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Cursor) grid.getAdapter().getItem(i)).getString(1).endsWith(big.getName())) grid.performItemClick(null, i, 0);
        }
        HostDriver.settle(500);
        album.findViewById(R.id.media_confirm_btn).performClick();
        HostDriver.settle(3000);
        HostDriver.step("idle 1000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_compression_fail),
                ShadowToast.getTextOfLatestToast());
    }
}
