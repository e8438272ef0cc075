package com.velrodex.sms.widget5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Compose in landscape: the face button tapped off takes the emoji keyboard down for the soft keyboard. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "land")
public class SuperTabHostViewTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void faceButtonTappedOffInLandscapeTakesTheEmojiKeyboardDown() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        HostDriver.step("click @id/ibtn_face");
        HostDriver.step("idle");
        View face = HostDriver.top().findViewById(R.id.emoji_face_tablay);
        assertTrue("no emoji keyboard under the editor", face != null && face.isShown());
        HostDriver.step("click @id/ibtn_face");
        HostDriver.step("idle");
        assertFalse("the emoji keyboard stays under the soft keyboard", face.isShown());
    }
}
