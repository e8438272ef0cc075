package com.velrodex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui.base.ImageRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's Glide module: Glide loads it through the processor's GeneratedAppGlideModuleImpl, and
 * its loader opens the images the store and gallery screens ask for as ImageRequest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyGlideModuleTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void imageRequestWithAPathLoadsThatFile() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File file = new File(app.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageRequest request = new ImageRequest();
        request.path = file.getPath();

        FutureTarget<Bitmap> target = Glide.with(app).asBitmap().load(request).submit();
        long end = System.currentTimeMillis() + 10000;
        while (!target.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("Glide did not load the ImageRequest", target.isDone());
        Bitmap bitmap = target.get();
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }
}
