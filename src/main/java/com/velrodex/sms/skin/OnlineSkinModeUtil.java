/*
 * Talks to the theme server about a user's custom skins. It lists their names and pages, uploads a
 * skin folder as a zip with its cover, shares it, deletes it, and downloads either an owned skin
 * or one named by a share code, unpacking it into the folder for its page. Each public async
 * method wraps a blocking helper in an RxJava Observable that runs on the io scheduler and
 * delivers on the Android main thread, where results go to a listener, a toast or a broadcast.
 * JSON replies are read only when the transport succeeded and the body's code field is 200. A
 * static list of online names is shared by all instances, while each instance tracks its own
 * upload and download through a disposable and an in-progress name.
 */
package com.velrodex.sms.skin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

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
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSkinModeUtil {
    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String LOG_TAG = "HcThemeSkinCustomModeOnlineUtil";

    /**
     * Broadcast action sent after the static online name list has been replaced, so screens can
     * refresh which skins show as uploaded.
     */
    public static final String ACTION_UI_STATE_CHANGE = "action_ui_state_change";
    /**
     * Marker searched for by isShareUrl and extractShareCode; the share code follows it directly
     * in the text.
     */
    public static final String SHARE_URL_PREFIX = "https://link.example/s/";
    /**
     * Load types accepted by loadMySkinModesAsync: 10, 11 and 12 select page 0, 1 and 2.
     */
    public static final int LOAD_TYPE_PAGE_0 = 10;
    public static final String ACTION_DELETE_SUCCESS = "action_delete_success";
    /**
     * Extra key that sendThemeBroadcast writes only when it is given a non-empty skin name.
     */
    public static final String EXTRA_SKIN_NAME = "key_theme_skinname";
    public static final String EXTRA_THEME_POSITION = "key_theme_position";
    /**
     * Same value as LOAD_TYPE_PAGE_0, so either name reaches the page 0 case in the switch.
     */
    public static final int LOAD_TYPE_PAGE_0_ALT = 10;
    public static final int LOAD_TYPE_PAGE_1 = 11;
    public static final int LOAD_TYPE_PAGE_2 = 12;

    /**
     * Names of skins known to be stored online, shared by all instances. It is null until
     * loadOnlineNameListAsync delivers or addOnlineSkinName first adds, and isInOnlineNameList
     * treats null as an empty list.
     */
    private static List<String> onlineSkinNames;

    /**
     * Receives page counts and page lists from loadMySkinModes and loadMySkinModesAsync; when
     * null, those results are dropped.
     */
    private StoreSkinPageUtil.SkinPageListener listener;

    /**
     * Skin currently being uploaded by this instance: set before an upload starts, cleared in its
     * onComplete, and compared by isUploadingName.
     */
    private String uploadingName;
    /**
     * Skin currently being downloaded by this instance: set in downloadCustomSkinModeAsync,
     * cleared in its onComplete, and compared by isDownloadingName.
     */
    private String downloadingName;

    /**
     * Subscriptions of the latest list load, upload and download, stored in onSubscribe. A live
     * upload or download task makes a new request of that kind return early.
     */
    private io.reactivex.disposables.Disposable loadTask;
    private io.reactivex.disposables.Disposable uploadTask;
    private  io.reactivex.disposables.Disposable downloadTask;

    /**
     * Builds a spinner rotation about the view's centre, using a pivot of 0.5 of its own width and
     * height.
     */
    public static RotateAnimation createLoadingAnimation() {
        RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1500 ms at constant speed, restarting from 0 degrees with no repeat
        // limit.
        anim.setDuration(1500);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        // -1 is Animation.START_ON_FIRST_FRAME, so timing begins when the view first draws it, not
        // at construction. Fill-after false leaves the view unrotated once the animation is
        // stopped.
        anim.setStartTime(-1);
        anim.setFillAfter(false);
        return anim;
    }

    /**
     * False whenever the list has not been created yet; otherwise this is an exact string match
     * against the stored names.
     */
    public static boolean isInOnlineNameList(String skinName) {
        if (onlineSkinNames != null) {
            return onlineSkinNames.contains(skinName);
        }
        return false;
    }

    /**
     * Matches the prefix anywhere in the text, so a longer message with a share address embedded
     * in it still counts.
     */
    public static boolean isShareUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.contains(SHARE_URL_PREFIX)) {
            return true;
        }
        return false;
    }


    /**
     * Refreshes the static name list in the background. On delivery it replaces the list and
     * broadcasts ACTION_UI_STATE_CHANGE without a skin name.
     */
    public static void loadOnlineNameListAsync() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                try {
                    List<String> urls = fetchOnlineNameList();
                    // A null from fetchOnlineNameList (empty array, failed request or exception)
                    // becomes an empty list. After one delivery the stored list is therefore
                    // non-null, and every name check returns false until names are added.
                    emitter.onNext(urls == null ? new ArrayList<String>() : urls);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Completing in finally ends the stream even when no value was emitted; in
                    // that case the old list and UI stay as they were.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(List<String> t) {
                        // Runs on the main thread and swaps in the server's list wholesale rather
                        // than merging it with names added locally.
                        onlineSkinNames = t;
                        sendThemeBroadcast(ACTION_UI_STATE_CHANGE, null);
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
     * Fetches the names of the user's uploaded skins in one request carrying uinfo. It returns the
     * names, or null when the request fails, the JSON code is not 200, the data array is empty or
     * parsing throws, so a successful empty list is never returned. Example: data ["a","b"] gives
     * [a, b]; data [] gives null.
     */
    protected static List<String> fetchOnlineNameList() {
        List<String> result = new ArrayList<>();

        try {
            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/list/names");

            HttpRequest request = HttpRequest.newBuilder().param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext())).url(url.toString()).build();

            HttpRequest hr = HttpClient2.getInstance().execute(request);
            // Every request in this class goes through RestClient.handleKickedResponse right after
            // execution, before its status or body is examined.
            RestClient.handleKickedResponse(hr);

            String responseBody = hr.getBody();
            // Both checks must pass: transport success and a JSON code of 200. parseResultCode
            // yields -1 for an unreadable body, which fails the comparison.
            if (hr.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {
                AppLog.logDefault(LOG_TAG,
                        "loadOnlineCustomSkinModeNameList load URL: " + url + "\n +data: " + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONArray nameArray = jsonObject.getJSONArray("data");
                if (nameArray.length() == 0) {
                    return null;
                }
                for (int i = 0; i < nameArray.length(); i++) {
                    result.add(nameArray.getString(i));
                }
            } else {
                AppLog.logMessage(LOG_TAG, "loadOnlineCustomSkinModeNameList request fail: " + responseBody);
                return null;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The skin-name extra is added only for a non-empty name, so receivers must handle its
     * absence, as with ACTION_UI_STATE_CHANGE here.
     */
    protected static void sendThemeBroadcast(String broadCastName, String skinName) {
        Intent backIntent = new Intent(broadCastName);
        if (!TextUtils.isEmpty(skinName)) {
            backIntent.putExtra(EXTRA_SKIN_NAME, skinName);
        }
        // AppUtils.setVelrodexPackage adjusts the intent before it is sent from the application
        // context.
        AppUtils.setVelrodexPackage(backIntent);
        MmsApp.getAppContext().sendBroadcast(backIntent);
    }

    /**
     * Creates the list on first use and ignores duplicates. It is called after a successful
     * upload, so the skin counts as online before the next full reload.
     */
    public static void addOnlineSkinName(String skinName) {
        if (onlineSkinNames == null) {
            onlineSkinNames = new ArrayList<>();
        }
        if (!onlineSkinNames.contains(skinName)) {
            onlineSkinNames.add(skinName);
        }
    }

    /**
     * Canonicalises both paths and requires the file's parent to equal the directory, so names
     * with separators or parent references are rejected. Example: with directory /s/zip, "a/b.zip"
     * has parent /s/zip/a and gives false, "../b.zip" resolves under /s and gives false, and
     * "b.zip" gives true. An IOException from canonicalisation also yields false.
     */
    private static boolean isFileInDir(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath).getCanonicalFile();
            File file = new File(dir, fileName).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Any parse failure, including a null body or a missing or non-integer code field, returns -1.
     * Callers compare the result with 200, so -1 always counts as failure.
     */
    protected static int parseResultCode(String bodyStr) {
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            return jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads the data object of a single-skin reply into a ThemeInfo. It returns null if any of the
     * ten fields is missing or has the wrong type, because the exception is caught before skinInfo
     * is assigned.
     */
    protected static ThemeInfo parseSkinInfo(String bodyStr) {
        ThemeInfo skinInfo = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(bodyStr).getJSONObject("data");

            int id = jsonObject.getInt("id");
            int userId = jsonObject.getInt("userId");
            String name = jsonObject.getString("name");
            String display = jsonObject.getString("display");
            String desc = jsonObject.getString("desc");
            long size = jsonObject.getLong("size");
            long addDate = jsonObject.getLong("addDate");
            String author = jsonObject.getString("author");
            int type = jsonObject.getInt("type");
            String memo = jsonObject.getString("memo");
            // Server types 1, 2 and 3 map back to pages 0, 1 and 2, the inverse of the reqType
            // mapping used in requests. Any other type leaves -1, which the download code then
            // refuses when it picks an unzip folder.
            int pageType = -1;
            if (type == 1) {
                pageType = 0;
            } else if (type == 2) {
                pageType = 1;
            } else if (type == 3) {
                pageType = 2;
            }

            // Values go into ThemeInfo by these setters rather than by matching names. The id goes
            // to pageType, the server type to versionCode, author to downloadUrl, size to
            // updateTime, desc to memo, userId to status, addDate to lastTime and memo to
            // displayName. The display field goes to baseSkinName and the derived page to
            // priority. Other code reads them back through getSkinName, getBaseSkinName and
            // getPriority.
            ThemeInfo info = new ThemeInfo();
            info.setPageType(id);
            info.setVersionCode(type);
            info.setDownloadUrl(author);
            info.setUpdateTime(size);
            info.setMemo(desc);
            info.setStatus(userId);
            info.setLastTime(addDate);
            info.setDisplayName(memo);
            info.setSkinName(name);
            info.setBaseSkinName(display);
            info.setPriority(pageType);
            info.setSelected(false);
            skinInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skinInfo;
    }


    /**
     * Downloads and installs a shared skin in the background and tells the user by toast. The
     * boolean returned is false on every path, including when the download was started. An empty
     * code shows the failure toast at once and makes no request.
     */
    public static boolean downloadShareCustomThemeAsync(String shareCode) {
        if (TextUtils.isEmpty(shareCode)) {
            Toast.makeText(MmsApp.getAppContext(), ResourceIds.string.str_download_fail, Toast.LENGTH_LONG).show();
            return false;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {

                    boolean result = false;
                    // Metadata is fetched first: its name decides the zip file name, and its
                    // priority decides the unzip folder.
                    ThemeInfo skinInfo = fetchShareSkinInfo(shareCode);
                    String displayName = null;

                    if (skinInfo != null) {
                        String skinName = skinInfo.getSkinName();
                        displayName = skinInfo.getBaseSkinName();
                        int pageType = skinInfo.getPriority();

                        String zipSavePath = StoragePaths.getInternalSkinsPath() + "/zip/";
                        String zipName = skinName + ".zip";
                        // The name comes from the server and becomes a file name, so it must stay
                        // inside the zip directory. A rejected name emits "" and returns before
                        // downloading; finally still completes the stream.
                        if (!isFileInDir(zipSavePath, zipName)) {
                            AppLog.logMessage(LOG_TAG, "downloadShareCustomSkinAsync invalid skinName: " + skinName);
                            emitter.onNext("");
                            return;
                        }
                        // Both path arguments are non-empty here, so the sync method's defaults
                        // for them are not used.
                        result = downloadShareCustomThemeSync(shareCode, zipSavePath, zipName);
                        AppLog.logMessage(LOG_TAG, "downloadShareCustomSkinAsync result: " + result + " skinName: " + skinName);

                        if (result) {
                            String outPathString = null;
                            // Pages 0, 1 and 2 select ThemeSkinUtil.getCustomKeyDir for that page.
                            // Any other value, such as -1 from an unknown server type, leaves the
                            // path null; that case is logged, and the result is set to false
                            // below.
                            if (pageType == 0) {
                                outPathString = ThemeSkinUtil.getCustomKeyDir(0) + "/";
                            } else if (pageType == 1) {
                                outPathString = ThemeSkinUtil.getCustomKeyDir(1) + "/";
                            } else if (pageType == 2) {
                                outPathString = ThemeSkinUtil.getCustomKeyDir(2) + "/";
                            } else {
                                AppLog.logMessage(LOG_TAG, "downloadShareCustomSkinAsync unknow skinpage, unzip error");
                            }

                            if (!TextUtils.isEmpty(outPathString)) {
                                // 解压到对应的文件夹
                                CommonUtils.ensureParentDirectory(outPathString);
                                ZipUtil.unzip(zipSavePath + zipName, outPathString);
                            } else {
                                AppLog.logMessage(LOG_TAG, "downloadShareCustomSkinAsync outPathString null");
                                result = false;
                            }

                        }
                        // The zip is deleted whether the download and unzip succeeded or not, so
                        // only the unpacked files remain afterwards.
                        AppUtils.deleteFile(zipSavePath + zipName);
                        // On success this emits the display name (the server's display field,
                        // stored as baseSkinName) so the toast can name the skin; "" signals
                        // failure.
                        emitter.onNext(result ? displayName : "");
                    } else {
                        AppLog.logMessage(LOG_TAG, "downloadShareCustomSkinAsync get share info fail");
                        emitter.onNext("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }
                    @Override
                    public void onNext(String t) {
                        AppLog.logMessage(LOG_TAG, "downloadShareCustomThemeAsync onNext : " + t);
                        // A non-empty value is treated as success, and the toast shows the name
                        // followed by the finished string. An empty value shows the failure
                        // string.
                        if (!TextUtils.isEmpty(t)) {
                            String successStr = MmsApp.getAppContext().getString(ResourceIds.string.str_download_finish);
                            Toast.makeText(MmsApp.getAppContext(), t + " " + successStr, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MmsApp.getAppContext(), ResourceIds.string.str_download_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(LOG_TAG, "downloadShareCustomThemeAsync Error: " + e.getMessage());
                        Toast.makeText(MmsApp.getAppContext(), ResourceIds.string.str_download_fail, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "downloadShareCustomThemeAsync onComplete");
                    }
                });

        return false;
    }

    /**
     * Downloads a shared skin zip to saveDirPath plus saveFileName, filling in the internal zip
     * folder and shareCode.zip when either is empty. Success is only the transport result: the
     * body is the file, so no JSON code is checked. Example: code AbCdEfGhIj with both paths empty
     * saves to the skins path + /zip/AbCdEfGhIj.zip.
     */
    protected static boolean downloadShareCustomThemeSync(String shareCode, String saveDirPath, String saveFileName) {
        try {
            if (TextUtils.isEmpty(shareCode)) {
                AppLog.logMessage(LOG_TAG, "downloadShareCustomThemeSync error empty code");
                return false;
            }

            if (TextUtils.isEmpty(saveDirPath)) {
                saveDirPath = StoragePaths.getInternalSkinsPath() + "/zip/";
            }
            if (TextUtils.isEmpty(saveFileName)) {
                saveFileName = shareCode + ".zip";
            }

            // The path is plain string concatenation, so saveDirPath must end with a separator, as
            // the callers' "/zip/" does. Any stale file at that path is removed before
            // downloading.
            AppUtils.deleteFile(saveDirPath + saveFileName);

            StringBuilder url = new StringBuilder(RestClient.keyS + "/theme/temp/getShare/download");
            url.append("/" + shareCode);

            // The callback only adds logging of the percent to the base ResponseCallback progress
            // handling.
            HttpRequest req = HttpRequest.newBuilder().url(url.toString()).download(url.toString(), saveDirPath, saveFileName, new ResponseCallback() {
                @Override
                public void onProgress(int percent, long totalBytes, long currBytes, boolean done) {
                    super.onProgress(percent, totalBytes, currBytes, done);
                    AppLog.logMessage(LOG_TAG, "downloadShareCustomThemeSync percent: " + percent);
                }
            }).build();

            // download blocks this io thread until it finishes, and the same request object then
            // carries the status that is checked below.
            HttpClient2.getInstance().download(req);
            RestClient.handleKickedResponse(req);

            if (req.isSuccessful()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Looks up a share code's skin metadata without sending uinfo. Returns the parsed ThemeInfo,
     * or null on transport failure, a non-200 code or an exception.
     */
    protected static ThemeInfo fetchShareSkinInfo(String shareCode) {
        try {
            StringBuilder url = new StringBuilder(RestClient.keyS + "/theme/temp/getShare");
            url.append("/").append(shareCode);

            HttpRequest request = HttpRequest.newBuilder().url(url.toString()).build();
            HttpRequest hr = HttpClient2.getInstance().execute(request);
            RestClient.handleKickedResponse(hr);

            String responseBody = hr.getBody();
            AppLog.logMessage(LOG_TAG, "getOnlieCustomSkinInfoByShareCode request : " + responseBody);

            if (hr.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {
                return parseSkinInfo(responseBody);
            } else {
                AppLog.logMessage(LOG_TAG, "getOnlieCustomSkinInfoByShareCode request fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Preview address for the user's own skin, with the uinfo value appended as a query parameter.
     */
    public static String getPreviewUrl(String skinName) {
        return RestClient.keyS + "/a/my/theme/temp/preview/" + skinName + "?uinfo=" + AppPrefs.getTextWithDefault(MmsApp.getAppContext());
    }

    /**
     * The share preview needs only the code and carries no user information.
     */
    public static String getSharePreviewUrl(String shareCode) {
        return RestClient.keyS + "/theme/temp/getShare/preview/" + shareCode;
    }

    /**
     * Returns the code that follows the share prefix, or null when the text is empty or has no
     * prefix.
     */
    public static String extractShareCode(String uri) {
        String code = null;
        if (!TextUtils.isEmpty(uri) && isShareUrl(uri)) {
            try {
                // the share link is the prefix followed by a 10-character code
                int urlStartIndex = uri.indexOf(SHARE_URL_PREFIX);
                // If fewer than 33 characters remain from where the prefix starts, substring
                // throws, the exception is caught, and null is returned. Example: in "try
                // <prefix>AbCdEfGhIj now" the slice ends right after AbCdEfGhIj, and the text
                // after its last slash is the code; characters beyond the tenth are ignored.
                String newstrurl = uri.substring(urlStartIndex, urlStartIndex + 33);
                int urlcodePosition = newstrurl.lastIndexOf("/");
                code = newstrurl.substring(urlcodePosition + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * True only when a non-empty name equals the skin this instance is downloading; an empty name
     * never matches.
     */
    public boolean isDownloadingName(String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            return false;
        }
        if (TextUtils.equals(skinName, downloadingName)) {
            return true;
        }
        return false;
    }

    /**
     * True only when a non-empty name equals the skin this instance is uploading; an empty name
     * never matches.
     */
    public boolean isUploadingName(String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            return false;
        }
        if (TextUtils.equals(skinName, uploadingName)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the server how many skins the user has on page 0, 1 or 2, sent as type 1, 2 or 3.
     * Returns data.value on success and -1 when the request or JSON code fails. An unknown page
     * type, or an exception such as a missing value field, returns 0, which a caller cannot tell
     * apart from an empty page.
     */
    protected int loadPageCount(int pageType) {
        int count = 0;
        try {
            int reqType = 0;
            if (pageType == 0) {
                reqType = 1;
            } else if (pageType == 1) {
                reqType = 2;
            } else if (pageType == 2) {
                reqType = 3;
            } else {
                AppLog.logMessage(LOG_TAG, "loadCustomOnlineSkinPageCount bad request pageType: " + pageType);
                return count;
            }

            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/list/count");


            HttpRequest request = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .param("type", "" + reqType)
                    .build();
            AppLog.logDefault(LOG_TAG, "loadCustomOnlineSkinPageCount load URL: " + request.getUrl());

            HttpRequest hr = HttpClient2.getInstance().execute(request);
            RestClient.handleKickedResponse(hr);

            String responseBody = hr.getBody();
            AppLog.logDefault(LOG_TAG, "loadCustomOnlineSkinPageCount load result: " + responseBody);

            if (hr.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {
                JSONObject jsonObject = new JSONObject(responseBody);
                return jsonObject.getJSONObject("data").getInt("value");
            } else {
                AppLog.logMessage(LOG_TAG, "loadCustomOnlineSkinPageCount request fail: " + responseBody);
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Loads one slice of the user's skins for load type 10, 11 or 12 on the io scheduler and hands
     * the list to the listener on the main thread. startIndex and endIndex pass unchanged into the
     * b and e request parameters. An earlier unfinished load is only logged here and is not
     * cancelled.
     */
    public void loadMySkinModesAsync(final int pageType,
                                     final int startIndex,
                                     final int endIndex) {

        if (loadTask != null && !loadTask.isDisposed()) {
            AppLog.logDefault(LOG_TAG, "loadMyOnlinCustomSkinModeAsync has working task,close last");
        }
        Observable.create(new ObservableOnSubscribe<List<ThemeInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ThemeInfo>> emitter) throws Exception {
                try {
                    AppLog.logDefault(LOG_TAG, "loadMyOnlinCustomSkinModeAsync start： " + pageType);
                    List<ThemeInfo> skinList = null;

                    switch (pageType) {
                        case LOAD_TYPE_PAGE_0:
                            // The page number drives the request, while the original load type
                            // travels along so that onPageCountLoaded reports it back in the
                            // caller's terms.
                            skinList = loadMySkinModes(0, pageType, startIndex, endIndex);
                            break;
                        case LOAD_TYPE_PAGE_1:
                            skinList = loadMySkinModes(1, pageType, startIndex, endIndex);
                            break;
                        case LOAD_TYPE_PAGE_2:
                            skinList = loadMySkinModes(2, pageType, startIndex, endIndex);
                            break;
                        default:
                            // onSubscribe has already stored loadTask before this body runs on the
                            // io thread, so it refers to this load. After onError the emitter
                            // ignores the following onNext and onComplete.
                            AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinModeAsync NO load type!");
                            if(!loadTask.isDisposed()) {
                                emitter.onError(new Exception("NO load type"));
                            }
                    }

                    AppLog.logDefault(LOG_TAG, "loadMyOnlinCustomSkinModeAsync end");
                    // A null list from loadMySkinModes (bad type, failed request or empty data)
                    // becomes an empty list, so onNext never receives null.
                    emitter.onNext(skinList==null?new ArrayList<ThemeInfo>():skinList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ThemeInfo>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Stored so a later call can see whether this load is still running and so
                        // onComplete can dispose it.
                        loadTask=d;
                    }

                    @Override
                    public void onNext(List<ThemeInfo> t) {
                        if (t != null) {
                            if (listener != null) {
                                listener.onPagesLoaded(pageType, t);
                            }
                        } else {
                            if (listener != null) {
                                listener.onPagesFailed(pageType, null);
                            }
                        }
                        AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinModeAsync onNext");

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinModeAsync onComplete");
                        // Disposing after completion makes isDisposed true, which the next call
                        // checks.
                        if(loadTask !=null){
                            loadTask.dispose();
                        }
                    }
                });

    }


    /**
     * Blocking fetch of one page slice. When startIndex is 0 it first requests the total count and
     * reports it to the listener on this io thread, so the count arrives before the list. Returns
     * the parsed list, or null for a bad page, a failed request, a non-200 code or an empty data
     * array.
     */
    protected List<ThemeInfo> loadMySkinModes(int pageType,
                                              int loadType,
                                              int startIndex,
                                              int endIndex) {
        try {
            int reqType = 0;
            if (pageType == 0) {
                reqType = 1;
            } else if (pageType == 1) {
                reqType = 2;
            } else if (pageType == 2) {
                reqType = 3;
            } else {
                AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinMode bad request pageType: " + pageType);
                return null;
            }


            if (startIndex == 0) {
                int count = loadPageCount(pageType);
                AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinMode allCount: " + count);
                if (listener != null) {
                    listener.onPageCountLoaded(loadType, count);
                }
            }

            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/list");

            // The b and e bounds and the type 1 to 3 are sent as strings, together with uinfo.
            HttpRequest req = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .param("b", "" + startIndex)
                    .param("e", "" + endIndex)
                    .param("type", "" + reqType)
                    .build();

            HttpRequest hr = HttpClient2.getInstance().execute(req);
            RestClient.handleKickedResponse(hr);

            String responseBody = hr.getBody();
            if (hr.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {
                AppLog.logDefault(LOG_TAG, "loadMyOnlinCustomSkinMode load result: " + responseBody);
                return parseSkinList(pageType, responseBody);
            } else {
                AppLog.logMessage(LOG_TAG, "loadMyOnlinCustomSkinMode request fail: " + responseBody);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void setListener(StoreSkinPageUtil.SkinPageListener listener) {
        this.listener = listener;
    }

    /**
     * Shares a skin in the background. With reShare true it asks the server for a share value for
     * a skin already uploaded; with false it uploads the skin with sharing on and takes the share
     * address from the upload reply. The listener gets the success flag, whether this was a fresh
     * upload, and the value. The boolean return is false in every case.
     */
    public boolean shareCustomSkinAsync(@NonNull final String skinName,
                                        final String displayName,
                                        final String memo,
                                        final int pageType,
                                        final boolean reShare,
                                        ResponseCallback callback,
                                        final OperationListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String result = null;
                    if (reShare) {
                        result = shareCustomSkinMode(skinName);
                    } else {
                        // This path always asks for sharing, so its result is the parseShareUrl
                        // output, not the raw reply.
                        result = uploadCustomSkinModeSync(
                                displayName,
                                skinName,
                                memo,
                                pageType,
                                true,
                                callback);
                    }
                    // A null result becomes "" so the observer can test for success with isEmpty.
                    emitter.onNext(TextUtils.isEmpty(result)?"":result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        uploadTask=d;
                    }
                    @Override
                    public void onNext(String t) {
                        AppLog.logMessage(LOG_TAG, "shareCustomSkinAsync onNext : " + t);
                        if (listener != null) {
                            listener.onResult(!TextUtils.isEmpty(t), !reShare, t);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(LOG_TAG, "shareCustomSkinAsync Error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "shareCustomSkinAsync onComplete");
                        // Clears uploadingName and disposes uploadTask, so a later
                        // uploadCustomSkinModeAsync is no longer blocked by this task.
                        uploadingName = null;
                        if(uploadTask!=null){
                            uploadTask.dispose();
                        }
                    }
                });

        return false;
    }

    /**
     * Requests a share for an uploaded skin by name. Returns data.value from the reply, or null on
     * an empty name, a failed request, a non-200 code or an exception.
     */
    protected String shareCustomSkinMode(String skinName) {
        try {

            if (TextUtils.isEmpty(skinName)) {
                AppLog.logMessage(LOG_TAG, "shareCustomSkinMode error empty name");
                return null;
            }

            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/share");
            url.append("/").append(skinName);

            HttpRequest request = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .build();

            HttpRequest hr = HttpClient2.getInstance().execute(request);
            RestClient.handleKickedResponse(hr);

            String responseBody = hr.getBody();
            if (hr.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {

                JSONObject jsonObject = new JSONObject(responseBody);
                return jsonObject.getJSONObject("data").getString("value");
            } else {
                AppLog.logMessage(LOG_TAG, "shareCustomSkinMode request fail: " + responseBody);
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Re-share shortcut that passes reShare true with no display name or memo; the reShare branch
     * uses only the skin name.
     */
    public boolean shareCustomSkin(@NonNull final String skinName, final int pageType,
                                   ResponseCallback callback,
                                   final OperationListener listener) {
        return shareCustomSkinAsync(skinName, null, null, pageType, true, callback, listener);
    }

    /**
     * Allows one upload at a time per instance. While uploadTask is live, further calls log and
     * return without notifying the listener. uploadingName is set here on the calling thread, so
     * isUploadingName turns true before the background work starts.
     */
    public void uploadCustomSkinModeAsync(ThemeInfo themeInfo, final boolean doShare, final ResponseCallback callback, final OperationListener listener) {

        if (uploadTask != null && !uploadTask.isDisposed()) {
            AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeAsync there is unfinished work");
            return;
        }
        uploadingName = themeInfo.getSkinName();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String skinName = themeInfo.getSkinName();

                    // The display name comes from baseSkinName, the memo from getMemo and the page
                    // from getPriority, matching where parseSkinList puts those values.
                    String result = uploadCustomSkinModeSync(
                            themeInfo.getBaseSkinName(),
                            skinName,
                            themeInfo.getMemo(),
                            themeInfo.getPriority(),
                            doShare,
                            callback);
                    // On success this emits the skin name rather than the server reply, so the
                    // listener can match it to a list item; "" means failure.
                    emitter.onNext(TextUtils.isEmpty(result)?"":skinName);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        uploadTask=d;
                    }
                    @Override
                    public void onNext(String t) {
                        AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeAsync onNext : " + t);
                        if (listener != null) {
                            // Passes the success flag and the skin name to the listener through
                            // its onError method.
                            listener.onError(!TextUtils.isEmpty(t), t);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeAsync Error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeAsync onComplete");
                        uploadingName = null;
                        if(uploadTask!=null){
                            uploadTask.dispose();
                        }
                    }
                });
    }

    /**
     * Blocking upload that zips the skin folder, copies its cover to a temporary path, and then
     * posts both files with the metadata fields. It returns the share address when doShare is true
     * and the raw reply otherwise, or null on any failure.
     */
    protected String uploadCustomSkinModeSync(String displayName,
                              String skinName,
                              String memo,
                              int pageType,
                              boolean doShare,
                              ResponseCallback callback) {

        try {

            String customSkinDirString = ThemeSkinUtil.getCustomSkinDir(skinName);
            String previewString = ThemeSkinUtil.getCustomCoverPath(skinName);
            String zipPath = ThemeSkinUtil.getZipPath(skinName);

            // The whole custom skin folder becomes one zip at ThemeSkinUtil.getZipPath, the first
            // of the two uploaded files.
            ZipUtil.zipDirectory(customSkinDirString, zipPath);
            String tmpSavePath = ThemeSkinUtil.getPreviewTempPath(skinName);
            // Creates the temporary folder so the cover copy has somewhere to land.
            CommonUtils.ensureParentDirectory(tmpSavePath);
            AppUtils.copyFile(previewString, tmpSavePath);


            int reqType = 0;
            if (pageType == 0) {
                reqType = 1;
            } else if (pageType == 1) {
                reqType = 2;
            } else if (pageType == 2) {
                reqType = 3;
            } else {
                AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeSync bad request pageType: " + pageType);
                return null;
            }

            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/upload");

            AppLog.logMessage(LOG_TAG, "uploadCustomSkinModeSync type: " + reqType + " skinName: " + skinName + " display: " + displayName + " desc: " + memo + " share: " + doShare);

            // Multipart request carrying uinfo, type 1 to 3, name, display, desc and a share flag
            // of "1" or "0". The zip and the cover copy are both sent under the part name files.
            HttpRequest request = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .param("type", "" + reqType)
                    .param("name", skinName)
                    .param("display", displayName)
                    .param("desc", memo)
                    .param("share", doShare ? "1" : "0")
                    .file("files", zipPath)
                    .file("files", tmpSavePath)
                    .build();

            // upload blocks and reports progress through callback; the reply is then read from the
            // same request object.
            HttpClient2.getInstance().upload(request, callback);

            RestClient.handleKickedResponse(request);

            String responseBody = request.getBody();
            if (request.isSuccessful() && parseResultCode(responseBody) == HttpURLConnection.HTTP_OK) {
                AppLog.logMessage(LOG_TAG, "uploadCustomSkinMode bodyStr: " + responseBody);
                // The temporary zip and cover copy are removed only after a successful reply.
                AppUtils.deleteFile(zipPath);
                AppUtils.deleteFile(tmpSavePath);
                if (!TextUtils.isEmpty(responseBody)) {
                    // Records the name in the static list, so isInOnlineNameList is true for it
                    // right away.
                    addOnlineSkinName(skinName);
                }
                // Example: with doShare true and data.shareUrl present, that address is returned.
                // If shareUrl is absent, parseShareUrl gives null and callers treat the result as
                // failure although the server accepted the upload.
                return doShare ? parseShareUrl(responseBody) : responseBody;
            } else {
                AppLog.logMessage(LOG_TAG, "uploadCustomSkinMode request fail: " + responseBody);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the data array of a list reply into ThemeInfo items, placing fields as parseSkinInfo
     * does, except that priority is the requested page rather than one derived from each item's
     * type. Returns null for an empty array. If an item fails to parse, the items before it are
     * kept and returned.
     */
    protected List<ThemeInfo> parseSkinList(int pageType, String bodyStr) {
        List<ThemeInfo> skinList = new ArrayList<ThemeInfo>();

        JSONArray dataArray;
        try {
            dataArray = new JSONObject(bodyStr).getJSONArray("data");
            if (dataArray.length() == 0) {
                return null;
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject them = dataArray.getJSONObject(i);

                int id = them.getInt("id");
                int userId = them.getInt("userId");
                String name = them.getString("name");
                String display = them.getString("display");
                String desc = them.getString("desc");
                long size = them.getLong("size");
                long addDate = them.getLong("addDate");
                String author = them.getString("author");
                int type = them.getInt("type");
                String memo = them.getString("memo");


                ThemeInfo info = new ThemeInfo();
                info.setPageType(id);
                info.setVersionCode(type);
                info.setDownloadUrl(author);
                info.setUpdateTime(size);
                info.setMemo(desc);
                info.setStatus(userId);
                info.setLastTime(addDate);
                info.setDisplayName(memo);
                info.setSkinName(name);
                info.setBaseSkinName(display);
                info.setPriority(pageType);
                info.setSelected(false);

                skinList.add(info);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return skinList;
    }

    /**
     * Returns data.shareUrl from an upload reply, or null if the body or field is missing or
     * unreadable.
     */
    protected String parseShareUrl(String bodyStr) {
        try {

            JSONObject jsonObject = new JSONObject(bodyStr);
            return jsonObject.getJSONObject("data").getString("shareUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Disposes a live download subscription; after that the observer receives no further events.
     */
    public void cancelDownloadTask() {
        if (downloadTask != null && !downloadTask.isDisposed()) {
            AppLog.logMessage(LOG_TAG, "cancelDownloadTask ");
            downloadTask.dispose();
        }
    }
    /**
     * Disposes a live upload or share subscription; after that the observer receives no further
     * events.
     */
    public void cancelUploadTask() {
        if (uploadTask != null && !uploadTask.isDisposed()) {
            AppLog.logMessage(LOG_TAG, "cancelUploadTask ");
            uploadTask.dispose();
        }
    }

    /**
     * Deletes a skin from the server in the background. The listener's onFailure method receives
     * the success flag and the name, or "" on failure. The static name list is not changed, and
     * the return value is false in every case.
     */
    public boolean deleteOnlineSkinModeAsync(final String skinName, final OperationListener listener) {
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        AppLog.logMessage(LOG_TAG, "deleteOnlineCustomSkinModeAsync delete : " + skinName);
                        emitter.onNext(deleteOnlineSkinMode(skinName) ? skinName : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        emitter.onComplete();
                    }
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }
                        @Override
                        public void onNext(String t) {
                            if(listener!=null){
                                listener.onFailure(!TextUtils.isEmpty(t),t);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the request through HttpClient2.delete and returns true only when the transport
     * succeeds and the JSON code is 200.
     */
    protected boolean deleteOnlineSkinMode(String skinName) {


        try {
            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/del");
            url.append("/").append(skinName);

            HttpRequest request = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .build();

            HttpClient2.getInstance().delete(request);
            RestClient.handleKickedResponse(request);

            if (request.isSuccessful() && parseResultCode(request.getBody()) == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Downloads one of the user's own skins and unpacks it into the folder for its page. One
     * download may run per instance at a time, and downloadingName is set before the background
     * work begins.
     */
    public void downloadCustomSkinModeAsync(ThemeInfo info, final ResponseCallback callback, final OperationListener listener) {

        if (downloadTask != null && !downloadTask.isDisposed()) {
            AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeAsync there is unfinished work");
            return;
        }
        downloadingName = info.getSkinName();
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String skinName = info.getSkinName();
                    // The page comes from getPriority, which parseSkinList sets to the page
                    // requested when the list was loaded.
                    int pageType = info.getPriority();

                    boolean result = false;
                    String zipSavePath = StoragePaths.getInternalSkinsPath() + "/zip/";
                    String zipName = skinName + ".zip";
                    // The skin name becomes a file name, so it must resolve directly inside the
                    // zip directory; otherwise "" is emitted and nothing is downloaded.
                    if (!isFileInDir(zipSavePath, zipName)) {
                        AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeAsync invalid skinName: " + skinName);
                        emitter.onNext("");
                        return;
                    }

                    result = downloadCustomSkinModeSync(skinName, zipSavePath, zipName, callback);
                    AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeAsync result: " + result + " skinName: " + skinName);

                    if (result) {
                        String outPathString = null;
                        // Pages 0 to 2 choose their custom folder; any other value leaves the path
                        // null, and the result is set to false below.
                        if (pageType == 0) {
                            outPathString = ThemeSkinUtil.getCustomKeyDir(0) + "/";
                        } else if (pageType == 1) {
                            outPathString = ThemeSkinUtil.getCustomKeyDir(1) + "/";
                        } else if (pageType == 2) {
                            outPathString = ThemeSkinUtil.getCustomKeyDir(2) + "/";
                        } else {
                            AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeAsync unknow skinpage, unzip error");
                        }

                        if (!TextUtils.isEmpty(outPathString)) {
                            // 解压到对应的文件夹
                            CommonUtils.ensureParentDirectory(outPathString);
                            ZipUtil.unzip(zipSavePath + zipName, outPathString);
                        } else {
                            AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeAsync outPathString null");
                            result = false;
                        }

                    }
                    // The zip is removed after every attempt, whether or not the download and
                    // unzip succeeded.
                    AppUtils.deleteFile(zipSavePath + zipName);

                    // Emits the skin name on success and "" on failure.
                    emitter.onNext(result ? skinName : "");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        downloadTask=d;
                    }

                    @Override
                    public void onNext(String t) {
                        if(listener!=null){
                            // Passes the success flag and the skin name to the listener through
                            // its onSuccess method.
                            listener.onSuccess(!TextUtils.isEmpty(t),t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        // Clears downloadingName and disposes the task, so isDownloadingName turns
                        // false and the next download is accepted.
                        downloadingName=null;
                        if(downloadTask!=null){
                            downloadTask.dispose();
                        }
                    }
                });
    }

    /**
     * Blocking download of an owned skin zip using uinfo. Any old file at the target path is
     * deleted first, and success is only the transport result. Unlike the share variant it has no
     * defaults for the save path, and it passes the caller's callback through for progress.
     */
    protected boolean downloadCustomSkinModeSync(String skinName, String saveDirPath,
                                                        String saveFileName, ResponseCallback callback) {

        try {
            if (TextUtils.isEmpty(skinName)) {
                AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeSync error empty name");
                return false;
            }

            AppUtils.deleteFile(saveDirPath + saveFileName);

            StringBuilder url = new StringBuilder(RestClient.keyS + "/a/my/theme/temp/d");
            url.append("/" + skinName);

            HttpRequest req = HttpRequest.newBuilder()
                    .param("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .url(url.toString())
                    .download(url.toString(), saveDirPath, saveFileName, callback)
                    .build();
            AppLog.logMessage(LOG_TAG, "downloadCustomSkinModeSync saveDirPath: " + saveDirPath + " saveFileName： " + saveFileName);

            HttpClient2.getInstance().download(req);

            RestClient.handleKickedResponse(req);

            return req.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
