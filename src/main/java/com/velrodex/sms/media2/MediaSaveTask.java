/*
 * Runs one of three batch actions on chosen rows of a message-attachment cursor, off the UI
 * thread. Each row's position gives its "uri", "cl" (name) and "ct" (MIME type) columns. Copy mode
 * copies each part through ConversationUtil. Collect mode uploads images to the gallery unless
 * their SHA-1 hash is already there. Store mode finds the gallery row with the same hash and
 * deletes both the cloud file and the row. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground folds the per-item outcomes into one result code. onPostExecute dismisses the
 * dialog, shows a toast or retry dialog for that code, then notifies the listener.
 */
package com.velrodex.sms.media2;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.GalleryFragment;
import com.velrodex.sms.backup2.GalleryDbHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.RR;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

public class MediaSaveTask extends AsyncTask<List<Integer>, Integer, Integer> {

    /**
     * These are the result codes returned by doInBackground and passed to onPostExecute and the
     * listener.
     */
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_IMAGE = 1;
    public static final int RESULT_PARTIAL = 2;
    /**
     * The mode is fixed at construction and selects both the per-item work and the messages shown
     * at the end.
     */
    public static final int MODE_COPY_TO_SDCARD = 1;
    public static final int MODE_COLLECT = 2;
    public static final int MODE_STORE = 3;

    private int mode;
    private Cursor cursor;
    private ProgressDialog2 progressDialog;
    private OnResultListener listener;

    Context context;

    /**
     * The context must be an Activity, because onPreExecute casts it for the progress dialog's
     * owner. The cursor must stay open until doInBackground finishes.
     */
    public MediaSaveTask(Context context, int mode, Cursor cursor) {
        this.mode = mode;
        this.cursor = cursor;
        this.context = context;
    }


