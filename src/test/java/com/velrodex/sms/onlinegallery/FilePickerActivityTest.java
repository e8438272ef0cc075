package com.velrodex.sms.onlinegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileWriter;

/**
 * The file picker opened on an attachment's folder (the "where" extra that the MMS file row puts)
 * lists its files; a text file opens for viewing, a file of unknown type, or one no app can view,
 * only gets the "can't preview" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilePickerActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void listsTheFolderAndOpensAKnownFileType() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        HostDriver.settle(3000);
        File dir = new File(home.getFilesDir(), "parts");
        dir.mkdirs();
        for (String name : new String[]{"notes.txt", "blob.xyz"}) {
            try (FileWriter w = new FileWriter(new File(dir, name))) {
                w.write(name);
            }
        }
        HostDriver.step("open com.velrodex.sms.onlinegallery.FilePickerActivity where=" + dir.getAbsolutePath());
        HostDriver.settle(3000);
        Activity picker = HostDriver.top();
        assertTrue(String.valueOf(picker), picker instanceof FilePickerActivity);
        String list = HostDriver.dumpText();
        assertTrue(list, list.contains("notes.txt") && list.contains("blob.xyz"));

        HostDriver.step("click /blob.xyz");
        HostDriver.settle(2000);
        assertTrue(HostDriver.dumpText().contains("\"Cant preview file message\""));
        HostDriver.step("back");
        HostDriver.settle(1000);

        HostDriver.step("click /notes.txt");
        Intent view = shadowOf(picker.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(dir, "notes.txt")), view.getData());
        assertEquals("text/*", view.getType());

        // With no app to view it, a known type gets the same dialog rather than a crash.
        shadowOf(picker.getApplication()).checkActivities(true);
        HostDriver.step("click /notes.txt");
        HostDriver.settle(2000);
        assertTrue(HostDriver.dumpText().contains("\"Cant preview file message\""));
    }
}
