package com.velrodex.sms.http;

import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.net.HttpCallback;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Runs HttpRequests with OkHttp, synchronously or in the background. */
public class HttpClient2 {

    private static final String TAG = "HttpClient2";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpClient2 DEFAULT = new HttpClient2(null);
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String tag;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    private HttpClient2(String tag) {
        this.tag = tag;
    }

    public static HttpClient2 getInstance() {
        return DEFAULT;
    }

    /** A client whose requests are logged under {@code tag}; the shared one when null. */
    public static HttpClient2 getInstance(String tag) {
        return tag == null ? DEFAULT : new HttpClient2(tag);
    }

    public static HttpClient2 getDefault() {
        return DEFAULT;
    }

    /** Cancels the running and waiting calls of the clients made with {@code tag}. */
    public static void cancel(String tag) {
        for (okhttp3.Call call : client.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (okhttp3.Call call : client.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    // ---- synchronous ----

    /** Runs the request with its own method (GET unless a body, file or form makes it a POST). */
    public HttpRequest execute(HttpRequest request) {
        return run(request, request.method != null ? request.method : "GET");
    }

    public HttpRequest get(HttpRequest request) {
        return run(request, "GET");
    }

    public HttpRequest post(HttpRequest request) {
        return run(request, "POST");
    }

    public HttpRequest delete(HttpRequest request) {
        return run(request, "DELETE");
    }

    public HttpRequest send(HttpRequest request) {
        return post(request);
    }

    public HttpRequest sendRequest(HttpRequest request) {
        return execute(request);
    }

    /** Sends the request's files as a multipart POST, reporting the end to the callback. */
    public HttpRequest upload(HttpRequest request, ResponseCallback callback) {
        run(request, "POST");
        if (callback != null) callback.onProgress(request.isSuccessful() ? 100 : 0, 0, 0, true);
        return request;
    }

    /** Saves the response body to the request's download file. */
    public HttpRequest download(HttpRequest request) {
        return run(request, "GET");
    }

    // ---- in the background, result on the main thread ----

    public void execute(final HttpRequest request, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient2.this.execute(request);
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.isSuccessful()) callback.onSuccess(request);
                            else callback.onFailure(request);
                        }
                    });
                }
            }
        });
    }

    public void enqueue(HttpRequest request, HttpCallback callback) {
        execute(request, callback);
    }

    /**
     * Sends the request as a POST in the background, the result on the main thread as execute does,
     * and returns its call so that the caller can cancel it (null when the URL is not valid).
     */
    public okhttp3.Call postAsync(final HttpRequest request, final HttpCallback callback) {
        okhttp3.Call made = null;
        try {
            made = newCall(request, "POST");
        } catch (IllegalArgumentException e) {
            // run() records the error for the callback
        }
        final okhttp3.Call call = made;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient2.this.run(request, "POST", call);
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.isSuccessful()) callback.onSuccess(request);
                            else callback.onFailure(request);
                        }
                    });
                }
            }
        });
        return call;
    }

    // ---- the call ----

    private HttpRequest run(HttpRequest r, String method) {
        return run(r, method, null);
    }

    /** Runs {@code call} (made by newCall for r and method), or a new call when null. */
    private HttpRequest run(HttpRequest r, String method, okhttp3.Call call) {
        r.statusCode = -1;
        r.responseBody = null;
        r.errorMessage = null;
        r.responseHeaders.clear();
        try {
            if (call == null) call = newCall(r, method);
            try (Response resp = call.execute()) {
                r.statusCode = resp.code();
                for (String name : resp.headers().names()) r.responseHeaders.put(name.toLowerCase(java.util.Locale.US), resp.header(name));
                ResponseBody rbody = resp.body();
                if (r.downloadDir != null && r.downloadName != null) {
                    save(rbody, new File(r.downloadDir, r.downloadName), r.callback);
                } else if (rbody != null) {
                    r.responseBody = rbody.string();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            r.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            AppLog.logEverywhere(tag != null ? tag : TAG, method + " " + r.url + " failed: " + r.errorMessage);
        }
        return r;
    }

    private okhttp3.Call newCall(HttpRequest r, String method) {
        HttpUrl base = HttpUrl.get(r.url);
        Request.Builder rb = new Request.Builder().tag(tag);
        if ("GET".equals(method) || "DELETE".equals(method)) {
            HttpUrl.Builder ub = base.newBuilder();
            for (Map.Entry<String, String> e : r.params.entrySet()) ub.addQueryParameter(e.getKey(), e.getValue());
            rb.url(ub.build()).method(method, null);
        } else {
            rb.url(base).post(body(r));
        }
        for (Map.Entry<String, String> e : r.headers.entrySet()) rb.header(e.getKey(), e.getValue());
        return client.newCall(rb.build());
    }

    private static RequestBody body(HttpRequest r) {
        if (!r.files.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : r.params.entrySet()) mb.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : r.files.entrySet()) {
                File f = new File(e.getValue());
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, MediaType.get("application/octet-stream")));
            }
            return mb.build();
        }
        if (r.body != null) {
            return RequestBody.create(r.body, JSON);
        }
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, String> e : r.params.entrySet()) fb.add(e.getKey(), e.getValue());
        return fb.build();
    }

    private static void save(ResponseBody body, File target, ResponseCallback callback) throws IOException {
        if (body == null) return;
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        long total = body.contentLength();
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (callback != null) {
                    callback.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total, false);
                }
            }
        }
        if (callback != null) callback.onProgress(100, done, total, true);
    }
}
