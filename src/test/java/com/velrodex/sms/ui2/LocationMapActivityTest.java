package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Send my location (ConversationUtil starts it with the thread's number in "phone"): a GPS fix is
 * reverse-geocoded, its address is shown, and the send button sends it and closes the screen. An
 * empty number closes the screen at once. From compose, the Location item on this device (no Play services)
 * shows the code's own alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationMapActivityTest.DeviceGeocoder.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationMapActivityTest {

    /** The device's geocoder: every point resolves to one street address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Harbour Road");
            return Collections.singletonList(address);
        }
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void aGpsFixIsShownWithItsAddressAndSent() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HostDriver.step("open com.velrodex.sms.ui2.LocationMapActivity phone=+15551230001");
        LocationMapActivity map = (LocationMapActivity) HostDriver.top();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.03);
        fix.setLongitude(121.56);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        TextView addressText = map.findViewById(R.id.tv_address);
        for (int i = 0; i < 100 && addressText.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1 Harbour Road", addressText.getText().toString());

        HostDriver.step("click @id/compose_sender");
        HostDriver.step("idle 2000");
        assertTrue(map.isFinishing());
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("nothing handed to SmsManager", sent);
        assertEquals("+15551230001", sent.getDestinationAddress());
        assertEquals(LocationMapActivity.MAPS_SEARCH_URL + "?api=1&query=25.03,121.56\n1 Harbour Road", String.join("", sent.getParts()));

        // no number: the screen closes at once
        LocationMapActivity noNumber = Robolectric.buildActivity(LocationMapActivity.class).create().get();
        assertTrue(noNumber.isFinishing());
    }

    @Test
    public void grantingLocationAtTheFirstPromptShowsTheFix() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HostDriver.step("open com.velrodex.sms.ui2.LocationMapActivity phone=+15551230002");
        LocationMapActivity map = (LocationMapActivity) HostDriver.top();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.03);
        fix.setLongitude(121.56);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        TextView addressText = map.findViewById(R.id.tv_address);
        for (int i = 0; i < 100 && addressText.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1 Harbour Road", addressText.getText().toString());
    }

    @Test
    public void composeLocationOnADeviceWithoutPlayServicesSaysSo() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230010");
        HostDriver.step("idle 2000");
        HostDriver.step("menu Add attachment");
        HostDriver.step("idle 1000");
        HostDriver.step("click Location");
        HostDriver.step("idle 1000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Bind alert\"") && screen.contains("\"No install google play service\""));
    }
}
