/*
 * Decides how an incoming request reaches the privacy conversation screens, behind a transparent
 * window with no content of its own. onCreate and onNewIntent both run checkPrivacyGate. It sends
 * the user to PrivacyLockGuide until the guide is complete and a lock is in use, and otherwise
 * calls routeEntry. routeEntry opens a privacy screen directly, finishes, or starts a lock check:
 * a pattern or PIN activity whose result comes back under REQUEST_CODE, or a password dialog
 * backed by fingerprint. Passed checks, handled in onConfirm and onActivityResult, open a privacy
 * screen or set RESULT_OK, then finish; moreMode and forwardMode carry routing state to that step.
 */
package com.velrodex.sms.conversation;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.fingerprint.FingerprintConfig;
import com.velrodex.sms.fingerprint.FingerprintUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.PlayerController;
import com.velrodex.sms.ui.privacy.PrivacyBuddyList;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.util.PasswordVerifyDialog.DialogCallback;
import com.velrodex.sms.fingerprintapi.CountdownCallback;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;
import com.velrodex.sms.ui2.NumPinActivity;

public class ConversationActivity extends SkinActivity implements DialogCallback, DialogInterface.OnCancelListener {
    /**
     * Shared by the pattern and PIN requests from startLockVerification and startLockByType, so
     * onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE = 552;
    /**
     * Picks the target in startPrivacyScreen: true opens PrivacyConversationList, false opens
     * PrivacyConversation. routeEntry sets it before any lock check so the result handlers see it.
     */
    private boolean moreMode = false;
    /**
     * Read from the "forward" extra in checkPrivacyGate, default true; when false, a passed check
     * only sets RESULT_OK for the caller instead of opening a privacy screen.
     */
    private boolean forwardMode = true;

    /**
     * 路由入口，判断来源并跳转
     */
    private void routeEntry() {
        // from stays null when the intent has no extras, which sends routing to the
        // non-notification branch.
        String from = null;
        if (null != getIntent() && null != getIntent().getExtras())
            from = getIntent().getStringExtra("from");
        int lockType = AppPrefs.getLockType(getApplicationContext());
        if ("notification".equals(from)) {
            moreMode = getIntent().getBooleanExtra("more", false);
            // With lockType 0, a notification entry still asks for the pattern or PIN when
            // getCkSelectionIndex is 1 or 2; any other index skips the check.
            if (lockType == 0) {
                int selectIndex = AppPrefs.getCkSelectionIndex(getApplicationContext());
                if (selectIndex == 1 || selectIndex == 2) {
                    startLockVerification(selectIndex);
                    // Returns without finishing so the activity stays alive to receive the result
                    // in onActivityResult.
                    return;
                }
                // The privacy screen opens only when isAlwaysFalseD is true or isAlwaysFalseA is
                // false, and the activity finishes either way; the same test guards each call to
                // startPrivacyScreen.
                if (AppPrefs.isAlwaysFalseD(ConversationActivity.this) || !AppPrefs.isAlwaysFalseA(ConversationActivity.this)) {
                    startPrivacyScreen(moreMode);
                }
                finish();
                return;
            } else {
                // A non-null instance of any of the three privacy screens skips the lock check.
                // With all three null, control falls through to startLockByType below; for
                // example, a "notification" entry with lockType 2 and no instances leads to the
                // PIN screen.
                PrivacyConversationList mPrivacyConversationList = PrivacyConversationList.getInstance();
                PrivacyConversation mPrivacyConversation = PrivacyConversation.getInstance();
                PrivacyBuddyList mPrivacyBuddyList = PrivacyBuddyList.getInstance();
                if (null != mPrivacyConversationList || null != mPrivacyConversation
                        || null != mPrivacyBuddyList) {
                    if (AppPrefs.isAlwaysFalseD(ConversationActivity.this) || !AppPrefs.isAlwaysFalseA(ConversationActivity.this)) {
                        startPrivacyScreen(moreMode);
                    }
                    finish();
                    return;
                }
            }
        } else {
            // Entries not from a notification always target the conversation list.
            moreMode = true;
            // 1, 2 and 3 are the lock types startLockByType handles; any other value passes with
            // no check.
            if (lockType == 1 || lockType == 2 || lockType == 3) {
                startLockByType(lockType);
                return;
            }
            if (forwardMode) {
                if (AppPrefs.isAlwaysFalseD(ConversationActivity.this) || !AppPrefs.isAlwaysFalseA(ConversationActivity.this)) {
                    startPrivacyScreen(moreMode);
                }
            } else {
                setResult(RESULT_OK);
            }
            finish();
            return;
        }
        // Reached only from the notification branch with a non-zero lockType and no privacy screen
        // instance.
        startLockByType(lockType);
    }

