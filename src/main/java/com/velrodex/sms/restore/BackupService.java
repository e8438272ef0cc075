/*
 * Runs queued background work chosen by the work_type extra: starting a user or automatic backup,
 * handling a backup notification payload, checking server state after a timeout, or restoring
 * recycled conversations or messages. Each intent is handled in onHandleIntent, with its inputs
 * carried as extras such as those startRecycleRestore packs. The recycle branch marks
 * BackgroundWorkerService as working while it restores and clears that mark before returning.
 */
package com.velrodex.sms.restore;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BaseService;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.notification.NotificationHelper;
import com.alibaba.fastjson.JSON;
import com.velrodex.sms.provider.MessageProvider;

import java.util.ArrayList;
import java.util.Map;

public class BackupService extends BaseService {
    public final static String TAG = "HcBackupService";
    public static final String AUTO_BACKUP_KEY = "auto_buackup";
    public static final String PROGRESS_UI_KEY = "progress_ui";
    public static final String WORK_TYPE_KEY = "work_type";
    public static final String JSON_KEY = "json_key";
    /**
     * Values for the work_type extra; an intent without it is treated as a backup.
     */
    public final static int WORK_TYPE_BACKUP = 0;
    public final static int WORK_TYPE_NOTIFY = 1;
    public final static int WORK_TYPE_TIMEOUT = 2;
    public final static int WORK_TYPE_RECYCLE = 9;

    /**
     * nids are the ids to restore; cid is used only by the message action to tell which
     * conversation changed.
     */
    public static void startRecycleRestore(Context context, String action, ArrayList<Integer> nids, long cid) {
        Intent ti = new Intent(context, BackupService.class);
        ti.putExtra(WORK_TYPE_KEY, WORK_TYPE_RECYCLE);
        ti.putExtra("action", action);
        ti.putExtra("cid", cid);
        ti.putIntegerArrayListExtra("nids", nids);
        BackgroundKeepServiceManager.startService(context, ti);
    }

    @Override
    public Notification createForegroundNotification(boolean silent) {
        return NotificationHelper.createServiceNotification(this);

    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A missing work_type defaults to WORK_TYPE_BACKUP, so a bare intent starts a backup.
        final int workType = intent.getIntExtra(WORK_TYPE_KEY, WORK_TYPE_BACKUP);
        AppLog.logMessage(TAG, "onHandleIntent start workType: " + workType);
        if (WORK_TYPE_BACKUP == workType) {
            final boolean isAutoBuckup = intent.getBooleanExtra(AUTO_BACKUP_KEY, false);
            BackupUtil.startUserBackupWithUi(isAutoBuckup, intent.getBooleanExtra(PROGRESS_UI_KEY, false));
            AppLog.logMessage(TAG, "onHandleIntent TYPE_BACKUP isAutoBuckup: " + isAutoBuckup);
        } else if (WORK_TYPE_NOTIFY == workType) {
            final String jsonKey = intent.getStringExtra(JSON_KEY);
            if (TextUtils.isEmpty(jsonKey)) {
                return;
            }
            // The extra is parsed and reserialized with fastjson before being read as a Map, so
            // any JSON text fastjson accepts reaches doNotifyBackupAction as a map.
            final String jsonData = JSON.toJSONString(JSON.parse(jsonKey));
            final Map<String, Object> map = JSON.parseObject(jsonData, Map.class);
            BackupUtil.doNotifyBackupAction(map);
            AppLog.logMessage(TAG, "onHandleIntent TYPE_NOTIFY");
        } else if (WORK_TYPE_TIMEOUT == workType) {
            final int requestResult = BackupUtil.requestServerState();
            AppLog.logMessage(TAG, "onHandleIntent TYPE_TIME_OUT requestResult: " + requestResult);
            // Only a result of -1 reports and finishes the backup here; any other result leaves it
            // running.
            if (requestResult == -1) {
                BackupUtil.notifyBackupResult(requestResult);
                BackupUtil.finishBackup(requestResult);
                AppLog.logMessage(TAG, "onHandleIntent initiativeToRequestServerState ERROR: " + requestResult);
            }
        } else if (WORK_TYPE_RECYCLE == workType) {
            String action = intent.getStringExtra("action");
            long cid = intent.getLongExtra("cid", 0);
            ArrayList<Integer> nids = intent.getIntegerArrayListExtra("nids");

            // Actions are matched ignoring case; an empty or null id list clears the working mark
            // and stops without restoring.
            if ("action_restore_recycle_conversation".equalsIgnoreCase(action)) {
                BackgroundWorkerService.setWorking(true);
                if (nids != null && nids.size() > 0) {
                    RecycleUtil.restoreConversationsToStock(nids);
                    MessageProvider.notifyConversChanged();
                } else {
                    AppLog.logMessage(TAG, "doBackgroundWork restore recycle  conversation data null");
                    BackgroundWorkerService.setWorking(false);
                    return;
                }
            } else if ("action_restore_recycle_message".equalsIgnoreCase(action)) {
                BackgroundWorkerService.setWorking(true);
                if (nids != null && nids.size() > 0) {
                    RecycleUtil.restoreMessagesToStock(nids);
                    // The conversation's message list is notified only for a positive cid; 0, the
                    // default when the extra is missing, skips it.
                    if (cid > 0) {
                        MessageProvider.notifyConverMessagesChanged(cid + "");
                    }
                } else {
                    AppLog.logMessage(TAG, "doBackgroundWork restore recycle  message data null");
                    BackgroundWorkerService.setWorking(false);
                    return;
                }
            }
            // Also reached for an unrecognized action, which restores nothing.
            BackgroundWorkerService.setWorking(false);
        }

    }
}
