/*
 * Scores each safety category from saved preferences, account data and selection counts, writes
 * what it finds into the given SafetyState, and returns points. The maximums are 30 for message
 * backup, 25 for auto backup, 15 for the recycle bin, 20 for VIP and 10 for sync, so the total is
 * at most 100. Signed-out users get LOW_SCORE from the three account checks before any state is
 * written. checkMessageBackup sums its parts as a float and truncates once at the end, so the two
 * 2.5-point items only count in full together.
 */
package com.velrodex.sms.safety2;

import android.content.Context;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ResclientBusiness;

public class SafetyCheckerImpl extends SafetyChecker {
    private static final String TAG = "SafetyCheckingImpl";
    /**
     * LOW_SCORE is the score for signed-out or disabled checks and also the full score of the sync
     * check; BASE_SCORE is the lower sync and recycle score and the full score of one
     * backup-selection item.
     */
    public static final int LOW_SCORE = 10;
    public static final int BASE_SCORE = 5;
    public static final int RECYCLE_SCORE = 15;
    public static final int AUTO_BACKUP_SCORE = 25;

    /**
     * The selected count out of allCount, from the backup screen's list: in select-part mode the
     * list holds the ones left out, otherwise the ones chosen. Kept within 0 and allCount.
     */
    private static int getSelectedCount(int allCount, boolean selectPart, String[] list) {
        int listCount = list == null ? 0 : list.length;
        // Example: allCount 10 in select-part mode with 3 left out gives 7; a chosen list of 12
        // against 10 conversations is clamped to 10.
        return Math.max(0, Math.min(allCount, selectPart ? allCount - listCount : listCount));
    }

    /**
     * Returns BASE_SCORE (5) when everything is selected, including 0 of 0, so a zero allCount
     * from getSelectedCount never reaches the division. Otherwise the integer percentage maps 3 of
     * 10 (30) to 1, 5 of 10 (50) to 2 and 6 of 10 (60) to 3.
     */
    private int getRatioScore(int seletCount, int allCount) {
        int score;
        if (allCount == seletCount) {
            score = BASE_SCORE;
        } else {
            int ratio = seletCount * 100 / allCount;
            if (ratio <= 30) {
                score = 1;
            } else if (ratio <= 50) {
                score = 2;
            } else {
                score = 3;
            }
        }
        return score;
    }

