package com.velrodex.sms.privacy;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.ui2.NumPinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** With a PIN lock set, the home screen asks for the PIN when the user comes back after the screen went off. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLockOnReturnTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void homeAsksForThePinAfterTheScreenWentOff() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        ActivityController<ConversationListExtInternal> home = Robolectric.buildActivity(ConversationListExtInternal.class).setup();
        HostDriver.settle(3000);
        screenOffAndBack(app, home);
        assertNull("no lock set, no lock screen", HostDriver.top());

        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.BtnThree, R.id.BtnOne, R.id.BtnFour, R.id.BtnOne, R.id.BtnOK}) {
                setup.findViewById(id).performClick();
            }
        }
        // back on the home screen from the PIN setup, then the screen goes off and the user comes back
        home.pause().stop().restart().resume();
        HostDriver.settle(1000);
        assertNull(HostDriver.top());
        screenOffAndBack(app, home);
        // the driver, playing the device, starts what the app asks for
        Activity lock = HostDriver.top();
        assertTrue(lock instanceof NumPinActivity);
        assertTrue(lock.getIntent().getBooleanExtra(NumPinActivity.EXTRA_VERIFY_MODE, false));
    }

    private static void screenOffAndBack(Context app, ActivityController<?> home) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        HostDriver.settle(1000);
        home.pause().stop().restart().resume();
        HostDriver.settle(1000);
    }
}
