package com.velrodex.sms.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.store2.StoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Store -> "Store mine" -> themes lists the themes stored locally; applying one stores its list
 * skin, which the home screen's list reads; a stored theme's tile opens its detail, whose button
 * applies it too.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineSkinThemeApplyTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static String theme(int id, String name, String display) throws Exception {
        JSONObject theme = new JSONObject();
        theme.put("id", id);
        theme.put("name", name);
        theme.put("display", display);
        theme.put("last", 1L);
        theme.put("memo", display + " theme");
        theme.put("level", 0);
        theme.put("version", "1");
        theme.put("tag", display);
        JSONArray pages = new JSONArray();
        String[] kinds = {"list_", "cov_", "pop_"};
        for (int i = 0; i < 3; i++) {
            pages.put(new JSONObject().put("name", kinds[i] + name).put("type", i + 1));
        }
        theme.put("templateList", pages);
        return theme.toString();
    }

    static View findText(View v, String text) {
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
    public void applyingAStoredThemeSetsTheHomeListSkin() throws Exception {
        HostDriver.startDevice();
        assertNotNull(HostDriver.startLauncher());
        HostDriver.settle(5000);
        StoreSkinPageUtil.saveThemeConfigJsonToLocal("rose", theme(11, "rose", "Rose"));
        StoreSkinPageUtil.saveThemeConfigJsonToLocal("mint", theme(12, "mint", "Mint"));

        Activity home = HostDriver.top();
        View tile = findText(home.getWindow().getDecorView(), home.getString(R.string.str_store_theme));
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        HostDriver.settle(5000);
        Activity store = HostDriver.top();
        assertTrue(String.valueOf(store), store instanceof StoreActivity);
        TabLayout tabs = store.findViewById(R.id.store_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (store.getString(R.string.str_store_mine).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        HostDriver.settle(3000);
        store.findViewById(R.id.hcstore_mine_theme_ly).performClick();
        HostDriver.settle(5000);

        Activity mine = HostDriver.top();
        assertTrue(String.valueOf(mine), mine instanceof MineSkinThemeActivity);
        RecyclerView list = mine.findViewById(R.id.mine_theme_recy);
        assertEquals(3, list.getAdapter().getItemCount());
        View rose = findText(list, "Rose");
        assertNotNull("no stored theme rose in my themes", rose);
        ((View) rose.getParent()).findViewById(R.id.mine_font_theme_btn).performClick();
        HostDriver.settle(3000);

        assertEquals("list_rose", ThemeSkinUtil.getInstance().getListPageSkinName());
    }

    @Test
    public void storedThemeDetailAppliesTheTheme() throws Exception {
        HostDriver.startDevice();
        assertNotNull(HostDriver.startLauncher());
        HostDriver.settle(5000);
        StoreSkinPageUtil.saveThemeConfigJsonToLocal("rose", theme(11, "rose", "Rose"));
        StoreSkinPageUtil.saveThemeConfigJsonToLocal("mint", theme(12, "mint", "Mint"));
        for (String step : new String[] {"click Store theme", "click Store mine", "click @id/hcstore_mine_theme_ly"}) {
            HostDriver.step(step);
            HostDriver.settle(5000);
        }

        RecyclerView list = HostDriver.top().findViewById(R.id.mine_theme_recy);
        ((View) findText(list, "Mint").getParent()).performClick();
        HostDriver.settle(3000);
        Activity detail = HostDriver.top();
        assertTrue(String.valueOf(detail), detail instanceof ThemeDetailActivity);
        RecyclerView previews = detail.findViewById(R.id.theme_detal_priview_recy);
        assertEquals(6, previews.getAdapter().getItemCount());
        TextView apply = detail.findViewById(R.id.theme_detal_download_btn);
        assertEquals(detail.getString(R.string.active), apply.getText().toString());
        apply.performClick();
        HostDriver.settle(3000);

        assertEquals("list_mint", ThemeSkinUtil.getInstance().getListPageSkinName());
        assertEquals(detail.getString(R.string.onuse), apply.getText().toString());
    }
}
