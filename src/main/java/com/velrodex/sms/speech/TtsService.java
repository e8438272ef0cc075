/*
 * Started service that, on each start command, stores the text passed in the intent and starts a
 * fresh free-form speech recognizer to listen for a spoken reply. When recognition results arrive,
 * a top match of "yes" in any letter case makes TtsSpeech speak the stored text; any other word is
 * only logged. Each new start destroys the previous recognizer before creating another, so at most
 * one listening session is held, and onDestroy releases the last one. Binding is not offered,
 * since onBind returns null.
 */
package com.velrodex.sms.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.annotation.Nullable;

import com.velrodex.sms.contact.BraintLog;

import java.util.ArrayList;

public class TtsService extends Service implements RecognitionListener {
    private static final String TAG = "TtsService";
    private Context appContext;
    private String from;
    private String text;
    private SpeechRecognizer recognizer;

    @Override
    public void onCreate() {
        BraintLog.infoLog(TAG, "onCreate");
        appContext = this.getApplicationContext();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BraintLog.infoLog(TAG, "onStartCommand");
        from = intent.getStringExtra("from");
        text = intent.getStringExtra("text");
        BraintLog.infoLog(TAG, "from=" + intent.getStringExtra("from") + ",text=" + intent.getStringExtra("text"));
        // The old recognizer is destroyed first so an earlier session cannot keep listening and
        // deliver a result against the text this start has just overwritten.
        if (recognizer != null) {
            recognizer.destroy();
        }
        SpeechRecognizer sr = SpeechRecognizer.createSpeechRecognizer(
                getApplicationContext());
        recognizer = sr;
        recognizer.setRecognitionListener(this);
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // getPackage().getName() yields the Java package of this class, com.velrodex.sms.speech,
        // which is what is reported as the calling package.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Up to 10 candidate phrases may come back, but onResults only looks at the first one.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        sr.startListening(recognizerIntent);
        // With START_REDELIVER_INTENT, a restart after the process is killed passes the same
        // intent back in, so the text is restored and listening starts again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onResults(Bundle results) {
        BraintLog.infoLog(TAG, "onResults");
        // Precondition: the bundle must hold a non-empty result list, since the first entry is
        // read without a size check.
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String word = matches.get(0);
        BraintLog.infoLog(TAG, "onResults,word=" + word);
        // Only the whole word matches: "YES" passes, while "yes please" or "yeah" take the else
        // branch.
        if (word.equalsIgnoreCase("yes")) {
            BraintLog.infoLog(TAG, "onResults,word match yes");
            // Speaks the text stored by the most recent onStartCommand, not the recognized word.
            TtsSpeech.speakText(text, false);
        } else {
            BraintLog.infoLog(TAG, "onResults,word not match yes");
        }


    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }


}
