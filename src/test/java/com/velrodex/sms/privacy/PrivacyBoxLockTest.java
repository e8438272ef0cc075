package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.PrivacyBoxSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The privacy box's own lock: its settings screen (which offers a fingerprint lock only on a device with a reader,
 * and this one has none) and its PIN, which five wrong tries lock for half a minute, the right PIN included.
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

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
    }
}
