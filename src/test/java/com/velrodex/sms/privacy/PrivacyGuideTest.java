package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.conversation.PrivacyBackupGuide;
import com.velrodex.sms.conversation.PrivacyLockGuide;
import com.velrodex.sms.conversation.PrivacyNotificationGuide;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * The privacy box's setup guide: a box PIN first, then the notification step, then the automatic backup step, which
 * keeps the backup time picked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyGuideTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void guideSetsTheBoxPinThenGoesOnToNotificationsAndBackup() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        ActivityController<PrivacyLockGuide> guide = Robolectric.buildActivity(PrivacyLockGuide.class).setup();
        guide.get().findViewById(R.id.numpin_rb).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(guide.get()).getNextStartedActivityForResult();
        assertEquals(NumPinActivity.class.getName(), pin.intent.getComponent().getClassName());

        Activity setup = Robolectric.buildActivity(NumPinActivity.class, pin.intent).setup().get();
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.BtnSix, R.id.BtnOne, R.id.BtnSix, R.id.BtnOne, R.id.BtnOK}) {
                setup.findViewById(id).performClick();
            }
        }
        assertTrue(setup.isFinishing());
        assertTrue("a box PIN, not the app lock", AppPrefs.hasPrivPin(app) && AppPrefs.getCkSelectionIndex(app) == 0);
        shadowOf(guide.get()).receiveResult(pin.intent, shadowOf(setup).getResultCode(), null);

        guide.get().findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(PrivacyNotificationGuide.class.getName(), next.getComponent().getClassName());
        Activity notification = Robolectric.buildActivity(PrivacyNotificationGuide.class, next).setup().get();
        notification.findViewById(R.id.next_btn).performClick();
        assertEquals(PrivacyBackupGuide.class.getName(),
                shadowOf(notification).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupStepKeepsTheTimePicked() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity backup = Robolectric.buildActivity(PrivacyBackupGuide.class).setup().get();
        backup.findViewById(R.id.auto_ck).performClick();
        TimePicker time = backup.findViewById(R.id.auto_back_date);
        time.setCurrentHour(21);
        time.setCurrentMinute(45);
        backup.findViewById(R.id.next_btn).performClick();
        assertTrue(backup.isFinishing());

        TimePicker again = Robolectric.buildActivity(PrivacyBackupGuide.class).setup().get().findViewById(R.id.auto_back_date);
        assertEquals(21, (int) again.getCurrentHour());
        assertEquals(45, (int) again.getCurrentMinute());
    }
}
