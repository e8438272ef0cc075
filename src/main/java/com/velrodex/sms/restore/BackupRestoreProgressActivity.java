/*
 * Shows a running backup or restore as a percentage, a progress bar and two frame animations. It
 * is opened through createIntent with the operation type and a starting percentage. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, drive the screen.
 * "intent_filter_progress" updates the percentage and stops the animations at 100.
 * "intent_filter_process" reports the end, shows a toast for restore types and closes the screen.
 * Pressing back or the bottom image sends "intent_filter_finish", opens BackgroundTipActivity with
 * a tip for the operation and closes this screen.
 */
package com.velrodex.sms.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.SizeProgressView;

public class BackupRestoreProgressActivity extends SkinActivity {
    private SizeProgressView progressView;
    private TextView tipText;
    private TextView statusText;
    private ImageView bottomImage;
    private TextView percentText;
    private TextView finalText;
    private AnimationDrawable frameAnimation;
    private AnimationDrawable bottomAnimation;
    /**
     * Set by showProgress; finishWithResult uses it to pick the tip text and treats any value
     * other than BACKUP as a restore.
     */
    private BackUpRestoreService.OperationType backupType;
    /**
     * Extra key shared by createIntent and showProgress for the starting percentage.
     */
    private static final String PROGRESS_VALUE_KEY = "key_progress_value";

