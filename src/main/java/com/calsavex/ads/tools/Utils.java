package com.calsavex.ads.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Device and stream helpers of the ad code.
 */
public final class Utils {

    private Utils() {
    }

    /** True when the device has a WebView provider package, so HTML ads can be shown. */
    public static boolean isWebViewPackageExisted(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return WebView.getCurrentWebViewPackage() != null;
            }
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
        } catch (Exception e) {
            return false;
        }
    }

    /** Memory the system reports as available, in megabytes. */
    public static int getMemorySizeMB(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) (memoryInfo.availMem / (1024L * 1024L));
    }

    /** The whole stream as text in the given charset; null for a null stream or a read error. */
    public static String getStringFromStream(InputStream inputStream, Charset charset) {
        if (inputStream == null) {
            return null;
        }
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
