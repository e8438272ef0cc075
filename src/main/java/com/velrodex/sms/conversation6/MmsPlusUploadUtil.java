/*
 * Uploads one media attachment on an io thread while a main-thread progress dialog shows its
 * percentage, then hands the filled-in MediaInfo to an AttachmentListener. upload builds the Rx
 * chain. uploadFile makes a JPEG cover for kinds "3" and "1", sends the file through Uploader to
 * get a hash, then posts the hash, the metadata and the cover through MmsPlusLinkUtils and copies
 * the fields of the JSON reply back into the MediaInfo. State lives in a lazily created singleton
 * whose fields are shared between the worker and the observer. reset clears those fields and drops
 * the instance.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.ProgressDialogBuilder;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.download.Uploader;
import com.velrodex.sms.emoji6.FileUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import io.reactivex.annotations.NonNull;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.MediaInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MmsPlusUploadUtil implements ProgressMultipartEntity.DownloadProgressListener {

    private static final String TAG = "HcMmsplusUploadUtil";
    private static MmsPlusUploadUtil instance;
    private Disposable disposable;
    /**
     * Set by uploadFile to the caller's own MediaInfo object, which is updated in place and later
     * passed to the listener on the main thread.
     */
    private MediaInfo mmsInfo;
    /**
     * Raw server reply, kept so that onComplete can check it.
     */
    private String requestResult;
    /**
     * Starts true and becomes false only when uploadFile throws; reset restores it.
     */
    private boolean uploadSuccess = true;
    private String progressPrefix;


    private MmsPlusUploadUtil() {
        // Prefix for the dialog message, so a 42 percent tick shows the prefix followed by "42 %".
        progressPrefix = MmsApp.getAppContext().getString(ResourceIds.StringRes.uploading_dilaog_msg_str) + ": ";
    }


    /**
     * Lazily creates the shared instance; after reset has cleared the field, the next call builds
     * a new one with a fresh progressPrefix.
     */
    public static MmsPlusUploadUtil getInstance() {

        if (instance == null) {
            instance = new MmsPlusUploadUtil();
            return instance;
        }

        return instance;
    }

    /**
     * Runs on the io thread and throws on any failure, which upload records as uploadSuccess =
     * false. The path comes from getGenre and the media kind from getTitle; getAlbum receives the
     * cover path, and the server fields are written to description, tag, author and subtitle.
     */
    private void uploadFile(MediaInfo mediaInfo, ObservableEmitter<Integer> emitter) throws Exception {

        mmsInfo = mediaInfo;
        Uri fileUri = Uri.parse(mmsInfo.getGenre());
        File file = new File(mmsInfo.getGenre());
        String filename = file.getName();
        AppLog.logMessage(TAG, "upload startUploadHcMmsFile->uri:" + (fileUri != null ? fileUri.toString() : "") + ",filename:" + filename);
        if (mediaInfo.getTitle().equals("3")) {
            // The cover is 136 density-independent pixels wide, so it is 272 pixels at density
            // 2.0. Kind "3" takes a frame through getVideoFrameScaled and kind "1" scales the
            // picture itself; any other kind sends no cover.
            Bitmap bitmap = AppUtils.getVideoFrameScaled(MmsApp.getAppContext(), (int) (136.0f * AppUtils.getDisplayDensity()), fileUri);
            // The current time in milliseconds becomes the file name, so each cover gets its own
            // name.
            String path = FileUtils.saveBitmapAsJpegToDir(bitmap, System.currentTimeMillis() + "");
            AppLog.logMessage(TAG, "upload startUploadHcMmsFile->path:" + path);
            mmsInfo.setAlbum(path);
        } else if (mediaInfo.getTitle().equals("1")) {
            Bitmap bitmap = AppUtils.loadSmallBitmapFromUri(MmsApp.getAppContext(), (int) (136.0f * AppUtils.getDisplayDensity()), Uri.fromFile(file));
            String path = FileUtils.saveBitmapAsJpegToDir(bitmap, System.currentTimeMillis() + "");
            AppLog.logMessage(TAG, "upload startUploadHcMmsFile->path:" + path);
            mmsInfo.setAlbum(path);
        }

        //同步上传文件
        Uploader uploader = new Uploader();
        // A single-slot array lets the anonymous listener hand the hash back to this method.
        String[] fileHashHolder  = new String[1];
        uploader.startMmsUpload(mmsInfo.getGenre(), new DownloadListener() {
            @Override
            public void onProgress(long progress, long size) {
                // Share of bytes sent, so 512 of 2048 gives 25; each tick is pushed to the
                // observer, which moves the dialog.
                int persent = (int) ((double) progress / size * 100);

                emitter.onNext(persent);

                AppLog.logDefault(TAG, "UploadMmsPlusTask uploadFile Progress = " + progress + " size = " + size + " persent = " + persent);
            }

            @Override
            public void onComplete(boolean success, String url) {
                AppLog.logDefault(TAG, "UploadMmsPlusTask uploadFile onComplete = " + success + " data = " + url);
                fileHashHolder[0] = url ;
            }
        },false);
        // This is read as soon as startMmsUpload returns, so a hash is seen only if onComplete ran
        // before then. The url is stored whether or not success is true, and an empty or null
        // value aborts with an exception.
        String filehHasH = fileHashHolder[0];

        if (TextUtils.isEmpty(filehHasH)){
            AppLog.logDefault(TAG,"file hash is null ,stop upload");
            throw new Exception("upload fail");
        }

        //开始上传文件至服务提供商
        Map<String, String> values = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        // t carries the media kind and ct the getArtist value.
        values.put("t", mmsInfo.getTitle());
        values.put("ct", mmsInfo.getArtist());
        //h 是 string  文件哈希值
        values.put("h", filehHasH);
        //n 是 string  文件原名
        values.put("n", new File(mmsInfo.getGenre()).getName());
        // The cover file is attached only when a thumbnail was made above.
        if (mmsInfo.getAlbum() != null) //有图片 添加
        {
            files.put("fileToUpload2", mmsInfo.getAlbum());//封面图片
        }

        // This object is passed as the progress listener, but its two callbacks are empty, so the
        // dialog does not move during this post.
        requestResult = MmsPlusLinkUtils.postToSmms(
                values, files, this);
        AppLog.logMessage(TAG, "startUploadHcMmsFile->requestResult:" + requestResult);
        // The reply is JSON whose "res" field is itself a JSON string, so it is parsed twice; a
        // missing key throws and marks the upload as failed.
        JSONObject jsonObject = new JSONObject(requestResult);

        JSONObject json = new JSONObject(jsonObject.getString("res"));
        // 媒体id
        String id = json.getString("id");
        // 过期时间
        String expire = json.getString("expire");
        // 链接
        String link = json.getString("link");
        // 校验码
        String code = json.getString("code");

        mmsInfo.setDescription(id);
        mmsInfo.setTag(expire);
        mmsInfo.setAuthor(link);
        mmsInfo.setSubtitle(code);

    }


    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onPercent(double percent) {

    }

    /**
     * Disposes the running chain, clears every field and drops the singleton so that later
     * getInstance calls start over. The observer calls it at the end of every outcome.
     */
    public void reset() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        mmsInfo = null;
        requestResult = null;
        uploadSuccess = true;
        progressPrefix = null;
        instance = null;

    }

    public void upload(Context context, MediaInfo mediaInfo, AttachmentDataUtil.AttachmentListener listener) {
        // A live disposable means an upload is still running, so the new request is dropped, not
        // queued.
        if (disposable != null && !disposable.isDisposed()) {
            AppLog.logDefault(TAG, "uploadMmsplusData has no end job");
            return;
        }

        // The work runs on the io scheduler and the observer callbacks on the main thread, so the
        // dialog and toasts are only touched there.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                // Failures are caught here and kept in uploadSuccess instead of going to onError,
                // so the observer finds out about them in onComplete.
                try {
                    AppLog.logDefault(TAG, "uploadMmsplusData Upload ------> start");
                    uploadFile(mediaInfo, emitter);
                    AppLog.logDefault(TAG, "uploadMmsplusData Upload ------> end");

                } catch (Exception e) {
                    e.printStackTrace();
                    uploadSuccess = false;
                }
                // Completes after both success and failure; onComplete decides the outcome from
                // uploadSuccess and requestResult.
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<Integer>() {

                    private ProgressDialogBuilder progressDialog;

                    public void dismissProgress() {
                        try {
                            progressDialog.dismiss2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // onSubscribe runs before any emission, so the dialog exists before onNext
                        // uses it.
                        disposable = d;
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(@NonNull Integer persent) {

                        AppLog.logDefault(TAG, "uploadMmsplusData onNext persent : " + persent);

                        progressDialog.setProgress(persent);
                        progressDialog.setMessage(progressPrefix + persent + " %");

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "uploadMmsplusData onComplete ");
                        dismissProgress();
                        // The checks run in order: a failure shows a toast, an empty reply ends
                        // quietly, and a reply equal to "maxfilenum" shows a dialog instead of
                        // notifying the listener. Otherwise the listener receives the updated
                        // MediaInfo.
                        if (!uploadSuccess) {
                            reset();
                            Toast.makeText(MmsApp.getAppContext(), ResourceIds.StringRes.mmsplus_upload_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(requestResult)) {
                            reset();
                            return;
                        }
                        if ("maxfilenum".equals(requestResult)) {
                            AppUtils.showSimpleDialog(MmsApp.getAppContext(), MmsApp.getAppContext().getString(ResourceIds.StringRes.retry_dialog_title),
                                    MmsApp.getAppContext().getString(ResourceIds.StringRes.inconv_max_number_reached_message));
                            reset();
                        } else {
                            if (listener != null){
                                listener.onUploadComplete(mmsInfo);
                            }
                            reset();
                        }
                    }

                    public void showProgressDialog() {
                        // The dialog uses the caller's context, while the toasts and the limit
                        // dialog use the application context.
                        progressDialog = new ProgressDialogBuilder(context);
                        progressDialog.setMessage(progressPrefix + 0 + " %");
                        progressDialog.setMax(100);
                        progressDialog.show2();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logDefault(TAG, "uploadMmsplusData onError : " + e.getMessage());
                        dismissProgress();
                        reset();
                        Toast.makeText(MmsApp.getAppContext(), ResourceIds.StringRes.mmsplus_upload_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
