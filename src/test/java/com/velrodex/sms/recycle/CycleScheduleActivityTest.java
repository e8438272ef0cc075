package com.velrodex.sms.recycle;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Compose's "Scheduled send cycle": a weekly repeat on two picked days comes back to compose as its schedule row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CycleScheduleActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void weeklyRepeatOnTwoDaysReachesCompose() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        for (String step : new String[]{
                "open com.velrodex.sms.ui.conversation.LaunchConversationActivity :action=android.intent.action.SENDTO :data=smsto:+15551230002",
                "type @id/embedded_text_editor Meet at six", "menu Add attachment", "click Schedule task", "click Scheduled send cycle"}) {
            HostDriver.step(step);
            HostDriver.settle(1000);
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Yes\" [disabled]") && screen.contains("@id/scheduled_cycle_item_tv \"Monday\""));
        for (String step : new String[]{"click Monday", "click Wednesday", "click Yes"}) {
            HostDriver.step(step);
        }
        HostDriver.settle(1000);
        screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/shcheduled_title_tv \"Scheduled repeats weekly: Monday,Wednesday,"));
    }

    @Test
    public void yearlyDayShowsOneAgainAfterAnotherType() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        for (String step : new String[]{"open com.velrodex.sms.recycle.CycleScheduleActivity", "click Weekly", "click Yearly"}) {
            HostDriver.step(step);
            HostDriver.settle(500);
        }
        // the day dialog's OK hands its picked day to the activity
        ((CycleScheduleActivity) HostDriver.top()).onDaySet(15);
        HostDriver.settle(1000);
        assertTrue(HostDriver.dumpText(), HostDriver.dumpText().contains("@id/cycle_scheduled_day_tv \"15\""));
        for (String step : new String[]{"click Yearly", "click Monthly", "click Monthly", "click Yearly"}) {
            HostDriver.step(step);
            HostDriver.settle(500);
        }
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("@id/cycle_scheduled_day_tv \"1\""));
    }
}
