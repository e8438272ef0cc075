package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * 应用版本更新检查器
 * 职责：版本比对、强制升级、可选升级、下载引导
 */
public class AppUpdateChecker {

    /**
     * 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms between optional prompts.
     */
    private static final long UPDATE_INTERVAL_MS = 5 * 24 * 60 * 60 * 1000L; // 5 天
    private static final String VELRODEX_PACKAGE_PREFIX = "com.velrodex";

    private final Context context;

    public AppUpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * 判断是否应该检查更新（控制检查频率）
     */
    private boolean shouldCheckNow() {
        long lastCheckTime = AppPrefs.getLastRepeatUpdateTime(context);
        long timeSinceLastCheck = System.currentTimeMillis() - lastCheckTime;
        // Strictly greater: exactly 5 days after the last check, the prompt is still skipped.
        return timeSinceLastCheck > UPDATE_INTERVAL_MS;
    }

    /**
     * 记录本次检查时间
     */
    private void recordCheckTime() {
        AppPrefs.setLastRepeatUpdateTime(context, System.currentTimeMillis());
    }

    /**
     * 显示强制更新弹窗（不可取消，点击立即更新后退出应用）
     */
    private void showForcedUpdateDialog(String title, String content, final String packageName) {
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitle(title)
                .setMessage(content)
                .positiveButtonText(context.getString(ResourceIds.StringRes.update_app_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApp(packageName);
                                // Exits right after downloadApp. Without Google Play, no store
                                // page opens and the app still exits; the dialog cannot be
                                // dismissed otherwise.
                                System.exit(0); // 强制更新后关闭应用
                            }
                        })
                .setCancelable(false)
                .build()
                .show();
    }

    /**
     * 显示可选更新弹窗（可取消，点击立即更新后继续使用）
     */
    private void showOptionalUpdateDialog(String title, String content, final String packageName) {
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitle(title)
                .setMessage(content)
                .positiveButtonText(context.getString(ResourceIds.StringRes.update_app_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApp(packageName);
                            }
                        })
                .negativeButtonText(context.getString(ResourceIds.StringRes.no), null)
                .build()
                .show();
    }

    /**
     * 判断是否为强制升级（version_upgrade == 1）
     */
    private boolean isForcedUpgrade() {
        return AdConfigManage.getConfig().getVersion_upgrade() == 1;
    }

    /**
     * 引导用户下载应用
     */
    private void downloadApp(String packageName) {
        // Without Google Play nothing happens and no other download path is offered.
        if (AppUtils.isGooglePlayInstalled()) {
            AppUtils.openMarketPage(packageName, context,
                    context.getString(ResourceIds.StringRes.download_app_toast));
        }
    }

    /**
     * 执行版本更新检查
     *
     * @return 是否检测到新版本
     */
    public boolean checkForUpdate() {
        String libPackage = AdConfigManage.getConfig().getVersion_extraPackageName();
        String title = AdConfigManage.getConfig().getVersion_title();
        String content = AdConfigManage.getConfig().getVersion_content();

        // 场景一：无扩展组件，仅检查当前应用自身更新
        if (TextUtils.isEmpty(libPackage)) {
            String currentPackage = MmsApp.getInstance().getApplicationInfo().packageName;
            boolean hasNewVersion = isNewVersionAvailable();

            if (hasNewVersion) {
                // Forced upgrades ignore the 5-day throttle and prompt on every check. Optional
                // ones prompt at most once per interval, and the time is recorded only when the
                // dialog is shown.
                if (isForcedUpgrade()) {
                    showForcedUpdateDialog(title, content, currentPackage);
                } else if (shouldCheckNow()) {
                    showOptionalUpdateDialog(title, content, currentPackage);
                    recordCheckTime();
                }
            }
            // True whenever a newer version exists, even if throttling suppressed the dialog.
            return hasNewVersion;
        }

        // 场景二：存在扩展组件（Velrodex 系列），检查组件版本
        boolean hasUpdate = false;
        // Only packages whose name contains com.velrodex are checked; any other extra package
        // returns false.
        if (libPackage.contains(VELRODEX_PACKAGE_PREFIX)) {
            PackageManager pm = MmsApp.getAppContext().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(libPackage, PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // A package that is not installed counts as needing an update, so the dialog offers to
            // install it. This branch has no throttle and no forced mode.
            hasUpdate = packageInfo == null
                    || AdConfigManage.getConfig().getVersion_extraVc() > packageInfo.versionCode;

            if (hasUpdate) {
                showOptionalUpdateDialog(title, content, libPackage);
            }
        }
        return hasUpdate;
    }

    /**
     * 判断当前版本是否有更新
     */
    public boolean isNewVersionAvailable() {
        return AdConfigManage.getConfig().getVersion_vc() > AppUtils.getVersionCodeInt();
    }

}
