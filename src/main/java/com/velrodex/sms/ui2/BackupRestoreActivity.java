/*
 * Hosts a two-page pager of backup and restore fragments. On creation it either jumps to a running
 * backup or restore progress screen or runs a one-time server check. The check runs off the UI
 * thread in BackupInitTask, and its status chooses between showing RestoreDialogHelper, starting
 * RestoreTask to report this device, or offering a retry that can close the activity. A receiver
 * registered in onCreate and released in onDestroy turns backup results and service actions into
 * toasts, dialogs, fragment refreshes and a RefreshTask that refetches server space. The three
 * task fields are shared by these callbacks; a field is nulled once its task is done so a new one
 * may start.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.BackupFragment;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.BackupProgressUtil;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.restore.HcRestoreUtil;
import com.velrodex.sms.restore.LocalActionControl;
import com.velrodex.sms.restore.RestoreDialogHelper;
import com.velrodex.sms.restore.RestoreFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.NotifyHelper;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.ArrayList;
import java.util.List;

public class BackupRestoreActivity extends SkinActivity implements ViewPager.OnPageChangeListener, DialogInterface.OnCancelListener {
    /**
     * Intent extra keys; only tabKey is read here, in initViewPager, to pick the starting page.
     */
    public static final String fromKey = "from_key";
    public static final String tabKey = "tab_key";


    /**
     * Page indexes that match the order fragments are added in initViewPager: backup first,
     * restore second.
     */
    public static final int TAB_BACKUP = 0;
    public static final int TAB_RESTORE = 1;


    ViewPager viewPager;
    BackupFragment backupFragment;
    /**
     * At most one task of each kind is held; null means none is pending, and onDestroy cancels
     * whatever is still held.
     */
    private BackupInitTask backupInitTask;
    private RestoreTask restoreTask;
    ProgressDialog2 progressDialog;
    /**
     * Set to this in onCreate; dialogs build on it and RestoreDialogHelper receives it cast to
     * Activity.
     */
    private Context hostContext;
    private RestoreFragment restoreFragment;
    private RestoreDialogHelper backupServiceHelper;
    RefreshTask refreshTask;
    private int currentTab = TAB_BACKUP;
    /**
     * Cleared before filling in initViewPager so a repeated call does not add the pages twice.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    public void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Must be assigned before any dialog or task below reads it.
        hostContext = this;
        setContentView(ResourceIds.LayoutRes.toolbar_tablayout_pager);
        initSuper();
        initPager();
        updateTitle(getString(ResourceIds.StringRes.velrodex_backup));


        setViewSkin();

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();

        //检查是否在备份 自动返回备份 还原那页
        boolean isInit = true;
        // Example: a running backup at progress 42.7 is cast to 42 and the BACKUP progress screen
        // opens, so isInit becomes false.
        if (BackupUtil.backupRunning) {
            //正在备份
            int progress = (int) BackupProgressUtil.getInstance().getProgress();
            BackupProgressUtil.getInstance().startRestoreActivity(BackUpRestoreService.OperationType.BACKUP, progress);
            isInit = false;
        } else {
            // If restore is unfinished and no background worker runs, only a pending local action
            // starts the auto-backup service; otherwise the else branch opens the RESTORE progress
            // screen.
            if (HcRestoreUtil.getInstance().isFinished() == false
                    && BackgroundWorkerService.getWorking() == false) {
                if (LocalActionControl.hasLocalAction()) {
                    BackupUtil.startAutoBackupService(this, true, true);
                    isInit = false;
                }

            } else {
                //正在还原
                int progress = (int) BackupProgressUtil.getInstance().getProgress();
                BackupProgressUtil.getInstance().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE, progress);
                isInit = false;
            }
        }


        // Skips the check when the init flag is already stored, a service task is running, or a
        // screen or service was started above.
        if (BackupPrefs.isLoginBackupInit(this) || BackUpRestoreService.isTaskRunning() || !isInit) {
            return;
        }


        // Cancels any earlier check so only one BackupInitTask is in flight.
        if (backupInitTask != null) {
            backupInitTask.cancel(true);
            backupInitTask = null;
        }

        backupInitTask = new BackupInitTask();
        backupInitTask.execute();


    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The helper exists only after BackupInitTask returned STATUS_HAS_DATA.
        if (backupServiceHelper != null) {
            backupServiceHelper.release();
        }

        // AsyncTask.cancel makes a pending task call onCancelled instead of onPostExecute, so none
        // of these tasks touch the destroyed activity's views.
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        if (backupInitTask != null) {
            backupInitTask.cancel(true);
            backupInitTask = null;
        }


        unregisterReceiver();

        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask = null;
        }
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_submenu, menu);
        menu.findItem(ResourceIds.IdRes.more).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_more));
        menu.findItem(ResourceIds.IdRes.submenu1).setTitle(getString(ResourceIds.StringRes.backup_record));
        menu.findItem(ResourceIds.IdRes.submenu2).setTitle(getString(ResourceIds.StringRes.qrcode));

        return menu;
    }


    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Returns false for every item, handled or not.
        if (itemId == ResourceIds.IdRes.submenu1) {
            startActivity(new Intent(this, BackupRecordActivity.class));
        } else if (itemId == ResourceIds.IdRes.submenu2) {
            // Opens the scanner only when AppUtils.hasScanBackup allows it; otherwise the web
            // guide screen.
            if (AppUtils.hasScanBackup(this)) {
                startActivity(new Intent(this, QrScanActivity.class));
            } else {
                startActivity(new Intent(this, WebManageGuideActivity.class));
            }

        }
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // No edit-mode bar items are offered.
        return null;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab in step with swipes and tab taps.
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initPager() {
        initViewPager();
    }

    public void initViewPager() {
        backupFragment = new BackupFragment();
        restoreFragment = new RestoreFragment();
        fragments.clear();
        fragments.add(backupFragment);
        fragments.add(restoreFragment);

        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.viewpager);
        String[] titles = new String[]{getString(ResourceIds.StringRes.tab_backup), getString(ResourceIds.StringRes.tab_restore)};
        TitledFragmentPagerAdapter mAdapter = new TitledFragmentPagerAdapter(this, fragments, titles);
        viewPager.setAdapter(mAdapter);
        // The limit equals the page count, two, so neither fragment is dropped when the other page
        // is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        //为viewpager设置滑动监听
        viewPager.addOnPageChangeListener(this);
        ((PagerBarController) mMultMode).bind(this, null);
        // Example: tabKey 1 opens the restore page; a missing extra falls back to TAB_BACKUP.
        currentTab = getIntent().getIntExtra(tabKey, TAB_BACKUP);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Creates a non-cancelable wait dialog on the first call and keeps it in progressDialog; later
     * calls reuse that instance.
     */
    private void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = AppUtils.showAlertDialog(this, null, getString(ResourceIds.StringRes.progress_waiting_title));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * The instance is kept after dismiss so showProgressDialog reuses it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * The positive button runs clickListener and cancelling runs cancelListener; both callers pass
     * a retry action and finish().
     */
    private void showRetryDialog(DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {

        ThemedAlertDialog.Builder.createAdaptive(hostContext)
                .setTitle(getString(ResourceIds.StringRes.bind_alert_title))
                .setMessage(getString(ResourceIds.StringRes.no_internet_tryagain))
                .positiveButtonText(getString(ResourceIds.StringRes.retry), clickListener)
                .cancelListener(cancelListener)
                .show2();
    }


    /**
     * Padding is saved and put back because setting a background drawable can replace the view's
     * padding with the drawable's own.
     */
    public void setViewBackground(View v, Drawable background) {
        int left = v.getPaddingLeft();
        int top = v.getPaddingTop();
        int right = v.getPaddingRight();
        int bottom = v.getPaddingBottom();
        v.setBackgroundDrawable(background);
        v.setPadding(left, top, right, bottom);
    }


    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    @Override
    public void modeChangeAfter() {
    }


    @Override
    public void onCancel(DialogInterface dialog) {
    }


    /**
     * Returns one status: STATUS_NONE when nothing is to be offered, STATUS_HAS_DATA for server
     * data from this device, STATUS_OTHER_DEVICE for data under the user only, STATUS_FAILED for a
     * busy service or any exception.
     */
    private class BackupInitTask extends AsyncTask<Void, Void, Integer> {

        private static final int STATUS_FAILED = -1;
        private static final int STATUS_HAS_DATA = 3;
        private static final int STATUS_OTHER_DEVICE = 4;
        private static final int STATUS_NONE = 5;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work; onPostExecute dismisses it unless
            // the activity is finishing.
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            int status = STATUS_FAILED;
            try {
                // A running service task is reported as STATUS_FAILED, which leads to the retry
                // dialog.
                if (BackUpRestoreService.isTaskRunning()) {
                    return status;
                }

                return checkBackupInit(BackupRestoreActivity.this);
            } catch (Exception ex) {
                // Any exception from the server queries falls through to STATUS_FAILED.
                AppUtils.logException(ex);
            }
            return status;


        }

        /**
         * Example: level 1 with no device data stores the flag and returns STATUS_NONE; any other
         * level with no device data but user data returns STATUS_OTHER_DEVICE and leaves the flag
         * unset.
         */
        private int checkBackupInit(Context cnt) throws Exception {

            AppLog.logDefault("jdoe", "BackupConfigManage.getHasBackupInit(cnt) =" + BackupPrefs.isLoginBackupInit(cnt));

            // Read again on the worker thread; onCreate's earlier read may be stale, and a set
            // flag means nothing remains to do.
            if (BackupPrefs.isLoginBackupInit(cnt)) {
                return STATUS_NONE;
            }
            int core = MyInfoCache.getInstance().getServerLevel2();


            // The per-device query runs for every level; the per-user query runs only for levels
            // other than 1.
            boolean hasDeviceData = ResclientBusiness.hasServerData(cnt, CommonUtils.getDeviceUuid(cnt));

            AppLog.logDefault("jdoe", "hasData by current device:" + hasDeviceData);

            // level 1 is the normal (free) level
            if (core == 1) {
                AppLog.logMessage("jdoe", "LEVEL_NORMAL");
                if (hasDeviceData) {
                    return STATUS_HAS_DATA;
                }

                AppLog.logMessage("jdoe", "LEVEL_NORMAL,not device data");
                // not request user data
                BackupPrefs.setLoginBackupInit(cnt, true);
            } else {
                AppLog.logDefault("jdoe", "LEVEL_sliver or gold");
                boolean hasData = ResclientBusiness.hasServerDataByUserName(cnt, CommonUtils.getDeviceUuid(cnt));
                AppLog.logDefault("jdoe", "hasData by user:" + hasData);

                // Data from this device wins over data found under the user.
                if (hasDeviceData) {
                    return STATUS_HAS_DATA;
                }

                if (hasData) {
                    return STATUS_OTHER_DEVICE;
                }
                AppLog.logMessage("jdoe", " setHasBackupInit ");

                BackupPrefs.setLoginBackupInit(cnt, true);
            }
            return STATUS_NONE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // When finishing, it returns before dismissing the dialog and before clearing
            // backupInitTask.
            if (isFinishing()) {
                return;
            }


            dismissProgressDialog();

            if (result == STATUS_HAS_DATA) {
                AppLog.logDefault("jdoe", " has backup data in service");

                // Kept in a field so onDestroy can release it.
                backupServiceHelper = new RestoreDialogHelper((Activity) hostContext);
                backupServiceHelper.show();
            } else if (result == STATUS_OTHER_DEVICE) {

                AppLog.logDefault("jdoe", "  has backup data in others device");
                // Prevents a second RestoreTask while one is pending.
                if (restoreTask == null) {
                    restoreTask = new RestoreTask();
                    restoreTask.execute();
                }

            } else if (result == STATUS_FAILED) {
                AppLog.logDefault("jdoe ", "first backup init fail,show tip to try again ");
                //show retry dialog
                showRetryDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (backupInitTask != null) {
                            backupInitTask.cancel(true);
                            backupInitTask = null;
                        }

                        backupInitTask = new BackupInitTask();
                        backupInitTask.execute();
                    }
                }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                BackupRestoreActivity.this.finish();
                            }
                        }
                );


            }

            // Clears the field once done so onDestroy does not cancel a finished task and a later
            // retry starts clean.
            if (backupInitTask != null) {
                backupInitTask.cancel(true);
                backupInitTask = null;
            }
        }
    }

    /**
     * Reports this device's info off the UI thread; on success it stores the init flag and
     * broadcasts init completion, and on failure it offers a retry that can close the activity.
     */
    private class RestoreTask extends AsyncTask<String, String, Integer> {

        /**
         * Its own dialog, separate from the activity's wait dialog of the same name.
         */
        private ProgressDialog2 progressDialog;
        final int RESULT_SUCCESS = 1;
        final int RESULT_FAIL = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFinishing()) {
                return;
            }

            progressDialog = AppUtils.showDialog(hostContext, null, getString(ResourceIds.StringRes.group_select_wait_title),
                    false, false);

        }

        @Override
        protected Integer doInBackground(String... strings) {
            // The flag and broadcast follow only a successful report, so a failure leaves the next
            // onCreate to run the check again.
            if (ResclientBusiness.reportDeviceInfo()) {
                BackupPrefs.setLoginBackupInit(MmsApp.getAppContext(), true);
                BackUpRestoreService.broadcastInitComplete();

                return RESULT_SUCCESS;

            }
            return RESULT_FAIL;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (isFinishing()) {
                return;
            }
            // Nulled before the retry dialog so its click can assign a new task.
            restoreTask = null;


            progressDialog.dismiss();
            if (result == RESULT_FAIL) {

                showRetryDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        restoreTask = new RestoreTask();
                        restoreTask.execute();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackupRestoreActivity.this.finish();
                    }
                });
            }

        }
    }

    /**
     * Refetches server storage size on a worker thread; true only when no exception occurred,
     * after which the backup fragment redraws its remaining space.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                ResclientBusiness.fetchSpaceSize(MmsApp.getAppContext());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);


            if (isFinishing()) {
                return;
            }


            if (aBoolean) {

                backupFragment.updateResidualSpace();
            }

            // Clears the field so the next backup result or init broadcast can start another
            // refresh.
            if (refreshTask != null) {
                refreshTask.cancel(true);
                refreshTask = null;
            }
        }

    }

    /**
     * Dispatches on the action; intents without an action are ignored.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equals(BackupHelper.RESULT_ACTION)) {
                    String result = intent.getStringExtra(BackupHelper.RESULT_EXTRA_KEY);
                    // The result extra is parsed into a numeric code; codes not listed in the
                    // switch do nothing.
                    int backupResult = Integer.parseInt(result);
                    AppLog.logDefault("jdoe", "receive backup result =" + backupResult);
                    switch (backupResult) {
                        // Example: code 0 shows the success toast, refreshes the last-backup text
                        // and starts a RefreshTask unless one is already pending.
                        case 0:
                            Toast.makeText(BackupRestoreActivity.this, getString(ResourceIds.StringRes.backup_ok_prompt), Toast.LENGTH_SHORT).show();
                            backupFragment.updateLastBackupText();
                            //刷新剩余空间
                            if (refreshTask == null) {
                                refreshTask = new RefreshTask();
                                refreshTask.execute();
                            }

                            break;
                        // Same toast as code 0 but without the text or space refresh.
                        case 204:
                            Toast.makeText(BackupRestoreActivity.this, getString(ResourceIds.StringRes.backup_ok_prompt), Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            Toast.makeText(BackupRestoreActivity.this, getString(ResourceIds.StringRes.backup_fail_prompt), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(BackupRestoreActivity.this, getString(ResourceIds.StringRes.toast_not_set_backup_config), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            showSpaceOverDialog();
                            break;
                        case 8:
                            AppLog.logMessage(TAG, "backupOkReceive start show free dialog");
                            showFreeDialog(getString(ResourceIds.StringRes.tip_dialog_title), getString(ResourceIds.StringRes.dialog_free_first_msg));
                            break;
                        case 7:
                            if (backupFragment != null) {
                                backupFragment.reloadSettings();
                            }
                            break;
                        // Codes 22 and 23 lead to the same degrade dialog.
                        case 22:
                            showDegradeDialog(getString(ResourceIds.StringRes.tip_dialog_title), getString(ResourceIds.StringRes.dilaog_degrade_msg));
                            break;
                        case 23:
                            showDegradeDialog(getString(ResourceIds.StringRes.tip_dialog_title), getString(ResourceIds.StringRes.dilaog_degrade_msg));
                            break;
                        case 21:

                            showGoldToSilverDialog(getString(ResourceIds.StringRes.tip_dialog_title), getString(ResourceIds.StringRes.dilaog_gold_to_sliver_msg));
                            break;
                    }
                } else if (TextUtils.equals(action, "intentfilter-finish")) {
                    AppLog.logDefault("jdoe", "receive begin action");

                } else if (TextUtils.equals(action, "intent_filter_process")) {
                    AppLog.logDefault("jdoe", "receive end action");
                    // A process action makes the backup fragment re-run its backup check.
                    backupFragment.startBackupCheck();
                } else if (TextUtils.equals(action, "intent_init_complete")) {//初始化成功
                    AppLog.logDefault("jdoe", "recevie backup  init ok ");


                    // A refresh already pending absorbs this broadcast instead of starting a
                    // second one.
                    if (refreshTask == null) {
                        AppLog.logDefault("jdoe", "do refresh task");
                        refreshTask = new RefreshTask();
                        refreshTask.execute();
                    } else {
                        AppLog.logDefault("jdoe", " not do refresh task，because is not null ");
                    }
                } else if (TextUtils.equals(action, "intent_filter_finish")) {
                    AppLog.logDefault("jdoe", "recevie  close backup restore activity broadcast");
                    BackupRestoreActivity.this.finish();
                }
            }
        }
    };

    /**
     * The negative button only cancels the backup notification; the positive one starts a backup
     * with true and leaves the notification.
     */
    private void showGoldToSilverDialog(final String title, final String msg) {

        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(BackupRestoreActivity.this);
        b.setTitle(title);

        b.setMessage(msg);

        b.negativeButtonRes(ResourceIds.StringRes.dilaog_level_change_btn5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotifyHelper.getNotificationManager().cancel(BackUpRestoreService.NOTIFY_ID_BACKUP_SET_OVER);
            }

        });
        b.positiveButtonRes(ResourceIds.StringRes.dilaog_level_change_btn6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backupFragment.startBackup(true);
            }
        });
        b.build().show();
    }

    /**
     * The positive button cancels the notification, clears via BackupHelper.clearAllReflect, and
     * only then starts the backup; the negative one only cancels the notification.
     */
    private void showDegradeDialog(final String title, final String msg) {

        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(BackupRestoreActivity.this);
        b.setTitle(title);

        b.setMessage(msg);

        b.positiveButtonRes(ResourceIds.StringRes.dilaog_level_change_btn6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                NotifyHelper.getNotificationManager().cancel(BackUpRestoreService.NOTIFY_ID_BACKUP_SET_OVER);

                BackupHelper.clearAllReflect(MmsApp.getAppContext());
                backupFragment.startBackup(true);
            }
        });
        b.negativeButtonRes(ResourceIds.StringRes.dilaog_level_change_btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotifyHelper.getNotificationManager().cancel(BackUpRestoreService.NOTIFY_ID_BACKUP_SET_OVER);
            }

        });
        b.build().show();
    }

    /**
     * Both buttons cancel the backup notification; the positive one first opens the membership
     * screen.
     */
    private void showSpaceOverDialog() {
        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(BackupRestoreActivity.this);
        b.setTitle(getString(ResourceIds.StringRes.tip_dialog_title));

        b.setMessage(getString(ResourceIds.StringRes.dialog_space_over_msg));

        b.positiveButtonRes(ResourceIds.StringRes.dilaog_level_change_btn7, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HcGoogleBillingUtil.openMemberActivity(BackupRestoreActivity.this);
                NotifyHelper.getNotificationManager().cancel(BackUpRestoreService.NOTIFY_ID_BACKUP_SET_OVER);
            }
        });
        b.negativeButtonRes(ResourceIds.StringRes.dilaog_level_change_btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                NotifyHelper.getNotificationManager().cancel(BackUpRestoreService.NOTIFY_ID_BACKUP_SET_OVER);
            }

        });
        b.build().show();


    }

    /**
     * The negative button has no listener and only closes the dialog; neutral opens the membership
     * screen and positive starts a backup.
     */
    private void showFreeDialog(String title, String msg) {

        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(BackupRestoreActivity.this);
        b.setTitle(title);

        b.setMessage(msg);
        b.negativeButtonRes(ResourceIds.StringRes.dilaog_level_change_btn1, null);
        b.neutralButtonRes(ResourceIds.StringRes.dilaog_level_change_btn3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HcGoogleBillingUtil.openMemberActivity(BackupRestoreActivity.this);
            }
        });
        b.positiveButtonRes(ResourceIds.StringRes.dilaog_level_change_btn6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backupFragment.startBackup(true);
            }
        });
        b.build().show();
    }

    private void registerReceiver() {

        // Lists the same five actions the receiver handles; an action missing here would never
        // reach onReceive.
        IntentFilter filter = new IntentFilter(BackupHelper.RESULT_ACTION);
        filter.addAction("intentfilter-finish");
        filter.addAction("intent_filter_process");
        filter.addAction("intent_init_complete");
        filter.addAction("intent_filter_finish");

        AppUtils.registerReceiverCompat(BackupRestoreActivity.this, resultReceiver, filter);

    }

    private void unregisterReceiver() {
        // Called from onDestroy to match the single registration made in onCreate.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

}
