/*
 * Runs one queued MMS task on WorkManager's background thread. It checks that the message URI can
 * be opened, rebuilds the Intent from the input Data through MmsTask.intentFromData, and starts
 * the send or download through MmsSender. It then polls the message row every 1.5 seconds for up
 * to 90 seconds. A send succeeds when the row's box column reads 2, and a download succeeds once
 * the row can no longer be read. A failed or throwing attempt asks for a retry until the run
 * attempt count reaches MAX_ATTEMPTS. A missing id or type, or a URI that cannot be opened, fails
 * at once.
 */
package com.velrodex.sms.rcs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class MmsWorker  extends Worker {
    private static final String TAG = MmsSender.logTag;
    private static final int MAX_ATTEMPTS=10;

    /**
     * These are the Data keys written by MmsTask.toData and read back by intentFromData and
     * doWork.
     */
    public static final String KEY_TASK_ID = hcautz.getInstance().a1("D64ABE2A23C7B2B9");
    public static final String KEY_TASK_TYPE = hcautz.getInstance().a1("FA39C5A65E9506D3D8EB1AF2E63BA9ED");
    public static final String KEY_SEND_EXTRA = hcautz.getInstance().a1("27626F3577984B4075FC031DF5D8A725");
    public static final String KEY_COMPONENT_CLASS = hcautz.getInstance().a1("839C4294D34BBBF700C40880C07A0941");
    public static final String KEY_URI =hcautz.getInstance().a1( "1886C8A5F5EFF81F");
    public static final String KEY_SUB_ID =hcautz.getInstance().a1( "C85F2C2B0B7FB18BCA5868C41E2A0A75");
    public static final String KEY_EXTRA_INT =hcautz.getInstance().a1( "F4DF9A88C9C9BB5335B81C9706F3653E");
    public static final String KEY_SRS_FLAG =hcautz.getInstance().a1( "AB267739B488B594AB5060D970632BE2");
    /**
     * Both wait loops stop once their accumulated sleep time reaches this value: 90000 / 1500 = 60
     * polls.
     */
    public static final int WAIT_TIMEOUT_MS = 90000;

    public MmsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private boolean waitForDownload(Intent intent) {
        Uri uri = buildUri(intent);

        // -1: the message row could not be read
        if (queryStatus(uri) == -1) {
            // If the row is already unreadable before starting, the download counts as done and
            // MmsSender is never called.
            return true;
        }

        MmsSender.startDownload(intent);

        int i = 0;

        // The counter adds only sleep time, so time spent on queries makes the real wait somewhat
        // longer than 90 s.
        while (true) {
            try {
                Thread.sleep(1500);
                if (queryStatus(uri) == -1) {
                    return true;
                }

                i += 1500;
                if (i >= WAIT_TIMEOUT_MS) {
                    break;
                }

            } catch (Exception e) {
                // An interrupted sleep ends the wait as a failure, which doWork turns into a retry
                // while attempts remain.
                return false;
            }
        }

        return false;
    }

    private int queryStatus(Uri uri) {
        Cursor cursor = null;

        try {
            String typeName = "msg_box";
            // Rows behind privacy-database URIs keep the box value in a different column, so the
            // column name is switched here.
            if (AppUtils.isPrivacyMmsUri(uri)) {
                typeName = PrivacyDatabaseHelper.MessageColumns.TYPE;
            }
            cursor = this.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            // The -1 result covers a null cursor, an empty result, and, through the catch, any
            // query error.
            return cursor != null && cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex(typeName)) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    private static Uri buildUri(Intent intent) {
        Uri uri = Uri.parse(intent.getStringExtra(TaskBundle.KEY_URI));
        return Uri.parse("content://" + uri.getAuthority() + "/" + uri.getLastPathSegment());
    }

    private boolean waitForSend(Intent intent) {
        Uri uri = buildUri(intent);
        // msg_box value 2: sent
        if (this.queryStatus(uri) != 2) {
            // Sending starts only when the row is not already in box 2. An already-sent message
            // returns true without calling MmsSender.
            MmsSender.startSendService(intent);
            int count = 0;

            while (true) {
                try {
                    Thread.sleep(1500L);
                    if (this.queryStatus(uri) == 2) {
                        return true;
                    }

                    count += 1500;
                    if (count >= WAIT_TIMEOUT_MS) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();

        String taskId = inputData.getString(KEY_TASK_ID);
        String taskType = inputData.getString(KEY_TASK_TYPE);


        if (taskId==null||taskType==null){
            AppLog.logEverywhere(TAG,"Task ID or Task Type is missing.");
            return Result.failure();
        }

        // An unknown type name throws here, outside the try block, so doWork throws instead of
        // returning retry or failure.
        MmsTask.TaskType type=MmsTask.TaskType.valueOf(taskType);

        AppLog.logMessage(TAG, "Processing task ID: " + taskId+", Type: "+type+" Attempt: "+getRunAttemptCount());

        boolean exists=false;
        String uriString=null;
        try {
            uriString = inputData.getString(KEY_URI);
            // A null or unparsable URI, or any access error, leaves exists false, and the task
            // then fails below without a retry.
            exists= AppUtils.canOpenUri(MmsApp.getAppContext(), Uri.parse(uriString));
        }catch (Exception exception){

        }
        try {

            if (!exists){
                AppLog.logMessage(TAG,"uri is not existed="+uriString);

                return Result.failure();
            }
            boolean success=false;
             if (type==MmsTask.TaskType.SEND){
                String sendExtra =  inputData.getString(KEY_SEND_EXTRA);
                Intent sendIntent=MmsTask.intentFromData(inputData);

                success=waitForSend(sendIntent);

            } else if (type==MmsTask.TaskType.DOWNLOAD) {


                Intent downIntent=MmsTask.intentFromData(inputData);

                success=waitForDownload( downIntent);

            }else {
                AppLog.logEverywhere(TAG,"Unknown task type: " + type);
                return Result.failure();
            }

            if (success) {
                AppLog.logMessage(TAG, "Task " + taskId + " completed successfully.");
                return Result.success();
            } else {
                AppLog.logEverywhere(TAG, "Task " + taskId + " failed. Attempt: " + getRunAttemptCount());
                // getRunAttemptCount starts at 0, so counts 0 to 9 retry and count 10 fails,
                // giving up to 11 runs in total.
                if (getRunAttemptCount() < MAX_ATTEMPTS) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }
        } catch (Exception e) {

            AppLog.logInfoError(TAG,"Exception during MMS processing for task " + taskId + ": " + e.getMessage(),e);
            // Exceptions thrown while processing use the same retry limit as a false result.
            if (getRunAttemptCount() < MAX_ATTEMPTS) {
                return Result.retry();
            } else {
                return Result.failure();
            }
        }

    }
}
