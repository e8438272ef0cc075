package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.conversation6.ColorPickerHelper;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

/**
 * Bubble setting -> "Group bubble colorful": with the default skin the code says that it has no
 * group colours; with a chosen bubble that has them, the editor lists the bubble's colours, and a
 * picked colour is saved for the conversation skin when leaving.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupChatBubbleColorsTest {

    private static final String BUBBLE = "{\"sid\":7,\"name\":\"Candy\",\"enableGroupColorBubble\":1,"
            + "\"groupColorFulBubbleList\":[-65536,-16711936,-16776961]}";

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static void steps(String... lines) throws Exception {
        for (String s : lines) {
            HostDriver.step(s);
            HostDriver.settle(5000);
        }
    }

    @Test
    public void defaultSkinHasNoGroupColours() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        steps("click Preferences", "click Setting all", "click Bubble setting", "click Group bubble colorful");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"No group color bubble\""));
    }

    @Test
    public void aPickedGroupColourIsSavedForTheSkin() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        HostDriver.settle(3000);
        AppPrefs.prefs(home).edit().putString("pref_colorful_bubble_type", BUBBLE).commit();
        steps("click Preferences", "click Setting all", "click Bubble setting", "click Group bubble colorful");
        Activity editor = HostDriver.top();
        assertTrue(String.valueOf(editor), editor instanceof GroupChatBubbleActivity);
        RecyclerView colours = editor.findViewById(R.id.group_chat_bubble_recycler);
        assertEquals(3, colours.getAdapter().getItemCount());

        steps("click @id/bubble_color_item_btn", "click Main confirm");
        // the device's back key
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HostDriver.settle(3000);
        steps("click Confirm save button");
        Map<Integer, Integer> saved = ColorPickerHelper.INSTANCE.getCustomBubbleColorMap(null, "blue");
        assertEquals(1, saved.size());
        assertEquals(ContextCompat.getColor(home, R.color.hue_color1), (int) saved.get(0));
    }
}
