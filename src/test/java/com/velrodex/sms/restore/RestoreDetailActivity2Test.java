package com.velrodex.sms.restore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * A backup's restore screen: with a row selected, the restore button first shows the selection for confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RestoreDetailActivity2Test {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void theRestoreButtonAsksBeforeRestoring() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        RemoteConfig settings = new RemoteConfig();
        settings.setPosKey("settings");
        settings.setName("Settings");
        settings.setSettings("1");
        RestoreItem backup = new RestoreItem();
        backup.setName("Phone");
        backup.setRestore(new ArrayList<>(Collections.singletonList(settings)));
        RestoreDetailActivity2.sPendingData = backup;
        RestoreDetailActivity2 screen = Robolectric.buildActivity(RestoreDetailActivity2.class).setup().visible().get();
        ListView list = screen.findViewById(ResourceIds.IdRes.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        screen.findViewById(ResourceIds.IdRes.tv_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the selection is shown for confirmation", dialog != null && dialog.isShowing());
        assertFalse("no restore has started", screen.isFinishing());
    }
}
