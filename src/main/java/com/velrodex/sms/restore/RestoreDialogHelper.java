/*
 * Drives the dialog shown when a cloud backup is found for this device, offering either a merge
 * restore or an overwrite restore through HcRestoreUtil. show registers a receiver for two finish
 * actions and then opens the dialog. Cancelling a dialog sends one of those actions and finishes
 * the activity. release must follow show to unregister the receiver. A nested AsyncTask checks the
 * network and reports an event, then shows either an error dialog or a tip; closing the tip
 * records that login backup setup is done.
 */
package com.velrodex.sms.restore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.HashMap;

public class RestoreDialogHelper implements DialogInterface.OnCancelListener {

    private Activity activity;
    private BroadcastReceiver finishReceiver;
    /**
     * Cleared by the task when it completes; release cancels it if it is still pending.
     */
    private PrecheckTask checkTask;

    public RestoreDialogHelper(Activity activity) {
        this.activity = activity;
    }

    private String formatBackupTime() {
        long time = BackupPrefs.getRecentBackupTime(activity);
        // A stored time of zero or less means no backup time is known, so the current time is
        // shown instead.
        if (time > 0) {
            return AppUtils.getThreadDisplayName(activity, time);
        } else {
            return AppUtils.getThreadDisplayName(activity, System.currentTimeMillis());
        }
    }

    private void markAndFinish() {
        // The flag is saved before finishing, whichever way the tip dialog closes.
        BackupPrefs.setLoginBackupInit(activity, true);
        activity.finish();
    }

    private void sendFinishBroadcast() {
        // Uses an action that the receiver from show also handles. The activity is finished
        // directly here as well, so it closes even when that receiver is not registered.
        Intent intent = new Intent("intent_filter_finish");
        AppUtils.setVelrodexPackage(intent);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    private void startRestoreMerge() {
        // Does nothing when HcRestoreUtil reports that it is finished.
        if (HcRestoreUtil.getInstance().isFinished()) {
            AppLog.logMessage("RestoreInit", "restore has no working thread");
            return;
        }
        HashMap<String, Object> allCate = buildRestoreParams();
        // Prepares a restore over every category from buildRestoreParams, then starts the merge
        // thread with mode 5. The overwrite path passes 6 and does not prepare.
        HcRestoreUtil.getInstance().prepareRestore(null, null, allCate, 4, true, 1, -1, true);
        HcRestoreUtil.getInstance().mergeRestoreByThread(activity, 5);
    }

    private void showMergeDialog() {
        ThemedAlertDialog.Builder.createAdaptive(activity)
                .setTitle(activity.getString(ResourceIds.StringRes.tip_dialog_title))
                .setMessage(activity.getString(ResourceIds.StringRes.resotre_find_cloud_tip, formatBackupTime()))
                .positiveButtonText(activity.getString(ResourceIds.StringRes.restore_dialog_merge_btn_title), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRestoreMerge();
                    }
                })
                .negativeButtonText(activity.getString(ResourceIds.StringRes.restore_dialog_merge_disable), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRestoreOverwrite();
                    }
                })
                .cancelListener(this)
                .show2();
    }

    private void showErrorDialog() {
        ThemedAlertDialog.Builder.createAdaptive(activity).setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title)).negativeButtonText(activity.getString(ResourceIds.StringRes.retry),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry goes straight to an overwrite restore, not back to the merge
                        // choice.
                        startRestoreOverwrite();
                    }
                }).setMessage(activity.getString(ResourceIds.StringRes.tip_dialog_title)).cancelListener(this).show2();
    }

    private void startRestoreOverwrite() {
        HcRestoreUtil.getInstance().mergeRestoreByThread(activity, 6);
    }

    private HashMap<String, Object> buildRestoreParams() {
        // Produces {sms={all=true}, pbox={all=true}, task={all=true}, settings=true}. Each loop
        // index fills exactly one entry.
        HashMap<String, Object> allCate = new HashMap<String, Object>();

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                HashMap<String, Object> trunk = new HashMap<String, Object>();
                trunk.put("all", true);
                allCate.put("sms", trunk);
            } else if (i == 1) {
                HashMap<String, Object> trunk = new HashMap<String, Object>();
                trunk.put("all", true);
                allCate.put("pbox", trunk);
            } else if (i == 2) {
                HashMap<String, Object> trunk = new HashMap<String, Object>();
                trunk.put("all", true);
                allCate.put("task", trunk);
            } else if (i == 3) {
                allCate.put("settings", true);
            }
        }
        return allCate;
    }

    public void show() {
        // Registers at most once, so repeated calls to show only reopen the dialog.
        if (finishReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("intentfilter-finish");
            intentfilter.addAction("intent_filter_finish");
            finishReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    activity.finish();
                }
            };
            AppUtils.registerReceiverCompat(activity, finishReceiver, intentfilter);
        }

        showMergeDialog();

    }

    public void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run once and only after show.
        activity.unregisterReceiver(finishReceiver);
        finishReceiver = null;
        if (checkTask != null) {
            checkTask.cancel(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        sendFinishBroadcast();
    }

    private class PrecheckTask extends AsyncTask<String, String, Integer> {

        /**
         * These are compile-time constants, which lets them serve as switch labels in
         * onPostExecute.
         */
        private final int resultOk = 1;
        private final int resultError = -1;
        private final int resultRestore = 2;

        private ProgressDialog2 progressDialog;

        @Override
        protected Integer doInBackground(String... params) {
            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // this value goes unused.
            if (isCancelled()) {
                return 0;
            }
            if (AppUtils.isNetworkConnected(activity)) {
                // A true report result leads to the tip (2). A false result leads to the error
                // dialog (1), the same one shown with no network (-1).
                return ResclientBusiness.reportUserEvent(activity, CommonUtils.getDeviceUuid(activity)) ? resultRestore : resultOk;
            } else {
                return resultError;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cleared first so that release does not cancel a task that has already finished.
            checkTask = null;
            // A finishing activity should not show dialogs, so the method stops here.
            if (activity.isFinishing()) {
                return;
            }
            progressDialog.dismiss();
            switch (result) {
                case resultError: {
                    showErrorDialog();
                }
                break;
                case resultOk:
                    showErrorDialog();
                    break;
                case resultRestore: {
                    // Both the button and cancelling call markAndFinish, so either way the flag is
                    // set and the activity closes.
                    ThemedAlertDialog.Builder.createAdaptive(activity).setMessage(activity.getString(ResourceIds.StringRes.file_sort_tip)).positiveButtonText(
                            activity.getString(ResourceIds.StringRes.remote_tran_btn), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    markAndFinish();
                                }
                            }).cancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            markAndFinish();
                        }
                    }).show2();
                }
                break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground runs; onPostExecute dismisses it.
            progressDialog = AppUtils.showAlertDialog(activity, null, activity.getString(ResourceIds.StringRes.group_select_wait_title));
        }

    }

}
