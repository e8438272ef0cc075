package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.gallery.MediaGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A photo tapped in compose's album opens the media gallery on it; the photos chosen there page by page go
 * back through the album to compose on confirm, and compose sends them as one slideshow MMS (the send setting
 * "more photos as a slideshow").
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeGalleryPicturesTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void photosChosenInTheGalleryGoOutAsOneSlideshow() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("media image beach.png");
        HostDriver.step("media image cat.png");
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230012");
        HostDriver.settle(3000);
        CommonUtils.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_mms_framework1", "system")
                .putBoolean("pref_more_photo_slideshow", true).commit();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Pictrue");
        HostDriver.settle(2000);
        AlbumActivity album = (AlbumActivity) HostDriver.top();
        RecyclerView grid = album.findViewById(R.id.mediaphoto_rcy);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.photo_wall_item_photo).performClick();
        HostDriver.settle(2000);

        MediaGalleryActivity gallery = (MediaGalleryActivity) HostDriver.top();
        gallery.findViewById(R.id.gallery_chiocephoto_ly).performClick();
        ViewPager pager = gallery.findViewById(R.id.preview_vp);
        pager.setCurrentItem(1);
        HostDriver.settle(1000);
        gallery.findViewById(R.id.gallery_chiocephoto_ly).performClick();
        HostDriver.settle(500);
        HostDriver.step("click @id/media_confirm_btn");
        HostDriver.settle(3000);

        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = ComposeGroupMmsSendTest.awaitMms();
        int pictures = 0;
        for (int i = 0; i < req.getBody().getPartCount(); i++) {
            if (new String(req.getBody().getPart(i).getContentType()).startsWith("image/")) pictures++;
        }
        assertEquals(2, pictures);
    }
}
