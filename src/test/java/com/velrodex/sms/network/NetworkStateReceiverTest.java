package com.velrodex.sms.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The system's connectivity change reaches the app's declared receiver, which tells the app's own parts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkStateReceiverTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void connectivityChangeIsPassedOnInsideTheApp() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        HostDriver.settle(1000);
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= NetworkStateReceiver.ACTION_NETWORK_STATE.equals(sent.getAction())
                    && app.getPackageName().equals(sent.getPackage());
        }
        assertTrue("the app's parts were not told of the change", told);
    }
}
