package com.velrodex.sms.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.emoji4.StickerPack2;
import com.velrodex.sms.emoji6.StickerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A sticker pack opened from the store (with the intent StickerStoreFragment gives it) is added with its button; the
 * compose sticker panel then lists it after its history and trending tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StickerPackDetailActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void addedPackShowsInTheComposeStickerPanel() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        StickerPack2 pack = new StickerPack2();
        pack.setStickerId("pack-cats");
        pack.setStickerName("Cats");
        Intent intent = new Intent(app, StickerPackDetailActivity.class);
        intent.putExtra(StickerPackDetailActivity.PACK_MODE_KEY, pack);
        intent.putExtra(StickerPackDetailActivity.LOCAL_PACK_KEY, 0);
        HostDriver.top().startActivity(intent);
        HostDriver.settle(3000);
        Activity detail = HostDriver.top();
        assertTrue(String.valueOf(detail), detail instanceof StickerPackDetailActivity);
        Button add = detail.findViewById(R.id.sticker_pack_detel_add_btn);
        assertTrue(add.isEnabled());
        HostDriver.step("click @id/sticker_pack_detel_add_btn");
        assertFalse(add.isEnabled());
        assertTrue(StickerUtils.hasStickerPack("pack-cats"));

        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        HostDriver.step("click @id/ibtn_face");
        HostDriver.step("click @id/emoji_tab_sticker");
        RecyclerView tabs = HostDriver.top().findViewById(R.id.hc_sticker_type_rcy);
        assertEquals(3, tabs.getAdapter().getItemCount());
    }
}
