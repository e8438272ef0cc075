package com.velrodex.sms.emoji6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji9.EmojiCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The last emoji picked in a group (with its skin tone) is saved and comes back when the recent emojis are read.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StickerUtilsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void savedRecentEmojiIsReadBack() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        EmojiLastSelectInfo picked = new EmojiLastSelectInfo();
        picked.setGroupId("em_1f44d");
        picked.setLastCode("em_1f44d_1f3fb");
        picked.setSkinTone(1);
        picked.setLastPage(0);

        EmojiCodes.getInstance().putEntry("em_1f44d", picked);

        EmojiLastSelectInfo read = StickerUtils.readLastEmojis().get("em_1f44d");
        assertNotNull(read);
        assertEquals("em_1f44d_1f3fb", read.getLastCode());
        assertEquals(1, read.getSkinTone());
    }
}
