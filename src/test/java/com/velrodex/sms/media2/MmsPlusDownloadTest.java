package com.velrodex.sms.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * Saving a linked media file: a file already on the phone is copied into the save folder; a web link is queued in
 * DownloadService2, and a link server that cannot be reached ends in the service's failure broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MmsPlusDownloadTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        HostDriver.startDevice();
        app = HostDriver.startApplication();
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void unreachableLinkEndsInTheFailureBroadcast() throws Exception {
        assertDownloadEndsInTheFailureBroadcast("/d?l=ab12&rt=4", "g1");
        // the older link form: the code sits between "=" and ":", and there is no "&rt"
        assertDownloadEndsInTheFailureBroadcast("/d?l=ab12:", "g4");
    }

    private void assertDownloadEndsInTheFailureBroadcast(String path, String group) throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        shadowOf(app).clearBroadcastIntents();
        assertEquals("handed to the download service", 0,
                MmsPlusLinkUtils.downloadImage("http://localhost:" + port + path, group));
        Intent failed = null;
        for (long end = System.currentTimeMillis() + 10_000; failed == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            HostDriver.settle(200);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.velrodex.tts.NOTIFICATION".equals(sent.getAction())) {
                    failed = sent;
                }
            }
        }
        assertTrue("no result broadcast", failed != null);
        assertEquals(2, failed.getIntExtra("update_type", 0));
    }

    @Test
    public void fileOnThePhoneIsCopiedAndAMissingOneIsRefused() throws Exception {
        File photo = new File(app.getCacheDir(), "dunes.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // the save folder as the settings screen stores it
        AppPrefs.prefs(app).edit().putString("pref_save_directory_v21", app.getFilesDir() + "/saved/").commit();
        assertEquals(1, MmsPlusLinkUtils.downloadImage("file://" + photo.getPath(), "g2"));
        File saved = new File(AppPrefs.getSaveDirectory(app) + "g2.jpg");
        assertEquals(3, saved.length());
        assertEquals(-1, MmsPlusLinkUtils.downloadImage("file://" + app.getCacheDir() + "/gone.jpg", "g3"));
    }
}
