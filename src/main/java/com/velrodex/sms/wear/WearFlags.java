/*
 * Holds three mutable switches in a lazily created singleton: enabled starts true, while message
 * sync and file sync start false until set.
 */
package com.velrodex.sms.wear;

public class WearFlags {

    private static WearFlags INSTANCE;

    /**
     * This is the only flag that defaults to true; the other two rely on Java's false default.
     */
    private boolean enabled=true;
    private boolean messageSync;
    private boolean fileSync;

    public static WearFlags getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WearFlags();
        }
        return INSTANCE;
    }

    private WearFlags() {
    }

    public boolean isMessageSync() {
        return messageSync;
    }

    public boolean isFileSync() {
        return fileSync;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessageSync(boolean messageSync) {
        this.messageSync = messageSync;
    }

    public void setFileSync(boolean fileSync) {
        this.fileSync = fileSync;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
