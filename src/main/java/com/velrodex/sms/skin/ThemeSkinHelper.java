/*
 * Loads an external skin package from storage so the app can use its resources. getSkinDir returns
 * the internal skins directory, creating it when absent. getArchivePackageName and
 * getArchiveResources read an uninstalled APK archive through PackageManager. loadSkinInBackground
 * ties these together on an RxJava io thread: it resolves a path through ThemeSkinUtil, reads the
 * package name and resources, and registers both with the ThemeSkinUtil instance. Failures are
 * logged and swallowed, so callers get no result or error back.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;

/**
 * 异步加载主题皮肤帮助类
 */
public class ThemeSkinHelper {

    private static final String TAG = "HcThemeSkinHelper";

    /**
     * 返回皮肤目录路径，不存在时创建
     */
    public static String getSkinDir() {
        String cacheDir = StoragePaths.getInternalSkinsPath();
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns the absolute path whether or not the directory existed beforehand.
        return file.getAbsolutePath();
    }

    /**
     * 获取packageName
     */
    public static String getArchivePackageName(Context context, String archiveFilePath) {
        String packageName;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse; the dereference on
            // the next line then throws into the catch, so the method returns null.
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            packageName = info.packageName;
        } catch (Exception e) {
            packageName = null;
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 从资源包获取 resource
     */
    public static Resources getArchiveResources(Context context, String oldPath) {
        Resources res;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(oldPath, 0);
            // Pointing sourceDir and publicSourceDir at the archive makes
            // getResourcesForApplication load assets from this uninstalled file rather than from
            // an installed app.
            info.applicationInfo.sourceDir = oldPath;
            info.applicationInfo.publicSourceDir = oldPath;
            res = pm.getResourcesForApplication(info.applicationInfo);
            Resources supRes = context.getResources();
            // Rewraps the archive's AssetManager with the host's display metrics and
            // configuration, so density and locale qualifiers in the skin resolve as they do for
            // the app's own resources.
            res = new Resources(res.getAssets(), supRes.getDisplayMetrics(), supRes.getConfiguration());
        } catch (Exception e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }


    public static void loadSkinInBackground(final Context context, final int type, final String skinName) {
        // An empty name or "blue" is treated as the built-in skin, so nothing is loaded.
        if (TextUtils.isEmpty(skinName) || "blue".equals(skinName)) {
            AppLog.warn(TAG, "loadSkinInBackGround is Default skin or null: " + skinName);
            return;
        }
        // The emitter never emits or completes, and every observer callback is empty; the
        // observable only moves the load onto the io scheduler.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                AppLog.i(TAG, "start load skin");
                try {
                    String path = ThemeSkinUtil.getSkinPathForPage(type, skinName);
                    if (TextUtils.isEmpty(path)) {
                        AppLog.i(TAG, "load skin error skinPath is null");
                        return;
                    }
                    // Ensures the parent directory of the skin path exists before the archive is
                    // read.
                    CommonUtils.ensureParentDirectory(path);
                    String pgName = ThemeSkinHelper.getArchivePackageName(context, path);
                    Resources res = ThemeSkinHelper.getArchiveResources(context, path);
                    // Registers only when both lookups succeeded, since each helper returns null
                    // on failure.
                    if (!TextUtils.isEmpty(pgName) && null != res) {
                        ThemeSkinUtil.getInstance().registerSkinResources(res, pgName, skinName);
                    } else {
                        AppLog.warn(TAG, "subscribe pgName or res is Null");
                    }
                    AppLog.i(TAG, "end load skin");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                             @Override
                             public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {

                             }

                             @Override
                             public void onNext(@NonNull String s) {

                             }

                             @Override
                             public void onError(@NonNull Throwable e) {

                             }

                             @Override
                             public void onComplete() {

                             }
        });
    }


}
