/*
 * Runs one of two media jobs off the main thread behind a cancelable progress dialog, chosen by
 * the single Integer passed to execute. MODE_COPY copies the media at mediaPath through
 * ConversationUtil.copyMediaPart under a derived file name and MIME type. MODE_STORE hashes the
 * file and toggles its presence in the gallery: a known hash deletes the cloud file and its
 * gallery_table row, otherwise the file is uploaded. onPostExecute dismisses the dialog, shows a
 * toast for the outcome and forwards the result code and mode to the listener; setFileName is read
 * in the background, so it belongs before execute.
 */
package com.velrodex.sms.media2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.GalleryFragment;
import com.velrodex.sms.backup2.GalleryDbHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CopyPictureTask extends AsyncTask<Integer, Integer, Integer> {
    private static final String TAG = "CollectPictureAntTask";
    /**
     * Result codes returned by doInBackground and passed to onPostExecute and the listener;
     * RESULT_EXISTS means a stored copy was found and removed.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_EXISTS = 2;
    public static final int RESULT_FILE_ERROR = 3;

    /**
     * Mode values passed as the first execute parameter; any other value makes doInBackground
     * return 1, which equals RESULT_FAILURE, and onPostExecute then shows no toast.
     */
    public static final int MODE_STORE = 0;
    public static final int MODE_COPY = 1;
    private Context context;
    private String mediaPath;
    private String fileName = null;

    private MediaSaveTask.OnResultListener listener;
    private ProgressDialog2 progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private int mode;

    public CopyPictureTask(Context context, String mediaPath) {
        this.context = context;
        this.mediaPath = mediaPath;

    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog2(context);
        progressDialog.setMessage(context.getString(StringRes.progress_waiting_title));
        progressDialog.setCancelable(true);
        // Backing out of the dialog calls cancel(true), which interrupts the background thread;
        // AsyncTask then calls onCancelled instead of onPostExecute, so neither a toast nor the
        // listener follows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                cancel(true);
            }
        });
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int mode = params[0];
        this.mode = mode;
        if (mode == MODE_COPY) {
            // A name given through setFileName is kept; otherwise the current time in milliseconds
            // plus .jpg is used.
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }
            String ct = null;
            if (mediaPath.startsWith("content://")) {
                fileName = MediaQueryUtils.getFileNameFromUri(Uri.parse(mediaPath));
                ct = MediaTypeUtil.getMediaType(fileName, null);
            } else {
                ct = MediaTypeUtil.getMediaType(mediaPath, null);
            }
            if (TextUtils.isEmpty(ct)) {
                ct = "image/jpg";
            }
            AppLog.logDefault(TAG, "doInBackground download mediaPath: " + mediaPath + " doloadFileName: " + fileName + " ct: " + ct);
            boolean isSucess = ConversationUtil.copyMediaPart(context, mediaPath, fileName, ct);
            AppLog.logDefault(TAG, "doInBackground download isSucess: " + isSucess);
            return isSucess ? RESULT_SUCCESS : RESULT_FAILURE;

        } else if (mode == MODE_STORE) {

            Cursor c = null;
            int resultCode = RESULT_SUCCESS;
            try {
                Uri stamUrl = mediaPath.startsWith("file://") ? Uri.parse(mediaPath) : Uri.fromFile(new File(mediaPath));
                InputStream stams = MmsApp.getAppContext().getContentResolver().openInputStream(stamUrl);
                String hash = PrivacyUtil.getStreamSha1((FileInputStream) stams, false);
                // A hash already in the gallery means the picture is stored, so this branch
                // removes it: the first matching row's cloud file and row are deleted and
                // RESULT_EXISTS is returned; if no row matches, the result is RESULT_FAILURE.
                if (AppUtils.isHashInGallery(hash)) {
                    String whereClause = "hash=?";
                    c = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().query("gallery_table", new String[]{
                            "_id"
                    }, whereClause, new String[]{hash}, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        String id = c.getString(0);
                        CloudFile.deleteFile(MmsApp.getAppContext(), id);
                        String clause = "_id = ?";
                        GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().delete("gallery_table", clause, new String[]{id});
                        resultCode = RESULT_EXISTS;
                    } else {
                        resultCode = RESULT_FAILURE;
                    }
                } else {

                    String fullPath = mediaPath;
                    if (fullPath.contains("file://")) {
                        Uri uri = Uri.parse(mediaPath);
                        fullPath = uri.getPath();
                    }
                    int rs = GalleryFragment.uploadFile(fullPath);

                    // Maps the upload status: 0 is success, -3 is a file error, anything else is a
                    // failure.
                    if (rs == 0) {
                        resultCode = RESULT_SUCCESS;
                    } else if (rs == -3) {
                        resultCode = RESULT_FILE_ERROR;
                    } else {
                        resultCode = RESULT_FAILURE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = RESULT_FAILURE;
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return resultCode;
        }
        return 1;

    }

    @Override
    protected void onPostExecute(Integer result) {
        dismissProgressDialog();
        // Copy results use the application context and a long toast; store results use the task's
        // context and a short toast, and RESULT_EXISTS and RESULT_FILE_ERROR get no toast here,
        // leaving them to the listener.
        if (mode == MODE_COPY) {
            if (result == RESULT_SUCCESS) {
                Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_fail), Toast.LENGTH_LONG).show();
            }
        } else if (mode == MODE_STORE) {
            if (result == RESULT_SUCCESS) {
                Toast.makeText(context, context.getString(StringRes.pic_store_success), Toast.LENGTH_SHORT).show();
            } else if (result == RESULT_FAILURE) {
                Toast.makeText(context, context.getString(StringRes.pic_store_fail), Toast.LENGTH_SHORT).show();

            }
        }

        // The listener receives every result, including those without a toast, together with the
        // mode.
        if (listener != null) {
            listener.onResult(result, mode);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setListener(MediaSaveTask.OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread before doInBackground starts, so the dialog stays up for the
        // whole job.
        showProgressDialog();

    }
}
