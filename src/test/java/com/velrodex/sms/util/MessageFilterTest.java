package com.velrodex.sms.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.privacy.BlockRules;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The message filter, opened from the privacy and security settings: keywords added in its keyword list are
 * listed, and once confirmed the block rules match a message that holds one of them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageFilterTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static void step(String line) throws Exception {
        HostDriver.step(line);
        HostDriver.settle(500);
    }

    @Test
    public void keywordsAddedInTheFilterBlockMessagesThatHoldThem() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        step("open com.velrodex.sms.util.PrivacySecuritySettings");
        step("click Advance filter");
        Activity filter = HostDriver.top();
        assertTrue(String.valueOf(filter), filter instanceof CacheQuery);
        step("click Filter keyword");
        for (String keyword : new String[]{"lottery", "prize"}) {
            step("click Quick text button add");
            step("type @id/edQuickText " + keyword);
            step("click Yes");
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"lottery\"") && screen.contains("\"prize\""));
        step("click OK");

        BlockRules rules = BlockRules.getInstance(filter);
        assertTrue(rules.isBlocked("You won the LOTTERY today", filter));
        assertTrue(rules.isBlocked("Claim your prize", filter));
        assertFalse(rules.isBlocked("See you at noon", filter));
    }
}
