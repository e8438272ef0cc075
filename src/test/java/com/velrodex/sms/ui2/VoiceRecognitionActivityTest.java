package com.velrodex.sms.ui2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.compat2.SmsMmsMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * Voice input: over the lock screen, the pop-up's microphone opens the app's recognition screen, which listens with the
 * device's recognizer; a recognition error shows its message and "retry", and a result puts the
 * first candidate into the pop-up's reply box.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceRecognitionActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void microphoneDictatesIntoTheReplyBox() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        app.startActivity(new SmsMmsMessage(app, "+15551230002", "Call me back", System.currentTimeMillis(), 0).createPopupIntent());
        HostDriver.settle(3000);
        Activity popup = HostDriver.top();
        assertTrue(String.valueOf(popup), popup instanceof PopupMessageActivity);

        // over the lock screen the pop-up dictates through the app's own recognition screen
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        HostDriver.step("click @id/microPhoneButton");
        HostDriver.settle(2000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof VoiceRecognitionActivity);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertTrue("not listening", shadowOf(recognizer).getLastRecognizerIntent() != null);

        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        HostDriver.settle(500);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"" + app.getString(R.string.retry) + "\""));

        HostDriver.step("click @id/centerImage");
        HostDriver.settle(500);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("On my way", "On my weigh")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        HostDriver.settle(2000);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() == popup);
        CharSequence reply = ((TextView) popup.findViewById(R.id.super_text_editor)).getText();
        assertTrue("reply: " + reply, reply.toString().equals("On my way"));
    }
}
