package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.PrivacyBoxSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * The privacy box's own lock: its settings screen (which offers a fingerprint lock only on a device with a reader,
 * and this one has none) and its PIN, which five wrong tries lock for half a minute, the right PIN included, and
 * which a box conversation asks for once the user has left the app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyBoxLockTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void boxSettingsOfferNoFingerprintLockWithoutAReader() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        PrivacyBoxSettingsFragment settings = Robolectric.buildActivity(PrivacyBoxSettingsFragment.class).setup().get();
        assertNotNull(settings.preferenceFragment.findPreference("priv_lock_type"));
        assertNull(settings.preferenceFragment.findPreference("pref_privacy_finger_enable"));
    }

    @Test
    public void boxPinLocksOutAfterFiveWrongTries() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        Intent box = new Intent().putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        Activity setup = Robolectric.buildActivity(NumPinActivity.class, box).setup().get();
        type(setup, R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero, R.id.BtnOK);
        type(setup, R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero, R.id.BtnOK);
        assertTrue(setup.isFinishing());
        assertEquals(2, AppPrefs.getLockType(app));
        assertEquals("the app lock stays off", 0, AppPrefs.getCkSelectionIndex(app));

        Intent verify = new Intent(box).putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        Activity unlock = Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        for (int i = 0; i < 5; i++) {
            type(unlock, R.id.BtnOne, R.id.BtnOne, R.id.BtnOne, R.id.BtnOne, R.id.BtnOK);
        }
        type(unlock, R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero);
        assertFalse("locked out", unlock.isFinishing());

        Activity again = Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        type(again, R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero);
        assertFalse("still locked out when opened again", again.isFinishing());
    }

    @Test
    public void boxConversationOpenedAfterLeavingTheAppAsksForThePin() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Intent box = new Intent().putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        ActivityController<NumPinActivity> setup = Robolectric.buildActivity(NumPinActivity.class, box).setup();
        type(setup.get(), R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero, R.id.BtnOK);
        type(setup.get(), R.id.BtnTwo, R.id.BtnFive, R.id.BtnEight, R.id.BtnZero, R.id.BtnOK);
        setup.pause().stop().destroy();

        // the user leaves the app from the box's list, then opens a box conversation
        Robolectric.buildActivity(PrivacyConversationList.class).setup().pause().stop();
        // the process goes to the background, whatever activities earlier tests in this JVM left started
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ActivityController<PrivacyConversation> conversation = Robolectric.buildActivity(PrivacyConversation.class,
                new Intent().putExtra("address", "+15551230020")).setup();
        ShadowActivity.IntentForResult ask = shadowOf(conversation.get()).getNextStartedActivityForResult();
        assertNotNull("the box's PIN is asked for", ask);
        assertEquals(NumPinActivity.class.getName(), ask.intent.getComponent().getClassName());
    }

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
    }
}
