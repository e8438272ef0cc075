package com.velrodex.sms.greet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.imagefilter.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The greeting-card screen opens with its two pages, newest and hot, each a pull-to-refresh card list, and its
 * toolbar's sort item opens the category list.
 * Its server is not reachable here, so the lists stay empty (the request failure is only logged).
 */
@RunWith(RobolectricTestRunner.class)
public class GreetActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void opensNewestAndHotTabs() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.greet.GreetActivity");
        HostDriver.step("idle 2000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.greet.GreetActivity"));
        assertTrue(screen, screen.contains("TabLayout @id/greet_tab_layout"));
        assertTrue(screen, screen.contains("\"Newest\" [selected]") && screen.contains("\"Hot\""));
        assertTrue(screen, screen.contains("ViewPager2 @id/greet_viewpage") && screen.contains("@id/srl_classics_title"));

        // the toolbar's sort item opens the category list
        HostDriver.step("menu Toolbar sort");
        HostDriver.step("idle 2000");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.greet.GreetCategoryActivity"));
        assertTrue(screen, screen.contains("SmartRefreshLayout @id/greet_list_refresh") && screen.contains("RecyclerView @id/greet_list_recycle"));
    }

    @Test
    public void cardListShowsTheTitleItsCallerPuts() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        // the extras GreetMainAdapter puts for a tapped category
        HostDriver.step("open com.velrodex.sms.greet.GreetListActivity id:int=3 title=Birthday");
        HostDriver.step("idle 1000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("Toolbar @id/toolbar\n        AppCompatTextView \"Birthday\""));
    }

    /** A category list that comes back longer, then shorter, shows as many rows as it holds each time. */
    @Test
    public void categoryListShowsEachNewListsRows() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.greet.GreetCategoryActivity");
        HostDriver.step("idle 1000");
        GreetCategoryActivity categories = (GreetCategoryActivity) HostDriver.top();
        for (int size : new int[] {3, 1}) {
            List<Map<String, Object>> cats = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Map<String, Object> cat = new HashMap<>();
                cat.put("id", (double) (i + 1));
                cat.put("shortName", "Cat " + i);
                cat.put("iconPath", "c" + i + ".png");
                cats.add(cat);
            }
            categories.adapter.refreshItems(cats);
            HostDriver.step("idle 1000");
            assertEquals(size, categories.recyclerView.getChildCount());
        }
    }

    /** A card opened with the extras GreetFileAdapter puts; its picture can't be fetched here, and Download then leaves the card open. */
    @Test
    public void downloadAfterAFailedFetchKeepsTheCard() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.greet.GreetDetailActivity id:int=7 path=t/ fileName=a.jpg width:int=300 height:int=400");
        HostDriver.step("idle 2000");
        HostDriver.step("click @id/download");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.greet.GreetDetailActivity"));
    }

    /** Hiding the category list's loading dialog leaves that list and the greeting-card screen under it open. */
    @Test
    public void hidingTheLoadingDialogKeepsTheScreensOpen() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.greet.GreetActivity");
        Activity greet = HostDriver.top();
        HostDriver.step("menu Toolbar sort");
        HostDriver.step("idle 1000");
        BaseActivity category = (BaseActivity) HostDriver.top();
        category.hideProgressDialog();
        assertFalse("category list finished", category.isFinishing());
        assertFalse("greeting-card screen finished", greet.isFinishing());
    }
}
