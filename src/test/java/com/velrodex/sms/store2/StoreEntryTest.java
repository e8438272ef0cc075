package com.velrodex.sms.store2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home screen's "Store theme" tile opens the store with its six pages; with no store server
 * the theme page keeps its empty view. The services page's "My store" asks for sign-in first (the
 * stand-in answers "not signed in").
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreEntryTest {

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

    @Test
    public void storeThemeTileOpensTheStore() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        assertNotNull("the launcher did not start", home);
        HostDriver.settle(5000);
        View tile = findText(home.getWindow().getDecorView(), home.getString(R.string.str_store_theme));
        assertNotNull("no Store theme tile on the home screen", tile);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        HostDriver.settle(5000);

        Activity store = HostDriver.top();
        assertTrue(String.valueOf(store), store instanceof StoreActivity);
        TabLayout tabs = store.findViewById(R.id.store_tablayout);
        assertEquals(6, tabs.getTabCount());
        assertEquals(store.getString(R.string.str_store_theme), tabs.getTabAt(0).getText());
        View themes = store.findViewById(R.id.hcstore_skinpage_theme_cusrecy);
        assertNotNull("the theme page is not shown", themes);
    }

    @Test
    public void myStoreAsksForSignInFirst() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Guide drawer");
        HostDriver.step("click My store");
        HostDriver.settle(2000);
        assertEquals(home, HostDriver.top());
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"" + home.getString(R.string.permission_refresh_dialog_message) + "\""));
    }
}