    /**
     * 检查隐私空间入口条件
     */
    private void checkPrivacyGate() {
        boolean complete = AppPrefs.isGuideCompleted(ConversationActivity.this);
        boolean uselock = AppPrefs.isPrivacyLockUsed(ConversationActivity.this);
        AppLog.logEverywhere("", "privacy Entry Acticity ="
                + CommonUtils.intentToString(getIntent()) + ""
                + ",guide complete=" + complete + ",uselock=" + uselock);
        // Read before routing because routeEntry, onConfirm and onActivityResult all branch on it.
        forwardMode = getIntent().getBooleanExtra("forward", true);
        // Both flags must be set to route. Otherwise the lock guide opens in guide mode when the
        // guide is unfinished, or in setting mode when only the lock is unused.
        if (complete && uselock) {
            routeEntry();
        } else {
            if (!complete) {
                // Reuses the incoming intent, so its extras, including "forward", reach
                // PrivacyLockGuide, which reads "mode" and "forward" from it.
                startActivity(getIntent().putExtra("mode", PrivacyLockGuide.MODE_GUIDE)
                        .setComponent(
                                new ComponentName(AppPaths.getPackageName(),
                                        PrivacyLockGuide.class.getName())));
            } else if (!uselock) {
                startActivity(getIntent().putExtra("mode", PrivacyLockGuide.MODE_SETTING)
                        .setComponent(
                                new ComponentName(AppPaths.getPackageName(),
                                        PrivacyLockGuide.class.getName())));
            }
            finish();
        }
    }


