package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Compose's "Schedule task" panel item: Scheduled send, a time picked, shows the schedule row above the editor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeScheduleTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pickedTimeShowsTheScheduleRow() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230002");
        HostDriver.settle(3000);
        HostDriver.step("type @id/embedded_text_editor Meet at six");
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Schedule task");
        HostDriver.step("idle 1000");
        HostDriver.step("click Scheduled send");
        HostDriver.step("idle 1000");
        HostDriver.step("click Comfirm");
        HostDriver.step("idle 1000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/shcheduled_title_tv \""));
        assertTrue(screen, screen.contains("@id/shcheduled_clear_iv"));
    }
}
