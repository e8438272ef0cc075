/*
 * Static capability checks that MraidAdController.supports() uses to answer a creative's feature
 * probes. The two permission-based checks catch any exception, log it and return false.
 */
package com.calsavex.ads.ads.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

public class MraidHelper {
    /**
     * True when any bit of flag is set in bitMask, e.g. mask 0b0110 with flag 0b0010 gives true; a
     * flag of 0 always gives false.
     */
    public static boolean bitMaskContainsFlag(final int bitMask, final int flag) {
        return (bitMask & flag) != 0;
    }

    public static boolean canHandleIntent(@NonNull final Context context, @NonNull final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, 0);

        // True when at least one activity resolves the intent.
        return !list.isEmpty();
    }

    public static boolean isCalendarAvailable(Context context) {
        // Probes with the same insert Intent type that MraidAdController.createCalendarEvent
        // launches.
        return canHandleIntent(context, new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"));
    }

    public static boolean isGPSLocationAccessAvailable(Context context) {
        try {
            // Only checks that the fine-location permission is granted, not whether any location
            // provider is turned on.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            Log.e("DIO_SDK", ex.getLocalizedMessage(), ex);
            return false;
        }
    }

    public static boolean isInlineVideoAvailable(@NonNull Activity activity, @NonNull View view) {
        boolean allowsInlineMediaPlayback = false;

        View childView = view;

        // Walks up from the given view while every view on the path is hardware accelerated and
        // not on a software layer, and the first view that fails ends the loop with false. Only
        // when the walk reaches a view whose parent is not a View does the window's
        // hardware-acceleration flag decide the result.
        while (childView.isHardwareAccelerated() &&
                !bitMaskContainsFlag(childView.getLayerType(), View.LAYER_TYPE_SOFTWARE)) {

            if (childView.getParent() instanceof View) {
                childView = (View) childView.getParent();
            } else {
                final Window window = activity.getWindow();
                if (window != null) {
                    allowsInlineMediaPlayback =
                            bitMaskContainsFlag(
                                    window.getAttributes().flags, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
                break; // break if it can't find a parent
            }
        }
        return allowsInlineMediaPlayback;
    }

    public static boolean isStorePictureSupported(Context context) {
        try {
            // Needs both mounted external storage and the granted write permission.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            Log.e("DIO_SDK", ex.getLocalizedMessage(), ex);
            return false;
        }
    }
}