    /**
     * Starts the pattern check for index 1 or the PIN check for index 2 and waits for the result
     * under REQUEST_CODE; routeEntry calls it only with those two values, and the pattern screen
     * is told to disable back.
     */
    private void startLockVerification(int selectIndex) {
        Intent intent = new Intent();
        if (selectIndex == 1) {
            intent.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
            intent.putExtra(ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
            intent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, getApplicationContext().getString(R.string.lockpattern_need_to_unlock_use));
        } else {
            if (selectIndex == 2) {
                intent.setClass(getApplicationContext(), NumPinActivity.class);
                intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
                intent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
            }
        }
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the check screen already in the task
        // rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Forwards the current intent, with its extras, to a privacy screen, and setFlags replaces
     * whatever flags it carried. The list opens with SINGLE_TOP, so a list already on top receives
     * the intent instead of a new copy; the single conversation does not get that flag.
     */
    private void startPrivacyScreen(boolean moreMode) {
        AppLog.logMessage("pbox", "startPrivacyActivity,more:" + moreMode);
        if (moreMode) {
            startActivity(getIntent()
                    .setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .setComponent(
                            new ComponentName(AppPaths.getPackageName(),
                                    PrivacyConversationList.class.getName())));
        } else {
            startActivity(getIntent()
                    .setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .setComponent(
                            new ComponentName(AppPaths.getPackageName(),
                                    PrivacyConversation.class.getName())));
        }
    }

    // 根据类型启动锁屏
    private void startLockByType(int lockType) {
        AppLog.logMessage("pbox", "start pbox lock type:" + lockType);
        Intent intent;
        AppPrefs.PrivacyMode privacyMode = AppPrefs.PrivacyMode.PRIV;
        switch (lockType) {
            case 1: // 图形
                intent = new Intent(getApplicationContext(), ConfirmLockPatternActivity.class);
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, getString(R.string.lockpattern_need_to_unlock_use));
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, privacyMode);
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case 2: // 数字键盘
                intent = new Intent(getApplicationContext(), NumPinActivity.class);
                intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
                intent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
                intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, privacyMode);
                intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case 3: // 指纹
                AppLog.logDefault("11111", "entry");
                // Type 3 shows a password dialog whose confirm and cancel come back to this
                // activity through onConfirm and the two onCancel methods, while the fingerprint
                // reader runs alongside it.
                final PasswordVerifyDialog dialog = new PasswordVerifyDialog(this);
                dialog.setOnCancelListener(this);
                dialog.setMode(8);
                dialog.setCallback(this);
                dialog.show();
                // The fingerprint controller is built only while lockController is null, so a
                // later entry reuses it; from then on onResume, onPause and onDestroy drive it.
                if(null == lockController){
                    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
                        @Override
                        public void onSuccess() {
                            // A matched fingerprint closes the dialog and takes the same path as a
                            // confirmed password.
                            dialog.dismiss();
                            onConfirm();
                        }

                        @Override
                        public void onError(int times, String msg) {

                        }

                        @Override
                        public void onFailed(int times) {

                        }

                        @Override
                        public void onStart(boolean enabled) {

                        }

                        @Override
                        public void onLog(String msg) {

                        }
                    };
                    com.velrodex.sms.fingerprintapi.CountdownCallback timerCallback = new CountdownCallback() {
                        // Lets onTick show the lockout dialog once per countdown; onFinish re-arms
                        // it for the next countdown.
                        public boolean tickEnabled = true;
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (tickEnabled) {
                                // Whole seconds left, rounded down: 29500 ms gives 29.
                                long secLeft = millisUntilFinished / 1000;
                                tickEnabled = false; // one-shot per fire
                                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(pContext);
                                builder.setMessage(getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, secLeft));
                                builder.show2();
                            }
                        }
                        @Override
                        public void onFinish() {
                            tickEnabled = true;
                        }

                    };
                    FingerprintUtil fingerprintUtil = new FingerprintUtil(this, new FingerprintConfig().setCallback(fingerprintCallback).setTimerCallback(timerCallback),AppUtils.isSpecialAppInstalled());
                    lockController = new PlayerController(getBaseContext(),fingerprintUtil);
                    lockController.playIfAllowed();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Holds the fingerprint controller. It stays null unless lock type 3 was started, which is why
     * each lifecycle hook checks it.
     */
    private PlayerController lockController;

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including back or cancel, counts as failure and only
        // finishes.
        boolean pass = (resultCode == RESULT_OK) ? true : false;
        AppLog.logMessage("pbox", "onactivity result,reqcode:" + requestCode
                + ",resultcode:" + resultCode);
        // Results with other request codes are ignored and the activity stays open.
        if (requestCode == REQUEST_CODE) {

            if (pass) {
                // Follows the same steps as onConfirm, and also calls
                // AppUtils.setLockScreen(false) before forwarding.
                PrivacyRegistry.getInstance().setUnlocked(false);
                AppUtils.setLockScreen(false);
                if (forwardMode) {
                    if (AppPrefs.isAlwaysFalseD(ConversationActivity.this) || !AppPrefs.isAlwaysFalseA(ConversationActivity.this)) {
                        startPrivacyScreen(moreMode);
                    }
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        checkPrivacyGate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != lockController){
            lockController.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before checkPrivacyGate because every routing step reads extras
        // through getIntent.
        setIntent(intent);
        checkPrivacyGate();
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the fingerprint controller while hidden; onResume starts it again with
        // playIfAllowed.
        if(null != lockController){
            lockController.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != lockController){
            lockController.playIfAllowed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onConfirm() {
        PrivacyRegistry.getInstance().setUnlocked(false);
        if (forwardMode) {
            if (AppPrefs.isAlwaysFalseD(ConversationActivity.this) || !AppPrefs.isAlwaysFalseA(ConversationActivity.this)) {
                startPrivacyScreen(moreMode);
            }
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
