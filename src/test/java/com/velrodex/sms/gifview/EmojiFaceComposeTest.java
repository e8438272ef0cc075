package com.velrodex.sms.gifview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.emoji.StickerStoreActivity;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Compose's face button opens the emoji keyboard. Its emoji page comes from the app's server, whose host is a hidden
 * text, so the page shows the download failure with Retry; the sticker tab's store icon opens the sticker store.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiFaceComposeTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void faceButtonOpensTheEmojiKeyboardAndItsStickerStore() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        HostDriver.step("click @id/ibtn_face");
        HostDriver.step("idle");
        Activity compose = HostDriver.top();
        assertNotNull("no emoji keyboard under the editor", compose.findViewById(R.id.emoji_face_tablay));
        TextView progress = compose.findViewById(R.id.emoji_empty_progress_title_tv);
        assertNotNull("the emoji page shows no download state", progress);
        assertTrue(String.valueOf(progress.getText()), progress.getText().toString().equals(compose.getString(R.string.str_download_fail)));

        HostDriver.step("click @id/emoji_tab_sticker");
        HostDriver.step("click @id/hc_sticker_store_iv");
        HostDriver.step("idle");
        Activity store = HostDriver.top();
        assertTrue(String.valueOf(store), store instanceof StickerStoreActivity);
        RecyclerView packs = store.findViewById(R.id.store_sticker_recy);
        assertNotNull("the sticker store shows no pack grid", packs);
        assertEquals("Giphy's stand-in answers no packs", 0, packs.getAdapter().getItemCount());
    }

    /** The GIF tab asks Giphy (a stand-in: "no network") for trending GIFs, then a second after typing for a search; the list stays empty. */
    @Test
    public void gifTabSearchesAndStaysEmptyWithoutNetwork() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        for (String step : new String[] {"click @id/ibtn_face", "click @id/emoji_tab_gif", "type @id/giphy_search_ed cats", "idle 1500"}) {
            HostDriver.step(step);
        }
        RecyclerView gifs = HostDriver.top().findViewById(R.id.giphy_recy);
        assertTrue("the GIF panel is not shown", gifs.isShown());
        assertEquals(0, gifs.getAdapter().getItemCount());
    }

    /** The sticker tab asks Giphy (a stand-in: "no network") for trending stickers; the failure ends its spinner. */
    @Test
    public void stickerTabEndsItsSpinnerWithoutNetwork() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        HostDriver.step("click @id/ibtn_face");
        HostDriver.step("click @id/emoji_tab_sticker");
        HostDriver.step("idle");
        assertEquals(View.GONE, HostDriver.top().findViewById(R.id.sticker_stab_change_pb).getVisibility());
    }

    /** The bubble settings keep the face button's switch under PREF_FACE_BUTTON; compose hides the button when it is off. */
    @Test
    public void faceButtonFollowsTheBubbleSettingsSwitch() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        AppPrefs.prefs(HostDriver.top()).edit().putBoolean(AppPrefs.PREF_FACE_BUTTON, false).commit();
        HostDriver.step("open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230001");
        HostDriver.settle(3000);
        assertEquals(View.GONE, HostDriver.top().findViewById(R.id.ibtn_face).getVisibility());
    }
}
