/*
 * Queues download links in a static list shared by all callers and downloads them one at a time,
 * into either the user's save folder or a hidden cache folder. An incoming intent adds its link to
 * the queue. downloadFirstQueued then takes the head, works out a link code from the URL and
 * fetches a JSON descriptor holding the real file address and name. It downloads the file to a
 * path built from the link code and the name's extension. Each attempt ends by removing the link
 * from the queue and broadcasting success with the saved path or failure, while progress is
 * broadcast separately during the transfer.
 */
package com.velrodex.sms.background2;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.download.DownloadUtils;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.privacy.FileDownloadException;
import com.velrodex.sms.privacy.PushException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BaseService;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DownloadService2 extends BaseService {
    /**
     * True while downloadFirstQueued is transferring a file; a call that finds it set returns at
     * once, so only one download runs at a time.
     */
    private boolean downloading;
    public static final String ACTION_DOWNLOAD_MESSAGE = "com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE";
    /**
     * Created in onCreate and null before that, which is why every static helper checks for null;
     * all access from the helpers goes through LOCK.
     */
    public static LinkedList<String> downloadQueue;
    /**
     * Taken from the latest intent; when it equals "imageDownload" the file goes to the user's
     * save directory and a success toast is shown, otherwise it goes to the hidden cache folder.
     */
    private String downloadType;
    /**
     * Bound to the looper of the thread that constructs the service; the toast text is fixed, so
     * the arg1 and obj set by the sender do not change what is shown.
     */
    public Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(DownloadService2.this, ResourceIds.StringRes.message_download_failed_title, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Guards downloadQueue for the static helpers; downloadFirstQueued itself is synchronized on
     * the service instance instead.
     */
    public static final Object LOCK = new Object();

    public static void enqueue(String url) {
        synchronized (LOCK) {
            // Duplicate links are dropped, so a link sits in the queue at most once; nothing is
            // queued before onCreate has run.
            if (downloadQueue != null && !downloadQueue.contains(url)) {
                downloadQueue.offer(url);
            }
        }
    }

    public static void dequeue(String url) {
        synchronized (LOCK) {
            if (downloadQueue != null) {
                downloadQueue.remove(url);
            }
        }
    }

    public static boolean isQueued(String url) {
        synchronized (LOCK) {
            if (downloadQueue == null) {
                return false;
            }
            return downloadQueue.contains(url);
        }
    }

    public static String hashLink(String url) {
        return MmsPlusLinkUtils.getMmsPlusLinkUrl(url);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // The extra's value, not just its presence, decides the save folder, and it stays in
        // effect for the next download this instance runs.
        downloadType = intent.getStringExtra("imageDownload");
        String url = intent.getStringExtra("download_url");
        if (!TextUtils.isEmpty(url)) {
            enqueue(url);
        }
        // stopIfDone runs when the constant ends with the intent's action, which the exact action
        // string satisfies; other actions only enqueue.
        if (ACTION_DOWNLOAD_MESSAGE.endsWith(intent.getAction())) {
            stopIfDone();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new list replaces any previous one, so links queued under an earlier service instance
        // are discarded when the service is created again.
        downloadQueue = new LinkedList<>();
    }

    /**
     * Works on the head of the queue; non-http links and links without a findable link code are
     * removed and the method recurses to the next one before setting downloading, so such entries
     * do not block the queue.
     */
    public synchronized void downloadFirstQueued() {
        if (downloading) {
            return;
        }
        if (downloadQueue == null) {
            return;
        }
        String currentUrl = peekFirstQueued();
        if (currentUrl == null) {
            return;
        }
        if (!currentUrl.startsWith("http")) {
            dequeue(currentUrl);//必须从队列中去掉
            downloadFirstQueued(); //继续下载后面的
            return;
        }
        MediaInfo mediaInfo = new MediaInfo();
        int rtIndex = currentUrl.indexOf("&rt");
        String linkCode = rtIndex < 0 ? "" : currentUrl.substring(currentUrl.indexOf("l=") + 2, rtIndex);
        String rt = currentUrl.substring(currentUrl.indexOf("rt=") + 3);
        AppLog.debug(logTag, "downloadFirstQueuedMessage downloadurl:" + currentUrl + " linkCode = " + linkCode + " type: " + rt);
        if (!linkCode.isEmpty() && !rt.isEmpty() ) {
            mediaInfo.setAuthor(linkCode);
        } else {
            // Matches "=" then link characters up to a colon; for "...?x=ab12:9" the group is
            // "=ab12:", and stripping its first and last characters gives "ab12".
            Pattern p = Pattern.compile("=([a-z,A-Z,:,/,.,=,?,0-9]*):");
            Matcher m = p.matcher(currentUrl);
            if (m.find()) {
                String oldUrl = m.group();
                if (TextUtils.isEmpty(oldUrl)) {
                    AppLog.debug(logTag, "invalid url:no found link code");

                    dequeue(currentUrl);//必须从队列中去掉
                    downloadFirstQueued(); //继续下载后面的
                    return;
                }
                linkCode = oldUrl.substring(1, oldUrl.length() - 1);
                AppLog.debug(logTag, "find link=" + linkCode);
            } else {
                AppLog.debug(logTag, "invalid url:no found link");

                dequeue(currentUrl);//必须从队列中去掉
                downloadFirstQueued(); //继续下载后面的
                return;
            }
        }

        // Set only once a link code is known; from here the finally block clears it and dequeues
        // the link.
        downloading = true;

        String finalLinkCode = linkCode;

        // Set once the save path is known; a non-null value is reported as success
        String filePath = null;

        try {
            StringBuilder imagePath = new StringBuilder();
            if (downloadType != null && downloadType.equals("imageDownload")) {
                imagePath.append(AppPrefs.getSaveDirectory(MmsApp.getAppContext()));
            } else {
                imagePath.append(CommonUtils.getCachedDeviceId()).append("/velrodex/.hcmms/");
            }
            String baseDir = imagePath.toString();
            // The file name is the link code plus, when the server's name has an extension, that
            // extension; e.g. base ".../.hcmms/", code "ab12" and name "pic.jpg" give
            // ".../.hcmms/ab12.jpg".
            imagePath.append(finalLinkCode);
            // The reply is JSON with "hash", used as the actual file address, and "name", used
            // only for its extension; an empty reply is logged and ends as a failure since
            // filePath stays null.
            String fileHash = RestClient.doGet(currentUrl);
            AppLog.i(logTag, "downloadFirstQueuedMessage download fileHash: " + fileHash);

            if (TextUtils.isEmpty(fileHash)) {
                AppLog.i(logTag, "downloadFirstQueuedMessage get file hash fail");
            } else {

                // One-element array so the anonymous listener can record its result; it is read
                // right after downloadWithoutRetry returns, so only a completion reported before
                // then counts as success.
                final boolean[] fileDownloadPath = {false};
                JSONObject json_hash = new JSONObject(fileHash);
                String downloadUrl = (String) json_hash.get("hash");
                String fileName = (String) json_hash.get("name");
                filePath = imagePath.toString();
                String suffix = AppUtils.getFileExtension(fileName);
                if (!TextUtils.isEmpty(suffix)) {
                    filePath = filePath + "." + suffix;
                }
                String downloadSavePath = filePath;
                // Rejects a save path that, once ".." is resolved, would leave the base folder;
                // the return still runs the finally block, which reports failure because filePath
                // was reset.
                if (!isInsideFolder(baseDir, downloadSavePath)) {
                    AppLog.i(logTag, "downloadFirstQueuedMessage invalid save path: " + downloadSavePath);
                    filePath = null;
                    return;
                }

                AppLog.i(logTag, "downloadFirstQueuedMessage download filePath: " + downloadSavePath);

                DownloadUtils downloadUtils = new DownloadUtils();
                downloadUtils.downloadWithoutRetry(downloadUrl, downloadSavePath, new DownloadListener() {
                    @Override
                    public void onProgress(long current, long total) {
                        // Example: 50 of 200 bytes gives 0.25 * 100 = 25 percent, broadcast with
                        // the link code so listeners can match it to their message.
                        int persent = (int) ((double) current / (double) total * 100);
                        broadcastProgress(finalLinkCode, persent);
                        AppLog.i(logTag, "downloadFirstQueuedMessage downloadFile onProgress size = " + total + " start = " + current + " persent = " + persent);
                    }

                    @Override
                    public void onComplete(boolean success, String data) {
                        fileDownloadPath[0] = success;
                        AppLog.i(logTag, "downloadFirstQueuedMessage downloadFile onComplete  success = " + success + " data = " + data);
                    }
                });

                if (fileDownloadPath[0]) {
                    AppLog.debug(logTag, "download ok");
                    // Result type "4" records the saved path on the media info and passes it to
                    // updateUploadFile; the author field is set only when the link code came from
                    // the "l=" parameter.
                    if (!rt.isEmpty() && rt.equals("4")) {
                        mediaInfo.setGenre(downloadSavePath);
                        MmsPlusLinkUtils.updateUploadFile(getApplicationContext(), mediaInfo, "fileToUpload");
                    }
                    if (downloadType != null && downloadType.equals("imageDownload")) {
                        Toast.makeText(this, getResources().getString(ResourceIds.StringRes.copy_to_sdcard_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppLog.i(logTag, "downloadFirstQueuedMessage download fail");
                    filePath = null;
                }
            }
        } catch (PushException e1) {
            // Expired links and missing files get their own toasts; any other exception is handed
            // to errorHandler, which shows the generic failure toast.
            Toast.makeText(this, getResources().getString(ResourceIds.StringRes.mmsplus_file_expired), Toast.LENGTH_SHORT).show();

        } catch (FileDownloadException e) {
            Toast.makeText(this, getResources().getString(ResourceIds.StringRes.file_lose), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            //show toast
            AppLog.debug("", "download fail:" + e.getLocalizedMessage());
            Message message = Message.obtain();
            message.arg1 = 9999;
            message.obj = ResourceIds.StringRes.message_download_failed_title;
            errorHandler.sendMessage(message);
        } finally {
            // Dequeuing here removes the link whatever the outcome, so a failing link does not
            // stay at the head of the queue.
            dequeue(currentUrl);//必须从队列中去掉
            downloadFirstQueued();
            downloading = false;
            // Listeners get update_type 1 with the saved path on success, and update_type 2 with
            // no path otherwise.
            if (filePath != null) {
                AppLog.debug(logTag, "download ok send success brok");
                Intent intent = new Intent("com.velrodex.tts.NOTIFICATION");
                intent.putExtra("update_type", 1);
                intent.putExtra("update_filePath", filePath);
                AppUtils.setVelrodexPackage(intent);
                sendBroadcast(intent);
            } else {
                AppLog.debug(logTag, "download fail send fail brok");
                Intent intent = new Intent("com.velrodex.tts.NOTIFICATION");
                intent.putExtra("update_type", 2);
                AppUtils.setVelrodexPackage(intent);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. Example: base "/d/c/"
     * becomes "/d/c" and gets its separator back as "/d/c/"; "/d/c/ab.jpg" passes, "/d/c/../x.jpg"
     * resolves to "/d/x.jpg" and fails, and the base itself fails the length test. Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // Restoring the trailing separator stops a sibling such as "/d/c2/f" from matching the
            // prefix "/d/c".
            if (base.endsWith(File.separator) && !basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(basePath) && target.length() > basePath.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Progress uses its own action with update_type 3, the percent and the link code.
     */
    private void broadcastProgress(String finalLinkCode, int persent) {
        Intent intent = new Intent("mms_plus_download");
        intent.putExtra("update_type", 3);
        intent.putExtra("progress", persent);
        intent.putExtra("linkCode", finalLinkCode);
        AppUtils.setVelrodexPackage(intent);
        sendBroadcast(intent);
    }

    /**
     * Returns the head without removing it; a link leaves the queue only through dequeue.
     */
    public static String peekFirstQueued() {
        synchronized (LOCK) {
            if (downloadQueue == null) {
                return null;
            }
            return downloadQueue.peek();
        }
    }

    /**
     * Starts the next queued download when none is running and then stops the service; while a
     * download is running the service is left going.
     */
    private void stopIfDone() {
        if (!downloading) {
            downloadFirstQueued();
            AppLog.debug("", "download finish");

            stopSelf();
        }
    }

    /**
     * The first web link in a message body (the link of a media message to download), or null.
     */
    public static String extractDownloadUrl(String body) {
        if (body == null) {
            return null;
        }
        // The platform WEB_URL pattern also accepts links without a scheme, so the result need not
        // start with "http".
        java.util.regex.Matcher m = android.util.Patterns.WEB_URL.matcher(body);
        return m.find() ? m.group() : null;
    }
}
