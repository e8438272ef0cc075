/*
 * Backs up and restores the app's theme customizations (custom skin folders and background images
 * for the conversation list, conversation, per-contact conversation and popup screens) through a
 * server. To back up, prepareBackupData copies the active skins and images into a temp staging
 * folder, zips that folder into the backup folder, and uploadThemeBackup sends the zip;
 * prepareAndBackup runs these steps in order and then deletes both folders. To restore,
 * downloadThemeBackup fetches the zip into a download folder and unzipRestoredFiles extracts it
 * into the app files folder. Separate size calculators add up the same sources without copying
 * them, and downloadMissingThemeModes queues skins that are not present locally for download. The
 * Async variants run this blocking work on the RxJava io scheduler and deliver results on the
 * Android main thread.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.model2.ThemeInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.skin.PageSkinDownloader;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helper apart from the one shared Disposable used by the size calculation.
 */
public class ThemeSkinBackupUtil {
    /**
     * Log tag passed to every AppLog call in this class.
     */
    private final static String TAG = "ThemeSkinBackupRestoreUtil";
    /**
     * File name of the theme archive, used on both the backup side and the restore side.
     */
    protected final static String ZIP_NAME = "ThemeSkin.zip";

    /**
     * Holds the subscription of the latest calculateBackupSizeAsync call so disposeSizeCalculation
     * can cancel it. A second call replaces the reference before the first one completes.
     */
    static Disposable disposable;

    /**
     * Blocking restore: downloads the archive, unzips it only if the download succeeded, then
     * deletes the zip in every case. The result is true only when both the download and the unzip
     * report success.
     */
    public static boolean restoreThemeSkin() {
        AppLog.log(TAG, "theme skin do restore download 「start 」");
        // Creates the download location before the request writes ZIP_NAME into it.
        CommonUtils.ensureParentDirectory(getRestoreDownloadDir());
           boolean   isResult =false;
            // downloadThemeBackup writes to getRestoreDownloadDir() + ZIP_NAME, which is the same
            // path that getRestoreZipPath returns below.
            boolean isRestored = ThemeSkinBackupUtil.downloadThemeBackup(getRestoreDownloadDir(), ZIP_NAME);
            AppLog.log(TAG, "theme skin do restore download 「finish 」: " + isRestored);
            if (isRestored) {
                AppLog.log(TAG, "theme skin do restore unzip 「start 」");
                isResult = ThemeSkinBackupUtil.unzipRestoredFiles(getRestoreZipPath());
                AppLog.log(TAG, "theme skin do restore unzip 「finish 」: " + isResult);
            }
            // Runs after a successful restore and after a failed one, so a partial or stale zip is
            // never kept for the next attempt.
            AppUtils.deleteFile(getRestoreZipPath());
        return isResult;
    }

