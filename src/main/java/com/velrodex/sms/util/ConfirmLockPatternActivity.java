/*
 * Shows a screen that asks the user to draw an unlock pattern or use a fingerprint, and finishes
 * with RESULT_OK once either succeeds. Intent extras set optional header and footer texts, whether
 * back is blocked, and which privacy mode's LockPatternStore checks each drawn pattern. Wrong
 * patterns of three or more cells are counted, and the fifth starts a lockout countdown whose
 * deadline comes from the store. The Stage enum and applyStage keep the header, footer and pattern
 * view in step with these states, while the lifecycle methods cancel or restart the countdown and
 * the fingerprint listener.
 */
package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.fingerprint.FingerprintConfig;
import com.velrodex.sms.fingerprint.FingerprintUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.PlayerController;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.fingerprintapi.CountdownCallback;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;
import com.velrodex.sms.widget4.LockPatternView;
import com.velrodex.sms.widget4.TouchRecipientLayout;

import java.util.List;

public class ConfirmLockPatternActivity extends SkinActivity {
    /**
     * Intent extra keys, each computed once at class load by hcautz.getInstance().convertString,
     * so a caller building the Intent needs these constants rather than its own literals.
     */
    public static final String EXTRA_HEADER = hcautz.getInstance().convertString("580FEEE2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B271032FAB48A87B9EF0862");
    public static final String EXTRA_FOOTER = hcautz.getInstance().convertString("580F44E2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B271032C6B32D2D21EF2EE7");
    public static final String EXTRA_WRONG_HEADER = hcautz.getInstance().convertString("580F9BE2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B271032D5670919179D3989F59FBD1C48EF9C35");
    public static final String EXTRA_WRONG_FOOTER = hcautz.getInstance().convertString("580F9BE2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B271032DD0AE3572634DEE3F59FBD1C48EF9C35");
    public static final String EXTRA_DISABLE_BACK = hcautz.getInstance().convertString("580F02E2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B27103272644AEBDA121FB5CFE4D373A1EF2B7B");
    public static final String EXTRA_FINGERPRINT_REQUESTED = hcautz.getInstance().convertString("580F76E2D8289CF61C272C55F064ED8DEA81D49DBC7B447C3CA19C9AF74AFA3BE93B894C5B27103292E838C54A1CEA6CC5B5E853945E2050600BF7E06FEF4F77");
    /**
     * When this extra is present, onCreate casts it straight to AppPrefs.PrivacyMode.
     */
    public static String EXTRA_PATTERN_TYPE = hcautz.getInstance().convertString("4532DF93313F0A74F2C2E9EA7265B23C");
    public static String EXTRA_TAG = hcautz.getInstance().convertString("6C6E302D69B3FA45");
    /**
     * Delay before the pattern is cleared after a wrong attempt.
     */
    private static final int RETRY_DELAY_MS = 2000;
    /**
     * Bundle key that carries failedAttempts across recreation; onCreate reads it only when a
     * saved state exists.
     */
    private static final String STATE_FAILED_ATTEMPTS = hcautz.getInstance().convertString("F3268A0D3265583D3B11504E5B64FD42F37E85911270CA64");
    private LockPatternStore lockPatternUtils;
    private LockPatternView lockPatternView;
    private CharSequence headerMessage, footerMessage, wrongHeaderMessage, wrongFooterMessage;
    private CountDownTimer countDownTimer;
    /**
     * Count of wrong patterns with at least three cells; reset to 0 when a lockout ends, on pause
     * while a countdown exists, and on stop.
     */
    private int failedAttempts;
    private TextView headerText, footerText;
    private TextView forgotPasswordView;
    /**
     * Read from the intent; when true, onKeyDown swallows the back key.
     */
    protected Boolean disableBackKey = false;
    /**
     * When true, onCreate sends a finish broadcast to the conversation list, and a correct pattern
     * starts WidgetKeepAliveService.
     */
    protected Boolean fingerprintRequested = false;
    private PlayerController fingerprintManager;
    private TouchRecipientLayout topLayout;
    /**
     * Chooses which LockPatternStore is checked and which mode the forgot-password dialog uses;
     * stays DEFAULT unless the intent carries EXTRA_PATTERN_TYPE.
     */
    private AppPrefs.PrivacyMode patternType = AppPrefs.PrivacyMode.DEFAULT;
    /**
     * Put in front of every header text; set to the app label plus a colon only when the intent
     * has extras but no pattern type, otherwise empty.
     */
    private String headerPrefix = "";

