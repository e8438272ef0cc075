/*
 * Mutable record of one safety-check run. SafetyCheckerImpl's checks write the feature flags, user
 * level and last backup time into it. SafetyUtil.loadSafetyDetails sets totalScore, segmentScore
 * and stage after each check and emits the same instance every time, so a receiver that holds on
 * to it sees later steps' values. Fields that no check reaches, such as all of them for a
 * signed-out user's account checks, keep their Java defaults.
 */
package com.velrodex.sms.safety2;

public class SafetyState {
    private int totalScore;
    /**
     * Running total before the latest check was added, so totalScore minus this value gives that
     * check's points.
     */
    private int segmentScore;
    /**
     * Holds the SafetyChecker CATEGORY_ id of the check just run, not one of the SafetyUtil STAGE_
     * levels.
     */
    private int stage;
    private boolean autoBackup;
    /**
     * Set by checkVipStatus from free-VIP availability, not from a recycle setting.
     */
    private boolean autoRecycle;
    /**
     * True only when checkMessageBackup scored its full 30.
     */
    private boolean fullBackup;
    private boolean recycleEnabled;
    private boolean notified;
    private boolean backupAllContacts;
    private boolean privacyAllSelected;
    /**
     * Mirrors AppPrefs.isFloatingEnabled.
     */
    private boolean syncEnabled;
    /**
     * True for any user level other than 1.
     */
    private boolean vip;
    private int userLevel;
    private long recentBackupTime;
    private boolean taskOpen;
    private boolean settingOpen;

    public void setSettingOpen(boolean settingOpen) {
        this.settingOpen = settingOpen;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setTaskOpen(boolean taskOpen) {
        this.taskOpen = taskOpen;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public SafetyState() {

    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setRecentBackupTime(long recentBackupTime) {
        this.recentBackupTime = recentBackupTime;
    }

    public int getStage() {
        return stage;
    }

    public int getTotalScore() {
        return totalScore;
    }
    public int getSegmentScore() {
        return segmentScore;
    }


    public int getUserLevel() {
        return userLevel;
    }


    public long getRecentBackupTime() {
        return recentBackupTime;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public boolean isAutoRecycle() {
        return autoRecycle;
    }

    public boolean isFullBackup() {
        return fullBackup;
    }

    public boolean isRecycleEnabled() {
        return recycleEnabled;
    }

    public boolean isNotified() {
        return notified;
    }

    public boolean isBackupAllContacts() {
        return backupAllContacts;
    }

    public boolean isPrivacyAllSelected() {
        return privacyAllSelected;
    }

    public boolean isSettingOpen() {
        return settingOpen;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public boolean isTaskOpen() {
        return taskOpen;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public void setAutoRecycle(boolean autoRecycle) {
        this.autoRecycle = autoRecycle;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setFullBackup(boolean fullBackup) {
        this.fullBackup = fullBackup;
    }

    public void setRecycleEnabled(boolean recycleEnabled) {
        this.recycleEnabled = recycleEnabled;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setBackupAllContacts(boolean backupAllContacts) {
        this.backupAllContacts = backupAllContacts;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setSegmentScore(int segmentScore) {
        this.segmentScore = segmentScore;
    }

    public void setPrivacyAllSelected(boolean privacyAllSelected) {
        this.privacyAllSelected = privacyAllSelected;
    }
}
