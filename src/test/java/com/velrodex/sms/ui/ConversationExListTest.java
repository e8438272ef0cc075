package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrodex.ads.AdManager;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.adconfig.AdConfigManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The older main screen lists the phone's threads on its conversations page, and its drawer switches pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationExListTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void listsThePhoneThreadsAndSwitchesPages() throws Exception {
        HostDriver.startDevice();
        HostDriver.step("inbox +15551230001 See you at noon");
        HostDriver.step("inbox +15551230002 Call me back");
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.ConversationExList");
        HostDriver.step("idle 1000");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.ui.ConversationExList"));
        assertTrue(screen, screen.contains("\"+15551230002 (1): Call me back\"")
                && screen.contains("\"+15551230001 (1): See you at noon\""));

        HostDriver.step("click @id/ll_return");
        HostDriver.step("idle 1000");
        // the drawer slides as it is drawn: a frame lets it open
        HostDriver.step("screenshot " + java.io.File.createTempFile("exlist", ".png").getPath());
        HostDriver.step("click Main draftbox");
        HostDriver.step("idle 1000");
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/tv_title \"Main draftbox\"") && !screen.contains("See you at noon"));
    }

    @Test
    public void bannerShowsAreCountedForTheDay() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ui.ConversationExList");
        HostDriver.step("idle 1000");
        ConversationExList list = (ConversationExList) HostDriver.top();
        // ads on (the start's sync reaches no server and clears the stored configuration)
        list.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                .putString("ad_config_json", "{\"ad_switch\":1}").commit();
        AdConfigManage.initAdConfig();
        AdManager.getShowRecord().date = "";
        // the screen loads its banner when it is made and each time its drawer opens
        list.loadAd();
        list.loadAd();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), AdManager.getShowRecord().date);
        assertEquals(2, AdManager.getShowRecord().count);
    }
}
