package com.velrodex.sms.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.io.ByteFiles;
import com.velrodex.sms.skin.ThemeSkinUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * A downloaded skin file is either GCM-encrypted or compressed; one that does not decrypt goes on to be
 * decompressed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AesGcmUtilTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void compressedSkinFileIsDecompressed() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File plain = new File(app.getCacheDir(), "skin.zip");
        File src = new File(app.getCacheDir(), "skin.hc");
        File target = new File(app.getCacheDir(), "unpacked.zip");
        ByteFiles.writeBytes("PK skin".getBytes(), plain);
        hcautz.getInstance().compressFile(plain.getPath(), src.getPath());
        assertTrue(ThemeSkinUtil.decryptSkinFile(src.getPath(), target.getPath()));
        assertArrayEquals("PK skin".getBytes(), ByteFiles.readBytes(target));
        AesGcmUtil.encryptFile(plain, src);
        assertTrue(ThemeSkinUtil.decryptSkinFile(src.getPath(), target.getPath()));
        assertArrayEquals("PK skin".getBytes(), ByteFiles.readBytes(target));
    }
}
