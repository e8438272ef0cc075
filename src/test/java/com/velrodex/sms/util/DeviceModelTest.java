package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The phone's model and its SIM's country are each read and kept apart, whichever is asked for first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceModelTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void modelThenSimCountry() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        AppUtils.cachedCountryIso = null;
        assertEquals(Build.MODEL, AppUtils.getDeviceModel());
        assertEquals("de", AppUtils.getSimCountry(app));
    }
}
