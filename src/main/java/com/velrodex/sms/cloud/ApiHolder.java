/*
 * Lazily creates a single MediaContentChecker on the first call and returns it afterwards as the
 * shared BackupListener.
 */
package com.velrodex.sms.cloud;

public class ApiHolder {
    private static BackupListener instance;
    private ApiHolder() {}
    public static BackupListener getInstance() {
        if (instance == null)
            instance = new MediaContentChecker();
        return instance;
    }
}
