/*
 * Queues thumbnail requests from start intents, downloads them on a two-thread pool, and
 * broadcasts each decoded bitmap back as JPEG bytes together with the request's fields. onCreate
 * starts a handler thread whose first message launches two threads. The loader thread, every 300
 * ms, turns the head of the queue into a pool task while fewer than two futures are listed and the
 * queue is not paused. The cleaner thread drops finished futures from that list. Start intents act
 * only when they carry a cmd extra: it either clears the queue, stops the service, or is handed to
 * the handler thread to be enqueued. The stopped flag ends both polling loops.
 */
package com.velrodex.sms.background2;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cloud.RemoteContentApi;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoadService extends Service {
    private ImageLoadService.ServiceHandler handler;
    private HandlerThread handlerThread;
    /**
     * Each entry is a map keyed by the request's extra names. The head (index 0) is taken next,
     * and priority requests are placed at the head.
     */
    private LinkedList<HashMap<String, Object>> imageQueue;
    /**
     * Futures of submitted load tasks. Its size is the throttle read by canSubmit, and the cleaner
     * thread shrinks it.
     */
    private ArrayList<Future<?>> futures;
    private ExecutorService executor;
    Thread cleanupThread;
    Thread loaderThread;
    /**
     * Set by onDestroy or by the stop command; both polling loops exit on their next pass once it
     * is true.
     */
    private boolean stopped = false;
    /**
     * While true the loader thread submits nothing. enqueueImage sets it around reordering the
     * queue for a priority request.
     */
    private boolean paused = false;
    private final String cmdClear = "2";
    private final String cmdStop = "3";
    private final String cmdUnused = "4";
    private final int threadCount = 2;
    private final int maxQueue = 3;
    private int threadPriority = 1;

    /**
     * Allows a new task only while fewer than two futures remain listed, matching the two pool
     * threads. Finished futures still count until the cleaner removes them, so a slot frees up
     * within about 300 ms of a task ending.
     */
    private boolean canSubmit() {
        return this.futures.size() < 2;
    }

    /**
     * Joins the remote host, the content base path and the id, then passes the file name as the fn
     * query value. The load task passes thumbPath and saveFileName concatenated.
     */
    private String buildUrl(String id, String fileName) {
        return RestClient.hostThree + RemoteContentApi.BASE_PATH + id + "?fn=" + fileName;
    }

    /**
     * The task reads the queue head when it runs, not when it is created. Each task therefore
     * handles whichever entry is first at that moment and removes it under the service's monitor.
     */
    private Runnable createLoadTask() {
        return new Runnable() {
            public void run() {
                String id = null;
                String thumbPath = null;
                String saveFileName = null;
                String path = null;
                String lastModifyTime = null;
                String byUserName = null;
                int viewInLinear = 0;
                int imageViewPosition = 0;
                int mark = 0;
                boolean reload = false;
                String direction = null;

                // The fields are copied out and the entry removed in one synchronized block, so
                // two pool threads cannot both take the same head entry.
                synchronized(ImageLoadService.this) {
                    id = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("id");
                    thumbPath = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("thumbPath");
                    saveFileName = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("saveFileName");
                    path = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("path");
                    lastModifyTime = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("lastModifyTime");
                    byUserName = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("byUserName");
                    // enqueueImage stored the numbers and the flag boxed, so they are read back
                    // through toString and parsed.
                    viewInLinear = Integer.parseInt(((HashMap) ImageLoadService.this.imageQueue.get(0)).get("viewInLinear").toString());
                    imageViewPosition = Integer.parseInt(((HashMap) ImageLoadService.this.imageQueue.get(0)).get("imageViewPosition").toString());
                    mark = Integer.parseInt(((HashMap) ImageLoadService.this.imageQueue.get(0)).get("mark").toString());
                    reload = Boolean.valueOf(((HashMap) ImageLoadService.this.imageQueue.get(0)).get("reload").toString()).booleanValue();
                    direction = (String) ((HashMap) ImageLoadService.this.imageQueue.get(0)).get("direction");
                    ImageLoadService.this.imageQueue.remove(0);
                }

                try {
                    Bitmap bitmap = RestClient.fetchBitmapQuietly(ImageLoadService.this.buildUrl(id, thumbPath + saveFileName));
                    // A null bitmap sends no broadcast, so the receiver hears nothing for that
                    // request.
                    if (bitmap != null) {
                        // The broadcast carries the image as JPEG bytes plus every field of the
                        // request, so the receiver can match it back to the view position and mark
                        // it came from.
                        Intent intent = new Intent();
                        intent.setAction("com.velrodex.sms.ui.myhc.NHcGalleryOnlinActivity");
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("byte", AppUtils.bitmapToJpegBytes(bitmap));
                        bundle.putString("id", id);
                        bundle.putString("thumbPath", thumbPath);
                        bundle.putString("saveFileName", saveFileName);
                        bundle.putString("path", path);
                        bundle.putString("byUserName", byUserName);
                        bundle.putString("lastModifyTime", lastModifyTime);
                        bundle.putInt("viewInLinear", viewInLinear);
                        bundle.putInt("imageViewPosition", imageViewPosition);
                        bundle.putInt("mark", mark);
                        bundle.putBoolean("reload", reload);
                        bundle.putString("direction", direction);
                        intent.putExtra("bundle", bundle);
                        AppUtils.setAppPackage(intent);
                        ImageLoadService.this.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private void startLoader() {
        this.loaderThread = new Thread(new Runnable() {
            public void run() {
                // Submits at most one task per 300 ms pass, so even with free slots the queue
                // drains at up to about three requests a second.
                while(!ImageLoadService.this.stopped) {
                    AppLog.logMessage("asize", "bitmap load count:" + ImageLoadService.this.imageQueue.size());
                    if (ImageLoadService.this.imageQueue.size() > 0 && ImageLoadService.this.canSubmit() && !ImageLoadService.this.paused) {
                        Runnable runnable = ImageLoadService.this.createLoadTask();
                        ImageLoadService.this.futures.add(ImageLoadService.this.executor.submit(runnable));
                    }

                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        this.loaderThread.start();
    }

    private void startCleaner() {
        this.cleanupThread = new Thread(new Runnable() {
            public void run() {
                // Every 300 ms, removes futures whose tasks have finished, normally or by
                // exception, which frees slots for canSubmit.
                while(!ImageLoadService.this.stopped) {
                    for(int i = 0; i < ImageLoadService.this.futures.size(); ++i) {
                        if (((Future)ImageLoadService.this.futures.get(i)).isDone()) {
                            ImageLoadService.this.futures.remove(i);
                        }
                    }

                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        this.cleanupThread.start();
    }

    /**
     * Stops the service only when no request is waiting and no future is still listed.
     */
    private void stopIfIdle() {
        if (this.imageQueue.size() == 0 && this.futures.size() == 0) {
            this.stopSelf();
        }

    }

    /**
     * Runs on the handler thread. Missing string extras become null, position and viewInLinear
     * default to 0, mark to 100 and reload to false.
     */
    public void enqueueImage(Intent intent) {
        String id = intent.getStringExtra("id");
        String thumbPath = intent.getStringExtra("thumbPath");
        String saveFileName = intent.getStringExtra("saveFileName");
        String path = intent.getStringExtra("path");
        String byUserName = intent.getStringExtra("byUserName");
        String lastModifyTime = intent.getStringExtra("lastModifyTime");
        int imageViewPosition = intent.getIntExtra("imageViewPosition", 0);
        int viewInLiaear = intent.getIntExtra("viewInLinear", 0);
        int mark = intent.getIntExtra("mark", 100);
        boolean reload = intent.getBooleanExtra("reload", false);
        String direction = intent.getStringExtra("direction");
        boolean priority = intent.getBooleanExtra("priority", false);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("id", id);
        hashMap.put("thumbPath", thumbPath);
        hashMap.put("saveFileName", saveFileName);
        hashMap.put("path", path);
        hashMap.put("byUserName", byUserName);
        hashMap.put("lastModifyTime", lastModifyTime);
        hashMap.put("viewInLinear", viewInLiaear);
        hashMap.put("imageViewPosition", imageViewPosition);
        hashMap.put("mark", mark);
        hashMap.put("reload", reload);
        hashMap.put("direction", direction);
        // A priority request whose id is already queued is moved to the head; otherwise the new
        // entry is put at the head. For example, with queue [A,B,C] and priority id C, C is
        // inserted at 0, giving [C,A,B,C], and the old copy at index 3 is removed, leaving
        // [C,A,B].
        if (priority) {
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Pausing keeps the loader from submitting while the queue is being reordered; the
            // flag is cleared again after the reorder.
            this.paused = true;
            boolean found = false;

            for(int i = 0; i < this.imageQueue.size(); ++i) {
                if (((HashMap)this.imageQueue.get(i)).get("id").equals(id)) {
                    this.imageQueue.add(0, this.imageQueue.get(i));
                    this.imageQueue.remove(i + 1);
                    found = true;
                    this.paused = false;
                }
            }

            if (!found) {
                this.imageQueue.add(0, hashMap);
            }
            this.paused = false;
        } else {
            // Ordinary requests go to the tail, so they load in arrival order.
            this.imageQueue.add(hashMap);
        }

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The queue, pool and futures list are created before message 1 is sent, because that message
     * starts the threads that read them.
     */
    public void onCreate() {
        this.handlerThread = new HandlerThread("ServiceHandlerThread", this.threadPriority);
        this.handlerThread.start();
        this.imageQueue = new LinkedList();
        this.executor = Executors.newFixedThreadPool(2);
        this.futures = new ArrayList();
        this.handler = new ImageLoadService.ServiceHandler(this.handlerThread.getLooper());
        this.handler.sendEmptyMessage(1);
        super.onCreate();
    }

    /**
     * Sets the flag that ends the polling loops, interrupts running load tasks through
     * shutdownNow, and quits the handler thread's looper.
     */
    public void onDestroy() {
        this.stopped = true;
        this.executor.shutdownNow();
        this.handlerThread.quit();
        super.onDestroy();
    }

    /**
     * Only intents with a cmd extra act. "2" empties the queue, and "3" stops the loops and the
     * service. Any other value is posted to the handler thread, which enqueues the request there.
     */
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        if (intent.getStringExtra("cmd") != null) {
            if (intent.getStringExtra("cmd").equals("2")) {
                this.imageQueue.clear();
            } else if (intent.getStringExtra("cmd").equals("3")) {
                this.stopped = true;
                this.cleanupThread = null;
                this.loaderThread = null;
                this.stopSelf();
            } else {
                Message msg = this.handler.obtainMessage();
                msg.what = 2;
                msg.obj = intent;
                this.handler.sendMessage(msg);
            }
        }

        super.onStart(intent, startId);
    }

    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message 1 is sent once from onCreate to start both threads; message 2 carries an intent
         * to enqueue.
         */
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    ImageLoadService.this.startCleaner();
                    ImageLoadService.this.startLoader();
                    break;
                case 2:
                    ImageLoadService.this.enqueueImage((Intent)msg.obj);
                    break;
                default:
                    return;
            }

        }
    }
}
