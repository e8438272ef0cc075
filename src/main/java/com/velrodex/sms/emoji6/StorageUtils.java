/*
 * Helpers for device storage and network state. They pick a base directory depending on whether
 * external storage is mounted, build the app cache path under it, copy one stream into another and
 * report whether any network is connected.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.velrodex.sms.common2.StoragePaths;

import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
    private static final String filesFolder = "files";
    private static final String cacheFolder = ".cache";
    private static final String imagesFolder = "images";

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; returns false when
     * there is no service or no connected network.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Read and write errors end the copy
     * silently, and neither stream is closed, so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            {
                byte bytes[] = new byte[1024]; // 先设定一个够用的值
                for (int ret; -1 != (ret = is.read(bytes, 0, 1024));) {
                    os.write(bytes, 0, ret);
                }
            }
        } catch (Exception ex) {
        }
    }

    private static final String appFolder = "velrodex";
    private static final String saveFolder = "save";

    public static String getCachePath() {
        // getBasePath always ends with "/", so segments are appended directly. A base of "/x/"
        // gives "/x/velrodex/files/.cache/".
        return new StringBuilder().append(getBasePath()).append(appFolder).append("/").append(filesFolder).append("/")
                .append(cacheFolder).append("/").toString();
    }

    /**
     * 获取底层存储路径
     */
    public static String getBasePath() {
        String path = "";

        // Uses the external app directory when storage is mounted and otherwise the data directory
        // plus /data/; either way the path ends with a slash.
        if (isExternalStorageMounted()) {
            path = StoragePaths.getExternalAppDirPath() + "/";
        } else {
            path = Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }

        return path;
    }

    /**
     * 扩展存储容器是否挂载
     *
     * @return true是挂载上 false是未挂载
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only or any other state returns false.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }
}