    @Override
    public int checkAutoBackup(SafetyState safe) {
        // Returns before the preference is read, so a signed-out user's autoBackup flag keeps
        // whatever value it already had.
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return LOW_SCORE;
        }
        boolean autoBackupEnabled = BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext());
        safe.setAutoBackup(autoBackupEnabled);
        AppLog.logDefault(TAG, "autoBackupChecking result: " + autoBackupEnabled);
        if (autoBackupEnabled) {
            return AUTO_BACKUP_SCORE;
        } else {
            return LOW_SCORE;
        }
    }


    @Override
    public int checkMessageBackup(SafetyState safe) {
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return LOW_SCORE;
        }
        int result = 0;
        float faction = 0;
        Context context = MmsApp.getAppContext();
        long recentBackupTime = BackupPrefs.getRecentBackupTime(context);
        // Whole days since the last backup, rounded down: 47 hours gives 1 and still earns 10
        // points, and 4 days earns 3. Anything over 7 days adds nothing.
        long recndentBackupParDay = (System.currentTimeMillis() - recentBackupTime) / 86400000L;
        if (recndentBackupParDay <= 1) {
            faction += 10;
        } else if (recndentBackupParDay <= 3) {
            faction += 5;
        } else if (recndentBackupParDay <= 7) {
            faction += 3;
        }
        AppLog.logDefault(TAG, "messageBackupChecking RecentBackupTime: " + recentBackupTime + " outTime: " + recndentBackupParDay
                + " faction: " + faction);

        // Level 1 adds 1, level 2 adds 3, and any other level, including 0, adds 5.
        int userLevel = MyInfoCache.getInstance().getUserLevel();
        if (userLevel == 1) {
            faction += 1;
        } else if (userLevel == 2) {
            faction += 3;
        } else {
            faction += 5;
        }
        AppLog.logDefault(TAG, "messageBackupChecking userLevel: " + userLevel + " faction: " + faction);
        boolean isPubSelectAll = BackupPrefs.isInboxSelectAll(context);
        AppLog.logDefault(TAG, "messageBackupChecking isPubSelectAll: " + isPubSelectAll);
        if (isPubSelectAll) {
            faction += BASE_SCORE;
        } else {
            // Counted as the backup screen counts it: in select-part mode the entries from
            // getInboxNotSelectNumbers are subtracted from the conversation count, otherwise the
            // entries from getInboxSelectNumbers are the selected ones.
            int allCount = MessageStore.getInstance(context).countConversations();
            boolean part = BackupPrefs.isInboxSelectPart(context);
            int seletCount = getSelectedCount(allCount, part,
                    part ? BackupPrefs.getInboxNotSelectNumbers(context) : BackupPrefs.getInboxSelectNumbers(context));
            // A partial selection that covers every conversation still counts as all selected for
            // the state flag.
            isPubSelectAll = seletCount == allCount;
            faction += getRatioScore(seletCount, allCount);
            AppLog.logDefault(TAG, "messageBackupChecking allConversationCount: " + allCount + " seletCount: " + seletCount
                    + " faction: " + faction);
        }

        // The private box is scored by the same rules, counted against
        // PrivacyUtil.getContactCount.
        boolean isPobxAllSelect = BackupPrefs.isPboxSelectAll(context);
        AppLog.logDefault(TAG, "messageBackupChecking isPobxAllSelect: " + isPobxAllSelect);
        if (isPobxAllSelect) {
            faction += BASE_SCORE;
        } else {
            int allCount = PrivacyUtil.getContactCount(context);
            boolean part = BackupPrefs.isPboxSelectPart(context);
            int seletCount = getSelectedCount(allCount, part,
                    part ? BackupPrefs.getPboxNotSelectNumbers(context) : BackupPrefs.getPboxSelectNumbers(context));
            isPobxAllSelect = seletCount == allCount;
            faction += getRatioScore(seletCount, allCount);
            AppLog.logDefault(TAG, "messageBackupChecking allPrivacyCount: " + allCount + " seletCount: " + seletCount
                    + " faction: " + faction);
        }

        boolean isTaskOpen = BackupPrefs.isBackupTask(context);
        faction += isTaskOpen ? 2.5f : 0;
        AppLog.logDefault(TAG, "messageBackupChecking isTaskOpen: " + isTaskOpen + " faction: " +
                faction);

        boolean settingOpen = BackupPrefs.isBackupSetting(context);
        faction += settingOpen ? 2.5f : 0;
        AppLog.logDefault(TAG, "messageBackupChecking settingOpen: " + settingOpen +
                " faction: " + faction);
        // The cast truncates: 10 + 5 + 5 + 5 + 2.5 is 27.5 and returns 27.
        result = (int) faction;

        // A null state still gets a score; only the flags are skipped.
        if (safe != null) {
            // True only when all six parts reached their maximum, which adds up to exactly 30.
            safe.setFullBackup(faction == 30 ? true : false);
            safe.setBackupAllContacts(isPubSelectAll);
            safe.setPrivacyAllSelected(isPobxAllSelect);
            safe.setTaskOpen(isTaskOpen);
            safe.setSettingOpen(settingOpen);
        }

        return result;
    }


    @Override
    public int checkMessageRecycle(SafetyState safe) {
        boolean recycleEnabled = AppPrefs.isMsgRecycleEnabled();
        safe.setRecycleEnabled(recycleEnabled);
        AppLog.logDefault(TAG, "messageRecycleChecking result: " + recycleEnabled);
        // 15 when the message recycle bin is on, otherwise 5.
        return recycleEnabled ? RECYCLE_SCORE : BASE_SCORE;
    }

    @Override
    public int checkMessageSync(SafetyState safe) {
        // The sync flag and its score come from AppPrefs.isFloatingEnabled: 10 when it is on, 5
        // when it is off.
        boolean syncEnabled = AppPrefs.isFloatingEnabled(MmsApp.getAppContext());
        safe.setSyncEnabled(syncEnabled);
        AppLog.logDefault(TAG, "messageSyncChecking result: " + syncEnabled);
        return syncEnabled ? LOW_SCORE : BASE_SCORE;
    }

    @Override
    public int checkVipStatus(SafetyState safe, boolean syncInfo) {
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return LOW_SCORE;
        }
        int userLevel = MyInfoCache.getInstance().getUserLevel();
        long recentBackupTime = BackupPrefs.getRecentBackupTime(MmsApp.getAppContext());
        // Any level other than 1 counts as VIP.
        boolean vip = userLevel == 1 ? false : true;
        // Only a non-VIP check with syncInfo asks ResclientBusiness about free-VIP availability
        // and stores the answer as autoRecycle; otherwise autoRecycle keeps its prior value.
        if (!vip && syncInfo) {
            safe.setAutoRecycle(ResclientBusiness.isFreeVipAvailable());
        }
        safe.setVip(vip);
        safe.setUserLevel(userLevel);
        safe.setRecentBackupTime(recentBackupTime);
        if (vip) {
            return 20;
        } else {
            return LOW_SCORE;
        }
    }
}
