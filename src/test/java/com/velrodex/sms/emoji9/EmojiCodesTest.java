package com.velrodex.sms.emoji9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The variant table of the emoji set whose pages are loaded answers the lookups, also after the codes instance is made.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiCodesTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
        AppUtils.idToNameMap.remove(PAIR_ID);
    }

    /** Stands for the drawable id that resolving the name "em_1f46d" records. */
    private static final int PAIR_ID = 0x7f7f0001;

    @Test
    public void pairVariantsOfTheLoadedSetAreFound() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        EmojiCodes.getInstance();
        EmojiCodes.initVariantCodes();
        AppUtils.idToNameMap.put(PAIR_ID, "em_1f46d");

        int[] variants = EmojiCodes.getCodesForIndex(PAIR_ID);
        assertNotNull(variants);
        assertEquals(12, variants.length);
    }
}
