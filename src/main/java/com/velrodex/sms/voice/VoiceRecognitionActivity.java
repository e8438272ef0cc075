/*
 * Shows a translucent panel that runs Android speech recognition and returns the recognized text
 * to the caller. onCreate builds a SpeechRecognizer and a reusable recognition intent and starts
 * listening at once, with this activity as the RecognitionListener. Volume updates in onRmsChanged
 * scale contentLayout and keep the size in currentScale, which releaseRecognizer animates back to
 * 1. The matches in a result bundle go back under RecognizerIntent.EXTRA_RESULTS with RESULT_OK
 * before the activity finishes, while an error tears the recognizer down and shows a message. The
 * mic toggle restarts or stops listening, and re-creates the recognizer if releaseRecognizer
 * destroyed it.
 */
package com.velrodex.sms.voice;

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
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class VoiceRecognitionActivity extends ToolbarActivity2 implements RecognitionListener,
    Selectable {

  /**
   * Null before onCreate and again after releaseRecognizer; the toggle's checked branch re-creates
   * it.
   */
  private SpeechRecognizer speechRecognizer = null;

  private TextView tipText;
  private TextView resultText;
  private ToggleButton micToggle;
  /**
   * Built once in onCreate and reused for every startListening call.
   */
  private Intent recognizerIntent;
  private String TAG = "VoiceRecognitionActivity";
  LinearLayout contentLayout;
  Context context;

  /**
   * Maps SpeechRecognizer error codes onto three app strings. Network and timeout-of-network
   * errors show the no-internet text, server and busy errors show the busy text, and audio,
   * client, speech-timeout, no-match and permission errors show the retry prompt. Any other code
   * gets a fixed English sentence.
   */
  public static String getErrorMessage(int errorCode) {

    String message;
    switch (errorCode) {
      case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.no_internet_alert_message);
        break;
      case SpeechRecognizer.ERROR_NETWORK:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.no_internet_alert_message);
        break;
      case SpeechRecognizer.ERROR_AUDIO:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text2);
        break;
      case SpeechRecognizer.ERROR_SERVER:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.request_busniess);
        break;
      case SpeechRecognizer.ERROR_CLIENT:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text2);
        break;
      case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text2);
        break;
      case SpeechRecognizer.ERROR_NO_MATCH:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text2);
        break;
      case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.request_busniess);
        break;

      case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
        message = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text2);
        break;
      default:
        message = "Didn't understand, please try again.";
        break;
    }
    return message;
  }

  /**
   * Checking the toggle swaps in the active drawable, creates a recognizer if the previous one was
   * destroyed, and starts listening. Unchecking swaps the drawable back and releases the
   * recognizer.
   */
  class MyToggleOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

      if (isChecked) {
        micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.speech_2));
        if (speechRecognizer == null) {
          speechRecognizer = SpeechRecognizer.createSpeechRecognizer(VoiceRecognitionActivity.this);
          speechRecognizer.setRecognitionListener(VoiceRecognitionActivity.this);
        }
        speechRecognizer.startListening(recognizerIntent);
      } else {
        micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.speech_1));

        releaseRecognizer();
      }

    }

  }

  /**
   * Compares the raw screen point of the touch with the panel's on-screen rectangle, edges
   * included, and finishes the activity when the point lies inside it. The event is passed on to
   * normal dispatch either way.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    LinearLayout rl = (LinearLayout) findViewById(ResourceIds.IdRes.panel);
    int[] position = {0, 0};
    rl.getLocationOnScreen(position);
    int left = position[0];
    int top = position[1];
    if (!(event.getRawX() < left || event.getRawX() > left + rl.getWidth() || event.getRawY() < top || event.getRawY() > top + rl.getHeight())) {
      finish();
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Animates contentLayout from currentScale back to full size over 300 ms, then resets
   * currentScale so the next volume animation starts from 1.
   */
  public void releaseRecognizer() {

    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", currentScale, 1f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", currentScale, 1f);
    ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, pvhAlpha, pvhX, pvhY);
    imageViewObjectAnimator.setDuration(300);
    imageViewObjectAnimator.start();
    currentScale = 1.0f;
    // If the toggle was checked, this fires the unchecked branch of its listener, which runs this
    // method once more. That inner pass destroys the recognizer, so the outer pass finds it null
    // and skips the block below.
    micToggle.setChecked(false);
    if (speechRecognizer != null) {
      speechRecognizer.stopListening();
      speechRecognizer.destroy();
      speechRecognizer = null;
    }
  }

  /**
   * Only stops listening here. The recognizer stays alive until releaseRecognizer destroys it.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (speechRecognizer != null) {
      speechRecognizer.stopListening();
      AppLog.logMessage(TAG, "destroy");
    }
  }

  /**
   * Replaces any earlier error text with the listening prompt and clears the previous result.
   */
  @Override
  public void onBeginningOfSpeech() {

    AppLog.logMessage(TAG, "onBeginningOfSpeech");
    tipText.setText(MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text));
    resultText.setText("");
  }

  @Override
  public void onBufferReceived(byte[] buffer) {

    AppLog.logMessage(TAG, "onBufferReceived: " + buffer);
  }

  @Override
  public void onEndOfSpeech() {
    AppLog.logMessage(TAG, "onEndOfSpeech");
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onError(int error) {
    releaseRecognizer();

    String errorMessage = getErrorMessage(error);
    AppLog.logMessage(TAG, "FAILED " + errorMessage);
    tipText.setText(errorMessage);
    resultText.setText(ResourceIds.StringRes.retry);

  }

  @Override
  public void onEvent(int eventType, Bundle params) {

    AppLog.logMessage(TAG, "onEvent");
  }

  @Override
  public void onPartialResults(Bundle partialResults) {

    AppLog.logMessage(TAG, "onPartialResults");
  }

  @Override
  public void onReadyForSpeech(Bundle params) {
    AppLog.logMessage(TAG, "onReadyForSpeech");
  }

  /**
   * Last scale applied to contentLayout. It is the start value of the next animation, so
   * consecutive changes continue from the current size.
   */
  private float currentScale = 1.0f;

  /**
   * The list holds at most three candidates, as set by EXTRA_MAX_RESULTS in onCreate. It is passed
   * back as is, including null if the bundle lacks the key.
   */
  @Override
  public void onResults(Bundle resultsBundle) {
    releaseRecognizer();
    AppLog.logMessage(TAG, "onResults");
    ArrayList<String> matches = resultsBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

    Intent result = new Intent();
    result.putExtra(RecognizerIntent.EXTRA_RESULTS, matches);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void onRmsChanged(float rmsdB) {
    AppLog.logMessage(TAG, "onRmsChanged: " + rmsdB);

    // Levels of zero or below are ignored. The target is (rmsdB + 2) / 10 + 1, so 3 dB gives 1.5
    // and 8 dB gives 2.0. Each 300 ms animation starts from the previous target.
    if (rmsdB > 0) {
      float mCurrentScale = currentScale;
      float scale = (rmsdB + 2) / 10f + 1f;
      PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
      PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", mCurrentScale, scale);
      PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", mCurrentScale, scale);
      ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, pvhAlpha, pvhX, pvhY);
      imageViewObjectAnimator.setDuration(300);
      imageViewObjectAnimator.start();
      currentScale = scale;
    }

  }

  /**
   * The Selectable and toolbar hooks here add no behaviour: no mode type, no menu items and no
   * handled option.
   */
  @Override
  public void modeChangeAfter() {

  }

  @Override
  public ToolbarActivity.ModeType getMultiModeType() {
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
  public boolean onOptionsItemSelected(int item) {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set first because the toggle listener and the drawable lookups read it.
    context = this;
    setTheme(ResourceIds.AnimResources.HcTranslucent);
    getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
    setContentView(ResourceIds.LayoutRes2.voice_recognition);
    findViewById(ResourceIds.IdRes.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // Lets the panel appear over the lock screen with the wallpaper visible behind it.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    tipText = (TextView) findViewById(ResourceIds.IdRes.textView1);
    resultText = (TextView) findViewById(ResourceIds.IdRes.textView2);


    // Recognition is set up with an English language preference, the web-search language model and
    // at most three results.
    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
    speechRecognizer.setRecognitionListener(this);
    recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
    recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
    
    contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.content);
    // On Jelly Bean or later an OnDrawListener is used. Earlier versions use an OnPreDrawListener,
    // which returns true so drawing goes ahead. Together with the global-layout listener, this
    // rebuilds the background whenever the layout draws or changes.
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


    micToggle = (ToggleButton) findViewById(ResourceIds.IdRes.centerImage);
    // Listening starts before the change listener is attached, so setChecked(true) does not start
    // a second session through MyToggleOnCheckedChangeListener.
    speechRecognizer.startListening(recognizerIntent);
    micToggle.setChecked(true);
    micToggle.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.speech_2));
    micToggle.setOnCheckedChangeListener(new MyToggleOnCheckedChangeListener());

  }

  /**
   * Builds a gradient whose three stops are the same c1 colour passed through
   * CommonUtils.withAlpha with 33, so the fill is a single tint. The corner radius is the view's
   * current width passed through AppUtils.dpToPx.
   */
  public void setBackgroundShape(View contentLayout) {
    final int radius = AppUtils.dpToPx(this, contentLayout.getWidth());
    int[] colors = new int[]{
        CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1), 33),
        CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1), 33),
        CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1), 33)
    };
    GradientDrawable gd = new GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM, colors);
    gd.setCornerRadius(radius);
    contentLayout.setBackgroundDrawable(gd);
  }

  /**
   * Destroys any recognizer still held and animates the panel back to scale 1.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    releaseRecognizer();

  }
}
