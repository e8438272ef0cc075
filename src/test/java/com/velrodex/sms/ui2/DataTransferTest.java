package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ext.ConversationListExtInternal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copying data over from the older app package: its files are copied into this app once; when the home screen has
 * taken note of that copy, a later run copies nothing. (The clock is never moved on: the screen restarts the app
 * three seconds after it finishes.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataTransferTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void oldPackageFilesAreCopiedOnce() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        File data = app.getFilesDir().getParentFile();
        File old = new File(data.getParentFile(), "com.velrodex.nextsms");
        write(new File(old, "files/notes.txt"), "from the old app");

        transfer();
        File copied = new File(data, "files/notes.txt");
        assertEquals("from the old app", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));

        Robolectric.buildActivity(ConversationListExtInternal.class).setup();
        HostDriver.settle(2000);
        write(new File(old, "files/later.txt"), "written after the copy");
        transfer();
        assertFalse(new File(data, "files/later.txt").exists());
    }

    private static void transfer() throws Exception {
        Activity transfer = Robolectric.buildActivity(DataTransferActivity.class).setup().get();
        TextView state = transfer.findViewById(R.id.tv_final_tranfering);
        String finished = transfer.getString(R.string.data_tranfer_finish);
        long end = System.currentTimeMillis() + 10000;
        while (!finished.equals(state.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(finished, state.getText().toString());
    }

    private static void write(File file, String text) throws Exception {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
