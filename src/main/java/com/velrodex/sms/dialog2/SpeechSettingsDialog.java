/*
 * A text-to-speech settings dialog with engine and language spinners and speed, pitch and volume
 * seek bars, each writing straight to AppPrefs. The constructor inflates the layout, wires the
 * system-volume checkbox and the three buttons, then starts loading the TTS engine on a new
 * thread. The spinners and bars are bound only after a successful engine callback posts message 1
 * to the handler, and a successful engine switch posts message 2 so the language list is rebuilt
 * for the new engine. Bar progress is the rate times 100, saved when a drag ends.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.velrodex.sms.widget5.FilterableArrayAdapter;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.privacy.SystemAudioHelper;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.speech.TtsSpeech;
import com.velrodex.sms.util.AppPrefs;

public class SpeechSettingsDialog extends ThemedAlertDialog {
    /**
     * Used for strings, preferences and adapters throughout.
     */
    private final Context dialogContext;
    private final CharSequence resetText;
    private final CharSequence cancelText;
    private final CharSequence previewText;
    /**
     * Created with the neutral button enabled so the reset button appears.
     */
    private final Builder dialogBuilder;
    private View contentView;
    private CheckBoxView ignoreSystemVolumeBox;
    private Spinner engineSpinner;
    private Spinner languageSpinner;

    /**
     * engineNames are the labels shown in the spinner. engineIds at the same index are the values
     * stored and passed to selectEngine.
     */
    private String[] engineNames;
    private String[] engineIds;
    /**
     * Parallel arrays from the current engine: display names for the spinner and locale codes
     * stored per engine.
     */
    private String[] languageNames;
    private String[] languageCodes;
    private SeekBar speedSeekBar;
    /**
     * Mirrors the rates last saved or reset, starting at 1.0.
     */
    private float speedRate = 1f;
    private float pitchRate = 1f;
    private float volumeRate = 1f;
    private SeekBar pitchSeekBar;
    private SeekBar volumeSeekBar;
    private String selectedLanguage;

    // 1: engine initialised, 2: engine switched
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created the dialog, so all view work after engine
        // calls happens there instead of on the worker threads. Each code is checked on its own,
        // and returning true marks the message handled.
        @Override
        public boolean handleMessage(@NonNull Message message) {

            if (message.what == 1) {
                bindViews();
            }

            if (message.what == 2) {
                setupLanguageSpinner();
            }
            return true;
        }
    });
    /**
     * Assigned on the loader thread.
     */
    TtsSpeech ttsManager;

    public SpeechSettingsDialog(Context context) {
        super(context);
        this.dialogContext = context;
        resetText = context.getString(StringRes.reset_title);
        cancelText = context.getString(StringRes.cancel);
        previewText = context.getString(StringRes.preview);
        dialogBuilder = (Builder) ThemedAlertDialog.Builder.createAdaptive(context).enableNeutral();
        contentView = LayoutInflater.from(context).inflate(LayoutRes2.dialog_speech_layout, null, false);
        ignoreSystemVolumeBox = contentView.findViewById(IdRes.ignore_system_setting_cb);


        // Shows the stored preference, which is false by default.
        ignoreSystemVolumeBox.setChecked(AppPrefs.getStaticBooleanPref("pref_tts_enable_system_volume", false, null));

        ignoreSystemVolumeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle first asks for notification policy access. If that returns false, the
                // dialog is dismissed and the preference is not written, so the stored value stays
                // as it was.
                boolean check = SystemAudioHelper.Companion.getInstance().requestNotificationPolicyAccess();
                if (!check) {
                    dialogBuilder.dismiss2();
                    return;
                }
                AppPrefs.saveBooleanPref("pref_tts_enable_system_volume", isChecked, null);
            }
        });


        dialogBuilder.setView(contentView);
        dialogBuilder.setTitleRes(StringRes.pref_category_text_to_speech);
        setupButtons();

        // Runs last, after the view is attached to the builder, so the handler can bind views
        // inside contentView when the engine is ready.
        loadTtsEngine();
    }


    /**
     * A maximum of 200 covers pitch 0.0 to 2.0. A stored pitch of 1.25 shows as 125, and the cast
     * truncates anything past two decimals.
     */
    private void setupPitchSeekBar() {
        pitchSeekBar.setMax(200);
        pitchSeekBar.setProgress((int) (AppPrefs.getTtsPitch(dialogContext) * 100));
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, so intermediate positions are never written.
                pitchRate = (float) seekBar.getProgress() / 100;
                AppPrefs.setTtsPitch(dialogContext, pitchRate);
            }
        });
    }

    /**
     * The same scale as pitch: 0 to 200 stands for speed 0.0 to 2.0.
     */
    private void setupSpeedSeekBar() {
        speedSeekBar.setMax(200);
        speedSeekBar.setProgress((int) (AppPrefs.getTtsSpeed(dialogContext) * 100));
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                speedRate = (float) seekBar.getProgress() / 100;
                AppPrefs.setTtsSpeed(dialogContext, speedRate);
            }
        });
    }

    /**
     * Reached only through handler message 1. The engine label and id arrays must be read before
     * setupEngineSpinner indexes them.
     */
    private void bindViews() {

        engineNames = TtsSpeech.getEngineLabels();
        engineIds = TtsSpeech.getEngineNames();

        engineSpinner = contentView.findViewById(IdRes.spinner_tts_engine);
        languageSpinner = contentView.findViewById(IdRes.spinner_language);
        speedSeekBar = contentView.findViewById(IdRes.sb_speed);
        pitchSeekBar = contentView.findViewById(IdRes.sb_pitch);
        volumeSeekBar = contentView.findViewById(IdRes.sb_volume);


        setupControls();
    }

    /**
     * The engine spinner is set up before the language spinner, and the language list is rebuilt
     * each time an engine switch succeeds.
     */
    private void setupControls() {

        setupEngineSpinner();
        setupLanguageSpinner();
        setupSpeedSeekBar();
        setupPitchSeekBar();
        setupVolumeSeekBar();
    }

    private void setupVolumeSeekBar() {
        // A maximum of 100 limits volume to 0.0 to 1.0. For example, 0.8 shows as 80.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress((int) (AppPrefs.getTtsVolume(dialogContext) * 100));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeRate = (float) seekBar.getProgress() / 100;
                AppPrefs.setTtsVolume(dialogContext, volumeRate);
            }
        });
    }

    private void loadTtsEngine() {
        // getInstance runs on a new thread. Its callback only posts a message, so views are
        // touched only on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ttsManager = TtsSpeech.getInstance(new TtsSpeech.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            // On failure the controls stay unbound, so the spinners and bars keep
                            // their layout defaults.
                            BraintLog.infoLog("SpeechDialog", "init false");
                        }
                    }
                });
            }
        }).start();
    }

    private void setupButtons() {
        dialogBuilder.negativeButtonText(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int m) {
            }
        });


        // Preview speaks a sample string on a new thread, using whatever settings are stored at
        // that moment.
        dialogBuilder.enablePositive();
        dialogBuilder.positiveButtonText(previewText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int m) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TtsSpeech.speakText(dialogContext.getString(StringRes.tts_preview_text), true);
                    }
                }).start();
            }
        });

        dialogBuilder.neutralButtonText(resetText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int m) {
                // Each bar is checked for null because reset can be pressed before the engine
                // finishes and the bars are bound. The preferences are written to 1.0 either way.
                speedRate = Float.parseFloat("1.0");
                if (speedSeekBar != null) speedSeekBar.setProgress((int) (speedRate * 100));
                AppPrefs.setTtsSpeed(dialogContext, speedRate);

                pitchRate = Float.parseFloat("1.0");
                if (pitchSeekBar != null) pitchSeekBar.setProgress((int) (pitchRate * 100));
                AppPrefs.setTtsPitch(dialogContext, pitchRate);

                volumeRate = Float.parseFloat("1.0");
                if (volumeSeekBar != null) volumeSeekBar.setProgress((int) (volumeRate * 100));
                AppPrefs.setTtsVolume(dialogContext, volumeRate);
            }
        });
    }

    /**
     * engine spinner adapter
     */
    private void setupEngineSpinner() {
        // Finds the stored engine's index. If it is not among engineIds, the first engine is used,
        // so stored "b" among {"a", "b", "c"} selects 1.
        String engine = AppPrefs.getTtsEngine(dialogContext);

        int position = 0;
        for (int i = 0; i < engineIds.length; i++) {
            if (engine.equals(engineIds[i])) {
                position = i;
                break;
            }
        }

        FilterableArrayAdapter<String> adapter = new FilterableArrayAdapter<>(dialogContext, LayoutRes2.dialog_speech_layout_item, engineNames);
        adapter.setDropDownResource(LayoutRes2.dialog_speech_layout_dropdown_item);
        engineSpinner.setAdapter(adapter);
        engineSpinner.setSelection(position, true);
        engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching runs on a new thread. Only a successful switch stores the new id and
                // posts message 2. A failure leaves the stored engine unchanged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TtsSpeech.selectEngine(engineIds[i], new TtsSpeech.Callback() {
                            @Override
                            public void onResult(boolean bR) {
                                if (bR) {
                                    AppPrefs.setTtsEngine(dialogContext, engineIds[i]);

                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else {
                                    System.out.println("init = " + bR);
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * language spinner adapter
     */
    private void setupLanguageSpinner() {
        // Takes both arrays from the engine that is current now, so after a switch the list
        // reflects the new engine.
        languageNames = TtsSpeech.getCurrentEngine().getLanDisplays();
        languageCodes = TtsSpeech.getCurrentEngine().getLanLocals();

        // The engine id read here is fixed for this listener, so language choices are stored under
        // the engine that was current when the list was built.
        String engine = AppPrefs.getTtsEngine(dialogContext);
        FilterableArrayAdapter<String> adapter = new FilterableArrayAdapter<>(dialogContext, LayoutRes2.dialog_speech_layout_item, languageNames);
        adapter.setDropDownResource(LayoutRes2.dialog_speech_layout_dropdown_item);
        languageSpinner.setAdapter(adapter);
        // Starts at the first language, then moves to the first code equal to the language stored
        // for this engine, if any.
        languageSpinner.setSelection(0, true);

        selectedLanguage = AppPrefs.getAppTtsLanguage(dialogContext, engine);

        for (int i = 0; i < languageCodes.length; i++) {
            if (selectedLanguage.equals(languageCodes[i])) {
                languageSpinner.setSelection(i);
                break;
            }
        }

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the code at the same index as the chosen display name, under the current
                // engine's key.
                selectedLanguage = languageCodes[i];
                AppPrefs.setAppTtsLanguage(dialogContext, engine, selectedLanguage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public Builder getDialogBuilder() {
        return dialogBuilder;
    }

    public View getContentView() {
        return contentView;
    }
}
