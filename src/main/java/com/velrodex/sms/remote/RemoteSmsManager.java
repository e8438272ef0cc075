/*
 * Wraps the remote SMS requests sent to CloudSync in a single AsyncTask type, each run identified
 * by a REQ_* code. The caller starts a run through showConfirmDialog, unlinkDevice or execute, and
 * the task field holds the latest run so cancelTask can stop it. Each run reports its start and
 * outcome to the RemoteSmsListener on the UI thread and may update local AppPrefs. A successful
 * device upload or remote open also starts a single KeepAliveThread, which cancelAll clears.
 */
package com.velrodex.sms.remote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.util.AppPrefs;

public class RemoteSmsManager {

    private final Activity activity;
    private final Context context;
    /**
     * Request codes passed as the first execute argument; doInBackground and onPostExecute branch
     * on them, and the listener receives them back unchanged.
     */
    public final static int REQ_UPLOAD_DEVICE = 1;
    public final static int REQ_RENAME_DEVICE = 2;
    public final static int REQ_UPLOAD_CONTACTS = 3;
    public final static int REQ_OPEN_REMOTE = 4;
    public final static int REQ_CLOSE_REMOTE = 5;
    public final static int REQ_QUERY_REMOTE = 6;
    public final static int REQ_IDLE = 7;

    /**
     * May be null; every callback checks for that first.
     */
    private RemoteSmsListener listener;
    private SyncTask.KeepAliveThread keepAliveThread;
    private SyncTask task;

    public RemoteSmsManager(Activity activity,
                            RemoteSmsListener listener){
        this.activity = activity;
        this.listener = listener;
        // Background work uses the application context, while toasts and dialogs use the activity.
        this.context = MmsApp.getAppContext();
    }

    private void onRemoteReady() {
    }

    /**
     * Runs one request per instance, so each call site creates a new SyncTask before executing it.
     */
    private class SyncTask extends AsyncTask<Object, Integer, Integer> {

        /**
         * Outcome codes kept apart from the REQ_* values; the listener only learns whether the
         * result equals RESULT_OK, so RESULT_ERROR and RESULT_FAILED look the same to it.
         */
        private static final int RESULT_OK = 10;
        private static final int RESULT_ERROR = 11;
        private static final int RESULT_FAILED = 12;

        private Integer request = 0;
        private boolean remoteOpen;
        private String newDeviceName = "";
        /**
         * Filled only by the catch block, so after a RESULT_FAILED return the logged text is
         * empty.
         */
        private StringBuffer errorLog = new StringBuffer();

