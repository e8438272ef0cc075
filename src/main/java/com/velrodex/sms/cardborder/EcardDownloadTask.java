/*
 * Downloads one e-card in the background, keyed by its ecard id, and reports each stage by
 * broadcasting a LOADECARD_BROADCAST intent whose "what" extra holds a WHAT_ code. The constructor
 * registers the task in the static maps and broadcasts a start; startDownload builds and executes
 * it. doInBackground then streams the file through downloadFile, whose publishProgress calls reach
 * onProgressUpdate. onPostExecute records the outcome and removes the task's map entries. All
 * tasks share the static status, progress and task maps, and other code reads them through
 * statusOf and progressOf.
 */
package com.velrodex.sms.cardborder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EcardDownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * These values go in the "what" extra; statusMap holds WHAT_START or WHAT_DONE, or 0 after
     * failure or cancellation, and statusOf reports -1 for a key it has never seen.
     */
    public static final int WHAT_START = 1;
    public static final int WHAT_DONE = 2;
    public static final int WHAT_PROGRESS = 100;
    public static final int WHAT_CANCELLED = 101;
    public static final int WHAT_FAILED = 404;


    /**
     * Static maps keyed by ecard id and shared by every task; the AsyncTask callbacks that update
     * them run on the main thread.
     */
    public static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
    public static HashMap<String, Integer> progressMap = new HashMap<String, Integer>();
    /**
     * An entry lives from construction until onPostExecute or cancelDownload removes it, and
     * startDownload checks it so that a second task is not started for a running card.
     */
    public static HashMap<String, EcardDownloadTask> tasks = new HashMap<String, EcardDownloadTask>();


    private String fileName, key;
    private Context context;
    /**
     * downloadFile returns one of these two codes, and onPostExecute compares its result with
     * successCode.
     */
    private int successCode = 0;
    private int failureCode = WHAT_FAILED;

    /**
     * Registration, the zero progress and the start broadcast happen at construction, so a card
     * shows as started before execute is even called.
     */
    public EcardDownloadTask(Context context, String ecardId) {
        super();

        this.context = context;
        fileName = EcardUtil.getEcardUrl(EcardUtil.getPrefix(ecardId));
        key = ecardId;
        EcardDownloadTask.tasks.put(key, this);
        EcardDownloadTask.setProgress(key, 0);
        EcardDownloadTask.setStatus(key, WHAT_START);


        // Each broadcast in this class is passed to ImageUtils.setTargetPackage before it is sent.
        Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
        intent.putExtra("what", WHAT_START);
        intent.putExtra("key", key);
        ImageUtils.setTargetPackage(intent);
        this.context.sendBroadcast(intent);
    }


    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the broadcast and the
     * map cleanup that onPostExecute would do are done here; an unknown key does nothing, and any
     * exception is swallowed.
     */
    public static void cancelDownload(Context context, String key) {
        try {
            if (tasks.containsKey(key)) {
                EcardDownloadTask task = tasks.get(key);
                task.cancel(true);

                Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
                intent.putExtra("what", WHAT_CANCELLED);
                intent.putExtra("key", key);
                ImageUtils.setTargetPackage(intent);
                context.sendBroadcast(intent);

                AppLog.logMessage("", "task canceled");
                EcardDownloadTask.setStatus(key, 0);
                EcardDownloadTask.progressMap.remove(key);
                EcardDownloadTask.tasks.remove(key);
            }
        } catch (Exception e) {
        }
    }


    /**
     * True when the card path holds a non-empty file, or when the card folder has at least one
     * entry.
     */
    public static boolean isDownloaded(String ecardId) {
        String cardLocalPath = EcardUtil.getCardDirPath(ecardId);
        String cardFolderPath = EcardUtil.getCardFolderPath(ecardId);
        File cardFile = new File(cardLocalPath);
        File cardFolder = new File(cardFolderPath);
        return (cardFile.exists() && cardFile.length() > 0)
                || (cardFolder.exists() && cardFolder.list().length > 0);
    }


    /**
     * Clears status and progress and cancels pending or running tasks, but sends no broadcast and
     * leaves the tasks entries; because those tasks report isCancelled, startDownload will still
     * start new ones for them.
     */
    public static void cancelAll() {
        statusMap.clear();
        progressMap.clear();
        Iterator iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            EcardDownloadTask task = tasks.get(iterator.next());
            if (task.getStatus() == Status.PENDING || task.getStatus() == Status.RUNNING)
                task.cancel(true);
        }
    }


    /**
     * Starts a task only when none is registered for the key or the registered one was cancelled;
     * the "" argument is ignored by doInBackground.
     */
    public static void startDownload(Context context, String key) {
        if (!EcardDownloadTask.tasks.containsKey(key) || EcardDownloadTask.tasks.get(key).isCancelled()) {
            new EcardDownloadTask(context, key).execute("");
        }
    }


    // Downloads into a ".tmp" file and renames it once its size matches the content-length header.
    private int downloadFile(String fileUrl) {

        AppLog.logMessage("jd", "new =====c:");
        InputStream input = null;
        OutputStream output = null;
        DefaultHttpClient client = null;
        try {
            // Bytes go to path + ".tmp" and only a complete file is renamed to path, so an
            // interrupted download leaves nothing under the name that isDownloaded checks.
            String path = EcardUtil.getCardDirPath(key);
            String tmppath = path + ".tmp";
            File savedFile = new File(tmppath);
            client = new DefaultHttpClient();
            HttpGet get = new HttpGet(fileUrl);
            long contentlen = 0;
            int c = 0;
            HttpResponse response = client.execute(get);
            // contentlen comes from the raw header and is -1 when the header is absent; the
            // entity's own length is the one used for percentages.
            contentlen = getContentLength(response);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            int status = response.getStatusLine().getStatusCode();
            // Only 200 or 201 with a streaming entity proceeds; any other status or a
            // non-streaming body returns failureCode.
            if (status == HttpStatus.SC_CREATED || status == HttpStatus.SC_OK) {
                if (entity.isStreaming()) {

                    input = entity.getContent();
                } else {
                    return failureCode;
                }
            } else {
                return failureCode;
            }
            try {
                output = new FileOutputStream(savedFile);
            } catch (Exception e) {
                return failureCode;
            }

            // For a 16384-byte entity, after 4096 bytes have been read c * 100 / length gives 25,
            // and each chunk publishes one such value.
            byte chunk[] = new byte[8192];
            int read = 0;
            while ((read = input.read(chunk, 0, chunk.length)) != -1) {
                c += read;

                AppLog.logMessage("jd", "c:" + c);
                output.write(chunk, 0, read);

                publishProgress((int) (c * 100 / length));

            }
            savedFile = new File(tmppath);
            // A missing content-length header makes contentlen -1, which no file length matches,
            // so the result is failure.
            if (savedFile.exists() && savedFile.length() == contentlen) {
                savedFile.renameTo(new File(path));
                return successCode;
            } else {
                return failureCode;
            }
        } catch (Exception e) {
            return failureCode;
        } finally {
            // Runs on every return, including the early failure returns, closing the output, the
            // input and the client's connections in that order.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private long getContentLength(HttpResponse response) {
        Header length = response.getFirstHeader("content-length");
        // A non-numeric header value makes Long.parseLong throw, and downloadFile's catch turns
        // that into failureCode.
        return length == null ? -1 : Long.parseLong(length.getValue());
    }


    /**
     * -1 marks a key with no status, which stays distinct from 0, the value stored after failure
     * or cancellation.
     */
    public static Integer statusOf(String key) {
        if (statusMap.containsKey(key)) {
            return ImageUtils.toIntSafe(statusMap.get(key));
        }
        return -1;
    }


    public static Integer progressOf(String key) {

        return ImageUtils.toIntSafe(progressMap.get(key));
    }


    public static void setStatus(String key, Integer value) {
        statusMap.put(key, value);
    }


    public static void setProgress(String key, Integer value) {
        progressMap.put(key, value);
    }


    /**
     * Sets status 0 and broadcasts WHAT_FAILED only; progressMap, tasks and any file on disk are
     * left as they are.
     */
    public static void markFailed(Context c, String key) {
        setStatus(key, 0);

        Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
        intent.putExtra("what", WHAT_FAILED);
        intent.putExtra("key", key);
        ImageUtils.setTargetPackage(intent);
        c.sendBroadcast(intent);
    }


    /**
     * Runs on the worker thread and ignores its arguments; any exception that escapes downloadFile
     * becomes failureCode.
     */
    @Override
    protected Integer doInBackground(String... s) {
        try {
            return downloadFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return failureCode;
        }
    }


    /**
     * On failure whatever exists at the final card path is deleted before WHAT_FAILED is sent;
     * either way progress and task entries are removed but the status entry stays, so statusOf
     * then reports WHAT_DONE or 0.
     */
    @Override
    protected void onPostExecute(Integer result) {
        AppLog.logMessage("", "begin to update ui");
        if (result == successCode) {

            EcardDownloadTask.setStatus(key, WHAT_DONE);

            Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
            intent.putExtra("what", WHAT_DONE);
            intent.putExtra("key", key);
            ImageUtils.setTargetPackage(intent);
            context.sendBroadcast(intent);

            AppLog.logMessage("do", "do ok");
        } else {
            EcardDownloadTask.setStatus(key, 0);

            Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
            intent.putExtra("what", WHAT_FAILED);
            intent.putExtra("key", key);

            File file = new File(EcardUtil.getCardDirPath(key));
            if (file.exists()) {
                EcardUtil.deleteRecursively(file);
            }

            ImageUtils.setTargetPackage(intent);
            context.sendBroadcast(intent);
        }
        EcardDownloadTask.progressMap.remove(key);
        EcardDownloadTask.tasks.remove(key);
    }


    /**
     * Stores the percent so that progressOf can report it, then broadcasts it with a "progress"
     * extra, once per chunk read.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        EcardDownloadTask.setProgress(key, progress);

        Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
        intent.putExtra("what", WHAT_PROGRESS);
        intent.putExtra("key", key);
        intent.putExtra("progress", progress);
        ImageUtils.setTargetPackage(intent);
        context.sendBroadcast(intent);
    }


    /**
     * Only the default behaviour; cleanup for cancellation happens in cancelDownload.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
