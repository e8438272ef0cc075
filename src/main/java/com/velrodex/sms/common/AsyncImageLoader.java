package com.velrodex.sms.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velrodex.sms.ui.base.AppLog;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their addresses off the main thread and keeps them in a memory cache. A
 * cached picture is returned at once; otherwise null is returned and the callback gets the picture
 * on the main thread once it has been fetched. A picture that cannot be fetched is only logged.
 */
public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(ImageView imageView, Bitmap bitmap);
    }

    public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallback callback) {
        synchronized (cache) {
            SoftReference<Bitmap> ref = cache.get(url);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    AppLog.logMessage(TAG, "load failed: " + url + " " + e);
                }
                if (bitmap == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(url, new SoftReference<Bitmap>(bitmap));
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(imageView, result);
                    }
                });
            }
        });
        return null;
    }
}
