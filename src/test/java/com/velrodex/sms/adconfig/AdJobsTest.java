package com.velrodex.sms.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The banner places of the home screen's service page: with no stored ad configuration ads are
 * off and the places are hidden; with the configuration switching ads and the Amazon network on,
 * the places show and stay empty, since the network's stand-in has no fill.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdJobsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static ViewGroup bannerPlace(String adConfigJson) throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        if (adConfigJson != null) {
            app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                    .putString("ad_config_json", adConfigJson).commit();
        }
        // the configuration is read once a process: read what this test stored
        AdConfigManage.initAdConfig();
        HostDriver.startLauncher();
        // the page asks for its ads 3 s after it is made
        HostDriver.settle(5000);
        HostDriver.step("idle 4000");
        return shownPlace(HostDriver.top().getWindow().getDecorView());
    }

    /** The banner place that the screen shows, or null. */
    private static ViewGroup shownPlace(View view) {
        if (view.getId() == R.id.ad_ly && view.isShown()) {
            return (ViewGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = shownPlace(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void adsOffHideTheBannerPlace() throws Exception {
        assertNull(bannerPlace(null));
    }

    @Test
    public void adsOnShowTheBannerPlaceWithNoFill() throws Exception {
        ViewGroup place = bannerPlace("{\"ad_switch\":1,\"amazon_all_ad_switch\":1,\"amazon_nefrag_top_ad_switch\":1}");
        assertNotNull(place);
        assertEquals(0, place.getChildCount());
    }
}
