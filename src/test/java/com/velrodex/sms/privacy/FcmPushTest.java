package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.aw.AwService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * A push message from Firebase Messaging: its payload is handed to AwService, which acts on it only for a
 * signed-in user; a message without a payload starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FcmPushTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void payloadIsHandedToAwServiceAndAnEmptyMessageIsDropped() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        WorkManager work = WorkManager.getInstance(app);

        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("other", "x").build());
        assertTrue(work.getWorkInfosByTag(AwService.ACTION_PUSH_AW).get().isEmpty());

        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "{\"type\":\"sync\"}").build());
        List<WorkInfo> queued = work.getWorkInfosByTag(AwService.ACTION_PUSH_AW).get();
        assertEquals("AwService's work was not queued", 1, queued.size());
        // not signed in: AwService takes its own "not signed in" way out and the work ends
        HostDriver.settle(5000);
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(queued.get(0).getId()).get().getState());
    }
}
