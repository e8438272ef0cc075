package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app lock: a PIN is set on the PIN screen, and the same screen in verify mode opens only for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLockPinTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void pinSetOnThePinScreenUnlocksTheApp() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnTwo, R.id.BtnOK);
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnTwo, R.id.BtnOK);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(2, AppPrefs.getCkSelectionIndex(RuntimeEnvironment.getApplication()));

        Intent verify = new Intent().putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        Activity wrong = Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        type(wrong, R.id.BtnOne, R.id.BtnTwo, R.id.BtnThree, R.id.BtnFour, R.id.BtnOK);
        assertFalse(wrong.isFinishing());

        Activity right = Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        type(right, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnTwo);
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
    }

    @Test
    public void shortOrUnconfirmedPinIsNotSaved() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive);
        assertFalse("three digits are too few", setup.findViewById(R.id.footerRightButton).isEnabled());
        type(setup, R.id.BtnTwo, R.id.BtnOK);
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnThree, R.id.BtnOK);
        assertFalse("the confirmation differs", setup.isFinishing());
        assertEquals(0, AppPrefs.getCkSelectionIndex(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void settingTheAppPinKeepsThePrivacyBoxPattern() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        LockPatternStore box = new LockPatternStore(RuntimeEnvironment.getApplication(), AppPrefs.PrivacyMode.PRIV);
        box.savePattern(LockPatternStore.stringToPattern("\u0000\u0003\u0006\u0007"));
        Activity setup = Robolectric.buildActivity(NumPinActivity.class).setup().get();
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnTwo, R.id.BtnOK);
        type(setup, R.id.BtnOne, R.id.BtnNine, R.id.BtnFive, R.id.BtnTwo, R.id.BtnOK);
        assertTrue(setup.isFinishing());
        assertTrue("the box's pattern file is still there", box.hasPatternFile());
    }

    @Test
    public void correctingALongPinWithDeleteDoesNotLockTheScreen() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        AppPrefs.setLockPin(RuntimeEnvironment.getApplication(), "123456");
        AppPrefs.setLockType(RuntimeEnvironment.getApplication(), "2");
        Intent verify = new Intent().putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        Activity pin = Robolectric.buildActivity(NumPinActivity.class, verify).setup().get();
        type(pin, R.id.BtnOne, R.id.BtnTwo, R.id.BtnThree, R.id.BtnFour);
        for (int i = 0; i < 5; i++) {
            type(pin, R.id.BtnNine, R.id.BtnDel);
        }
        type(pin, R.id.BtnFive, R.id.BtnSix);
        assertTrue("five corrections before the PIN's end don't lock it", pin.isFinishing());
    }

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
    }
}
