package com.velrodex.sms.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The screen the permission gate sends the user to: its button asks for what is still missing, and once the app
 * holds everything it goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonContentActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void asksForTheMissingPermissionThenOpensTheHomeScreen() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // a later run: the first-run guide was gone through before
        AppPrefs.setNewMainGuide(app, false);

        Activity gate = Robolectric.buildActivity(CommonContentActivity.class).setup().get();
        gate.findViewById(R.id.permission_btn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        assertFalse(gate.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        gate.findViewById(R.id.permission_btn).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(ConversationListExtInternal.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
