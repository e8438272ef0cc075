package com.velrodex.sms.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Another app's "send to" an SMS address reaches the default SMS app's compose entry, which opens the conversation screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchConversationActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void sendToAnSmsAddressOpensTheConversationScreen() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551230001")).putExtra("sms_body", "On my way");
        ResolveInfo handler = app.getPackageManager().resolveActivity(sendTo, 0);
        assertEquals(LaunchConversationActivity.class.getName(), handler.activityInfo.name);

        Activity entry = Robolectric.buildActivity(LaunchConversationActivity.class, sendTo).setup().get();
        assertTrue(entry.isFinishing());
        Intent conversation = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.velrodex.sms.recycle.ConversationActivity", conversation.getComponent().getClassName());
        assertEquals(Uri.parse("smsto:+15551230001"), conversation.getData());
        assertEquals("On my way", conversation.getStringExtra("sms_body"));
    }
}
