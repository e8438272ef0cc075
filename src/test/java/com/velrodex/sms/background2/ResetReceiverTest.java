package com.velrodex.sms.background2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.ui2.PopupMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Badge reset: leaving the new-message pop-up clears the launcher badge (a count of 0); a reset that
 * comes within a minute of typing a reply waits for the rest of that minute instead.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResetReceiverTest {
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** A new process starts with no cached alarm service (an earlier test in this JVM cached its own). */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field alarms = ResetReceiver.class.getDeclaredField("alarmManager");
        alarms.setAccessible(true);
        alarms.set(null, null);
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void leavingThePopupResetsTheBadge() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        ActivityController<PopupMessageActivity> popup = openPopup(app);
        shadowOf(app).clearBroadcastIntents();

        popup.pause().stop();
        HostDriver.settle(1000);
        assertEquals(0, lastBadgeCount(app));
    }

    @Test
    public void resetSoonAfterTypingWaitsOutTheMinute() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        ActivityController<PopupMessageActivity> popup = openPopup(app);
        ((EditText) popup.get().findViewById(R.id.super_text_editor)).setText("On my way");
        shadowOf(app).clearBroadcastIntents();

        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(app, ResetReceiver.class));
        HostDriver.settle(1000);
        assertEquals("no reset yet", -1, lastBadgeCount(app));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm later = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("no later reset", later);
        long at = later.getTriggerAtMs();
        assertTrue("reset at +" + (at - now), at - now > 50_000 && at - now <= 61_000);

        app.sendBroadcast(new Intent(app, ResetReceiver.class));
        HostDriver.settle(1000);
        assertEquals("the second firing resets", 0, lastBadgeCount(app));
    }

    private static ActivityController<PopupMessageActivity> openPopup(Application app) throws Exception {
        Intent intent = new SmsMmsMessage(app, "+15551230001", "See you at noon", System.currentTimeMillis(), 0).createPopupIntent();
        ActivityController<PopupMessageActivity> popup = Robolectric.buildActivity(PopupMessageActivity.class, intent).setup();
        HostDriver.settle(2000);
        return popup;
    }

    private static int lastBadgeCount(Application app) {
        int count = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_UPDATE.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }
}
