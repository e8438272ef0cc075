/*
 * Keeps decoded bitmaps in one process-wide soft-reference cache keyed by local file path, and
 * loads images for views through it. load tries the cache first, then a file already saved at the
 * path, and otherwise starts a thread that fetches the URL, writes it as PNG to the path,
 * transforms it and caches the result. Results reach the ImageLoadCallback through a Handler, so
 * onBitmapReady runs on the looper of the thread that called load. Entries whose bitmaps the
 * collector cleared are enqueued on the shared reference queue and dropped from the map at the
 * next put or clear. downloadingUrls is shared across loads so that a URL already being fetched is
 * skipped.
 */
package com.velrodex.sms.ui.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Cache of soft references to bitmaps, keyed by file path. The system may clear any entry under
 * memory pressure, so get can miss even right after put.
 */
public class BitmapCache2 {

    /**
     * Maps a file path to its soft entry; an entry can outlive its bitmap until purgeCollected
     * removes it.
     */
    private Hashtable<String, SoftBitmapEntry> entries;
    /**
     * The collector enqueues each SoftBitmapEntry here once its bitmap is cleared, which is how
     * purgeCollected finds stale keys.
     */
    private ReferenceQueue<Bitmap> referenceQueue;
    /**
     * URLs with a fetch in progress, shared by all download threads through a synchronized list.
     */
    private List<String> downloadingUrls;

    /**
     * Carries its map key so that a dequeued reference can be removed from entries without
     * searching the map.
     */
    private class SoftBitmapEntry extends SoftReference<Bitmap> {
        public SoftBitmapEntry(Bitmap r, ReferenceQueue<Bitmap> q, String key) {
            super(r, q);
            this.key = key;
        }

        private String key;
    }

