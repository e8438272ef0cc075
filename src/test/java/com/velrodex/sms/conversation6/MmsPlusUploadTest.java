package com.velrodex.sms.conversation6;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.album.AlbumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * A large photo picked in compose's album at original size goes to MMS+ upload (MmsPlusUploadUtil); its
 * server's address is a placeholder, so the upload ends in the code's own failure toast. Confirming with
 * "original" before the user has agreed first brings up the consent dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MmsPlusUploadTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void originalLargePhotoUploadFailsWithItsToast() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        File big = File.createTempFile("big", ".jpg");
        byte[] noise = new byte[1200 * 1024];
        new Random(7).nextBytes(noise);
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(noise);
        }
        big.deleteOnExit();
        HostDriver.step("media image " + big.getPath());
        HostDriver.step("media image small.png");
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230010");
        HostDriver.settle(3000);
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Pictrue");
        HostDriver.settle(2000);

        AlbumActivity album = (AlbumActivity) HostDriver.top();
        album.findViewById(R.id.allphoto_original_ly).performClick();
        RecyclerView grid = album.findViewById(R.id.mediaphoto_rcy);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chackbox_ly).performClick();
        HostDriver.settle(1000);
        album.findViewById(R.id.media_confirm_btn).performClick();
        HostDriver.settle(1000);
        // original size is asked for before the user agreed: the consent dialog comes first
        HostDriver.step("click Agree");
        HostDriver.settle(500);
        album.findViewById(R.id.media_confirm_btn).performClick();
        // the upload first looks its placeholder host up, which takes the network's time: wait for its end
        String failed = RuntimeEnvironment.getApplication().getString(R.string.mmsplus_upload_fail);
        for (int i = 0; i < 30 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            HostDriver.step("idle 1000");
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
