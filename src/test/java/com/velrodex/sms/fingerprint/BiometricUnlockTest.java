package com.velrodex.sms.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app lock's fingerprint unlock through the biometric API (the debug setting "new fingerprint") on
 * this device, which has a screen lock but no sensor: the API answers "no hardware", no prompt comes up,
 * and the PIN still opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BiometricUnlockTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void noSensorLeavesThePinUnlock() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        type(setup, R.id.BtnFour, R.id.BtnSeven, R.id.BtnOne, R.id.BtnSix, R.id.BtnOK);
        type(setup, R.id.BtnFour, R.id.BtnSeven, R.id.BtnOne, R.id.BtnSix, R.id.BtnOK);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pkey_use_new_fingerprint", true).commit();
        app.getSharedPreferences("privacy_" + AppPrefs.getAccountName(app), 0).edit()
                .putBoolean("pref_privacy_finger_enable", true).commit();
        assertEquals(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
                BiometricManager.from(app).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG));

        Intent verify = new Intent().putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        FragmentActivity unlock = (FragmentActivity) Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        HostDriver.settle(1000);
        for (Fragment f : unlock.getSupportFragmentManager().getFragments()) {
            assertFalse("a biometric prompt came up: " + f, f.getClass().getName().startsWith("androidx.biometric"));
        }
        type(unlock, R.id.BtnFour, R.id.BtnSeven, R.id.BtnOne, R.id.BtnSix);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
    }
}
