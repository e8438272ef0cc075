/*
 * Runs the screen where the user types the verification code that confirms a phone number being
 * bound to the account. On creation it reads the pending auth code and a four-part temporary
 * number from MyInfoCache, shows the number, and closes itself if either is missing. When started
 * with the auth-mode extra, it runs a 180-second countdown on a Timer thread and posts each tick
 * to the UI thread. The bind button checks the typed code against the cached one and, on a match,
 * runs the phone-number update through TaskLoader. A settings broadcast can also report the
 * outcome, and both back routes open a confirmation dialog.
 */
package com.velrodex.sms.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.ErrorEditText;
import com.velrodex.sms.widget5.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号码
 */
public class BindAuthActivity extends SkinActivity {

    private EditText telEdit;

    private ErrorEditText codeEdit;

    private Button bindButton;

    private TextView waitAuthText;

    private TextView waitTipsText;

    private TextView codeLabel;

    private TextView codeTipsText;

    private TextView countdownText;

    private ProgressBar progressBar;

    private LinearLayout progressLayout;

    /**
     * Int extra read from the settings broadcast: 1 means binding succeeded and closes the screen,
     * 0 means it failed; any other value is ignored.
     */
    public static final String KEY_BIND_TEL = "key_bindtel";
    /**
     * Boolean extra; when true, onCreate shows the progress row and starts the countdown.
     * BindNumberActivity sets it after a code has been issued.
     */
    public static final String EXTRA_AUTH_MODE = "AUTH_MODE";

