package com.velrodex.sms.recycle;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The AI chat from the home screen's service page: the chat list opens, its settings entry opens
 * the AI settings, and checking the key before one is entered reports the check as failed without
 * asking the AI service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatRobotJobsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void keyCheckWithoutAKeyFails() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[]{"click Chat robot", "menu Com menu1", "click Test button"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.recycle.ChatGptSettingsActivity"));
        assertTrue(screen, screen.contains("toast: Chatgpt key check fail"));
    }

    @Test
    public void screenWithTheKeyDialogOpenSurvivesRecreation() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[]{"open com.velrodex.sms.recycle.ChatGptSettingsActivity", "click Pre chatgpt key"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        assertTrue(HostDriver.dumpText().contains("hint=\"Chatgpt key subtitle\""));
        // A rotation recreates the screen from its saved state.
        HostDriver.top().recreate();
        HostDriver.settle(2000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.recycle.ChatGptSettingsActivity")
                && screen.contains("\"Pre chatgpt key\""));
    }
}
