package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.guide.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRoleManager;

/**
 * First run: while the app is not the default SMS app the home screen sends the user to the setup screen; its button
 * asks for the SMS role, and once the role is held the screen goes on by itself to the first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstRunTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void homeSendsANewUserThroughTheDefaultAppRequestToTheGuide() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        ShadowRoleManager.removeRoleHolder(RoleManager.ROLE_SMS, app.getPackageName(), Process.myUserHandle());

        Activity home = Robolectric.buildActivity(ConversationListExtInternal.class).setup().get();
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonContentActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CommonContentActivity> gate = Robolectric.buildActivity(CommonContentActivity.class, next).setup();
        HostDriver.settle(1000);
        assertEquals(app.getString(R.string.default_app_tip),
                ((TextView) gate.get().findViewById(R.id.permission_tip)).getText().toString());
        gate.get().findViewById(R.id.permission_btn).performClick();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(gate.get()).getNextStartedActivityForResult().intent.getAction());

        // the user accepts the system's role request and comes back
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_SMS, app.getPackageName(), Process.myUserHandle());
        gate.pause().resume();
        assertTrue(gate.get().isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(gate.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
