package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.common2.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

/**
 * A photo picked in the album (compose's "Add attachment", "Pictrue"; the album hands back its paths for request 9) is
 * attached to compose and goes out with the typed text as an MMS that carries the picture.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeAlbumPictureTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void albumPhotoIsSentAsAnMms() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String held = HostDriver.step("media image sunset.png");
        File photo = new File(held.substring("the phone holds ".length(), held.indexOf(" as ")));
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230010");
        HostDriver.settle(3000);
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.getDefaultPreferences(app).edit().putString("pref_mms_framework1", "system").commit();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Pictrue");
        HostDriver.settle(2000);

        // the album: the picture's tile comes after its two folder tiles; confirm hands the path back to compose
        AlbumActivity album = (AlbumActivity) HostDriver.top();
        RecyclerView grid = album.findViewById(R.id.mediaphoto_rcy);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chackbox_ly).performClick();
        HostDriver.settle(1000);
        album.findViewById(R.id.media_confirm_btn).performClick();
        HostDriver.settle(3000);

        HostDriver.step("type @id/embedded_text_editor Sunset tonight");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = ComposeGroupMmsSendTest.awaitMms();
        assertEquals("+15551230010", req.getTo()[0].getAddressString());
        PduPart picture = null;
        for (int i = 0; i < req.getBody().getPartCount(); i++) {
            if ("image/png".equals(new String(req.getBody().getPart(i).getContentType()))) picture = req.getBody().getPart(i);
        }
        assertNotNull("no image/png part in the MMS", picture);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), picture.getData());
    }
}
