package com.velrodex.sms.background3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The popup's background from the popup preview's settings: a picture chosen there is drawn behind the popup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PopupBackgroundHelperTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pictureChosenInThePopupPreviewIsTheBackground() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        AppPrefs.prefs(app).edit().putBoolean("pref_key_popup_use_skin_bg", false)
                .putBoolean("pref_key_popup_usepic", true).commit();
        // where the preview's crop (CropActivity, a bare name) writes the portrait picture
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), AppPrefs.emojiSkinToneName))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Drawable> background = new AtomicReference<>();
        PopupBackgroundHelper.getInstance().loadConversationBackground(app, 100, 150, background::set);
        long end = System.currentTimeMillis() + 10000;
        while (background.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no background was loaded", background.get());
    }
}
