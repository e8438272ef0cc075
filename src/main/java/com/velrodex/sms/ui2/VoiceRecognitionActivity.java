/*
 * Translucent screen that listens for speech, pulses its content panel with input loudness, and
 * hands recognized phrases back to the caller. onCreate builds the recognizer and its intent and
 * starts listening at once. The RecognitionListener callbacks drive the UI, and onResults returns
 * the phrase list with RESULT_OK before finishing. stopVoiceRecognition is the shared teardown
 * path: it resets the panel scale, unchecks the mic toggle and destroys the recognizer. Switching
 * the toggle back on creates a fresh recognizer, and touching inside the panel closes the screen.
 */
package com.velrodex.sms.ui2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R.AnimResources;
import com.velrodex.sms.res.R.ColorRes;
import com.velrodex.sms.res.R.DrawableRes2;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class VoiceRecognitionActivity extends ToolbarActivity2 implements RecognitionListener, Selectable {
    /**
     * Null after stopVoiceRecognition; the mic toggle recreates it on demand.
     */
    private SpeechRecognizer speechRecognizer = null;
    private String tag = "VoiceRecognitionActivity";
    /**
     * Built once in onCreate and reused for every restart from the toggle.
     */
    private Intent recognizerIntent;
    private TextView promptText, statusText;
    private ToggleButton micToggle;
    Context context;
    LinearLayout contentLayout;
    /**
     * Scale the panel was last animated to. The next animation starts from it, so successive
     * pulses continue from the current size instead of jumping.
     */
    float currentScale = 1.0f;

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Applied before setContentView so the layout inflates with the translucent theme.
        setTheme(AnimResources.HcTranslucent);
        getWindow().setBackgroundDrawableResource(DrawableRes2.transparent_background);
        setContentView(LayoutRes2.voice_recognition);

        findViewById(IdRes.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Lets the screen appear over the lock screen with the wallpaper visible behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        promptText = (TextView) findViewById(IdRes.textView1);
        statusText = (TextView) findViewById(IdRes.textView2);


        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        recognizerIntent.putExtra("calling_package", this.getPackageName());
        // Uses the web search language model.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Asks for at most three candidate phrases, which onResults returns as one list.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        contentLayout = (LinearLayout) findViewById(IdRes.content);
        // On Jelly Bean or later the panel background is rebuilt on each draw, and on earlier
        // versions on each pre-draw, where returning true lets that draw go ahead. Global layout
        // also rebuilds it, so the corner radius follows the panel's current width.
        if (AppUtils.isJellyBeanOrLater()) {
            contentLayout.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    setBackgroundShape(contentLayout);
                }
            });
        } else {
            contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setBackgroundShape(contentLayout);
                    return true;
                }
            });
        }

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setBackgroundShape(contentLayout);
            }
        });
        micToggle = (ToggleButton) findViewById(IdRes.centerImage);

        // The toggle is checked before its listener is attached, so this setChecked does not start
        // a second listening session.
        speechRecognizer.startListening(recognizerIntent);
        micToggle.setChecked(true);
        micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableRes2.speech_2));
        // Checking recreates the recognizer if an earlier stop destroyed it, then listens again
        // with the same intent. Unchecking stops and destroys it through stopVoiceRecognition.
        micToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableRes2.speech_2));
                    if (speechRecognizer == null) {
                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(VoiceRecognitionActivity.this);
                        speechRecognizer.setRecognitionListener(VoiceRecognitionActivity.this);
                    }
                    speechRecognizer.startListening(recognizerIntent);
                } else {
                    micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableRes2.speech_1));
                    stopVoiceRecognition();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopVoiceRecognition still uses contentLayout and micToggle, which onCreate set.
        stopVoiceRecognition();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onBeginningOfSpeech() {
        AppLog.logMessage(tag, "onBeginningOfSpeech");
        promptText.setText(MmsApp.getAppContext().getString(StringRes.recognition_prompt_text));
        // Clears any retry hint a previous error left in the status line.
        statusText.setText("");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        AppLog.logMessage(tag, "onBufferReceived: " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        AppLog.logMessage(tag, "onEndOfSpeech");
    }

    @Override
    public void onError(int errorCode) {
        // Stops first, so the toggle shows off and the recognizer is released; turning the toggle
        // back on retries. The prompt shows the mapped error text and the status line shows the
        // retry text.
        stopVoiceRecognition();
        String errorMessage = getErrorMessage(errorCode);
        AppLog.logMessage(tag, "FAILED " + errorMessage);
        promptText.setText(errorMessage);
        statusText.setText(StringRes.retry);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        AppLog.logMessage(tag, "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        AppLog.logMessage(tag, "onPartialResults");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        AppLog.logMessage(tag, "onReadyForSpeech");
    }

    @Override
    public void onResults(Bundle results) {
        // Releases the recognizer before finishing. The phrases go under
        // RecognizerIntent.EXTRA_RESULTS, the key a caller of ACTION_RECOGNIZE_SPEECH reads.
        stopVoiceRecognition();
        AppLog.logMessage(tag, "onResults");
        ArrayList<String> res = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        Intent in = new Intent();
        in.putExtra(RecognizerIntent.EXTRA_RESULTS, res);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops listening: the recognizer is kept and the toggle stays checked, so the final
        // release happens through stopVoiceRecognition.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            AppLog.logMessage(tag, "destroy");
        }
    }

    /**
     * Animates the panel back to scale 1 over 300 ms and resets currentScale. Unchecking a checked
     * toggle fires its listener, which calls this method again. That nested call finds the toggle
     * already off, then stops, destroys and clears the recognizer, so the outer call sees null and
     * skips that block. If the toggle is already unchecked, this call releases the recognizer
     * itself.
     */
    public void stopVoiceRecognition() {
        // Alpha from 1 to 1 keeps opacity fixed while only the scale changes.
        PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        PropertyValuesHolder scaleAnimX = PropertyValuesHolder.ofFloat("scaleX", currentScale, 1f);
        PropertyValuesHolder scaleAnimY = PropertyValuesHolder.ofFloat("scaleY", currentScale, 1f);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(contentLayout, alphaAnim, scaleAnimX, scaleAnimY);
        scale.setDuration(300).start();
        currentScale = 1f;

        micToggle.setChecked(false);
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * Maps recognizer error codes to user-facing text from the application context. Network errors
     * and network timeouts share the no-internet message, and server and busy errors share one
     * busy message. Audio, client, speech timeout, no match and permission errors share the retry
     * prompt. Any other code gets a fixed English sentence. The method is static, so it needs no
     * activity instance.
     */
    public static String getErrorMessage(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = MmsApp.getAppContext().getString(StringRes.no_internet_alert_message);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = MmsApp.getAppContext().getString(StringRes.no_internet_alert_message);
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                message = MmsApp.getAppContext().getString(StringRes.recognition_prompt_text2);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = MmsApp.getAppContext().getString(StringRes.request_busniess);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = MmsApp.getAppContext().getString(StringRes.recognition_prompt_text2);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = MmsApp.getAppContext().getString(StringRes.recognition_prompt_text2);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = MmsApp.getAppContext().getString(StringRes.recognition_prompt_text2);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = MmsApp.getAppContext().getString(StringRes.request_busniess);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = MmsApp.getAppContext().getString(StringRes.recognition_prompt_text2);
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        AppLog.logMessage(tag, "onRmsChanged: " + rmsdB);
        // Zero and negative levels are ignored, leaving the panel at its last size.
        if (rmsdB > 0.f) {
            // Scale grows by one tenth per decibel plus a 0.2 base: 3 dB gives 1.5, and 8 dB gives
            // 2.0.
            float scale = 1 + (rmsdB + 2) / 10;
            PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
            PropertyValuesHolder scaleAnimX = PropertyValuesHolder.ofFloat("scaleX", currentScale, scale);
            PropertyValuesHolder scaleAnimY = PropertyValuesHolder.ofFloat("scaleY", currentScale, scale);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, alphaAnim, scaleAnimX, scaleAnimY);
            // Each update animates from the previous target over 300 ms, so a newer level can
            // start before the last animation ends.
            animator.setDuration(300).start();
            currentScale = scale;
        }
    }

    /**
     * Sets a gradient whose three stops share one color, so the fill is flat. The corner radius is
     * the panel width treated as dp and converted to pixels, so it grows with the panel.
     */
    public void setBackgroundShape(View panel) {
        int radius = AppUtils.dpToPx(this, panel.getWidth());
        int colors[] = {
                CommonUtils.withAlpha(ContextCompat.getColor(this, ColorRes.c1), 33),
                CommonUtils.withAlpha(ContextCompat.getColor(this, ColorRes.c1), 33),
                CommonUtils.withAlpha(ContextCompat.getColor(this, ColorRes.c1), 33)
        };
        GradientDrawable grad;
        grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        grad.setCornerRadius(radius);
        panel.setBackgroundDrawable(grad);
    }

    /**
     * Finishes when a touch falls inside the panel's on-screen bounds, edges included, for any
     * event type. For example, a panel at (100, 200) sized 300 by 400 closes on a touch at (250,
     * 350). The event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LinearLayout panel = (LinearLayout) findViewById(IdRes.panel);
        int[] location = new int[2];
        panel.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        if (!(ev.getRawX() < left) && !(ev.getRawX() > (left + panel.getWidth()))
                && !(ev.getRawY() < top) && !(ev.getRawY() > (top + panel.getHeight()))) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
