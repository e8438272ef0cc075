package com.velrodex.sms.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Voice message: in compose, the voice button asks how to use the voice; "sound" then opens the
 * recorder, where holding the button records and letting go hands the recording back to compose.
 * (Compose then sends it as MMS, which stops at the app database's hidden table names.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceRecordActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void holdAndReleaseRecordsAVoiceMessageForCompose() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230002");
        HostDriver.settle(3000);
        Activity compose = HostDriver.top();
        HostDriver.step("click @id/compose_audiotxt");
        HostDriver.settle(1000);
        HostDriver.step("click Voice recognition sound");
        HostDriver.settle(1000);
        HostDriver.step("click @id/compose_audiotxt");
        HostDriver.settle(2000);
        Activity recorder = HostDriver.top();
        assertTrue(String.valueOf(recorder), recorder instanceof VoiceRecordActivity);

        View button = recorder.findViewById(R.id.centerImage);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        HostDriver.step("longclick @id/centerImage");
        HostDriver.settle(1500);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        HostDriver.settle(3000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() == compose);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        ResourceInfo audio = shadowOf(recorder).getResultIntent().getParcelableExtra("MyAudio");
        String path = Uri.parse(audio.getPath()).getPath();
        assertTrue(path, path.endsWith(".amr") && new File(path).length() > 0);
    }
}
