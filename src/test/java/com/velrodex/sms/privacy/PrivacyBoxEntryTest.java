package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.conversation.PrivacyBackupGuide;
import com.velrodex.sms.conversation.PrivacyLockGuide;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.NumPinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * The way into the privacy box: the first time it leads through the setup guide; once the guide set a box PIN, it
 * asks for that PIN, refuses a wrong one and opens the box's conversation list for the right one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyBoxEntryTest {

    private static final int[] PIN = {R.id.BtnFive, R.id.BtnSeven, R.id.BtnFive, R.id.BtnSeven};

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void entryAsksForTheBoxPinSetInTheGuide() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity first = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(PrivacyLockGuide.class.getName(), guideIntent.getComponent().getClassName());

        // the guide: a box PIN, then on through its steps
        Activity guide = Robolectric.buildActivity(PrivacyLockGuide.class, guideIntent).setup().get();
        guide.findViewById(R.id.numpin_rb).performClick();
        ShadowActivity.IntentForResult pinSetup = shadowOf(guide).getNextStartedActivityForResult();
        Activity setup = Robolectric.buildActivity(NumPinActivity.class, pinSetup.intent).setup().get();
        type(setup, PIN);
        setup.findViewById(R.id.BtnOK).performClick();
        type(setup, PIN);
        setup.findViewById(R.id.BtnOK).performClick();
        shadowOf(guide).receiveResult(pinSetup.intent, Activity.RESULT_OK, null);
        guide.findViewById(R.id.next_btn).performClick();
        Robolectric.buildActivity(PrivacyBackupGuide.class).setup().get().findViewById(R.id.next_btn).performClick();

        Activity entry = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(NumPinActivity.class.getName(), ask.intent.getComponent().getClassName());
        Activity wrong = Robolectric.buildActivity(NumPinActivity.class, ask.intent).setup().get();
        type(wrong, R.id.BtnOne, R.id.BtnTwo, R.id.BtnThree, R.id.BtnFour, R.id.BtnOK);
        assertFalse(wrong.isFinishing());
        Activity right = Robolectric.buildActivity(NumPinActivity.class, ask.intent).setup().get();
        type(right, PIN);
        assertTrue(right.isFinishing());
        shadowOf(entry).receiveResult(ask.intent, shadowOf(right).getResultCode(), null);
        assertEquals(PrivacyConversationList.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
    }
}
