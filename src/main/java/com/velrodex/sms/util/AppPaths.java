/*
 * Resolves absolute paths for the app's private directories and files, and memoizes each one in a
 * public static field that the whole process shares. getDataDir takes the parent of the cache
 * directory. Every other path getter except getFilesDir appends a fixed subpath to that result,
 * while getFilesDir picks internal or external storage from a preference. A getter computes its
 * value only while its field is null, and nothing here resets the fields, so the first stored
 * value is kept.
 */
package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.sms.common2.StoragePaths;

public class AppPaths {
    public static final String PACKAGE_NAME = "com.velrodex.app.nextsms";
    /**
     * Fallback used only by getFilesDir when Context.getFilesDir throws; it expands to
     * /data/data/com.velrodex.app.nextsms/files.
     */
    public static final String FILES_DIR_PATH = "/data/data/" + PACKAGE_NAME + "/files";
    public static final String DATA_DIR = "/data/data/" + PACKAGE_NAME;
    /**
     * Null means not yet resolved. Each getter checks only its own field, so setting one back to
     * null forces that path to be recomputed on the next call.
     */
    public static String dataDir = null;
    public static String filesDir = null;
    public static String databasesDir = null;
    public static String sharedPrefsFile = null;
    public static String speechPartsDir = null;
    public static String appPartsDir = null;
    public static String mediaPartsDir = null;
    public static String cbtsDir = null;
	public static String getPackageName() {
		return PACKAGE_NAME;
    }
    public static String getDataDir(Context context) {
        if (dataDir == null) {
            try {
                // On Android the cache directory sits directly inside the app data directory, so
                // its parent is that directory.
                dataDir = context.getCacheDir().getParent();
            } catch (Exception ex) {
                // The fallback is returned without being stored, so a later call tries the Context
                // again.
                return DATA_DIR;
            }
        }
        return dataDir;
    }
    // Uses the external storage directory when the user has switched storage to external.
    public static String getFilesDir(Context context) {
        if (filesDir == null) {
            boolean useExternal = false;
            try {
                // Any failure while reading the preference leaves useExternal false, so an error
                // leads to internal storage.
                useExternal = AppPrefs.getBooleanWithFallback(context, "pref_internal_external_storage_switch", false, null);
            } catch (Exception ex) {

            }
            if (useExternal) {
                filesDir = StoragePaths.getExternalAppDirPath() + "/files";
            } else {
                try {
                    filesDir = context.getFilesDir().getAbsolutePath();
                } catch (Exception ex) {
                    // Returned but not cached, unlike a successful lookup, so the next call
                    // retries.
                    return FILES_DIR_PATH;
                }
            }
        }
        return filesDir;
    }
    public static String getDatabasesDir(Context context) {
        if (databasesDir == null) {
            // This caches whatever getDataDir returned, including the DATA_DIR fallback. Example:
            // "/data/data/com.velrodex.app.nextsms/databases".
            databasesDir = getDataDir(context) + "/databases";
        }
        return databasesDir;
    }
    public static String getSharedPrefsFile(Context context) {
        if (sharedPrefsFile == null) {
            sharedPrefsFile = getDataDir(context) + "/shared_prefs/" + getPackageName() +
                    "_preferences.xml";
        }
        return sharedPrefsFile;
    }
    public static String getSpeechPartsDir(Context context) {
        if (speechPartsDir == null) {
            speechPartsDir = getDataDir(context) + "/speech_parts";
        }
        return speechPartsDir;
    }
    public static String getMediaPartsDir(Context context) {
        if (mediaPartsDir == null) {
            mediaPartsDir = getDataDir(context) + "/media_parts";
        }
        return mediaPartsDir;
    }
    public static String getAppPartsDir(Context context) {
        if (appPartsDir == null) {
            appPartsDir = getDataDir(context) + "/app_parts";
        }
        return appPartsDir;
    }
    public static String getCbtsDir(Context context) {
        if (cbtsDir == null) {
            cbtsDir = getDataDir(context) + "/app_cbts";
        }
        return cbtsDir;
    }
}
