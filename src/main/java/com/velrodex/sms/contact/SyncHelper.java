/*
 * Turns sync events into conversation-change notifications and progress messages the user can see.
 * Several calls only ask MessageProvider to signal a change, notifyWearReset clears a stored flag
 * before asking the wearable side to reset, and updateSyncProgress keeps two static fields across
 * calls to space out its progress posts.
 */
package com.velrodex.sms.contact;

import android.content.Context;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.wear2.WearRpcUtil;
import com.velrodex.wear.common.GearRequstSend;

public class SyncHelper {

    public final static String SYNC_ACTION = "com.velrodex.messager.sync";
    public final static String KEY_SUCCESS = "success";
    public final static String KEY_TYPE = "type";

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;
    private static final long PROGRESS_INTERVAL_MS = 45 * 1000;
    private static final int MIN_PROGRESS_PERCENT = 10; // 10%
    private static final String TAG = BraintLog.TAG_SYNC;
    private static long lastProgressTime = 0;
    private static int lastProgress = 0;

    public static void resetSyncCache() {

        MessageProvider.notifyConversationsChanged();

    }

    public static void setSyncStatus(int aiSyncType) {
        MessageProvider.notifyConversationChanged("" + aiSyncType);
    }

    public static void onSyncStart() {
    }

    public static void notifyWearReset() {
        // The flag is cleared before the reset requests go out, so later calls skip this block
        // until something sets the flag again.
        if (AppPrefs.isRsFlagSet(MmsApp.getAppContext())) {
            PushMsgHelper.insertMessage(MmsApp.getAppContext().getString(ResourceIds.StringRes.loading));
            AppPrefs.setRsFlag(MmsApp.getAppContext(), false);
            BraintLog.infoLog(TAG, "wear connected,will notice to start reset cache");
            WearRpcUtil.sendClearCacheRequest();
            GearRequstSend.resetData();
        }
    }

    public static void stopSync() {
        MessageProvider.notifyConversationsChanged();
    }


    public static void onSyncEnd() {
    }

    public static void updateSyncProgress(int aiPhase, int aiProgress, int aiTotal) {

        Context context = MmsApp.getAppContext();
        // Phase 0 with progress 1 starts the timer; because this check comes first, a one-item
        // sync at phase 0 (progress 1 of 1) counts as a start, not a finish.
        if (aiPhase == 0 && aiProgress == 1) {
            lastProgressTime = System.currentTimeMillis();
            lastProgress = 0;
            return;
        }

        // Completion clears the timer, so no progress is posted until the next start call.
        if (aiProgress == aiTotal) {
            //reset all temp data.
            lastProgressTime = 0;
            lastProgress = 0;
            return;
        }

        // show progress at most once per interval, once past the minimum percentage
        if (lastProgressTime > 0) {
            long now = System.currentTimeMillis();
            long interval = now - lastProgressTime;

            // Integer percent, truncated: 30 of 200 gives 15, which is above 10 and posts "… 15%."
            // once more than 45 s have passed; a zero aiTotal with non-zero progress would throw
            // ArithmeticException here.
            int progress = aiProgress * 100 / aiTotal;
            if (interval > PROGRESS_INTERVAL_MS && progress > MIN_PROGRESS_PERCENT) {
                // Adding the interval sets lastProgressTime to now, so the next post needs another
                // full 45 s.
                lastProgressTime += interval;
                lastProgress = progress;
                PushMsgHelper.insertMessage(context.getString(ResourceIds.StringRes.sync_progress_txt) + " " + progress + "%.");
            }
        }
    }

    public static void setSyncing(boolean aiSync) {
        if (aiSync) {
            MessageProvider.notifyConversationsChanged();
        }
    }
}
