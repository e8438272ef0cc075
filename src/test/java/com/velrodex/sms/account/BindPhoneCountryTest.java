package com.velrodex.sms.account;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Bind phone: the country row opens the country list, whose search narrows it (a name that matches
 * none empties it); the country picked is shown on the bind screen, and its request takes the code's
 * own "request error" path (the server's address is a hidden text); France, found by search, is
 * picked the same way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneCountryTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void aFailedWebBindRequestShowsTheError() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String screen = run("open com.velrodex.sms.account.BindNumberActivity", "click @id/bind_lin_country",
                "type @id/country_edit unit", "click United Kingdom", "click @id/bind_web",
                "type @id/bind_edt_tel 7700900123", "click Next step");
        assertTrue(screen, screen.startsWith("activity: " + BindNumberActivity.class.getName())
                && screen.contains("toast: Request error"));
    }

    @Test
    public void aPickedCountryIsShownAndItsRequestFails() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        String screen = run("open com.velrodex.sms.account.BindNumberActivity", "click @id/bind_lin_country",
                "type @id/country_edit xyz");
        assertTrue(screen, screen.startsWith("activity: " + CountrySelectActivity.class.getName())
                && !screen.contains("\"United Kingdom\""));
        // a dial-code prefix finds its countries
        screen = run("type @id/country_edit 88");
        assertTrue(screen, screen.contains("\"Bangladesh\"") && screen.contains("\"Taiwan\""));
        screen = run("type @id/country_edit unit");
        assertTrue(screen, screen.contains("\"United States\"") && screen.contains("\"United Kingdom\""));
        screen = run("click United Kingdom", "type @id/bind_edt_tel 7700900123", "click Next step");
        assertTrue(screen, screen.startsWith("activity: " + BindNumberActivity.class.getName())
                && screen.contains("\"+44 United Kingdom\"") && screen.contains("toast: Request error"));
        screen = run("click @id/bind_lin_country", "type @id/country_edit fra", "click France");
        assertTrue(screen, screen.startsWith("activity: " + BindNumberActivity.class.getName())
                && screen.contains("\"+33 France\""));
    }

    private static String run(String... steps) throws Exception {
        for (String step : steps) {
            HostDriver.step(step);
            HostDriver.settle(5000);
        }
        return HostDriver.dumpText();
    }
}
