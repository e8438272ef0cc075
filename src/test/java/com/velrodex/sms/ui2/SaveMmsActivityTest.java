package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.common2.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Save an MMS's attachments to the device (ConversationUtil.openSavedMmsThread opens the thread's parts): the
 * pictures of a received MMS are listed, and saving copies them into the default save folder, the downloads
 * folder that the settings screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SaveMmsActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void thePicturesOfAThreadsMmsAreSaved() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("mms +15551230001 beach.jpg,cat.png Sunny beach");
        long thread = android.provider.Telephony.Threads.getOrCreateThreadId(RuntimeEnvironment.getApplication(), "+15551230001");
        HostDriver.step("open com.velrodex.sms.ui2.SaveMmsActivity savemms_id_type=thread savemms_thread_id:long=" + thread);
        HostDriver.settle(3000);
        SaveMmsActivity save = (SaveMmsActivity) HostDriver.top();
        ListView parts = save.findViewById(android.R.id.list);
        assertEquals("the two pictures, not the text", 2, parts.getAdapter().getCount());
        assertEquals(save.getString(R.string.savemms_found_hint).replace("%s", "2"),
                ((TextView) save.findViewById(R.id.InfoTV)).getText().toString());

        HostDriver.step("menu menu1");
        assertEquals(save.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());
        File folder = new File(StoragePaths.getDownloadsPath());
        assertTrue(new File(folder, "beach.jpg").length() > 0 && new File(folder, "cat.png").length() > 0);
        assertTrue(save.isFinishing());
    }
}
