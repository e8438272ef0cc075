package com.velrodex.sms.util;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** An ad's redirect address on a phone that refuses the app its device id: no address, and nothing thrown. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdRedirectUrlTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void deviceIdRefusedGivesNoAddress() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertNull(ResclientBusiness.fetchAdRedirectUrl(3));
    }
}
