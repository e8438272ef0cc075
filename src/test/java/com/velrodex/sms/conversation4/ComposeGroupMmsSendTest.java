package com.velrodex.sms.conversation4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.rcsp.SRS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compose sends from the send button: to two recipients each gets its SMS; with the settings' delivery reports on, each
 * part asks for its report; in group-message mode, with a subject or with a shared picture the message is an MMS that
 * reaches the platform's MMS service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeGroupMmsSendTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static void compose(String recipients) throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:" + recipients);
        HostDriver.settle(3000);
    }

    @Test
    public void groupSendGivesEachRecipientItsSms() throws Exception {
        compose("+15551230002;+15551230003");
        HostDriver.step("type @id/embedded_text_editor Meeting at five");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 3000");

        // each recipient's SMS is stored in the phone's store and handed to SmsManager, the second last
        List<String> sentTo = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY}, null, null, Telephony.Sms._ID)) {
            while (c.moveToNext()) {
                assertEquals("Meeting at five", c.getString(1));
                sentTo.add(c.getString(0));
            }
        }
        assertEquals(List.of("+15551230002", "+15551230003"), sentTo);
        ShadowSmsManager.TextMultipartParams multi = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        ShadowSmsManager.TextSmsParams single = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue("nothing handed to SmsManager", multi != null || single != null);
        assertEquals("+15551230003", multi != null ? multi.getDestinationAddress() : single.getDestinationAddress());
    }

    @Test
    public void groupMessageModeSendsOneMmsToAll() throws Exception {
        compose("+15551230007;+15551230008");
        CommonUtils.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_mms_framework1", "system").commit();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams(); // kept from the tests before
        HostDriver.step("click @id/conversation_changeGroup_btn");
        HostDriver.step("idle 1000");
        HostDriver.step("click Group message");
        HostDriver.step("idle 1000");
        HostDriver.step("type @id/embedded_text_editor Party on Friday");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = awaitMms();
        assertEquals(2, req.getTo().length);
        assertEquals("+15551230008", req.getTo()[1].getAddressString());
    }

    /** The MMS that compose hands to the platform's MMS service, parsed (waits up to 10 s). */
    static PduHeaders2 awaitMms() throws Exception {
        ShadowSmsManager.SendMultimediaMessageParams sent = null;
        for (long end = System.currentTimeMillis() + 10_000; sent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            HostDriver.settle(200);
            sent = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams();
        }
        assertNotNull("nothing handed to the platform's MMS service", sent);
        return (PduHeaders2) new PduParser(SRS.readUriBytes(sent.getContentUri(), RuntimeEnvironment.getApplication())).parse();
    }

    @Test
    public void withDeliveryReportsOnEachPartAsksForItsReport() throws Exception {
        compose("+15551230005");
        CommonUtils.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_key_sms_delivery_reports", true).commit();
        HostDriver.step("type @id/embedded_text_editor Did it arrive");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 3000");
        ShadowSmsManager.TextMultipartParams multi = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", multi);
        assertEquals("+15551230005", multi.getDestinationAddress());
        assertEquals(multi.getParts().size(), multi.getDeliveryIntents().size());
    }

    @Test
    public void subjectMakesAnMmsThatReachesThePlatform() throws Exception {
        compose("+15551230004");
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams(); // kept from the tests before
        CommonUtils.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_mms_framework1", "system").commit();
        HostDriver.step("menu Add subject");
        HostDriver.step("type @id/subject Holiday");
        HostDriver.step("type @id/embedded_text_editor Photos follow");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = awaitMms();
        assertEquals("+15551230004", req.getTo()[0].getAddressString());
        assertEquals("Holiday", req.getSubject().getString());
    }

    @Test
    public void sharedPictureIsSentAsAnMms() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.getDefaultPreferences(app).edit().putString("pref_mms_framework1", "system").commit();
        File file = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        // another app shares a picture with a recipient ("address", as LaunchConversationActivity hands it on)
        app.startActivity(new Intent(Intent.ACTION_SEND).setClassName(app, "com.velrodex.sms.ui.conversation.LaunchConversationActivity")
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).putExtra("address", "+15551230006")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        HostDriver.settle(3000);
        HostDriver.step("type @id/embedded_text_editor At the beach");
        HostDriver.step("idle 500");
        HostDriver.step("click @id/compose_sender");
        PduHeaders2 req = awaitMms();
        assertEquals("+15551230006", req.getTo()[0].getAddressString());
        assertEquals("text and picture", "image/png", new String(req.getBody().getPart(req.getBody().getPartCount() - 1).getContentType()));
    }
}