    /**
     * Extracts the archive into the app files folder. It then moves any plain files that end up in
     * the internal skins folder up into the files folder root, one level higher. An empty or null
     * path returns false at once, and any exception during unzip or move returns false.
     */
    public static boolean unzipRestoredFiles(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            AppLog.log(TAG, "restore bad path");
            return false;
        }
        try {
            // Entries are written relative to the files folder, so the folder layout inside the
            // archive decides where each skin and image lands.
            ZipUtil.unzip(zipPath, StoragePaths.getFilesDirPath());
            AppLog.log(TAG, "restore UnZipFolder finish");

            // listFiles returns null when the path is missing or is not a folder. The null check
            // below turns that case into "nothing to move".
            File dir = new File(StoragePaths.getInternalSkinsPath());
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    // Subfolders such as individual skin folders stay where they are; only
                    // top-level files are moved.
                    if (file.isFile()) {
                        AppLog.log(TAG, "restore move img to files: " + file.getName());
                        FileUtils.moveFile(file, new File(StoragePaths.getFilesDirPath() + "/" + file.getName()));
                    }
                }
            }
            // Returns true even when nothing was moved, because the unzip itself succeeded.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the user's choice under "pref_backup_theme", the same key that isBackupThemeEnabled
     * reads.
     */
    public static void setBackupTheme(boolean isBackupTheme) {
        AppPrefs.saveBooleanPref("pref_backup_theme", isBackupTheme, null);
    }

    /**
     * Zip location used by prepareBackupData when writing and by prepareAndBackup when uploading.
     * The file name is appended by plain concatenation.
     */
    private static String getBackupZipPath() {
        return getThemeBackupDir() + ThemeSkinBackupUtil.ZIP_NAME;
    }

    /**
     * Staging folder for the copies that get zipped. The path is the cached device id followed by
     * a converted constant string.
     */
    private static String getThemeTempDir() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFCB9CEF97FC604D7CFBFDBC39B67A3994AB45550D31011FCA2CC30E1BD153BB875216BB6318D4");
    }

    /**
     * Folder that receives the downloaded restore zip, built the same way as the other two folders
     * but from its own constant.
     */
    private static String getRestoreDownloadDir() {

        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF809CEF97FC604D7CFBFDBC39B67A3994AB45550D310141E11373ECD96B3D297F499BE063E05F");
    }

    /**
     * Full path of the downloaded archive, read by unzipRestoredFiles and deleted by
     * restoreThemeSkin.
     */
    private static String getRestoreZipPath() {
        return getRestoreDownloadDir() + ZIP_NAME;
    }

    /**
     * Folder that holds the zip made for upload. prepareBackupData recreates it and
     * prepareAndBackup deletes it.
     */
    public static final String getThemeBackupDir() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF0D9CEF97FC604D7CFBFDBC39B67A3994AB45550D31011FCA2CC30E1BD15385CFF2D34963385F");
    }

    /**
     * Fire-and-forget backup on the io scheduler. The observer ignores every event, so callers get
     * no result or error back.
     */
    public static void startBackupAsync() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // If prepareAndBackup throws, onNext is skipped. Because the exception is
                    // caught here, the stream still completes normally instead of going to
                    // onError.
                    emitter.onNext(prepareAndBackup());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always completes, so the subscription ends even after a caught exception.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // The four callbacks below are empty, so the Boolean result is dropped and no
                    // Disposable is kept.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean isBackupDone) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Blocking backup pipeline that stages and zips the data, uploads the zip if it exists, and
     * then removes the staging and backup folders. If preparation succeeds but no zip was written
     * (nothing to back up), it returns true without uploading. For example, with no custom skins
     * or images, prepareBackupData returns true early, fileExists2 is false, and isBackedUp keeps
     * the true value from isPrepared.
     */
    public static boolean prepareAndBackup() {
        AppLog.log(TAG, "theme skin prepare 「start 」");
        boolean isPrepared = ThemeSkinBackupUtil.prepareBackupData();
        String upPath;
        if (isPrepared) {
            upPath = getBackupZipPath();
        } else {
            upPath = null;
        }
        AppLog.log(TAG, "theme skin prepare 「finish 」: " + isPrepared);
        // Starts from the preparation result so the "nothing to upload" case counts as success.
        boolean isBackedUp = isPrepared;
        if (isPrepared) {

            // Skips the upload when prepareBackupData returned early without creating the zip.
            if (AppUtils.fileExists2(upPath)) {
                AppLog.log(TAG, "theme skin do BackUp 「start 」");
                isBackedUp = uploadThemeBackup(upPath);
                AppLog.log(TAG, "theme skin do BackUp 「finish 」: " + isBackedUp);
            }
        }
        // Cleanup runs whatever the outcome, so temp copies and the zip never persist between
        // runs.
        CommonUtils.deleteDirectory(getThemeTempDir());
        CommonUtils.deleteDirectory(getThemeBackupDir());
        return isBackedUp;
    }

    /**
     * Computes the backup size on the io scheduler and passes the byte count and a formatted
     * string to callback on the main thread. A null callback is allowed. The subscription is
     * stored in the shared field so it can be cancelled before delivery.
     */
    public static void calculateBackupSizeAsync(SizeCallback callback) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                try {
                    emitter.onNext(calculateBackupSize());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved so that disposeSizeCalculation, whether called here or from
                        // outside, can stop a pending delivery.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long size) {
                        // Formatting is done on the main thread after the io work finishes; the
                        // raw byte count is passed along unchanged.
                        String disPlaySize = AppUtils.formatCount(size);
                        AppLog.log(TAG, "calculateBackUpThemeFileSizeASync disPlaySize: " + disPlaySize);
                        if (callback != null) {
                            callback.onSizeCalculated(size, disPlaySize);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Clears the shared field once the single value has been delivered.
                        disposeSizeCalculation();
                    }
                });
    }

    /**
     * Adds the four per-screen totals, each of which returns 0 on its own failure. For example,
     * list 1000 + cov 2000 + pop 0 + personal 500 gives 3500 bytes.
     */
    public static long calculateBackupSize() {
        long listPageTotalSize = calculateListPageSize();
        long covPageTotalSize = calculateCovPublicPageSize();
        long popPageTotalSize = calculatePopPageSize();
        long covPersonalPageTotalSize = calculatePersonalCovPageSize();
        // Plain long addition; each part comes from file or folder lengths.
        long totalSize = listPageTotalSize + covPageTotalSize + popPageTotalSize + covPersonalPageTotalSize;
        AppLog.log(TAG, "calculateBackUpThemeFileSize: " + totalSize + "[ list: " + listPageTotalSize + ", covPub: " + covPageTotalSize + ", pop: " + popPageTotalSize + ", covPersonal：" + covPersonalPageTotalSize + "]");
        return totalSize;
    }

    /**
     * Size of the default conversation-screen theme data, looked up with a null phone. It is the
     * custom skin folder size when the current skin key is custom, plus the two background files
     * when the background mode is 1 (image). Any exception yields 0.
     */
    protected static long calculateCovPublicPageSize() {
        try {
            Context app = MmsApp.getAppContext();
            long covPageTotalSize = 0;
            // A null argument selects the shared conversation skin rather than a per-contact one.
            String curCovSkinKey = ThemeSkinUtil.getInstance().getCovSkinName(null);
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(curCovSkinKey)) { // is theme file
                covPageTotalSize = AppUtils.getDirectorySizeByPath(ThemeSkinUtil.getCustomSkinDir(curCovSkinKey));
            }

            // Mode value 1 is the image background case that the inline comments mark; other
            // values add nothing.
            int composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, null, curCovSkinKey);
            if (composeBkgMode == 1) { // is bg image
                String path = BackgroundHelper.getComposeBkgFilePath(app, null, curCovSkinKey);
                String uriPath = BackgroundHelper.getComposeBkgUriPath(app, null, curCovSkinKey);
                // Both the file path and the URI path are measured and added together, matching
                // the two files that preparePublicCovPageData copies.
                long bgSize = AppUtils.getFileLength(path) + AppUtils.getFileLength(uriPath);
                covPageTotalSize += bgSize;
            }
            AppLog.log(TAG, "calculateCovPublicPageSize  cov page has theme data size : " + covPageTotalSize);
            return covPageTotalSize;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure counts as zero bytes instead of breaking
        // the total.
        return 0;
    }

    /**
     * Size of the conversation list theme data: the custom skin folder when the list skin is
     * custom, plus the portrait and landscape background images when the list background mode is
     * 1. Any exception yields 0.
     */
    protected static long calculateListPageSize() {
        try {
            long listPageTotalSize = 0;
            String  listSkinKey = ThemeSkinUtil.getInstance().getListPageSkinName();
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(listSkinKey)) { // is theme file
                listPageTotalSize = AppUtils.getDirectorySizeByPath(ThemeSkinUtil.getCustomSkinDir(listSkinKey));
            }

            // Same mode check that prepareListPageData uses, so the size matches what would be
            // staged.
            int listBgMode =  BackgroundHelper.getConvListBkgMode(MmsApp.getAppContext());
            if (listBgMode == 1) { // is bg image
                String listBgImage = BackgroundHelper.getConvListBackgroundPath(MmsApp.getAppContext());
                String listLandBgImage = BackgroundHelper.getConvListLandBackgroundPath(MmsApp.getAppContext());
                long bgSize = AppUtils.getFileLength(listBgImage) + AppUtils.getFileLength(listLandBgImage);
                listPageTotalSize += bgSize;
            }
            AppLog.log(TAG, " calculateListPageSize  list page has theme data size : " + listPageTotalSize);
            return listPageTotalSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Walks every entry in the default preferences to total per-contact conversation theme data.
     * It mirrors preparePersonalCovPageData key by key so the size matches what would be staged.
     * Custom skin folders are counted once per distinct skin key. A non-String value under a
     * matching key throws ClassCastException, which returns 0 for the whole personal total.
     */
    protected static long calculatePersonalCovPageSize() {
        try {
            Context app = MmsApp.getAppContext();
            long covPageTotalSize = 0;
            int composeBkgMode;
            String curCovSkinKey;
            List<String> covSkinList = new ArrayList<>();
            // Reads a snapshot of all preferences so per-contact keys can be found by substring
            // without knowing the contacts in advance.
            Map<String, ?> prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getAll();
            Iterator<String> iterator = prefs.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Any key containing this fragment holds a conversation skin name, both the shared
                // key and the per-contact keys that carry a suffix.
                if (key.contains("cov_page_theme_skin_name")) { // cov theme
                    curCovSkinKey = (String) prefs.get(key);
                    if (ThemeSkinUtil.getInstance().isCustomSkinKey(curCovSkinKey)) { // is theme file
                        // Several contacts can use the same custom skin. The local list makes sure
                        // its folder is added only once; for example, two contacts on skin K add
                        // K's folder size one time.
                        if (!covSkinList.contains(curCovSkinKey)) { // custom theme same, only calculate one time
                            covPageTotalSize += AppUtils.getDirectorySizeByPath(ThemeSkinUtil.getCustomSkinDir(curCovSkinKey));
                            covSkinList.add(curCovSkinKey);
                        }
                    }
                    // The shared key has no contact suffix. Its background is counted by
                    // calculateCovPublicPageSize, so only the skin folder is taken from it here.
                    if (TextUtils.equals(key, "cov_page_theme_skin_name")) {
                        continue;
                    }
                    // The contact part is whatever follows the last underscore; for example,
                    // "cov_page_theme_skin_name_12345" gives "12345".
                    String phone = key.substring(key.lastIndexOf("_") + 1);

                    // A key that ends with an underscore gives an empty string here and is
                    // skipped.
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, phone, curCovSkinKey);
                    if (composeBkgMode == 1) { // is bg image
                        String path = BackgroundHelper.getComposeBkgFilePath(app, phone, curCovSkinKey);
                        String uriPath = BackgroundHelper.getComposeBkgUriPath(app, phone, curCovSkinKey);
                        long bgSize = AppUtils.getFileLength(path) + AppUtils.getFileLength(uriPath);
                        covPageTotalSize += bgSize;
                    }
                } else if (key.contains("pref_composebkg_mode")) {
                    String phone = key.substring(key.lastIndexOf("_") + 1);
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    // The constant "blue" is passed as the skin key for this branch, the same as
                    // in preparePersonalCovPageData.
                    composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, phone, "blue");
                    if (composeBkgMode == 1) { // is bg image
                        String path = BackgroundHelper.getComposeBkgFilePath(app, phone, "blue");
                        String uriPath = BackgroundHelper.getComposeBkgUriPath(app, phone, "blue");
                        long bgSize = AppUtils.getFileLength(path) + AppUtils.getFileLength(uriPath);
                        covPageTotalSize += bgSize;
                    }
                }
            }
            AppLog.log(TAG, "calculatePopPageSize  cov personal page has theme data size : " + covPageTotalSize);
            return covPageTotalSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Size of the popup theme data: the custom popup skin folder when the key is custom, plus the
     * portrait and landscape popup images only when the popup background is on and the popup mode
     * is 1. Any exception yields 0.
     */
    protected static long calculatePopPageSize() {
        try {
            long popPageTotalSize = 0;
            String  popSkinKey = ThemeSkinUtil.getInstance().getPopSkinName();
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(popSkinKey)) { // is theme file
                popPageTotalSize = AppUtils.getDirectorySizeByPath(ThemeSkinUtil.getCustomSkinDir(popSkinKey));
            }

            // Both flags must hold. The popup background being on while not in image mode adds
            // nothing.
            boolean isPopBgOn = BackgroundHelper.hasPopupBackground(MmsApp.getAppContext());
            boolean isPopImageMode = BackgroundHelper.getPopupMode(MmsApp.getAppContext()) == 1;
            if (isPopBgOn && isPopImageMode) { // is bg image
                String popBgImage = ThemeSkinUtil.getPopupImagePath(false, popSkinKey);
                String popLandBgImage = ThemeSkinUtil.getPopupImagePath(true, popSkinKey);
                long bgSize = AppUtils.getFileLength(popBgImage) + AppUtils.getFileLength(popLandBgImage);
                popPageTotalSize += bgSize;
            }
            AppLog.log(TAG, "calculatePopPageSize  pop page has theme data size : " + popPageTotalSize);
            return popPageTotalSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs downloadMissingThemeModes on the io scheduler and ignores its completion. The "ok"
     * value is emitted only if no exception escaped, and nobody observes it.
     */
    public static void checkLocalThemeFilesAsync() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // downloadMissingThemeModes catches its own exceptions, so this call normally
                    // returns and "ok" follows.
                    downloadMissingThemeModes();
                    emitter.onNext("ok");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String string) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Collects the skins in use (list, shared conversation, popup and every per-contact
     * conversation skin) for which checkSkinFileExist returns a non-empty mode, then downloads
     * them with PageSkinDownloader.downloadSkinModesSync. The callbacks only log, and any
     * exception is printed and swallowed.
     */
    public static void downloadMissingThemeModes() {
        try {
            List<String> modes = new ArrayList<>();
            String listSkinName = ThemeSkinUtil.getInstance().getListPageSkinName();
            String mainSkinName = ThemeSkinUtil.getInstance().getCovSkinName(null);
            String popSkinName = ThemeSkinUtil.getInstance().getPopSkinName();

            // A non-empty return value is treated as a mode that needs downloading; an empty or
            // null value means nothing is queued for that screen.
            String listMode = ThemeSkinUtil.checkSkinFileExist(listSkinName);
            String mainMode = ThemeSkinUtil.checkSkinFileExist(mainSkinName);
            String popMode = ThemeSkinUtil.checkSkinFileExist(popSkinName);
            if (!TextUtils.isEmpty(listMode)) {
                modes.add(listMode);
                AppLog.log(TAG, "check theme local file  add modes: " + listMode);
            }
            if (!TextUtils.isEmpty(mainMode)) {
                modes.add(mainMode);
                AppLog.log(TAG, "check theme local file  add modes: " + mainMode);
            }
            if (!TextUtils.isEmpty(popMode)) {
                modes.add(popMode);
                AppLog.log(TAG, "check theme local file  add modes: " + popMode);
            }


            Map<String, ?> prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getAll();
            AppLog.log(TAG, "check theme local file  check cov personal start");
            // Per-contact skins are found the same way as in the size and prepare methods, by
            // substring match on the preference key.
            for (String key : prefs.keySet()) {
                if (key.contains("cov_page_theme_skin_name")) {
                    String curCovSkinKey = (String) prefs.get(key);
                    String covPersonalMode = ThemeSkinUtil.checkSkinFileExist(curCovSkinKey);

                    // Only per-contact modes are checked against modes already queued. The first
                    // three are added without that check, so they can appear more than once.
                    if (!TextUtils.isEmpty(covPersonalMode) && !modes.contains(covPersonalMode)) {
                        modes.add(covPersonalMode);
                        AppLog.log(TAG, "check theme local file  add modes: " + covPersonalMode);
                    }

                }
            }

            AppLog.log(TAG, "heck theme local file start download miss modes count: " + modes.size());
            // The download is called even when the list is empty; success and failure are only
            // logged.
            PageSkinDownloader.downloadSkinModesSync(modes, new PageSkinDownloader.DownloadCallback() {
                @Override
                public void onDownloadSuccess(int position, ThemeInfo entity) {
                    AppLog.log(TAG, "heck theme local file downloadSuccess : " + entity.getSkinName());
                }

                @Override
                public void onDownloadFail(int position, String msg) {
                    AppLog.log(TAG, "heck theme local file downloadFail : " + msg);
                }

                @Override
                public void onDownloadProgress(int position, String name, int progress, boolean isStart) {

                }
            });
            AppLog.log(TAG, "heck theme local file finish");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the portrait and landscape image into the staging folder root under their own file
     * names, skipping each file that does not exist. It returns true even when neither file
     * exists. A null path makes new File throw, which returns false. The target name is only the
     * source file name, so a later copy with the same name replaces an earlier one in the staging
     * folder.
     */
    protected static boolean copyBgPictures(String bgPicturePortPath, String bgPictureLandPath) {
        try {
            AppLog.log(TAG, " copyBgPictureData start copy bg pic");
            File file = new File(bgPicturePortPath);
            File fileLand = new File(bgPictureLandPath);
            // An exists check instead of a failure on a missing file lets one orientation be set
            // without the other.
            if (file.exists()) {
                AppUtils.copyFile(bgPicturePortPath, getThemeTempDir() + file.getName());
                AppLog.log(TAG, " copyBgPictureData  copy port bg pic finish");
            }
            if (fileLand.exists()) {
                AppUtils.copyFile(bgPictureLandPath, getThemeTempDir() + fileLand.getName());
                AppLog.log(TAG, " copyBgPictureData  copy land bg pic finish");
            }
            // Callers only log this value; it does not affect the prepare results.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancels a pending size delivery if one is still active and always clears the field. It is
     * safe to call repeatedly or when nothing is running.
     */
    public static void disposeSizeCalculation() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Clearing the reference ensures a later call does not act on a subscription that has
        // already finished.
        disposable = null;
    }

    /**
     * Uploads the zip at srcPath as multipart field "file" with the "uinfo" parameter and "uuid"
     * header. The outcome is read from the request object after upload returns. Success needs both
     * isSuccess and HTTP 200. An empty path or any exception gives false.
     */
    protected static boolean uploadThemeBackup(String srcPath) {
        try {
            if (TextUtils.isEmpty(srcPath)) {
                AppLog.log(TAG, "doBackUpThemeSkinSync srcPath is null");
                return false;
            }
            // Endpoint is RestClient.keyS followed by the fixed backup path.
            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/backup/theme/temp/backup");
            AppLog.log(TAG, "doBackUpThemeSkinSync srcPath: " + srcPath + " size:" + new File(srcPath).length());
            HttpRequest request = HttpRequest.create()
                    .addParam("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(url.toString())
                    .addHeader("uuid", CommonUtils.getDeviceUuid(MmsApp.getAppContext()))
                    .addFile("file", srcPath).build();

            HttpClient2 client = HttpClient2.getInstance();
            // The callback only logs progress; the result is taken from the request below, not
            // from the callback.
            client.upload(request, new ResponseCallback() {
                @Override
                public void onProgress(int percent, long uploadLength, long downloadLength, boolean fail) {
                    super.onProgress(percent, uploadLength, downloadLength, fail);
                    AppLog.log(TAG, "doBackUpThemeSkinSync percent: " + percent);
                }
            });
            String content = request.getMessage();
            // Both checks are required here, while downloadThemeBackup checks isSuccess alone.
            if (!request.isSuccess() || request.getStatusCode() != 200) { //fail
                AppLog.log(TAG, "doBackUpThemeSkinSync request fail: " + content);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads the server's theme archive into outPath/fileName, sending the same "uinfo"
     * parameter and "uuid" header as the upload. It returns true when the request reports success.
     * Empty arguments or any exception give false.
     */
    protected static boolean downloadThemeBackup(String outPath, String fileName) {
        try {
            if (TextUtils.isEmpty(outPath) || TextUtils.isEmpty(fileName)) {
                AppLog.log(TAG, "doRestoreThemeSkinSync srcPath is null");
                return false;
            }
            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/backup/theme/temp/restore");
            AppLog.log(TAG, "doRestoreThemeSkinSync outPath: " + outPath);
            HttpRequest request = HttpRequest.create()
                    .addParam("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(url.toString())
                    .addHeader("uuid", CommonUtils.getDeviceUuid(MmsApp.getAppContext()))
                    .setDownload(url.toString(), outPath, fileName, new ResponseCallback() {
                        @Override
                        public void onProgress(int percent, long uploadLength, long downloadLength, boolean fail) {
                            super.onProgress(percent, uploadLength, downloadLength, fail);
                            AppLog.log(TAG, "doRestoreThemeSkinSync percent: " + percent);
                        }
                    })
                    .build();

            HttpClient2 client = HttpClient2.getInstance();
            // The download target and progress callback were set on the request; the result is
            // read from the request right after this call.
            client.download(request);

            String content = request.getMessage();
            // Unlike the upload, the status code is not checked here; isSuccess alone decides.
            if (!request.isSuccess()) { //fail
                AppLog.log(TAG, "doRestoreThemeSkinSync request fail: " + content);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the user's backup choice, defaulting to false when "pref_backup_theme" was never
     * saved.
     */
    public static boolean isBackupThemeEnabled() {
        return AppPrefs.getBooleanWithFallback(MmsApp.getAppContext(), "pref_backup_theme", false, null);
    }

    /**
     * Builds the backup archive. It clears the staging folder, stages the list, shared
     * conversation, popup and per-contact conversation data in that order, recreates the backup
     * folder, and zips the staging folder into it. It returns true without zipping when the first
     * three steps succeed and nothing was staged. Any exception returns false.
     */
    public static boolean prepareBackupData() {
        try {
            // Clearing first keeps leftovers from an earlier run out of this archive.
            AppUtils.deleteFile(getThemeTempDir());
            boolean isSuccess1 = prepareListPageData();
            AppLog.log(TAG, " prepare list page result: " + isSuccess1);
            boolean isSuccess2 = preparePublicCovPageData();
            AppLog.log(TAG, "  prepare public cov page result: " + isSuccess2);
            boolean isSuccess3 = preparePopPageData();
            AppLog.log(TAG, "  prepare pop page result: " + isSuccess3);
            boolean isSuccess4 = preparePersonalCovPageData();
            AppLog.log(TAG, "  prepare personal Cov page result: " + isSuccess4);
            // The backup folder is removed and recreated right before zipping so that only the new
            // zip is there.
            CommonUtils.deleteDirectory(getThemeBackupDir());
            CommonUtils.ensureParentDirectory(getThemeBackupDir());
            // getDirectorySizeByPath at or below 0 means nothing was staged. In that case no zip
            // is made, which prepareAndBackup reads as "nothing to upload".
            if (isSuccess1 && isSuccess2 && isSuccess3 && AppUtils.getDirectorySizeByPath(getThemeTempDir()) <= 0) { // has no theme data backup
                return true;
            }
            AppLog.log(TAG, "  zip Theme data start");
            // Reached whenever the early return is not taken, so whatever was staged gets zipped
            // even if one step reported failure.
            ZipUtil.zipDirectory(getThemeTempDir(), getBackupZipPath());
            AppLog.log(TAG, "  zip Theme data finish");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stages the conversation list data: a copy of the custom skin folder under "listcustom/<key>"
     * when the list skin is custom, plus the background images when the list mode is 1. It returns
     * true unless an exception is thrown; the image copy result is only logged.
     */
    protected static boolean prepareListPageData() {
        try {
            String listCustomSkinKey = ThemeSkinUtil.getInstance().getListPageSkinName();
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(listCustomSkinKey)) {
                AppLog.log(TAG, " prepareListPageData start  list page custom theme prepare");
                String customSrcPath = ThemeSkinUtil.getCustomSkinDir(listCustomSkinKey);
                // Staging subfolder names keep list, conversation and popup skins apart inside the
                // archive.
                String customDistPath = getThemeTempDir() + "listcustom/" + listCustomSkinKey;
                // Creates the parent folder of the destination before the folder copy writes into
                // it.
                CommonUtils.ensureParentDirectory(customDistPath);
                CommonUtils.copyFile(new File(customSrcPath), new File(customDistPath));
                AppLog.log(TAG, " prepareListPageData  list page custom theme prepare finish");
            }
            AppLog.log(TAG, " prepareListPageData start  list page bg pic prepare");
            // Image copies go to the staging folder root via copyBgPictures, not under
            // "listcustom".
            if (BackgroundHelper.getConvListBkgMode(MmsApp.getAppContext()) == 1) { // is bg image
                AppLog.log(TAG, " prepareListPageData list page has custom bg pic");
                boolean isSuccess = copyBgPictures(BackgroundHelper.getConvListBackgroundPath(MmsApp.getAppContext()), BackgroundHelper.getConvListLandBackgroundPath(MmsApp.getAppContext()));
                AppLog.log(TAG, " prepareListPageData list page prepare custom bg pic finish : " + isSuccess);
            } else {
                AppLog.log(TAG, " prepareListPageData  list page bg pic noting to prepare");
            }
            // True even when no custom skin or background exists, since having nothing to stage is
            // not a failure.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stages per-contact conversation data by scanning all preferences. Custom skin folders go to
     * "covcustom/<key>", once per distinct key. Background images go to the staging root for each
     * contact whose mode is 1, for both custom-skin contacts and contacts on the default skin. Any
     * exception, including a non-String value under a skin key, returns false.
     */
    protected static boolean preparePersonalCovPageData() {
        try {
            Context app = MmsApp.getAppContext();
            String curCovSkinKey;

            // Tracks skins already copied during this scan so a shared skin folder is copied only
            // once.
            List<String> covSkinList = new ArrayList<>();
            Map<String, ?> prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getAll();
            AppLog.log(TAG, " preparePersonalCovPageData cov page personal custom theme prepare  start");
            for (String key : prefs.keySet()) {
                if (key.contains("cov_page_theme_skin_name")) {
                    curCovSkinKey = (String) prefs.get(key);
                    if (ThemeSkinUtil.getInstance().isCustomSkinKey(curCovSkinKey)) { // is theme file
                        // Skips skins already copied in this loop. The shared skin copied by
                        // preparePublicCovPageData is not in this list, so it can be copied again
                        // to the same target.
                        if (!covSkinList.contains(curCovSkinKey)) { // custom theme same, only bak up one time
                            AppLog.log(TAG, " preparePersonalCovPageData cov page personal custom theme: " + curCovSkinKey);
                            String customSrcPath = ThemeSkinUtil.getCustomSkinDir(curCovSkinKey);
                            String customDistPath = getThemeTempDir() + "covcustom/" + curCovSkinKey;
                            CommonUtils.ensureParentDirectory(customDistPath);
                            CommonUtils.copyFile(new File(customSrcPath), new File(customDistPath));
                            covSkinList.add(curCovSkinKey);
                        }
                    }
                    // The shared key has no contact suffix; its background was already staged by
                    // preparePublicCovPageData.
                    if (TextUtils.equals(key, "cov_page_theme_skin_name")) {
                        continue;
                    }
                    String phone = key.substring(key.lastIndexOf("_") + 1);
                    AppLog.log(TAG, "preparePersonalCovPageData cov page personal phone: " + phone);
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    // Looks up this contact's background mode under its current skin key, so the
                    // skin key and the contact's background stay paired.
                    int composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, phone, curCovSkinKey);
                    if (composeBkgMode == 1) { // is bg image
                        AppLog.log(TAG, " preparePersonalCovPageData cov  personal custom bg");
                        boolean isSuccess = copyBgPictures(BackgroundHelper.getComposeBkgFilePath(app, phone, curCovSkinKey), BackgroundHelper.getComposeBkgUriPath(app, phone, curCovSkinKey));
                        AppLog.log(TAG, " preparePersonalCovPageData cov  personal custom bg finish : " + isSuccess);
                    }
                } else if (key.contains("pref_composebkg_mode")) {
                    // For example, a key ending in "_12345" gives the contact "12345"; a key
                    // ending in "_" gives an empty string and is skipped.
                    String phone = key.substring(key.lastIndexOf("_") + 1);
                    AppLog.log(TAG, "preparePersonalCovPageData cov default Theme phone: " + phone);
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    // Contacts found through the mode key are looked up under the constant skin
                    // key "blue".
                    int composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, phone, "blue");
                    if (composeBkgMode == 1) { // is bg image
                        AppLog.log(TAG, " preparePersonalCovPageData cov  default Theme bg");
                        boolean isSuccess = copyBgPictures(BackgroundHelper.getComposeBkgFilePath(app, phone, "blue"), BackgroundHelper.getComposeBkgUriPath(app, phone, "blue"));
                        AppLog.log(TAG, " preparePersonalCovPageData cov  default Theme bg finish : " + isSuccess);
                    }
                }
            }
            AppLog.log(TAG, " preparePersonalCovPageData  cov page personal custom theme prepare finish ");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stages the popup data: the custom popup skin folder under "popcustom/<key>" and, when the
     * popup background is on and in image mode, the portrait and landscape popup images. It
     * returns true unless an exception is thrown.
     */
    protected static boolean preparePopPageData() {
        try {
            String popCustomSkinKey = ThemeSkinUtil.getInstance().getPopSkinName();
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(popCustomSkinKey)) {
                AppLog.log(TAG, " preparePopPageData start  pop page custom theme prepare");
                String customSrcPath = ThemeSkinUtil.getCustomSkinDir(popCustomSkinKey);
                // Uses the same subfolder naming scheme as the list and conversation steps.
                String customDistPath = getThemeTempDir() + "popcustom/" + popCustomSkinKey;
                CommonUtils.ensureParentDirectory(customDistPath);
                CommonUtils.copyFile(new File(customSrcPath), new File(customDistPath));
                AppLog.log(TAG, " preparePopPageData  pop page custom theme prepare finish");
            }
            AppLog.log(TAG, " preparePopPageData start  pop page bg pic prepare");
            boolean isPopBgOn = BackgroundHelper.hasPopupBackground(MmsApp.getAppContext());
            boolean isPopImageMode = BackgroundHelper.getPopupMode(MmsApp.getAppContext()) == 1;
            // Uses the same two conditions as calculatePopPageSize so the staged data matches the
            // size reported.
            if (isPopBgOn && isPopImageMode) { // is bg image
                AppLog.log(TAG, " preparePopPageData pop page page has custom bg pic");
                boolean isSuccess = copyBgPictures(ThemeSkinUtil.getPopupImagePath(false, popCustomSkinKey), ThemeSkinUtil.getPopupImagePath(true, popCustomSkinKey));
                AppLog.log(TAG, " preparePopPageData pop page page prepare custom bg pic finish : " + isSuccess);
            } else {
                AppLog.log(TAG, " preparePopPageData  pop page page bg pic noting to prepare");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stages the shared conversation data (null phone): the custom skin folder under
     * "covcustom/<key>" and, when the mode is 1, the two background files. It returns true unless
     * an exception is thrown.
     */
    protected static boolean preparePublicCovPageData() {
        try {
            Context app = MmsApp.getAppContext();
            String curCovSkinKey = ThemeSkinUtil.getInstance().getCovSkinName(null);
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(curCovSkinKey)) {
                AppLog.log(TAG, " preparePublicCovPageData start  cov page custom theme prepare");
                String customSrcPath = ThemeSkinUtil.getCustomSkinDir(curCovSkinKey);
                // Shares the "covcustom" folder with per-contact skins, so the same key from both
                // sources lands in one path.
                String customDistPath = getThemeTempDir() + "covcustom/" + curCovSkinKey;
                CommonUtils.ensureParentDirectory(customDistPath);
                CommonUtils.copyFile(new File(customSrcPath), new File(customDistPath));
                AppLog.log(TAG, " preparePublicCovPageData  cov page custom theme prepare finish");
            }

            AppLog.log(TAG, " preparePublicCovPageData start  cov page bg pic prepare");
            // The null phone selects the shared setting instead of a per-contact one.
            int composeBkgMode = BackgroundHelper.getComposeBkgModeValue(app, null, curCovSkinKey);
            if (composeBkgMode == 1) { // is bg image
                AppLog.log(TAG, " preparePublicCovPageData cov page has custom bg pic");
                boolean isSuccess = copyBgPictures(BackgroundHelper.getComposeBkgFilePath(app, null, curCovSkinKey), BackgroundHelper.getComposeBkgUriPath(app, null, curCovSkinKey));
                AppLog.log(TAG, " preparePublicCovPageData cov page prepare custom bg pic finish : " + isSuccess);
            } else {
                AppLog.log(TAG, " preparePublicCovPageData  cov page bg pic noting to prepare");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs restoreThemeSkin on the io scheduler; the result and any completion are ignored by the
     * empty observer.
     */
    public static void restoreThemeSkinAsync() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // An exception from the restore skips onNext but still reaches onComplete
                    // through the finally block.
                    emitter.onNext(restoreThemeSkin());
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean isThemeSkinResponded) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Receives the total byte count and its AppUtils.formatCount text on the main thread from
     * calculateBackupSizeAsync.
     */
    public interface SizeCallback {
        void onSizeCalculated(long sizeBytes, String displaySize);
    }
}