    @Override
    protected Integer doInBackground(List<Integer>... mids) {


        // ret starts at RESULT_FAILED, so an empty position list, or a store run where no hash
        // matches, reports failure.
        int ret = -1;
        // Only the first list passed to execute is processed; its entries are cursor positions,
        // not message ids.
        List<Integer> list = mids[0];
        if (list == null || cursor == null) {
            AppLog.logMessage("", "mids or mcursor is null");
            return ret;
        }
        String media;
        int mid = -1;

        try {
            for (Iterator<Integer> it = list.iterator(); it.hasNext(); ) {
                mid = it.next();
                AppLog.logMessage("", "download pos:" + mid);
                // The position is not range-checked. If moveToPosition fails, the getString calls
                // below throw into the outer catch, which stops the rest of the batch.
                cursor.moveToPosition(mid);
                media = cursor.getString(cursor.getColumnIndex("uri"));
                AppLog.logMessage("", "download mediapath:" + media);

                Uri mediaUri;
                if (!media.contains("file://")
                        && !media.contains("content://")) {
                    mediaUri = Uri.fromFile(new File(media));
                } else {
                    mediaUri = Uri.parse(media);
                }
                String name = cursor.getString(cursor.getColumnIndex("cl"));
                // A missing name falls back to "default.jpg" before extension lookup.
                if (TextUtils.isEmpty(name))
                    name = "default.jpg";
                String dataType = cursor.getString(cursor
                .getColumnIndex("ct"));

                String extension = AppUtils.getExtensionFromMime(name,
                        dataType);
                String mediaName = System.currentTimeMillis() + "." + extension;
                AppLog.logMessage("", "save file name="
                +  name +",ct="+dataType
                + ",ext="+extension +",mediaName="+mediaName);

                if (mode == MODE_COPY_TO_SDCARD) {
                    if (!ConversationUtil.copyMediaPart(context,media, name, dataType)) {
                        AppLog.logDefault("", "copy faile :" + media);
                        // A failure never overwrites an earlier success, so one copied item is
                        // enough for the whole batch to report success.
                        if (ret != RESULT_SUCCESS) {
                            ret = RESULT_FAILED;
                        }
                        continue;
                    }
                    AppLog.logDefault("", "copy sucess :" + mediaName);
                    ret = RESULT_SUCCESS;
                }  else if (mode == MODE_COLLECT) {

                    // Non-image parts are skipped and mark the batch RESULT_NOT_IMAGE. That code
                    // also blocks later successes and failures from replacing it, although
                    // RESULT_PARTIAL still can.
                    if (dataType.startsWith("image")) {
                        String hash = "";
                        // The content is hashed so an image already in the gallery is not uploaded
                        // again. The stream is cast to FileInputStream, so a stream of another
                        // type throws ClassCastException into the outer catch.
                        hash = PrivacyUtil.getStreamSha1((FileInputStream) MmsApp.getAppContext().getContentResolver().openInputStream(mediaUri), false);

                        // An image already in the gallery counts as a success.
                        if (AppUtils.isHashInGallery(hash)) {
                            if (ret != RESULT_SUCCESS && ret != RESULT_NOT_IMAGE) {
                                ret = RESULT_SUCCESS;
                            }
                            continue;

                        } else {

                            String filePath = "";
                            if (media.contains("file://")) {
                                filePath = (Uri.parse(media)).getPath();
                            } else if (media.contains("content://")) {
                                // Integer.MIN_VALUE requests the original size
                                File f = Glide.with(context)
                                        .downloadOnly()
                                        .load(Uri.parse(media))
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                String path = f.getAbsolutePath();

                                filePath = AppUtils.copyToCacheDir(path, mediaName);
                            } else {
                                filePath = media;
                            }
                            // Status 0 is treated as success, -1 as failure and -3 as partial. Any
                            // other value leaves ret unchanged.
                            int status = GalleryFragment.uploadFile(filePath);

                            if (status == 0) {
                                if (ret != RESULT_SUCCESS && ret != RESULT_NOT_IMAGE) {
                                    ret = RESULT_SUCCESS;
                                }
                                continue;
                            }
                            if (status == -1) {
                                AppLog.logDefault("", "store faile :" + media);
                                if (ret != RESULT_SUCCESS
                                        && ret != RESULT_NOT_IMAGE) {
                                    ret = RESULT_FAILED;
                                }
                                continue;
                            }

                            // PARTIAL is set unconditionally but can be replaced later. For
                            // example, statuses -3 then 0 move ret from PARTIAL to SUCCESS,
                            // because the success branch only refuses to overwrite SUCCESS or
                            // NOT_IMAGE.
                            if (status == -3) {
                                ret = RESULT_PARTIAL;
                            }
                        }
                    } else {
                        if (ret != RESULT_NOT_IMAGE) {
                            ret = RESULT_NOT_IMAGE;
                        }
                        continue;
                    }

                } else if (mode == MODE_STORE) {
                    // In store mode the gallery row is matched by content hash, then both its
                    // cloud file and its gallery_table row are removed. This local cursor shadows
                    // the attachment cursor field only inside this block.
                    String sql = null;
                    Cursor cursor = null;
                    try {
                        String hash = PrivacyUtil.getStreamSha1((FileInputStream) MmsApp.getAppContext().getContentResolver().openInputStream(mediaUri), false);
                        // The hash is a hex digest concatenated as a quoted literal in the WHERE
                        // clause.
                        sql = "hash='" + hash + "'";
                        cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb()
                        .query("gallery_table", new String[]{"_id",},
                        sql, null, null, null, null);
                        String id = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getString(0);
                            // The cloud file is deleted before the database row, using the row's
                            // _id as the key.
                            CloudFile.deleteFile(MmsApp.getAppContext(), id);
                            GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                            sql = "_id = " + id;
                            GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().delete("gallery_table", sql, null);
                            // A row that is not found leaves ret unchanged, and a thrown error
                            // only sets FAILED if no earlier item succeeded.
                            ret = RESULT_SUCCESS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ret != RESULT_SUCCESS) {
                            ret = RESULT_FAILED;
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

            }
        } catch (Exception e) {
            // An exception outside the store block's own catch ends the loop, and the result so
            // far is returned.
            e.printStackTrace();
            AppUtils.logException(e);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Dismissal errors, such as the window already being gone, are ignored so the result
        // handling below still runs.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {

        }

        if (mode == MODE_COPY_TO_SDCARD) {
            if (result == RESULT_SUCCESS) {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(RR.string.copy_to_sdcard_success),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(RR.string.copy_to_sdcard_fail),
                        Toast.LENGTH_LONG).show();
            }

        } else if (mode == MODE_COLLECT) {
            if (result == RESULT_SUCCESS) {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(
                                RR.string.attachmnet_act_collect_finsh),
                        Toast.LENGTH_LONG).show();
            } else if (RESULT_NOT_IMAGE == result) {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(
                                RR.string.attachmnet_act_collect_picture_finsh),
                        Toast.LENGTH_LONG).show();
            } else if (RESULT_PARTIAL == result) {
                MediaQueryUtils.showRetryDialog(true, context);
            } else {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(
                                RR.string.attachmnet_act_collect_faile),
                        Toast.LENGTH_LONG).show();
            }
        } else if (mode == MODE_STORE) {
            // In store mode only SUCCESS and FAILED show a toast; other codes show nothing.
            if (result == RESULT_SUCCESS) {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(
                                RR.string.pic_store_success),
                        Toast.LENGTH_LONG).show();
            } else if (RESULT_FAILED == result) {
                Toast.makeText(
                        MmsApp.getAppContext(),
                        MmsApp.getAppContext().getString(
                                RR.string.pic_store_fail),
                        Toast.LENGTH_LONG).show();
            }
        }

        // The listener is called after the dialog and toast for every mode and result, but only if
        // it was set before the task finished.
        if (null != listener) {
            listener.onResult(result, mode);
        }
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(int result, int mode);
    }

    /**
     * The progress dialog is shown on the UI thread before doInBackground starts, and it cannot be
     * canceled by the user.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog2(context);
        progressDialog.setOwnerActivity((Activity) context);
        progressDialog.setMessage(context.getString(RR.string.progress_waiting_title));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