    /**
     * A failed fingerprint read only updates the footer; success pauses the fingerprint listener
     * and closes with RESULT_OK, the same outcome as a correct pattern.
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onError(int errorCode, String errMsg) {

        }

        @Override
        public void onFailed(int eventId) {
            footerText.setText(getString(ResourceIds.StringRes.fingerprint_fail));
        }

        @Override
        public void onStart(boolean high) {

        }

        @Override
        public void onSuccess() {
            fingerprintManager.pause();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onLog(String help) {

        }
    };

    /**
     * Countdown updates from the fingerprint helper, shown in the footer.
     */
    private CountdownCallback lockoutCountdownListener = new CountdownCallback() {

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated: 4999 ms shows as 4.
            int secondsRemaining = (int) (millisUntilFinished / 1000);
            footerText.setText(getString(
                    ResourceIds.StringRes.lockpattern_too_many_failed_confirmation_attempts_footer,
                    secondsRemaining));
        }

        @Override
        public void onFinish() {
            // Null empties the footer once the countdown ends.
            footerText.setText(null);
        }
    };
    /**
     * Clears the LockPatternView. Posted after a wrong pattern.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new drawing cancels any pending clear, so the pattern being drawn is not wiped by
            // the delay left over from the previous mistake.
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            // A correct pattern clears the view and finishes with RESULT_OK; finish() only
            // schedules the close, so the keep-alive service start after it still runs.
            if (lockPatternUtils.checkPattern(pattern)) {
                lockPatternView.clearPattern();
                setResult(Activity.RESULT_OK);
                finish();
                if(fingerprintRequested) {
                    WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(),false);
                }
            } else {
                // Patterns under three cells show the wrong state but do not count toward lockout.
                // Example: the fifth counted miss moves failedAttempts from 4 to 5, fetches a new
                // deadline from the store and locks the view instead of showing the wrong state.
                if (pattern.size() >= 3) {
                    failedAttempts++;
                    if (failedAttempts >= 5) {
                        long deadline = lockPatternUtils.newTempUnlockTime();
                        startLockoutCountdown(deadline);
                    } else {
                        applyStage(Stage.NeedToUnlockWrong);
                        scheduleClearPattern();
                    }
                } else {
                    applyStage(Stage.NeedToUnlockWrong);
                    scheduleClearPattern();
                }
            }
        }
    };

    /**
     * The timer length is deadline minus SystemClock.elapsedRealtime(), so deadline has to be on
     * that clock; it ticks once a second. Example: a deadline 30000 ms ahead runs for 30 s and
     * shows the remaining whole seconds in the footer.
     */
    private void startLockoutCountdown(long deadline) {
        applyStage(Stage.LockedOut);
        long now = SystemClock.elapsedRealtime();
        countDownTimer = new CountDownTimer(deadline - now, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The header is rewritten on every tick because applyStage(LockedOut) leaves both
                // texts untouched.
                headerText.setText(headerPrefix
                        + getString(ResourceIds.StringRes.lockpattern_too_many_failed_confirmation_attempts_header));
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                footerText.setText(getString(
                        ResourceIds.StringRes.lockpattern_too_many_failed_confirmation_attempts_footer, secondsRemaining));

            }

            @Override
            public void onFinish() {
                // Once the countdown ends the counter restarts, so five more counted misses are
                // needed before the next lockout.
                failedAttempts = 0;
                applyStage(Stage.NeedToUnlock);
            }
        }.start();
    }

    /**
     * Removing before posting keeps at most one clear pending, so quick wrong attempts restart the
     * RETRY_DELAY_MS wait instead of stacking clears.
     */
    private void scheduleClearPattern() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, RETRY_DELAY_MS);
    }

    /**
     * Updates the messages and the pattern view for the given stage.
     *
     * @param stage The stage we're updating for.
     */
    private void applyStage(Stage stage) {
        // Custom messages from the intent take priority over the string resources; a null custom
        // footer leaves the footer text as it was.
        switch (stage) {
            case NeedToUnlock:
                if (headerMessage != null) {
                    headerText.setText(headerPrefix + headerMessage);
                } else {
                    headerText.setText(headerPrefix
                            + getString(ResourceIds.StringRes.lockpattern_need_to_unlock));
                }
                if (footerMessage != null) {
                    footerText.setText(footerMessage);
                }
                lockPatternView.setEnabled(true);
                lockPatternView.refreshDisplay();
                break;
            case NeedToUnlockWrong:
                if (wrongHeaderMessage != null) {
                    headerText.setText(headerPrefix + wrongHeaderMessage);
                } else {
                    headerText.setText(headerPrefix
                            + getString(ResourceIds.StringRes.lockpattern_need_to_unlock_wrong));
                }
                if (wrongFooterMessage != null) {
                    footerText.setText(wrongFooterMessage);
                }

                // Wrong mode shows the drawn cells as an error until the scheduled clear or a new
                // drawing removes them.
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.setEnabled(true);
                lockPatternView.refreshDisplay();
                break;
            case LockedOut:
                // Lockout disables input and leaves header and footer to the countdown timer.
                lockPatternView.clearPattern();
                lockPatternView.setEnabled(false);
                break;
        }
    }

    /**
     * This screen adds no bottom bar items and does nothing on mode changes.
     */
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.confirm_lock_pattern);

        headerText = (TextView) findViewById(ResourceIds.IdRes.headerText);
        headerText.setTextColor(getColor("lock_pattern_text_color"));
        lockPatternView = (LockPatternView) findViewById(ResourceIds.IdRes.lockPattern);
        footerText = (TextView) findViewById(ResourceIds.IdRes.footerText);
        footerText.setTextColor(getColor("lock_pattern_text_color"));
        forgotPasswordView = (TextView) findViewById(ResourceIds.IdRes.tv_forget);
        forgotPasswordView.setTextColor(getColor("lock_pattern_text_color"));

        forgotPasswordView.setText(getString(ResourceIds.StringRes.forget_pwd_username));

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog also ends with RESULT_OK; cancelling leaves the lock
                // screen open.
                PasswordVerifyDialog dialog = new PasswordVerifyDialog(pContext);

                dialog.setCallback(new PasswordVerifyDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Mode 7 is used for the PRIV store and 13 for every other mode.
                if (patternType == AppPrefs.PrivacyMode.PRIV) {
                    dialog.setMode(7);
                } else {
                    dialog.setMode(13);
                }

                dialog.show();
            }
        });

        topLayout = (TouchRecipientLayout) findViewById(ResourceIds.IdRes.topLayout);
        // Makes the pattern view the default touch recipient of the top layout.
        topLayout.setDefaultTouchRecepient(lockPatternView);

        Intent intent = getIntent();
        if (intent != null) {
            headerMessage = intent.getCharSequenceExtra(EXTRA_HEADER);
            footerMessage = intent.getCharSequenceExtra(EXTRA_FOOTER);
            wrongHeaderMessage = intent.getCharSequenceExtra(EXTRA_WRONG_HEADER);
            wrongFooterMessage = intent.getCharSequenceExtra(EXTRA_WRONG_FOOTER);
            disableBackKey = intent.getBooleanExtra(EXTRA_DISABLE_BACK, false);
            fingerprintRequested = intent.getBooleanExtra(EXTRA_FINGERPRINT_REQUESTED, false);
            if (fingerprintRequested) {
                ConversationListActivity2.sendFinishBroadcast();
            }

            // getExtras() returns null for an intent with no extras; in that case the type stays
            // DEFAULT and no header prefix is added.
            if (intent.getExtras() != null) {
                Object type = intent.getExtras().get(EXTRA_PATTERN_TYPE);
                if (type != null) {
                    // Throws ClassCastException if the extra is not a PrivacyMode.
                    patternType = (AppPrefs.PrivacyMode) type;
                    switch (patternType) {
                        case PRIV:
                            break;
                    }
                } else {

                    // Without a pattern type, the forgot-password link is hidden when hcautz
                    // reports no login, and the header gets the app label prefix.
                    if (!hcautz.getInstance().isLogined(this))
                        forgotPasswordView.setVisibility(View.GONE);

                    headerPrefix = getString(ResourceIds.StringRes.app_label) + ":";
                }
            }

        }
        // Built only after the intent is read, so the store matches the chosen patternType.
        lockPatternUtils = new LockPatternStore(getApplicationContext(), patternType);

        lockPatternView.setTactileFeedbackEnabled(lockPatternUtils.isLockEnabled());
        // Stealth mode is on when the store reports the lock as inactive.
        lockPatternView.setInStealthMode(!lockPatternUtils.isLockActive());
        lockPatternView.setOnPatternListener(patternListener);

        applyStage(Stage.NeedToUnlock);

        // On recreation only the failed count is restored. On a fresh start with no stored pattern
        // there is nothing to check, so the screen closes at once with RESULT_OK; finish() does
        // not return, so the fingerprint setup below still runs.
        if (savedInstanceState != null) {
            failedAttempts = savedInstanceState.getInt(STATE_FAILED_ATTEMPTS);
        } else {
            if (!lockPatternUtils.hasPatternFile()) {
                setResult(RESULT_OK);
                finish();
            }
        }

        // The helper reports through fingerprintCallback and lockoutCountdownListener;
        // PlayerController wraps it, starts listening here and in onResume, and pauses in onPause.
        FingerprintUtil mFmgUtil = new FingerprintUtil(this, new FingerprintConfig()
                .setCallback(fingerprintCallback).setTimerCallback(lockoutCountdownListener),
                AppUtils.isSpecialAppInstalled());
        fingerprintManager = new PlayerController(getBaseContext(), mFmgUtil);
        fingerprintManager.playIfAllowed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logMessage("", "confirm lock pattern on destory");
        // The null check covers an onCreate that ended before the controller was built.
        if (fingerprintManager != null) {
            fingerprintManager.release();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.logMessage("", "keydown:" + Integer.toString(keyCode));
        // Returning false without calling super drops the back press when EXTRA_DISABLE_BACK was
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBackKey) {
            AppLog.logMessage("", "disable back key");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logMessage("", "on pause");
        // A lockout timer is cancelled and the count cleared on pause; onResume restarts the
        // countdown from the store's deadline if one is set.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            failedAttempts = 0;
            applyStage(Stage.NeedToUnlock);
        }
        fingerprintManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logMessage("", "confirm on resume");
        // A nonzero value from getTempUnlockTime is a stored lockout deadline, so the countdown
        // resumes with the time left; zero means no lockout.
        long deadline = lockPatternUtils.getTempUnlockTime();
        if (deadline != 0) {
            startLockoutCountdown(deadline);
        }
        fingerprintManager.playIfAllowed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the failed count is saved.
        outState.putInt(STATE_FAILED_ATTEMPTS, failedAttempts);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logMessage("", "on stop and finish by manual");
        // Stopping resets the count and texts, so a return shows the plain prompt unless a stored
        // lockout deadline is still set.
        failedAttempts = 0;
        applyStage(Stage.NeedToUnlock);
    }

    /**
     * States that applyStage shows: the normal prompt, a wrong pattern, and the lockout.
     */
    private enum Stage {
        NeedToUnlock, NeedToUnlockWrong, LockedOut
    }
}
