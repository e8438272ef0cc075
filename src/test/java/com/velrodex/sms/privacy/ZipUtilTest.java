package com.velrodex.sms.privacy;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.contact.AesGcmUtil;
import com.velrodex.sms.io.ByteFiles;
import com.velrodex.sms.skin.ThemeSkinUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A theme package unpacked into the page folders: each page's skin goes to its own folder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZipUtilTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void popupSkinGoesToThePopupFolder() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File plain = new File(app.getCacheDir(), "pop_test.plain");
        File encrypted = new File(app.getCacheDir(), "pop_test.enc");
        ByteFiles.writeBytes("PK popup skin".getBytes(), plain);
        AesGcmUtil.encryptFile(plain, encrypted);
        File theme = new File(app.getCacheDir(), "theme.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(theme))) {
            zip.putNextEntry(new ZipEntry("pop_test"));
            zip.write(ByteFiles.readBytes(encrypted));
            zip.closeEntry();
        }
        ZipUtil.unzipTheme(theme.getPath(), null);
        assertArrayEquals("PK popup skin".getBytes(),
                ByteFiles.readBytes(new File(ThemeSkinUtil.getPageDir(2), "pop_test")));
    }
}
