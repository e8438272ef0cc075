package com.velrodex.sms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A file handed to another app goes out as a content URI of the app's file provider, which serves its bytes; a
 * URI that is already a content URI is handed on as it is.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContentFileUriTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void fileIsServedThroughTheFileProvider() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File card = new File(app.getCacheDir(), "card.vcf");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write("BEGIN:VCARD".getBytes());
        }
        Uri shared = AppUtils.getContentFileUri(Uri.fromFile(card));
        assertEquals("content", shared.getScheme());
        assertEquals("com.velrodex.app.nextsms.fileprovider", shared.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            byte[] read = new byte[11];
            assertEquals(11, in.read(read));
            assertArrayEquals("BEGIN:VCARD".getBytes(), read);
        }
        Uri content = Uri.parse("content://mms/part/3");
        assertEquals(content, AppUtils.getContentFileUri(content));
    }
}
