package com.velrodex.sms.download;

import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.body.ProgressRequestBody;
import com.velrodex.sms.callback.ProgressCallback;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.HashHolder;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.hash.FileHasher;
import okhttp3.OkHttpClient;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a file identified by its content hash, asking the server how much it already holds and
 * sending only the rest. The single listener field is shared by every path and body, so starting a
 * second upload on the same instance takes over the first one's progress and callbacks.
 */
public class Uploader {
    public final static String LOG_TAG = "UploadUtils";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. This goes through getChunkSize before use, and callers
     * cast the result to int.
     */
    private static final long CHUNK_SIZE = 5 * 1024 * 1024;

    private static final String MMS_CHECK_URL = "https://mms.uploader.example/uploader/c/u/check";

    private static final String MMS_UPLOAD_URL = "https://mms.uploader.example/uploader/c/upload";

    private static final String HASH_KEY = "hash";

    /**
     * These three URLs are built once, when the class loads, from whatever AppConfig holds at that
     * moment.
     */
    private static final String SINGLE_UPLOAD_URL = AppConfig.getInstance()
            .getVersionName() + "/upload";
    private static final String FILE_CHECK_URL = AppConfig.getInstance()
            .getLanguage() + "/u/check";
    private static final String MULTI_UPLOAD_URL = AppConfig.getInstance()
            .getLanguage() + "/upload";

    DownloadListener listener;

    /**
     * Read once per instance at construction; it chooses between the range upload and the chunked
     * upload in startUploadWithRetry.
     */
    private boolean useNewUpload = AppConfig.getInstance().isLogin();

    /**
     * The array length sets the attempt count (5), and entry i is the pause after attempt i. With
     * every pause taken, the total wait is 1000+2000+3000+5000+5000 = 16,000 ms.
     */
    int[] RETRY_DELAYS_MS = {1000, 2000, 3000, 5000, 5000};

    /**
     * Sends end - start bytes of the file, beginning at offset start, in 1 MiB reads.
     */
    private class RangeBody extends RequestBody {
        MediaType mediaType = MediaType.parse("application/octet-stream");

        DownloadListener listener;
        String path;
        Long start;
        Long end;
        Long totalLength;

