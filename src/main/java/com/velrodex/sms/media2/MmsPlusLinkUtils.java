/*
 * Builds, recognizes and resolves the share links that carry uploaded media inside message text.
 * buildMmsPlusText writes a localized sentence ending in a link made of the base URL, a guid, a
 * type and a footer, followed by a newline. isMmsPlusLink, parseMmsPlusLink and getMmsPlusLinkUrl
 * find that same link by the base URL and the newline after it. Uploads go to the server through
 * postToSmms, and each link's metadata is kept in a local provider table keyed by link, which
 * MediaInfo fields are written to, updated from, read into and deleted by. Downloads either copy a
 * local file into the save directory or hand the URL to DownloadService2, with MIME, size and
 * expiry helpers supporting these steps.
 */
package com.velrodex.sms.media2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.MmsPlusDbHelper;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.R;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.Map;

public class MmsPlusLinkUtils {
    /**
     * Type codes that appear as the second path segment of a link, as the strings 1, 2 and 3. The
     * parsing methods accept only these three.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    /**
     * The value is exactly 22 characters long, which is why the parsers call substring(22) to
     * strip it from a found link. Changing it means changing those offsets too.
     */
    public static final String MMS_PLUS_BASE_URL = "http://smslnk.example/";
    public final static String DOWNLOAD_DIR_NAME = "imageDownload";

