package com.velrodex.sms.fontstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.store.FontStoreActivity;
import com.velrodex.sms.util.FontManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Store -> "Store mine" -> fonts: the app's own font is in use; activating the system font on the
 * second tab makes it the font in use.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FontStoreApplyTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void selectTab(Activity a, TabLayout tabs, int title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (a.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
    }

    @Test
    public void activatingTheSystemFontPutsItInUse() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        HostDriver.settle(5000);
        View tile = findText(home.getWindow().getDecorView(), home.getString(R.string.str_store_theme));
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        HostDriver.settle(5000);
        Activity store = HostDriver.top();
        selectTab(store, store.findViewById(R.id.store_tablayout), R.string.str_store_mine);
        HostDriver.settle(3000);
        store.findViewById(R.id.hcstore_mine_font_ly).performClick();
        HostDriver.settle(5000);

        Activity fonts = HostDriver.top();
        assertTrue(String.valueOf(fonts), fonts instanceof FontStoreActivity);
        assertTrue(HostDriver.dumpText().contains("\"Recommend app font\""));
        selectTab(fonts, fonts.findViewById(R.id.tablayout), R.string.str_store_mine_font_tab_title);
        HostDriver.settle(3000);
        FontManager.FontItem system0 = FontManager.getInstance().getAllFontItems().get(0);
        assertFalse(FontManager.getInstance().isSelectedFont(system0));
        HostDriver.step("click @id/system_font_btn");
        HostDriver.settle(3000);
        FontManager.FontItem system = FontManager.getInstance().getAllFontItems().get(0);
        assertEquals("Use system font", system.getFontName());
        assertTrue(FontManager.getInstance().isSelectedFont(system));
    }
}
