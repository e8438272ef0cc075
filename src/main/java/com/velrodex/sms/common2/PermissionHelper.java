package com.velrodex.sms.common2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Checks and requests runtime permissions and reports the outcome of a request. */
public class PermissionHelper {

    /** Told how a permission request ended. */
    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied();

        /** Denied for good ("don't ask again"): only the system settings can grant it now. */
        void onOpenSettings();
    }

    public static final int REQUEST_CODE = 0x5E11;

    private final Context context;
    private PermissionCallback callback;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public String[] getUngrantedPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }

    public boolean hasAllPermissions(String[] permissions) {
        return getUngrantedPermissions(permissions).length == 0;
    }

    public boolean hasPermissions(String[] permissions) {
        return hasAllPermissions(permissions);
    }

    /** True when reading, sending and receiving SMS are all granted. */
    public boolean checkSmsPermissionAllowed(Activity activity) {
        return hasAllPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS});
    }

    /** Opens the system page of this app, where the user grants permissions by hand. */
    public void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Asks for the permissions not yet granted; the answer comes to the activity's onRequestPermissionsResult. */
    public void requestPermissions(Context host, String[] permissions) {
        String[] missing = getUngrantedPermissions(permissions);
        if (missing.length == 0) {
            if (callback != null) callback.onPermissionsGranted();
            return;
        }
        if (host instanceof Activity) {
            ((Activity) host).requestPermissions(missing, REQUEST_CODE);
        }
    }

    /** True when every requested permission was granted; tells the callback the outcome. */
    public boolean onRequestPermissionsResult(Context host, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return false;
        boolean granted = grantResults != null && grantResults.length > 0;
        boolean permanentlyDenied = false;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (host instanceof Activity && !((Activity) host).shouldShowRequestPermissionRationale(permissions[i])) {
                    permanentlyDenied = true;
                }
            }
        }
        if (callback != null) {
            if (granted) callback.onPermissionsGranted();
            else if (permanentlyDenied) callback.onOpenSettings();
            else callback.onPermissionsDenied();
        }
        return granted;
    }

    public boolean handlePermissionResult(Context host, int requestCode, String[] permissions, int[] grantResults) {
        return onRequestPermissionsResult(host, requestCode, permissions, grantResults);
    }
}
