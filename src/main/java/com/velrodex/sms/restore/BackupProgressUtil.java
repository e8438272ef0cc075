/*
 * Tracks backup and restore progress as one overall 0–100 percentage held in a process-wide
 * singleton, broadcasts each change inside the app and mirrors it in a progress notification.
 * Phase helpers map a phase-local percentage onto that overall scale, splitting each phase's share
 * evenly over the number of zip files found in the backup directory. Callers set startPercent
 * before a phase and call incrementUploadIndex per file. The class also holds a partial wake lock
 * during work, a list of selected file paths, and a local-to-web id map persisted as JSON in
 * preferences. endWork or cleanup return the shared state to its starting values between runs.
 */
package com.velrodex.sms.restore;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.NotifyHelper;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.privacy.WakeLockTracker;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.BackupRestoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BackupProgressUtil {
    private static final String TAG = "BuckupProgressUtil";
    public static final String INTENT_FILTER_PROGRESS = "intent_filter_progress";
    public static final String KEY_PROGRESS = "key_progress";
    public static final String KEY_RESTORE_STATUS = "key_restore_status";
    public static final String KEY_TRY_INTENT = "key_try_intent";
    /**
     * Share of the overall bar given to each phase; the per-file helpers below use the same values
     * as literals (10, 45, 5).
     */
    public static final int REQUEST_START_PERCENT = 5;
    public static final int ZIP_PERCENT = 10;
    public static final int DOWNLOAD_PERCENT = 10;
    public static final int PREPARE_PERCENT = 10;
    public static final int REQUEST_RES_PERCENT = 5;
    public static final int WAIT_RES_PERCENT = 45;
    public static final int MAINTAIN_PERCENT = 10;
    public static final int UPLOAD_PERCENT = 10;
    public static final int ZIP_END_PERCENT = 30;
    public static final int UPLOAD_START_PERCENT = 35;
    public static final int SERVER_WAIT_PERCENT = 80;
    public static final int ALMOST_DONE_PERCENT = 90;
    public static final int COMPLETE_PERCENT = 100;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BackupProgressUtil instance;
    private Context context;
    /**
     * Last overall percentage sent; sendProgressAndNotify drops a call that repeats this exact
     * value.
     */
    private float progress;
    /**
     * Overall percentage where the current phase began; the per-file helpers add their share on
     * top of it.
     */
    private float startPercent = 0;
    /**
     * Number of zip files listed by loadLocalUploadFiles; divisor for per-file shares and bound
     * for hasNextUploadFile.
     */
    private int fileCount = 0;
    /**
     * Position in uploadFilePaths of the file being handled; changed only by incrementUploadIndex
     * and reset.
     */
    private int uploadIndex = 0;
    private boolean uiVisible;
    /**
     * Loaded lazily by getSettingsHelper; reset drops it so the next run rereads stored settings.
     */
    private TimerSettings settingsHelper;
    private List<String> uploadFilePaths;
    public PowerManager.WakeLock wakeLock;
    public static final int NOTIFY_ID_BACKUP = NotifyHelper.getNotifyId(RestoreHelper.class.getName());
    public static final int NOTIFY_ID_RESTORE = NotifyHelper.getNotifyId("NOTIFY_ID_RESTORE_BACKUP");
    public static final int NOTIFY_ID_BACKUP_SET_OVER = NotifyHelper.getNotifyId("backup_set_over");
    /**
     * Paths added through addSelectedFile; duplicates are kept and null means none selected.
     */
    private List selectedFiles;
    /**
     * Cache of the id map stored in preferences, filled by getLcidAndWebCidMap.
     */
    private Map<Long, Long> lcidWebCidMap;

    /**
     * Returns the shared instance, creating it on first use with the application context.
     */
    public static BackupProgressUtil getInstance() {
        if (BackupProgressUtil.instance == null) {
            BackupProgressUtil.instance = new BackupProgressUtil(MmsApp.getAppContext());
        }
        return BackupProgressUtil.instance;
    }

    private BackupProgressUtil(Context context) {
        this.context = context;
    }

    /**
     * Falls back to a default TimerSettings when nothing is stored, so callers never receive null.
     */
    private TimerSettings getSettingsHelper() {
        if (settingsHelper == null) {
            settingsHelper = TimerSettings.load(MmsApp.getAppContext());
            if (settingsHelper == null) {
                settingsHelper = new TimerSettings();
            }
        }
        return settingsHelper;
    }

    /**
     * Lists the backup zip directory, sets fileCount to the number of entries and returns their
     * absolute paths; returns null, leaving fileCount unchanged, when the directory cannot be
     * listed.
     */
    private List<String> loadLocalUploadFiles() {
        List<String> filePats = new ArrayList<String>();
        File[] zipFiles = new File(BackUpDataSubcontractUtil.getBackupZipDir()).listFiles();
        if (zipFiles == null) {
            AppLog.logMessage(TAG, "loadLocalUploadFiles source folder is null");
            return null;
        }
        // File's natural order compares path names, so the upload order is fixed and uploadIndex
        // points at the same file on every call.
        Arrays.sort(zipFiles);
        for (final File file : zipFiles) {
            filePats.add(file.getAbsolutePath());
            AppLog.logMessage(TAG, "loadLocalUploadFiles add file: " + file.getAbsolutePath());
        }
        fileCount = filePats.size();
        return filePats;
    }

    /**
     * Posts or updates the progress notification under NOTIFY_ID_BACKUP: for a restore (outlook
     * true) it is always shown, for a backup only when the sound setting is on. Tapping it opens
     * the progress screen for the matching operation at the given percentage.
     */
    public void notifyProgressNotification(boolean outlook, int progress) {
        if (outlook || getSettingsHelper().isSound()) {
            final Intent notificationIntent = BackupRestoreProgressActivity.createIntent(MmsApp.getAppContext(), outlook ? BackUpRestoreService.OperationType.RESTORE : BackUpRestoreService.OperationType.BACKUP, progress);
            final PendingIntent pintent = PendingIntent.getActivity(MmsApp.getAppContext(), BackUpRestoreService.NOTIFY_ID_TASK, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationHelper.backupProgressNotification(MmsApp.getAppContext(), BackupProgressUtil.NOTIFY_ID_BACKUP, outlook ? MmsApp.getAppContext().getString(R.string.restoring) : MmsApp.getAppContext().getString(R.string.backuping), progress + "%", 100, progress, false, pintent);
            return;
        }
        AppLog.logMessage("BuckupProgressUtil", "notifyBuckupOrRestoreProgress NO notify");
    }

    /**
     * The id serves both as notification id and PendingIntent request code; FLAG_CANCEL_CURRENT
     * replaces any earlier intent posted with that code.
     */
    public void showNotification(final CharSequence titter, final CharSequence message, final int id) {
        final Intent notificationIntent = new Intent(MmsApp.getAppContext(), BackupRestoreActivity.class);
        final PendingIntent pintent = PendingIntent.getActivity(MmsApp.getAppContext(), id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showTextNotification(MmsApp.getAppContext(), id, titter, message, pintent);
    }

    /**
     * The notification title is the no-content text when notContent is set, otherwise the success
     * or failure title, with no body; passing true to notifyCompleteBySuccess shows it regardless
     * of the sound setting.
     */
    public void notifyRestoreResult(final boolean success, final boolean notContent, final String msg) {
        final String title = success ? MmsApp.getAppContext().getString(R.string.restore_sucess) : MmsApp.getAppContext().getString(R.string.restore_fail);
        String message = notContent ? MmsApp.getAppContext().getString(R.string.restore_sucess_no_content) : title;
        notifyCompleteBySuccess(message, null, true);
    }

    /**
     * Passes success false, so this notice appears only when the sound setting is on.
     */
    public void notifyComplete(final String title, final String message) {
        notifyCompleteBySuccess(title, message, false);
    }

    /**
     * Removes the running progress notification first, then posts the final text under
     * NOTIFY_ID_RESTORE; does nothing but log when success is false and the sound setting is off.
     */
    public void notifyCompleteBySuccess(final String title, final String message, final boolean success) {
        if (success || getSettingsHelper().isSound()) {
            NotifyHelper.getNotificationManager().cancel(BackupProgressUtil.NOTIFY_ID_BACKUP);
            final Intent notificationIntent = new Intent(MmsApp.getAppContext(), BackupRestoreActivity.class);
            final PendingIntent pintent = PendingIntent.getActivity(MmsApp.getAppContext(), BackupProgressUtil.NOTIFY_ID_RESTORE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationHelper.showTextNotification(MmsApp.getAppContext(), BackupProgressUtil.NOTIFY_ID_RESTORE, title, message, pintent);
        } else {
            AppLog.logMessage(BackupProgressUtil.TAG, "notifyCompleteBySuccess NO notify");
        }
    }

    /**
     * Needs a prior acquireWakeLock, since wakeLock stays null until then; each acquire needs one
     * matching release because Android wake locks are reference counted by default.
     */
    public void releaseWakeLock() {
        this.wakeLock.release();
        WakeLockTracker.release(this.wakeLock);
        AppLog.logMessage(BackupProgressUtil.TAG, "backup restore wakelock release");
    }

    public void clearSelectedFiles() {
        selectedFiles = null;
    }

    /**
     * Clears the per-run counters, file list and settings; selectedFiles survive and are cleared
     * separately by endWork.
     */
    public void reset() {
        setProgress(0);
        uploadFilePaths = null;
        fileCount = 0;
        uploadIndex = 0;
        settingsHelper = null;
    }

    /**
     * Signals listeners on intent_filter_process that a run ended or was cleaned up; the intent
     * carries no extras.
     */
    public void sendProcessBroadcast() {
        final Intent intent = new Intent("intent_filter_process");
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Backup path: outlook is false, so the notification follows the sound setting.
     */
    public void sendProgress(float progress) {
        sendProgressAndNotify(progress, false);
    }

    /**
     * Stores the float value, broadcasts it truncated to int under key_progress and updates the
     * notification; for example 37.8 is stored as 37.8 but sent and shown as 37.
     */
    public void sendProgressAndNotify(float progress, boolean outlook) {
        if (progress == this.progress) {
            AppLog.logDefault(TAG, "sendProgress is equals last!progress: " + progress + " mProgress: " + this.progress);
            return;
        }
        setProgress(progress);
        int intPro = (int) progress;
        final Intent intent = new Intent("intent_filter_progress");
        intent.putExtra("key_progress", intPro);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
        AppLog.logDefault(TAG, "sendProgress progress: " + intPro + " progress: " + progress);
        notifyProgressNotification(outlook, intPro);
    }

    /**
     * Restore path: outlook is true, so the notification is shown regardless of the sound setting.
     */
    public void sendIntProgress(int progress) {
        sendProgressAndNotify(progress, true);
    }

    public void setUiVisible(boolean open) {
        uiVisible = open;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStartPercent(float percent) {
        startPercent = percent;
    }

    /**
     * Merges the given ids into the cached map, loading it from preferences first, then rewrites
     * the whole map as one JSON object keyed by the decimal local id, e.g. local 12 to web 3405 is
     * stored as {"12":3405}. A null argument is ignored and errors are only printed.
     */
    public void saveLcidAndWebCidToLocal(Map<Long, Long> lcids) {
        if (lcids == null) {
            return;
        }
        try {
            if (lcidWebCidMap == null) {
                lcidWebCidMap = getLcidAndWebCidMap();
            }
            if (lcidWebCidMap == null) {
                lcidWebCidMap = lcids;
            }
            lcidWebCidMap.putAll(lcids);
            JSONObject jsonObject = new JSONObject();
            for (Long lcid : lcidWebCidMap.keySet()) {
                long webCid = lcidWebCidMap.get(lcid);
                jsonObject.put(lcid.toString(), webCid);
            }
            final String result = jsonObject.toString();
            AppLog.logMessage(TAG, "updateLcidAndWebCidTolocal result: " + result);
            AppPrefs.setBackupLcidWebId(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void incrementUploadIndex() {
        uploadIndex++;
    }

    /**
     * Creates the partial wake lock once, which keeps the CPU running with the screen off, and
     * reuses it afterwards; every call acquires again, so each needs its own releaseWakeLock.
     */
    public void acquireWakeLock() {
        final Context context = MmsApp.getAppContext();
        if (wakeLock == null) {
            final PowerManager pmr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final String tag = hcautz.getInstance().convertString("D7F1095437A7CD011DDB9DE2D9FDB8759AF9450BCBC836B8");
            wakeLock = pmr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        }
        wakeLock.acquire();
        WakeLockTracker.acquire(wakeLock);
        AppLog.logMessage(TAG, "backup restore wakelock acquire");
    }

    public void addSelectedFile(String filePath) {
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        selectedFiles.add(filePath);
    }

    /**
     * Scales a phase-local 0–100 value to the phase's share and offsets it by startPercent,
     * capping the scaled part at the share. Example: progress 50, share 10, start 30 gives 5 + 30
     * = 35; progress 150 is capped at 10, giving 40.
     */
    public float changePartProgress(float progress, float hasPercent, float startPercent) {
        float currentPer = progress * hasPercent / 100;
        if (currentPer >= hasPercent) {
            currentPer = hasPercent;
        }
        float result = currentPer + startPercent;
        try {
            AppLog.logDefault(TAG, "changePartProgressToAllProgress progress: " + progress + " currentPer " + currentPer + " hasPersent: " + hasPercent + " startPersent: " + startPercent + " result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Truncates toward zero, so 35.9 becomes 35.
     */
    public int changePartProgressToInt(float progress, float hasPersent, float startPersent) {
        return (int) changePartProgress(progress, hasPersent, startPersent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context is not an activity;
     * recording the progress makes a following sendProgress with the same value a no-op.
     */
    public void startRestoreActivity(BackUpRestoreService.OperationType type, int progress) {
        final Intent intent = BackupRestoreProgressActivity.createIntent(context, type, progress);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        setProgress(progress);
    }

    /**
     * Full teardown: tells listeners, clears local config, per-run counters, selected files and
     * the stored id map in preferences.
     */
    public void endWork() {
        AppLog.logDefault(TAG, "doEndWork");
        sendProcessBroadcast();
        setProgress(0);
        LocalActionControl.clearLocalConfig();
        reset();
        clearSelectedFiles();
        AppPrefs.setBackupLcidWebId(null);
    }

    /**
     * Lighter teardown than endWork: selected files, local config and the stored id map are kept.
     */
    public void cleanup() {
        sendProcessBroadcast();
        setProgress(0);
        reset();
    }

    // Share of the given percent that belongs to a single upload file.
    public float getCurrentFilePercent(int allPer) {
        // Returns 0 while no files are counted, so the phase helpers add nothing. Example: a share
        // of 45 over 3 files gives 15 per file.
        if (fileCount <= 0) {
            AppLog.logMessage(TAG, "getCurrentFileHasProgressPersent mAallFileCount is 0, allPersent: " + allPer);
            return 0L;
        }
        final float progress = allPer / (float) fileCount;
        AppLog.logMessage(TAG, "getCurrentFileHasProgressPersent allPersent: " + allPer + " mAallFileCount: " + fileCount + " porgress: " + progress);
        return progress;
    }


    /**
     * Moves from startPercent toward startPercent plus one file's share of the 10% download phase
     * and never exceeds that ceiling. Example: 2 files, start 20, progress 40 gives share 5 and
     * result 20 + 2 = 22.
     */
    public float getDownloadRelationProgress(int progress) {
        final float hasPersent = getCurrentFilePercent(10);
        final float curPersent = startPercent + hasPersent;
        final float currentPercentTotal = changePartProgress(progress, hasPersent, startPercent);
        final float result = Math.min(curPersent, currentPercentTotal);
        AppLog.logDefault(TAG, "getDownloadRelationProgress pro: " + progress + " hasPersent: " + hasPersent + " startPerson: " + startPercent + " progress: " + result);
        return result;
    }

    /**
     * Returns the cached map when it has entries, otherwise rebuilds it from the JSON in
     * preferences; it never returns null. An empty stored value gives an empty map, and a key that
     * is not a number stops parsing and keeps only the entries read so far.
     */
    public Map<Long, Long> getLcidAndWebCidMap() {
        if (lcidWebCidMap != null && lcidWebCidMap.size() > 0) {
            return lcidWebCidMap;
        }
        lcidWebCidMap = new HashMap<>();
        try {
            final String data = AppPrefs.getBackupLcidWebId();
            if (TextUtils.isEmpty(data)) {
                AppLog.logMessage(TAG, "getLcidAndWebCidMapsForMaintain data null!");
                return lcidWebCidMap;
            }
            final JSONObject jsonObject = new JSONObject(data);
            AppLog.logMessage(TAG, "getLcidAndWebCidMapsForMaintain jsonObject: " + jsonObject.toString());
            final Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                final Long key = Long.valueOf(keys.next().toString());
                // optLong yields 0 for a value that is not a number.
                final long value = jsonObject.optLong(key + "");
                lcidWebCidMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lcidWebCidMap;
    }

    /**
     * Advances from the current progress rather than startPercent by one file's share of 10,
     * clamped to 100; e.g. progress 95 with one file gives 100.
     */
    public float getMaintainDataProgress() {
        final float hasPersent = getCurrentFilePercent(10);
        final float curPersent = getProgress();
        float result = curPersent + hasPersent;
        if (result >= 100) {
            result = 100;
        }
        AppLog.logDefault(TAG, "getMaintainLocalDataProgress hasPersent: " + hasPersent + " startPerson: " + curPersent + " progress: " + result);
        return result;
    }

    /**
     * Adds 2 for indexes below 4, 1 at index 4 and nothing after, so indexes 0 to 4 add 2+2+2+2+1
     * = 9 in total.
     */
    public float getPrepareZipProgress(int fileIndex) {
        final float curPersent = getProgress();
        float hasPersent = 0;
        if (fileIndex == 4) {
            hasPersent = 1;
        } else if (fileIndex > 4) {
            hasPersent = 0;
        } else {
            hasPersent = 2;
        }
        final float result = curPersent + hasPersent;
        AppLog.logDefault(TAG, "getPrepareZipProgress hasPersent: " + hasPersent + " startPerson: " + curPersent + " progress: " + result);
        return result;
    }

    /**
     * Adds one file's share of 5 to the current progress, with no cap at 100.
     */
    public float getRequestResBackupProgress() {
        final float hasPersent = getCurrentFilePercent(5);
        final float curPersent = getProgress();
        final float result = curPersent + hasPersent;
        AppLog.logDefault(TAG, "getRequestResBackupProgress hasPersent: " + hasPersent + " startPerson: " + curPersent + " progress: " + result);
        return result;
    }

    /**
     * Lists the zip directory on the first call after a reset, then returns the path at
     * uploadIndex, or null when listing failed, found no files or the index has passed the end.
     */
    public String getUploadFilePath() {
        if (uploadFilePaths == null) {
            uploadFilePaths = loadLocalUploadFiles();
        }
        AppLog.logMessage(TAG, "getUploadFilePath pos: " + uploadIndex);
        if (uploadFilePaths != null && uploadFilePaths.size() > 0 && uploadIndex < uploadFilePaths.size()) {
            return uploadFilePaths.get(uploadIndex);
        }
        return null;
    }

    /**
     * Same mapping as the download phase, using one file's share of the 10% upload phase; the
     * result never exceeds startPercent plus that share.
     */
    public float getUploadZipBackupProgress(int progress) {
        final float hasPersent = getCurrentFilePercent(10);
        final float curPersent = startPercent + hasPersent;
        final float currentPercentTotal = changePartProgress(progress, hasPersent, startPercent);
        final float maxCurProgress = Math.min(curPersent, currentPercentTotal);
        AppLog.logDefault(TAG, "getUploadZipBackupProgress maxProgress: " + curPersent + " progress: " + maxCurProgress);
        AppLog.logDefault(TAG, "getUploadZipBackupProgress pro: " + progress + " hasPersent: " + hasPersent + " startPerson: " + startPercent + " progress: " + maxCurProgress);
        return maxCurProgress;
    }

    /**
     * Same mapping with one file's share of 45. Example: 3 files, start 35, progress 60 gives
     * share 15 and result 9 + 35 = 44.
     */
    public float getWaitResBackupProgress(int progress) {
        final float hasPersent = getCurrentFilePercent(45);
        final float maxProgress = startPercent + hasPersent;
        final float currentProgress = changePartProgress(progress, hasPersent, startPercent);
        AppLog.logDefault(TAG, "getWaitResBackupProgress before Math.min maxProgress: " + maxProgress + " progress: " + currentProgress);
        final float maxCurProgress = Math.min(maxProgress, currentProgress);
        AppLog.logDefault(TAG, "getWaitResBackupProgress pro: " + progress + " hasPersent: " + hasPersent + " startPerson: " + startPercent + " progress: " + maxCurProgress);
        return maxCurProgress;
    }

    public int getUploadIndex() {
        return uploadIndex;
    }

    public float getProgress() {
        return progress;
    }

    public float getStartPercent() {
        return startPercent;
    }

    /**
     * True while a file follows the current one: with 3 files, index 1 gives 2 < 3 and true, index
     * 2 gives false. fileCount comes from the listing done by getUploadFilePath.
     */
    public boolean hasNextUploadFile() {
        final int currentIndex = uploadIndex + 1;
        AppLog.logMessage(TAG, " hasNextUploadFile currentIndex: " + currentIndex + " mAallFileCount: " + fileCount);
        return currentIndex < fileCount;
    }

    public boolean isUiVisible() {
        return uiVisible;
    }

    public boolean containsSelectedFile(String filePath) {
        return selectedFiles != null && selectedFiles.contains(filePath);
    }

    /**
     * Reports the progress as a decimal string through BackupHelper's result broadcast, not the
     * intent_filter_progress broadcast.
     */
    public void saveProgressState(int progress) {
        BackupHelper.sendResultBroadcast(MmsApp.getAppContext(), BackupHelper.RESULT_ACTION, progress + "");
    }
}