    /**
     * Countdown length in seconds, also the progress bar's full value: progress is
     * COUNTDOWN_SECONDS minus remainingSeconds, so after 30 ticks remainingSeconds is 150 and
     * progress is 30.
     */
    private static final int COUNTDOWN_SECONDS = 180;
    /**
     * Decremented on the Timer thread and read by runnables on the UI thread; it is never reset,
     * so the countdown runs once per activity instance.
     */
    private int remainingSeconds = COUNTDOWN_SECONDS;
    /**
     * Kept so onDestroy and the failure broadcast can cancel it; null when no countdown is
     * running.
     */
    private TimerTask countdownTask;
    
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
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Applies the skin background after the base class has applied its own skin.
        applyBackground();
    }

    @Override
    public void onBackPressedSupport() {
        // Back never closes the screen directly; the dialog decides whether the temporary number
        // is kept.
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.bindtel_auth);
        initSuper();
        waitAuthText = (TextView) findViewById(ResourceIds.IdRes.bind_txt1);
        waitTipsText = (TextView) findViewById(ResourceIds.IdRes.bind_txt2);
        codeLabel = (TextView) findViewById(ResourceIds.IdRes.bind_txt3);
        codeTipsText = (TextView) findViewById(ResourceIds.IdRes.bind_txt4);
        countdownText = (TextView) findViewById(ResourceIds.IdRes.bind_txt_timecount);
        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.bind_progress_time);
        waitAuthText.setTextColor(getColorEx("activity_textview_text_color"));
        waitTipsText.setTextColor(getColorEx("activity_textview_text_color"));
        codeLabel.setTextColor(getColorEx("activity_textview_text_color"));
        codeTipsText.setTextColor(getColorEx("activity_textview_text_color"));
        countdownText.setTextColor(getColorEx("activity_textview_text_color"));
        waitAuthText.setText(ResourceIds.StringRes.wait_auto_auth);
        waitTipsText.setText(ResourceIds.StringRes.wait_auto_tips);
        codeLabel.setText(ResourceIds.StringRes.ver_code);
        codeTipsText.setText(ResourceIds.StringRes.ver_code_tips);
        telEdit = (EditText) findViewById(ResourceIds.IdRes.bind_edt_authtel);
        codeEdit = (ErrorEditText) findViewById(ResourceIds.IdRes.bind_edt_code);
        telEdit.setTextColor(getColorEx("activity_edittext_text_color"));
        codeEdit.setTextColor(getColorEx("activity_edittext_text_color"));
        bindButton = (Button) findViewById(ResourceIds.IdRes.bind_btn_bind);
        bindButton.setTextColor(getColorEx("activity_btn_text_color"));
        // With no cached auth code, or no valid four-part temporary number, there is nothing to
        // verify, so the screen finishes; finish() does not return early, so the rest of onCreate
        // still runs on the finishing activity.
        if (!TextUtils.isEmpty(MyInfoCache.getInstance().getAuthCode())) {
            String[] infos = MyInfoCache.getInstance().getBindTelTmpParts();
            if (infos != null && infos.length == 4 && !TextUtils.isEmpty(infos[1])) {
                // Shows "+" followed by parts 1 and 2 of the stored number, e.g. parts {a, "44",
                // "7700900123", b} display as +447700900123.
                telEdit.setText("+" + infos[1] + infos[2]);
            } else {
                finish();
            }
        } else {
            finish();
        }
        if (getIntent().getBooleanExtra(EXTRA_AUTH_MODE, false)){
            findViewById(ResourceIds.IdRes.bind_lin_progress).setVisibility(View.VISIBLE);
            countdownTask = new CountdownTask();
            // Delay 0 makes the first tick run at once, so the display starts at 2:59, then
            // updates every 1000 ms.
            new Timer().schedule(countdownTask, 0, 1000);
        }
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeEdit.getText().toString();
                // The match is an exact string comparison, so extra spaces or a different case
                // count as a wrong code.
                if (MyInfoCache.getInstance().getAuthCode().equals(code)) {
                    // bindCallback's runTask returns 1 or -1, and onResult turns that into a toast
                    // and, on 1, closes the screen.
                    TaskLoader.getInstance().executeDefault(BindAuthActivity.this, bindCallback);
                } else {
                    codeEdit.setError(getResources().getString(ResourceIds.StringRes.key_authcode_error));
                }
            }
        });
        // Listens for settings updates so that a binding outcome signalled elsewhere can close or
        // reset this screen; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.im.UPDATE_SETTINGS");
        AppUtils.registerReceiverCompat(this, settingsReceiver, filter);
        setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.auth_tel_title));
    }

    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && "com.velrodex.im.UPDATE_SETTINGS".equals(action)) {
                // A broadcast without the extra defaults to 0 and is therefore handled as a
                // failure.
                int val = intent.getIntExtra(KEY_BIND_TEL, 0);
                if (val == 1) {
                    ToastHelper.showTextToast(MmsApp.getAppContext(), getResources().getString(ResourceIds.StringRes.key_bind_sucess));
                    finish();
                } else if (val == 0) {
                    // On failure the countdown is stopped, so the shown time stays frozen at its
                    // last value while the error toast appears.
                    findViewById(ResourceIds.IdRes.bind_lin_progress).setVisibility(View.VISIBLE);
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                    ToastHelper.showTextToast(context, context.getResources().getString(ResourceIds.StringRes.key_bindtelerror));
                }
            }
        }
    };

    private TaskLoader.TaskCallback bindCallback = new TaskLoader.TaskCallback() {

        @Override
        public void onResult(Integer integer) {
            // runTask only returns 1 or -1, so any result other than -1 counts as success.
            if (integer == -1) {
                ToastHelper.showTextToast(MmsApp.getAppContext(), getResources().getString(ResourceIds.StringRes.key_request_error));
            } else {
                ToastHelper.showTextToast(MmsApp.getAppContext(), getResources().getString(ResourceIds.StringRes.key_bind_sucess));
                finish();
            }
        }

        @Override
        public Integer runTask(Object... objects) {
            try {
                // Any exception from the update becomes -1, so onResult shows a request error
                // instead of the task failing.
                MyInfoCache.getInstance().updatePhoneNum();
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting view updates to a destroyed activity.
        if (countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
        // The field is nulled after unregistering so a second pass through here skips the call.
        if (settingsReceiver != null){
            unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }

    }


    /**
     * Formats seconds as minutes:seconds with the seconds padded to two digits and minutes
     * unpadded, e.g. 125 gives "2:05" and 180 gives "3:00".
     */
    private String formatCountdown(int totalSeconds) {
        return (totalSeconds / 60) + ":" + (((totalSeconds % 60) < 10) ? ("0" + totalSeconds % 60) : (totalSeconds % 60));
    }

    /**
     * Runs on the Timer's thread once per second, changing only remainingSeconds there and leaving
     * view changes to the UI thread.
     */
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // Starting from 180, the 180th run brings the count to 0 and shows "0:00" with a full
            // progress bar; the 181st run lands here and cancels the task.
            if (remainingSeconds <= 0){
                cancel();
                return;
            }
            remainingSeconds--;
            // Views may only be touched on the UI thread; the runnable reads remainingSeconds when
            // it runs, which can already be a later value.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownText.setText(formatCountdown(remainingSeconds));
                    progressBar.setProgress(COUNTDOWN_SECONDS - remainingSeconds);
                }
            });
            
        }
    }
    /**
     * Both buttons close the screen; only confirm first clears the temporary phone number in
     * MyInfoCache, while cancel leaves it in place.
     */
    protected void showCancelDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.cancel_auth);
        builder.setMessageRes(ResourceIds.StringRes.cancel_auth_message);
        builder.positiveButtonRes(ResourceIds.StringRes.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MyInfoCache.getInstance().clearTmpPhone();
                finish();
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Consuming the back key keeps the default handling from closing the activity before
            // the dialog is answered.
            case KeyEvent.KEYCODE_BACK:// 返回键
                showCancelDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
