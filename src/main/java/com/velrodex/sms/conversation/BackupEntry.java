package com.velrodex.sms.conversation;

/**
 * One row of the privacy-box restore list: a backup's short name and its last-modified time, or,
 * with backupFile false, a plain label row (not a backup; its time is not shown). Both callers pass
 * selected false: no row starts selected.
 */
public class BackupEntry {
    private final String name;
    private final boolean backupFile;
    private long lastModified;

    public BackupEntry(String name, boolean backupFile, boolean selected) {
        this.name = name;
        this.backupFile = backupFile;
    }

    public String getName() {
        return name;
    }

    public boolean isBackupFile() {
        return backupFile;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
