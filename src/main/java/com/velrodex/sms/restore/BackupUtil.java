/*
 * Drives a cloud backup of messages. It checks whether a backup may start, packs local data into
 * one or more zip chunks, uploads each chunk and asks the server to process it. It then waits for
 * the server's verdict, which arrives either as a push map or through timed polling, and applies
 * the downloaded relation database to local tables. Stages are numbered by the ACTION_* constants
 * and saved through LocalActionControl, so userBackupData can resume after the last finished
 * stage. doBackupAction runs each stage under a wake lock and wraps the outcome in TaskResult.
 * Progress, upload index and handled hashes live in the BackupProgressUtil singleton, and
 * finishBackup resets them together with backupRunning.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.awsync.ContactSync;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.backup2.BackupRecordHelper;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.backup2.SmsBackupHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.download.DownloadUtils;
import com.velrodex.sms.download.Uploader;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.remote.BackupSyncTask;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers plus one unused-by-static-code instance field; all coordination goes
 * through the static backupRunning flag, the BackupProgressUtil singleton, TimeOutControl and the
 * values persisted by LocalActionControl.
 */
public class BackupUtil {
    public static final String TAG = "BackupUtil";
    private static final boolean DEBUG_ENABLED = true;
    /**
     * Stage numbers, not just labels: userBackupData compares the saved stage with "<" (for
     * example actionProgress < ACTION_UPLOAD), so the numeric order THEME, CONTACT, ...,
     * PREPARE_DATA (4), UPLOAD (5), REQUEST_RES (6), DOWNLOAD_RELATION (7) defines which steps a
     * resumed run skips; renumbering them changes resume behaviour for values already saved on
     * devices.
     */
    public static final int     ACTION_THEME  = 0;
    public static final int ACTION_CONTACT             = 1;
    public static final int ACTION_NONE                = 2;
    public static final int ACTION_SYNC_WEB_DOWNLOAD   = 3;
    public static final int ACTION_PREPARE_DATA        = 4;
    public static final int ACTION_UPLOAD              = 5;
    public static final int ACTION_REQUEST_RES         = 6;
    public static final int ACTION_DOWNLOAD_RELATION   = 7;
    public static final int ACTION_LOCAL_MAINTAIN      = 8;
    public static final int ACTION_CHECK_SPACE         = 9;

    /**
     * Keys read from the notify map handed to doNotifyBackupAction; each numeric value is cast
     * straight to int, so a missing key or a non-integer value throws there.
     */
    public static final String KEY_MSG = "msg";
    public static final String KEY_RES = "res";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FILE = "file";
    /**
     * Values of the "type" key in server replies and notify maps; requestServerState accepts only
     * TYPE_BACKUP, while doNotifyBackupAction routes all three.
     */
    public static final int TYPE_BACKUP = 1;
    public static final int TYPE_SERVER_PUSH = 2;
    public static final int TYPE_ARCHIVE = 3;

    /**
     * Shared result codes; besides these, the code uses literal 10 for "still waiting / nothing to
     * report", 20 for "no web restore package", 204 for "no data to back up", and 1 and 7 from
     * checkBackupEnable.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_DOING = 1;
    public static final int RESULT_FULL = 2;
    /**
     * Set true at the start of userBackupData and back to false only in finishBackup, so it stays
     * true across the wait for the server between those two calls.
     */
    public static       boolean           backupRunning          = false;
    private             BackUpDataSubcontractUtil taskHolder     = null;

    /**
     * Every progress, notification, upload-index and wake-lock call goes through this singleton,
     * so all paths here (worker thread, notify thread, timeout poll) read and write the same
     * progress state.
     */
    private static BackupProgressUtil getProgressHelper() {
        return BackupProgressUtil.getInstance();
    }


    /**
     * Returns -1 for null, empty or non-digit text, for example "12" gives 12 and "1a" gives -1; a
     * digit-only string beyond the int range makes Integer.parseInt throw NumberFormatException
     * instead.
     */
    private static int parseIntOrDefault(String numStr) {
        int countForDecode = -1;
        if (TextUtils.isEmpty(numStr)) return countForDecode;
        if (AppUtils.isDigitsOnly(numStr)) {
            countForDecode = Integer.parseInt(numStr);
        }
        return countForDecode;
    }

