/*
 * Runs one backup or restore operation per incoming intent and reports it through broadcasts and
 * notifications. Static helpers fill an intent with extras under the KEY_ constants.
 * onHandleIntent reads KEY_TYPE_DOING, marks the service busy, registers the type in runningTasks
 * and dispatches to runRestore, runBackup, runRestoreQr or runRestoreSync. Each runner wraps its
 * work in a BackUpTask, starts it and waits on a CountDownLatch that the task's finish listener
 * counts down. BackUpTask holds a wake lock while the work runs, and its onPostExecute or
 * onCancelled calls endConfig, which broadcasts the outcome, clears the busy state and stops the
 * service.
 */
package com.velrodex.sms.restore;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.awsync.ContactSync;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.backup2.BackupRecordHelper;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.privacy.WakeLockTracker;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BaseService;
import com.velrodex.sms.ui.base.NotifyHelper;
import com.velrodex.sms.ui2.BackupRestoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class BackUpRestoreService extends BaseService {

    /**
     * Extra holding the secondary restore type (type2nd). putTaskExtras writes it, runRestore
     * reads it with 0 as the default, and RestoreTask uses it to decide whether directories are
     * cleared.
     */
    static final public String KEY_RESTORE_TYPE = "key_restore_type";
    /**
     * Boolean extras read by runBackup. BACKUP_NOT_CHECK (default false) skips the support and
     * level checks and backs up at once. BACKUP_IS_CLICK (default true) marks a user-started
     * backup, which opens the progress screen and gets the result broadcast instead of most of the
     * ongoing failure notices.
     */
    static final public String BACKUP_NOT_CHECK = "backup_not_check";
    static final public String BACKUP_IS_CLICK = "backup_is_click";

    /**
     * Action and extra of the progress broadcast sent by broadcastProgress; the values sent from
     * this class run from 1 to 100.
     */
    static final public String INTENT_FILTER_PROGRESS = "intent_filter_progress";
    static final public String KEY_PROGRESS = "key_progress";
    /**
     * Process type passed through RestoreTask to restoreDevicesDb; it is read with 0 as the
     * default when absent.
     */
    static final private String KEY_PROCESS_TYPE = "key_process_type";

    /**
     * Broadcast by broadcastInitComplete after RestoreInitCallback finishes a successful initial
     * restore.
     */
    static final public String INTENT_INIT_COMPLETE = "intent_init_complete";

    /**
     * NOTIFY_ID_TASK is the progress notification, cancelled whenever a result is posted.
     * NOTIFY_ID_RESTORE_BACKUP is reused for every result, so each result replaces the previous
     * one. NOTIFY_ID_BACKUP_SET_OVER carries runBackup's configuration and level notices.
     */
    static final public int NOTIFY_ID_TASK = NotifyHelper.getNotifyId(RestoreHelper.class.getName());
    static final public int NOTIFY_ID_RESTORE_BACKUP = NotifyHelper.getNotifyId("NOTIFY_ID_RESTORE_BACKUP");
    static final public int NOTIFY_ID_BACKUP_SET_OVER = NotifyHelper.getNotifyId("backup_set_over");

    /**
     * Kind of operation carried in KEY_TYPE_DOING. onHandleIntent branches on it, and BackUpTask
     * saves the restore record only for RESTORE and RESTORE_QR.
     */
    public enum OperationType {
        BACKUP, RESTORE, RESTORE_QR, RESTORE_SYNC, RESTORE_INIT
    }

    static final public String INTENT_FILTER_FINISH = "intent_filter_finish";

    /**
     * Serializable RestoreRecord extra; BackUpTask stores the outcome in it after the work.
     */
    static final private String KEY_RECORD_INFO = "key_record_info";

    /**
     * True for intents from buildRestoreIntent and false for those from buildRecordIntent; it is
     * passed through RestoreTask to dispatchRequest.
     */
    static final private String KEY_SELF = "self";
    /**
     * Int extra holding a server status. 204 switches the result title to the no-content text, and
     * broadcastFinish forwards it.
     */
    static final public String RESTORE_STATUS = "restore_status";

    private static final String LOG_TAG = "BackUpRestoreService ";
    /**
     * Created on the first acquireWakeLock call and reused for every later task of this service
     * instance.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * Set when onHandleIntent accepts an operation and cleared in endConfig. While it is true,
     * further intents are ignored.
     */
    private boolean isRunning;
    /**
     * Broadcast at the start of each accepted operation, before any work runs. Completion is
     * reported under INTENT_FILTER_PROCESS by broadcastFinish.
     */
    static final public String INTENTFILTER_FINISH = "intentfilter-finish";
    static final public String INTENT_FILTER_PROCESS = "intent_filter_process";

    static final public String KEY_RESTORE_STATUS = "key_restore_status";

    static final public String KEY_POST_MAP = "key_post_map";
    static final public String KEY_DEVICE_ID = "key_deviceId";
    static final public String KEY_TYPE_DOING = "key_type_doing";
    /**
     * Static map whose keys mark the running operation. isTaskRunning and getRunningType read only
     * the keys, and endConfig clears it.
     */
    private static HashMap<OperationType, AsyncTask> runningTasks = null;
    /**
     * Last percentage set by setProgress or broadcastProgress. It is reset to 0 when an operation
     * starts and read by getProgress.
     */
    private static int progress = 0;


    static final public String KEY_IS_MAINTEN_RLTTABLE = "key_is_mainten_rlttable";
    /**
     * URL of the backup file for a QR restore; putSourceExtras writes it and runRestoreQr reads
     * it.
     */
    static final public String KEY_SERVER_PATH = "key_server_path";
    /**
     * Carries the original intent inside the result notification's activity intent and inside the
     * finish broadcast, so the screen can start the same operation again.
     */
    static final public String KEY_TRY_INTENT = "key_try_intent";

    /**
     * Builds a restore intent for the user's own data. The intent gets no device id, no record and
     * self set to true, so BackUpTask saves no record afterwards.
     */
    public static Intent buildRestoreIntent(Intent intent, HashMap<String, Object> maps, OperationType type, boolean isMaintenRltTable, int type2nd, int processType) {
        RestoreRecord.create(maps, type).setSameDevice(true);
        putTaskExtras(intent, null, null, maps, type, isMaintenRltTable, type2nd, processType, true);
        return intent;

    }

    /**
     * Like buildRestoreIntent, but keeps the device id and a RestoreRecord marked same-device, and
     * passes self as false. After a RESTORE or RESTORE_QR run, BackUpTask saves the result into
     * that record.
     */
    public static Intent buildRecordIntent(Intent intent, String deviceId, HashMap<String, Object> maps, OperationType type, boolean isMaintenRltTable, int type2nd, int processType) {
        RestoreRecord record = RestoreRecord.create(maps, type);
        record.setSameDevice(true);
        putTaskExtras(intent, deviceId, record, maps, type, isMaintenRltTable, type2nd, processType, false);
        return intent;

    }


    /**
     * Writes every extra runRestore reads. It also hands the same values to HcRestoreUtil and
     * calls its startUserRestore, so calling it does more than build the intent. Example: maps
     * null, deviceId "d1" and type2nd 3 give the map {type=3, fid=d1, all=true}, stored as JSON
     * under KEY_POST_MAP. Any other type2nd leaves out "all".
     */
    public static Intent putTaskExtras(Intent intent, String deviceId, RestoreRecord record, HashMap<String, Object> maps, OperationType type, boolean isMaintenRltTable, int type2nd, int processType, boolean self) {
        // A null map is replaced so the type and fid keys can always be added. A caller's map is
        // modified in place.
        if (maps == null) {
            maps = new HashMap<String, Object>();
        }
        maps.put("type", type2nd);
        maps.put("fid", deviceId);
        if (type2nd == 3) {
            maps.put("all", true);
        }
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_POST_MAP, new Gson().toJson(maps));
        intent.putExtra(KEY_TYPE_DOING, type);
        intent.putExtra(KEY_IS_MAINTEN_RLTTABLE, isMaintenRltTable);
        intent.putExtra(KEY_RESTORE_TYPE, type2nd);
        intent.putExtra(KEY_PROCESS_TYPE, processType);
        intent.putExtra(KEY_RECORD_INFO, record);
        intent.putExtra(KEY_SELF, self);

        HcRestoreUtil.getInstance().setRestoreParams(isMaintenRltTable, self, new Gson().toJson(maps), deviceId, type2nd, processType, 1, record);
        HcRestoreUtil.getInstance().startUserRestore();
        return intent;
    }

    /**
     * Reads the static value, so it still shows the most recent operation's percentage after the
     * service has stopped.
     */
    public static int getProgress() {
        return progress;
    }

    /**
     * Prepares a QR restore. runRestoreQr reads the server path from KEY_SERVER_PATH and the
     * record from KEY_RECORD_INFO.
     */
    public static Intent putSourceExtras(Intent intent, SourceInfo sourceInfo, OperationType type) {


        RestoreRecord record = RestoreRecord.create(null, type);
        record.setSourceName(sourceInfo.getSource_displayname());
        record.setSameDevice(sourceInfo.getSource() == 2);

        // This comparison decides the stored flag: the record counts as same-device when this
        // device's UUID equals the source's UUID.
        record.setSameDevice(CommonUtils.getDeviceUuid(MmsApp.getAppContext()).equals(sourceInfo.getSource_uuid()));

        intent.putExtra(KEY_RECORD_INFO, record);
        intent.putExtra(KEY_TYPE_DOING, type);

        intent.putExtra(KEY_SERVER_PATH, sourceInfo.getUrl());

        return intent;
    }

    /**
     * Minimal extras for an initial restore: only the type and the device id that the init runner
     * reads.
     */
    public static Intent putDeviceExtras(Intent intent, String deviceId, OperationType type) {

        intent.putExtra(KEY_TYPE_DOING, type);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        return intent;
    }

    /**
     * Returns whichever type the map's iterator yields first, or null when nothing is registered.
     */
    public static OperationType getRunningType() {
        Iterator it = getTasks().keySet().iterator();
        while (it.hasNext()) {
            OperationType key = (OperationType) it.next();
            return key;
        }

        return null;
    }

    /**
     * Creates the map on first use, so callers never see null.
     */
    private static HashMap<OperationType, AsyncTask> getTasks() {
        if (runningTasks == null) {
            runningTasks = new HashMap();
        }
        return runningTasks;
    }

    /**
     * RESTORE_SYNC is not counted as a restore type here.
     */
    public static boolean isRestoreType(OperationType type) {
        return (type == OperationType.RESTORE || type == OperationType.RESTORE_QR||type==OperationType.RESTORE_INIT);
    }

    public static boolean isTaskRunning() {
        AppLog.logMessage(LOG_TAG, "BackUpRestoreService.isTaskRunning()=" + !getTasks().isEmpty());
        return !getTasks().isEmpty();
    }


    /**
     * Only the CONNECTED state counts, so a Wi-Fi network that is still connecting returns false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Posts a tappable result notice that opens BackupRestoreActivity with the given intent under
     * KEY_TRY_INTENT; the callers in this class pass null. The progress notification is cancelled
     * first, so only the result stays visible.
     */
    public static void showNotice(Intent intent, CharSequence title, CharSequence message) {
        NotifyHelper.getNotificationManager().cancel(NOTIFY_ID_TASK);

        Intent tryI = new Intent(MmsApp.getAppContext(), BackupRestoreActivity.class);

        tryI.putExtra(KEY_TRY_INTENT, intent);

        int notificationId = NOTIFY_ID_RESTORE_BACKUP;

        // FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent and replaces its
        // extras, so the notice opens with the latest intent.
        PendingIntent pt = PendingIntent.getActivity(MmsApp.getAppContext(), notificationId, tryI,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationHelper.showTextNotification(
                MmsApp.getAppContext(),
                notificationId,
                title,
                message, pt);

    }

    /**
     * Like showNotice, except that the retry intent and the false status are attached only when
     * the operation failed. On success the activity opens without them.
     */
    private void notifyResult(Intent intent, String title, String message, boolean isOk) {

        NotifyHelper.getNotificationManager().cancel(NOTIFY_ID_TASK);

        Intent tryI = new Intent(MmsApp.getAppContext(), BackupRestoreActivity.class);

        if (!isOk) {
            tryI.putExtra(KEY_TRY_INTENT, intent);

            tryI.putExtra(KEY_RESTORE_STATUS, isOk);
        }
        int notificationId = NOTIFY_ID_RESTORE_BACKUP;

        PendingIntent pt = PendingIntent.getActivity(MmsApp.getAppContext(), notificationId, tryI,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationHelper.showTextNotification(
                MmsApp.getAppContext(),
                notificationId,
                title,
               message, pt);
    }

    /**
     * Updates the progress notification in place under NOTIFY_ID_TASK, showing the percentage as
     * text and as a bar out of 100. Tapping it opens the progress screen for RESTORE or BACKUP at
     * that percentage.
     */
    public static void showProgressNotification(boolean isRestore, int progress) {


        Intent intent = BackupRestoreProgressActivity.createIntent(
                MmsApp.getAppContext(), isRestore ? OperationType.RESTORE : OperationType.BACKUP, progress);
        PendingIntent pi = PendingIntent.getActivity(MmsApp.getAppContext(),
                NOTIFY_ID_TASK, intent,

                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

       NotificationHelper.backupProgressNotification(MmsApp.getAppContext(), NOTIFY_ID_TASK,
                isRestore ? MmsApp.getAppContext().getString(R.string.restoring) : MmsApp.getAppContext().getString(R.string.backuping),
                progress + "%", 100, progress, false, pi);
    }

    /**
     * Chooses the result title: the success or failure text, replaced by the no-content text when
     * the intent carries status 204, even if isOk is false. Example: isOk true with status 204
     * gives the no-content title. A null intent counts as status 0.
     */
    final void notifyRestoreResult(boolean isOk, Intent intent) {
        int statusCode = intent != null ? intent.getIntExtra(RESTORE_STATUS, 0) : 0;
        Context context = MmsApp.getAppContext();
        String toastText = isOk ? context.getString(R.string.restore_sucess)
                : context.getString(R.string.restore_fail);

        String title;
        title = toastText;

        if (statusCode == 204) {

            title = MmsApp.getAppContext().getString(R.string.restore_sucess_no_content);
        }

        notifyResult(intent, title, null, isOk);
    }

    /**
     * Keyed by type, so registering the same type again replaces the earlier entry.
     */
    private void registerTask(OperationType type, AsyncTask theTask) {
        getTasks().put(type, theTask);
    }


    /**
     * The operation's task. The restore callbacks call setSuccess on it and RestoreTask checks
     * isCancelled on it, so each runner assigns it before execute. endConfig sets it back to null.
     */
    BackUpTask currentTask;

    /**
     * Rebuilds the restore parameters from the extras written by putTaskExtras, using defaults of
     * false and 0 when they are missing, and runs RestoreTask inside a BackUpTask.
     */
    private void runRestore(Intent intent) {

        String postMap = intent.getStringExtra(KEY_POST_MAP);

        String deviceId = intent.getStringExtra(KEY_DEVICE_ID);

        boolean IS_MAINTEN_RLTTABLE = intent.getBooleanExtra(KEY_IS_MAINTEN_RLTTABLE, false);
        int restoreType = intent.getIntExtra(KEY_RESTORE_TYPE, 0);
        int processType = intent.getIntExtra(KEY_PROCESS_TYPE, 0);
        boolean self = intent.getBooleanExtra(KEY_SELF, false);
        OperationType type = (OperationType) intent.getSerializableExtra(KEY_TYPE_DOING);
        RestoreRecord record = (RestoreRecord) intent.getSerializableExtra(KEY_RECORD_INFO);
        try {
            // The latch blocks this thread until the task's onPostExecute or onCancelled counts it
            // down, so onHandleIntent does not return while the restore runs.
            final CountDownLatch latch = new CountDownLatch(1);
            currentTask = new BackUpTask(record, new RestoreTask(this, IS_MAINTEN_RLTTABLE, restoreType, deviceId, postMap, self, intent, type, processType), intent, new OnFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    latch.countDown();
                }
            });

            currentTask.execute();
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs RestoreInitTask for the device id in the intent, using the same latch wait as
     * runRestore. No record is passed, so none is saved.
     */
    private void runRestoreInit(Intent intent, OperationType type) {

        String deviceId = intent.getStringExtra(KEY_DEVICE_ID);
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            currentTask = new BackUpTask(new RestoreInitTask(this, deviceId, intent), intent, new OnFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    latch.countDown();
                }
            });

            currentTask.execute();
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores from the server path set by putSourceExtras. The record from the intent receives
     * the result that BackUpTask saves.
     */
    private void runRestoreQr(Intent intent, OperationType type) {
        try {
            String serverPath = intent.getStringExtra(KEY_SERVER_PATH);
            RestoreRecord record = (RestoreRecord) intent.getSerializableExtra(KEY_RECORD_INFO);
            final CountDownLatch latch = new CountDownLatch(1);
            currentTask = new BackUpTask(record, new RestoreQrTask(this, serverPath, intent), intent, new OnFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    latch.countDown();
                }
            });

            currentTask.execute();
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches data newer than the last sync time through syncCurrentRestoreDB with notices on,
     * using the same latch wait as the other runners.
     */
    private void runRestoreSync(final Intent intent, OperationType type) {
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            currentTask = new BackUpTask(new Runnable() {
                @Override
                public void run() {

                    syncCurrentRestoreDB(true);
                }

            }, intent, new OnFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    latch.countDown();
                }
            });

            currentTask.execute();
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(){
        NotifyHelper.getNotificationManager().cancel(NOTIFY_ID_TASK);
    }
    /**
     * Performs the backup on BackUpTask's worker thread in three stages: contact sync, message
     * sync, then building the difference database. Progress is reported at 1, 5, 15 and 100. The
     * result code in flag decides the broadcast, the history record and the notice in the finally
     * block.
     */
    private void backupToWeb(boolean isClick, Intent intent) {

        try {
            final CountDownLatch latch = new CountDownLatch(1);
            currentTask = new BackUpTask(new Runnable() {
                @Override
                public void run() {
                    AppLog.logMessage(LOG_TAG, "backupToWeb begin");

                    // These checks only log which kinds of data are selected; they do not change
                    // what is backed up.
                    if (BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb backup user select task to backup");
                    }

                    if (BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb backup user select setting to backup");
                    }
                    if (BackupPrefs.hasAnySelection()) {
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb backup user select inbox to backup");
                    }
                    if (BackupPrefs.hasPrivateBoxSelection(MmsApp.getAppContext())) {
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb backup user select pbox to backup");
                    }
                    TimerSettings timerSetting = TimerSettings.load(MmsApp.getAppContext());

                    // A scheduled backup (isClick false) stops here when Wi-Fi is down and the
                    // timer setting's isVibrate() flag is set. Returning before the try block
                    // skips the result broadcast and the history record, but BackUpTask still ends
                    // the operation.
                    if (!isClick && !isWifiConnected() && timerSetting.isVibrate()) {
                        showNotice(null, getResources().getString(R.string.notice_backup_fail_msg), getResources().getString(R.string.notice_backup_fail_wify_not_open));
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb fail because that wify isnt open and isWifi is true");
                        return;
                    }
                    int flag = -1;
                    try {
                    /*
                    *2 sdcard not space;
					*-1 exception;
					*other http error or success.

					 */
                        boolean syncFlag;
                        // Each stage reports through both the broadcast and the notification, so
                        // the screen and the notification show the same value.
                        broadcastProgress(1);
                        showProgressNotification(false, 1);
                        ContactSync.sync(MmsApp.getAppContext(), false);
                        broadcastProgress(5);
                        showProgressNotification(false, 5);
                        syncFlag = syncCurrentRestoreDB(false);
                        broadcastProgress(15);
                        showProgressNotification(false, 15);
                        // A failed message sync skips building the difference database and leaves
                        // flag at -1.
                        if (!syncFlag) {
                            AppLog.logEverywhere(LOG_TAG, "sync msg fail");
                            flag = -1;
                        } else {
                            flag = BackupHelper.createDifferDb(false, null);
                            broadcastProgress(100);
                        }


                        // Success here means the stages ran without an exception. The outcome in
                        // flag is judged separately below.
                        if (currentTask != null) {


                            currentTask.setSuccess(true);
                        }
                        AppLog.logMessage(LOG_TAG, "backupToWeb end");
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppLog.logEverywhere(LOG_TAG, "backupToWeb fail" + AppUtils.getStackTraceString(e));
                        flag = -1;
                    } finally {

                        BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, flag + "");
                        // Codes 0 and 204 both count as success in the history record.
                        boolean isSuccess = (flag == 0 || flag == 204) ? true : false;

                        // The record stores 1 for a click and 2 for a scheduled run, together with
                        // the current selections and server level.
                        BackupRecordHelper.getInstance(MmsApp.getAppContext()).insertRecord(isSuccess ? 1 : 0, new Date().getTime(),
                                isClick ? 1 : 2,
                                BackupPrefs.hasAnySelection(),
                                BackupPrefs.hasPrivateBoxSelection(MmsApp.getAppContext()),
                                BackupPrefs.isBackupTask(MmsApp.getAppContext()),
                                BackupPrefs.isBackupSetting(MmsApp.getAppContext()),
                                MyInfoCache.getInstance().getServerLevel2(),
                                null, null, null, null
                        );
                        // Only 204 also clears the pending flag and stores the backup time and
                        // level. Code 0 shows the ok notice alone.
                        if (flag == 0) {


                            broadcastProgress(100);
                            showProgressNotification(false, 100);
                            showNotice(
                                    null,
                                    getResources().getString(
                                            R.string.notice_backup_ok_msg),
                                    null);
                        } else if (flag == 204) {

                            broadcastProgress(100);
                            showProgressNotification(false, 100);
                            showNotice(
                                    null,
                                    getResources().getString(
                                            R.string.backup_ok_prompt),
                                    null);

                            BackupPrefs.setBackupPending(MmsApp.getAppContext(), false);

                            BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(), new Date().getTime());
                            BackupPrefs.setLastBackupLevel(MmsApp.getAppContext(), MyInfoCache.getInstance().getServerLevel2());


                        } else {

                            // Code 2 adds the not-enough-space text; every other code gets the
                            // bare failure notice.
                            if (flag == 2) {
                                showNotice(null,
                                        getResources().getString(
                                                R.string.notice_backup_fail_msg),
                                        getResources()
                                                .getString(
                                                        R.string.dilaog_not_space_msg));
                            } else {
                                showNotice(null,
                                        getResources().getString(
                                                R.string.notice_backup_fail_msg),
                                        null);

                            }

                        }
                        AppLog.logEverywhere(LOG_TAG,
                                "backupToWeb " + BackupHelper.describeResult(flag));
                    }
                }

            }, intent, new OnFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    latch.countDown();
                }
            });


            // A user-started backup opens the progress screen at 0 before the task starts.
            // Scheduled runs only get notifications.
            if (isClick) {
                Intent acIntent = BackupRestoreProgressActivity.createIntent(MmsApp.getAppContext(), OperationType.BACKUP,0);
                acIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(acIntent);
            }
            currentTask.execute();
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion broadcast under INTENT_FILTER_PROCESS. It carries the outcome, any RESTORE_STATUS
     * the callbacks put in the intent, the intent itself for a retry, and the operation type. The
     * intent must not be null.
     */
    private void broadcastFinish(boolean isOk, Intent intent) {
        Intent broadcast = new Intent(INTENT_FILTER_PROCESS);
        broadcast.putExtra(RESTORE_STATUS, intent.getIntExtra(RESTORE_STATUS, 0));
        broadcast.putExtra(KEY_RESTORE_STATUS, isOk);
        broadcast.putExtra(KEY_TRY_INTENT, intent);
        broadcast.putExtra(KEY_TYPE_DOING, intent.getSerializableExtra(KEY_TYPE_DOING));
        AppUtils.setVelrodexPackage(broadcast);
        MmsApp.getAppContext().sendBroadcast(broadcast);
    }

    static public void broadcastInitComplete() {
        Intent i = new Intent(INTENT_INIT_COMPLETE);
        AppUtils.setVelrodexPackage(i);
        MmsApp.getAppContext().sendBroadcast(i);

    }


    /**
     * Stores the value first, so getProgress matches what was just broadcast.
     */
    static public void broadcastProgress(int p) {
        setProgress(p);
        Intent i = new Intent();
        i.setAction(INTENT_FILTER_PROGRESS);
        i.putExtra(KEY_PROGRESS, p);
        AppUtils.setVelrodexPackage(i);
        MmsApp.getAppContext().sendBroadcast(i);

    }

    /**
     * Posts a dismissible, silent notice: sound and vibration are cleared on the builder and again
     * on the built notification. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the
     * same request code.
     */
    static public void showOngoingNotification(CharSequence title, CharSequence message, int notifyMsgId) {

        Intent intent = new Intent(MmsApp.getAppContext(), BackupRestoreActivity.class);
        Notification notification;


        NotificationCompat.Builder builder = new NotificationCompat.Builder(MmsApp.getAppContext());


        PendingIntent contentIntent = PendingIntent.getActivity(MmsApp.getAppContext(), notifyMsgId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_velrodex)
                .setWhen(System.currentTimeMillis())
                .setSound(null).setVibrate(null)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setContentTitle(title)
                .setContentText(message).setContentIntent(contentIntent);
        notification = builder.build();
        AppLog.logMessage("", "notify7 defaults=" + notification.defaults + ",sound=" + notification.sound + ",notificaton vibrate=" + notification.vibrate + "nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + ",on=" + notification.ledOnMS);
        notification.sound = null;
        notification.vibrate = null;


        AppLog.logMessage("", "notify8 defaults=" + notification.defaults + ",sound=" + notification.sound + ",notificaton vibrate=" + notification.vibrate + "nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + ",on=" + notification.ledOnMS);
        NotifyHelper.getNotificationManager().notify(notifyMsgId,notification);
    }

    static public void setProgress(int newProgress) {
        progress = newProgress;
    }

    /**
     * Runs a RestoreHelper pass whose step fetches everything newer than the stored sync time into
     * the backup path. If no file arrives, the options mark the restore to be skipped. Returns
     * what restoreDevices reports. showNotice also decides whether a result notification is
     * posted.
     */
    private boolean syncCurrentRestoreDB(boolean showNotice) {
        AppLog.logMessage(LOG_TAG, "syncCurrentRestoreDB begin");

        RestoreHelper helper = new RestoreHelper();
        RestoreHelper.RestoreOptions options =
                helper.createOptions(true, showNotice);

        boolean syncFlag = helper.restoreDevices(new RestoreHelper.RestoreListener() {
            @Override
            public void onRestoreStep(RestoreHelper.ProgressTracker progressTracker) throws Exception {

                ResclientBusiness.fetchByDate(AppPrefs.getRestoreSyncTime(), RestoreHelper.getBackupPath(), progressTracker);


                // This is decided after the fetch, because the file exists only once fetchByDate
                // has written it.
                options.setSkip(AppUtils.fileExists(RestoreHelper.getBackupPath()) ? false : true);
            }

            @Override
            public void onRestoreFinished(boolean isOk) {
                if (showNotice) {
                    notifyRestoreResult(isOk, null);
                }

                // The sync time (the newest of the fetched SMS, MMS and call-log times) and the
                // status report are updated only on success.
                if (isOk) {

                    // Example: SMS 1000, MMS 1500 and call log 1200 store 1500.
                    AppPrefs.setRestoreSyncTime(Math.max(CallbackHolder.getInstance().getSmsSyncTime(),
                            Math.max(CallbackHolder.getInstance().getMmsSyncTime(), CallbackHolder.getInstance().getCallLogSyncTime())));
                    ResclientBusiness.reportStatus(MmsApp.getAppContext());
                }
            }
        }, options);

        AppLog.logMessage(LOG_TAG, "syncCurrentRestoreDB end");
        return syncFlag;
    }


    private void finishWithOk(Intent intent) {

        endConfig(true, intent);
    }

    /**
     * Shared end of an operation. It broadcasts the outcome, then clears currentTask, the busy
     * flag and the task map, and stops the service, so the next intent is accepted.
     */
    private void endConfig(boolean isOk, Intent intent) {
        AppLog.logEverywhere(LOG_TAG, "endConfig and isOk=" + isOk);

        broadcastFinish(isOk, intent);

        currentTask = null;
        isRunning = false;

        getTasks().clear();

        stopSelf();
    }

    static public Intent putTypeExtra(Intent intent, OperationType doType) {
        intent.putExtra(KEY_TYPE_DOING, doType);
        return intent;
    }

    /**
     * Accepts one operation at a time: under the lock, an intent that arrives while isRunning is
     * true is dropped. RESTORE and RESTORE_INIT both go through runRestore. Each restore kind
     * opens the progress screen first, while BACKUP leaves that to backupToWeb.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // The lock object is created on first use.
        if (lock == null) {
            lock = new Object();
        }
        synchronized (lock) {
            if (!isRunning) {
                AppLog.logMessage(LOG_TAG, "isDoing");
                isRunning = true;
                // Resetting here keeps screens from showing the previous operation's value.
                BackUpRestoreService.setProgress(0);
                OperationType doType = (OperationType) intent
                        .getSerializableExtra(KEY_TYPE_DOING);

                Intent aintent = new Intent();
                aintent.setAction(INTENTFILTER_FINISH);
                AppUtils.setVelrodexPackage(aintent);
                MmsApp.getAppContext().sendBroadcast(aintent);
                registerTask(doType, this.currentTask);
                if (doType == OperationType.RESTORE || doType == OperationType.RESTORE_INIT) {

                    Intent activityIntent = BackupRestoreProgressActivity.createIntent(MmsApp.getAppContext(), doType,0);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);
                    runRestore(intent);
                } else if (doType == OperationType.BACKUP) {

                     runBackup(intent, doType);

                } else if (doType == OperationType.RESTORE_QR) {

                    Intent activityIntent = BackupRestoreProgressActivity.createIntent(MmsApp.getAppContext(), doType,0);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);
                    runRestoreQr(intent, doType);
                } else if (doType == OperationType.RESTORE_SYNC) {
                    Intent activityIntent = BackupRestoreProgressActivity.createIntent(MmsApp.getAppContext(), doType,0);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);
                    runRestoreSync(intent, doType);

                }
            }
        }
    }

    /**
     * Runs a chain of checks and sends a result code through sendResultBroadcast at each early
     * stop: 1 when nothing is selected or backup is not supported, 2 when used space has reached
     * the total, 7 when the stored level is above a current level of 1, and 8 for a first backup
     * at level 1. Otherwise the target level code from 20 to 26 chooses the action.
     */
    private void runBackup(Intent intent, OperationType doType) {
        boolean isBackupNoCheck = intent.getBooleanExtra(BACKUP_NOT_CHECK, false);


        boolean isClick = intent.getBooleanExtra(BACKUP_IS_CLICK, true);

        // Scheduled runs also get an ongoing notice; a click relies on the broadcast alone.
        if(BackupPrefs.isNothingToBackup(MmsApp.getAppContext())){
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"1");
            if(!isClick) {
                showOngoingNotification(getString(R.string.notice_backup_fail_msg), getString(R.string.toast_not_set_backup_config), NOTIFY_ID_BACKUP_SET_OVER);
            }
            finishWithOk(intent);
            return;
        }

        // Example: used 500 and total 500 stops here, because equality already counts as full.
        if(MyInfoCache.getInstance().getCurrentUsedC2()>=MyInfoCache.getInstance().getSpeaceTotal()) {
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"2");
            if(!isClick) {
                showOngoingNotification(getString(R.string.notice_backup_fail_msg), getString(R.string.dialog_space_over_msg), NOTIFY_ID_BACKUP_SET_OVER);
            }
            finishWithOk(intent);
            return;
        }
        // Skips the support and level checks below and backs up at once.
        if (isBackupNoCheck) {
            backupToWeb(isClick, intent);
            finishWithOk(intent);
        } else {

            try {

                if (!BackupPrefs.isBackupSupported(MmsApp.getAppContext())) {
                    BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"1");
                    if(!isClick) {
                        showOngoingNotification(getString(R.string.notice_backup_fail_msg), getString(R.string.toast_not_set_backup_config), NOTIFY_ID_BACKUP_SET_OVER);
                    }
                    finishWithOk(intent);
                    return;
                }
                int serverBackUpLevel = BackupPrefs.getSettingLevel(MmsApp.getAppContext());
                int currentInboxLevel = MyInfoCache.getInstance().getServerLevel2();

                // Example: stored level 3 with current level 1 gives code 7. When automatic or
                // timed backup is on, both are turned off and scheduled tasks of type 5 are
                // deleted.
                if (serverBackUpLevel > currentInboxLevel && currentInboxLevel==1) {//原来备份的箱子与现在登入的箱子不匹配
                    BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"7");
                    if(BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext())|| BackupPrefs.isTimerBackupEnabled(MmsApp.getAppContext())){
                        ScheduledUtil.deleteTasksByType(MmsApp.getAppContext(), 5);
                        BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), false);
                        BackupPrefs.setTimerBackupEnabled(MmsApp.getAppContext(),false);
                        showOngoingNotification(getString(R.string.notice_backup_fail_msg),getString(R.string.notice_backup_fail_msg_by_over),NOTIFY_ID_BACKUP_SET_OVER);
                    }
                    finishWithOk(intent);
                    return;
                }

                // A first backup at level 1 only reports code 8; no backup runs.
                if (BackupPrefs.isFirstBackup(MmsApp.getAppContext()) && currentInboxLevel==1) {
                    BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"8");
                    finishWithOk(intent);

                } else {
                    int flag = BackupPrefs.getTargetBackupLevel();

                    switch (flag) {
                        case 20:


                            // backupToWeb waits for its task, and that task's onPostExecute
                            // already runs endConfig.
                            backupToWeb(isClick, intent);


                            break;
                        case 21://不匹配
                            // A scheduled run shows a warning and still backs up; a click only
                            // reports code 21.
                            if (!isClick) {
                                showOngoingNotification(null, getString(R.string.notice_backup_fail_msg_by_gold_siliver), NOTIFY_ID_BACKUP_SET_OVER);
                                backupToWeb(isClick, intent);
                            } else {
                                BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,"21");
                            }

                            finishWithOk(intent);

                            break;

                        case 22:
                        case 23:

                            // Codes 22 and 23 turn off automatic and timed backup and report the
                            // code; no backup runs.
                            if(BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext())|| BackupPrefs.isTimerBackupEnabled(MmsApp.getAppContext())){
                                ScheduledUtil.deleteTasksByType(MmsApp.getAppContext(), 5);
                                BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), false);
                                BackupPrefs.setTimerBackupEnabled(MmsApp.getAppContext(),false);
                                showOngoingNotification(getString(R.string.notice_backup_fail_msg),getString(R.string.notice_backup_fail_msg_by_over),NOTIFY_ID_BACKUP_SET_OVER);
                            }
                            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(),BackupHelper.RESULT_ACTION,""+flag);


                            if (!isClick) {


                                showOngoingNotification(getString(R.string.notice_backup_fail_msg),getString(R.string.notice_backup_fail_msg_by_over),NOTIFY_ID_BACKUP_SET_OVER);
                            }

                            finishWithOk(intent);

                        break;
                       //以下不做提示
                        case 24:
                        case 25:
                        case 26:
                            // Codes 24 to 26 adopt the current level as the stored one and back
                            // up. Code 24 first empties backup_inbox_conversation_reflect.
                            BackupPrefs.setSettingLevel(MmsApp.getAppContext(), currentInboxLevel);
                            if(flag==24){
                                BackupReflectDbHelper inboxReflectDbHelper = BackupReflectDbHelper.getInstance(MmsApp.getAppContext());
                                inboxReflectDbHelper.getWritableDb().delete("backup_inbox_conversation_reflect",null,null);

                            }
                            backupToWeb(isClick, intent);

                            break;
                    }
                }
            } catch (Exception e) {
                AppLog.logEverywhere(LOG_TAG, "back up method"
                        + e.getMessage());

            }
        }

    }

    /**
     * Each acquire is paired with releaseWakeLock in BackUpTask's finally block, and the tracker
     * records both.
     */
    protected void acquireWakeLock() {
        if (wakeLock == null) {
            // lazy loading: first call, create wakeLock via PowerManager.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, hcautz.getInstance().a1("D7F1095437A7CD011DDB9DE2D9FDB8759AF9450BCBC836B8"));
        }
        wakeLock.acquire();
        WakeLockTracker.acquire(wakeLock);
        AppLog.logMessage(LOG_TAG, "backup restore wakelock acquire");
    }

    /**
     * Must follow acquireWakeLock, which creates the lock.
     */
    protected void releaseWakeLock() {
        wakeLock.release();
        WakeLockTracker.release(wakeLock);
        AppLog.logMessage(LOG_TAG, "backup restore wakelock release");
    }

    /**
     * Runs one Runnable on a background thread while holding the wake lock, then ends the
     * operation on the main thread. success starts false and changes only through setSuccess,
     * which the work calls.
     */
    class BackUpTask extends AsyncTask<String, String, Integer> {
        private boolean success;
        private Runnable task;
        private Intent intent;
        private RestoreRecord restoreRecord;
        private OnFinishListener listener;

        public BackUpTask(RestoreRecord restoreRecord, Runnable task, Intent intent, OnFinishListener listener) {
            this.restoreRecord = restoreRecord;
            this.task = task;

            this.intent = intent;
            this.listener = listener;
        }

        public BackUpTask(Runnable task, Intent intent, OnFinishListener listener) {

            this.task = task;

            this.intent = intent;
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(String... params) {

            OperationType type = null;
            if (intent != null) {
                type = (OperationType) intent.getSerializableExtra(KEY_TYPE_DOING);
            }

            try {
                acquireWakeLock();

                // One-time step: when the flag is set, all reflection data is cleared and the flag
                // is removed, before the first task that runs after the flag was set.
                if (AppPrefs.isFlagV66ToV67()) {

                    AppLog.logMessage("", "found v66 upgrade to v67,need init datas");
                    BackupHelper.clearAllReflect(getApplicationContext());
                    AppLog.logMessage("", "init v66 upgrade to v67 ok");
                    AppPrefs.clearV66ToV67Flag();
                    AppLog.logMessage("", "remove v66 upgrade to v67 flag");
                }


                // Exceptions from the task are logged and swallowed, so success keeps whatever
                // value the task last set.
                task.run();
            } catch (Exception e) {
                AppLog.logEverywhere(LOG_TAG, "backup restore async task exception:" + AppUtils.getStackTraceString(e));
            } finally {
                releaseWakeLock();
                // Only RESTORE and RESTORE_QR save their record, storing 1 for success and 0
                // otherwise. The type comes from the intent, so a missing intent skips this step.
                if (type != null && (type == OperationType.RESTORE || type == OperationType.RESTORE_QR)) {
                    if (restoreRecord != null) {

                        restoreRecord.setResult(success ? 1 : 0);
                        restoreRecord.save();
                    }
                }

            }

            return null;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);


            endConfig(success, intent);
            // The listener only counts down the runner's latch. The flag passed separates normal
            // completion (false) from cancellation (true); it does not carry the result.
            listener.onFinish(false);
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            endConfig(success, intent);

            listener.onFinish(true);
        }
    }

    /**
     * Called once per task, after endConfig, to release the runner waiting on its latch.
     */
    private interface OnFinishListener {
        void onFinish(boolean isSuccess);
    }


    private Object lock = null;

}
