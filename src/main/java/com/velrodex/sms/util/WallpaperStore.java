/*
 * Keeps a catalogue of wallpaper images as rows in the HcSysProvider.MYWALLPAPER_URI table, with
 * image files under wallpaperDir. It also keeps the message-list background choice as JSON in the
 * default SharedPreferences. Lookups go through an in-memory list that findWallpaperInfo fills
 * lazily and notifyWallpaperChanged clears. The insert in saveWallpaperInfo, deleteWallpaper and
 * saveMessageListWallpaperInfo all end by calling notifyWallpaperChanged, which drops that list
 * and broadcasts wallpaperChangedAction. WallpaperInfo is the row type: it is built from a cursor
 * or from JSON through Gson, and written back with wallpaperInfoToJson.
 */
package com.velrodex.sms.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WallpaperStore {
    public static String TAG = "s0";
    /**
     * Prefix for SharedPreferences keys holding message-list wallpaper JSON.
     * removeMessageListWallpaper and getMessageListWallpaperInfo add it;
     * saveMessageListWallpaperInfo writes its key as passed.
     */
    public static final String prefKeyPrefix = "pref_message_list_background_wallpaper_data_";
    private static WallpaperStore instance = null;
    /**
     * Action of the broadcast sent by notifyWallpaperChanged after a change.
     */
    public static final String wallpaperChangedAction = "com.velrodex.store.change.my.wallpaper.notification";
    /**
     * Cache of all table rows. Null means not loaded or stale: findWallpaperInfo reloads it on the
     * next call, and notifyWallpaperChanged sets it back to null.
     */
    private List<WallpaperInfo> wallpaperInfos;
    public Context context = null;
    /**
     * Computed once when the class is initialised, from the application context. It ends in a
     * slash so file names can be appended directly.
     */
    public static final String wallpaperDir = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/wallpaper/";

    public WallpaperStore(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared store bound to the application context. The null check is repeated
     * inside the lock so two racing callers create only one instance. The constructor is public,
     * so other instances with their own cache can still exist.
     */
    public static WallpaperStore getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new WallpaperStore(MmsApp.getAppContext());
                }
            }
        }
        return instance;
    }

    public static String buildFileName(String sid, int resourceFrom) {
        return resourceFrom + "@" + sid + ".png";
    }

    /**
     * Creates the wallpaper directory if it is missing, then returns the full path. The file
     * itself is not created here.
     */
    public static String getWallpaperFile(String sid, int resourceFrom) {
        File dirFile = new File(wallpaperDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return wallpaperDir + buildFileName(sid, resourceFrom);
    }

    public void saveWallpaperInfo(WallpaperInfo wallpaperInfo) {

        // An entry needs a non-empty sid and file path; otherwise it is logged and nothing is
        // stored.
        if (wallpaperInfo == null || TextUtils.isEmpty(wallpaperInfo.getSid()) || TextUtils.isEmpty(wallpaperInfo.getFilePath())) {
            AppLog.logMessage(TAG, "mWallpaperInfo is null");
            return;
        }

        File file = new File(wallpaperInfo.getFilePath());
        // Writes the size into the caller's object only when the path is an existing regular file;
        // otherwise fileSize keeps whatever it already held.
        if (file.exists() && file.isFile()) {
            wallpaperInfo.setFileSize(file.length());
        }

        WallpaperInfo oldInfo = findWallpaperInfo(wallpaperInfo.getSid(), wallpaperInfo.getResourceFrom());

        // An entry with the same sid and resourceFrom is already known, so nothing is inserted or
        // updated and no broadcast is sent.
        if (oldInfo != null) {
            return;
        }
        ContentValues values = new ContentValues();

        values.put("sid", wallpaperInfo.getSid());
        values.put("name", wallpaperInfo.getName());
        values.put("description", wallpaperInfo.getDescription());
        values.put("filePath", wallpaperInfo.getFilePath());
        values.put("fileSize", wallpaperInfo.getFileSize());
        values.put("resourceFrom", wallpaperInfo.getResourceFrom());
        values.put("memberLevel", wallpaperInfo.getMemberLevel());
        values.put("createTime", wallpaperInfo.getCreateTime());
        // lastModified is set to the insert time in milliseconds and ignores any value in
        // wallpaperInfo.
        values.put("lastModified", (new Date()).getTime());
        QueryHelper.insert(context, context.getContentResolver(), HcSysProvider.MYWALLPAPER_URI, values);

        // Clears the cache, so the next findWallpaperInfo sees the new row.
        notifyWallpaperChanged();
    }

    /**
     * Returns false when the info is null, has an empty path, or points to a missing file.
     * Otherwise it builds a WallpaperSetting with mode 3, vertical layout and the file's URI. It
     * passes that setting, with the current skin's background path, to
     * SelectBackgroundPreferenceFix.saveBackground under mWallpaperKey, and returns true.
     */
    public boolean applyWallpaper(String mWallpaperKey, WallpaperInfo wallpaperInfo) {
        if (wallpaperInfo == null || TextUtils.isEmpty(wallpaperInfo.getFilePath()) || new File(wallpaperInfo.getFilePath()).exists() == false) {
            return false;
        }

        WallpaperSetting wallpaperSetting = new WallpaperSetting();
        wallpaperSetting.setModeType(3);
        wallpaperSetting.setVertical(true);
        wallpaperSetting.setPicUri(Uri.fromFile(new File(wallpaperInfo.getFilePath())));
        wallpaperSetting.setWallpaperInfo(wallpaperInfo);
        SelectBackgroundPreferenceFix.saveBackground(mWallpaperKey, "", 0.0F, ThemeSkinUtil.getBackgroundPath(false, ThemeSkinUtil.getInstance().getCovSkinName(null), null), null, wallpaperSetting, null);
        return true;
    }

    public void notifyWallpaperChanged() {
        wallpaperInfos = null;
        Intent intent = new Intent(wallpaperChangedAction);
        // The intent goes through AppUtils.setVelrodexPackage before it is broadcast.
        AppUtils.setVelrodexPackage(intent);
        this.context.sendBroadcast(intent);
    }

    /**
     * Removes only the stored JSON under the prefixed key, committing synchronously. It sends no
     * broadcast and leaves the row cache as it is.
     */
    public void removeMessageListWallpaper(String mWallpaperKey) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(prefKeyPrefix + mWallpaperKey);
        editor.commit();
    }

    /**
     * Returns false without touching files or rows when the cached list has no entry for sid and
     * resourceFrom.
     */
    public boolean deleteWallpaper(String sid, int resourceFrom) {
        WallpaperInfo wallpaperInfo = findWallpaperInfo(sid, resourceFrom);
        if (wallpaperInfo == null) {
            return false;
        }

        // Deletes the image file before the row, using the path stored in the cached entry.
        FileUtils.deleteFile(wallpaperInfo.getFilePath());

        // Both selection values are bound as strings, so resourceFrom 10 is passed as "10".
        QueryHelper.delete(context, context.getContentResolver(), HcSysProvider.MYWALLPAPER_URI, "sid=? and resourceFrom =?", new String[]{"" + sid, "" + resourceFrom});
        notifyWallpaperChanged();
        return true;
    }

    /**
     * Returns the first cached entry whose sid and resourceFrom both match, or null when none
     * does. The first call after a change reads the whole table.
     */
    public WallpaperInfo findWallpaperInfo(String sid, int resourceFrom) {
        if (wallpaperInfos == null) {
            wallpaperInfos = queryWallpaperInfos();
        }
        WallpaperInfo wallpaperInfo = null;

        for (WallpaperInfo wallpaper : wallpaperInfos) {
            if (wallpaper.getSid().equals(sid) && wallpaper.getResourceFrom() == resourceFrom) {
                wallpaperInfo = wallpaper;
                break;
            }
        }
        return wallpaperInfo;
    }

    public WallpaperInfo getMessageListWallpaperInfo() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        // The key is prefKeyPrefix plus the suffixed "pref_composebkg_mode" key from
        // ThemeSkinUtil. When nothing is stored, the "" default parses to null.
        String wallpaperJson = prefs.getString(prefKeyPrefix + ThemeSkinUtil.getKeyWithSuffix("pref_composebkg_mode", null), "");
        AppLog.logMessage(TAG, "getMessageListBackgroundWallpaperInfoData data:" + wallpaperJson);

        WallpaperInfo wallpaperInfo = parseWallpaperInfo(wallpaperJson);
        if (wallpaperInfo != null) {
            AppLog.logMessage(TAG, "getMessageListBackgroundWallpaperInfoData sid:" + wallpaperInfo.getSid() + "|filepath:" + wallpaperInfo.getFilePath());
        }
        return wallpaperInfo;
    }

    /**
     * Reads every row with no projection, selection or sort order. A null cursor gives an empty
     * list, and the cursor is closed after use.
     */
    public List<WallpaperInfo> queryWallpaperInfos() {
        List<WallpaperInfo> wallpaperInfos = new ArrayList<>();
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), HcSysProvider.MYWALLPAPER_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    wallpaperInfos.add(new WallpaperInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return wallpaperInfos;
    }

    /**
     * Gson returns null for an empty string, so a missing preference gives null; malformed JSON
     * makes Gson throw a JsonSyntaxException.
     */
    public WallpaperInfo parseWallpaperInfo(String mWallpaperInfoData) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type wallpaperInfoType = new TypeToken<WallpaperInfo>() {
        }.getType();
        WallpaperInfo info = gson.fromJson(mWallpaperInfoData, wallpaperInfoType);
        return info;
    }

    /**
     * A null info removes the key. Info with an empty sid writes nothing, but still commits,
     * broadcasts and returns true. The key is used as passed, with no prefix added.
     */
    public boolean saveMessageListWallpaperInfo(String mWallpaperKey, WallpaperInfo mWallpaperInfo) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (mWallpaperInfo == null) {
            editor.remove(mWallpaperKey);
        } else if (!TextUtils.isEmpty(mWallpaperInfo.getSid())) {
            AppLog.logMessage(TAG, "setMessageListBackgroundWallpaperInfoData sid:" + mWallpaperInfo.getSid() + "|filepath:" + mWallpaperInfo.getFilePath() + "|key:" + mWallpaperKey);
            editor.putString(mWallpaperKey, wallpaperInfoToJson(mWallpaperInfo));
        }
        editor.commit();
        notifyWallpaperChanged();
        return true;
    }

    public void release() {

    }

    /**
     * Uses the same Gson configuration as parseWallpaperInfo, so its output can be read back
     * there.
     */
    public String wallpaperInfoToJson(WallpaperInfo wallpaperInfo) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(wallpaperInfo);
    }

    @KM
    public static class WallpaperInfo implements Comparable<WallpaperInfo>, Serializable {
        private int id;
        private String sid;
        private String name;
        private String description;
        private String filePath;
        private long fileSize;
        private int resourceFrom;
        private int memberLevel;
        private long createTime;
        private long lastModified;

        /**
         * Source codes stored in resourceFrom; together with sid, resourceFrom identifies an entry
         * in findWallpaperInfo and deleteWallpaper.
         */
        public static final int WALLPAPER_RESOURCE_FROM_STORE = 10;
        public static final int WALLPAPER_RESOURCE_FROM_UNSPLASH = 11;
        public static final int WALLPAPER_RESOURCE_FROM_SYSTEM = 1;
        public static final int WALLPAPER_RESOURCE_FROM_PREINSTALL = 2;

        public WallpaperInfo() {

        }

        /**
         * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException if
         * a column is missing. A null cursor leaves every field at its default.
         */
        public WallpaperInfo(Cursor cursor) {
            if (cursor != null) {
                this.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                this.sid = cursor.getString(cursor.getColumnIndexOrThrow("sid"));
                this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                this.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                this.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                this.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("fileSize"));
                this.memberLevel = cursor.getInt(cursor.getColumnIndexOrThrow("memberLevel"));
                this.resourceFrom = cursor.getInt(cursor.getColumnIndexOrThrow("resourceFrom"));
                this.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("createTime"));
                this.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("lastModified"));
            }
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getId() {
            return id;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public String getName() {
            return name;
        }

        public int getResourceFrom() {
            return resourceFrom;
        }

        public String getSid() {
            return sid;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResourceFrom(int resourceFrom) {
            this.resourceFrom = resourceFrom;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        @Override
        public int compareTo(@NonNull WallpaperInfo o) {
            return 0;
        }
    }
    
}