    /**
     * Polls the server for the current backup job and acts on its state: 3 ends the backup as
     * failed, 2 finishes or moves to the next chunk, 1 and 0 re-arm a 15-unit timeout and return
     * 10 so the caller keeps waiting. Any parse error or missing key is caught, ends the backup
     * with RESULT_ERROR and returns it.
     */
    public static int requestServerState() {
        AppLog.logDefault(TAG, "initiativeToRequestServerState request server for res state");
        String requestResult = searchBackupStateByServer();
        AppLog.logDefault(TAG, "initiativeToRequestServerState request server for res state requestResult : " + requestResult);
        if (TextUtils.isEmpty(requestResult)) {
            AppLog.logEverywhere(TAG, "initiativeToRequestServerState request server for res state error!");
            return RESULT_ERROR;
        }
        try {
            // fastjson turns the reply into a Map; the following (int) casts unbox Integer values,
            // so a null "state", "type" or "progress" throws and lands in the catch below.
            Map<String, Object> dataMap = com.alibaba.fastjson.JSON.toJavaObject(com.alibaba.fastjson.JSON.parseObject(requestResult), Map.class);
            int state = (int)dataMap.get("state");
            String downloadHash = (String) dataMap.get("downloadHash");
            int type = (int) dataMap.get("type");
            // A reply about any job other than a backup is rejected without calling finishBackup,
            // so the running backup and its timeout state are left as they were.
            if (type != TYPE_BACKUP) {
                AppLog.logDefault(TAG, "initiativeToRequestServerState error request type!!!");
                return RESULT_ERROR;
            }
            // State 3 is the server-side failure: the timeout is released after finishBackup,
            // which also releases it, so the order does not matter here.
            if (state == 3) {
                AppLog.logEverywhere(TAG, "initiativeToRequestServerState user request server state , result  ---->backup fail");
                getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.backup_fail_prompt), null);
                finishBackup(RESULT_ERROR);
                TimeOutControl.getInstance().release();
                return RESULT_ERROR;
            } else if (state == 2) {
                TimeOutControl.getInstance().release();
                // Guards against handling the same finished job twice, since both this poll and a
                // push notification can report it; the second caller gets true and returns
                // RESULT_ERROR without touching progress.
                boolean isDoing = isRelationDoing(downloadHash);
                AppLog.logMessage(TAG, "initiativeToRequestServerState buckup FINISH，relastion isDoing: " + isDoing);
                if (isDoing) return RESULT_ERROR;
                // getWaitResBackupProgress(100) maps the server's 100 percent into the slice of
                // the overall bar reserved for waiting on the server.
                float progress =  getProgressHelper().getWaitResBackupProgress(100);
                getProgressHelper().sendProgress(progress);
                // An empty download hash means the server produced no relation database, so the
                // backup is completed at once as RESULT_OK.
                if (TextUtils.isEmpty(downloadHash)) {
                    getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_ok_msg), null);
                    finishBackup(RESULT_OK);
                    return RESULT_OK;
                }
                AppLog.logDefault(TAG, "initiativeToRequestServerState buckup is Finish , go download --->start: " + downloadHash);

                // Downloads the relation database for this hash to BackupHelper.backupDbPath();
                // only on success is that same path handed to ACTION_LOCAL_MAINTAIN.
                BackupUtil.TaskResult relationRlt = BackupUtil.doBackupAction(BackupUtil.ACTION_DOWNLOAD_RELATION, downloadHash);
                AppLog.logDefault(TAG, "initiativeToRequestServerState buckup download reslation finish :" + relationRlt.getCode());
                if (relationRlt.isSuccess()) {
                    AppLog.logDefault(TAG, "initiativeToRequestServerState buckup download finish do local maintain");
                    String dbPath = BackupHelper.backupDbPath();
                    relationRlt = BackupUtil.doBackupAction(BackupUtil.ACTION_LOCAL_MAINTAIN, dbPath);
                    int resDowCode = relationRlt.getCode();
                    progress =  getProgressHelper().getMaintainDataProgress() ;
                    AppLog.logMessage(TAG, "doNotifyBuckupAction MaintainLocalData: " + progress);
                    getProgressHelper().sendProgress(progress);
                    // hasNextUploadFile must be read before incrementUploadIndex, because after
                    // the increment it would describe the chunk after the one just finished.
                    boolean hasNext = getProgressHelper().hasNextUploadFile();
                    getProgressHelper().incrementUploadIndex();
                    // Passes false here, unlike finishBackup which passes true, so the per-chunk
                    // state is reset while the overall backup continues.
                    BackUpDataSubcontractUtil.resetBackupState(false);
                    // Saving stage ACTION_PREPARE_DATA makes the nested userBackupData skip the
                    // preparation block (4 is not below 4) and start directly at uploading the
                    // next zip chunk, keeping the current progress value.
                    if (hasNext) {
                        LocalActionControl.saveLocalActionProgress(ACTION_PREPARE_DATA, getProgressHelper().getProgress(), null);
                        AppLog.logMessage(TAG, "initiativeToRequestServerState  start next upload index:  " + getProgressHelper().getUploadIndex());
                        userBackupData(getProgressHelper().isUiVisible());
                        AppLog.logMessage(TAG, "initiativeToRequestServerState restart upload index: " + getProgressHelper().getUploadIndex());
                    } else {
                        getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_ok_msg), null);
                        finishBackup(resDowCode);
                    }
                    AppLog.logMessage(TAG, "initiativeToRequestServerState  local maintain finish resDowCode: " + resDowCode);
                    return resDowCode;
                } else {
                    getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg), null);
                    AppLog.logEverywhere(TAG, "initiativeToRequestServerState buckup download finish fail!");
                    finishBackup(RESULT_ERROR);
                    return RESULT_ERROR;
                }

            } else if (state == 1) {
                AppLog.logEverywhere(TAG, "initiativeToRequestServerState buckup is doing,keep waiting!");
                TimeOutControl.getInstance().startTimeOut(15);
                int progressSource = (int) dataMap.get("progress");
                float progress =  getProgressHelper().getWaitResBackupProgress(progressSource);
                getProgressHelper().sendProgress(progress);
            } else if (state == 0) {
                AppLog.logEverywhere(TAG, "initiativeToRequestServerState buckup NO start, keep waiting! ");
                TimeOutControl.getInstance().startTimeOut(15);
            } else {
                return RESULT_ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishBackup(RESULT_ERROR);
            return RESULT_ERROR;
        }
        // 10 tells callers the backup is still waiting on the server; finishBackup treats 10 as
        // "do not report", and callers such as userBackupData pass it on.
        return 10;
    }

    /**
     * Runs requestServerState on an RxJava io thread and delivers the single result to the main
     * thread, where it is only logged; errors reach onError, which does nothing.
     */
    private static void requestServerStateOnThread() {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<Integer> e) {
                try {
                    AppLog.logDefault(TAG, "initiativeToRequestServerStateOnThread -----> start ");
                    int result = requestServerState();
                    e.onNext(result);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }
                e.onComplete();
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.Observer<Integer>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Integer result) {
                    AppLog.logDefault(TAG, "initiativeToRequestServerStateOnThread onNext result: " + result);
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                    AppLog.logDefault(TAG, "initiativeToRequestServerStateOnThread onComplete ");
                }
            });
    }

    /**
     * Remembers each hash in the progress helper the first time it is seen and returns false; any
     * later call with the same hash returns true until the progress helper's selected-file set is
     * cleared.
     */
    private static boolean isRelationDoing(String fileHash) {
        boolean hasedHash = getProgressHelper().containsSelectedFile(fileHash);
        AppLog.logMessage(TAG, "hasEnableDoingRelation buckup FINISH，hasedHash: " + hasedHash);
        if (hasedHash) return true;
        getProgressHelper().addSelectedFile(fileHash);
        return false;
    }


    private static boolean checkHash(String fileHash) {
        return true;
    }


    /**
     * Asks the server to process an uploaded chunk by hash. Starts as RESULT_ERROR, becomes
     * RESULT_OK when the reply is non-empty, and RESULT_FULL when the client throws
     * ReplyParseException; an empty hash returns the error result without a request.
     */
    private static TaskResult requestResBackup(String fileHash) {
        int code = RESULT_ERROR;
        TaskResult rlt = new TaskResult(RESULT_ERROR, null);
        if (TextUtils.isEmpty(fileHash)) return rlt;
        String uuid = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        try {
            // rt=3 selects the "process this upload" request; the device uuid and the two AppPrefs
            // values identify the account to the server.
            String resultstr = RestClient.getWithDefaultClient(RestClient.hostFour + "/b2?rt=3&hash=" +
                    fileHash + "&u=" + uuid, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
            AppLog.logDefault(TAG, "requestResBuckup resultstr: " + resultstr);
            if (!TextUtils.isEmpty(resultstr)) {
                code = RESULT_OK;
            }
            // The local zip is deleted only after the request returned without throwing; if the
            // request throws, the file stays on disk.
            AppLog.logDefault(TAG, "requestResBuckup deleteLocalZip localZipPath: " + getProgressHelper().getUploadFilePath() + " result: " + BackUpDataSubcontractUtil.deleteFile(getProgressHelper().getUploadFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ReplyParseException) code = RESULT_FULL;
            AppUtils.getStackTraceString(e);
        }
        rlt.setCode(code);

        return rlt;
    }

    /**
     * Downloads the web restore package dated from the last saved restore sync time into
     * getWebRestoreDir(). Success is judged only by whether that path exists afterwards; the
     * tracker callbacks only log.
     */
    private static boolean requestServerDownloadRestorePackage() {
        long startSyncTime = AppPrefs.getRestoreSyncTime();
        ResclientBusiness.fetchByDate(startSyncTime, getWebRestoreDir(), new RestoreHelper.ProgressTracker() {
            @Override
            public void onProgress(long dropTime) {
            }

            @Override
            public void onPercent(double progress) {
                AppLog.logDefault(TAG, " requestServerDownloadRestorePackge sendProgress progress: " + progress);
            }
        });
        return AppUtils.fileExists(getWebRestoreDir());
    }


    /**
     * Reports in the value whether the server already holds data for this device ("1" or "0"); the
     * code stays RESULT_OK unless the check throws, in which case the value stays null and the
     * code becomes RESULT_ERROR.
     */
    private static TaskResult checkServerHasData() {
        TaskResult rlt = new TaskResult(RESULT_OK, null);
        try {
            if(ResclientBusiness.hasServerData(MmsApp.getAppContext(), CommonUtils.getDeviceUuid(MmsApp.getAppContext()))) {
                rlt.setValue("1");
            }else {
                rlt.setValue("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
            rlt.setCode(RESULT_ERROR);
        }
        return rlt;
    }

    private static boolean isReady() {
        return true;
    }

    /**
     * Sends the rt=5 state query for this device and returns the raw reply, or null if the request
     * throws; requestServerState treats null and empty alike as an error.
     */
    private static String searchBackupStateByServer() {
        String uuid = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        try {
            String resultstr = RestClient.getWithDefaultClient(RestClient.hostFour + "/b2?rt=5&u=" +
                    uuid, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
            AppLog.logDefault(TAG, "searchCurrenBuckupStateByServer resultstr: " + resultstr);
            return resultstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands a web restore to BackupService as work_type 1, carrying the given key as the
     * "json_key" extra.
     */
    public static void startWebRestore(Context context, String jsonKey) {

        Intent i = new Intent(context, BackupService.class);
        i.putExtra("json_key", jsonKey);
        i.putExtra("work_type", 1);
        BackgroundKeepServiceManager.startService(context, i);

    }

    /**
     * manage uesr backup
     */
    public static void startAutoBackupService(Context context, boolean isAutoBuckup, boolean progressVisible) {

        // work_type 0 asks BackupService for a backup run; the two flags travel as the
        // "auto_buackup" and "progress_ui" extras.
        Intent i = new Intent(context, BackupService.class);
        i.putExtra("auto_buackup", isAutoBuckup);
        i.putExtra("progress_ui", progressVisible);
        i.putExtra("work_type", 0);
        BackgroundKeepServiceManager.startService(context, i);

    }





    /**
     * Clears the previous backup directory and backup file so the following download and unzip
     * start from an empty location.
     */
    private static void syncWebRestoreDb() {
        AppLog.logDefault(TAG, "syncWebRestoreDB START ");
        CommonUtils.deleteDirectory(RestoreHelper.getBackupDir());
        AppUtils.deleteFile(RestoreHelper.getBackupPath());
    }


    /**
     * Records one backup attempt: status 1 or 0, the current time, trigger 1 when the progress UI
     * is not visible and 2 when it is, the user's selections and the server level.
     */
    private static void reportBackupEvent(boolean isSuccess) {
        BackupRecordHelper
                .getInstance(MmsApp.getAppContext()).insertRecord(isSuccess ? 1 : 0, new Date().getTime(),
                !getProgressHelper().isUiVisible() ? 1 : 2,
                BackupPrefs.hasAnySelection(), BackupPrefs.hasPrivateBoxSelection(MmsApp.getAppContext()), BackupPrefs.isBackupTask(MmsApp.getAppContext()),
                BackupPrefs.isBackupSetting(MmsApp.getAppContext()), MyInfoCache.getInstance().getServerLevel2(), null, null, null, null);

    }

    /**
     * Uploads the current zip chunk after a quota check. Returns RESULT_ERROR when there is no
     * upload path or an exception is thrown, RESULT_FULL when the file would not fit, and
     * otherwise the result filled in by the upload listener.
     */
    private static TaskResult uploadBackupDb() {
        TaskResult result = new TaskResult(RESULT_ERROR, null);

        try {

            String uploadFilePath = getProgressHelper().getUploadFilePath();
            AppLog.logEverywhere(TAG, "uploadBackupDb start upload current file: " + uploadFilePath);
            if(TextUtils.isEmpty(uploadFilePath)) {
                AppLog.logEverywhere(TAG, "uploadBackupDb source file is null");
                return result;
            }
            File f = new File(uploadFilePath);
            long usedSpace = MyInfoCache.getInstance().getCurrentUsedC2();
            long totalSpace = MyInfoCache.getInstance().getSpeaceTotal();
            AppLog.logEverywhere(TAG, "uploadBackupDb usedSpace"+ usedSpace + " totalSpace: "+ totalSpace + " file size: " + f.length());
            // Quota check in bytes as reported by MyInfoCache; for example used 900, file 150,
            // total 1000 gives 1050 > 1000 and returns RESULT_FULL before anything is uploaded.
            if(usedSpace + f.length() > totalSpace) {
                AppLog.logEverywhere(TAG, "uploadBackupDb no enough sapce" + uploadFilePath);
                result.setCode(RESULT_FULL);
                return result;
            }
            // Called with the file name of the chunk about to be uploaded, before the upload
            // starts.
            BackUpDataSubcontractUtil.restorePboxState(f.getName());
            String desPath = uploadFilePath;
            AppLog.logMessage(TAG, "uploadBackupDb start upload desPath: " + desPath);
            AppLog.logDefault(TAG, "uploadBackupDb start index: " + getProgressHelper().getUploadIndex());

            // Fixes the current progress as the base from which the upload's own percentages are
            // scaled.
            getProgressHelper().setStartPercent(getProgressHelper().getProgress()) ;

            // The listener writes into this same object, so the returned result shows RESULT_OK
            // and the server value only once onComplete(true) has run on it; a failed upload
            // leaves it at RESULT_ERROR.
            final TaskResult finalResult = result;
            new Uploader().startUploadWithRetry(desPath, new DownloadListener() {

                @Override
                public void onProgress(long progress, long size) {
                    AppLog.logDefault(TAG, "uploadBackupDb onProgress start: " + progress + " size: " + size);
                    // Converts bytes to an integer percent, for example 512 of 2048 bytes gives
                    // 25, which is then mapped into the upload slice of the overall bar.
                    int persent = (int) ((progress / (double) size) * 100);
                    float progressResult = getProgressHelper().getUploadZipBackupProgress(persent);
                    getProgressHelper().sendProgress(progressResult);
                    AppLog.logDefault(TAG, " uploadBackupDb sendProgress persent: " + persent + " progress: " + progressResult);
                }

                @Override
                public void onComplete(boolean success, String data) {
                    if(success) {

                        finalResult.setCode(RESULT_OK);
                        finalResult.setValue(data);
                    }
                    AppLog.logMessage(TAG, "uploadBackupDb onComplete success: " + success + " data: " + data);
                    // Moves the bar to the end of the upload slice whether or not the upload
                    // succeeded.
                    float progress =  getProgressHelper().getUploadZipBackupProgress(100);
                    getProgressHelper().sendProgress(progress);
                }
            },true);

        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(RESULT_ERROR);
            AppUtils.getStackTraceString(e);
            AppLog.logEverywhere(TAG, "uploadBackupDb exception");
        }
        return result;
    }


    /**
     * start user backup
     */
    public static void startUserBackupWithUi(boolean autoBuckup, boolean isProgressShow) {

        // Any non-zero code from checkBackupEnable means it has already called finishBackup, so
        // this method just returns.
        if (checkBackupEnable(autoBuckup) != RESULT_OK) return;
        if (isProgressShow) {
            // Opens the progress screen before the backup work; the work then runs synchronously
            // on the calling thread.
            getProgressHelper().startRestoreActivity(BackUpRestoreService.OperationType.BACKUP, RESULT_OK);
        }
        int rlt = userBackupData(autoBuckup);

        AppLog.logEverywhere(TAG, "userBuckupOnThread subscribe finish:  " + rlt);
    }

    /**
     * start user backup on a worker thread
     */
    public static void startUserBackupOnThread(boolean autoBuckup) {

        // Same gate as startUserBackupWithUi, but the progress screen is always opened and the
        // work runs on an RxJava io thread with results observed on the main thread.
        if (checkBackupEnable(autoBuckup) != RESULT_OK) return;
        getProgressHelper().startRestoreActivity(BackUpRestoreService.OperationType.BACKUP, RESULT_OK);
        // Emits the userBackupData result once; 10 means the chain is waiting on the server, any
        // other value means it has already ended through finishBackup.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<Integer> e) {
                try {
                    int rlt = userBackupData(autoBuckup);

                    AppLog.logEverywhere(TAG, "userBuckupOnThread subscribe finish:  " + rlt);
                    e.onNext(rlt);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }
                e.onComplete();
            }
        })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(new io.reactivex.Observer<Integer>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Integer result) {
                    AppLog.logDefault(TAG, "userBuckupOnThread onNext result: " + result);
                    if(result != 10) {
                        AppLog.logDefault(TAG, "userBuckupOnThread doEndWork ");
                    }
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    AppLog.logDefault(TAG, "userBuckupOnThread onError ");
                }

                @Override
                public void onComplete() {
                    AppLog.logDefault(TAG, "userBuckupOnThread onComplete ");
                }
            });
    }

    /**
     * Runs the backup from the saved stage onward: theme, quota, contacts, web sync and data
     * preparation; then upload; then the server processing request. It returns early with the
     * error code after calling finishBackup when a step fails, or 10 once the server has been
     * asked and the poll timer is armed.
     */
    public static int userBackupData(boolean auto) {
        backupRunning = true;
        Context context = MmsApp.getAppContext();
        getProgressHelper().setUiVisible(auto);
        // TimeOutControl keeps the first listener set on its instance. Whenever a timeout started by
        // this chain expires, it polls the server through startInitiativeRequest.
        TimeOutControl.getInstance().setListener(new TimeOutControl.TimeOutListener() {
            @Override
            public void onTimeOut(boolean limitTime) {
                AppLog.logEverywhere(TAG, "userBuckupData time OUT start initiative request----->start");
                startInitiativeRequest(MmsApp.getAppContext());
            }
        });
        int result = RESULT_ERROR;

        // The saved entry holds the stage number at index 0, the progress percent at index 1 and,
        // after an upload, the upload hash at index 2; null means a fresh run from ACTION_THEME at
        // 0 percent.
        String[] localActionStrs = LocalActionControl.getLocalActionStrs();
        int actionProgress = localActionStrs == null ? ACTION_THEME : Integer.parseInt(localActionStrs[0]);
        float persent = localActionStrs == null ? 0f :  Float.parseFloat(localActionStrs[1]);
        getProgressHelper().setProgress(persent);
        TaskResult rlt = null;

        // Fresh run or a run that stopped before data preparation finished; for example a saved
        // stage of 4 skips this whole block and goes straight to uploading.
        if(actionProgress < ACTION_PREPARE_DATA) {
            boolean isNeedBackupTheme =  BackupPrefs.isBackupSetting(context);
            isNeedBackupTheme = ThemeSkinBackupUtil.isBackupThemeEnabled() && isNeedBackupTheme;
            if (isNeedBackupTheme) {
                AppLog.logEverywhere(TAG, "userBuckupData buckup theme  start!");
                rlt = doBackupAction(ACTION_THEME, null);
                AppLog.logEverywhere(TAG, "userBuckupData buckup theme  End!");
                if (rlt == null || !rlt.isSuccess()) {
                    result = rlt == null ? RESULT_ERROR : rlt.getCode();
                    notifyBackupResult(result);
                    finishBackup(result);
                    AppLog.logEverywhere(TAG, "userBuckupData buckup theme ERROR: " + result);
                    return result;
                }
            }else {
                AppLog.logEverywhere(TAG, "userBuckupData unneed backup theme data");
            }

            AppLog.logEverywhere(TAG, "userBuckupData get user space --->start");
            // Fetches the account's space figures from the server; an empty reply fails the backup
            // with RESULT_ERROR without showing the failure notice.
            TaskResult spaceInfo = doBackupAction(ACTION_CHECK_SPACE, null);
            if(spaceInfo == null || !spaceInfo.isSuccess()) {
                AppLog.logEverywhere(TAG, "userBuckupData get space ERROR!");
                result = spaceInfo == null ? RESULT_ERROR : spaceInfo.getCode();
                finishBackup(result);
                return result;
            }

            AppLog.logEverywhere(TAG, "userBuckupData check sapce start");
            // Passing auto lets checkSpaceAvailable post a notification only for automatic runs,
            // and also broadcasts result "2" when used space has reached the total.
            boolean hasSpace= checkSpaceAvailable(auto);
            AppLog.logEverywhere(TAG, "userBuckupData check sapce end result: " + hasSpace);
            if (!hasSpace) {
                AppLog.logEverywhere(TAG, "userBuckupData space full");
                result = RESULT_FULL;
                finishBackup(result);
                return result;
            }

            AppLog.logEverywhere(TAG, "userBuckupData buckup Contact  start!");
            rlt = doBackupAction(ACTION_CONTACT, null);
            AppLog.logEverywhere(TAG, "userBuckupData buckup Contact  End!");
            if (rlt == null || !rlt.isSuccess()) {
                result = rlt == null ? RESULT_ERROR : rlt.getCode();
                notifyBackupResult(result);
                finishBackup(result);
                AppLog.logEverywhere(TAG, "userBuckupData buckup contact ERROR: " + result);
                return result;
            }
            // Fixed milestones: 5 percent after contacts, 10 after the web sync and 20 after
            // preparation; later stages are scaled from the start percent set before each step.
            getProgressHelper().sendProgress(5f);

            AppLog.logEverywhere(TAG, "userBuckupData buckup syncweb download  start!");
            // The outcome of the web sync does not stop the backup; a missing package yields code
            // 20, which TaskResult.isSuccess accepts.
            rlt = doBackupAction(ACTION_SYNC_WEB_DOWNLOAD, null);
            getProgressHelper().sendProgress(10f);
            AppLog.logEverywhere(TAG, "userBuckupData buckup syncweb download  End : " + rlt.getCode());
            AppLog.logEverywhere(TAG, "userBuckupData buckup data prepare  start!");
            getProgressHelper().setStartPercent(getProgressHelper().getProgress()) ;
            TaskResult taskResult = doBackupAction(ACTION_PREPARE_DATA, null);

            // A preparation code of 204 (nothing to back up) also lands here; notifyBackupResult
            // then shows the success texts and finishBackup reports it as successful.
            if (taskResult == null || !taskResult.isSuccess()) {
                result = taskResult == null ? RESULT_ERROR : taskResult.getCode();
                notifyBackupResult(result);
                finishBackup(result);
                AppLog.logEverywhere(TAG, "userBuckupData prepare data to uploadload ERROR! " + result);
                return result;
            }
            getProgressHelper().sendProgress(20f);
            // Saving stage ACTION_PREPARE_DATA at 20 percent lets a later run resume at the upload
            // step without packing the data again.
            LocalActionControl.saveLocalActionProgress(ACTION_PREPARE_DATA, 20f, null);

            AppLog.logEverywhere(TAG, "userBuckupData buckup data prepare  end!");
        }

        // Runs for a fresh run and for a saved stage of 4 or below; rlt.value from a successful
        // upload is the server hash of the chunk and is saved with the stage for resuming.
        if(actionProgress < ACTION_UPLOAD) {
            AppLog.logMessage(TAG, "userBuckupData upload data start!");
            rlt = doBackupAction(ACTION_UPLOAD, null);
            if (rlt == null || !rlt.isSuccess()) {
                result = rlt == null ? RESULT_ERROR : rlt.getCode();
                notifyBackupResult(result);
                finishBackup(result);
                AppLog.logMessage(TAG, "userBuckupData upload ERROR! " + result);
                return result;
            }
            LocalActionControl.saveLocalActionProgress(ACTION_UPLOAD, getProgressHelper().getProgress(), rlt.value);

            AppLog.logMessage(TAG, "userBuckupData upload data end!");
        }


        // For a resumed run that skipped the upload (saved stage 5), rlt is still null, so the
        // hash is taken from the saved entry at index 2.
        if(actionProgress < ACTION_REQUEST_RES) {
            // Index 2 is read only on resume; a saved entry without a third element would throw
            // here.
            String uploadHash = rlt == null ? localActionStrs[2] : rlt.value;
            AppLog.logMessage(TAG, "userBuckupData buckupres request  start! uploadHashCode: " + uploadHash);
            rlt = doBackupAction(ACTION_REQUEST_RES, uploadHash);
            if (rlt == null || !rlt.isSuccess()) {
                result = rlt == null ? RESULT_ERROR : rlt.getCode();
                notifyBackupResult(result);
                finishBackup(result);
                AppLog.logMessage(TAG, "userBuckupData res request ERROR: " + result);
                return result;
            } else {
                float progress2 =  getProgressHelper().getRequestResBackupProgress();
                getProgressHelper().sendProgress(progress2);
                LocalActionControl.saveLocalActionProgress(ACTION_REQUEST_RES, getProgressHelper().getProgress(), null);
                AppLog.logMessage(TAG, "userBuckupData res request  success: " + progress2 + " ,waiting for server notify!");
            }
            LocalActionControl.saveLocalActionProgress(ACTION_DOWNLOAD_RELATION, getProgressHelper().getProgress(), null);
            getProgressHelper().setStartPercent(getProgressHelper().getProgress()) ;
            // Both stage saves happen before arming the timeout, so a run resumed after this point
            // goes to the else branch and polls the server instead of requesting processing again.
            TimeOutControl.getInstance().startTimeOut(15);
        }else {
            // Saved stage 6 or higher: the processing request was already sent, so the run only
            // checks the server state, which may itself finish or continue the backup.
            result = requestServerState();
            AppLog.logMessage(TAG, "userBuckupData initiativeToRequestServerState : " + result);
            if(result == RESULT_ERROR) {
                notifyBackupResult(result);
                finishBackup(result);
                AppLog.logMessage(TAG, "userBuckupData initiativeToRequestServerState ERROR: " + result);
                return result;
            }
        }

        // 10 signals "waiting on the server"; the final outcome arrives through
        // doNotifyBackupAction or requestServerState.
        return 10;
    }

    /**
     * Unzips the downloaded web restore package, stores restore sync times, analyzes the restore
     * zip and reports status to the server; a missing package returns early and any exception is
     * swallowed after logging.
     */
    private static void analyzeWebRestoreData() {
        try {
            if(!AppUtils.fileExists(RestoreHelper.getBackupPath())) {
                AppLog.logDefault(TAG, "analyzeWebRestoreData no local file");
                return;
            }
            AppLog.logDefault(TAG, "analyzeWebRestoreData start checkAndCreateDir");
            CommonUtils.ensureParentDirectory(CallbackHolder.getRestoreDir());
            CommonUtils.ensureParentDirectory(getWebRestoreDir());
            // Both target directories are created before unzipping, since ZipUtil writes into
            // RestoreHelper.getBackupDir() and the analysis reads from the restore locations.
            ZipUtil.unzip(RestoreHelper.getBackupPath(), RestoreHelper.getBackupDir());
            AppPrefs.setRestoreSyncTime(CallbackHolder.getSyncInfo().getLastSyncTime());
            AppPrefs.setRestoreSyncTime(CallbackHolder.getSyncInfo().getPrevSyncTime());
            AppPrefs.setRestoreSyncTime(CallbackHolder.getSyncInfo().getFirstSyncTime());
            HcRestoreUtil.analyzeRestoreZip(true, false, -1, 1, 5, 10);
            ResclientBusiness.reportStatus(MmsApp.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }

    }

    /**
     * Chooses notice texts by code: 204 shows the success title and message, RESULT_FULL shows the
     * no-space title with the failure message, and every other code shows the generic failure
     * title and message.
     */
    public static void notifyBackupResult(int messageId) {
        String title = MmsApp.getAppContext().getString(ResourceIds.StringRes.backup_fail_prompt);
        String errorMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
        if (messageId == 204) {
            title = MmsApp.getAppContext().getString(ResourceIds.StringRes.backup_ok_prompt);
            errorMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_ok_msg);
        } else if (messageId == RESULT_FULL) {
            title = MmsApp.getAppContext().getString(ResourceIds.StringRes.dilaog_not_space_msg);
        }
        getProgressHelper().notifyComplete(errorMsg, title);
    }


    /**
     * Checks quota and then backs up theme data. An empty space reply gives RESULT_ERROR, a
     * projected total at or above the limit gives RESULT_FULL, and otherwise the code follows
     * prepareAndBackup's boolean.
     */
    private static TaskResult backUpThemeData() {
        TaskResult result = new TaskResult(RESULT_ERROR, null);
        String size = ResclientBusiness.fetchSpaceSize(MmsApp.getAppContext());
        if(TextUtils.isEmpty(size)) {
            result.setCode(RESULT_ERROR);
            return result;
        }
        long themeSize = ThemeSkinBackupUtil.calculateBackupSize();
        // Projected usage is current used space plus the theme size; for example 950 used plus 60
        // of theme against a total of 1000 gives 1010 and RESULT_FULL.
        long userSpace = MyInfoCache.getInstance().getCurrentUsedC2() + themeSize;
        // false suppresses the notification inside checkThemeSpace; the broadcast of result "2" is
        // still sent.
        boolean hasSpacde = checkThemeSpace(false, userSpace);

        if(hasSpacde) {
            boolean backUpResult = ThemeSkinBackupUtil.prepareAndBackup();
            AppLog.logMessage(TAG, "backUpThemeData backUpResult: " +backUpResult);
            result.setCode(backUpResult ? RESULT_OK : RESULT_ERROR);
        }else {
            result.setCode(RESULT_FULL);
        }
        return result;
    }


    /**
     * Returns RESULT_OK both when the backup is not allowed and when nothing is run, so callers
     * cannot tell a skipped backup from a finished one by this value alone.
     */
    public static int backupIfEnabled(boolean auto) {
        if (checkBackupEnable(auto) == RESULT_OK) {
           return userBackupData(auto);
        }
        return RESULT_OK;
    }

    /**
     * Free-account path: writes inbox, private box, scheduled-task and setting differences into
     * one backup database and zips it as chunk 0. An empty database returns 204; exceptions while
     * preparing are logged and zipping still runs.
     */
    private static TaskResult backupForFreeAccount(BackupSyncTask syncTask) {
        try {
            AppLog.logDefault(TAG, "backupForFreeAccound start");
            SmsBackupHelper sbh = new SmsBackupHelper(MmsApp.getAppContext());
            SQLiteDatabase backupDb = sbh.getDatabase();
            // The trailing arguments 0, 0, true are passed identically to both insert calls, so
            // inbox and private box differences go into the same backupDb.
            BackupHelper.insertInboxDiff(syncTask, null, backupDb, 0, 0, true);
            BackupHelper.insertPboxDiffer(MmsApp.getAppContext(), backupDb, false, 0, 0, true);
            AppLog.logDefault(TAG, "backupForFreeAccound finish msg data prepare");

            //计划短信
            if (BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
                BackupHelper.insertTaskDiffer(MmsApp.getAppContext(), backupDb);
            }
            AppLog.logDefault(TAG, "backupForFreeAccound finish scheduled data prepare");

            if (BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
                BackupHelper.backupSettingFiles(MmsApp.getAppContext());
            }
            AppLog.logDefault(TAG, "backupForFreeAccound finish setting data prepare");

            //列表数据为空，不进行上传与恢复
            if (SmsBackupHelper.isDatabaseEmpty(backupDb)) {
                // The database is closed before its file is deleted, so no open handle remains on
                // the removed file.
                backupDb.close();
                SmsBackupHelper.deleteBackupFile(MmsApp.getAppContext());
                AppLog.logDefault(TAG, "backupForFreeAccound msg data is empty");
                return new TaskResult(204, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One zip, index 0, with no private box id (-1L); unlike the VIP path, the zip result is
        // not checked and RESULT_OK is returned regardless.
        BackUpDataSubcontractUtil.doBackupToZip(0, false, -1L);
        return new TaskResult(RESULT_OK, null);
    }


    /**
     * work_type 2 asks BackupService to poll the server; the timeout listener set in
     * userBackupData calls this when a wait expires.
     */
    public static void startInitiativeRequest(Context context) {

        Intent i = new Intent(context, BackupService.class);
        i.putExtra("work_type", 2);
        BackgroundKeepServiceManager.startService(context, i);

    }


    /**
     * Server level 1 takes the free-account path, any other level the VIP path; an exception
     * leaves the result null, which callers treat as RESULT_ERROR.
     */
    private static TaskResult backupDifferentDb(BackupSyncTask syncDiffer) {
        TaskResult result = null;
        try {

            int userLevel = MyInfoCache.getInstance().getServerLevel2();

            AppLog.logDefault(TAG, "buckupDifferentDb start  userLevel: " + userLevel);
            // The level comes from MyInfoCache at call time, so a level change between stages can
            // switch the path on the next preparation.
            if (userLevel == 1) {
                result = backupForFreeAccount(syncDiffer);
            } else {
                result = backupForVipAccount(syncDiffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        AppLog.logDefault(TAG, "buckupDifferentDb end result: " + result);
        return result;
    }

    /**
     * VIP path that splits data into several zip chunks: public messages first, then private box
     * messages, then tasks and settings into whatever chunk is still open, and finally zips that
     * last chunk. Returns 204 when there is nothing at all, RESULT_ERROR when a chunk fails,
     * otherwise RESULT_OK.
     */
    private static TaskResult backupForVipAccount(final BackupSyncTask bst) throws Exception {

        int totalInboxMsgCount = bst.inboxMsgs.size();
        int smsHiddenCount = bst.backupMsgs.size();
        totalInboxMsgCount += smsHiddenCount;
        int pboxMsgToatalCount = getPboxDiffDbCount();
        long taskCount = BackupHelper.countTasks(MmsApp.getAppContext());

        AppLog.logEverywhere(TAG, "buckupForVipAccount total inbox count=" + totalInboxMsgCount +
                " pboxMsgToatalCount : " + pboxMsgToatalCount + " taskCount: " + taskCount);
        // 204 is returned only when settings are not selected and the three counts add up to zero;
        // with settings selected a backup runs even with no messages.
        if (!BackupPrefs.isBackupSetting(MmsApp.getAppContext()) &&
                (int) (pboxMsgToatalCount + taskCount + totalInboxMsgCount) == 0) {
            AppLog.logEverywhere(TAG, "buckupForVipAccount no data");
            return new TaskResult(204, null);
        }

        // Remove a source file left over from an earlier backup
        File dataTemp = new File(BackUpDataSubcontractUtil.getBackupSourceDir());
        if (dataTemp.exists()) {
            dataTemp.delete();
            AppLog.logEverywhere(TAG, "buckupForVipAccount before prepare Data , delete last Source file!!");
        }

        // Each chunk is written inside one transaction on a fresh database from SmsBackupHelper;
        // the transaction is committed and the database closed just before that chunk is zipped.
        SmsBackupHelper sbh = new SmsBackupHelper(MmsApp.getAppContext());
        SQLiteDatabase backupDb = sbh.getDatabase();
        backupDb.beginTransaction();

        // One instance spans both loops, so any internal state it keeps carries from the public
        // message chunks into the private box chunks.
        BackUpDataSubcontractUtil traffic = new BackUpDataSubcontractUtil(MmsApp.getAppContext());

        long privatePartSize = 0L;
        long privatePboxLastId = -1L;
        boolean privaCreated = false;
        int resultCode = -1;
        int zipNumber = 0;

        // Inbox messages and hidden messages (backupMsgs) are combined into one list and packed
        // together.
        if (totalInboxMsgCount > 0) {
            List<Object> allMessages = new ArrayList<>();
            if (totalInboxMsgCount > 0) {
                allMessages.addAll(bst.inboxMsgs);
            }
            if (smsHiddenCount > 0) {
                allMessages.addAll(bst.backupMsgs);
            }
            do {
                AppLog.logEverywhere(TAG, "buckupForVipAccount start prepare public data ,all size: " + allMessages.size() + " number: " + zipNumber);
                // Status meaning as used here: 1 means a chunk is full and more remains, 2 means
                // the data ended exactly at a chunk boundary, -1 means an error; any other value
                // leaves the last, partly filled chunk open for later steps.
                BackUpDataSubcontractUtil.Result rlt = traffic.preparePublicMessage(allMessages, bst.contactsByPhone, backupDb);
                resultCode = rlt.getStatus();
                privaCreated = rlt.hasPublicMessage();
                privatePartSize = rlt.getSize();

                AppLog.logEverywhere(TAG, "buckupForVipAccount end prepare public data resultCode: " + resultCode);
                // For example statuses 1, 1, 2 produce zips 0, 1 and 2, leave zipNumber at 3 and
                // leave backupDb null because status 2 does not reopen a database.
                if (resultCode == 1 || resultCode == 2) {
                    backupDb.setTransactionSuccessful();
                    backupDb.endTransaction();
                    backupDb.close();
                    backupDb = null;
                    boolean zipDataResult = BackUpDataSubcontractUtil.doBackupToZip(zipNumber, privaCreated, -1L);
                    if(!zipDataResult){
                        AppLog.logEverywhere(TAG, "buckupForVipAccount preparePublicMessage zipDataResult fail");
                        resultCode = -1;
                        break;
                    }
                    // Only status 1 needs a new database, because the loop continues; on status 2
                    // the loop ends and a later step reopens one if it needs it.
                    if (resultCode != 2) {
                        sbh.initDirectories(MmsApp.getAppContext());
                        backupDb = sbh.getDatabase();
                        backupDb.beginTransaction();
                    }

                    float progress = getProgressHelper().getPrepareZipProgress(zipNumber);
                    getProgressHelper().sendProgress(progress);

                    // The chunk just zipped is reset: nothing is written yet and no public
                    // messages are in the next one.
                    privatePartSize = 0L;
                    privaCreated = false;
                    zipNumber ++;
                }
            } while (resultCode == 1);
            // A failed zip sets resultCode to -1 and breaks out, so both preparation errors and
            // zip failures end here with RESULT_ERROR.
            if(resultCode == -1) {
                AppLog.logEverywhere(TAG, "buckupForVipAccount preparePublicMessage error");
                return new TaskResult(RESULT_ERROR, null);
            }else {
                AppLog.logEverywhere(TAG, "buckupForVipAccount initItemBackupInbox finish,totalInboxMsgCount : " + totalInboxMsgCount);
            }
        }

        // Private box data continues in the chunk left open by the public step; privatePartSize
        // carries the size already written to that chunk into preparePboxMessage.
        if (pboxMsgToatalCount > 0) {

            // Reopens a database when the public step ended on a full chunk (status 2) or skipped
            // the private step's prerequisites.
            if(backupDb == null) {
                sbh.initDirectories(MmsApp.getAppContext());
                backupDb = sbh.getDatabase();
                backupDb.beginTransaction();
            }

            int pboxNumber = 0;
            int pboxResultCode = -1;
            do {
                AppLog.logEverywhere(TAG, "buckupForVipAccount  prepare pbox data Start,  number: " + pboxNumber + " lastPublicPartSize: " + privatePartSize);
                // Status 1 means this chunk is full and more private box data remains; the
                // returned data is the last private box id in the chunk, passed to doBackupToZip
                // with it.
                BackUpDataSubcontractUtil.Result rlt = traffic.preparePboxMessage(backupDb, privatePartSize);
                pboxResultCode = rlt.getStatus();
                privatePboxLastId = (Long)rlt.getData();
                AppLog.logEverywhere(TAG, "buckupForVipAccount start prepare pbox data  End: " + pboxResultCode);
                // The counters advance before the zip result is checked, so a failure still leaves
                // zipNumber one higher than the last good chunk.
                if(pboxResultCode == 1) {
                    backupDb.setTransactionSuccessful();
                    backupDb.endTransaction();
                    backupDb.close();
                    backupDb = null;
                    boolean zipDataResult = BackUpDataSubcontractUtil.doBackupToZip(zipNumber, privaCreated, privatePboxLastId);
                    float progress = getProgressHelper().getPrepareZipProgress(zipNumber);
                    getProgressHelper().sendProgress(progress);
                    zipNumber ++;
                    pboxNumber ++;
                    if(!zipDataResult) {
                        AppLog.logEverywhere(TAG, "buckupForVipAccount preparePboxMessage zipDataResult fail");
                        pboxResultCode = -1;
                        break;
                    }
                    privaCreated = false;
                    privatePboxLastId = -1L;
                    // After a full private box chunk, a fresh database is opened and the carried
                    // public size and flags are cleared, since the next chunk starts empty.
                    sbh.initDirectories(MmsApp.getAppContext());
                    backupDb = sbh.getDatabase();
                    backupDb.beginTransaction();
                    privatePartSize = 0L;
                }
            } while (pboxResultCode == 1);

            if(pboxResultCode == -1) {
                AppLog.logEverywhere(TAG, "buckupForVipAccount preparePboxMessage error");
                return new TaskResult(RESULT_ERROR, null);
            }else {
                AppLog.logEverywhere(TAG, "buckupForVipAccount createPrivateBoxDifferDb finish, pboxMsgToatalCount： " + pboxMsgToatalCount);
            }
        }
        AppLog.logEverywhere(TAG, "buckupForVipAccount prepare msg data finish all zip count: " + zipNumber);

        //计划短信
        if (taskCount > 0) {
            // Scheduled tasks go into the database still open at this point, which is the last
            // chunk.
            BackupHelper.createOtherFiles(backupDb);
            AppLog.logEverywhere(TAG, "buckupForVipAccount createOtherFile secheduled finish, taskCount: " + taskCount);
        }

        if (BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
            BackupHelper.backupSettingFiles(MmsApp.getAppContext());
            AppLog.logEverywhere(TAG, "buckupForVipAccount copySettingsToBackup finish!");
        }
        // Commits and closes the last chunk's database so its file is complete before the
        // existence check and final zip below.
        if(backupDb != null) {
            backupDb.setTransactionSuccessful();
            backupDb.endTransaction();
            backupDb.close();
            backupDb = null;
        }
        // The final chunk is zipped only if the source directory exists, which is the case when
        // the last chunk still holds data that was not zipped inside the loops.
        File sourceFile = new File(BackUpDataSubcontractUtil.getBackupSourceDir());
        if(sourceFile.exists()){
            boolean zipDataResult = BackUpDataSubcontractUtil.doBackupToZip(zipNumber, privaCreated, privatePboxLastId);
            AppLog.logEverywhere(TAG, "buckupForVipAccount last data prepare finish: " + zipDataResult);
            if(!zipDataResult) {
                return new TaskResult(RESULT_ERROR, null);
            }
        }

        return new TaskResult(RESULT_OK, null);

    }

    /**
     * check buckup is  enable, user level,status ...
     */
    public static int checkBackupEnable(boolean isAutoBuckup) {
        AppLog.logMessage(TAG, "checkBuackupEnable isAutoBuckup : " + isAutoBuckup);
        Context context = MmsApp.getAppContext();
        // Called with isAutoBuckup here as in userBackupData, so the same flag drives both UI
        // visibility and whether notifications are posted.
        getProgressHelper().setUiVisible(isAutoBuckup);
        //get last action config
        String[] localActionStr = LocalActionControl.getLocalActionStrs();
        // A missing saved stage counts as 0, a fresh run; only fresh runs (stage 0 or below) go
        // through the data, setting and level checks, while a resumed run skips straight to the
        // Wi‑Fi check.
        int actionProgress = localActionStr == null ? 0 : Integer.parseInt(localActionStr[0]);
        // Each failing check calls finishBackup with its own code before returning it: 1 for
        // nothing to back up or backups not set up, 7 for a lowered account level.
        if (actionProgress <= 0) {
            if (checkEmptyData(isAutoBuckup)) {
                AppLog.logMessage(TAG, "checkBuackupEnable isEmptyData");
                finishBackup(1);
                return 1;
            }
            if (!checkBackupSetting(isAutoBuckup)) {
                AppLog.logMessage(TAG, "checkBuackupEnable no BuckupSetting");
                finishBackup(1);
                return 1;
            }

            //判断用户是否降级，若是降级，则修改备份属性，不进行执行备份操作
            if(!checkLevelChanged()) {
                // checkLevelChanged returns false only when the saved setting level is above the
                // current level and the current level is 1.
                AppLog.logMessage(TAG, "checkBuackupEnable buckup config level has change ");
                finishBackup(7);
                return 7;
            }
            AppLog.logMessage(TAG, "checkBuackupEnable begin...");
            if (BackupPrefs.isBackupTask(context)) {
                AppLog.logMessage(TAG, "checkBuackupEnable backup user select task to backup");
            }
            if (BackupPrefs.isBackupSetting(context)) {
                AppLog.logMessage(TAG, "checkBuackupEnable backup user select setting to backup");
            }
            if (BackupPrefs.hasAnySelection()) {
                AppLog.logMessage(TAG, "checkBuackupEnable backup user select inbox to backup");
            }
            if (BackupPrefs.hasPrivateBoxSelection(context)) {
                AppLog.logMessage(TAG, "checkBuackupEnable backup user select pbox to backup");
            }

        }
        // True for stages up to ACTION_UPLOAD (5); once processing was requested (stage 6 or
        // later) the Wi‑Fi rule below no longer stops the run.
        boolean isUserStartBackup = actionProgress > ACTION_UPLOAD ? false : true;

        TimerSettings timerSettings = TimerSettings.load(MmsApp.getAppContext());
        // Blocks automatic runs off Wi‑Fi only when the timer settings exist and their isVibrate
        // flag is set; the result 10 is passed to finishBackup, which then skips the event report
        // and saved state.
        if ((isAutoBuckup && !AppUtils.isWifiConnected()) && (timerSettings != null && timerSettings.isVibrate()) && isUserStartBackup) {
            String notifyTitle = context.getString(ResourceIds.StringRes.notice_backup_fail_msg);
            String notifyMsg = context.getResources().getString(ResourceIds.StringRes.notice_backup_fail_wify_not_open);
            getProgressHelper().notifyComplete(notifyTitle, notifyMsg);
            AppLog.logMessage(TAG, "checkBuackupEnable fail because that wify isnt open and isWifi is true");
            finishBackup(10);
            return 10;
        }

        return RESULT_OK;
    }

    /**
     * user set  backup,but  backup type nothing
     */
    static private boolean checkEmptyData(boolean isAutoBuckup) {
        // Broadcasts result "1" in every case where nothing is selected, and posts a notification
        // only for automatic runs.
        if (BackupPrefs.isNothingToBackup(MmsApp.getAppContext())) {
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, "1");
            if (isAutoBuckup) {
                String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.toast_not_set_backup_config);
                getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true unless the account was downgraded to level 1 below the saved setting level, for
     * example setting 3 with current 1 gives false and setting 3 with current 2 gives true. On
     * false it broadcasts "7" and, if auto or timer backup is on, deletes type 5 scheduled tasks,
     * turns both off and posts a notice.
     */
    static private boolean checkLevelChanged() {
        int targetLevel = BackupPrefs.getSettingLevel(MmsApp.getAppContext());
        int currentLevel = MyInfoCache.getInstance().getServerLevel2();
        if(targetLevel > currentLevel) {
            if(currentLevel == 1) {
                BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, "7");
                if (BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext())
                        || BackupPrefs.isTimerBackupEnabled(MmsApp.getAppContext())) {
                    ScheduledUtil.deleteTasksByType(MmsApp.getAppContext(), 5);
                    BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), false);
                    BackupPrefs.setTimerBackupEnabled(MmsApp.getAppContext(), false);
                    String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                    String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg_by_over);
                    getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);

                }
                return false;
            }
        }
        return true;
    }

    /**
     * user not set  backup ,so we not need  backup
     */
    static private boolean checkBackupSetting(boolean isAutoBuckup) {
        // Same pattern as checkEmptyData: broadcast "1" always, notification only when the run is
        // automatic.
        if (!BackupPrefs.isBackupSupported(MmsApp.getAppContext())) {
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, "1");
            if (isAutoBuckup) {
                String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.toast_not_set_backup_config);
                getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
            }
            return false;
        }
        return true;
    }

    /**
     * Decides from the configured target level whether a backup may run. A first backup on level 1
     * is refused with saved state 8. Level 20 is allowed, 21 is refused only for manual runs, 22
     * and 23 turn off automatic backups and are refused, 24 to 26 adopt the current level and are
     * allowed, and any other value is refused.
     */
    static public boolean checkUserLevelAllowed(boolean isAutoBuckup) {
        boolean result = true;

        boolean isFirst = BackupPrefs.isFirstBackup(MmsApp.getAppContext());
        int userLevel = MyInfoCache.getInstance().getServerLevel2();
        // Checked before the configured level, so a first backup on level 1 is refused whatever
        // the target level says.
        if (isFirst && userLevel == 1) {
            getProgressHelper().saveProgressState(8);
            result = false;
            return result;
        }
        int configLevel = BackupPrefs.getTargetBackupLevel();

        // The target level is read from BackupPrefs, while userLevel comes from MyInfoCache; case
        // 24 to 26 copies the latter into the saved setting level.
        switch (configLevel) {
            case 20:
                break;
            // For automatic runs, level 21 only posts a notice and still returns true; manual runs
            // save state 21 and are refused.
            case 21:
                if (isAutoBuckup) {
                    String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg_by_gold_siliver);
                    getProgressHelper().showNotification(null, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
                } else {
                    getProgressHelper().saveProgressState(21);
                    result = false;
                }
                break;
            // Both 22 and 23 save the configured level as the progress state and return false;
            // automatic backups and timer backups are switched off only if one of them was on.
            case 22:
            case 23:
                String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg_by_over);
                if ((BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext())
                    || BackupPrefs.isTimerBackupEnabled(MmsApp.getAppContext())
                    )) {
                    ScheduledUtil.deleteTasksByType(MmsApp.getAppContext(), 5);
                    BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), false);
                    BackupPrefs.setTimerBackupEnabled(MmsApp.getAppContext(), false);
                    getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
                }
                getProgressHelper().saveProgressState(configLevel);

                if (isAutoBuckup) {
                    getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
                }
                result = false;
                break;
            // These cases return before the switch ends, keeping result at true; 24 also empties
            // the inbox conversation reflect table.
            case 24:
            case 25:
            case 26:
                BackupPrefs.setSettingLevel(MmsApp.getAppContext(), userLevel);

                if(configLevel == 24) {
                    BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().delete("backup_inbox_conversation_reflect", null, null);
                }
                return result;
            // Any unlisted level, including one that was never set, refuses the backup.
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Space is unavailable when used space has reached or passed the total, for example 1000 of
     * 1000; this does not take the size of the coming upload into account, which uploadBackupDb
     * checks later.
     */
    private static boolean checkSpaceAvailable(boolean isAutoBuckup) {
        boolean isSpaceUnavailabel = MyInfoCache.getInstance().getCurrentUsedC2() >= MyInfoCache.getInstance().getSpeaceTotal();
        if (isSpaceUnavailabel) {
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, "2");
            if (isAutoBuckup) {
                String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.dialog_space_over_msg);
                getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
            }
            return false;
        }
        return true;
    }

    /**
     * Same as checkSpaceAvailable but compares a caller-computed projection, so the check includes
     * the theme data about to be added.
     */
    private static boolean checkThemeSpace(boolean isAutoBuckup, long calculateSpace) {
        boolean isSpaceUnavailabel = calculateSpace >= MyInfoCache.getInstance().getSpeaceTotal();
        if (isSpaceUnavailabel) {
            BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, "2");
            if (isAutoBuckup) {
                String notifyTitle = MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg);
                String notifyMsg = MmsApp.getAppContext().getString(ResourceIds.StringRes.dialog_space_over_msg);
                getProgressHelper().showNotification(notifyTitle, notifyMsg, BackupProgressUtil.NOTIFY_ID_BACKUP_SET_OVER);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs one stage under a wake lock that is released in finally, whatever the outcome. Returns
     * the stage's TaskResult, or null when the stage throws before assigning a result or when the
     * action is ACTION_NONE; callers treat null as RESULT_ERROR.
     */
    public static TaskResult doBackupAction(int actionType, String value) {
        AppLog.logDefault(TAG, "doBuckup action: " + actionName(actionType));
        TaskResult result = null;
        try {
            // Acquired inside the try so that the finally block always releases it, even if the
            // acquire call itself throws.
            getProgressHelper().acquireWakeLock();
            switch (actionType) {
                case ACTION_CONTACT:
                    ContactSync.uploadContactChanges(MmsApp.getAppContext(), false);
                    result = new TaskResult(0, null);
                    break;
                // Marks the backup as done locally (first-backup flag, time, level), imports the
                // downloaded relation database if a path is given, and updates the reflect tables.
                // A null or empty path, as sent for the empty-data notice, skips the import.
                case ACTION_LOCAL_MAINTAIN:
                    result = new TaskResult(0, null);
                    try {
                        BackupPrefs.setFirstBackup(MmsApp.getAppContext(), false);
                        BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(), new Date().getTime());
                        BackupPrefs.setLastBackupLevel(MmsApp.getAppContext(), MyInfoCache.getInstance().getServerLevel2());
                        AppLog.logMessage(TAG, "doBuckup local data maintra value: " + value);
                        Map<Long, Long> conIdRlt = new HashMap<>();
                        // A path that is given but does not exist returns RESULT_ERROR at once;
                        // the backup flags set above stay changed.
                        if (!TextUtils.isEmpty(value)) {
                            File file = new File(value);
                            if (file.exists()) {
                                AppLog.logEverywhere(TAG, "doBuckup local data maintra copyWebDbToLocalMsgRlt =====> start");
                                BackupReflectDbHelper backupReflectDbHelper = BackupReflectDbHelper.getInstance(MmsApp.getAppContext());
                                backupReflectDbHelper.initContactDb(MmsApp.getAppContext(), value, conIdRlt);
                            } else {
                                result.setCode(RESULT_ERROR);
                                return result;
                            }
                        }

                        // The mapping filled by initContactDb is added to the progress helper, so
                        // it accumulates across all chunks of one backup.
                        if (conIdRlt.size() > 0) {
                            getProgressHelper().saveLcidAndWebCidToLocal(conIdRlt);
                        }

                        long schduleTimeRecrod = LocalActionControl.getScheduledTime();
                        boolean pboxAll = BackUpDataSubcontractUtil.isBackupEnabled();
                        long pboxLastId = BackUpDataSubcontractUtil.getLastBackupId();

                        AppLog.logMessage(TAG, "doBuckup local data maintra doRefelctDyWebDb pboxId: " + pboxLastId + " publicData: " + pboxAll + " =====> start");
                        doReflectDyWebDb(pboxLastId, schduleTimeRecrod, pboxAll);

                        // Inbox conversations are reconciled only after the last chunk, using
                        // every mapping collected over all chunks.
                        if (!getProgressHelper().hasNextUploadFile()) {
                            AppLog.logMessage(TAG, "doBuckup local data maintra doReflectInboxCon");
                            doReflectInboxCon(getProgressHelper().getLcidAndWebCidMap());
                        }

                    } catch (Exception e) {
                        AppUtils.getStackTraceString(e);
                        result.setCode(RESULT_ERROR);
                    }
                    break;
                case ACTION_UPLOAD:
                    AppLog.logMessage(TAG, "doBuckup start upload data");
                    result = uploadBackupDb();
                    AppLog.logMessage(TAG, "doBuckup end upload data code: " + result.getCode() + " value: " + result.getValue());
                    break;
                // Always returns a result: RESULT_OK when the package was downloaded and analyzed,
                // 20 when no package appeared; both count as success in TaskResult.
                case ACTION_SYNC_WEB_DOWNLOAD:
                    syncWebRestoreDb();
                    boolean isDowSuccess = requestServerDownloadRestorePackage();
                    AppLog.logEverywhere(TAG, "doBuckup action: " + actionType + " download syncweb result: " + isDowSuccess);
                    result = new TaskResult(RESULT_OK, null);
                    if (isDowSuccess) {
                        analyzeWebRestoreData();
                    } else {
                        result.setCode(20);
                        AppLog.logEverywhere(TAG, "doBuckup action: " + actionType + " download syncweb db empty");
                    }

                    break;
                case ACTION_DOWNLOAD_RELATION:
                    result = downloadRelationDb(value);
                    AppLog.logEverywhere(TAG, "doBuckup downloadRelationDB result code: " + result.getCode() + " path: " + result.getValue());
                    break;
                case ACTION_REQUEST_RES:
                    result = requestResBackup(value);
                    AppLog.logDefault(TAG, "doBuckup res request result: " + result.getCode());
                    break;
                // Builds the local backup data: checks whether the server already has data, clears
                // temp tables, and when the server has none clears all message reflect records. It
                // then removes old backup files, computes the difference set, saves the ids of
                // messages to delete and packs the data.
                case ACTION_PREPARE_DATA:
                    TaskResult serverHasDataBRC = checkServerHasData();
                    if(serverHasDataBRC.getCode() == RESULT_ERROR) {
                        AppLog.logEverywhere(TAG, "requestServerHasDataByDevice ERROR!");
                        return serverHasDataBRC;
                    }
                    // Only the exact value "1" counts as server data; "0" or null both lead to
                    // clearing all reflect records.
                    boolean hasWebData = TextUtils.equals(serverHasDataBRC.getValue(), "1");
                    AppLog.logEverywhere(TAG, "doBuckup action : " + actionType + " hasWebData: " + hasWebData    + " serverHasDataBRC.getValue(): " +serverHasDataBRC.getValue());
                    BackupReflectDbHelper.clearTempTables(MmsApp.getAppContext());
                    if(!hasWebData){
                        AppLog.logEverywhere(TAG, "doBuckup action : " + actionType + " no data ,clear all msg rlt");
                        BackupHelper.clearAllReflect(MmsApp.getAppContext());
                        AppLog.logEverywhere(TAG, "doBuckup action : " + actionType + " end clear all msg rlt");
                    }
                    // The old backup tree and saved private box max id are cleared before the
                    // difference is computed, so no chunk from a previous run is packed again.
                    CommonUtils.deleteDirectory(SmsBackupHelper.getBackupRootPath());
                    LocalActionControl.clearPboxMaxId();
                    int userLevel = MyInfoCache.getInstance().getServerLevel2();
                    BackupSyncTask backupSyncTask = new DiffSyncManager().newHistoryCallback(userLevel);
                    List<Long> deleteMids = new ArrayList<>();
                    // The message ids of backupMsgs are saved before packing, so the later reflect
                    // step can delete them.
                    for(MessageReflect messageReflect : backupSyncTask.backupMsgs){
                        deleteMids.add(messageReflect.getMid());
                    }
                    LocalActionControl.saveDeleteMsgMids(deleteMids);
                    result = backupDifferentDb(backupSyncTask);
                    break;
                // No work and no result: callers receive null.
                case ACTION_NONE:

                    break;
                case ACTION_THEME:
                    result = backUpThemeData();
                    break;
                // Only checks that the server returned a non-empty space value; whether there is
                // enough room is checked by the callers afterwards.
                case ACTION_CHECK_SPACE:
                    result = new TaskResult(RESULT_OK, null);
                    String size = ResclientBusiness.fetchSpaceSize(MmsApp.getAppContext());
                    if(TextUtils.isEmpty(size)) {
                        result.setCode(RESULT_ERROR);
                    }
                    break;
                default:
                    AppLog.logDefault(TAG, "ERROR buckup action : " + actionType);
                    result = new TaskResult(RESULT_ERROR, null);
                    break;
            }

        } catch (Exception e) {
            // The exception is only printed; the result stays whatever it was when the exception
            // was thrown, often null.
            e.printStackTrace();
        } finally {
            getProgressHelper().releaseWakeLock();
        }

        return result;
    }

    /**
     * Handles a notify map; type 1: backup, 2: server push, 3: archive.
     */
    public static void doNotifyBackupAction(Object jsonObj) {
        // Processes one notify map. For backups, res -1 ends with failure, 0 completes with no
        // data, 1 reports a finished job whose relation database is downloaded and applied, and 2
        // reports progress and re-arms the poll timer; types 2 and 3 go to the restore handler and
        // the log.
        if (jsonObj == null) {
            AppLog.logDefault(TAG, "doNotifyBuckupAction jsonStr is null!!!");
            return;
        }

        // Anything that is not a Map is ignored silently.
        if (jsonObj instanceof Map) {
            Map dataMap = (Map) jsonObj;
            // Unlike requestServerState there is no catch here, so a missing key makes the cast
            // throw to the caller.
            String msg = (String) dataMap.get(KEY_MSG);
            int res = (int) dataMap.get(KEY_RES);
            int progress = (int) dataMap.get(KEY_PROGRESS);
            int taskId = (int) dataMap.get(KEY_TASK_ID);
            int type = (int) dataMap.get(KEY_TYPE);

            AppLog.logDefault(TAG, "doNotifyBuckupAction json map msg: " + msg + " res: " + res + " progress: " + progress + " task_id: " + taskId + " type: " + type);
            if (type == TYPE_BACKUP) {
                // res -1 is a server-side failure: the timeout is released and the backup ends
                // with RESULT_ERROR.
                if (res == -1) {
                    TimeOutControl.getInstance().release();
                    AppLog.logEverywhere(TAG, "doNotifyBuckupAction buckup error notify");
                    getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.backup_fail_prompt), null);
                    finishBackup(RESULT_ERROR);
                } else if (res == 0) {
                    TimeOutControl.getInstance().release();
                    AppLog.logEverywhere(TAG, "doNotifyBuckupAction buckup empty data notify");
                    BackupUtil.doBackupAction(BackupUtil.ACTION_LOCAL_MAINTAIN, null);
                    AppLog.logEverywhere(TAG, "doNotifyBuckupAction buckup empty data notify finish");
                    getProgressHelper().sendProgress(100f);
                    getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.backup_ok_prompt), null);
                    finishBackup(204);
                } else if (res == 1) {
                    AppLog.logMessage(TAG, "doNotifyBuckupAction buckup FINISH，before download  relation");
                    TimeOutControl.getInstance().release();
                    String fileHash = (String) dataMap.get(KEY_FILE);
                    if (TextUtils.isEmpty(fileHash)) {
                        getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_ok_msg), null);
                        finishBackup(RESULT_OK);
                        return;
                    }
                    // Returns silently when the hash was already handled; the progress shown is
                    // left as the other path set it.
                    boolean isDoing = isRelationDoing(fileHash);
                    AppLog.logMessage(TAG, "doNotifyBuckupAction buckup FINISH，isDoing: " + isDoing);
                    if (isDoing) return;
                    float progressTemp =  getProgressHelper().getWaitResBackupProgress(100);
                    getProgressHelper().sendProgress(progressTemp);
                    AppLog.logMessage(TAG, "doNotifyBuckupAction buckup download data notify fileHash: " + fileHash);
                    BackupUtil.TaskResult relationRlt = BackupUtil.doBackupAction(BackupUtil.ACTION_DOWNLOAD_RELATION, fileHash);
                    if (relationRlt != null && relationRlt.isSuccess()) {
                        AppLog.logMessage(TAG, "doNotifyBuckupAction buckup download finish do local maintain");
                        String dbPath = BackupHelper.backupDbPath();
                        relationRlt = BackupUtil.doBackupAction(BackupUtil.ACTION_LOCAL_MAINTAIN, dbPath);
                        int resDowCode = relationRlt.getCode();
                        AppLog.logMessage(TAG, "doNotifyBuckupAction  local maintain finish resDowCode: " + resDowCode);
                        // Read before incrementUploadIndex for the same reason as in
                        // requestServerState; the order of the progress calls differs but the
                        // index logic is the same.
                        boolean hasNext = getProgressHelper().hasNextUploadFile();

                        float progress2 =  getProgressHelper().getMaintainDataProgress() ;
                        AppLog.logMessage(TAG, "doNotifyBuckupAction MaintainLocalData: " + progress2);
                        getProgressHelper().sendProgress(progress2);
                        getProgressHelper().incrementUploadIndex();
                        BackUpDataSubcontractUtil.resetBackupState(false);
                        // Continues with the next zip chunk by re-entering userBackupData at the
                        // upload stage; the timeout listener and progress helper stay in place.
                        if (hasNext) {
                            LocalActionControl.saveLocalActionProgress(ACTION_PREPARE_DATA, getProgressHelper().getProgress(), null);
                            userBackupData(getProgressHelper().isUiVisible());
                            AppLog.logMessage(TAG, "doNotifyBuckupAction restart upload index: " + getProgressHelper().getUploadIndex());
                        } else {
                            getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_ok_msg), null);
                            finishBackup(resDowCode);
                        }
                    } else {
                        getProgressHelper().notifyComplete(MmsApp.getAppContext().getString(ResourceIds.StringRes.notice_backup_fail_msg), null);
                        AppLog.logMessage(TAG, "doNotifyBuckupAction buckup download finish fail!");
                        finishBackup(RESULT_ERROR);
                    }
                } else if (res == 2) {
                    // Each progress message restarts the poll timer, so polling starts only after
                    // 15 units without any notification.
                    TimeOutControl.getInstance().startTimeOut(15);
                    AppLog.logDefault(TAG, "doNotifyBuckupAction buckup progress notify : " + progress);
                    float progress2 =  getProgressHelper().getWaitResBackupProgress(progress);
                    getProgressHelper().sendProgress(progress2);
                    AppLog.logDefault(TAG, "doNotifyBuckupAction buckup progress notify to UI show------> : " + progress2);
                }
            } else if (type == TYPE_SERVER_PUSH) {
                // Server push maps are passed unchanged to the restore handler, which reads its
                // own keys.
                HcRestoreUtil.getInstance().doNotifyRestoreAction(jsonObj);
            } else if (type == TYPE_ARCHIVE) {
                AppLog.logDefault(TAG, "doNotifyBuckupAction ARCHIVE : " + jsonObj);
            }
        }
    }

    /**
     * Runs doNotifyBackupAction on an RxJava io thread; a thrown exception, such as a missing key,
     * goes to onError, which does nothing.
     */
    public static void doNotifyBackupActionOnThread(final Object jsonStr) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<Integer> e) {
                try {
                    AppLog.logDefault(TAG, "doNotifyBuckupActionOnThread -----> start ");
                    doNotifyBackupAction(jsonStr);
                    e.onNext(0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }

                e.onComplete();
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.Observer<Integer>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Integer result) {
                    AppLog.logDefault(TAG, "doNotifyBuckupActionOnThread onNext result: " + result);
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                    AppLog.logDefault(TAG, "doNotifyBuckupActionOnThread onComplete ");
                }
            });

    }



    /**
     * Applies the results of a processed chunk to local tables. With publicData set it deletes
     * every inbox reflect row whose mid is listed in the temp delete table, and it then always
     * deletes the scheduled-task and private box difference rows up to the given time and id.
     */
    public static void doReflectDyWebDb(long pboxId, long scheduleTime, boolean publicData) {
        // publicData comes from BackUpDataSubcontractUtil.isBackupEnabled(); when false the inbox
        // reflect table is left untouched.
        if (publicData) {
            Cursor cursor = null;
            SQLiteDatabase writableDb = null;
            try {
                writableDb = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                writableDb.beginTransaction();
                // All deletions happen in one transaction; if a delete throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls them
                // back before the exception propagates.
                cursor = writableDb.query("inbox_del_msg_temp_table", null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long index = cursor.getLong(cursor.getColumnIndex("mid"));
                        AppLog.logDefault(TAG, "doRefelctDyWebDb START delete msg mid ===== " + index);
                        String whereClause = "mid=" + index;
                        writableDb.delete("backup_inbox_msg_reflect", whereClause, null);
                    } while (cursor.moveToNext());
                }
                writableDb.setTransactionSuccessful();
            } finally {
                if (cursor != null) cursor.close();
                if (writableDb != null) {
                    writableDb.endTransaction();
                }
                AppLog.logDefault(TAG, "doRefelctDyWebDb end delete msg refelect");
            }
        }

                // Removes scheduled-task difference rows recorded before scheduleTime, the value
                // LocalActionControl saved for this backup.
                String where = "before=" + scheduleTime;
                String schedule = "content://com.velrodex.app.providers.HcSysProvider/schedulediff";
                MmsApp.getAppContext().getContentResolver().delete(Uri.parse(schedule + "?" + where),
                        null, null);
                // Both private box URIs carry the select-all flag, and the message URI also
                // carries the last backed-up private box id, so the provider can limit deletion to
                // rows included in the backup.
                Uri uri02 = Uri.parse(PrivacyProvider.CONVER_DIFF_URI + "?all=" + BackupPrefs.isPboxSelectAll(MmsApp.getAppContext()));
                Uri uri03 = Uri.parse(PrivacyProvider.MSG_DIFF_URI + "?all=" + BackupPrefs.isPboxSelectAll(MmsApp.getAppContext()) + "&_id=" + pboxId);
                MmsApp.getAppContext().getContentResolver().delete(uri02, null, null);
                MmsApp.getAppContext().getContentResolver().delete(uri03, null, null);
                LocalActionControl.clearPboxMaxId();
    }

    /**
     * Reconciles the conversation reflect table from a temp table of changes: type 0 inserts a row
     * when a web id is known for it, type 1 deletes the row, and type 2 updates hash and web id.
     * The work runs in one transaction that any exception rolls back.
     */
    private static void doReflectInboxCon(Map<Long, Long> conIdRlt) {
        AppLog.logDefault(TAG, "doReflectInboxCon conIdRlt Size = " + conIdRlt.size());
        Cursor cursor = null;
        SQLiteDatabase writableDb = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
        try {
            // Existing reflects are loaded before changes are made; type 2 rows fall back to them
            // when the new mapping has no entry.
            Map<String,ConversationReflect> allConversationReflects = BackupReflectDbHelper.getConversationReflectMap("backup_inbox_conversation_reflect");
            // The temp table is queried before the transaction starts; the cursor is read inside
            // it.
            cursor = writableDb.query("backup_inbox_conversation_temp_reflect", null, null, null, null, null, null);
            writableDb.beginTransaction();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String phone = cursor.getString(cursor.getColumnIndex("pn"));
                    String hash = cursor.getString(cursor.getColumnIndex("hash"));
                    long cid = 0;
                    // _id is read as an int and cast to long for the map lookups, because the
                    // mapping is keyed by long ids.
                    if (type == 0) {
                        if (conIdRlt.containsKey((long) _id)) {
                            cid = conIdRlt.get((long)_id);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_id", _id);
                            contentValues.put("pn", phone);
                            contentValues.put("hash", hash);
                            contentValues.put("cid", cid);
                            writableDb.insert("backup_inbox_conversation_reflect", null, contentValues);
                        }
                    } else if (type == 1) {
                        // Deletion happens whether or not a mapping exists for the id.
                        writableDb.delete("backup_inbox_conversation_reflect", "_id=" + _id, null);
                    } else if (type == 2) {
                        // For example _id 12 with mapping 12 to 500 uses cid 500; without a
                        // mapping but with an existing reflect for "12", its cid is kept; with
                        // neither, cid stays 0 and the row is not updated.
                        if (conIdRlt.containsKey((long) _id)) {
                            cid = conIdRlt.get((long)_id);
                        } else {
                            if (allConversationReflects.containsKey(_id +"")){
                                cid = allConversationReflects.get(_id +"").getCid();
                            }
                        }

                        // Only positive web ids are written, so an unknown conversation is never
                        // given cid 0.
                        if(cid > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("hash", hash);
                            contentValues.put("cid", cid);
                            writableDb.update("backup_inbox_conversation_reflect", contentValues, "_id=" + _id, null);
                        }
                    }
                } while (cursor.moveToNext());

            }
            AppLog.logDefault(TAG, "doReflectInboxCon finish");
            // Reached only when every row was processed; otherwise endTransaction in finally
            // discards all changes from this call.
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            if(writableDb != null) writableDb.endTransaction();
        }
    }






    /**
     * Downloads the relation database for a hash to BackupHelper.backupDbPath(). The result starts
     * as RESULT_ERROR and becomes RESULT_OK with the listener's data only after onComplete(true);
     * an empty hash or an exception leaves it at RESULT_ERROR.
     */
    private static TaskResult downloadRelationDb(String fileHash) {
        TaskResult result = new TaskResult(RESULT_ERROR, null);
        try {
            if (TextUtils.isEmpty(fileHash)) return result;
            String savePath = BackupHelper.backupDbPath();
            File file = new File(savePath);
            // The old file is removed first, so a later existence check in ACTION_LOCAL_MAINTAIN
            // does not pick up an earlier backup's database.
            if (file.exists())
                file.delete();
            AppLog.logDefault(TAG, "downloadRelationDB savePath " + savePath + " hash= " + fileHash);
            // The current progress becomes the base for the download slice, as in uploadBackupDb.
            getProgressHelper().setStartPercent(getProgressHelper().getProgress()) ;
            final TaskResult finalResult = result;
            new DownloadUtils().downloadWithRetry(fileHash, savePath, new DownloadListener() {

                @Override
                public void onProgress(long progress, long size) {
                    AppLog.logDefault(TAG, "downloadRelationDB onProgress start: " + progress + " size: " + size);
                    // Integer percent of bytes received, for example 300 of 1200 gives 25, mapped
                    // into the download slice of the bar.
                    int persent = (int) ((progress / (double) size) * 100);
                    float progressItem =  getProgressHelper().getDownloadRelationProgress(persent);
                    getProgressHelper().sendProgress(progressItem);
                    AppLog.logDefault(TAG, " requestServerDownloadRestorePackge sendProgress persent =====> " + persent + " progress======> " + progressItem);
                }

                @Override
                public void onComplete(boolean success, String data) {
                    if (success) {
                        finalResult.setCode(RESULT_OK);
                        finalResult.setValue(data);
                    }
                    AppLog.logDefault(TAG, "downloadRelationDB onProgress success: " + success + " data: " + data);
                }
            },true);
        } catch (Exception e) {
            AppUtils.getStackTraceString(e);
        }

        return result;
    }


    /**
     * Ends a backup: clears backupRunning, the timeout, the progress helper and the chunk state,
     * and deletes the backup tree. The code 10 skips the event report and the saved state, so a
     * run that is only waiting leaves no record.
     */
    public static void finishBackup(int yesOrNoResult) {
        backupRunning = false;
        TimeOutControl.getInstance().release();
        getProgressHelper().reset();
        BackUpDataSubcontractUtil.resetBackupState(true);
        CommonUtils.deleteDirectory(SmsBackupHelper.getBackupRootPath());
        // Codes 1, 7 and 204, like RESULT_OK, are reported as successful; only RESULT_FULL and
        // RESULT_ERROR count as failures.
        if (yesOrNoResult != 10) {
            reportBackupEvent(!(yesOrNoResult == RESULT_FULL || yesOrNoResult == RESULT_ERROR));
            getProgressHelper().saveProgressState(yesOrNoResult);
        }
    }


    /**
     * Used only for logs; theme, none, prepare-data and check-space actions fall through to
     * "unknow".
     */
    private static String actionName(int actionType) {
        String action = "unknow";
        switch (actionType) {
            case ACTION_CONTACT:
                action = "buckup Contact";
                break;
            case ACTION_DOWNLOAD_RELATION:
                action = "res download relation db";
                break;
            case ACTION_LOCAL_MAINTAIN:
                action = "loacal data maintain";
                break;
            case ACTION_REQUEST_RES:
                action = "request Res Buckup";
                break;
            case ACTION_UPLOAD:
                action = "Upload msg db";
                break;
            case ACTION_SYNC_WEB_DOWNLOAD:
                action = "download syncweb db";
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Counts private box difference rows through the provider, with the select-all flag in the
     * query; a null cursor or any exception gives 0, which makes the VIP path skip private box
     * chunks.
     */
    private static int getPboxDiffDbCount() {
        Uri uri;
        Cursor cursorPmsg = null;
        int pboxMsgToatalCount = 0;
        boolean pboxSelectAll = BackupPrefs.isPboxSelectAll(MmsApp.getAppContext());
        try {
            uri = Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all=" + pboxSelectAll);
            cursorPmsg = MmsApp.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if (cursorPmsg != null) {
                pboxMsgToatalCount = cursorPmsg.getCount();
            }
            AppLog.logDefault(TAG, "getBuckupPboxDiffDbCount pboxMsgToatalCount: " + pboxMsgToatalCount);
        } catch (Exception e) {
        }finally {
            if(cursorPmsg != null) cursorPmsg.close();
        }
        return pboxMsgToatalCount;
    }

    /**
     * Where web restore packages are downloaded; requestServerDownloadRestorePackage checks this
     * path's existence to decide success.
     */
    public static String getWebRestoreDir() {
        return CallbackHolder.getDownloadDir();
    }

    /**
     * Mutable result of one stage: code and an optional string value such as an upload hash or a
     * server flag. The listeners in uploadBackupDb and downloadRelationDb fill it in after
     * creation.
     */
    static class TaskResult {
        private int code;
        private String value;

        public TaskResult(int code, String value) {
            this.code = code;
            this.value = value;
        }

        public int getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        /**
         * 0, 20 and 10 count as success; 204, 1, 7, RESULT_FULL and RESULT_ERROR do not, so "no
         * data" (204) follows the failure branches in userBackupData.
         */
        public boolean isSuccess() {
            return code == 0 || code == 20 || code == 10;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setValue(String value) {
            this.value = value;
        }


    }


}
