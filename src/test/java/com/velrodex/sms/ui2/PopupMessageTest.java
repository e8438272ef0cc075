package com.velrodex.sms.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.widget4.PopupMessageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The pop-up of a new message, opened with the intent that a received message makes for it, shows
 * the sender and the text, and its speak button reads the text aloud through the device's
 * text-to-speech engine.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PopupMessageTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void popupShowsTheMessageAndReadsItAloud() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        Intent popup = new SmsMmsMessage(app, "+15551230002", "Call me back", System.currentTimeMillis(), 0).createPopupIntent();
        assertNotNull("no pop-up for a new message", popup);

        PopupMessageActivity activity = Robolectric.buildActivity(PopupMessageActivity.class, popup).setup().get();
        HostDriver.settle(3000);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("Call me back") && screen.contains("+15551230002"));

        activity.findViewById(R.id.speakButton).performClick();
        HostDriver.settle(3000);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("the speak button started no text-to-speech", tts);
        String spoken = shadowOf(tts).getLastSpokenText();
        assertTrue("spoken: " + spoken, spoken != null && spoken.startsWith("Call me back"));
    }

    @Test
    public void mmsWithoutSubjectDropsTheSubjectOfTheMessageShownBefore() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        long now = System.currentTimeMillis();
        Intent popup = new SmsMmsMessage(app, "+15551230002", "Call me back", now, 0).createPopupIntent();
        PopupMessageActivity activity = Robolectric.buildActivity(PopupMessageActivity.class, popup).setup().get();
        HostDriver.settle(3000);

        View card = activity.getWindow().getDecorView().findViewById(R.id.MmsSubjectTextView);
        while (!(card instanceof PopupMessageView)) {
            card = (View) card.getParent();
        }
        PopupMessageView view = (PopupMessageView) card;
        view.bindMessage(new SmsMmsMessage(app, "+15551230002", "Lunch plans%#hc#%See you at noon", now, 1));
        view.bindMessage(new SmsMmsMessage(app, "+15551230002", "%#hc#%Running late", now, 1));
        String subject = ((TextView) view.findViewById(R.id.MmsSubjectTextView)).getText().toString();
        assertFalse("subject: " + subject, subject.contains("Lunch plans"));
    }
}
