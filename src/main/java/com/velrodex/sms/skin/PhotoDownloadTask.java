/*
 * Downloads an image from a URL on a background thread, copies it to a fixed file path and reports
 * the outcome to a DownloadListener on the main thread. The URL, target path and listener come
 * from the constructor; doInBackground does not read the arguments given to execute. Glide fetches
 * the original file into its cache, and that cached file is then copied to the path.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PhotoDownloadTask extends AsyncTask<String, String, String> {

    private static final String TAG = "HcStoreDownloadPhotoAsyTask";
    private DownloadListener listener;
    private String url;
    private String path;
    private Context context;

    public PhotoDownloadTask(Context context, String url, String path, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.listener = listener;

    }

    private boolean downloadBitmap(String url) {
        try {

            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setReadTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            AppUtils.saveBitmapAsPng(bitmap, path);
            inputStream.close();
            return true;

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }


        return false;
    }


    /**
     * Returns path only when Glide produced a file and the copy succeeded. A null cache file, a
     * failed copy or any exception, including interruption of the blocking get, yields null.
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            FutureTarget<File> future = Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            // get() blocks this worker thread until Glide finishes or fails; SIZE_ORIGINAL in both
            // dimensions asks for the unresized source file.
            File cacheFile = future.get();

            if (cacheFile == null) {
                return null;
            }
            File file = new File(path);
            // Missing parent directories of path are created first, so copying into a folder that
            // does not exist yet can succeed.
            CommonUtils.ensureParentDirectory(path);
            // The copy result is logged. null is returned when the copy fails, so the listener
            // reports success only when the file was copied to path.
            boolean isSuccess = FileUtils.copyFile(cacheFile, file);
            AppLog.logInfo(TAG, "Copy Success : " + isSuccess);
            if (!isSuccess) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logInfo(TAG, "glide download error!!!");
            return null;
        }
        return path;
    }

    /**
     * Success is judged only from the returned string, so null, or an empty path given to the
     * constructor, arrives as isSuccess false.
     */
    @Override
    protected void onPostExecute(String savedPath) {

        if (listener != null)
            listener.onFinished(savedPath, !TextUtils.isEmpty(savedPath));

        // The task has already delivered its result, so cancelling here only marks it as
        // cancelled.
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * onDownloadStart is never called by this task.
     */
    public interface DownloadListener {
        void onDownloadStart();

        void onFinished(String imgPath, boolean isSuccess);
    }


}
