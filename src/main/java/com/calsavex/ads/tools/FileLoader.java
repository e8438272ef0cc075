/*
 * Downloads a media URL into a file in the app's cache directory and reports the outcome to a
 * listener. exec() starts the work. Local android.resource URLs succeed at once on the caller's
 * thread. Other URLs get a cache directory and a background download, and its result callbacks are
 * posted to the main thread. getUri() then returns the cached file path once the download has
 * succeeded, and otherwise the original URL.
 */
package com.calsavex.ads.tools;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.network.FileLoaderClientProvider;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileLoader {

    /**
     * Must be set before exec(), because a local resource is reported synchronously inside exec()
     * and a listener set later misses it.
     */
    private OnLoadedListener listener;
    /**
     * Set true only for a local resource or after the cache file was written with a nonzero
     * length; getUri() relies on it to choose the cache path.
     */
    private boolean loaded = false;

    public final static String MESSAGE_FAIL = "Failed to load media file";
    public final static String MESSAGE_SUCCESS = "Media file loaded successfully";

    /**
     * Only exactly 200 counts as success, so other 2xx codes such as 204 take the failure path.
     */
    protected static final int SUCCESS_RESPONSE_CODE = 200;
    public final static String ANDROID_LOCAL_RESOURCE = "android.resource://";
    private final String url;

    /**
     * Both paths stay null for android.resource URLs because the constructor returns early; every
     * method that uses them checks for that scheme first.
     */
    private String cacheDirPath;
    private String cachePath;

    public FileLoader(String url) {
        this.url = url;
        if (url.contains(ANDROID_LOCAL_RESOURCE)) {
            return;
        }
        cacheDirPath = Controller.getInstance().getContext().getCacheDir() + File.separator + "calsavex.ads-cache";
        // The file name is normally the 40-character hex SHA-1 of the URL, so the same URL always
        // maps to the same cache file and a later download overwrites it.
        this.cachePath = cacheDirPath + File.separator + sha1Hex(url) + ".cache";
    }

    // Falls back to the string's hash code when SHA-1 is unavailable.
    private String sha1Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(input.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Each signed byte becomes two lowercase hex digits, e.g. -1 becomes ff, so the 20
                // digest bytes give 40 characters.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (Exception e) {
            return String.valueOf(input.hashCode());
        }
    }

    private void startDownload() {
        // Runs the blocking network call off the caller's thread, starting a new thread for each
        // exec() call.
        new Thread(this::download).start();
    }

    /**
     * All four error notifiers call onLoadError, so the listener cannot tell the failure causes
     * apart.
     */
    private void notifyBadStatus() {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    private void notifyEmptyBody() {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    private void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    private void notifyFileInvalid() {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    private void notifyException() {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    private void download() {
        final Request request = new Request.Builder().url(this.url).build();
        Log.i("DIO_SDK", "Caching media file: " + this.url);

        // The try-with-resources closes the response, and with it the body stream, on every path
        // including the early returns.
        try (Response response = FileLoaderClientProvider.getInstance()
                .newCall(request)
                .execute()) {

            final int responseCode = response.code();

            if (responseCode != SUCCESS_RESPONSE_CODE) {
                // Posting to the main looper makes listeners run on the UI thread rather than on
                // this download thread.
                getMainHandler().post(this::notifyBadStatus);
                Log.i("DIO_SDK", MESSAGE_FAIL);
                Controller.getInstance().logMessage(MESSAGE_FAIL, 3, "DIO_SDK");
                return;
            }

            final ResponseBody body = response.body();

            // OkHttp reports an unknown body length as -1, so such a body is rejected here just
            // like an empty one.
            if (body == null || body.contentLength() <= 0) {
                getMainHandler().post(this::notifyEmptyBody);
                Log.i("DIO_SDK", MESSAGE_FAIL);
                Controller.getInstance().logMessage(MESSAGE_FAIL, 3, "DIO_SDK");
                return;
            }

            final File file = new File(cachePath);
            // Okio.sink truncates any existing cache file, and the inner try closes the sink so
            // the length check below sees the flushed data.
            try (final BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
            }

            // A zero-byte file after the write counts as a failure.
            if (file.exists() && file.length() != 0) {
                loaded = true;
                getMainHandler().post(this::notifyLoaded);
                Log.i("DIO_SDK", MESSAGE_SUCCESS);
                Controller.getInstance().logMessage(MESSAGE_SUCCESS, 3, "DIO_SDK");
            } else {
                getMainHandler().post(this::notifyFileInvalid);
                Log.i("DIO_SDK", MESSAGE_FAIL);
                Controller.getInstance().logMessage(MESSAGE_FAIL, 3, "DIO_SDK");
            }

        } catch (Exception e) {
            // Any network, I/O or file error ends here and is reported through onLoadError.
            e.printStackTrace();
            getMainHandler().post(this::notifyException);
        }
    }


    public void exec() {
        // Local resources need no download, and the callback runs synchronously on the caller's
        // thread instead of being posted.
        if (url.contains(ANDROID_LOCAL_RESOURCE)) {
            loaded = true;
            if (listener != null) {
                listener.onLoaded();
            }
            return;
        }
        File cacheDir = new File(cacheDirPath);

        // Fails only if the directory is absent and cannot be created; an existing directory goes
        // straight to the download.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.i("DIO_SDK", MESSAGE_FAIL);
            if (listener != null) {
                listener.onLoadError();
            }
            return;
        }

        startDownload();
    }

    protected Handler getMainHandler() {
        // A new Handler is created on each call; the method is protected so a subclass can supply
        // its own handler.
        return new Handler(Looper.getMainLooper());
    }

    public Uri getUri() {
        if (url.contains(ANDROID_LOCAL_RESOURCE)) {
            return Uri.parse(url);
        }
        File cachedFile = new File(cachePath);
        // Tries to make the cached file readable for whoever opens the returned URI; the result of
        // setReadable is ignored.
        if(!cachedFile.canRead()){
            cachedFile.setReadable(true);
        }
        // Falls back to the remote URL until the download has finished, or if the cached file has
        // since been deleted or emptied.
        if(loaded && cachedFile.exists() && cachedFile.length() > 0){
            return Uri.parse(cachePath);
        }
        return Uri.parse(url);
    }

    public void setListener(OnLoadedListener listener) {
        this.listener = listener;
    }

    public static abstract class OnLoadedListener {

        public abstract void onLoaded();

        public abstract void onLoadError();
    }
}