        public RangeBody(String path, Long start, Long end, Long totalLength,
                         DownloadListener listener) {
            super();
            this.path = path;
            this.start = start;
            this.end = end;
            this.totalLength = totalLength;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        /**
         * The last read writes only the remaining size bytes and stops. For example, with start 0
         * and end 2,621,440, it writes 1,048,576, then 1,048,576, then 524,288 bytes from the
         * third buffer. With start 0 and end 1, a single byte is sent.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile accessFile = new RandomAccessFile(path, "r");
            accessFile.seek(start);
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            long bytesRead;
            long totalRead = 0;
            int n;
            // Cast to int, so one range must stay below 2^31 bytes.
            int size = (int) (end - start);
            AppLog.logMessage(LOG_TAG, "writeTo _end: " + end + " _start: "
                    + start);
            while ((bytesRead = accessFile.read(buffer)) > -1) {
                totalRead += bytesRead;

                AppLog.logMessage(LOG_TAG, "writeTo l: " + bytesRead + " ll: " + totalRead
                        + " size: " + size);
                // If size equals bytesRead, the else branch writes exactly that buffer and breaks.
                if (size > bytesRead) {

                    sink.write(buffer, 0, (int) bytesRead);
                    size -= bytesRead;
                    // progress is reported to the uploader's current listener
                    DownloadListener listener = Uploader.this.listener;
                    if (listener != null)
                        listener.onProgress(start + totalRead, totalLength);
                } else {
                    n = size;
                    sink.write(buffer, 0, n);
                    break;
                }
            }
            accessFile.close();
        }

    }

    /**
     * Static, so it has no access to the uploader's listener. It sends the file from offset to the
     * end in one stream.
     */
    private static class StreamBody extends RequestBody {
        MediaType mediaType = MediaType.parse("application/octet-stream");

        DownloadListener listener;
        File file;
        Long offset;

        public StreamBody(File file, Long offset, DownloadListener listener) {
            super();
            this.file = file;
            this.offset = offset;
            this.listener = listener;
        }

        @Override
        public long contentLength() throws IOException {
            // For example, a 10,485,760-byte file with offset 4,194,304 gives 6,291,456.
            return file.length() - offset;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            InputStream inputStream = null;
            Source source = null;
            try {
                inputStream = new FileInputStream(file);

                if (offset > 0)
                    inputStream.skip(offset);
                source = Okio.source(inputStream);
                sink.writeAll(source);
                AppLog.logMessage(LOG_TAG, "writeTo : " + (offset));
            } finally {
                if (source != null) {
                    source.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }

    }

    /**
     * Sends exactly count bytes starting at start. This is one chunk of the chunked uploads.
     */
    private class CountBody extends RequestBody {
        MediaType mediaType = MediaType.parse("application/octet-stream");

        DownloadListener listener;
        String path;
        Long start;
        int count;
        Long totalLength;

        public CountBody(String path, Long start, int count, Long totalLength,
                         DownloadListener listener) {
            super();
            this.path = path;
            this.start = start;
            this.count = count;
            this.totalLength = totalLength;
            this.listener = listener;
        }

        @Override
        public long contentLength() throws IOException {
            return count;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile accessFile = new RandomAccessFile(path, "r");
            accessFile.seek(start);
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            long bytesRead;
            long totalRead = 0;
            int n;
            AppLog.logMessage(LOG_TAG, "writeTo _count: " + count + " _start: "
                    + start);
            while ((bytesRead = accessFile.read(buffer)) > -1) {
                totalRead += bytesRead;

                AppLog.logMessage(LOG_TAG, "writeTo l: " + bytesRead + " ll: " + totalRead
                        + " _count: " + count);
                // count shrinks as buffers are written. Once the remainder fits in the current
                // buffer, only that much is written. For example, count 5,242,880 takes five 1 MiB
                // reads, and the fifth goes through the else branch.
                if (count > bytesRead) {

                    sink.write(buffer, 0, (int) bytesRead);
                    count -= bytesRead;
                    // progress is reported to the uploader's current listener
                    DownloadListener listener = Uploader.this.listener;
                    if (listener != null)
                        listener.onProgress(start + totalRead, totalLength);
                } else {
                    n = count;
                    sink.write(buffer, 0, n);
                    break;
                }
            }
            accessFile.close();
        }

    }

    /**
     * No retry pauses. Which protocol runs depends on useNewUpload.
     */
    public void startUpload(String path, DownloadListener listener) {
        startUploadWithRetry(path, listener, false);
    }

    /**
     * The listener is installed only when the file exists. onComplete still runs either way, with
     * false and null when the file is missing or no hash came back.
     */
    public void startMmsUpload(String path, DownloadListener listener, boolean isRetry) {
        String hash = null;
        File file = new File(path);
        if (file.exists()) {
            this.listener = listener;

            hash = uploadChunkedMms(path, isRetry);

        } else {
            AppLog.logDefault(LOG_TAG, "file not exists");
        }

        if (listener != null) {
            AppLog.logDefault(LOG_TAG, "onComplete:" + hash);
            if (TextUtils.isEmpty(hash)) {
                listener.onComplete(false, null);
            } else {
                listener.onComplete(true, hash);
            }

        }
    }

    /**
     * An empty or null hash is reported to the listener as failure.
     */
    public void startUploadWithRetry(String path, DownloadListener listener, boolean isRetry) {
        String hash = null;
        File file = new File(path);
        if (file.exists()) {
            this.listener = listener;

            if (useNewUpload) {
                // The first request covers bytes 0-1, which is a single byte. The server's 206
                // replies then steer the following ranges.
                hash = uploadRanges(path, 0l, 1l, isRetry);
            } else
                hash = uploadChunked(path, isRetry);
        } else {
            AppLog.logDefault(LOG_TAG, "file not exists");
        }

        if (listener != null) {
            AppLog.logDefault(LOG_TAG, "onComplete:" + hash);
            if (TextUtils.isEmpty(hash)) {
                listener.onComplete(false, null);
            } else
                listener.onComplete(true, hash);
        }

    }

    /**
     * Builds one multipart POST carrying the byte range from start to end, plus a Range header
     * naming the same bytes.
     */
    private Response requestRange(String path, Long start, Long end)
            throws UnknownHostException, Exception {
        String _start = start == null ? "0" : start.toString();
        String _end = end == null ? "" : end.toString();

        // A null start becomes 0 and a null end leaves the range open. For example, 0 and 1 give
        // "bytes=0-1".
        String ranges = "bytes=" + _start + "-" + _end;
        OkHttpClient client = new OkHttpClient();
        final File file = new File(path);
        final long size = file.length();
        AppLog.logEverywhere(LOG_TAG, "size:" + size);

        String hash = FileHasher.hash(file);

        AppLog.logEverywhere(LOG_TAG, "hash:" + hash);
        // The form sends this config value, looked up by the encoded hash, instead of the raw
        // hash.
        String ehash = AppConfig.getInstance().getConfig(
                HashHolder.encode(new HashHolder(hash)));
        final DownloadListener listener = this.listener;
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ehash", ehash)
                .addFormDataPart("name", file.getName())
                .addFormDataPart("session",
                        CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                .getContext()))
                .addFormDataPart("size", size + "")
                .addFormDataPart("file", "blob",

                        new RangeBody(path, start, end, size, listener)).build();
        Request request = new Request.Builder().url(SINGLE_UPLOAD_URL)
                .addHeader("Range", ranges).addHeader("Accept-Charset", "UTF-8")
                .addHeader("Connection", "keep-alive").post(requestBody).build();
        return client.newCall(request).execute();
    }

    /**
     * The constant is passed through AppConfig, so the actual chunk length comes from there.
     */
    private long getChunkSize() {

        return AppConfig.getInstance().toLocalTime(CHUNK_SIZE);
    }

    /**
     * Returns -1 when the check fails or throws, 0 when the reply has no data, and otherwise the
     * server's progress value.
     */
    private long queryUploadedOffset(String hash) {
        try {
            HttpRequest uploadRequest = HttpRequest.create()
                    .url(FILE_CHECK_URL)
                    .param(HASH_KEY, hash)
                    .param("session",
                            CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                    .getContext())).build();
            HttpRequest checkResponse = HttpClient2.getInstance()
                    .execute(uploadRequest);
            if (checkResponse.isSuccess()) {
                String result = checkResponse.getResult();
                AppLog.logMessage(LOG_TAG, "doUoload checkUploadFileSync check: " + result);
                JSONObject object = new JSONObject(result);
                // A JSON null or a missing "data" both count as nothing uploaded yet.
                if (!object.isNull("data")) {
                    return object.getJSONObject("data").getLong("progress");
                }
                return 0;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Recurses once per 206 reply, each time sending the next range the server asks for. A 200
     * ends the chain with the hash from the reply header. Any other code, or any exception,
     * returns null.
     */
    private String uploadRanges(String path, Long start, Long end,
                                boolean isRetry) {
        AppLog.logDefault(LOG_TAG, "upload:" + start + "-" + end);
        String hash = null;
        int responseCode = 0;
        String rangs = null;

        try {

            Response response = null;
            if (isRetry)
                response = requestRangeWithRetry(path, start, end);
            else
                response = requestRange(path, start, end);
            responseCode = response.code();
            AppLog.logEverywhere(LOG_TAG, "responseCode:" + responseCode);
            // A Content-Range such as "bytes=1048576-2097152" becomes the next start 1048576 and
            // end 2097152. An empty side becomes 0.
            if (responseCode == 206) {

                rangs = response.header("Content-Range");
                rangs = rangs.substring(rangs.indexOf("=") + 1);
                String[] ranges = rangs.split("-", 2);
                long _start = RandomUtil.isEmpty(ranges[0]) ? 0 : Long
                        .valueOf(ranges[0]);
                long _end = RandomUtil.isEmpty(ranges[1]) ? 0 : Long
                        .valueOf(ranges[1]);

                response.header(HASH_KEY);

                // Throws if the header is absent or not a number, and the catch below then ends
                // the upload with null.
                long length = Long.valueOf(response.header("Content-Length"));
                if (listener != null) {
                    listener.onProgress(_start, length);
                }
                response.close();
                // The response is closed before recursing, so only one range response stays open
                // at a time.
                hash = uploadRanges(path, _start, _end, isRetry);
            } else if (responseCode == 200) {
                hash = String.valueOf(response.header(HASH_KEY));

            }
        } catch (Exception e) {
            AppLog.logEverywhere(LOG_TAG, "send post error :" + e);
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Any response, whatever its status code, ends the retries. Only a thrown exception leads to
     * another attempt. If all five attempts throw, this returns null, and uploadRanges then fails
     * in its catch.
     */
    public Response requestRangeWithRetry(String path, Long start, Long end) {
        Response rs = null;
        int maxRetries = RETRY_DELAYS_MS.length;

        for (int current_retry = 0; (current_retry < maxRetries) && (rs == null); current_retry++) {
            AppLog.logMessage(LOG_TAG, "RetryRequestConnect current_retry:"
                    + current_retry);
            try {
                rs = requestRange(path, start, end);
            } catch (Exception e) {
                AppLog.logEverywhere(LOG_TAG, e.getMessage());
            }
            AppLog.logMessage(LOG_TAG, "RetryRequestConnect sleep:"
                    + RETRY_DELAYS_MS[current_retry]);

            // The pause follows every attempt, including a successful one, so even a first-try
            // success returns after 1000 ms.
            try {
                Thread.sleep(RETRY_DELAYS_MS[current_retry]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    /**
     * Single request covering the rest of the file, from the server-reported offset to the end,
     * marked both last and full.
     */
    private String uploadFile(String path) {
        try {
            File file = new File(path);
            long size = file.length();
            AppLog.logEverywhere(LOG_TAG, "uploadFile file size:" + size);

            String hash = FileHasher.hash(file);

            AppLog.logEverywhere(LOG_TAG, "uploadFile file hash:" + hash);
            AppConfig.getInstance().getConfig(
                    HashHolder.encode(new HashHolder(hash)));
            long start = queryUploadedOffset(hash);
            AppLog.logMessage(LOG_TAG, "uploadFile check file start: " + start);
            // -1 is the failure value from queryUploadedOffset.
            if (start == -1) {
                AppLog.logMessage(LOG_TAG, "uploadFile check file error");
                return null;
            }
            // The server already holds every byte, so no request is sent and the hash counts as
            // the result.
            if (start >= size) {
                AppLog.logMessage(LOG_TAG, "uploadFile start == size");
                return hash;
            }
            AppLog.logMessage(LOG_TAG, "uploadFile start  upload");
            OkHttpClient client = new OkHttpClient();
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(HASH_KEY, hash)
                    .addFormDataPart("name", file.getName())
                    .addFormDataPart("session",
                            CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                    .getContext())).addFormDataPart("length", String.valueOf(size))
                    .addFormDataPart("last", String.valueOf(true))
                    .addFormDataPart("full", String.valueOf(true))
                    .addFormDataPart("file", file.getName(),

                            new StreamBody(file, start, listener)).build();
            ProgressRequestBody requestBody = new ProgressRequestBody(multipartBody, new ProgressCallback() {
                @Override
                public void onProgressAsync(int percent, long bytesWritten, long contentLength, boolean done) {
                    AppLog.logMessage(LOG_TAG, "uploadFile onProgressAsync percent: " + percent + "bytesWritten: "
                            + bytesWritten + " contentLength: " + contentLength + " done: " + done);
                }

                @Override
                public void onResponseSync(String filePath, HttpRequest result) {
                    AppLog.logMessage(LOG_TAG, "uploadFile onResponseSync filePath: " + filePath + " result: "
                            + result.getResult());
                }
            });
            Request request = new Request.Builder().url(MULTI_UPLOAD_URL)
                    .post(requestBody).build();
            Response response = client.newCall(request).execute();
            int responseCode = response.code();
            AppLog.logMessage(LOG_TAG, "uploadFile code: " + responseCode + " msg: " + response.message());
            if (response.isSuccessful() && responseCode == 200) {
                return hash;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chunked upload against the MMS endpoints. A check reply with status 1 means the server
     * already has the file, and the hash is returned without sending anything.
     */
    public String uploadChunkedMms(String path, boolean isRetry) {
        String hash = null;
        int responseCode = 0;

        try {
            File file = new File(path);
            long size = file.length();
            AppLog.logEverywhere(LOG_TAG, "doUploadMmsPlus file size:" + size);

            hash = FileHasher.hash(file);

            AppLog.logEverywhere(LOG_TAG, "doUploadMmsPlus file hash:" + hash);
            AppConfig.getInstance().getConfig(
                    HashHolder.encode(new HashHolder(hash)));
            long offset = 0;
            // ask the server how much of the file it already has
            HttpRequest uploadRequest = HttpRequest.create()
                    .url(MMS_CHECK_URL)
                    .param(HASH_KEY, hash)
                    .param("session",
                            CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                    .getContext())).build();
            HttpRequest checkResponse = HttpClient2.getInstance()
                    .execute(uploadRequest);

            if (checkResponse.isSuccess()) {
                String result = checkResponse.getResult();

                AppLog.logMessage(LOG_TAG, "doUploadMmsPlus checkUploadFileSync check: " + result);

                JSONObject object = new JSONObject(result);

                if (!object.isNull("data")) {
                    JSONObject data = object.getJSONObject("data");
                    int status = data.getInt("status");
                    offset = data.getLong("progress");
                    // Any other status resumes from the reported progress.
                    if (status == 1) {
                        if (listener != null)
                            listener.onProgress(offset, size);
                        AppLog.logMessage(LOG_TAG, "doUploadMmsPlus file is aleary upload");
                        return hash;
                    }
                }
            }
            AppLog.logMessage(LOG_TAG, "doUploadMmsPlus check file start: " + offset);


            int count = (int) getChunkSize();
            boolean isLast = false;

            // An empty file, or a reported offset at or past the size, skips the loop and returns
            // null unless status 1 was seen. For example, a 12 MiB file with 5 MiB chunks sends
            // offsets 0, 5 and 10 MiB, and the last chunk is 2 MiB.
            for (; offset < size; offset += count) {
                // The chunk that reaches the end is trimmed to the remaining bytes and marked
                // last, which also ends the method after it succeeds.
                if (offset + count >= size) {
                    count = (int) (size - offset);
                    isLast = true;
                }
                AppLog.logMessage(LOG_TAG, "doUploadMmsPlus start: " + offset + ",count: " + count);

                Response response = null;
                int maxRetries = RETRY_DELAYS_MS.length;

                // Each attempt builds a fresh client with 600-second read and write timeouts, and
                // a fresh body.
                for (int current_retry = 0; (current_retry < maxRetries) && (response == null); current_retry++) {
                    AppLog.logMessage(LOG_TAG, "doUploadMmsPlus current_retry:" + current_retry);

                    OkHttpClient client = new OkHttpClient().newBuilder().readTimeout(600, TimeUnit.SECONDS)
                            .writeTimeout(600, TimeUnit.SECONDS).build();

                    final DownloadListener listener = this.listener;
                    RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(HASH_KEY, hash)
                            .addFormDataPart("name", file.getName())
                            .addFormDataPart("session",
                                    CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                            .getContext())).addFormDataPart("length", String.valueOf(size))
                            .addFormDataPart("last", String.valueOf(isLast))
                            .addFormDataPart("file", file.getName(),

                                    new CountBody(path, offset, count, size, listener)).build();
                    Request request = new Request.Builder().url(MMS_UPLOAD_URL)
                            .post(requestBody).build();
                    // An exception here is not caught inside the loop, so it abandons the whole
                    // upload and returns null.
                    response = client.newCall(request).execute();
                    responseCode = response.code();

                    AppLog.logMessage(LOG_TAG, "doUploadMmsPlus code: " + responseCode + " isLast: " + isLast + " msg: " + response.message());
                    if (response.isSuccessful() && responseCode == 200) break;
                    // Without isRetry, a non-200 reply is still tried again up to five times, just
                    // without the pause.
                    if (isRetry) {
                        AppLog.logMessage(LOG_TAG, "doUploadMmsPlus sleep:" + RETRY_DELAYS_MS[current_retry]);
                        try {
                            Thread.sleep(RETRY_DELAYS_MS[current_retry]);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clearing the response keeps the loop going, so only a 200 keeps it non-null.
                    response = null;
                }
                // After five attempts without a 200, the whole upload fails and later chunks are
                // not sent.
                if (response == null) {
                    AppLog.logMessage(LOG_TAG, "doUploadMmsPlus error on: " + count);
                    return null;
                }
                // The server receives last=true only with this chunk, and the hash is returned
                // once it is accepted.
                if (isLast) {
                    AppLog.logMessage(LOG_TAG, "doUploadMmsPlus last part finish work");
                    return hash;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same chunk protocol as uploadChunkedMms, but against the language-based URLs, with
     * exceptions caught for each attempt.
     */
    public String uploadChunked(String path, boolean isRetry) {
        String hash = null;
        int responseCode = 0;

        try {
            File file = new File(path);
            long size = file.length();
            AppLog.logEverywhere(LOG_TAG, "doUoload file size:" + size);

            hash = FileHasher.hash(file);

            AppLog.logEverywhere(LOG_TAG, "doUoload file hash:" + hash);
            AppConfig.getInstance().getConfig(
                    HashHolder.encode(new HashHolder(hash)));
            long offset = 0;
            // ask the server how much of the file it already has
            HttpRequest uploadRequest = HttpRequest.create()
                    .url(FILE_CHECK_URL)
                    .param(HASH_KEY, hash)
                    .param("session",
                            CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                    .getContext())).build();
            HttpRequest checkResponse = HttpClient2.getInstance()
                    .execute(uploadRequest);

            if (checkResponse.isSuccess()) {
                String result = checkResponse.getResult();

                AppLog.logMessage(LOG_TAG, "doUoload checkUploadFileSync check: " + result);

                JSONObject object = new JSONObject(result);

                if (!object.isNull("data")) {
                    JSONObject data = object.getJSONObject("data");
                    int status = data.getInt("status");
                    offset = data.getLong("progress");
                    if (status == 1) {
                        if (listener != null)
                            listener.onProgress(offset, size);
                        AppLog.logMessage(LOG_TAG, "doUoload file is aleary upload");
                        return hash;
                    }
                }
            }
            AppLog.logMessage(LOG_TAG, "doUoload check file start: " + offset);


            int count = (int) getChunkSize();
            boolean isLast = false;

            for (; offset < size; offset += count) {
                if (offset + count >= size) {
                    count = (int) (size - offset);
                    isLast = true;
                }
                AppLog.logMessage(LOG_TAG, "doUoload start: " + offset + ",count: " + count);

                Response response = null;
                int maxRetries = RETRY_DELAYS_MS.length;

                for (int current_retry = 0; (current_retry < maxRetries) && (response == null); current_retry++) {
                    String url = MULTI_UPLOAD_URL;
                    AppLog.logMessage(LOG_TAG, "doUoload current_retry:" + current_retry + ",upload url:" + url);

                    // An exception here is recorded and counts as one failed attempt rather than
                    // ending the upload.
                    try {
                        OkHttpClient client = new OkHttpClient().newBuilder().readTimeout(600, TimeUnit.SECONDS)
                                .writeTimeout(600, TimeUnit.SECONDS).build();

                        final DownloadListener listener = this.listener;
                        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(HASH_KEY, hash)
                                .addFormDataPart("name", file.getName())
                                .addFormDataPart("session",
                                        CommonUtils.getDeviceUuid(AppConfig.getInstance()
                                                .getContext())).addFormDataPart("length", String.valueOf(size))
                                .addFormDataPart("last", String.valueOf(isLast))
                                .addFormDataPart("file", file.getName(),

                                        new CountBody(path, offset, count, size, listener)).build();
                        Request request = new Request.Builder().url(url)
                                .post(requestBody).build();
                        response = client.newCall(request).execute();
                        responseCode = response.code();

                        AppLog.logMessage(LOG_TAG, "doUoload code: " + responseCode + " isLast: " + isLast);
                        if (response.isSuccessful() && responseCode == 200) break;
                    } catch (Exception e) {
                        CommonUtils.recordException(e);
                        AppLog.logMessage(LOG_TAG, "doUpload exception,set exp status");
                    }
                    // With isRetry, pauses for RETRY_DELAYS_MS[n] after failed attempt n. The
                    // response is cleared either way so the loop tries again, as in
                    // uploadChunkedMms; only a 200 keeps it non-null.
                    if (isRetry) {
                        AppLog.logMessage(LOG_TAG, "doUoload sleep:" + RETRY_DELAYS_MS[current_retry]);
                        try {
                            Thread.sleep(RETRY_DELAYS_MS[current_retry]);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    response = null;
                }
                if (response == null) {
                    AppLog.logMessage(LOG_TAG, "doUoload error on: " + count);
                    return null;
                }
                if (isLast) {
                    AppLog.logMessage(LOG_TAG, "doUoload last part finish work");
                    return hash;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
