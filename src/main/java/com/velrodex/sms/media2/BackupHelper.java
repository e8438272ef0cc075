package com.velrodex.sms.media2;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/**
 * Whether the shared storage the media albums are read from can be used, and the notice shown
 * when it cannot.
 */
public class BackupHelper {

    private BackupHelper() {
    }

    /**
     * True while the shared (external) storage is mounted and readable.
     */
    public static boolean isReady() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static void showNotice(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
