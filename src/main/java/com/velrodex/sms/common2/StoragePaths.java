/*
 * Builds path strings for the app's storage areas: internal files, the external app and cache
 * directories, and a folder under public Downloads. The context comes from AppConfig's singleton,
 * and fixed fallback paths stand in when a directory is unavailable. Folder getters append a
 * subfolder name to one of these bases, so check whether a base already ends with "/". Only
 * strings are built here; no directory is created.
 */
package com.velrodex.sms.common2;

import android.content.Context;
import android.os.Environment;

import com.velrodex.sms.ui.base.AppConfig;

import java.io.File;

/***
 * Storage path constants (for internal/external storage)
 */

public class StoragePaths {

    /**
     * getAppDownloadsPath joins this folder under the public Downloads directory.
     */
    private static final String APP_FOLDER = "velrodex";   // Folder in downloads

    // Backups folder inside the app folder in downloads
    public static final String BACKUPS_FOLDER = "backups";

    public static final String DOWNLOADS_FOLDER = "downloads";

    public static final String GLIDE_FOLDER = "glide";
    public static final String LOG_FOLDER = "log";
    public static final String SKINS_FOLDER = "skins";

    // Fallback for the internal files directory
    public static final String DEFAULT_FILES_PATH = "/data/data/com.velrodex.app.nextsms/files";


    /* **********************  Generic paths ******************** */

    public static String getFilesDirPath(){

        Context mContext = AppConfig.getInstance().getContext();

        // Any exception, including one from a null context, falls back to DEFAULT_FILES_PATH.
        try {
            return mContext.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            return DEFAULT_FILES_PATH;
        }

    }
    public static String getExternalCacheDirPath() {
        Context mContext = AppConfig.getInstance().getContext();
        // getExternalCacheDir returns null when shared storage is not available, which selects the
        // fixed path below.
        File cacheDir = mContext.getExternalCacheDir();

        String finalCacheDir;

        if(cacheDir != null) {
            finalCacheDir = cacheDir.getAbsolutePath();
        } else {
            finalCacheDir =  "/sdcard/Android/data/com.velrodex.app.nextsms/cache";
        }

        return finalCacheDir;
    }

    public static String getExternalAppDirPath() {
        // Unlike getFilesDirPath, this method has no catch, so a null context throws here.
        Context mContext = AppConfig.getInstance().getContext();
        File cacheDir = mContext.getExternalCacheDir();

        String finalCacheDir;

        if(cacheDir != null) {
            // The parent of ".../Android/data/<package>/cache" is ".../Android/data/<package>",
            // the app's external directory.
            finalCacheDir = cacheDir.getParent();
        } else {
            finalCacheDir =  "/sdcard/Android/data/com.velrodex.app.nextsms";
        }

        return  finalCacheDir;
    }


    /** The root of shared external storage. */
    public static String getRootPath(){ return Environment.getExternalStorageDirectory().getAbsolutePath(); }

    /** The app's own folder on external storage, without a trailing slash. */
    public static String getBaseDir(){ return getExternalAppDirPath(); }

    /* **********************  Folder paths ******************** */


    public static String getGlideCachePath(){ return getExternalCacheDirPath() + "/" + GLIDE_FOLDER;}

    public static String getBackupsPath(){
        // The base already ends with "/", so the result is like ".../Download/velrodex/backups",
        // with no trailing slash, unlike getDownloadsPath.
        return getAppDownloadsPath() + BACKUPS_FOLDER;
    }

    public static String getLogPath(){ return getExternalAppDirPath() + "/" + LOG_FOLDER; }

    public static String getSkinsPath(){ return getExternalAppDirPath() + "/" + SKINS_FOLDER; }

    /**
     * This ends with "/", so callers append folder names directly.
     */
    public static String getAppDownloadsPath(){ return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + APP_FOLDER + "/" ;}

    public static String getDownloadsPath(){
        return getAppDownloadsPath() +  DOWNLOADS_FOLDER + "/" ;
    }

    public static String getPublicDownloadsPath(){ return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(); }

    /**
     * The internal counterpart of getSkinsPath, placed under the files directory.
     */
    public static String getInternalSkinsPath(){ return getFilesDirPath() + "/" + SKINS_FOLDER; }

}
