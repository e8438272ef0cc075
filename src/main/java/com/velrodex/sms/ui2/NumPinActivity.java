/*
 * Runs a numeric PIN screen that sets a new PIN (enter, then confirm, then save) or checks an
 * existing one, depending on intent extras, saved state and whether a PIN is already stored.
 * onCreate picks the starting mode and lock type. onClick then drives the mode state machine for
 * keypad and footer presses, and updateState re-derives the hint text and OK availability after
 * each edit. In unlock mode, five wrong PINs write a deadline to AppPrefs and start a countdown
 * that blocks input. onPause, onResume and onStop cancel, restore or reset that lockout and pause
 * or resume fingerprint checking. The caller gets RESULT_OK on a saved or verified PIN and
 * RESULT_CANCELED from the left footer button.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.SecurityLogService;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.fingerprintapi.CountdownCallback;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;
import com.velrodex.sms.fingerprint.FingerprintConfig;
import com.velrodex.sms.fingerprint.FingerprintUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.PlayerController;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;

/**
 * 数字pin码验证的界面activity
 */
public class NumPinActivity extends ToolbarActivity2 implements
        android.view.View.OnClickListener {

    /**
     * Length of the lockout after five wrong PINs (30 s). getLockoutRemaining also uses it as the
     * upper bound for a stored deadline that is still believable.
     */
    public static final long LOCK_TIMEOUT_MS = 30000L;
    /**
     * Intent extra keys, computed once when the class loads. A true value under EXTRA_VERIFY_MODE
     * puts the screen into MODE_UNLOCK, and start2 sets it.
     */
    public static String EXTRA_VERIFY_MODE = hcautz.getInstance().
            a1("0BE270F44C3B146307E927321AC1AAE0");
    /**
     * Read into fromSettings, which onKeyDown uses to decide whether the back key gets default
     * handling.
     */
    public static String EXTRA_FROM_SETTINGS = hcautz
            .getInstance()
            .a1(
                    "883FC5EB76A64FE2F0D75969D68A4419D8EB1AF2E68CA9ED");
    /**
     * Carries an AppPrefs.PrivacyMode. When it is absent, lockType stays DEFAULT and every hint is
     * prefixed with the app label.
     */
    public static String EXTRA_LOCK_TYPE = hcautz.getInstance().
            a1("4532DF93313F0A74F2C2E9EA7265B23C");
    // 在某些时候，底下没有footer bar.所以需要有一个方法退出。
    public static String EXTRA_FINISH_ON_KEY = hcautz.getInstance().
            a1("6C6E302D69B3FA45");
    /**
     * When true, onCreate sends the conversation-list finish broadcast, and a successful PIN
     * unlock starts WidgetKeepAliveService with false.
     */
    public static final String EXTRA_FINGERPRINT = hcautz.getInstance().
            a1("580FAEE2D8289CF61C272C55F064ED8D2DAF5655D9749A6E99A66AF81170302B85FA39FFF402594A5CF0E886B0EF18F4");
    /**
     * The only characters the key listener's getAcceptedChars reports for hardware key input.
     */
    private static final char[] DIGITS = "0123456789".toCharArray();

    private Context context;
    private TextView hintView;
    private EditText pinInput;
    private Button leftButton;
    private Button rightButton;
    /**
     * Mode values compared with ==. MODE_LOCKED is entered only through startLockTimer.
     * MODE_UNLOCK_NO_BAR means an existing PIN must be verified before a new one is set.
     */
    private static int MODE_SETUP = 0;
    private static int MODE_CONFIRM = 1;
    private static int MODE_UNLOCK = 2;
    private static int MODE_UNLOCK_NO_BAR = 3;
    private static int MODE_LOCKED = 4;

    /**
     * Starts as setup and is overwritten in onCreate by the verify extra, by saved state, or by
     * isAuthAvailable.
     */
    private int mode = MODE_SETUP;
    /**
     * PIN typed in the setup step; the confirmation entry must equal it before savePin runs.
     */
    private String firstPin = "";
    /**
     * Gates the keypad OK button. updateState recomputes it, and every failed unlock clears it.
     */
    private boolean okEnabled = false;
    private boolean fromSettings = false;
    private AppPrefs.PrivacyMode lockType = AppPrefs.PrivacyMode.DEFAULT;
    /**
     * Prepended to every hint and countdown text; stays empty unless the lock type extra is
     * missing.
     */
    private String labelPrefix = "";
    private boolean finishOnKey = false;
    /**
     * Failed unlock count. It is reset when the lock timer finishes, in onPause when a timer
     * exists, and in onStop.
     */
    private int wrongAttempts;
    private CountDownTimer lockTimer;
    private boolean vibrateOnKey = false;
    private Vibrator vibrator;
    //指纹相关
    private PlayerController fingerprintHelper;
    /**
     * Set from EXTRA_FINGERPRINT; after a successful PIN unlock it decides whether
     * WidgetKeepAliveService is started.
     */
    protected Boolean fingerprintEnabled = false;
    /**
     * With repeat index -1 this plays once: wait 0 ms, vibrate 1 ms, pause 40 ms, vibrate 41 ms.
     */
    private static final long[] vibratePattern = new long[]{0, 1, 40, 41};

    /**
     * Maps the current mode and typed length to a hint and to whether OK or continue is allowed.
     * Example in setup: 3 digits gives the "less than 4" hint with continue disabled, 4 to 16
     * digits enables it, and 17 digits disables it again. Confirm accepts any non-empty entry. The
     * unlock modes only toggle okEnabled and leave the hidden footer button alone. MODE_LOCKED
     * matches no branch, so the default hint id is shown.
     */
    private void updateState() {
        int stateId = R.string.input_num_pin_hint;
        int len = pinInput.getText().length();

        if (mode == MODE_SETUP) {
            if (len == 0) {
                stateId = R.string.input_num_pin_hint;
                rightButton.setEnabled(false);
                okEnabled = false;

            } else if (len < 4) {
                stateId = R.string.input_num_pin_less4;
                rightButton.setEnabled(false);
                okEnabled = false;
            } else if (len >= 4 && len <= 16) {
                stateId = R.string.input_num_pin_continue;
                rightButton.setEnabled(true);
                okEnabled = true;
            } else if (len > 16) {
                stateId = R.string.input_num_pin_longer;
                rightButton.setEnabled(false);
                okEnabled = false;
            }

        } else if (mode == MODE_CONFIRM) {
            if (len == 0) {
                stateId = R.string.input_num_pin_confirm;
                rightButton.setEnabled(false);
                okEnabled = false;
            } else if (len > 0) {
                stateId = R.string.input_num_pin_confirm;
                rightButton.setEnabled(true);
                okEnabled = true;
            }

        } else if (mode == MODE_UNLOCK || mode == MODE_UNLOCK_NO_BAR) {
            stateId = R.string.input_num_pin_unlock;

            if (len == 0) {
                okEnabled = false;

            } else {
                okEnabled = true;
            }
        }

        // The hint always carries labelPrefix, so default-lock screens read "label:hint".
        hintView.setText(labelPrefix + getString(stateId));

    }

    TextView forgetView;

    /**
     * 初始化 页面上的忘记密码 按钮，只有在用来校验解锁时候验证才有
     */
    private void setupForgetPassword() {
        // Both the forgot-password link and fingerprint checking are wired only in MODE_UNLOCK,
        // which is why onCreate calls this after the final mode is chosen. In other modes
        // fingerprintHelper stays null, and the lifecycle null checks skip it.
        if (mode == MODE_UNLOCK) {
            forgetView.setText(getString(R.string.forget_pwd_username));
            forgetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PasswordVerifyDialog demo = new PasswordVerifyDialog(context);
                    demo.setCallback(new PasswordVerifyDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming the verification dialog counts as a successful unlock,
                            // with the same result as a correct PIN.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // The dialog mode number is chosen by lock type: one value for PRIV and
                    // another for every other type.
                    if (lockType == AppPrefs.PrivacyMode.PRIV) {
                        demo.setMode(7);
                    } else {
                        demo.setMode(13);
                    }
                    demo.show();
                }
            });
            // 指纹相关
            FingerprintUtil fingerprintUtil = new FingerprintUtil(this, new FingerprintConfig()
                    .setCallback(fingerprintCallback)
                    .setTimerCallback(lockoutCallback), AppUtils.isSpecialAppInstalled());
            // playIfAllowed starts fingerprint listening right away. onPause and onResume pause
            // and restart it while the mode is MODE_UNLOCK.
            fingerprintHelper = new PlayerController(getBaseContext(), fingerprintUtil);
            fingerprintHelper.playIfAllowed();
        }
    }

    /**
     * 获取指纹认证结果的回调函数，用来显示认证的结果
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onError(int errMsgId, String errString) {
            AppLog.logMessage("numpin", "fingerprint onAuthenticateError,errorid:" + errMsgId + ",msg:" + errString);
        }

        @Override
        public void onFailed(int helpMsgId) {
            AppLog.logMessage("numpin", "fingerprint onAuthenticateFailed,helpid:" + helpMsgId);
            // Shows the failure hint without labelPrefix, replacing whatever PIN hint was shown.
            hintView.setText(getString(R.string.fingerprint_fail));
        }

        @Override
        public void onStart(boolean status) {
            AppLog.logMessage("numpin", "fingerprint onStartAuthenticateResult,issuccess:" + status);
        }

        @Override
        public void onSuccess() {
            AppLog.logMessage("numpin", "fingerprint onAuthenticateSuccess");
            // Fingerprint success ends the screen with RESULT_OK, just like a correct PIN.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onLog(String exceptionMsg) {
            AppLog.logMessage("numpin", "onException");
        }
    };

    /**
     * 指纹解锁输入错误次数超过limits时，开始锁定倒计时
     */
    private CountdownCallback lockoutCallback = new CountdownCallback() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29999 ms remaining shows as 29 seconds.
            int secondsCountdown = (int) (millisUntilFinished / 1000);
            hintView.setText(getString(
                    R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
                    secondsCountdown));
        }

        /**
         * 倒计时结束后清除提示文字
         */
        @Override
        public void onFinish() {
            // Clears the hint once the fingerprint lockout countdown ends; the PIN hint returns at
            // the next updateState.
            hintView.setText(null);
        }
    };

    /**
     * 校验指定的Pin是否可以进行解锁
     */
    private boolean isAuthAvailable(Context context, AppPrefs.PrivacyMode lockType) {

        // Reports whether a numeric PIN is already configured for the lock type. PRIV needs lock
        // type 2 plus a stored privacy PIN. Every other type needs selection index 2 plus a
        // non-empty PIN pref. The value 2 matches the "2" that savePin writes. A true result makes
        // onCreate switch to MODE_UNLOCK_NO_BAR.
        switch (lockType) {
            case PRIV:
                if (AppPrefs.getLockType(context) == 2 && AppPrefs.hasPrivPin(context)) {
                    return true;
                }
                break;
            case DEFAULT:
            default:
                if (AppPrefs.getCkSelectionIndex(context) == 2 && AppPrefs.hasNonEmptyPinPref(context)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 恢复锁定的倒计时
     */
    private void restoreLockout() {
        // Restarts a lockout that is still pending from the persisted deadline. Only PRIV is
        // handled, and getLockoutRemaining returns 0 for any other type anyway.
        long deadline = getLockoutRemaining();

        switch (lockType) {
            case PRIV:
                if (deadline != 0) {
                    startLockTimer(deadline);
                }
                break;
        }
    }

    /**
     * 验证输入的错误第一次数达到阀值之后，开始倒计时之后就锁住
     */
    private void startLockTimer(final long deadline) {
        // Setting MODE_LOCKED first makes onClick and the key listener ignore all input until
        // onFinish. Example: a deadline of now + 30000 gives a 30000 ms countdown that ticks every
        // second.
        mode = MODE_LOCKED;
        long countdown = deadline - SystemClock.elapsedRealtime();
        // onFinish always returns to MODE_UNLOCK with zero failed attempts, whatever the mode was
        // before the lock.
        lockTimer = new CountDownTimer(countdown, 1000) {

            @Override
            public void onFinish() {
                wrongAttempts = 0;
                mode = MODE_UNLOCK;

                updateState();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                int secondsCountdown = (int) (millisUntilFinished / 1000);

                hintView.setText(labelPrefix + getString(
                        R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
                        secondsCountdown));
            }
        };
        lockTimer.start();
    }


    /**
     * 保存输入的密码，只适用于即将发生：Pin码的修改 和 设置的两种情况。
     */
    private void savePin(String text) {

        // Called only after the confirmation entry matches firstPin. PRIV stores the privacy PIN,
        // sets its lock type to "2" and clears that type's pattern. Every other type stores the
        // main lock PIN, sets type "2", clears the default pattern, then calls
        // SecurityLogService.release and starts WidgetKeepAliveService with true.
        switch (lockType) {
            case PRIV:
                AppPrefs.setPrivacyPin(getApplicationContext(), text);
                AppPrefs.setPrivacyLockType(getApplicationContext(), "2");
                LockPatternStore mLockPatternStore = new LockPatternStore(getApplicationContext(), lockType);
                mLockPatternStore.clearPattern();
                break;
            case DEFAULT:
            default:
                AppPrefs.setLockPin(getApplicationContext(), text);
                AppPrefs.setLockType(getApplicationContext(), "2");

                LockPatternStore defStore = new LockPatternStore(getApplicationContext());
                defStore.clearPattern();
                SecurityLogService.release(getApplicationContext());
                WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), true);
                break;

        }

    }

    /**
     * 初始化4个layout的background都为透明
     * 然后再设置自定义1-9、0、OK、DEL按钮的背景效果。
     */
    private void setKeyBackgrounds() {
        ((LinearLayout) findViewById(R.id.LL1))
                .setBackgroundResource(R.drawable.transparent_background);
        ((LinearLayout) findViewById(R.id.LL2))
                .setBackgroundResource(R.drawable.transparent_background);
        ((LinearLayout) findViewById(R.id.LL3))
                .setBackgroundResource(R.drawable.transparent_background);
        ((LinearLayout) findViewById(R.id.LL4))
                .setBackgroundResource(R.drawable.transparent_background);

        // getIdentifier is given a full resource name with null type and package. It returns 0
        // when no such resource exists, and the built-in key drawable is used instead.
        int bgresId = getResources()
                .getIdentifier(
                        hcautz
                                .getInstance()
                                .a1(
                                        "3035098CD513A6164ADC8532CAC9AEFF17345F916EF482B05DA46DAA1C14AA4EE7DF985C89D552EB493D6492E6295055"),
                        null, null);
        AppLog.logMessage("", "bgresid:" + bgresId);
        if (bgresId == 0) {
            bgresId = R.drawable.yi_keyboard_key;
        }
        // Every key gets the same background and zero padding, and this activity as its listener,
        // so onClick handles all keypad input.
        Button btnOne = (Button) super
                .findViewById(R.id.BtnOne);
        btnOne.setBackgroundResource(bgresId);
        btnOne.setPadding(0, 0, 0, 0);
        btnOne.setOnClickListener(this);
        Button btnTwo = (Button) super
                .findViewById(R.id.BtnTwo);
        btnTwo.setBackgroundResource(bgresId);
        btnTwo.setPadding(0, 0, 0, 0);
        btnTwo.setOnClickListener(this);

        Button btnTwoAgain = super
                .findViewById(R.id.BtnTwo);
        btnTwoAgain.setBackgroundResource(bgresId);
        btnTwoAgain.setPadding(0, 0, 0, 0);
        btnTwoAgain.setOnClickListener(this);

        Button btnThree = (Button) super
                .findViewById(R.id.BtnThree);
        btnThree.setBackgroundResource(bgresId);
        btnThree.setPadding(0, 0, 0, 0);
        btnThree.setOnClickListener(this);
        Button btnFour = (Button) super
                .findViewById(R.id.BtnFour);
        btnFour.setBackgroundResource(bgresId);
        btnFour.setPadding(0, 0, 0, 0);
        btnFour.setOnClickListener(this);
        Button btnFive = (Button) super
                .findViewById(R.id.BtnFive);
        btnFive.setBackgroundResource(bgresId);
        btnFive.setPadding(0, 0, 0, 0);
        btnFive.setOnClickListener(this);
        Button btnSix = (Button) super
                .findViewById(R.id.BtnSix);
        btnSix.setBackgroundResource(bgresId);
        btnSix.setPadding(0, 0, 0, 0);
        btnSix.setOnClickListener(this);
        Button btnSeven = (Button) super
                .findViewById(R.id.BtnSeven);
        btnSeven.setBackgroundResource(bgresId);
        btnSeven.setPadding(0, 0, 0, 0);
        btnSeven.setOnClickListener(this);
        Button btnEight = (Button) super
                .findViewById(R.id.BtnEight);
        btnEight.setBackgroundResource(bgresId);
        btnEight.setPadding(0, 0, 0, 0);
        btnEight.setOnClickListener(this);
        Button btnNine = (Button) super
                .findViewById(R.id.BtnNine);
        btnNine.setBackgroundResource(bgresId);
        btnNine.setPadding(0, 0, 0, 0);
        btnNine.setOnClickListener(this);
        Button btnZero = (Button) super
                .findViewById(R.id.BtnZero);
        btnZero.setBackgroundResource(bgresId);
        btnZero.setPadding(0, 0, 0, 0);
        btnZero.setOnClickListener(this);

        Button btnOK = (Button) super.findViewById(R.id.BtnOK);
        btnOK.setBackgroundResource(bgresId);
        btnOK.setPadding(0, 0, 0, 0);
        btnOK.setOnClickListener(this);

        Button btnDel = (Button) super
                .findViewById(R.id.BtnDel);
        btnDel.setBackgroundResource(bgresId);
        btnDel.setPadding(0, 0, 0, 0);
        btnDel.setOnClickListener(this);

    }

    /**
     * Opens the screen in verify mode, marked as coming from settings. FLAG_ACTIVITY_NEW_TASK is
     * added so a non-Activity context can start it.
     */
    public static void start2(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NumPinActivity.class);
        // from setting
        intent.putExtra(EXTRA_VERIFY_MODE, true);
        intent.putExtra(EXTRA_FROM_SETTINGS, true);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The toolbar base-class hooks are no-ops here; this screen has no menu items or multi-select
     * mode.
     */
    @Override
    public Menu addEditBarItem(Menu bar) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu bar) {
        return null;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * 输入按钮点击监听
     * <p>
     * btn_zero->btn_nine
     * BtnOK
     * BtnDel
     * footerLeftButton
     * footerRightButton
     */
    @Override
    public void onClick(View v) {
        // While locked, every click is ignored, including the cancel button.
        if (mode == MODE_LOCKED) {
            return;
        }
        int nResID = v.getId();
        if (nResID == R.id.footerLeftButton) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (nResID == R.id.footerRightButton) {

            // The footer continue button repeats the keypad OK setup/confirm logic below, but
            // without the okEnabled check; updateState keeps its enabled state in line.
            if (mode == MODE_SETUP) {
                mode = MODE_CONFIRM;
                firstPin = pinInput.getText()
                        .toString();
                hintView.setText(labelPrefix
                        + getString(R.string.input_num_pin_confirm));
                rightButton.setText(R.string.yes);
                rightButton.setEnabled(false);

                // Clearing the field lets the second entry start empty; the setup PIN is kept in
                // firstPin.
                pinInput.setText("");

            } else if (mode == MODE_CONFIRM) {
                String s = pinInput.getText()
                        .toString();

                // On a mismatch the mode stays MODE_CONFIRM and firstPin is kept, so the user
                // retries the confirmation, not the whole setup.
                if (!s.equals(firstPin)) {
                    hintView.setText(labelPrefix
                            + getString(R.string.input_num_pin_dont_match));
                    rightButton.setEnabled(false);

                } else {
                    AppLog.logMessage("", "matched ,save password");
                    //保存用户输入的PIN密码
                    savePin(s);

                    setResult(RESULT_OK);
                    finish();
                }
            }

        } else if (nResID == R.id.BtnOK) {

            // Vibration happens before the okEnabled check, so pressing a disabled OK still gives
            // feedback.
            if (vibrateOnKey)
                vibrator.vibrate(vibratePattern, -1);
            if (!okEnabled) {
                return;
            }

            AppLog.logMessage("",
                    "password length:" + pinInput.getText().length());

            if (mode == MODE_SETUP) {
                mode = MODE_CONFIRM;
                firstPin = pinInput.getText()
                        .toString();
                hintView.setText(labelPrefix
                        + getString(R.string.input_num_pin_confirm));
                rightButton.setText(R.string.yes);
                rightButton.setEnabled(false);

                pinInput.setText("");

            } else if (mode == MODE_CONFIRM) {
                String s = pinInput.getText()
                        .toString();

                if (!s.equals(firstPin)) {
                    hintView.setText(labelPrefix
                            + getString(R.string.input_num_pin_dont_match));
                    rightButton.setEnabled(false);

                } else {
                    AppLog.logMessage("", "matched ,save password");
                    //保存用户输入的PIN密码
                    savePin(s);

                    setResult(RESULT_OK);
                    finish();
                }

            } else if (mode == MODE_UNLOCK) {
                String s = pinInput.getText()
                        .toString();
                // The entry is checked against the stored PIN for this lock type; a match returns
                // RESULT_OK.
                if (AppPrefs.checkPrivacyPin(getApplicationContext(),
                        s, lockType)) {
                    setResult(RESULT_OK);
                    finish();
                    if (fingerprintEnabled) {
                        WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), false);
                    }

                } else {
                    // Example: on the fifth wrong entry, deadline = elapsedRealtime + 30000 is
                    // saved to AppPrefs so that restoreLockout can resume the countdown after the
                    // screen comes back.
                    wrongAttempts += 1;

                    if (wrongAttempts >= 5) {
                        long deadline = SystemClock.elapsedRealtime() + LOCK_TIMEOUT_MS;
                        pinInput.getText().clear();
                        AppPrefs.setLockDeadline(getApplicationContext(), deadline);

                        startLockTimer(deadline);

                    } else {
                        pinInput.getText().clear();
                    }

                    // Cleared because the field is now empty, until updateState runs again.
                    okEnabled = false;
                }

            } else if (mode == MODE_UNLOCK_NO_BAR) {
                // Verifying the current PIN here leads into setting a new one: a match switches to
                // MODE_SETUP and reveals the footer. Wrong entries here are not counted toward a
                // lockout.
                String s = pinInput.getText()
                        .toString();
                if (AppPrefs.checkPrivacyPin(getApplicationContext(),
                        s, lockType)) {
                    mode = MODE_SETUP;
                    pinInput.getText().clear();
                    updateState();
                    View foot = findViewById(R.id.footerBar);
                    if (foot != null)
                        foot.setVisibility(View.VISIBLE);
                } else {
                    pinInput.getText().clear();
                    okEnabled = false;
                }

            }
        } else if (nResID == R.id.BtnDel) {
            if (vibrateOnKey)
                vibrator.vibrate(vibratePattern, -1);

            // Digit presses already check the PIN after each key, so a full-length entry still
            // present in unlock mode has failed. Deleting from it counts as a wrong attempt.
            // Example: a 4-digit PIN, "1234" typed and rejected, then Del brings the count up by
            // one.
            if (mode == MODE_UNLOCK && pinInput.getText().length() == AppPrefs.getPinLength(getApplicationContext(), lockType)) {
                // 已输入完整长度但未通过校验的PIN，删除重输时计为一次错误尝试
                wrongAttempts += 1;

                if (wrongAttempts >= 5) {
                    long deadline = SystemClock.elapsedRealtime() + LOCK_TIMEOUT_MS;
                    pinInput.getText().clear();
                    AppPrefs.setLockDeadline(getApplicationContext(), deadline);

                    startLockTimer(deadline);
                    okEnabled = false;
                    return;
                }
            }

            // Deletes the character before the cursor; with the cursor at 0 nothing is removed.
            int curPos = pinInput.getSelectionStart();
            AppLog.logMessage("", "cursor pos:" + curPos);
            if (curPos > 0) {
                pinInput.getText().delete(curPos - 1, curPos);
            }
            updateState();

        } else if (v instanceof Button) {
            if (vibrateOnKey) {
                vibrator.vibrate(vibratePattern, -1);
            }
            String strBtn = ((Button) v).getText().toString();

            int curPos = pinInput.getSelectionStart();
            pinInput.getText().insert(curPos, strBtn);

            // Unlock needs no OK press: the PIN is checked after every digit, so the activity
            // finishes as soon as the entry matches.
            if (mode == MODE_UNLOCK) {
                String s = pinInput.getText().toString();
                if (AppPrefs.checkPrivacyPin(getApplicationContext(), s, lockType)) {
                    setResult(RESULT_OK);
                    finish();
                    if (fingerprintEnabled) {
                        WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), false);
                    }

                } else {
                    updateState();
                }
            } else {
                updateState();
            }
        }
    }

    /**
     * Order matters: the views must exist before the listeners and keypad are set up, intent
     * extras come before saved state so a restored mode wins, and the forgot-password and
     * fingerprint setup runs last because it depends on the final mode.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.numpin);
        context = this;
        AppLog.logMessage("", "numpin oncreate");
        hintView = (TextView) findViewById(R.id.InputHintTV);
        leftButton = (Button) findViewById(R.id.footerLeftButton);
        rightButton = (Button) findViewById(R.id.footerRightButton);
        forgetView = findViewById(R.id.tv_forget);

        rightButton
                .setText(R.string.lockpattern_continue_button_text);
        leftButton.setEnabled(true);
        rightButton.setEnabled(false);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        pinInput = (EditText) findViewById(R.id.InputPwdET);

        // Routes hardware key input through the digit listener. Keys are refused while locked, and
        // the hint is refreshed after each accepted key.
        final NumberKeyListener numberKeyListener = new NumberKeyListener() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }

            @Override
            protected char[] getAcceptedChars() {
                return DIGITS;
            }

            @Override
            public int getInputType() {
                // 0 is InputType.TYPE_NULL.
                return 0;
            }


            @Override
            public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
                boolean result;

                if (mode == MODE_LOCKED) {
                    return false;
                }

                result = super.onKeyDown(view, content, keyCode, event);

                updateState();

                return result;
            }
        };
        if (pinInput != null) {
            pinInput.setKeyListener(numberKeyListener);
        }


        setKeyBackgrounds();

        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra the mode stays MODE_SETUP, unless saved state or isAuthAvailable
            // changes it below.
            if (intent.getBooleanExtra(EXTRA_VERIFY_MODE, false)) {
                mode = MODE_UNLOCK;

            }
            fromSettings = intent.getBooleanExtra(EXTRA_FROM_SETTINGS,
                    false);

            fingerprintEnabled = intent.getBooleanExtra(EXTRA_FINGERPRINT,
                    false);
            if (fingerprintEnabled) {
                ConversationListActivity2.sendFinishBroadcast();
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object pm = bundle.get(EXTRA_LOCK_TYPE);
                if (pm != null) {
                    // The extra must hold an AppPrefs.PrivacyMode; the cast assumes it does.
                    lockType = (AppPrefs.PrivacyMode) pm;
                } else {
                    labelPrefix = getString(R.string.app_label) + ":";
                    // Without an explicit lock type, the forgot-password link is hidden when
                    // hcautz.getInstance().isLogined(this) is false.
                    if (!hcautz.getInstance().isLogined(this)) {
                        forgetView.setVisibility(View.GONE);
                    }

                }
            }
            hintView.setText(labelPrefix + getString(R.string.input_num_pin_hint));

            finishOnKey = intent.getBooleanExtra(EXTRA_FINISH_ON_KEY, false);

        }
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("current_mode");
            // A lock countdown does not survive recreation, so a saved MODE_LOCKED is restored as
            // MODE_UNLOCK. onResume may re-lock it from the persisted deadline.
            if (mode == MODE_LOCKED) {
                mode = MODE_UNLOCK;
            }
            okEnabled = savedInstanceState.getBoolean("btn_ok_state");
            wrongAttempts = savedInstanceState.getInt("num_wrong_attempts");
            firstPin = savedInstanceState.getString("first_pin", "");
        }
        // Verify mode hides the footer, since entry is checked per digit.
        if (mode == MODE_UNLOCK || mode == MODE_LOCKED) {
            LinearLayout foot = (LinearLayout) findViewById(R.id.footerBar);
            if (foot != null) {
                foot.setVisibility(View.GONE);
            }
            updateState();
        } else if (isAuthAvailable(getApplicationContext(), lockType)) {
            mode = MODE_UNLOCK_NO_BAR;

            LinearLayout foot = (LinearLayout) findViewById(R.id.footerBar);
            if (foot != null) {
                foot.setVisibility(View.GONE);
            }
            updateState();

        }

        // Key vibration follows the setting for this lock type; the Vibrator is fetched from the
        // application context.
        vibrateOnKey = AppPrefs.isVibrateEnabled(this, lockType);
        vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
        // 忘记密码处理方法
        setupForgetPassword();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Non-null only when setupForgetPassword ran in MODE_UNLOCK.
        if (fingerprintHelper != null) {
            fingerprintHelper.release();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.logMessage("", "keydown:" + Integer.toString(keyCode));
        // Back outside unlock mode gets default handling unless the screen was opened from
        // settings. In unlock mode, or from settings, back is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode != MODE_UNLOCK) {
            if (!fromSettings)
                return super.onKeyDown(keyCode, event);
        }

        // With finishOnKey set, any key with a positive code closes the screen.
        if (finishOnKey && keyCode > 0)
            finish();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running countdown is cancelled and the screen returns to MODE_UNLOCK with zero
        // attempts; the persisted deadline lets onResume restart it.
        if (lockTimer != null) {
            lockTimer.cancel();
            wrongAttempts = 0;
            mode = MODE_UNLOCK;
            updateState();
        }
        // Fingerprint listening runs only while verifying.
        if (mode == MODE_UNLOCK) {
            if (fingerprintHelper != null) {
                fingerprintHelper.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restoreLockout runs first, so a pending lockout turns the mode into MODE_LOCKED and
        // fingerprint listening is not resumed.
        restoreLockout();
        if (mode == MODE_UNLOCK) {
            if (fingerprintHelper != null) {
                fingerprintHelper.playIfAllowed();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("first_pin", firstPin);
        outState.putBoolean("btn_ok_state", okEnabled);
        outState.putInt("current_mode", mode);
        outState.putInt("num_wrong_attempts", wrongAttempts);
    }

    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the failed attempt count.
        wrongAttempts = 0;
    }

    /**
     * Returns the stored absolute deadline on the elapsedRealtime clock, not a duration, or 0. A
     * deadline is kept only if it lies between now and now + 30000. Example: with now = 100000, a
     * stored 125000 gives a 25 s lock, while 90000 or 200000 gives 0. elapsedRealtime restarts at
     * boot, so a deadline saved before a reboot can land outside that window.
     */
    public long getLockoutRemaining() {
        long deadline = 0;

        switch (lockType) {
            case PRIV:
                deadline = AppPrefs.getLockDeadline(getApplicationContext());
                long now = SystemClock.elapsedRealtime();
                if (deadline < now || deadline > now + LOCK_TIMEOUT_MS) {
                    deadline = 0;
                }
                break;
        }
        return deadline;
    }
}
