/*
 * Restores a user's backup onto the device through one shared instance whose fields carry the
 * current restore's parameters from call to call. A caller first stores parameters with
 * prepareRestore, setRestoreParams, setRestoreCallback or setLocalRestoreType, then starts a flow.
 * The server flow posts a restore request and then waits: either for pushed notices handled by
 * notifyRestoreActionAsync, or for TimeOutControl's timeout, whose listener polls the server
 * state. The QR and sync flows download the archive directly. Each path that gets a file runs the
 * same sequence (doRestore with ACTION_PREPARE, a download, then localDataMaintain, which reaches
 * analyzeRestoreZip) and ends in endRestore, which reports the outcome, saves the log record and
 * clears all state. Work runs on the RxJava io scheduler, and results are observed on the Android
 * main thread.
 */
package com.velrodex.sms.restore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import io.reactivex.annotations.NonNull;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.download.DownloadUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * restore接口， 提供用户恢复，检测server端状态 ，提供进度信息，提供状态信息
 */
public class HcRestoreUtil {
    /**
     * Public action codes 1 to 6 passed to doRestore. They share their values with
     * STEP_RES_RESTORE through STEP_OLD_FILE, so doRestore's switch treats either name for the
     * same number as the same step.
     */
    public static final int ACTION_RES_RESTORE = 1;  //请求server端恢复，上传恢复参数类型
    public static final int ACTION_PREPARE = 2; //请求本地恢复预处理
    public static final int ACTION_DOWNLOAD = 3; //执行下载
    public static final int ACTION_LOCAL_DATA = 4; //执行本地数据维护
    public static final int ACTION_NEW_FILE = 5; //执行新文件恢复
    public static final int ACTION_OLD_FILE = 6; //执行旧文件恢复
    /**
     * Private step codes. Codes 1 to 6 equal the ACTION codes, and 7 to 9 select merge, unmerge
     * and QR download in doRestore; the sync download step is the literal 10 in that switch.
     */
    private static final int STEP_RES_RESTORE = 1;  //请求server端恢复，上传恢复参数类型
    private static final int STEP_PREPARE = 2; //请求本地恢复预处理
    private static final int STEP_DOWNLOAD = 3; //执行下载
    private static final int STEP_LOCAL_DATA = 4; //执行本地数据维护
    private static final int STEP_NEW_FILE = 5; //执行新文件恢复
    private static final int STEP_OLD_FILE = 6; //执行旧文件恢复
    private static final int STEP_MERGE = 7; //请求合并
    private static final int STEP_UNMERGE = 8; //请求拆分
    private static final int STEP_QR = 9; //QR 恢复
    /**
     * Returned by the flows to mean the request was accepted and the restore is still waiting on
     * the server, not a percentage. mergeRestoreByThread ends a merge as failed on any other
     * value.
     */
    private static final int PROGRESS_FULL = 10;
    private static final String LOG_TAG = "HcResotoreUtil";
    /**
     * Created on the first getInstance call and reused afterwards, so only one set of restore
     * fields exists at a time.
     */
    private static HcRestoreUtil instance;
    /**
     * Passed to the RestoreHelper calls as settingZipOnly. prepareRestore sets it from its
     * settingZipOnly argument, and setLocalRestoreType forces it to true.
     */
    private boolean keepExisting;
    /**
     * Set true when a flow starts (the start methods and mergeOrUnMerge). Set back to false by
     * resetState and after an unmerge request. Read through isFinished.
     */
    private boolean finished = false;
    /**
     * Sent to the server as self=1 or self=0 in requestResRestore.
     */
    private boolean self;
    /**
     * Gson JSON text built by prepareRestore and sent as form field p.
     */
    private String jsonParams;
    /**
     * Sent as form field f, and also as d when it is not empty.
     */
    private String fileId;
    /**
     * In localDataMaintain, 2 selects the new-file step, 3 the old-file step and any other value
     * the local-data step. Its text is also the type field of the server request. resetState sets
     * it to -1.
     */
    private int restoreMode;
    /**
     * Values 1 and 2 make insertRestoreLog save the result into callback; value 4 makes
     * recordRestoreLog update the backup preferences; -1 after resetState.
     */
    private int doingType;
    /**
     * Handed to RestoreHelper.restoreBackup as dataSize when an old file is restored.
     */
    private int sourceType;
    /**
     * Receives the 1/0 result when doingType is 1 or 2, and supplies the download url for
     * userRestoreQR. It must be set before either is reached.
     */
    private RestoreRecord callback;
    /**
     * True once a setter has stored parameters. resetState clears it, after which userRestore and
     * doNotifyRestoreAction stop early because isDataReady returns false.
     */
    private boolean dataInited = false;


