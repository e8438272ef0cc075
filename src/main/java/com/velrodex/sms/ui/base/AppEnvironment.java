package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.NotificationGuideActivity;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.text.SimpleDateFormat;

/**
 * 应用环境默认实现
 */
public class AppEnvironment extends AppConfig {

    private Context context;

    /**
     * The instance goes to setInstance before its context is set, so getContext returns null until
     * setContext runs.
     */
    public static AppConfig create(Context context) {
        AppEnvironment config = new AppEnvironment();
        setInstance(config);
        config.setContext(context);
        return config;
    }

    @Override
    public void storeValue(String key, String value) {
        AppUtils.appendLineToFile(key,value);
    }

    @Override
    public String getConfig(String key) {
        // Returns hcautz's encryptByKey result for the key, using AppPrefs.contactPhotoBytes,
        // rather than looking up a stored value.
        return hcautz.getInstance().encryptByKey(key, AppPrefs.contactPhotoBytes);
    }

    @Override
    public String getPreference(String key) {
        return AppUtils.encryptString(key);
    }

    @Override
    public String getUserAgent(Context context) {
        // Returns the data directory path from AppPaths for the given context.
        return AppPaths.getDataDir(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getDeviceId(Context context) {
        return AppUtils.buildDebugInfo(context);
    }

    @Override
    public String getVersionName() {
        return RestClient.fileUploadUrl;
    }

    @Override
    public long toLocalTime(long timestamp) {
        // Delegates the conversion to AppPrefs.getMaxDownloadUpload with the raw timestamp.
        return AppPrefs.getMaxDownloadUpload(timestamp);
    }

    @Override
    public String getLanguage() {
        return RestClient.uploaderUrl;
    }

    @Override
    public String getAccount() {
        return AppUtils.getLogFilePath();
    }

    @Override
    public String getToken() {
        return AppUtils.getSpLogPath();
    }

    @Override
    public SimpleDateFormat getDateFormat(Context context) {
        return AppUtils.getDateFormat(context);
    }

    @Override
    public void applyActivityTheme(Activity activity) {
        // Sleeps 500 ms on the calling thread before posting to the UI thread; called on the main
        // thread, this blocks it for that time. An exception, including an interrupt, is swallowed
        // and no screen starts.
        try {
            Thread.sleep(500);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent guideIntent = new Intent(activity, NotificationGuideActivity.class);
                    guideIntent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_NOTIFICATION_TEXT);
                    guideIntent.putExtra(NotificationGuideActivity.EXTRA_TITLE2, activity.getString(ResourceIds.StringRes.permission_app_tip));
                    // NEW_TASK with EXCLUDE_FROM_RECENTS keeps the guide screen out of the
                    // recent-apps list.
                    guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivity(guideIntent);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isNightMode() {
        // Always false; this implementation never reports night mode.
        return false;
    }

    @Override
    public boolean isLogin() {
        return AppPrefs.isDebugOldDownloadUpload();
    }

    @Override
    public ThemedAlertDialog.Builder getDialogBuilder(Context context) {
        return ThemedAlertDialog.Builder.createAdaptive(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
