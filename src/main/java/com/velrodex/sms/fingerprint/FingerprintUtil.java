/*
 * Coordinates fingerprint authentication with retry and lockout handling on top of one of two
 * authenticators, chosen at construction from a stored preference. Public calls are forwarded to
 * that authenticator, and its results come back through internalCallback. internalCallback updates
 * the shared state and failure count, then reposts the outward callback onto the main looper. A
 * lockout, whether reported as error code 7 or reached when a retrying authenticator exceeds
 * maxAttempts, cancels authentication and starts a 30-second countdown. When the countdown ends it
 * resets the count and restarts authentication.
 */
package com.velrodex.sms.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.debug.DebugLog;
import com.velrodex.sms.fingerprintapi.CountdownCallback;
import com.velrodex.sms.fingerprintapi.FingerprintAuthenticator;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;

/**
 * 指纹识别库
 */
public class FingerprintUtil implements FingerprintAuthenticator {
    private static final String TAG = "FingerprintUtil";
    private static final int DEFAULT_MAX_ATTEMPTS = 5;
    private static final long TIMEOUT_MS = 30000L;
    private static final long TICK_INTERVAL_MS = 1000L;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CANCELLED = 1;
    private static final int STATE_AUTHENTICATING = 2;
    private final boolean enabled;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FingerprintAuthenticator authenticator;
    private CountDownTimer lockoutTimer;
    private int maxAttempts;
    private int failedTimes;
    /**
     * Holds idle, cancelled or authenticating; only isAuthenticating reads it, and most incoming
     * events reset it to idle.
     */
    private int state = STATE_IDLE;
    /**
     * 回调接口
     */
    private FingerprintCallback callback;
    /**
     * 计时器回调接口
     */
    private CountdownCallback timerCallback;

