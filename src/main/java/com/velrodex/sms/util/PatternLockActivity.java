package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.widget4.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new unlock pattern: the user draws it (at least LockPatternStore.MIN_CELLS cells), then draws it
 * again to confirm; on confirm the pattern is saved in the LockPatternStore of the mode passed under
 * EXTRA_LOCK_TYPE or EXTRA_PRIVACY_MODE (an AppPrefs.PrivacyMode, DEFAULT when absent), the pattern lock
 * is switched on for that mode and the activity finishes with RESULT_OK.
 */
public class PatternLockActivity extends SkinActivity implements View.OnClickListener {
    public static final String EXTRA_LOCK_TYPE = "lock_type";
    public static final String EXTRA_PRIVACY_MODE = "privacy_mode";
    private static final String STATE_STAGE = "stage";
    private static final String STATE_FIRST_PATTERN = "first_pattern";
    private static final int CLEAR_DELAY_MS = 2000;

    private enum Stage { Introduction, FirstChoiceValid, NeedToConfirm, ConfirmWrong, ChoiceConfirmed }

    private Stage stage = Stage.Introduction;
    private AppPrefs.PrivacyMode lockMode = AppPrefs.PrivacyMode.DEFAULT;
    private List<LockPatternView.PatternCell> firstPattern;
    private TextView headerText, leftButton, rightButton;
    private LockPatternView lockPatternView;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            if (stage == Stage.NeedToConfirm || stage == Stage.ConfirmWrong) {
                if (firstPattern != null && firstPattern.equals(pattern)) {
                    updateStage(Stage.ChoiceConfirmed);
                } else {
                    updateStage(Stage.ConfirmWrong);
                }
            } else if (stage == Stage.Introduction) {
                if (pattern.size() < LockPatternStore.MIN_CELLS) {
                    headerText.setText(R.string.input_num_pin_longer);
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    scheduleClearPattern();
                } else {
                    firstPattern = new ArrayList<LockPatternView.PatternCell>(pattern);
                    updateStage(Stage.FirstChoiceValid);
                }
            }
        }
    };

    @Override
    public Menu addEditBarItem(Menu bottomMenu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu bottomMenu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lock_pattern);
        headerText = (TextView) findViewById(R.id.headerText);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        leftButton = (TextView) findViewById(R.id.footerLeftButton);
        rightButton = (TextView) findViewById(R.id.footerRightButton);
        lockPatternView.setOnPatternListener(patternListener);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Object mode = intent.getExtras().get(EXTRA_LOCK_TYPE);
            if (mode == null) {
                mode = intent.getExtras().get(EXTRA_PRIVACY_MODE);
            }
            if (mode instanceof AppPrefs.PrivacyMode) {
                lockMode = (AppPrefs.PrivacyMode) mode;
            }
        }
        lockPatternView.setTactileFeedbackEnabled(AppPrefs.isVibrateEnabled(this, lockMode));
        Stage initial = Stage.Introduction;
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(STATE_FIRST_PATTERN);
            if (saved != null) {
                firstPattern = LockPatternStore.stringToPattern(saved);
                initial = Stage.values()[savedInstanceState.getInt(STATE_STAGE)];
            }
        }
        updateStage(initial);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STAGE, stage.ordinal());
        if (firstPattern != null) {
            outState.putString(STATE_FIRST_PATTERN, LockPatternStore.patternToString(firstPattern));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            if (stage == Stage.Introduction) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                firstPattern = null;
                updateStage(Stage.Introduction);
            }
        } else if (v == rightButton) {
            if (stage == Stage.FirstChoiceValid) {
                updateStage(Stage.NeedToConfirm);
            } else if (stage == Stage.ChoiceConfirmed) {
                savePattern();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private void savePattern() {
        AppLog.logMessage("", "save lock pattern, mode=" + lockMode);
        LockPatternStore store = new LockPatternStore(getApplicationContext(), lockMode);
        store.savePattern(firstPattern);
        store.setLockEnabled(true);
        if (lockMode != AppPrefs.PrivacyMode.PRIV) {
            WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), true);
        }
    }

    private void scheduleClearPattern() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, CLEAR_DELAY_MS);
    }

    private void updateStage(Stage newStage) {
        stage = newStage;
        switch (newStage) {
            case Introduction:
                headerText.setText(R.string.lockpattern_change_lock_pattern_label);
                leftButton.setText(R.string.cancel);
                rightButton.setText(R.string.lockpattern_continue_button_text);
                rightButton.setEnabled(false);
                lockPatternView.clearPattern();
                lockPatternView.setEnabled(true);
                break;
            case FirstChoiceValid:
                headerText.setText(R.string.lockpattern_change_lock_pattern_label);
                leftButton.setText(R.string.lockpattern_restart_button_text);
                rightButton.setText(R.string.lockpattern_continue_button_text);
                rightButton.setEnabled(true);
                lockPatternView.setEnabled(false);
                break;
            case NeedToConfirm:
                headerText.setText(R.string.input_num_pin_confirm);
                leftButton.setText(R.string.lockpattern_restart_button_text);
                rightButton.setText(R.string.lockpattern_confirm_button_text);
                rightButton.setEnabled(false);
                lockPatternView.clearPattern();
                lockPatternView.setEnabled(true);
                break;
            case ConfirmWrong:
                headerText.setText(R.string.input_num_pin_dont_match);
                rightButton.setEnabled(false);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                headerText.setText(R.string.lockpattern_confirm_button_text);
                rightButton.setText(R.string.lockpattern_confirm_button_text);
                rightButton.setEnabled(true);
                lockPatternView.setEnabled(false);
                break;
        }
        lockPatternView.refreshDisplay();
    }
}
