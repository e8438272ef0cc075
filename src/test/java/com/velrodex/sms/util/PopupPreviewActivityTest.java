package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Popup preview: the settings row "Popup custom setting" opens the preview with its settings drawer
 * open on the popup options. A colour picked for the contact name is stored and shown; back closes
 * the panel, then the drawer, then asks about the changed settings, and "discard" writes the
 * captured colour back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PopupPreviewActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void colourEditIsShownAndDiscardRestoresIt() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Preferences");
        HostDriver.settle(2000);
        HostDriver.step("click Setting all");
        HostDriver.settle(1000);
        HostDriver.step("click Popup custom setting");
        HostDriver.settle(3000);
        Activity preview = HostDriver.top();
        assertTrue(String.valueOf(preview), preview instanceof PopupPreviewActivity);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Reset\"") && screen.contains("\"Contact font color\""));
        int before = AppPrefs.getPopupContactColor(preview);

        HostDriver.step("click Contact font color");
        HostDriver.settle(1000);
        SeekBar red = (SeekBar) preview.findViewById(R.id.red_color_picker).findViewById(R.id.picker_value_sb);
        red.setProgress(100);
        HostDriver.settle(500);
        int picked = AppPrefs.getPopupContactColor(preview);
        assertEquals(100, Color.red(picked));
        assertEquals(picked, ((TextView) preview.findViewById(R.id.FromTextView)).getCurrentTextColor());

        SlidingDrawer drawer = (SlidingDrawer) preview.findViewById(R.id.SlidingDrawer01);
        pressBack(preview);
        assertTrue("the first back closed the drawer, not the panel", drawer.isOpened());
        pressBack(preview);
        assertFalse("the second back left the drawer open", drawer.isOpened());
        pressBack(preview);
        assertFalse("back left with changed settings unasked", preview.isFinishing());
        HostDriver.step("click Confirm discard button");
        HostDriver.settle(1000);
        assertTrue(preview.isFinishing());
        assertEquals(before, AppPrefs.getPopupContactColor(preview));
    }

    /** Discard also writes back the colours the screen doesn't compare: a stored message text colour stays. */
    @Test
    public void discardKeepsTheStoredMessageColour() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        AppPrefs.prefs(HostDriver.top()).edit().putInt("pref_popup_content_color", Color.BLUE).commit();
        HostDriver.step("click Preferences");
        HostDriver.settle(2000);
        HostDriver.step("click Setting all");
        HostDriver.settle(1000);
        HostDriver.step("click Popup custom setting");
        HostDriver.settle(3000);
        Activity preview = HostDriver.top();
        HostDriver.step("click Contact font color");
        HostDriver.settle(1000);
        ((SeekBar) preview.findViewById(R.id.red_color_picker).findViewById(R.id.picker_value_sb)).setProgress(100);
        HostDriver.settle(500);

        pressBack(preview);
        pressBack(preview);
        pressBack(preview);
        HostDriver.step("click Confirm discard button");
        HostDriver.settle(1000);
        assertTrue(preview.isFinishing());
        assertEquals(Color.BLUE, AppPrefs.getPopupContentColor(preview, 0, false));
    }

    /** A picture chosen for the popup's background (where the crop writes it) is shown behind the preview. */
    @Test
    public void chosenPictureIsThePreviewsBackground() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        Activity home = HostDriver.top();
        AppPrefs.prefs(home).edit().putBoolean("pref_key_popup_use_skin_bg", false)
                .putBoolean("pref_key_popup_usepic", true).commit();
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), AppPrefs.emojiSkinToneName))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String step : new String[]{"click Preferences", "click Setting all", "click Popup custom setting"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        Drawable background = HostDriver.top().findViewById(R.id.previewMain).getBackground();
        assertTrue(String.valueOf(background), background instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        assertEquals("40x60", shown.getWidth() + "x" + shown.getHeight());
    }

    /** The back key as the device delivers it, down then up. */
    private static void pressBack(Activity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HostDriver.settle(500);
    }
}
