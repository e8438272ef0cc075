/*
 * Wraps the AndroidX biometric prompt behind the FingerprintAuthenticator interface and allows
 * only strong biometrics. startAuthenticate checks availability through the BiometricManager and
 * builds a fresh prompt whose callbacks run on the main executor. It reports the start through
 * onStart; later prompt events become onError, onFailed and onSuccess calls on the single callback
 * given at construction. The manager and the current prompt are shared by every method, and
 * onDestroy cancels the prompt and drops both.
 */
package com.velrodex.sms.fingerprint;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.fingerprintapi.FingerprintAuthenticator;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;
import com.velrodex.sms.resources.AppResources;

/**
 * 生物识别管理类
 */
public class BiometricAuthenticator implements FingerprintAuthenticator {

    /**
     * Tag
     */
    private static final String TAG = "HcBiometricManager";

    /**
     * Biometric Manager 系统生物识别管理对象
     */
    private BiometricManager biometricManager;

    /**
     * 生物识别弹窗
     */
    private BiometricPrompt biometricPrompt;

    /**
     * 本地Activity
     */
    private FragmentActivity activity;

    /**
     * 回调接口
     */
    private FingerprintCallback callback;

    /**
     * 认证错误时的回调接口
     *
     * @param errId  认证错误的错误码
     * @param errStr 认证错误的错误信息
     */
    private void notifyAuthenticationError(int errId, CharSequence errStr) {
        AppLog.logMessage(TAG, "notifyAuthenticationError, errId:" + errId + ", err:" + errStr);

        if (callback != null) {
            // errStr is non-null as delivered by the prompt callback, so toString cannot fail
            // here; the error code is passed through unchanged.
            callback.onError(errId, errStr.toString());
        }
    }

    /**
     * 认证失败时的回调接口
     */
    private void notifyAuthenticationFailed() {
        AppLog.logMessage(TAG, "notifyAuthenticationFailed");
        if (callback != null) {
            // The prompt's failure event carries no attempt count, so the count argument from this
            // class is always -1.
            callback.onFailed(-1);
        }
    }

    /**
     * 认证成功的回调接口
     */
    private void notifyAuthenticationSucceeded() {
        AppLog.logMessage(TAG, "notifyAuthenticationSucceeded");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 通知开始认证的结果：成功，失败时的错误信息
     *
     * @param success true成功，false失败
     * @param error   错误信息
     */
    private void notifyStartResult(boolean success, String error) {
        // The error text only reaches the log; the callback gets just the boolean, so callers
        // cannot see why starting failed.
        if (success) {
            AppLog.logMessage(TAG, "start authenticate...");
            if (callback != null) {
                callback.onStart(true);
            }
        } else {
            AppLog.logMessage(TAG, "startListening, Exception" + error);
            if (callback != null) {
                callback.onStart(false);
            }
        }
    }

    public BiometricAuthenticator(FragmentActivity activity, FingerprintCallback callback) {
        this.activity = activity;
        // The manager is taken from the activity once and reused by every availability query until
        // onDestroy clears it.
        biometricManager = BiometricManager.from(activity);
        this.callback = callback;
    }

    @Override
    public void startAuthenticate() {

        try {
            // Unavailable biometrics or an exception report false.
            if (!showBiometricDialog()) {
                notifyStartResult(false, "biometrics unavailable");
                return;
            }
            // onStart(true) means only that the prompt was shown; the authentication result
            // arrives later through the prompt callbacks.
            notifyStartResult(true, "");
        } catch (Exception ex) {
            // Any runtime exception from building or showing the prompt lands here, and its
            // message is logged through notifyStartResult.
            ex.printStackTrace();
            notifyStartResult(false, ex.getMessage());
        }
    }

    @Override
    public void cancelAuthenticate() {
        // The prompt exists only after a successful showBiometricDialog and is cleared by
        // onDestroy, so cancelling before either does nothing.
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        // True for every status except none-enrolled and no hardware, including hardware
        // unavailable.
        int status = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                && status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }

    @Override
    public boolean isHardwareAvailable() {
        // True for every status except no hardware, so both an unenrolled device and temporarily
        // unavailable hardware count as present.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }

    /**
     * 检查系统是否支持Biometric
     *
     * @return true 支持
     */
    public boolean checkBiometricAvailability() {
        boolean isAvailable;
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        AppLog.logMessage(TAG, "checkBiometric type: " + canAuthenticate);
        // Only BIOMETRIC_SUCCESS yields true; a status not listed here, such as a pending security
        // update, goes to the default branch and yields false without a log line.
        switch (canAuthenticate) {

            case BiometricManager.BIOMETRIC_SUCCESS:
                AppLog.logMessage(TAG, "App can authenticate using biometrics.");
                isAvailable = true;

                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                AppLog.logMessage(TAG, "No biometric features available on this device.");
                isAvailable = false;
                break;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AppLog.logMessage(TAG, "Biometric features are currently unavailable.");
                isAvailable = false;
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                AppLog.logMessage(TAG, "Biometric None Enrolled");
                isAvailable = false;
                break;

            default:
                isAvailable = false;
                break;
        }
        return isAvailable;
    }

    /**
     * 系统是否支持
     *
     * @return true 支持
     */
    public boolean isSupported() {


        // Always true, so isSupportedAndAvailable reduces to checkBiometricAvailability.
        return true;

    }

    /**
     * 系统支持并可用
     *
     * @return true 支持并可用
     */
    public boolean isSupportedAndAvailable() {
        return isSupported() && checkBiometricAvailability();
    }

    /**
     * 显示Biometric弹窗
     */
    public boolean showBiometricDialog() {
        // Returns false without an error callback; startAuthenticate reports it as onStart(false).
        if (!isSupportedAndAvailable()) {
            AppLog.logMessage(TAG, "showBiometricDialog unSupport Biometric");
            return false;
        }

        // A new prompt replaces the field on every call, so cancelAuthenticate only reaches the
        // latest one; its callbacks run on the main thread through the activity's main executor.
        biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // An error ends the prompt; the callback's onError is sent before the log line is
                // written.
                notifyAuthenticationError(errorCode, errString);
                AppLog.logMessage(TAG, "onAuthentication Error errorCode: " + errorCode + " errString: " + errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

                // A rejected biometric does not close the prompt, so this may fire several times
                // before a success or an error.
                notifyAuthenticationFailed();
                AppLog.logMessage(TAG, "onAuthenticationFailed");
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                AppLog.logMessage(TAG, "onAuthentication Succeeded type: " + result.getAuthenticationType());

                notifyAuthenticationSucceeded();
            }
        });

        // With strong biometrics and no device credential allowed, the builder requires negative
        // button text, and pressing that button comes back through onAuthenticationError.
        BiometricPrompt.PromptInfo promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("   ")
                        .setNegativeButtonText(activity.getText(AppResources.StringResources.no))
                        .build();
        biometricPrompt.authenticate(promptInfo);
        return true;
    }

    @Override
    public void onDestroy() {
        // The prompt is cancelled before its reference is dropped; once the manager is null,
        // hasEnrolledBiometrics and isHardwareAvailable throw, and startAuthenticate reports
        // onStart(false).
        cancelAuthenticate();
        biometricManager = null;
        biometricPrompt = null;
    }
}
