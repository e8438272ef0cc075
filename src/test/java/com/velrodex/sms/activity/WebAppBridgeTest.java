package com.velrodex.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.filter.AuthCodeStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A page binds the user's number: the auth code goes by SMS to the country code and number, and the
 * checked code binds that same number.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebAppBridgeTest {

    @After
    public void tearDown() {
        AuthCodeStore.getInstance().clear();
        HostDriver.stopDevice();
    }

    @Test
    public void authCodeGoesToCountryCodeAndNumber() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        WebAppBridge bridge = new WebAppBridge(app, null);

        assertTrue(bridge.sendPhoneNumberAuthCode("", "2015550123", "+1"));
        assertEquals("+12015550123", shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams().getDestinationAddress());

        assertTrue(bridge.checkPhoneNumberAuthCode("", "2015550123", "+1", AuthCodeStore.getInstance().getCode()));
        assertEquals("12015550123", ActivityUtil2.getBindPhoneNumber(app));
    }
}