    private BroadcastReceiver progressReceiver;

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        return false;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.progress_main);
        bottomImage = findViewById(R.id.iv_bottom);
        progressView = findViewById(R.id.hcprogress_anima);
        percentText = findViewById(R.id.tv_load);
        statusText = findViewById(R.id.tv_load_pre);
        finalText = findViewById(R.id.tv_final);
        tipText = findViewById(R.id.tv_pre_tip);
        finalText.setText(getString(R.string.restore_anima_vip_notify));
        bottomImage.setBackgroundDrawable(
                getCustomDrawable(R.string.dr_xml_restore_iv_progress_anim));
        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        // Each drawable is set as the background before it is cast to AnimationDrawable and
        // started; the frame animation below follows the same order.
        bottomAnimation = (AnimationDrawable) bottomImage.getBackground();
        bottomAnimation.start();
        View llAnima = findViewById(R.id.rl_anima);

        llAnima.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_restore_progress_anim));
        frameAnimation = (AnimationDrawable) llAnima.getBackground();
        frameAnimation.start();

        getWindow().setBackgroundDrawable(
                getCustomDrawable(R.string.dr_animation_load_bg));
        statusText.setTextColor(
                getColorEx(R.string.col_backup_copywriter_prompt_color));
        finalText.setTextColor(
                getColorEx(R.string.col_backup_copywriter_prompt_color));
        percentText.setTextColor(
                getColorEx(R.string.col_backup_copywriter_prompt_color));
        tipText.setTextColor(
                getColorEx(R.string.col_backup_copywriter_prompt_color));

        showProgress(getIntent());
        if (progressReceiver == null) {
            IntentFilter fl = new IntentFilter("intent_filter_progress");
            progressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The percentage arrives in "key_progress", with 0 as the default. A value of
                    // 45 shows "45%" and scales the bar to 0.45. The animations stop only when
                    // exactly 100 arrives.
                    int progress = intent.getIntExtra("key_progress", 0);
                    AppLog.logMessage(TAG,"progress dialog progress: " + progress);
                    percentText.setText(intent.getIntExtra("key_progress", 0) + "%");
                    progressView.setScale(progress / 100f);
                    progressView.refreshView();
                    if (progress == 100) {
                        frameAnimation.stop();
                        bottomAnimation.stop();
                    }
                }
            };
            AppUtils.registerReceiverCompat(this, progressReceiver, fl);
        }

        if (processReceiver == null) {
            processReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A "restore_status" of 204 replaces both the success and the failure text.
                    // The toast appears only for restore types, but every end broadcast closes the
                    // screen.
                    BackUpRestoreService.OperationType type = (BackUpRestoreService.OperationType) intent.getSerializableExtra(
                            "key_type_doing");
                    boolean result = intent.getBooleanExtra("key_restore_status",
                            false);
                    int status = intent.getIntExtra(
                            "restore_status",
                            0);
                    String info = result
                            ? getString(R.string.restore_sucess)
                            : getString(R.string.restore_fail);
                    if (status == 204) {
                        info = getString(R.string.restore_sucess_no_content);
                    }
                    if (BackUpRestoreService.isRestoreType(type)) {
                        Toast.makeText(
                                BackupRestoreProgressActivity.this.context, info,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    finish();
                }
            };
            AppUtils.registerReceiverCompat(this, processReceiver,
                    new IntentFilter("intent_filter_process")
            );
        }
    }
    //processReceiver
    private BroadcastReceiver processReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreate, so both are unregistered here and the fields
        // are cleared.
        unregisterReceiver(progressReceiver);
        unregisterReceiver(processReceiver);
        progressReceiver = null;
        processReceiver = null;
    }


    /**
     * The BACKUP type selects the backup texts; any other type, including a missing extra, takes
     * the restore path.
     */
    private void showProgress(Intent int1) {
        backupType = (BackUpRestoreService.OperationType) getIntent().getSerializableExtra("key_type_doing");
        if (backupType == BackUpRestoreService.OperationType.BACKUP) {
            statusText.setText(getString(R.string.backuping));
            tipText.setText(getString(R.string.backup_pre_tip));
        } else {
            boolean isRestore = HcRestoreUtil.getInstance().isFinished();
            // Nothing is restoring any more: drop the notification and close
            if (!isRestore && !BackgroundWorkerService.getWorking()) {
                NotificationHelper.cancelChannelNotification(
                        this,
                        "channel_empty",
                        BackupProgressUtil.NOTIFY_ID_RESTORE
                );
                // finish() does not end this method, so the texts and bar below are still set
                // before the activity closes.
                finish();
            }
            statusText.setText(getString(R.string.restoring));
            tipText.setText(getString(R.string.restore_pre_tip));
        }
        // The starting percentage comes from the passed intent, with 0 as the default; 30, for
        // example, shows "30%" and a scale of 0.3.
        percentText.setText(int1.getIntExtra(PROGRESS_VALUE_KEY, 0) + "%");
        progressView.setStyle(R.drawable.current_bg2, R.drawable.current_bg, 0.1f);
        progressView.setSizeTvVisible(false);
        progressView.setScale(int1.getIntExtra(PROGRESS_VALUE_KEY, 0) / 100f);
        progressView.refreshView();
    }

    /**
     * Builds the intent that opens this screen for the given operation and progress.
     */
    public static Intent createIntent(
            Context context,
            BackUpRestoreService.OperationType type,

            int progess
    ) {
        // These keys must match the ones read by showProgress and by the end receiver.
        Intent intent = new Intent(context, BackupRestoreProgressActivity.class);
        intent.putExtra("key_type_doing", type);
        intent.putExtra(PROGRESS_VALUE_KEY, progess);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super; finishWithResult closes the screen instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // Sends "intent_filter_finish" limited to the app package, then opens
        // BackgroundTipActivity with a backup or restore tip chosen from backupType before
        // closing.
        Intent i = new Intent("intent_filter_finish");
// 2. set package
        AppUtils.setVelrodexPackage(i);
// 3. send BroadcastReceiver
        sendBroadcast(i);
        Intent it = new Intent(context, BackgroundTipActivity.class);
        BackgroundTipActivity.putTip(it, backupType == BackUpRestoreService.OperationType.BACKUP
                ? getString(R.string.backuping_tip)
                : getString(R.string.restoreing_tip));
        startActivity(it);
        finish();
    }

    /**
     * When the running activity receives a new intent, showProgress refreshes the texts and the
     * percentage from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgress(intent);
    }
}
