/*
 * Fetches skin packages for single pages from the theme server, unpacks them into app storage, and
 * reports progress and outcome through a DownloadCallback or through broadcasts. Each download
 * builds a URL from RestClient.keyS plus "/theme", picks a save folder and file name by page type,
 * deletes any leftover file, and runs a blocking HttpClient2 download. It then decrypts the file
 * for types 0 to 2 or unzips it for type 3, and removes the downloaded copy. The asynchronous
 * methods do this work on the RxJava io scheduler, observe on the main thread, and keep their
 * Disposable in a field so a repeat request for the same skin cancels the running one while a
 * request for another skin is refused.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PageSkinDownloader {

    private static final String LOG_TAG = "HcPageSkinDownloadTask";

    /**
     * Default action for result broadcasts; sendDownloadResultBroadcast and
     * sendDefaultDownloadBroadcast both use it, while downloadSkinPageModes and
     * downloadCustomSkinPage send success under whatever action the caller passes.
     */
    public static final String ACTION_SKIN_PAGE_DOWNLOAD = "action_skin_page_download";

    public static final String ACTION_SKIN_PAGE_CHANGE = "action_skin_page_change";

    public static final String ACTION_SKIN_PAGE_THEME_UPDATE = "action_skin_page_theme_update";

    public static final String EXTRA_PAGE_TYPE = "page_type";

    public static final String EXTRA_SKIN_NAME = "skin_name";

    /**
     * Boolean extra: true when the skin was stored, false on failure or cancellation.
     */
    public static final String EXTRA_DOWNLOAD_RESULT = "download_result";

    /**
     * Extra carrying the ThemeInfo itself; only sendSkinPageBroadcast adds it, so failure
     * broadcasts lack it.
     */
    public static final String EXTRA_THEME_MODE = "theme_mode";

    /**
     * Static, so every instance shares it; the constructor overwrites it with the internal skins
     * path each time an instance is built.
     */
    public static String skinRootPath = null;

    private static volatile PageSkinDownloader sInstance = null;

    /**
     * Non-null and not disposed while a downloadSkinPageModes job runs; the guard at the start of
     * that method and the error checks inside its worker read it.
     */
    io.reactivex.disposables.Disposable pageDownloadSubscription;

    /**
     * Set by each downloadThemeBySkinName call; the worker checks it before emitting errors so a
     * disposed stream gets no onError.
     */
    io.reactivex.disposables.Disposable themeDownloadSubscription;

    /**
     * Tracks the downloadCustomSkinPage job; together with customSkinName it decides whether a new
     * custom request cancels the current one or is refused.
     */
    io.reactivex.disposables.Disposable customDownloadSubscription;

    /**
     * Base skin name of the running custom download; set before subscribing and cleared in
     * onComplete.
     */
    private String customSkinName = null;

    /**
     * Disposable of the batch job in downloadSkinModesAndRestartApp; isBatchDownloading reads it,
     * and onComplete sets it back to null.
     */
    private io.reactivex.disposables.Disposable batchDownloadSubscription;

    public PageSkinDownloader() {
        skinRootPath = com.velrodex.sms.common2.StoragePaths.getInternalSkinsPath();
    }

    /**
     * Downloads and decrypts each named skin in turn on the calling thread, so it must not run on
     * the main thread. Success is reported as soon as the HTTP download succeeds, with a fresh
     * ThemeInfo that holds only the skin name; the decrypt result is only logged.
     */
    public static void downloadSkinModesSync(List<String> skinNames, DownloadCallback callback) {
        try {

            for (int i = 0; i < skinNames.size(); i++) {
                String skinName = skinNames.get(i);
                // The page type is taken from the skin name itself, not from a ThemeInfo.
                int pageType = ThemeSkinUtil.getPageTypeOfSkin(skinName);
                StringBuilder url = new StringBuilder(RestClient.keyS + "/theme");
                String saveToPath = null;
                String saveDirPath = null;
                String saveFileName = null;
                // Only types 0 to 2 set the paths and the "/temp/d/new/" segment; any other type
                // leaves all three paths null.
                if (pageType == 0
                        || pageType == 1
                        || pageType == 2) {
                    saveToPath = ThemeSkinUtil.getSkinPathForPage(pageType, skinName);
                    saveDirPath = ThemeSkinUtil.getEncryptionDir() + "/";
                    url.append("/temp/d/new/");
                    saveFileName = skinName;
                }
                // The current locale goes in the query; for example Locale en_US gives "?l=en_US",
                // since Uri.encode leaves the underscore as is.
                url.append(skinName).append("?l=").append(Uri.encode(Locale.getDefault().toString()));
                // The folder is created and any old file with the same name removed, so the
                // download writes into an empty target.
                CommonUtils.ensureParentDirectory(saveDirPath);
                AppUtils.deleteFile(saveDirPath + saveFileName);
                AppLog.logMessage(LOG_TAG, "downloadSkinModesSync START download pageType: " + pageType
                        + "\n saveToPath: " + saveToPath + "\n saveDirPath: " + saveDirPath + " \n saveFileName: " + saveFileName);
                HttpRequest httpRequest = HttpRequest.newBuilder()
                        .download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                            @Override
                            public void onProgress(final int percent, long serial, long total, boolean isFinish) {
                                AppLog.logMessage(LOG_TAG, "downloadSkinModesSync onProgressMain percent: " + percent);
                                if (callback != null) {
                                    callback.onDownloadProgress(pageType, skinName, percent, isFinish);
                                }
                            }
                        })
                        .build();
                // Blocks until the transfer finishes; isSuccessful is read only afterwards.
                HttpClient2.getInstance().download(httpRequest);
                if (httpRequest.isSuccessful()) {
                    // Reads saveDirPath + skinName, which is the same file as saveDirPath +
                    // saveFileName because for these types the file name is the skin name.
                    AppLog.logMessage(LOG_TAG, "downloadSkinModesSync deCompressResult: "
                            + ThemeSkinUtil.decryptSkinFile(saveDirPath + skinName, saveToPath) + " skinName: " + skinName);
                    // The encrypted copy is deleted once the decrypted one has been written to
                    // saveToPath.
                    AppUtils.deleteFile(saveDirPath + saveFileName);
                    if (callback != null) {
                        ThemeInfo themeInfo = new ThemeInfo();
                        themeInfo.setSkinName(skinName);
                        callback.onDownloadSuccess(pageType, themeInfo);
                    }
                } else {
                    AppLog.logMessage(LOG_TAG, "downloadSkinModesSync download fail");
                    if (callback != null) {
                        callback.onDownloadFail(pageType, skinName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static PageSkinDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new PageSkinDownloader();
        }
        return sInstance;
    }

    /**
     * ThemeInfo of the page download in flight; isDownloadingSkinPage and
     * cancelCurrentPageDownload read it, and disposePageDownload clears it.
     */
    private ThemeInfo pendingPageMode;

    /**
     * Ends the page download and forgets its ThemeInfo; used by both terminal callbacks and by
     * cancelCurrentPageDownload.
     */
    private void disposePageDownload() {
        if (pageDownloadSubscription != null) {
            pageDownloadSubscription.dispose();
        }
        pendingPageMode = null;
    }

    /**
     * Unpacks srcPath into the page directory for types 0 to 2 and returns false instead of
     * throwing if anything fails, so callers can branch to their own error path.
     */
    protected boolean unZipSkinPageModeFile(int pageType, String srcPath, String skinName) {
        boolean result = true;
        try {
            String outPutPath = null;
            switch (pageType) {
                case 0:
                    outPutPath = ThemeSkinUtil.getPageDir(0);
                    break;
                case 1:
                    outPutPath = ThemeSkinUtil.getPageDir(1);
                    break;
                case 2:
                    outPutPath = ThemeSkinUtil.getPageDir(2);
                    break;
            }
            // The slash is added only to a non-empty directory, so a null or empty outPutPath is
            // passed on unchanged.
            if (!TextUtils.isEmpty(outPutPath)) {
                outPutPath += "/";
            }

            AppLog.logMessage(LOG_TAG, "doUnZipSkinPageModeFile pageType: " + pageType + " srcPath: " + srcPath + " outPutPath: " + outPutPath);

            ZipUtil.unzipTheme(srcPath, outPutPath);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Downloads the base skin of a custom skin rather than the skin itself; the callback only
     * receives progress, while success and failure go out as broadcasts. Returns true only when a
     * new download was started.
     */
    public boolean downloadCustomSkinPage(final ThemeInfo themeInfo, final String action, final DownloadCallback callback) {
        if (themeInfo == null) {
            AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode Bad download, mode is empty");
            return false;
        }
        final String skinName = themeInfo.getSkinName();
        // The ThemeInfo priority is used as the page type that selects folder, URL and unpack
        // step.
        final int pageType = themeInfo.getPriority();
        // Every path, file name and URL below uses this base name; the custom skin name appears
        // only in the item emitted for types 0 to 2.
        final String baseSkinName = ThemeSkinUtil.getInstance().getSkinConfig(skinName).getBaseSkinName();

        // A job is still running. If it is for the same base skin, it is cancelled and a failure
        // broadcast sent; otherwise the new request is refused. Both cases return false without
        // starting anything, so a caller must call again to restart.
        if (customDownloadSubscription != null && !customDownloadSubscription.isDisposed()) {
            //当前线程未完成
            if (!TextUtils.isEmpty(customSkinName) && TextUtils.equals(baseSkinName, customSkinName)) {
                customDownloadSubscription.dispose();
                sendDownloadResultBroadcast(pageType, baseSkinName, false);
                AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode stop donwnload skinName: " + baseSkinName);
            } else {
                AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode has no finish work");
            }
            return false;
        }
        // Set before subscribing so a second call made while this job runs compares against it.
        customSkinName = baseSkinName;
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> emitter) throws Exception {
                try {
                    StringBuilder url = new StringBuilder(RestClient.keyS + "/theme");
                    String saveToPath = null;
                    String saveDirPath = null;
                    String saveFileName = null;
                    // Types 0 to 2 fetch an encrypted file from the "/temp/d/new/" path; type 3
                    // fetches a zip from "/d/new/", named base name plus ".zip", into the "/zip/"
                    // folder under the internal skins path.
                    switch (pageType) {
                        case 0:
                        case 1:
                        case 2:
                            saveFileName = baseSkinName;
                            saveToPath = ThemeSkinUtil.getSkinPathForPage(pageType, baseSkinName);
                            saveDirPath = ThemeSkinUtil.getEncryptionDir() + "/";
                            url.append("/temp/d/new/");
                            break;
                        case 3:
                            saveDirPath = StoragePaths.getInternalSkinsPath() + "/zip/";
                            saveFileName = baseSkinName + ".zip";
                            saveToPath = ThemeSkinUtil.getZipPath(baseSkinName);

                            url.append("/d/new/");
                            break;
                    }
                    // For type 3 and base name "blue" the URL ends up as keyS +
                    // "/theme/d/new/blue?l=en_US" on an en_US device.
                    url.append(baseSkinName).append("?l=").append(Uri.encode(Locale.getDefault().toString()));

                    CommonUtils.ensureParentDirectory(saveDirPath);
                    AppUtils.deleteFile(saveDirPath + saveFileName);

                    AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode START download pageType: " + pageType
                            + "\n saveToPath: " + saveToPath + "\n saveDirPath: " + saveDirPath + " \n saveFileName: " + saveFileName);

                    HttpRequest httpRequest = HttpRequest.newBuilder()
                            .download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                                @Override
                                public void onProgress(final int percent, long serial, long total, boolean isFinish) {
                                    AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode onProgressMain percent: " + percent);
                                    if (callback != null) {

                                        callback.onDownloadProgress(pageType, baseSkinName, percent, isFinish);
                                    }
                                }
                            })
                            .build();
                    HttpClient2.getInstance().download(httpRequest);
                    if (httpRequest.isSuccessful()) {
                        if (pageType == 3) {
                            // For type 3, after unpacking, the server ThemeInfo is loaded and its
                            // thumbnail saved into the local config JSON before it is emitted, so
                            // listeners get the server record, not the caller's.
                            if (unZipSkinPageModeFile(pageType, saveToPath, baseSkinName)) {//1解压zip
                                ThemeInfo serverThemeInfo = StoreSkinPageUtil.loadServerThemeBySkinName(baseSkinName);
                                StoreSkinPageUtil.saveThemeConfigJsonToLocal(baseSkinName, serverThemeInfo.getThumbnail());
                                emitter.onNext(serverThemeInfo);
                                // The zip is removed only after a successful unpack; on failure it
                                // stays on disk.
                                File file = new File(saveToPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                // Emitting onError on a disposed emitter would send the error to
                                // the global RxJava handler instead of this observer, so it is
                                // skipped once cancelled.
                                if (!customDownloadSubscription.isDisposed()) {
                                    emitter.onError(new Throwable("unZip Fail"));
                                }
                            }
                        } else {
                            boolean decompressResult = ThemeSkinUtil.decryptSkinFile(saveDirPath + baseSkinName, saveToPath);//2解密
                            if (decompressResult) {
                                emitter.onNext(themeInfo);
                            } else {
                                if (!customDownloadSubscription.isDisposed()) {
                                    emitter.onError(new Throwable("deCompressfile Fail"));
                                }
                            }

                            // The encrypted download is removed whether or not decryption
                            // succeeded.
                            AppUtils.deleteFile(saveDirPath + saveFileName);
                        }

                    } else {
                        if (!customDownloadSubscription.isDisposed()) {
                            emitter.onError(new Throwable(httpRequest.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!customDownloadSubscription.isDisposed()) {
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                } finally {
                    // After onError, or once disposed, this completion is ignored by the emitter,
                    // so the observer's onComplete runs only on the success path.
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onNext(@NonNull ThemeInfo themeInfo) {
                        AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode onNext: " + themeInfo.getSkinName());
                        // Uses the emitted item's priority and name, which for type 3 come from
                        // the server record.
                        sendSkinPageBroadcast(themeInfo.getPriority(), themeInfo.getSkinName(), themeInfo, true, action);
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // RxJava calls this synchronously while subscribe() runs on the caller
                        // thread, so the field is set before the io-thread body reads it.
                        customDownloadSubscription = d;
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode onComplete");
                        if (customDownloadSubscription != null) {
                            // Disposing marks the job finished so the guard at the top lets the
                            // next request start.
                            customDownloadSubscription.dispose();
                        }
                        customSkinName = null;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "downloadCustomSkinPageBastSkinMode onError: " + e.getMessage());
                        // The failure broadcast names the base skin, which matches the name used
                        // in the cancellation broadcast above.
                        PageSkinDownloader.this.sendDownloadResultBroadcast(themeInfo.getPriority(), baseSkinName, false);
                    }
                });

        return true;
    }

    /**
     * Downloads every listed skin in one background pass, showing a progress dialog, then reloads
     * skin packages and restarts the app. It returns false both for an empty list and after
     * starting the batch, so isBatchDownloading is the way to tell that a batch is running.
     */
    public boolean downloadSkinModesAndRestartApp(final Context context, final List<String> skinNames) {
        if (skinNames == null || skinNames.size() == 0) {

            return false;
        }
        ThemeSkinUtil.getInstance().showProgress(context, "download skin mode");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                try {

                    for (int i = 0; i < skinNames.size(); i++) {
                        String skinName = skinNames.get(i);
                        int pageType = ThemeSkinUtil.getPageTypeOfSkin(skinName);
                        // Progress label such as "Downloading(2/3)" for the second of three skins,
                        // followed by ": 45" while that file is at 45 percent.
                        String progressPrefix = context.getResources().getString(ResourceIds.StringRes.downloading)
                                + "(" + (i + 1) + "/" + skinNames.size() + ")";
                        StringBuilder url = new StringBuilder(RestClient.keyS + "/theme");
                        String saveToPath = null;
                        String saveDirPath = null;
                        String saveFileName = null;
                        if (pageType == 0
                                || pageType == 1
                                || pageType == 2) {
                            saveToPath = ThemeSkinUtil.getSkinPathForPage(pageType, skinName);
                            saveDirPath = ThemeSkinUtil.getEncryptionDir() + "/";
                            url.append("/temp/d/new/");
                            saveFileName = skinName;
                        }
                        url.append(skinName).append("?l=").append(Uri.encode(Locale.getDefault().toString()));
                        CommonUtils.ensureParentDirectory(saveDirPath);
                        AppUtils.deleteFile(saveDirPath + saveFileName);
                        AppLog.logMessage(LOG_TAG, "downloadSkinModesAndRestartAppSync START download pageType: " + pageType
                                + "\n saveToPath: " + saveToPath + "\n saveDirPath: " + saveDirPath + " \n saveFileName: " + saveFileName);
                        HttpRequest httpRequest = HttpRequest.newBuilder()
                                .download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                                    @Override
                                    public void onProgress(final int percent, long serial, long total, boolean isFinish) {
                                        AppLog.logMessage(LOG_TAG,
                                                "downloadSkinModesAndRestartAppSync onProgressMain percent: " + percent);
                                        ThemeSkinUtil.getInstance().updateProgressText(progressPrefix + ": " + percent);
                                    }
                                })
                                .build();
                        HttpClient2.getInstance().download(httpRequest);
                        if (httpRequest.isSuccessful()) {

                            // Decryption failure is only logged; the loop moves on to the next
                            // skin.
                            boolean decompressResult = ThemeSkinUtil.decryptSkinFile(saveDirPath + skinName, saveToPath);
                            AppLog.logMessage(LOG_TAG,
                                    "downloadSkinModesAndRestartAppSync deCompressResult: "
                                            + decompressResult);
                            AppUtils.deleteFile(saveDirPath + saveFileName);
                        } else {

                            AppLog.logMessage(LOG_TAG, "downloadSkinModesAndRestartAppSync download fail");
                        }

                    }
                    // Emitted after the loop even if some skins failed, so the restart in onNext
                    // happens anyway; only an exception skips it.
                    emitter.onNext("finish");
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new Throwable(e.getMessage()));
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        AppLog.logMessage(LOG_TAG, "downloadSkinModesAndRestartAppSync onNext: " + s);
                        // The skin packages are reloaded before the restart so the new files are
                        // picked up.
                        ThemeSkinUtil.getInstance().reloadSkinPackages();
                        AppUtils.restartApp(MmsApp.getAppContext());

                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        batchDownloadSubscription = d;
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "downloadSkinModesAndRestartAppSync onComplete");
                        if (batchDownloadSubscription != null) {
                            // The field is cleared, not only disposed, so isBatchDownloading
                            // returns false afterwards.
                            batchDownloadSubscription.dispose();
                            batchDownloadSubscription = null;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "downloadSkinModesAndRestartAppSync onError: " + e.getMessage());

                    }
                });
        return false;
    }

    /**
     * Downloads one page skin and broadcasts the emitted ThemeInfo under the given action on
     * success. Returns true only if a new download was started; the callback receives progress
     * only.
     */
    public boolean downloadSkinPageModes(final ThemeInfo themeInfo, final String action, final DownloadCallback callback) {
        if (themeInfo == null) {
            AppLog.logMessage(LOG_TAG, "downloadSkinPageModes Bad download, mode is empty");
            return false;
        }
        // A page download is still running. Asking again for the same skin cancels it and sends a
        // failure broadcast; a request for a different skin is refused. Both cases return false.
        if (pageDownloadSubscription != null && !pageDownloadSubscription.isDisposed()) {
            //当前线程未完成
            if (pendingPageMode != null && TextUtils.equals(themeInfo.getSkinName(), pendingPageMode.getSkinName())) {
                PageSkinDownloader.this.cancelCurrentPageDownload();
                AppLog.logMessage(LOG_TAG, "downloadSkinPageModes stop donwnload skinName: " + themeInfo.getSkinName());
            } else {

                AppLog.logMessage(LOG_TAG, "downloadSkinPageModes has no finish work");
            }
            return false;
        }
        // Stored before subscribing so isDownloadingSkinPage reports this skin at once.
        pendingPageMode = themeInfo;
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> emitter) throws Exception {
                try {
                    final String skinName = themeInfo.getSkinName();
                    final int pageType = themeInfo.getPriority();
                    StringBuilder url = new StringBuilder(RestClient.keyS + "/theme");
                    String saveToPath = null;
                    String saveDirPath = null;
                    String saveFileName = null;
                    switch (pageType) {
                        case 0:
                        case 1:
                        case 2:
                            saveFileName = skinName;
                            saveToPath = ThemeSkinUtil.getSkinPathForPage(pageType, skinName);
                            saveDirPath = ThemeSkinUtil.getEncryptionDir() + "/";
                            url.append("/temp/d/new/");
                            break;
                        case 3:
                            saveDirPath = StoragePaths.getInternalSkinsPath() + "/zip/";
                            saveFileName = skinName + ".zip";
                            saveToPath = ThemeSkinUtil.getZipPath(skinName);

                            url.append("/d/new/");
                            break;
                    }
                    url.append(skinName).append("?l=").append(Uri.encode(Locale.getDefault().toString()));

                    CommonUtils.ensureParentDirectory(saveDirPath);
                    AppUtils.deleteFile(saveDirPath + saveFileName);

                    AppLog.logMessage(LOG_TAG, "downloadSkinPageModes START download pageType: " + pageType
                            + "\n saveToPath: " + saveToPath + "\n saveDirPath: " + saveDirPath + " \n saveFileName: " + saveFileName);

                    HttpRequest httpRequest = HttpRequest.newBuilder()
                            .download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                                @Override
                                public void onProgress(final int percent, long serial, long total, boolean isFinish) {
                                    AppLog.logMessage(LOG_TAG, "onProgressMain percent: " + percent);
                                    if (callback != null) {
                                        callback.onDownloadProgress(pageType, skinName, percent, isFinish);
                                    }
                                }
                            })
                            .build();
                    HttpClient2.getInstance().download(httpRequest);
                    if (httpRequest.isSuccessful()) {
                        if (pageType == 3) {
                            if (unZipSkinPageModeFile(pageType, saveToPath, skinName)) {//1解压zip
                                ThemeInfo serverThemeInfo = StoreSkinPageUtil.loadServerThemeBySkinName(skinName);
                                StoreSkinPageUtil.saveThemeConfigJsonToLocal(skinName, serverThemeInfo.getThumbnail());
                                // The server record is marked selected before being sent out for
                                // type 3; for types 0 to 2 the caller's ThemeInfo is sent
                                // unchanged.
                                serverThemeInfo.setSelected(true);
                                emitter.onNext(serverThemeInfo);
                                File file = new File(saveToPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                if (!pageDownloadSubscription.isDisposed()) {
                                    emitter.onError(new Throwable("unZip Fail"));
                                }
                            }
                        } else {
                            boolean decompressResult = ThemeSkinUtil.decryptSkinFile(saveDirPath + skinName, saveToPath);//2解密
                            if (decompressResult) {
                                emitter.onNext(themeInfo);
                            } else {
                                if (!pageDownloadSubscription.isDisposed()) {
                                    emitter.onError(new Throwable("deCompressfile Fail"));
                                }
                            }
                            AppUtils.deleteFile(saveDirPath + saveFileName);
                        }

                    } else {
                        if (!pageDownloadSubscription.isDisposed()) {
                            emitter.onError(new Throwable(httpRequest.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    if (!pageDownloadSubscription.isDisposed()) {
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                } finally {
                    // Ignored after onError or disposal, so disposePageDownload in onComplete runs
                    // only after success.
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onNext(@NonNull ThemeInfo themeInfo) {
                        AppLog.logMessage(LOG_TAG, "downloadSkinPageModes onNext: " + themeInfo.getSkinName());
                        sendSkinPageBroadcast(themeInfo.getPriority(), themeInfo.getSkinName(), themeInfo, true, action);
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        pageDownloadSubscription = d;
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "downloadSkinPageModes onComplete");
                        // Clears pendingPageMode so isDownloadingSkinPage turns false and the next
                        // request is accepted.
                        PageSkinDownloader.this.disposePageDownload();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "downloadSkinPageModes onError: " + e.getMessage());
                        // The failure broadcast uses the caller's ThemeInfo; onComplete will not
                        // follow, so the cleanup is repeated here.
                        PageSkinDownloader.this.sendDownloadResultBroadcast(themeInfo.getPriority(), themeInfo.getSkinName(), false);
                        PageSkinDownloader.this.disposePageDownload();
                    }
                });

        return true;
    }

    /**
     * Fetches a type 3 zip theme by name with no guard against parallel calls. Success goes to
     * callback.onDownloadSuccess or, when there is no callback, to a default broadcast; failure
     * goes the same way through onDownloadFail or a result broadcast.
     */
    public void downloadThemeBySkinName(final String skinName, final DownloadCallback callback) {
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> emitter) throws Exception {
                try {

                    // The server record is loaded first; if it is null, nothing is downloaded and
                    // the stream fails with "themeMode load fail".
                    ThemeInfo serverThemeInfo = StoreSkinPageUtil.loadServerThemeBySkinName(skinName);

                    if (serverThemeInfo != null) {

                        StringBuilder url = new StringBuilder(RestClient.keyS + "/theme").append("/d/new/").append(skinName)
                                .append("?l=").append(Uri.encode(Locale.getDefault().toString()));
                        String saveDirPath = StoragePaths.getInternalSkinsPath() + "/zip/";
                        String saveFileName = skinName + ".zip";
                        String saveToPath = ThemeSkinUtil.getZipPath(skinName);

                        HttpRequest httpRequest = HttpRequest.newBuilder()
                                .download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                                    @Override
                                    public void onProgress(final int percent, long serial, long total, boolean isFinish) {
                                        AppLog.logMessage(LOG_TAG, "onProgressMain percent: " + percent);
                                        if (callback != null) {
                                            callback.onDownloadProgress(3, skinName, percent, isFinish);
                                        }
                                    }
                                })
                                .build();
                        // The old zip is removed only after the request is built, just before the
                        // transfer starts.
                        AppUtils.deleteFile(saveDirPath + saveFileName);
                        HttpClient2.getInstance().download(httpRequest);
                        // The && short-circuits, so unpacking is tried only after a successful
                        // transfer. Both failure kinds report "unZip Fail".
                        if (httpRequest.isSuccessful() && unZipSkinPageModeFile(3, saveToPath, skinName)) {
                            StoreSkinPageUtil.saveThemeConfigJsonToLocal(skinName, serverThemeInfo.getThumbnail());
                            emitter.onNext(serverThemeInfo);
                            File file = new File(saveToPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            if (!themeDownloadSubscription.isDisposed()) {
                                emitter.onError(new Throwable("unZip Fail"));
                            }

                        }


                    } else {
                        if (!themeDownloadSubscription.isDisposed()) {
                            emitter.onError(new Throwable("themeMode load fail"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!themeDownloadSubscription.isDisposed()) {
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onNext(@NonNull ThemeInfo themeInfo) {
                        AppLog.logMessage(LOG_TAG, "downloadThemeBySkinName onNext: " + themeInfo.getSkinName());
                        // Success is given to the callback with type 3 if there is one; otherwise
                        // it is broadcast under ACTION_SKIN_PAGE_DOWNLOAD with the server record's
                        // priority.
                        if (callback != null) {
                            callback.onDownloadSuccess(3, themeInfo);
                        } else {
                            sendDefaultDownloadBroadcast(themeInfo.getPriority(), themeInfo.getSkinName(), themeInfo, true);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        themeDownloadSubscription = d;
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "downloadThemeBySkinName onComplete");
                        if (themeDownloadSubscription != null) {
                            themeDownloadSubscription.dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "downloadThemeBySkinName onError");
                        // Failure uses type 3 and the requested name, since no server record may
                        // exist.
                        if (callback != null) {
                            callback.onDownloadFail(3, skinName);
                        } else {
                            PageSkinDownloader.this.sendDownloadResultBroadcast(3, skinName, false);
                        }
                        if (themeDownloadSubscription != null) {
                            themeDownloadSubscription.dispose();
                        }
                    }
                });


    }

    /**
     * True while the batch job of downloadSkinModesAndRestartApp has started and not ended.
     */
    public boolean isBatchDownloading(){

        return batchDownloadSubscription != null&& !batchDownloadSubscription.isDisposed();
    }

    /**
     * True only while a page download is pending and its skin name equals the given one; an empty
     * or null name gives false.
     */
    public boolean isDownloadingSkinPage(String skinName) {
        if (!TextUtils.isEmpty(skinName) && pendingPageMode != null) {
            if (TextUtils.equals(skinName, pendingPageMode.getSkinName())) {
                //当前线程未完成
                return true;
            }
        }
        return false;
    }

    /**
     * Success broadcast under the default download action, carrying the ThemeInfo as well as name,
     * type and result.
     */
    protected void sendDefaultDownloadBroadcast(int pageType, String skinName, ThemeInfo themeInfo, boolean result) {
        sendSkinPageBroadcast(pageType, skinName, themeInfo, result, ACTION_SKIN_PAGE_DOWNLOAD);

    }

    /**
     * Builds the broadcast with name, page type, result and ThemeInfo, tags it through
     * AppUtils.setVelrodexPackage, and sends it from the application context.
     */
    protected void sendSkinPageBroadcast(int pageType, String skinName, ThemeInfo themeInfo, boolean result, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_SKIN_NAME, skinName);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_DOWNLOAD_RESULT, result);
        intent.putExtra(EXTRA_THEME_MODE, themeInfo);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same as sendSkinPageBroadcast, but with no ThemeInfo extra and the action fixed to
     * ACTION_SKIN_PAGE_DOWNLOAD; used for failures and cancellations.
     */
    protected void sendDownloadResultBroadcast(int pageType, String skinName, boolean result) {
        Intent intent = new Intent(ACTION_SKIN_PAGE_DOWNLOAD);
        intent.putExtra(EXTRA_SKIN_NAME, skinName);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_DOWNLOAD_RESULT, result);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Requires a pending page download, since pendingPageMode is read without a null check. Type
     * and name are copied first because disposePageDownload clears pendingPageMode before the
     * failure broadcast is sent.
     */
    public void cancelCurrentPageDownload() {
        final int pageType = pendingPageMode.getPriority();
        final String skinName = pendingPageMode.getSkinName();
        disposePageDownload();
        sendDownloadResultBroadcast(pageType, skinName, false);
    }

    /**
     * Same download as downloadSkinPageModes, but success is broadcast under
     * ACTION_SKIN_PAGE_THEME_UPDATE.
     */
    public boolean updateSkinPageTheme(ThemeInfo theme, DownloadCallback callback) {
        return downloadSkinPageModes(theme, ACTION_SKIN_PAGE_THEME_UPDATE, callback);

    }

    /**
     * Progress and result listener. Among the shown methods, onDownloadSuccess and onDownloadFail
     * are called only by downloadSkinModesSync and downloadThemeBySkinName; the page and custom
     * downloads use only onDownloadProgress.
     */
    public interface DownloadCallback {
        void onDownloadSuccess(int pageType, ThemeInfo themeInfo);

        void onDownloadFail(int pageType, String skinName);

        void onDownloadProgress(int pageType, String skinName, int percent, boolean isFinish);

    }


}
