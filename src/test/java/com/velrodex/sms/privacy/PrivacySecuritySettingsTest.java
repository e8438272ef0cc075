package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.PrivacySecuritySettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy and security settings: the lock type list starts the PIN setup, and turning the PIN lock off asks for the
 * PIN first and clears it only once it was given; a blacklist password once set makes the bind item usable.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacySecuritySettingsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void choosingPinOpensThePinSetup() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        PrivacySecuritySettings settings = Robolectric.buildActivity(PrivacySecuritySettings.class).setup().visible().get();
        assertTrue("the settings list shows", settings.preferenceFragment.getListView().getChildCount() > 0);
        Preference lockType = settings.preferenceFragment.findPreference(AppPrefs.PKEY_LOCK_TYPE);
        lockType.callChangeListener("2");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(NumPinActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("setup, not verify", !started.getBooleanExtra(NumPinActivity.EXTRA_VERIFY_MODE, false));
    }

    @Test
    public void turningThePinLockOffAsksForThePin() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.BtnFour, R.id.BtnFour, R.id.BtnSeven, R.id.BtnSeven, R.id.BtnOK}) {
                setup.findViewById(id).performClick();
            }
        }
        assertEquals(2, AppPrefs.getCkSelectionIndex(app));

        PrivacySecuritySettings settings = Robolectric.buildActivity(PrivacySecuritySettings.class).setup().get();
        settings.preferenceFragment.findPreference(AppPrefs.PKEY_LOCK_TYPE).callChangeListener("0");
        Intent verify = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertTrue(verify.getBooleanExtra(NumPinActivity.EXTRA_VERIFY_MODE, false));
        shadowOf(settings).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled check keeps the lock", 2, AppPrefs.getCkSelectionIndex(app));
        settings.preferenceFragment.findPreference(AppPrefs.PKEY_LOCK_TYPE).callChangeListener("0");
        verify = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals(0, AppPrefs.getCkSelectionIndex(app));
    }

    @Test
    public void settingTheBlacklistPasswordEnablesBind() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        PrivacySecuritySettings settings = Robolectric.buildActivity(PrivacySecuritySettings.class).setup().visible().get();
        Preference bind = settings.preferenceFragment.findPreference("test4");
        assertTrue("no password yet: bind is off", !bind.isEnabled());
        Preference setPassword = settings.preferenceFragment.findPreference("test2");
        setPassword.getOnPreferenceClickListener().onPreferenceClick(setPassword);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.NewPassword)).setText("4711");
        ((EditText) dialog.findViewById(R.id.ConfirmNewPassword)).setText("4711");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the saved password enables bind", bind.isEnabled());
    }
}
