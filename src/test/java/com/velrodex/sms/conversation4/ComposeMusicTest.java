package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.ListView;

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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * A song picked in compose's album ("Music" in the attachment panel; the audio page hands it back as "MyAudio" for
 * request 10) is attached and goes out with the typed text as an MMS that carries the sound.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeMusicTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pickedSongIsSentAsAnMms() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        File song = new File(Files.createTempDirectory("songs").toFile(), "anthem.mp3");
        song.deleteOnExit();
        song.getParentFile().deleteOnExit();
        byte[] sound = new byte[20 * 1024];
        new Random(5).nextBytes(sound);
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(sound);
        }
        HostDriver.step("media audio " + song.getPath());
        HostDriver.step("media audio waltz.mp3");
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230011");
        HostDriver.settle(3000);
        CommonUtils.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_mms_framework1", "system").commit();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Music");
        HostDriver.settle(2000);

        AlbumActivity album = (AlbumActivity) HostDriver.top();
        // the songs come after the system sounds row: the first of them, by title, is "anthem"
        ((ListView) ((ViewGroup) album.findViewById(R.id.mViewPager)).getChildAt(0)).setSelection(1);
        HostDriver.step("idle 1000");
        HostDriver.step("click @id/allaudio_chackbox_ly");
        album.findViewById(R.id.media_confirm_btn).performClick();
        HostDriver.settle(3000);

        HostDriver.step("type @id/embedded_text_editor Our song");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = ComposeGroupMmsSendTest.awaitMms();
        assertEquals("+15551230011", req.getTo()[0].getAddressString());
        PduPart audio = null;
        for (int i = 0; i < req.getBody().getPartCount(); i++) {
            if (new String(req.getBody().getPart(i).getContentType()).startsWith("audio/")) audio = req.getBody().getPart(i);
        }
        assertNotNull("no audio part in the MMS", audio);
        assertArrayEquals(Files.readAllBytes(song.toPath()), audio.getData());
    }
}