    /**
     * Byte sizes built from 1024-based units, so SIZE_10_MB is 10485760 and SIZE_100_MB is
     * 104857600; both fit within int range.
     */
    public static final int SIZE_1_MB = 1024 * 1024;
    public static final int SIZE_10_MB = 10 * SIZE_1_MB;
    public static final int SIZE_25_MB = 25 * SIZE_1_MB;
    public static final int SIZE_50_MB = 50 * SIZE_1_MB;
    public static final int SIZE_80_MB = 80 * SIZE_1_MB;
    public static final int SIZE_100_MB = 100 * SIZE_1_MB;
    public static final int SIZE_1_KB = 1 * 1024;

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Returns the text after the last dot. It returns an empty string when there is no dot or the
     * dot is the first or last character: photo.JPG gives JPG, while .nomedia and photo. give
     * empty.
     */
    private static String getFileExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
            return fileName.substring(dotIndex + 1);
        } else {
            return "";
        }
    }

    /**
     * Both directory paths start with the cached device id, followed by /velrodex/ and a
     * subfolder. They end in a slash so callers can append a file name directly.
     */
    public static final String getImageDownloadDir() {
        return CommonUtils.getCachedDeviceId() + "/velrodex/" + DOWNLOAD_DIR_NAME + "/";
    }

    public static final String getMmsCacheDir() {
        return CommonUtils.getCachedDeviceId() + "/velrodex/" + "hcmms" + "/";
    }

    /**
     * Builds the server URL for a guid on RestClient.hostThree. A null or empty guid yields an
     * empty string rather than a URL.
     */
    public static String buildSmmsLink(String guid) {
        if (!TextUtils.isEmpty(guid)) {
            return RestClient.hostThree + "/smms?l=" + guid + "&rt=4";
        } else {
            return "";
        }
    }

    public static boolean isFileSizeValid(String fileUri) {
        // 判断文件是否超出限制
        String filePath;
        if (fileUri.contains("file://")) {
            filePath = Uri.parse(fileUri).getPath();
        } else if (fileUri.contains("content://")) {
            // 尝试先获取绝对路径，再判断
            filePath = AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(fileUri));
        } else {
            filePath = Uri.fromFile(new File(fileUri)).getPath();
        }
        long fileSize = AppUtils.getFileLength(filePath);
        return MediaContentChecker.isSizeExceeded(5000, fileSize);

    }

    /**
     * 是否已超过有效天数
     */
    public static boolean isExpired(long createdTime, String expireDays) {
        // Compares whole elapsed hours with the day count times 24. With expireDays 2, the record
        // expires once 48 hours have passed; 47.9 hours truncates to 47 and is not yet expired.
        // expireDays must be numeric, or Integer.valueOf throws NumberFormatException.
        return (int) ((System.currentTimeMillis() - createdTime) / 3600000L) >= Integer.valueOf(expireDays).intValue() * 24;
    }

    public static boolean isFileAccessible(String fileUri) {
        String filePath;
        if (fileUri.contains("file://")) {
            filePath = Uri.parse(fileUri).getPath();
        } else {
            filePath = Uri.fromFile(new File(fileUri)).getPath();
        }
        long fileSize = AppUtils.getFileLength(filePath);
        return MediaContentChecker.isSizeExceeded(5000, fileSize);
    }

    public static boolean isLocalFileExisting(String fileUri) {
        if (fileUri != null && !fileUri.isEmpty()) {
            File file = new File(fileUri);
            return file.exists();
        }
        return false;
    }

    /**
     * The lowercased extension is looked up in MimeTypeMap first, so photo.JPG resolves through
     * jpg. Only an unknown or missing extension falls back to reading the file's own metadata.
     */
    public static String getMimeType(String filePath) {
        File file = new File(filePath);
        String fileExtension = getFileExtension(file);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        if (mimeType == null) {
            mimeType = getMimeTypeOfMedia(filePath);
        }
        return mimeType;
    }

    /**
     * Returns text/plain when path is null or MediaMetadataRetriever cannot open the file.
     * Otherwise it returns the container's MIME metadata, which is null when the file carries
     * none.
     */
    public static String getMimeTypeOfMedia(String path) {
        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        String mme = "text/plain";
        if (path != null) {
            try {
                mediaRetriever.setDataSource(path);
                mme = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        return mme;
    }

    /**
     * Posts the files and form fields as a multipart request to the /smms endpoint with auth
     * parameters appended, reporting progress to listener. It returns the response from
     * RestClient, and any failure propagates to the caller.
     */
    public static String postToSmms(Map<String, String> fileToUpload, Map<String, String> innerParams, final ProgressMultipartEntity.DownloadProgressListener listener) throws Exception {
        String url = RestClient.appendAuthParams(RestClient.hostThree + "/smms");
        return RestClient.postMultipartDefault(url, fileToUpload, innerParams, listener);
    }

    /**
     * 通过短地址存取值
     */
    public static void insertLinkRecord(Context context, MediaInfo mediaInfo) {
        // The MediaInfo getters are stored under different column names: description to _id,
        // footer to expiredays, subtitle to code, author to link, tag to exp, title to filetype,
        // artist to ct, album to fileToUpload2 and genre to fileToUpload. findLinkRecord reverses
        // this mapping, so the two must change together.
        ContentValues values = new ContentValues();
        values.put("_id", mediaInfo.getDescription());
        values.put("expiredays", mediaInfo.getFooter());
        values.put("code", mediaInfo.getSubtitle());
        values.put("link", mediaInfo.getAuthor());
        values.put("exp", mediaInfo.getTag());
        values.put("filetype", mediaInfo.getTitle());
        values.put("ct", mediaInfo.getArtist());
        values.put("fileToUpload2", mediaInfo.getAlbum());
        values.put("fileToUpload", mediaInfo.getGenre());
        context.getContentResolver().insert(MmsPlusDbHelper.VERSION_URI, values);

    }

    /**
     * 更新上传的文件路径
     */
    public static void updateUploadFile(Context context, MediaInfo mediaInfo, String fileToUpload) {
        // fileToUpload names the column to refresh and must be fileToUpload2 or fileToUpload. Any
        // other value, or a null path in the chosen MediaInfo field, changes nothing. It must not
        // be null, since equals is called on it.
        ContentValues values = new ContentValues();
        String fileUri = null;
        if (fileToUpload.equals("fileToUpload2")) {
            fileUri = mediaInfo.getAlbum();
        } else if (fileToUpload.equals("fileToUpload")) {
            fileUri = mediaInfo.getGenre();
            // Only the fileToUpload column also refreshes ct, taken from the file's own metadata
            // through getMimeTypeOfMedia.
            values.put("ct", getMimeTypeOfMedia(fileUri));
        }
        if (fileUri != null) {
            values.put(fileToUpload, fileUri);
            // Every row whose link equals the MediaInfo author is updated. String.valueOf turns a
            // null author into the text null.
            context.getContentResolver().update(MmsPlusDbHelper.VERSION_URI, values, "link=?",
                    new String[]{String.valueOf(mediaInfo.getAuthor())});
        }
    }


    /**
     * 通过短地址查询记录
     */
    public static MediaInfo findLinkRecord(Context context, String link) {
        // Reads only the first row matching link. With no match, or if reading a column throws,
        // null is returned, and the cursor is closed in finally either way.
        MediaInfo mediaInfo = null;
        Cursor cursor = context.getContentResolver().query(MmsPlusDbHelper.VERSION_URI, null, "link=?",
                new String[]{String.valueOf(link)}, null);
        try {
            if (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String linkstring = cursor.getString(cursor.getColumnIndex("link"));
                String exp = cursor.getString(cursor.getColumnIndex("exp"));
                String expiredays = cursor.getString(cursor.getColumnIndex("expiredays"));
                String filetype = cursor.getString(cursor.getColumnIndex("filetype"));
                String ct = cursor.getString(cursor.getColumnIndex("ct"));
                String uploadFile2 = cursor.getString(cursor.getColumnIndex("fileToUpload2"));
                String uploadFile = cursor.getString(cursor.getColumnIndex("fileToUpload"));
                mediaInfo = new MediaInfo();
                mediaInfo.setDescription(id);
                mediaInfo.setSubtitle(code);
                mediaInfo.setAuthor(linkstring);
                mediaInfo.setTag(exp);
                mediaInfo.setFooter(expiredays);
                mediaInfo.setTitle(filetype);
                mediaInfo.setArtist(ct);
                mediaInfo.setAlbum(uploadFile2);
                mediaInfo.setGenre(uploadFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return mediaInfo;
    }

    /**
     * 删除短地址对应的记录
     */
    public static void deleteLinkRecord(Context context, String link) {
        // Removes all rows with this link; a null link is matched as the text null.
        context.getContentResolver().delete(MmsPlusDbHelper.VERSION_URI, "link=?", new String[]{String.valueOf(link)});
    }


    /**
     * A URL that DownloadService2 already has queued is not sent again, so repeated calls for one
     * link do not enqueue it twice.
     */
    private static void startDownloadService(String url, String saveDirName) {
        if (DownloadService2.isQueued(url)) {
            return;
        }
        Intent intent = new Intent(MmsApp.getAppContext(), DownloadService2.class);
        intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
        intent.putExtra("download_url", url);
        if (saveDirName != null) {
            // The directory name travels under the extra key imageDownload, the value of
            // DOWNLOAD_DIR_NAME, and is left out when saveDirName is null.
            intent.putExtra(DOWNLOAD_DIR_NAME, saveDirName);
        } //启动下载服务
        BackgroundKeepServiceManager.startService(MmsApp.getAppContext(), intent);

    }

    /**
     * 从已有的Uri下载文件到指定目录
     */
    public static int downloadImage(String fileUrl, String guid) {
        int result = 0;
        String savePath = null;
        if (fileUrl.toString().contains("file://")) {
            Uri uri = Uri.parse(fileUrl);
            File fileToMove = new File(uri.getPath());
            if (fileToMove.exists()) {
                String fileExtension = AppUtils.getFileExtension(fileToMove.getName());
                // The copy is named after guid plus the source extension, so guid abc with source
                // photo.png gives abc.png in the save directory.
                savePath = AppPrefs.getSaveDirectory(MmsApp.getAppContext())
                        + guid + "." + fileExtension;
                // 确保目标目录存在，不存在则创建
                CommonUtils.ensureParentDirectory(savePath);

                // 创建目标File对象
                File targetFile = new File(savePath);

                // 将原始文件复制到目标位置
                if (!targetFile.exists()) {
                    // An existing target is kept rather than overwritten, so a second call for the
                    // same guid copies nothing but still returns 1.
                    FileUtils.copyFile(fileToMove, targetFile);
                }

                result = 1;
            } else {
                // 文件不存在，返回错误码
                result = -1;

            }
        } else {
            startDownloadService(fileUrl, DOWNLOAD_DIR_NAME);

        }
        return result;
    }

    public static String buildMmsPlusText(MediaInfo mediaTemp) {
        Context context = MmsApp.getAppContext();
        // The footer comes from permission 17, defaulting to 1, and is written back into
        // mediaTemp. A later insertLinkRecord therefore stores this same value as expiredays.
        String footer = MyInfoCache.getInstance()
                .getPermissionOrDefault(17, "1");
        mediaTemp.setFooter(footer);
        String result = context.getString(R.string.mms_plus_new_httplink);
        // mediaTemp.getTitle must be non-null. For 1, 2 or 3, the *s placeholder in the template
        // becomes the lowercased photo, audio or video label; any other type leaves it as is.
        String type = mediaTemp.getTitle();
        if (type.equals("1")) {
            result = result.replace("*s", context.getString(R.string.loacl_photo).toLowerCase());
        } else if (type.equals("2")) {
            result = result.replace("*s", context.getString(R.string.loacl_audio).toLowerCase());
        } else if (type.equals("3")) {
            result = result.replace("*s", context.getString(R.string.loacl_video).toLowerCase());
        }
        // The link ends in a newline, which the parsing methods use to find where it stops. Author
        // g1, title 2 and footer 1 give the base URL followed by g1/2/1 and a newline.
        String url = MMS_PLUS_BASE_URL + mediaTemp.getAuthor() + "/" + mediaTemp.getTitle() + "/" + footer + "\n";
        return result.replace("*d", url);
    }

    /**
     * Text counts as a link only if the base URL appears with a newline after it, and the text
     * between holds exactly three slash-separated parts: a non-empty guid and a type of 1, 2 or 3.
     * So g1/2/1 passes, while g1/4/1 fails, and so does g1/2/, because split drops the trailing
     * empty part.
     */
    public static boolean isMmsPlusLink(String messageTxt) {
        if (!TextUtils.isEmpty(messageTxt)) {
            int start = messageTxt.indexOf(MMS_PLUS_BASE_URL);
            // When the base URL is absent, start is -1, and indexOf treats a negative start as 0;
            // the start >= 0 test below rejects that case.
            int end = messageTxt.indexOf("\n", start);
            if (start >= 0 && end >= 0) {
                String tag = messageTxt.substring(start, end);
                String id1 = tag.substring(22);

                String[] strings = id1.split("/");
                if (strings != null && strings.length == 3) {
                    String guid = strings[0];
                    String type = strings[1];
                    String footer = strings[2];

                    if (guid != null && guid.length() != 0 && type != null
                            && (type.equals("1") || type.equals("2") || type.equals("3"))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 修改收件箱消息文字
     */
    public static String parseMmsPlusLink(String text) {
        if (!TextUtils.isEmpty(text)) {
            int start = text.indexOf(MMS_PLUS_BASE_URL);
            int end = text.indexOf("\n", start);
            if (start >= 0 && end >= 0) {
                String tag = text.substring(start, end);
                // Everything after the link's newline is the rest of the message. If it is
                // non-empty it is returned alone, dropping both the link and any text before it.
                String link = text.substring(end + 1);
                if (!tag.contains(MMS_PLUS_BASE_URL)) {
                    return text;
                } else {
                    if (!TextUtils.isEmpty(link)) {
                        return link;
                    }
                    // With nothing after the link, the localized sentence is rebuilt with the type
                    // label and an empty *d, so the link itself is not shown. Text whose link
                    // fails the checks is returned unchanged.
                    String id1 = tag.substring(22);
                    String[] strings = id1.split("/");
                    if (strings != null && strings.length == 3) {
                        String guid = strings[0];
                        String type = strings[1];
                        String footer = strings[2];

                        if (guid != null && guid.length() != 0 && type != null
                                && (type.equals("1") || type.equals("2") || type.equals("3"))) {
                            String result = MmsApp.getAppContext().getString(R.string.mms_plus_new_httplink);
                            switch (type) {
                                case "1":
                                    result = result.replace("*s", MmsApp.getAppContext().getString(R.string.loacl_photo).toLowerCase());
                                    break;
                                case "2":
                                    result = result.replace("*s", MmsApp.getAppContext().getString(R.string.loacl_audio).toLowerCase());
                                    break;
                                case "3":
                                    result = result.replace("*s", MmsApp.getAppContext().getString(R.string.loacl_video).toLowerCase());
                                    break;
                            }
                            return result.replace("*d", "");
                        }
                    }
                }
            }
        }
        return text;
    }


    /**
     * Returns the download URL for the first link in text, built by buildSmmsLink from the guid
     * alone; the footer segment is ignored. Returns null when no valid link followed by a newline
     * is found.
     */
    public static String getMmsPlusLinkUrl(String text) {
        // mmsplus 中提取出url 来用于下载
        if (!TextUtils.isEmpty(text) && text.indexOf(MMS_PLUS_BASE_URL) >= 0
                && text.contains("\n")) {
            int start = text.indexOf(MMS_PLUS_BASE_URL);
            int end = text.indexOf("\n", start);
            if (end < 0) {
                return null;
            }

            String tag = text.substring(start, end);
            if (!tag.contains(MMS_PLUS_BASE_URL)) {
                return null;
            }
            String id1 = tag.substring(22);
            String[] strings = id1.split("/");
            if (strings != null && strings.length == 3) {
                String guid = strings[0];
                String type = strings[1];
                String footer = strings[2];
                if (guid != null && guid.length() != 0 && type != null
                        && (type.equals("1") || type.equals("2") || type.equals("3"))) {

                    return buildSmmsLink(guid);
                }
            }
        }
        return null;
    }

}
