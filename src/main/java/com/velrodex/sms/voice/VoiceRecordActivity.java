/*
 * Hold-to-record screen that returns either a recorded audio file or its transcription to the
 * caller. A long press on the toggle button starts AudioRecorderUtils, a countdown task and a
 * volume-driven pulse of the content layout; the touch listener follows the same gesture, and
 * releasing it resets the UI and stops the recorder, after first cancelling when the finger ends
 * inside the delete area to the right. The recorder's finished callback ends the activity with
 * RESULT_OK and either the text under "audio_to_text" or a ResourceInfo under "MyAudio". The
 * recording flag, the recorder, the handler with its countdown task and the animated scale are
 * shared between these listeners and resetRecording.
 */
package com.velrodex.sms.voice;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class VoiceRecordActivity extends ToolbarActivity2 implements Selectable {
    Context context;
    private ToggleButton recordButton;
    /**
     * True from the long press until the finger lifts; move and release handling is skipped while
     * false, so a tap without a long press changes nothing.
     */
    private boolean recording = false;
    private TextView hintText;
    private TextView cancelHint;
    private Handler handler;
    private Runnable countdownTask;
    private FrameLayout deleteContainer;
    private LinearLayout lineBg;
    private ImageView deleteIcon;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    /**
     * Scale the content layout was last animated to, used as the start of the next animation so
     * pulses chain without jumping; resetRecording animates it back to 1.
     */
    private float scale;
    final private String tag = "SoundRecordingActivity";
    /**
     * Created on a long press when absent and cleared by resetRecording and onDestroy, so each
     * take gets a fresh recorder and callback.
     */
    private AudioRecorderUtils recorder;
    /**
     * Read once in onCreate; decides whether a finished file is transcribed or returned as audio.
     */
    private boolean convertToText = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        convertToText = SpeechToTextHelper.Companion.isEnabled();
        AppLog.logMessage(tag, "onCreate");
        // Set before setContentView so the views inflated below pick it up.
        setTheme(ResourceIds.AnimResources.HcTranslucent);

        getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
        setContentView(ResourceIds.LayoutRes2.sound_recording);
        findViewById(ResourceIds.IdRes.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Lets the screen appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        hintText = (TextView) findViewById(ResourceIds.IdRes.textView1);
        cancelHint = (TextView) findViewById(ResourceIds.IdRes.textView2);//松手，取消发送
        hintText.setText(MmsApp.getAppContext().getString(ResourceIds.StringRes.long_press_record_sound));
        recordButton = (ToggleButton) findViewById(ResourceIds.IdRes.centerImage);
        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.centerProgress);
        deleteContainer = (FrameLayout) findViewById(ResourceIds.IdRes.deleteView);
        deleteIcon = (ImageView) findViewById(ResourceIds.IdRes.deleteBg);
        lineBg = (LinearLayout) findViewById(ResourceIds.IdRes.line_bg);
        contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.content);

        // OnDrawListener exists only from Jelly Bean; earlier versions fall back to a pre-draw
        // listener that returns true so drawing goes ahead. Either way the background is rebuilt
        // on each frame, and the global layout listener also covers size changes.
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


        recordButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AppLog.logMessage(tag, "longClick");
                // Marks the gesture as recording so the touch listener starts tracking moves and
                // the release for this press.
                recording = true;
                hintText.setText("");
                AppUtils.setBackgroundCompat(lineBg, ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_voice_line));//圆线
                deleteContainer.setVisibility(View.VISIBLE);
                recordButton.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.speech_2));

                // A new recorder and its callback are built when none exists; resetRecording
                // clears the field after each take.
                if (recorder == null) {
                    recorder = new AudioRecorderUtils();
                    recorder.setCallback(new AudioRecorderUtils.RecordCallback() {
                        @Override
                        public void onRecordFinished(String filePath) {
                            // Resets the UI first, which also stops the countdown and, if the
                            // field is still set, stops and drops the recorder.
                            resetRecording();
                            File tempFile = new File(filePath);
                            // If no file exists at filePath, nothing is returned and the screen
                            // stays open for another try.
                            if (tempFile.exists()) {
                                if (convertToText) {
                                    // The button is hidden behind a progress bar while
                                    // transcription runs, so it cannot be pressed again.
                                    recordButton.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    SpeechToTextHelper.Companion.getInstance(VoiceRecordActivity.this).startTranscriptionWithCallback(0, filePath, new SpeechToTextHelper.Callback() {
                                        // Finishes with the transcribed text; onError finishes
                                        // without setting a result, so the caller receives
                                        // RESULT_CANCELED.
                                        @Override
                                        public void onSuccess(@NonNull String data) {
                                            Intent data1 = new Intent();
                                            data1.putExtra("audio_to_text", data);
                                            setResult(Activity.RESULT_OK, data1);
                                            finish();
                                        }

                                        @Override
                                        public void onError(@Nullable String error) {
                                            finish();
                                        }
                                    });
                                } else {
                                    // The file goes back as a file URI inside a ResourceInfo; the
                                    // Parcelable cast requires ResourceInfo to implement
                                    // Parcelable.
                                    ResourceInfo tempinfo = new ResourceInfo();
                                    tempinfo.setName(tempFile.getName());
                                    tempinfo.setPath(Uri.fromFile(tempFile).toString());
                                    ArrayList<ResourceInfo> tempList = new ArrayList<ResourceInfo>();
                                    tempList.add(tempinfo);
                                    Intent data = new Intent();
                                    data.putExtra("MyAudio", (Parcelable) tempList.get(0));
                                    data.putExtra("isnomalmms", true);
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onVolumeChanged(double volume) {
                            AppLog.logMessage(tag, "onUpdate:" + volume);
                            // Volume maps to a scale of 1 plus volume / 100: for 40.0 the layout
                            // animates from the previous scale to 1.4 over 300 ms, and 1.4 becomes
                            // the next start. Non-positive readings leave the layout as it is.
                            if (volume > 0.0) {
                                float cullWidth = Float.parseFloat(volume + "");
                                float percentage = cullWidth / 100.0f;
                                float stepNum = 1 + percentage;
                                PropertyValuesHolder Alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);//透明度
                                PropertyValuesHolder scalexs = PropertyValuesHolder.ofFloat("scaleX", scale, stepNum);
                                PropertyValuesHolder scaleys = PropertyValuesHolder.ofFloat("scaleY", scale, stepNum);
                                ObjectAnimator.ofPropertyValuesHolder(contentLayout, Alpha, scalexs, scaleys).setDuration(300).start();
                                scale = stepNum;
                            }
                        }
                    });
                }
                recorder.startRecording();

                // Ticks once per second: the first run at delay 0 takes the value to 179, the hint
                // shows "10s" down to "1s" during the final ten ticks, and when the value reaches
                // 0 the task stops rescheduling. The task only updates the hint and does not touch
                // the recorder.
                countdownTask = new Runnable() {
                    int downValue = 180;

                    @Override
                    public void run() {
                        downValue--;
                        if (downValue <= 0) {
                            handler.removeCallbacks(countdownTask);
                        } else {
                            if (downValue <= 10)//最后 10 秒显示倒计时
                            {
                                hintText.setText(downValue + "s");
                            }

                            handler.postDelayed(this, 1000);
                        }
                    }
                };
                // A fresh handler per press; resetRecording and onDestroy remove the task from it.
                handler = new Handler();
                handler.postDelayed(countdownTask, 0);


                // Returning false leaves the long click unconsumed so the button's own handling
                // goes on.
                return false;
            }
        });

        // Follows the same touch sequence that produced the long press. Returning false from every
        // event lets the button still get ACTION_DOWN and detect the long press itself.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            float curX;
            float curY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.logMessage(tag, "OnTouchListener");
                // The start point is taken on every press, before recording begins, because the
                // long press fires later in the same gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //记录开始坐标
                    x = event.getRawX();
                    y = event.getRawY();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE && recording) {
                    //记录结束坐标
                    curX = event.getRawX();
                    curY = event.getRawY();
                    float offsetX = curX - x;
                    float offsetY = curY - y;
                    float ox = Math.abs(offsetX);
                    float oy = Math.abs(offsetY);
                    // A drag counts as a swipe to delete only when it moves at least 60 px right
                    // and more horizontally than vertically; shorter, mostly vertical or leftward
                    // moves leave the delete area alone.
                    if (ox >= 60 && ox > oy && offsetX > 0) {
                        AppLog.logMessage(tag, "向右滑");
                        //删除逻辑
                        //检测滑到了 哪一个区域
                        int[] location = new int[2];
                        // The delete area's screen position is compared with the raw coordinates,
                        // which are also screen-based; the edges count as inside.
                        deleteContainer.getLocationOnScreen(location);
                        int leftOfEnd = location[0];
                        int topOfEnd = location[1];
                        int rightOfEnd = leftOfEnd + deleteContainer.getMeasuredWidth();
                        int bottomOfEnd = topOfEnd + deleteContainer.getMeasuredHeight();

                        if (curY < topOfEnd || curY > bottomOfEnd || curX < leftOfEnd || curX > rightOfEnd)//超出下面的区域
                        {
                            deleteIcon.setImageResource(ResourceIds.DrawableRes2.pop_voice_del_bg_normal);
                            cancelHint.setText("");
                        } else {
                            deleteIcon.setImageResource(ResourceIds.DrawableRes2.pop_voice_del_pressed);
                            cancelHint.setText(MmsApp.getAppContext().getString(ResourceIds.StringRes.loosen_cancel_send));
                        }
                        // The icon grows with the drag: 300 px to the right gives a scale of 1.2.
                        deleteIcon.setScaleY(1.0f + offsetX / 1500);
                        deleteIcon.setScaleX(1.0f + offsetX / 1500);
                    }


                } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recording) {
                    //记录结束坐标
                    curX = event.getRawX();
                    curY = event.getRawY();
                    float offsetX = curX - x;
                    float offsetY = curY - y;
                    float ox = Math.abs(offsetX);
                    float oy = Math.abs(offsetY);
                    // On release the same swipe test runs; the icon is reset, and the recording is
                    // cancelled only if the finger lifts inside the delete area.
                    if (ox >= 60 && ox > oy && offsetX > 0) {
                        AppLog.logMessage(tag, "向右滑");
                        //删除逻辑
                        //检测滑到了 哪一个区域
                        int[] location = new int[2];
                        deleteContainer.getLocationOnScreen(location);
                        int leftOfEnd = location[0];
                        int topOfEnd = location[1];
                        int rightOfEnd = leftOfEnd + deleteContainer.getMeasuredWidth();
                        int bottomOfEnd = topOfEnd + deleteContainer.getMeasuredHeight();

                        deleteIcon.setImageResource(ResourceIds.DrawableRes2.pop_voice_del_bg_normal);
                        deleteIcon.setScaleX(1.0f);
                        deleteIcon.setScaleY(1.0f);

                        if (curY >= topOfEnd && curY <= bottomOfEnd && curX >= leftOfEnd && curX <= rightOfEnd)//松手在删除区域内
                        {

                            recorder.cancelRecording();
                        }


                    }
                    //设置缩放，恢复到进入前的状态
                    resetRecording();//必须停止录音
                    recording = false;
                    cancelHint.setText("");
                    hintText.setText(MmsApp.getAppContext().getString(ResourceIds.StringRes.long_press_record_sound));


                }
                return false;
            }
        });
        StatsReporter.recordEvent(271);
    }

    /**
     * 设置背景形状
     *
     * @param v view
     */
    public void setBackgroundShape(View v) {
        // Builds a rounded translucent background: the three gradient stops share one colour at
        // alpha 33, so the fill is flat, and the corner radius is the view's width passed through
        // dpToPx.
        int radius = AppUtils.dpToPx(VoiceRecordActivity.this, v.getWidth());
        int[] colors = {CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1),
                33),
                CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1),
                        33),
                CommonUtils.withAlpha(ContextCompat.getColor(this, ResourceIds.ColorRes.c1),
                        33)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(radius);
        v.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Selectable callbacks: this screen adds no menu items and has no multi-select mode type, so
     * they return false or null and modeChangeAfter does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(int mode) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu bottomEditMenu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu bottomNormalMenu) {
        return null;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onDestroy() {
        // The handler exists only after a long press, hence the null check.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        // The field is cleared before cancelling, so resetRecording, if it runs afterwards, finds
        // no recorder to stop.
        AudioRecorderUtils activeRecorder = recorder;
        recorder = null;
        if (activeRecorder != null) {
            activeRecorder.cancelRecording();
        }
        super.onDestroy();
    }


    /**
     * Restores the idle state after a take. It uses handler without a null check, so it must only
     * run after a long press has started recording; both callers, the release handling and the
     * finished callback, meet that. The recorder is stopped and dropped so the next long press
     * builds a new one, and the content layout animates from its last scale back to 1.
     */
    public void resetRecording() {
        handler.removeCallbacks(countdownTask);
        deleteContainer.setVisibility(View.GONE);
        AppUtils.setBackgroundCompat(lineBg, null);//圆线
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        PropertyValuesHolder Alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);//透明度
        PropertyValuesHolder scalexs = PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f);
        PropertyValuesHolder scaleys = PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(contentLayout, Alpha, scalexs, scaleys).setDuration(300).start();
        scale = 1.0f;

        recordButton.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.speech_3));

    }

}
