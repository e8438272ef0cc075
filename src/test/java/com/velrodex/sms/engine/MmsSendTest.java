package com.velrodex.sms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.database.MmsTempFiles;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcsp.SRS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An MMS (text and a picture) is stored in the outbox and sent by the engine's MmsSender: through the platform's
 * MMS service when the MMS settings choose the system framework, else by the app's own transaction service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MmsSendTest {

    private Application app;
    private Uri picture;

    @Before
    public void setUp() throws Exception {
        HostDriver.startDevice();
        app = HostDriver.startApplication();
        File file = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        picture = Uri.fromFile(file);
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void mmsIsHandedToThePlatformWithItsPdu() throws Exception {
        CommonUtils.getDefaultPreferences(app).edit().putString("pref_mms_framework1", "system").commit();
        assertNotNull("not queued", MessageSender.sendSlideshowMessage(app, "+15551230009", "At the beach", 0,
                new Uri[]{picture}, 0, false));
        ShadowSmsManager.SendMultimediaMessageParams sent = null;
        for (long end = System.currentTimeMillis() + 10_000; sent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            HostDriver.settle(200);
            sent = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams();
        }
        assertNotNull("nothing handed to the platform's MMS service", sent);
        assertEquals(MmsTempFiles.AUTHORITY, sent.getContentUri().getAuthority());
        // the platform reads the PDU through the app's provider
        PduHeaders2 req = (PduHeaders2) new PduParser(SRS.readUriBytes(sent.getContentUri(), app)).parse();
        assertEquals("a send-req", 128, req.getMessageType());
        assertEquals("+15551230009", req.getTo()[0].getAddressString());
        assertEquals("text and picture (with the layout)", "image/png",
                new String(req.getBody().getPart(req.getBody().getPartCount() - 1).getContentType()));
    }

    @Test
    public void withTheAppsFrameworkTheTransactionServiceSendsIt() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams(); // kept from the tests before
        assertNotNull(MessageSender.sendSlideshowMessage(app, "+15551230010", "Hello", 0, new Uri[]{picture}, 0, false));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the MMS transaction service was not started", started);
        assertEquals(MmsTransactionService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
    }
}
