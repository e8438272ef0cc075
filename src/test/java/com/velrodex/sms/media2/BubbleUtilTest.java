package com.velrodex.sms.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.cloud.IconItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A custom bubble picture is loaded at the bubble's own size and cut to the bubble shape.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BubbleUtilTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void customBubbleIsLoadedAtTheBubbleSize() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File file = new File(app.getCacheDir(), "bubble.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IconItem item = new IconItem();
        item.setUri(Uri.fromFile(file));
        item.setLabel("bubble1");
        item.setWidth(12);
        item.setHeight(8);
        ImageView view = new ImageView(app);
        view.layout(0, 0, 40, 40);

        BubbleUtil.loadCustomBubble(app, item, view);
        long end = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the bubble picture was not loaded", view.getDrawable() instanceof BitmapDrawable);
        Bitmap bubble = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, bubble.getWidth());
        assertEquals(8, bubble.getHeight());
    }
}
