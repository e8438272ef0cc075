package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * Take a photo with CameraX (compose starts CameraXActivity with the photo's "save_path" when the CameraX switch
 * is on) on a device without a usable camera: the shot fails and is only logged, the screen stays for another
 * try, and closing it hands compose no photo.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraXActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void withoutACameraNoPhotoIsHandedBack() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        File photo = File.createTempFile("capture", ".jpg");
        photo.delete();
        HostDriver.step("open com.velrodex.sms.recycle.CameraXActivity save_path=" + photo.getPath());
        CameraXActivity camera = (CameraXActivity) HostDriver.top();
        HostDriver.step("click @id/camerax_take_iv");
        HostDriver.settle(1000);
        assertFalse("a failed shot keeps the screen", camera.isFinishing());
        assertFalse(photo.exists());

        HostDriver.step("click @id/camerax_close_iv");
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
