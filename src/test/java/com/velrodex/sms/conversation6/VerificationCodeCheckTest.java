package com.velrodex.sms.conversation6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The verification code check asks its server, whose address is a placeholder: no code comes back, which is no success. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VerificationCodeCheckTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void noCodeFromTheServerIsNoSuccess() throws Exception {
        HostDriver.startDevice();
        final Boolean[] success = new Boolean[1];
        EncryptedCommunicationUtil.checkVerificationCodeByPhoneAsync("+15551230001", new EncryptedCommunicationUtil.VerificationCallback() {
            @Override
            public void onResult(boolean ok, String message) {
                success[0] = ok;
            }
        });
        for (int i = 0; i < 300 && success[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, success[0]);
    }
}