    private FingerprintCallback internalCallback = new FingerprintCallback() {

        private void handleLockout() {
            cancelAuthenticate();
            startLockoutTimer();

        }

        private void handleFailedAttempt() {
            DebugLog.log("Try failedTimes:" + failedTimes);
            cancelAuthenticate();
            mainHandler.removeCallbacks(resetTask);
            // Pre-increment lets the limit itself pass: with maxAttempts 5, failures one to five
            // each restart authentication and the sixth starts the lockout timer.
            if (++failedTimes > maxAttempts) {
                startLockoutTimer();
            } else {
                // The restart is posted rather than called directly, so it runs after the current
                // runnable, including the outward onFailed, has finished.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startAuthenticate();
                    }
                });
            }
        }

        @Override
        public void onError(int errId, String err) {
            state = STATE_IDLE;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only code 7 takes the lockout path; the error is still forwarded to the
                    // outer callback afterwards.
                    if (7 == errId) {
                        handleLockout();
                    }
                    if (callback != null) {
                        callback.onError(errId, err);
                    }
                }
            });


        }

        @Override
        public void onFailed(int count) {
            state = STATE_IDLE;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only a retrying authenticator gets counted failures and automatic restarts;
                    // for any other the failure is just forwarded.
                    if (isRetryingAuthenticator()) {
                        handleFailedAttempt();
                    }

                    if (callback != null) {
                        callback.onFailed(count);
                    }
                }
            });

        }

        @Override
        public void onStart(boolean status) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStart(status);
                    }
                }
            });

        }

        @Override
        public void onSuccess() {
            // The count is reset before posting, so a later failure starts counting from zero.
            failedTimes = 0;
            state = STATE_IDLE;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });

        }

        @Override
        public void onLog(String log) {
            // Unlike the other events, this one is delivered on the calling thread and not
            // reposted to the main looper.
            state = STATE_IDLE;
            if (callback != null) {
                callback.onLog(log);
            }

            Log.d(TAG, log);
        }
    };
    private Runnable resetTask = new Runnable() {

        @Override
        public void run() {
            // Runs when the lockout countdown finishes: clears the count, then cancels and starts
            // again so authentication begins afresh.
            failedTimes = 0;
            cancelAuthenticate();
            startAuthenticate();
        }
    };

    public FingerprintUtil(Context context, FingerprintConfig config, boolean enabled) {
        this.context = context;
        this.callback = config.getCallback();
        this.timerCallback = config.getTimerCallback();
        // A negative configured value, including the config default of -1, becomes five; zero is
        // kept, so with a retrying authenticator the first failure already locks out.
        this.maxAttempts = config.getMaxAttempts() < 0 ? DEFAULT_MAX_ATTEMPTS : config.getMaxAttempts();
        this.enabled = enabled;
        initAuthenticator();
    }

    /**
     * Leaves both callbacks null and maxAttempts at zero, so events are handled internally but
     * nothing is reported outward.
     */
    public FingerprintUtil(Context context, boolean enabled) {
        this.enabled = enabled;
        this.context = context;
        initAuthenticator();
    }

    private void startLockoutTimer() {
        // 如果定时器已存在 不予创建
        if (lockoutTimer != null) {
            // While a countdown is running, further lockout triggers are ignored instead of
            // restarting the 30 seconds.
            return;
        }

        lockoutTimer = new CountDownTimer(TIMEOUT_MS, TICK_INTERVAL_MS) {

            @Override
            public void onFinish() {
                if (timerCallback != null) {
                    timerCallback.onFinish();
                }
                // A reset already queued is removed first, so only one is pending; the field is
                // cleared so a later lockout can create a new timer.
                mainHandler.removeCallbacks(resetTask);
                mainHandler.post(resetTask);
                lockoutTimer = null;
            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (timerCallback != null) {
                    timerCallback.onTick(millisUntilFinished);
                }
            }
        };
        lockoutTimer.start();
    }

    private void initAuthenticator() {

        // The flag comes from the application-wide default preferences, not from the context
        // passed in; false or absent selects the legacy authenticator.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance().getContext());
        boolean enablebNewFingerprint = sharedPreferences.getBoolean("pkey_use_new_fingerprint", false);

        if (!enablebNewFingerprint) {
            authenticator = new LegacyFingerprintAuthenticator(context, new FingerprintConfig().setCallback(internalCallback));
        } else {
            // The biometric path needs the context to be a FragmentActivity; any other context
            // makes this cast throw ClassCastException.
            authenticator = new BiometricAuthenticator((FragmentActivity) context, internalCallback);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so callbacks run after the event that caused
        // them has returned.
        mainHandler.post(runnable);
    }

    @Override
    public void startAuthenticate() {
        state = STATE_AUTHENTICATING;
        authenticator.startAuthenticate();
        DebugLog.log("startAuthenticate()");
    }

    @Override
    public void cancelAuthenticate() {
        state = STATE_CANCELLED;
        authenticator.cancelAuthenticate();
        DebugLog.log("cancelAuthenticate()");
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        return authenticator.hasEnrolledBiometrics();
    }

    @Override
    public boolean isHardwareAvailable() {
        return authenticator.isHardwareAvailable();
    }

    @Override
    public void onDestroy() {
        cancelAuthenticate();
        // The countdown is cancelled too, so its onFinish cannot restart authentication on a
        // destroyed authenticator.
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
            lockoutTimer = null;
        }

        authenticator.onDestroy();
    }

    /**
     * 只有在指纹可用和已设置时，开启指纹识别
     */
    public void startAuthenticateIfAvailable() {
        if (isHardwareAvailable() && hasEnrolledBiometrics()) {
            startAuthenticate();
        }
    }

    public long getTimeoutMillis() {
        return TIMEOUT_MS;
    }

    public boolean isAuthenticating() {
        return state == STATE_AUTHENTICATING;
    }

    public boolean isKeyguardSecure() {
        boolean keyguardSecure = false;

        try {
            // Any exception from the service lookup or query is logged and treated as not secure.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                if (keyguardManager.isKeyguardSecure()) {
                    keyguardSecure = true;
                }
            }
        } catch (Exception e) {
            keyguardSecure = false;
            AppLog.logMessage("fingerprintcore", "keyguardSecure error:" + e.toString());
        }

        return keyguardSecure;
    }

    public boolean isMaxAttemptsReached() {
        return failedTimes == maxAttempts;
    }

    public boolean isRetryingAuthenticator() {
        // 只有该类型在认证失败后会自动重试
        if (authenticator instanceof RetryingFingerprintAuthenticator) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFingerprintReady() {
        return isHardwareAvailable() && hasEnrolledBiometrics();
    }

    public void setLegacyCallback(FingerprintAuthenticator callback) {
        if (authenticator instanceof LegacyFingerprintAuthenticator) {
            ((LegacyFingerprintAuthenticator) authenticator).setLegacyCallback(callback);
        }
    }


}