    private BitmapCache2() {
        this.entries = new Hashtable<String, SoftBitmapEntry>();
        this.referenceQueue = new ReferenceQueue<Bitmap>();
        this.downloadingUrls = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * 清除已被系统回收的bitmap对象
     */
    private void purgeCollected() {
        SoftBitmapEntry sbe;
        // poll does not block, so this drains only references already enqueued and returns at once
        // when there are none.
        while ((sbe = (SoftBitmapEntry) this.referenceQueue.poll()) != null) {
            this.entries.remove(sbe.key);
        }
    }

    private static BitmapCache2 instance;


    /**
     * Created on first call; all callers then share one map, reference queue and download list.
     */
    public static BitmapCache2 getInstance() {
        if (instance == null) {
            instance = new BitmapCache2();
        }
        return instance;
    }

    /**
     * 把一个bitmap加入到缓存中
     */
    public void put(Bitmap bitmap, String imgPath) {
        // Purging first keeps the map from filling with dead entries; putting the same path again
        // replaces the earlier entry.
        purgeCollected();
        SoftBitmapEntry sbe = new SoftBitmapEntry(bitmap, this.referenceQueue,
                imgPath);
        this.entries.put(imgPath, sbe);
    }

    /**
     * 完全清空该缓存
     */
    public void clear() {
        // Purging before clear drains the queue of already cleared references; gc and
        // runFinalization then ask the runtime to reclaim the bitmaps that are no longer
        // referenced.
        purgeCollected();
        entries.clear();
        System.gc();
        System.runFinalization();
    }

    /**
     * Returns null when the path is absent, when the soft reference was cleared, or when the
     * bitmap was recycled, so callers must treat null as a miss even right after a put.
     */
    public Bitmap get(String imgPath) {
        Bitmap bitmap = null;
        if (!this.entries.isEmpty()) {
            if (this.entries.containsKey(imgPath)) {
                SoftBitmapEntry sbe = this.entries.get(imgPath);
                bitmap = sbe.get();

                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                    }
                }

            }
        }
        return bitmap;
    }

    /**
     * transform runs on the thread doing the load, which is the caller's thread for a file hit and
     * the download thread otherwise; onBitmapReady arrives through the Handler created in load.
     */
    public interface ImageLoadCallback {
        Bitmap transform(final Bitmap bitmap);

        void onBitmapReady(final ImageView imageView, final Bitmap result);

        void onStartLoad(final String imageUrl, String saveAbsolutePath, final ImageView imageView);

        /**
         * Message codes read by the Handler in load; MSG_FAILED is received without any action.
         */
        public final int MSG_LOADING = 1;
        public final int MSG_FAILED = 2;
        public final int MSG_SET_BITMAP = 3;
    }

    /**
     * Returns null in every case; the bitmap is delivered only through callback.onBitmapReady,
     * after a cache hit, a decoded file or a download.
     */
    public Bitmap load(final ImageView imageView, final String imageUrl, final String saveAbsolutePath, final ImageLoadCallback callback) {
        // Created on the calling thread, so messages run on that thread's Looper; the no-argument
        // Handler constructor throws when the thread has no Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With a null callback every message is dropped.
                if (callback != null) {
                    switch (msg.what) {
                        case ImageLoadCallback.MSG_LOADING: {
                            callback.onStartLoad(imageUrl, saveAbsolutePath, imageView);
                            break;
                        }
                        case ImageLoadCallback.MSG_FAILED: {
                            break;
                        }
                        case ImageLoadCallback.MSG_SET_BITMAP: {
                            Bitmap result = (Bitmap) msg.obj;
                            callback.onBitmapReady(imageView, result);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        };
        // The cache key is the save path, not the URL, so two URLs saved to the same path share
        // one entry.
        Bitmap bitmap = get(saveAbsolutePath);
        if (callback != null) {
            // onStartLoad runs synchronously before any result, even for a cache hit.
            callback.onStartLoad(imageUrl, saveAbsolutePath, imageView);
        }
        if (bitmap != null) {
            AppLog.logMessage("cache", "saveAbsolutePath:" + saveAbsolutePath);
            // A cached bitmap is posted rather than handed back, so onBitmapReady runs from the
            // message queue and not during this call.
            handler.sendMessage(handler.obtainMessage(ImageLoadCallback.MSG_SET_BITMAP, bitmap));
        } else {
            // A file already at the path is decoded on the calling thread, transformed and cached
            // without any network access.
            if (AppUtils.fileExists2(saveAbsolutePath)) {
                Bitmap srcBitmap = AppUtils.decodeFileBitmap(saveAbsolutePath);
                Bitmap dstBitmap = callback.transform(srcBitmap);
                // The source is recycled only when transform returned a different bitmap, so a
                // transform that returns its input keeps that input usable.
                if (srcBitmap != dstBitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                put(dstBitmap, saveAbsolutePath);
                handler.sendMessage(handler.obtainMessage(ImageLoadCallback.MSG_SET_BITMAP, dstBitmap));
            } else {
                // A miss on both cache and disk starts a new download thread for each call.
                new Thread() {
                    private boolean haveDownloaded = false;
                    private FileOutputStream outputStream;

                    @Override
                    public void run() {
                        Bitmap dstBitmap = null;
                        try {
                            // A second load for a URL already in flight returns here;
                            // haveDownloaded records that this thread did not add the URL, so
                            // finally leaves the other thread's entry in the list, while still
                            // posting MSG_SET_BITMAP with a null bitmap.
                            if (downloadingUrls.contains(imageUrl)) {
                                AppLog.logMessage("", "url is downloading,ignore");
                                haveDownloaded = true;
                                return;
                            }
                            downloadingUrls.add(imageUrl);
                            AppLog.logMessage("runload", "run---" + imageUrl);
                            Bitmap srcBitmap = RestClient.fetchBitmap(imageUrl);

                            // The untransformed download is what goes to disk, so later file hits
                            // run transform again on the original image.
                            saveBitmapToFile(saveAbsolutePath, srcBitmap);
                            dstBitmap = callback.transform(srcBitmap);
                            // Cached under the save path before the source is recycled.
                            put(dstBitmap, saveAbsolutePath);
                            if (srcBitmap != dstBitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }

                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            // the callback is always notified, with null when nothing was loaded
                            handler.sendMessage(handler.obtainMessage(ImageLoadCallback.MSG_SET_BITMAP, dstBitmap));
                            // Only the thread that added the URL removes it, which lets a later
                            // load fetch it again.
                            if (!haveDownloaded) {
                                downloadingUrls.remove(imageUrl);
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();

            }
        }
        return null;
    }

    /**
     * Writes the bitmap as lossless PNG, for which the quality value is ignored, only when no file
     * exists at the path, creating the parent directories first.
     */
    void saveBitmapToFile(String saveAbsolutePath, Bitmap srcBitmap) {
        // The directory is the text up to and including the last slash, so /a/b/c.png gives /a/b/.
        int index = saveAbsolutePath.lastIndexOf("/");
        String dir = saveAbsolutePath.substring(0, index + 1);
        File p = new File(dir);
        if (!p.exists()) {
            p.mkdirs();
        }
        File fp = new File(saveAbsolutePath);
        // An existing file is left untouched, so an older image saved at the path is not
        // overwritten.
        if (!fp.exists()) {
            FileOutputStream outputStream = null;
            boolean saved = false;
            try {
                fp.createNewFile();
                outputStream = new FileOutputStream(fp);
                saved = srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Failed opening or compression removes the file just created; a null bitmap
                // throws from compress, and this still deletes the empty file before the exception
                // reaches the caller.
                if (!saved) {
                    fp.delete();
                }
            }
        }
    }

}