    /**
     * Sends a GET to /b2 with rt=1, the given type (doRestore passes 1 for merge and 2 for
     * unmerge) and the device UUID as u, authenticated with the two stored account preferences.
     * Returns true whenever the request does not throw; the reply is only logged, not inspected.
     */
    private   boolean requestMergeOrUnMerge(int type) {
        boolean rqResult=false;
        String accountId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        try {
            String resultstr = RestClient.getWithDefaultClient(RestClient.hostFour + "/b2" + "?rt=" + 1 + "&type=" + type + "&u=" + accountId, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
            rqResult=true;
            AppLog.logDefault(LOG_TAG, "requestMergeOrUnMergeRestore request Type:" + type + " " + "resultstr: " + resultstr);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        return rqResult;
    }

    /**
     * urlPath comes from callback.getUrl() in userRestoreQR.
     */
    private boolean requestQRRestore(String urlPath) {
        boolean rqResult=false;
        try {
            // Downloads the file at urlPath into getDownloadPath(). The method reports true as
            // soon as fetchFileByPath returns without throwing.
            ResclientBusiness.fetchFileByPath(urlPath,getDownloadPath(), new RestoreHelper.ProgressTracker() {
                @Override
                public void onProgress(long progress) {
                }

                @Override
                public void onPercent(double ratio) {
                    // The ratio is truncated before mapping, so 42.9 becomes 42; it is then scaled
                    // with the arguments 65 and 5 and pushed to the progress screen.
                    int resultPro = getProgressManager().changePartProgressToInt((int) ratio, 65f, 5f);
                    getProgressManager().sendIntProgress(resultPro);
                    AppLog.logDefault(LOG_TAG, "requestQRRestore progress: " + ratio + " " + "change rresult : " + resultPro);
                }
            });
            rqResult=true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        return rqResult;
    }

    /**
     * Posts the restore request to /b2 as form fields with basic auth built from the stored user
     * name and token. type is the restoreMode text passed by userRestore, and rt is fixed at 4.
     * Returns true when the POST does not throw; the reply is only logged.
     */
    private boolean requestResRestore(String type) {
        boolean rqResult = false;
        String accountId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        try {
            String uName = AppPrefs.getTextWithDefault(MmsApp.getAppContext());
            String token = AppPrefs.getAccountName2(MmsApp.getAppContext());
            String url =RestClient.hostFour + "/b2";
             Map<String, String> parameter = new HashMap<String, String>();
             parameter.put("p", jsonParams);
             // d is added only for a non-empty fileId, while f is put on every call, holding null
             // when fileId is null, which HashMap accepts.
             if (!TextUtils.isEmpty(fileId)) {
                 parameter.put("d", fileId);
             }
             parameter.put("f", fileId);
             parameter.put("u", accountId);
             parameter.put("type", "" + type);
             parameter.put("rt", "4");
             parameter.put("self", ""+(self? 1 : 0));
             AppLog.logDefault(LOG_TAG, "requestResRestore url: " + url);
            String resultstr = RestClient.postWithBasicAuth(url,uName,token, parameter);
            AppLog.logDefault(LOG_TAG, "requestResRestore resultstr: " + resultstr);
            rqResult = true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        return rqResult;
    }

    //查询server；端状态
    private int queryServerRestoreState() {
        // Polls the server once and acts on the reported state. It returns -1 on an empty reply, a
        // parse error, a type other than 2 or 3, a failed state, a missing hash or a failed
        // download; queryServerStateAsync then ends the restore. It returns PROGRESS_FULL while
        // the server is pending or working, and the local-data result code after a completed
        // download.
        int result = -1;
        //请求server状态，后台轮询请求
        AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore request server for res state" + "=======> START");
        // searchBackupStateOnServer gives null when its request throws, so a network failure takes
        // the empty branch and returns -1.
        String resultstr = searchBackupStateOnServer();
        AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore request server for res state RESULT : " + resultstr + "=======> END");
        if (TextUtils.isEmpty(resultstr)) {
            AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore request server for res state" + "=======> ERROR");
            return result;
        }
        try {
            // fastjson turns the reply into a map. The int casts unbox the values, so a missing
            // state or type key throws into the catch below, which ends the restore.
            Map<String, Object> mapData = com.alibaba.fastjson.JSON.toJavaObject(com.alibaba.fastjson.JSON.parseObject(resultstr), Map.class);
            int stateOfServer = (int) mapData.get("state");
            String fileHash = (String) mapData.get("downloadHash");
            int action = (int) mapData.get("type");
            // Only type 2 or 3 replies are acted on. Any other type returns -1 without changing
            // the timer.
            if (action != 2 && action != 3) {
                AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore error request type!!!");
                return result;
            }
            switch (stateOfServer) {
                // The server reported failure: the restore is ended and the timer released, and -1
                // is returned.
                case 3:  //restore状态为失败
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore state is" + " =======> Fail");
                    endRestore(false, false, null);
                    TimeOutControl.getInstance().release();
                    break;
                case 2:  //state 2 />success 包括判断hashCode 为空的ERROR状态
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore state is success" + " downloadHash: " + fileHash);
                    // 空文件名或者空名情况的处理
                    if (TextUtils.isEmpty(fileHash)) {
                        endRestore(false, false, null);
                        break;
                    }
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore download fileHash: " + fileHash);
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore prepare download");
                    // Deletes the old unpacked folder and the downloaded file before fetching, so
                    // the steps after the download read only this download.
                    doRestore(ACTION_PREPARE, null);
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore start download");
                    // Here 70 is sent before the download starts, while doNotifyRestoreAction
                    // sends it after; the download's own progress is capped at 70 in
                    // downloadRestoreFile.
                    getProgressManager().sendIntProgress(70);
                    BackupUtil.TaskResult resDownload = doRestore(ACTION_DOWNLOAD, fileHash);
                    if (resDownload != null && resDownload.isSuccess()) {
                        AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore download success : " + resDownload.getCode());
                        // localDataMaintain picks the analysis step from restoreMode; its code
                        // becomes this method's return value, 0 on success.
                        BackupUtil.TaskResult localDataResult = localDataMaintain();
                        AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore  local maintain finish resDowCode: " + localDataResult.getCode());
                        getProgressManager().sendIntProgress(100);
                        endRestore(localDataResult.isSuccess(), false, null);
                        result = localDataResult.getCode();
                    } else {
                        endRestore(false, false, null);
                        AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore restore download Fail");
                    }
                    break;
                case 0:  //状态为未执行
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore server restore unstart ");
                    // Pending and working states restart the timeout whose listener, installed by
                    // userRestore, polls again. They return PROGRESS_FULL so queryServerStateAsync
                    // leaves the restore running.
                    TimeOutControl.getInstance().startTimeOut(15);
                    result = PROGRESS_FULL;
                    break;
                case 1: //状态为执行中
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore server restore working");
                    TimeOutControl.getInstance().startTimeOut(15);
                    // The progress key must be present here, or the unboxing cast throws. The
                    // mapping arguments 30 and 5 match those doNotifyRestoreAction uses for its
                    // progress notices.
                    int progressOfServer = (int) mapData.get("progress");
                    int resultPro = getProgressManager().changePartProgressToInt(progressOfServer, 30f, 5f);
                    getProgressManager().sendIntProgress(resultPro);
                    result = PROGRESS_FULL;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or cast failure ends the restore as failed, and -1 is returned.
            endRestore(false, false, null);
        }
        return result;
    }

    /**
     * Runs one poll on the io scheduler and reacts on the main thread. A result of -1 ends the
     * restore as failed and releases the timer; any other result is only logged. Called from the
     * timeout listener that userRestore installs.
     */
    private void queryServerStateAsync() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore -----> start ");
                    int result = queryServerRestoreState();
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Integer result) {
                AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore onNext result: " + result);
                // Only -1 is treated as terminal here. PROGRESS_FULL and success codes need no
                // action, because the success path already called endRestore inside the poll.
                if (result == -1) {
                    endRestore(false, false, null);
                    TimeOutControl.getInstance().release();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                AppLog.logDefault(LOG_TAG, "requestServerStateOfRestore onComplete ");
            }
        });
    }

    /**
     * Fetches data into getDownloadPath() using the stored restore sync time. Success is judged
     * only by the file existing afterwards. That check is meaningful because userRestoreSync
     * deletes the file through ACTION_PREPARE before calling this.
     */
    private BackupUtil.TaskResult requestSyncRestore() {
        BackupUtil.TaskResult result = new BackupUtil.TaskResult(-1, null);
        AppLog.logDefault(LOG_TAG, "requestSyncRestore request  =======> start ");
        try {
            ResclientBusiness.fetchByDate(AppPrefs.getRestoreSyncTime(), getDownloadPath(), new RestoreHelper.ProgressTracker() {
                @Override
                public void onProgress(long progress) {
                }

                @Override
                public void onPercent(double ratio) {
                    AppLog.logDefault(LOG_TAG, " requestSyncRestore sendProgress progress: " + ratio);

                }
            });
            if (AppUtils.fileExists(getDownloadPath())) {
                result.setCode(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        return result;
    }
    /**
     * Downloads the archive named by fileHash, with retries, into getDownloadPath(). An empty hash
     * returns code -1 at once. onComplete fills in the result, which is read after
     * downloadWithRetry returns, so the code is 0 only if onComplete reported success by then.
     */
    private BackupUtil.TaskResult downloadRestoreFile(String fileHash) {
        BackupUtil.TaskResult result = new BackupUtil.TaskResult(-1, null);
        if (TextUtils.isEmpty(fileHash)) {
            return result;
        }
        try {
            String savePath = getDownloadPath();
            AppLog.logDefault(LOG_TAG, "resquestRestoreDownload savePath " + savePath);
            new DownloadUtils().downloadWithRetry(fileHash, savePath, new DownloadListener() {
                @Override
                public void onProgress(long current, long total) {
                    AppLog.logDefault(LOG_TAG, "resquestRestoreDownload onProgress start: " + current + " " + "size: " + total);
                    // Turns byte counts into a percent: 50 of 200 bytes gives 25. A total of 0
                    // makes the double division NaN or Infinity, which cast to 0 or
                    // Integer.MAX_VALUE.
                    int progress = (int) ((double) current / (double) total * 100d);
                    AppLog.logDefault(LOG_TAG, " resquestRestoreDownload sendProgress progress: " + progress);
                    int resultPro = getProgressManager().changePartProgressToInt(progress, 35f, 35f);
                    // The cap keeps download progress at or below 70, the value the flows send
                    // once the download is done.
                    resultPro=Math.min(resultPro,70);
                    AppLog.logDefault(LOG_TAG, " resquestRestoreDownload sendProgress resultPro: " + resultPro);
                    getProgressManager().sendIntProgress(resultPro);

                }

                @Override
                public void onComplete(boolean success, String datapath) {
                    if (success) {
                        result.setCode(0);
                        result.setValue(datapath);
                    }
                    AppLog.logDefault(LOG_TAG, "resquestRestoreDownload onProgress " + "success: " + success + " data: " + datapath);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
        }
        return result;
    }

    /**
     * Sends a GET to /b2 with rt=5 and the device UUID. Returns the raw reply text, or null when
     * the request throws.
     */
    private String searchBackupStateOnServer() {
        String result = null;
        String accountId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        try {
            String resultStr = RestClient.getWithDefaultClient(RestClient.hostFour + "/b2" + "?rt=" + 5 + "&u=" + accountId, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
            result = resultStr;
            AppLog.logDefault(LOG_TAG, "searchCurrenBuckupStateByServer resultstr: " + resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showFinishDialog(final Activity activity) {
        // Both the button and cancelling the dialog lead to finishActivity, so the activity closes
        // either way.
        ThemedAlertDialog.Builder.createAdaptive(activity).setMessage(activity.getString(ResourceIds.StringRes.file_sort_tip)).positiveButtonText(activity.getString(ResourceIds.StringRes.remote_tran_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity(activity);
            }
        }).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishActivity(activity);
            }
        }).show2();
    }

    private void showRetryDialog(final Activity activity) {
        ThemedAlertDialog.Builder.createAdaptive(activity).setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title)).negativeButtonText(activity.getString(ResourceIds.StringRes.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // STEP_OLD_FILE is 6, the value mergeRestoreByThread treats as unmerge, so
                // retrying sends the unmerge request again and shows this dialog or the finish
                // dialog.
                mergeRestoreByThread(activity, STEP_OLD_FILE);
                AppLog.logDefault(LOG_TAG, " showTryAgain retstart merge");
            }
        }).setMessage(activity.getString(ResourceIds.StringRes.tip_dialog_title)).
                cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishActivity(activity);
                        AppLog.logDefault(LOG_TAG, " showTryAgain cancel merge");
                    }
                }).show2();
    }

    /**
     * Applies an unpacked backup to local data and returns false on any exception, true otherwise.
     * The file cleaner in the finally block runs in both cases. stepResult sets where the three
     * phase progress reports start.
     */
    public static boolean analyzeRestoreZip(boolean settingZipOnly,boolean isOldFIle,int dataSize,int doingType, int weight, int stepResult) {
        try {
            AppLog.logMessage(LOG_TAG, "analyzeRestoreZip start");
            // New-format archives are first unzipped from the download path into getBackupPath(),
            // after the parent folders are created. Old-file restores skip this step.
            if (!isOldFIle) {
                    AppLog.logMessage(LOG_TAG, "RESTORE_PATH:" + CallbackHolder.getRestoreDir());
                    AppLog.logMessage(LOG_TAG, "getDownloadFilePatch:" + getDownloadPath());
                    AppLog.logMessage(LOG_TAG, "getDesPathZip:" + getBackupPath());

                CommonUtils.ensureParentDirectory(CallbackHolder.getRestoreDir());
                CommonUtils.ensureParentDirectory(getDownloadPath());
                ZipUtil.unzip(getDownloadPath(), getBackupPath());
                AppLog.logMessage(LOG_TAG, "analyzeRestoreZip End");
            }

            // The three callbacks map with width argument 10 and offsets stepResult, stepResult+10
            // and stepResult+20. doRestore passes 70, so the inbox, private box and task phases
            // start at 70, 80 and 90.
            ProgressListener listener = new ProgressListener() {

                @Override
                public void onInboxProgress(double ratio) {
                    int resultPro = getProgressManager().changePartProgressToInt((int) ratio, 10, stepResult);
                    getProgressManager().sendIntProgress(resultPro);
                    AppLog.logDefault(LOG_TAG, "analyzeRestoreZip sendInboxProgress: " + ratio + " " + "change rresult : " + resultPro);
                }

                @Override
                public void onPboxProgress(double ratio) {
                    int resultPro = getProgressManager().changePartProgressToInt((int) ratio, 10, stepResult + 10);
                    getProgressManager().sendIntProgress(resultPro);
                    AppLog.logDefault(LOG_TAG, "analyzeRestoreZip sendPboxProgress: " + ratio + " " + "change rresult : " + resultPro);
                }

                @Override
                public void onTaskProgress(double ratio) {
                    int resultPro = getProgressManager().changePartProgressToInt((int) ratio, 10, stepResult + 20);
                    getProgressManager().sendIntProgress(resultPro);
                    AppLog.logDefault(LOG_TAG, "analyzeRestoreZip sendTaskProgress: " + ratio + " " + "change rresult : " + resultPro);

                }
            };
            // Old files go through restoreBackup with dataSize (sourceType in doRestore) and new
            // files through restoreHcBox. Private box and task data follow in both cases, and then
            // the backup state is reset.
            if (isOldFIle) {
                RestoreHelper.restoreBackup(settingZipOnly,listener,dataSize);
            } else {
                RestoreHelper.restoreHcBox(settingZipOnly,listener);
            }
            RestoreHelper.restorePrivateBox(settingZipOnly,listener);
            RestoreHelper.restoreTasks(settingZipOnly,listener);
            RestoreHelper.resetBackupState();
            // Theme data is handled only when a settings folder was restored. An archived theme
            // zip is unpacked and then deleted; without one, restoreThemeSkin runs instead.
            // Missing theme modes are downloaded in both cases.
            String settingPath = getBackupPath() + File.separator + "/settings";
            if(AppUtils.fileExists2(settingPath)){
                String themeZip = getBackupPath()
                        + File.separator + "/theme" + "/temp.zip";
                if (AppUtils.fileExists2(themeZip)) {
                    AppLog.logMessage(LOG_TAG,"analyzeRestoreZip start unzip theme data ");
                    boolean themeDataOk = ThemeSkinBackupUtil
                            .unzipRestoredFiles(themeZip);
                    AppLog.logMessage(LOG_TAG,"analyzeRestoreZip unzip theme data finish:  "+themeDataOk);
                    AppUtils.deleteFile(themeZip);
                }else{
                    ThemeSkinBackupUtil.restoreThemeSkin();
                }

                ThemeSkinBackupUtil.downloadMissingThemeModes();
            }
            // The broadcast lets list pages refresh after the data changed. recordRestoreLog then
            // updates backup preferences when doingType is 4.
            ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
            recordRestoreLog(doingType);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getStackTraceString(e);
            return false;
        } finally {
            // Runs on success and on failure, so temporary restore files are cleaned whatever
            // happened above.
            CallbackHolder.getFileCleaner().clean();
        }
        return true;
    }

    /**
     * Runs one restore step by code while holding a wake lock that the finally block releases,
     * even on exceptions. The result starts at -1 and is set to 0 on success; the download and
     * sync steps return their own TaskResult. jsonStr carries the step's argument, for example the
     * restoreMode text, a file hash or a QR url.
     */
    private BackupUtil.TaskResult doRestore(int actionType, String jsonStr) {
        BackupUtil.TaskResult result = new BackupUtil.TaskResult(-1, null);
        try {
            getProgressManager().acquireWakeLock();
            switch (actionType) {
                case ACTION_RES_RESTORE:
                    AppLog.logDefault(LOG_TAG,  "doRestore request res Restore ------> Start");
                    boolean rqResResult = requestResRestore(jsonStr);
                    if (rqResResult) {
                        result.setCode(0);

                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore request res Restore " + "rqResResult: " + rqResResult + " " + "------> End");
                    break;
                case STEP_MERGE: //执行merge 合并恢复
                    AppLog.logDefault(LOG_TAG, "doRestore requestMergeOrUnMergeRestore merge ------> Start");
                    boolean  merge= requestMergeOrUnMerge(1) ;
                    if (merge) {
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore requestMergeOrUnMergeRestore merge " + "------> End");
                    break;
                case STEP_UNMERGE: //执行unmerge 拆分恢复
                    boolean unmerge = requestMergeOrUnMerge(2);
                    if(unmerge){
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore requestMergeOrUnMergeRestore unmerge " + "------> End");
                    break;
                case ACTION_PREPARE:
                    // The prepare step deletes the previous unpacked backup and the downloaded
                    // file, and cancels the notification. Its code stays -1, and no caller reads
                    // it.
                    CommonUtils.deleteDirectory(getBackupPath());
                    AppUtils.deleteFile(getDownloadPath());
                    BackUpRestoreService.cancelNotification();
                    break;
                case ACTION_DOWNLOAD:
                    AppLog.logDefault(LOG_TAG, "doRestore request res Download ------> Start");
                    result = downloadRestoreFile(jsonStr);
                    AppLog.logEverywhere(LOG_TAG, "doRestore request res Download " + "------> End");
                    break;
                case ACTION_LOCAL_DATA:
                    AppLog.logDefault(LOG_TAG, "doRestore LOCAL_DATA ------> start");
                    // The local-data and new-file steps run the same unzip-then-restore path; the
                    // old-file step skips unzipping. All three use offset 70 for their progress.
                    boolean analyzeLocal = analyzeRestoreZip(keepExisting,false,sourceType,doingType, 30, 70);
                    if (analyzeLocal) {
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore LOCAL_DATA analyzeLocal: " + analyzeLocal + " " + "------> end");
                    break;
                case ACTION_NEW_FILE:
                    AppLog.logDefault(LOG_TAG, "doRestore analyzeRestoreZip new File ------> Start");
                    boolean newFileFinish = analyzeRestoreZip(keepExisting,false,sourceType,doingType, 30, 70 );
                    if (newFileFinish) {
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore analyzeRestoreZip new File " + "------> End");
                    break;
                case ACTION_OLD_FILE:
                    AppLog.logDefault(LOG_TAG, "doRestore analyzeRestoreZip new oldFile ------> Start");
                    boolean oldFileFInish = analyzeRestoreZip(keepExisting,true,sourceType,doingType, 30, 70);
                    if (oldFileFInish) {
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore analyzeRestoreZip new oldFile" + " " + "------> End");
                    break;
                case STEP_QR:
                    AppLog.logDefault(LOG_TAG, "doRestore requestQRRestore QR request ------> Start " + "value: " + jsonStr);
                    boolean qrResult = requestQRRestore(jsonStr);
                    if (qrResult) {
                        result.setCode(0);
                    }
                    AppLog.logEverywhere(LOG_TAG, "doRestore requestQRRestore QR request ------> End : " + result.getCode());
                    break;
                // Sync download, reached only through userRestoreSync, which passes this literal
                // code.
                case 10: //sync 区域恢复
                    AppLog.logDefault(LOG_TAG, "doRestore requestSYNCRestore request " + "------> Start ");
                    result = requestSyncRestore();
                    AppLog.logEverywhere(LOG_TAG, "doRestore requestSYNCRestore request code: " + result.getCode() + "value : " + result.getValue() + " ------> End");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getProgressManager().releaseWakeLock();
        }
        return result;
    }


    /**
     * Reports the outcome, ends the progress work, saves the log record, then clears all state.
     * insertRestoreLog must run before resetState, which nulls callback and sets doingType to -1.
     */
    private void endRestore(boolean success, boolean emptyDBBackup, String err) {
        getProgressManager().notifyRestoreResult(success, emptyDBBackup, err);
        getProgressManager().endWork();
        insertRestoreLog(success);
        resetState();
    }



    /**
     * Records the outcome only for doingType 1 or 2: result 1 on success and 0 on failure, then
     * the record is saved. callback must be non-null for those types.
     */
    private void insertRestoreLog(boolean success) {
        if (doingType != 1 && doingType != 2) {
            AppLog.logDefault(LOG_TAG, "insertRestoreLog  no need log doingType ====>" + doingType);
            return;
        }
        callback.setResult(success ? 1 : 0);
        callback.save();
        AppLog.logDefault(LOG_TAG, "insertRestoreLog  recordId ===> " + callback.getRecordId());
    }

    private BackupUtil.TaskResult localDataMaintain() {
        BackupUtil.TaskResult result = new BackupUtil.TaskResult(-1, null);
        int actionType;
        // Maps restoreMode to a step: 2 gives step 5 (unzip, then new-file restore), 3 gives step
        // 6 (old-file restore without unzip), and any other value, including -1, gives step 4. The
        // backup database path is passed as the step argument.
        String dbPath = BackupHelper.backupDbPath();
        if (restoreMode == 2) {
            actionType = STEP_NEW_FILE;
        } else if (restoreMode == 3) {
            actionType = STEP_OLD_FILE;
        } else {
            actionType = STEP_LOCAL_DATA;
        }
        AppLog.logDefault(LOG_TAG, "localDataMaintraint start action: " + actionType + " dbPath: " + dbPath);
        result = doRestore(actionType, dbPath);
        return result;
    }

    /**
     * Progress callbacks for the inbox, private box and task restore phases. Each receives a ratio
     * that analyzeRestoreZip's listener truncates to int before mapping.
     */
    public interface ProgressListener {
        void onInboxProgress(final double current);

        void onPboxProgress(final double current);

        void onTaskProgress(final double current);
    }

    public HcRestoreUtil() {
    }
    /**
     * Only for doingType 4: marks the login backup as initialised and stores the current time as
     * the most recent backup time.
     */
    public static void recordRestoreLog(int doingType) {
        if (doingType == 4) {
            BackupPrefs.setLoginBackupInit(MmsApp.getAppContext(), true);
            BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(), System.currentTimeMillis());
        }
    }
    /**
     * Unpack target: the restore folder, a separator, then the account name directly followed by
     * backup. For example, restore folder /r and account acc give /r/accbackup.
     */
    public static String getBackupPath() {
        return CallbackHolder.getRestoreDir() + File.separatorChar + AppPrefs.getAccountName(MmsApp.getAppContext()) + "backup";
    }
    public static String getDownloadPath() {
        return CallbackHolder.getDownloadDir();
    }
    /**
     * Lazy creation; later calls return the same instance and its stored restore state.
     */
    public static HcRestoreUtil getInstance() {
        if (instance == null) {
            instance = new HcRestoreUtil();
        }
        return instance;
    }
    private static BackupProgressUtil getProgressManager() {
        return BackupProgressUtil.getInstance();
    }
    /**
     * Skips a null or already finishing activity. Otherwise it marks the login backup as
     * initialised before finishing.
     */
    private void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            BackupPrefs.setLoginBackupInit(activity, true);
            activity.finish();
        }
    }
    /**
     * Runs mergeOrUnMerge on the io scheduler and handles the result on the main thread. Type 5
     * (merge) opens the restore progress screen and ends the restore as failed unless the result
     * is PROGRESS_FULL. Type 6 (unmerge) shows a waiting dialog, dismisses it on the result, then
     * shows the finish dialog for 0 or the retry dialog otherwise. Other types only show the
     * waiting dialog.
     */
    public void mergeRestoreByThread(final Activity activity, final int type) {
        final ProgressDialog2 pw;
        if (type == 5) {
            getProgressManager().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE, 0);
            pw = null;
        } else {
            pw = AppUtils.showAlertDialog(activity, null, activity.getString(ResourceIds.StringRes.group_select_wait_title));
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    int result = mergeOrUnMerge(type);
                    emitter.onNext(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe
                (new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        //观察者接收事件 --> 准备接收
                    }

                    @Override
                    public void onNext(@NonNull Integer o) {
                        AppLog.logDefault(LOG_TAG, "mergeResotreByThread onNext result: " + o);
                        if (type == 5) {
                            if (o != PROGRESS_FULL) {
                                endRestore(false, false, null);
                                AppLog.logDefault(LOG_TAG, "mergeResotreByThread doEndWork ");
                            }
                        } else if (type == 6) {
                            AppLog.logDefault(LOG_TAG, "mergeResotreByThread un merge finsh ");
                            if (pw != null) {
                                pw.dismiss();
                            }
                            if (o == 0) {
                                showFinishDialog(activity);
                            } else {
                                showRetryDialog(activity);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        //观察者接收事件 -->接收错误
                    }

                    @Override
                    public void onComplete() {
                        //观察者接收事件 --> 接收完毕

                        AppLog.logDefault(LOG_TAG, "userBuckupOnThread onComplete ");
                    }

                });
    }
    /**
     * Builds the JSON parameters and stores every restore field through setRestoreParams. The
     * caller's map is modified: type and fid are added, and all=true is added for restoreMode 3. A
     * null map is replaced by a new one, and settingZipOnly becomes keepExisting.
     */
    public void prepareRestore(String fileId,RestoreRecord callback, HashMap<String, Object> params, int doingType, boolean settingZipOnly,int restoreMode,int sourceType, boolean isSelf){
        if (params == null) params = new HashMap<>();
        params.put("type", restoreMode);
        params.put("fid", fileId);
        if (restoreMode==3){
            params.put("all",true);
        }
        setRestoreParams(settingZipOnly,isSelf,new Gson().toJson(params),fileId,restoreMode,sourceType,doingType, callback);
    }
    /**
     * Returns every field to its idle value, with -1 meaning no mode, source or doing type.
     * Afterwards dataInited is false, so notices that arrive late are dropped.
     */
    public void resetState() {
        finished = false;
        dataInited = false;
        keepExisting = false;
        self = false;
        jsonParams = null;
        fileId = null;
        restoreMode = -1;
        sourceType = -1;
        doingType = -1;
        callback = null;
    }
    /**
     * Server-side restore, run off the main thread by startUserRestore. Without stored parameters
     * it ends the restore and returns -1, since isDataReady returns false. The timeout listener is
     * installed before the request, so the first timeout after sending leads to a poll. Returns
     * PROGRESS_FULL once the request is sent; completion then comes through doNotifyRestoreAction
     * or queryServerRestoreState.
     */
    public int userRestore() {
        int result = -1;
        if (!dataInited) {
            AppLog.logDefault(LOG_TAG, "userRestore No initData");
            if (!isDataReady()) {
                endRestore(false, false, null);
                return result;
            }
        }
        TimeOutControl.getInstance().setListener(new TimeOutControl.TimeOutListener() {
            @Override
            public void onTimeOut(boolean timeOutFlag) {
                AppLog.logDefault(LOG_TAG, "userRestore time OUT start initiative request" + "----->start");
                queryServerStateAsync();
            }
        });
        BackupUtil.TaskResult resDowCode = new BackupUtil.TaskResult(-1, null);
        AppLog.logDefault(LOG_TAG, "userRestore request res" + " =====> start");
        // The restoreMode text becomes the type form field of the server request.
        resDowCode = doRestore(ACTION_RES_RESTORE, "" + restoreMode);
        getProgressManager().sendIntProgress(5);
        AppLog.logEverywhere(LOG_TAG, "userRestore request res" + " =====> Finish");
        if (resDowCode == null || !resDowCode.isSuccess()) {
            AppLog.logEverywhere(LOG_TAG, "userRestore request res ERROR!");
            endRestore(false, false, null);
            // Returns the request's code, -1 when the POST threw.
            return resDowCode != null ? resDowCode.getCode() : -1;
        }
        AppLog.logEverywhere(LOG_TAG, "userRestore wating server notify");
        TimeOutControl.getInstance().startTimeOut(15);
        result = PROGRESS_FULL;
        return result;
    }
    /**
     * Marks the flow as started, broadcasts intentfilter-finish, opens the progress screen with
     * the RESTORE type, then runs userRestore on the io scheduler. The subscriber only logs, and
     * thrown exceptions reach an empty onError.
     */
    public void startUserRestore() {
        finished = true;
        Intent intent = new Intent();
        intent.setAction("intentfilter-finish");
        AppUtils.prepareBroadcastIntent(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
        getProgressManager().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE, 0);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    int result = userRestore();
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Integer o) {
                        AppLog.logDefault(LOG_TAG, "userRestoreOnThread onNext result: " + o);
                        if (o != PROGRESS_FULL) {
                            AppLog.logDefault(LOG_TAG, "userRestoreOnThread doEndWork ");
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                        AppLog.logDefault(LOG_TAG, "userBuckupOnThread onComplete ");
                    }
                });
    }


    /**
     * Synchronous QR restore: clear old files, download from callback's url, unpack and restore,
     * then end. Progress is 5, the QR download progress, 70, the restore phases, then 100. Any
     * failed step ends the restore as failed and returns that step's code.
     */
    public int userRestoreQR() {
        int result = -1;
        AppLog.logDefault(LOG_TAG, "userRestoreQR download prepare" + "---->START");
        doRestore(ACTION_PREPARE, null);
        getProgressManager().sendIntProgress(5);
        AppLog.logDefault(LOG_TAG, "userRestoreQR download prepare" + "-----> Finish!");
        AppLog.logDefault(LOG_TAG, "userRestoreQR download QR" + "-----> START!");
        BackupUtil.TaskResult qrResult = doRestore(STEP_QR, callback.getUrl());
        if (qrResult == null || !qrResult.isSuccess()) {
            AppLog.logDefault(LOG_TAG, "userRestoreQR download QR" + "-----> ERROR!");
            endRestore(false, false, null);
            return qrResult != null ? qrResult.getCode() : result;
        }
        AppLog.logDefault(LOG_TAG, "userRestoreQR download QR" + "-----> FINISH!");
        getProgressManager().sendIntProgress(70);
        AppLog.logDefault(LOG_TAG, "userRestoreQR local data traint" + " -----> START!");
        BackupUtil.TaskResult localDataResult = localDataMaintain();
        if (localDataResult == null || !localDataResult.isSuccess()) {
            AppLog.logDefault(LOG_TAG, "userRestoreQR local data traint" + "-----> ERROR!");
            endRestore(false, false, null);
            return localDataResult != null ? localDataResult.getCode() : result;
        }
        AppLog.logDefault(LOG_TAG, "userRestoreQR local data traint" + "-----> END!");
        getProgressManager().sendIntProgress(100);
        endRestore(true, false, null);
        result = localDataResult.getCode();
        return result;
    }
    /**
     * Same start sequence as startUserRestore, but the progress screen opens with RESTORE_QR and
     * the work is userRestoreQR.
     */
    public void startUserRestoreQR() {
        finished = true;
        Intent intent = new Intent();
        intent.setAction("intentfilter-finish");
        AppUtils.prepareBroadcastIntent(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
        getProgressManager().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE_QR, 0);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    AppLog.logDefault(LOG_TAG, "userRestoreQROnThread ====> start");
                    int result = userRestoreQR();
                    AppLog.logDefault(LOG_TAG, "userRestoreQROnThread " + "====> End resul t= " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull Integer o) {
                        AppLog.logDefault(LOG_TAG, "userRestoreQROnThread onNext result: " + o);
                        if (o != PROGRESS_FULL) {
                            AppLog.logDefault(LOG_TAG, "userRestoreQROnThread doEndWork ");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(LOG_TAG, "userRestoreQROnThread onComplete ");
                    }

                });
    }
    /**
     * Same sequence as userRestoreQR, with the sync download (step 10) in place of the QR
     * download; it returns the local-data code on success.
     */
    public int userRestoreSync() {
        int result = -1;
        AppLog.logDefault(LOG_TAG, "userRestoreSYNC download prepare" + "---->START");
        doRestore(ACTION_PREPARE, null);
        getProgressManager().sendIntProgress(5);
        AppLog.logDefault(LOG_TAG, "userRestoreSYNC download prepare" + "-----> Finish!");
        BackupUtil.TaskResult syncResult = doRestore(10, null);
        if (syncResult == null || !syncResult.isSuccess()) {
            AppLog.logDefault(LOG_TAG, "userRestoreSYNC request sync" + "-----> ERROR");
            endRestore(false, false, null);
            return syncResult != null ? syncResult.getCode() : result;
        }
        getProgressManager().sendIntProgress(70);
        AppLog.logDefault(LOG_TAG, "userRestoreSYNC request sync" + " -----> END");
        AppLog.logDefault(LOG_TAG, "userRestoreSYNC local data traint" + " -----> START");
        BackupUtil.TaskResult localDataResult = localDataMaintain();
        if (localDataResult == null || !localDataResult.isSuccess()) {
            AppLog.logDefault(LOG_TAG, "userRestoreSYNC local data traint" + "-----> ERROR");
            endRestore(false, false, null);
            return localDataResult != null ? localDataResult.getCode() : result;
        }
        AppLog.logDefault(LOG_TAG, "userRestoreSYNC local data traint" + "-----> END");
        getProgressManager().sendIntProgress(100);
        endRestore(true, false, null);
        result = localDataResult.getCode();
        return result;
    }
    /**
     * Also opens the progress screen with the RESTORE_QR type.
     */
    public void startUserRestoreSync() {
        finished = true;
        Intent intent = new Intent();
        intent.setAction("intentfilter-finish");
        AppUtils.prepareBroadcastIntent(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
        getProgressManager().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE_QR, 0);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    AppLog.logDefault(LOG_TAG, "userRestoreSYNCOnThread ====> start");
                    int result = userRestoreSync();
                    AppLog.logDefault(LOG_TAG, "userRestoreSYNCOnThread" + " ====> End resul t= " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        //观察者接收事件 --> 准备接收
                    }
                    @Override
                    public void onNext(@NonNull Integer o) {
                        AppLog.logDefault(LOG_TAG, "userRestoreSYNCOnThread onNext result: " + o);
                        if (o != PROGRESS_FULL) {
                            AppLog.logDefault(LOG_TAG, "userRestoreSYNCOnThread doEndWork ");
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        //观察者接收事件 -->接收错误
                    }

                    @Override
                    public void onComplete() {
                        //观察者接收事件 --> 接收完毕
                        AppLog.logDefault(LOG_TAG, "userRestoreSYNCOnThread onComplete ");
                    }

                });
    }
    //Notify 消息解析
    public void doNotifyRestoreAction(Object jsonStr) {
        // Handles a server notice that has already been parsed into a map. Notices are dropped
        // when no parameters are stored, which is the case after endRestore's resetState. Only
        // type 2 is handled, switched on res; other types and res values are ignored.
        if (!dataInited) {
            AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction No initData");
            if (!isDataReady()) {
                return;
            }
        }
        AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction jsonStr: " + jsonStr);
        // An argument that is not a Map is ignored. The int casts unbox, so a missing res,
        // progress, task_id or type key throws out to the caller.
        if (jsonStr instanceof Map) {
            Map<String, Object> mapData = (Map<String, Object>) jsonStr;
            String msg = (String) mapData.get("msg");
            int res = (int) mapData.get("res");
            int progress = (int) mapData.get("progress");
            int taskId = (int) mapData.get("task_id");
            int type = (int) mapData.get("type");
            if (type == 2) {
                switch (res) {
                    // Empty backup: the timer stops and failure is reported with the
                    // empty-database flag. recordRestoreLog runs first because endRestore resets
                    // doingType.
                    case 0:
                        TimeOutControl.getInstance().release();
                        AppLog.logEverywhere(LOG_TAG, "doNotifyRestoreAction restore" + " empty notify");
                        recordRestoreLog(doingType);
                        endRestore(false, true, null);
                        break;
                    case 1:
                        // File ready: the timer stops, then the same prepare, download and local
                        // restore sequence as the poll's success state runs, with the hash read
                        // from the file key.
                        TimeOutControl.getInstance().release();
                        String fileHash = (String) mapData.get("file");
                        if (TextUtils.isEmpty(fileHash)) {
                            endRestore(false, false, null);
                            break;
                        }
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction restore download fileHash: " + fileHash);
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction restore prepare download");
                        doRestore(ACTION_PREPARE, null);
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction restore start download");
                        BackupUtil.TaskResult resDowCode = doRestore(ACTION_DOWNLOAD, fileHash);
                        getProgressManager().sendIntProgress(70);
                        if (resDowCode != null && resDowCode.isSuccess()) {
                            AppLog.logEverywhere(LOG_TAG, "doNotifyRestoreAction restore download success : " + resDowCode.getCode());
                            BackupUtil.TaskResult localDataResult = localDataMaintain();
                            AppLog.logEverywhere(LOG_TAG, "doNotifyRestoreAction  local maintain finish" + " resDowCode: " + localDataResult.getCode());
                            getProgressManager().sendIntProgress(100);
                            endRestore(localDataResult.isSuccess(), false, null);
                        } else {
                            endRestore(false, false, null);
                            AppLog.logEverywhere(LOG_TAG, "doNotifyRestoreAction restore download Fail");
                        }
                        break;
                    case 2:
                        // Progress notice: each one restarts the timeout, so polling waits while
                        // notices keep coming. Progress is mapped with 30 and 5 and capped at 35,
                        // so it stays below the download range.
                        TimeOutControl.getInstance().startTimeOut(15);
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreAction restore progress notify : " + progress);
                        int resultPro = getProgressManager().changePartProgressToInt(progress, 30f, 5f);
                        resultPro=Math.min(resultPro,35);
                        AppLog.logDefault(LOG_TAG, " doNotifyRestoreAction restore progress" + " resultPro: " + resultPro);
                        getProgressManager().sendIntProgress(resultPro);
                        break;
                    case -1: //底层error notify
                        // Error: the timer stops, backup preferences are updated while doingType
                        // is still set, and the restore ends as failed.
                        TimeOutControl.getInstance().release();
                        AppLog.logEverywhere(LOG_TAG, "doNotifyRestoreAction restore error notify");
                        recordRestoreLog(doingType);
                        endRestore(false, false, null);
                        break;
                }
            }
        }
    }
    /**
     * Runs doNotifyRestoreAction on the io scheduler. The emitted 0 is only logged, and thrown
     * exceptions reach an empty onError.
     */
    public void notifyRestoreActionAsync(final Object jsonObj){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    AppLog.logDefault(LOG_TAG, "doNotifyRestoreActionByThread -----> start ");
                    doNotifyRestoreAction(jsonObj);
                    int result = 0;
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull Integer o) {
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreActionByThread onNext result: " + o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                        AppLog.logDefault(LOG_TAG, "doNotifyRestoreActionByThread onComplete ");
                    }
                });
    }
    /**
     * Stores every parameter for the next flow and marks data as initialised. prepareRestore calls
     * it with its JSON text.
     */
    public void setRestoreParams(boolean keepExisting, boolean self, String jsonParams, String fileId,int restoreMode,int sourceType,int doingType, RestoreRecord callback) {
        dataInited = true;
        this.keepExisting = keepExisting;
        this.self = self;
        this.jsonParams = jsonParams;
        this.fileId = fileId;
        this.restoreMode = restoreMode;
        this.sourceType = sourceType;
        this.doingType = doingType;
        this.callback = callback;
    }
    /**
     * Stores only doingType and callback, leaving the other fields as they were. This is enough
     * for userRestoreQR, which reads its url from callback.
     */
    public void setRestoreCallback(int doingType, RestoreRecord callback) {
        dataInited = true;
        this.doingType = doingType;
        this.callback = callback;
    }
    /**
     * Marks data as initialised with the given doingType and keepExisting set to true; the other
     * parameters keep their current values.
     */
    public void setLocalRestoreType(int doingType) {
        dataInited = true;
        this.doingType = doingType;
        keepExisting = true;
    }
    public boolean isFinished() {
        return finished;
    }
    /**
     * Returns false, so a flow started without stored parameters stops in userRestore and
     * doNotifyRestoreAction.
     */
    public boolean isDataReady() {
        return false;
    }
    /**
     * Type 5 sends a merge request and needs stored parameters. It returns PROGRESS_FULL on
     * success to wait for the server, or else the request's code. Type 6 sends an unmerge request,
     * clears finished and returns 0 or -1. Other types return PROGRESS_FULL without any request.
     * finished is set first, so it stays true on the merge paths even when they fail.
     */
    public int mergeOrUnMerge(int type) {
        int result = -1;
        finished = true;
        if (5 == type) {
            if (!dataInited) {
                AppLog.logDefault(LOG_TAG, "mergeOrUnMerge NO " + " data init!");
                // Without parameters the merge is not sent and -1 is returned, which
                // mergeRestoreByThread turns into a failed end.
                return result;
            }
            AppLog.logDefault(LOG_TAG, "mergeOrUnMerge merge request -------->start!");
            BackupUtil.TaskResult resDowCode = new BackupUtil.TaskResult(-1, null);
            resDowCode = doRestore(STEP_MERGE, "" + restoreMode);
            getProgressManager().sendIntProgress(5);
            AppLog.logDefault(LOG_TAG, "mergeOrUnMerge merge request -------->end!");
            if (resDowCode == null || !resDowCode.isSuccess()) {
                AppLog.logDefault(LOG_TAG, "mergeOrUnMerge merge request ERROR!");
                return resDowCode != null ? resDowCode.getCode() : result;
            }
            AppLog.logDefault(LOG_TAG, "mergeOrUnMerge unmerge request -------->finish wait erver notify!");
        } else if (6 == type) {
            BackupUtil.TaskResult resDowCode = doRestore(STEP_UNMERGE, "" + restoreMode);
            // The unmerge result is returned directly, 0 on success and -1 when the request threw;
            // mergeRestoreByThread chooses the finish or retry dialog from it.
            result = resDowCode.getCode();
            finished=false;
            AppLog.logDefault(LOG_TAG, "mergeOrUnMerge unmerge request -------->end!");
            if (!resDowCode.isSuccess()) {
                AppLog.logDefault(LOG_TAG, "mergeOrUnMerge unmerge request ERROR!");
                return resDowCode.getCode();
            }
            return result;
        } else {
            return PROGRESS_FULL;
        }
        return PROGRESS_FULL;
    }
}