        @Override
        protected Integer doInBackground(Object... params) {
            // The cast sits outside the try, so a first argument that is not an Integer throws
            // instead of returning RESULT_ERROR.
            request = (Integer) params[0];
            try {
                if (request == REQ_UPLOAD_DEVICE) {
                    AppLog.logDefault("", "device uploading...");
                    MyInfoCache.getInstance().prepare();
                    if (!CloudSync.uploadDevice(context)) {
                        return RESULT_FAILED;
                    }
                } else if (request == REQ_RENAME_DEVICE) {
                    // REQ_RENAME_DEVICE needs the new name as the second argument; a missing or
                    // non-String value is caught below and becomes RESULT_ERROR.
                    newDeviceName = (String) params[1];
                    AppLog.logDefault("", "change device name to " + newDeviceName + ",updating...");
                    if (!CloudSync.updateDeviceName(context, newDeviceName)) {
                        return RESULT_FAILED;
                    }
                } else if (request == REQ_UPLOAD_CONTACTS) {
                    AppLog.logDefault("", "contact uploading...");
                } else if (request == REQ_OPEN_REMOTE) {
                    // The upload result is only logged here; whether the open succeeds depends
                    // solely on setRemoteOpen.
                    AppLog.logMessage("", "open aw,upload device:" + CloudSync.uploadDevice(context));
                    if (CloudSync.setRemoteOpen(context, true)) {
                        // The local open flag is stored only after the server accepted the change.
                        AppPrefs.setOpen(context, true);
                    } else {
                        return RESULT_FAILED;
                    }
                } else if (request == REQ_CLOSE_REMOTE) {
                    // The server's answer is not checked, so closing always clears the local flag
                    // and reports RESULT_OK unless an exception occurs.
                    CloudSync.setRemoteOpen(context, false);
                    AppPrefs.setOpen(activity, false);
                } else if (request == REQ_QUERY_REMOTE) {
                    remoteOpen = CloudSync.isRemoteSmsOpen(context);
                } else if (request == REQ_IDLE) {
                    // nothing to do for an idle request
                } else {
                    AppLog.logInfoDirect("", "rt=" + request + " no have this request!");
                    return RESULT_FAILED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorLog.append("-------exception--------");
                errorLog.append(e.getMessage());
                return RESULT_ERROR;
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != RESULT_OK) {
                if (request == REQ_UPLOAD_DEVICE) {
                    AppLog.logInfoDirect("", "upload device error!");
                    AppLog.logInfoDirect("", errorLog.toString());
                } else if (request == REQ_RENAME_DEVICE) {
                    AppLog.logInfoDirect("", "update device name error!");
                    AppLog.logInfoDirect("", errorLog.toString());
                    Toast.makeText(activity, ResourceIds.StringRes.remote_sms_device_update_failed, Toast.LENGTH_SHORT).show();
                } else if (request == REQ_UPLOAD_CONTACTS) {
                    AppLog.logInfoDirect("", "contact upload error!");
                    AppLog.logInfoDirect("", errorLog.toString());
                    Toast.makeText(activity, ResourceIds.StringRes.remote_sms_contact_upload_error, Toast.LENGTH_SHORT).show();
                } else if (request == REQ_OPEN_REMOTE) {
                    AppLog.logInfoDirect("", "update device remote sms open status error!");
                    AppLog.logInfoDirect("", errorLog.toString());
                } else if (request == REQ_QUERY_REMOTE) {
                    AppLog.logInfoDirect("", "query device remote sms open status error!");
                    AppLog.logInfoDirect("", errorLog.toString());
                }
            } else {
                if (request == REQ_UPLOAD_DEVICE) {
                    AppLog.logDefault("", "device uploaded!");
                    AppPrefs.setDeviceUpload(context, true);
                    String deviceName = AppPrefs.getDeviceName(context);
                    // Keeps a name already saved locally and falls back to the device model only
                    // when none exists, so a first upload stores Build.MODEL.
                    if (StringUtil.isEmpty(deviceName)) deviceName = Build.MODEL;
                    AppPrefs.setDeviceName(context, deviceName);
                    onRemoteReady();
                    // Starts the keep-alive only after a successful upload or open, never after a
                    // failed one.
                    startKeepAlive();
                } else if (request == REQ_RENAME_DEVICE) {
                    AppLog.logDefault("", "device name updated,save name to local!");
                    AppPrefs.setDeviceName(context, newDeviceName);
                } else if (request == REQ_UPLOAD_CONTACTS) {
                    AppLog.logDefault("", "contact upload ok!");
                } else if (request == REQ_OPEN_REMOTE) {
                    AppLog.logDefault("", "update device remote sms open status ok!");
                    onRemoteReady();
                    startKeepAlive();
                } else if (request == REQ_CLOSE_REMOTE) {
                    AppLog.logDefault("", "update device remote sms close status ok!");
                } else if (request == REQ_QUERY_REMOTE) {
                    AppLog.logDefault("", "query device remote sms open status is " + (remoteOpen ? "opened" : "closed"));
                }
            }

            if (listener != null) {
                // Unboxes result for the comparison, so RESULT_ERROR (11) and RESULT_FAILED (12)
                // both arrive as false.
                listener.onResult(RESULT_OK == result, request);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onRequestStart();
            }
        }

        private void startKeepAlive() {
            // The field belongs to the outer manager, so repeated successes start at most one
            // thread until cancelAll sets it back to null.
            if (keepAliveThread == null) {
                keepAliveThread = new KeepAliveThread();
                keepAliveThread.start();
            }
        }

        private class KeepAliveThread extends Thread {

            private boolean running;

            public void stopRunning() {
                running = true;
            }

            @Override
            public void run() {

            }
        }

    }

    public void cancelTask() {
        if (task != null) {
            // Passing true allows the running background thread to be interrupted; clearing the
            // field lets the next request replace it.
            task.cancel(true);
            task = null;
        }
    }

    public void unlinkDevice() {
        AppLog.logDefault("", "phone request to unlink...");
        cancelTask();
        task = new SyncTask();
        task.execute(REQ_CLOSE_REMOTE);
    }

    /**
     * Clears the keep-alive reference so a later successful request can start a new thread, then
     * cancels the pending task.
     */
    public void cancelAll() {
        if (keepAliveThread != null) {
            keepAliveThread.stopRunning();
            keepAliveThread = null;
        }
        cancelTask();
    }

    public interface RemoteSmsListener{
        void onRequestStart();
        void onResult(boolean success, int request);
    }

    public void showConfirmDialog() {
        ThemedAlertDialog.Builder aler = ThemedAlertDialog.Builder.createAdaptive(activity);
        aler.setTitle(activity.getString(ResourceIds.StringRes.confirm));
        aler.setMessage(activity.getString(ResourceIds.StringRes.remote_sms_open_dialog_message));
        aler.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picks the first step from the stored upload flag: a device that has never been
                // uploaded gets REQ_UPLOAD_DEVICE, and one already uploaded goes straight to
                // REQ_OPEN_REMOTE.
                if (!AppPrefs.isDeviceUploadEnabled(activity)) {
                    AppLog.logDefault("", "device uploading...");
                    cancelTask();
                    task = new SyncTask();
                    task.execute(REQ_UPLOAD_DEVICE);
                } else {
                    AppLog.logDefault("", "device had uploaded,not need to upload");
                    cancelTask();
                    task = new SyncTask();
                    task.execute(REQ_OPEN_REMOTE);
                }
            }

        });
        // Not cancelable, so the dialog closes only through its button.
        aler.setCancelable(false);
        aler.show2();
    }

    /**
     * Does not cancel the previous task; it only replaces the reference, so cancelTask can reach
     * only the most recent run.
     */
    public void execute(Object... params) {
        task = new SyncTask();
        task.execute(params);
    }
}
