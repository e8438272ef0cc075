/*
 * Caches one database Cursor per string key and loads missing ones on a background thread, handing
 * each result to a caller-supplied CursorLoader2. load either answers at once from the cache or
 * starts a LoadTask. The task runs the loader's query, stores the cursor and posts a message to a
 * main-thread Handler, which looks the cursor up again and calls onLoaded. The cursor map and the
 * task table are shared between the calling thread, worker threads and the main thread.
 */
package com.velrodex.sms.prefs;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CursorCache {
    /**
     * Null and empty keys are both mapped onto this key by normalizeKey, so load(null, l) and
     * load("", l) share one cache entry.
     */
    private static final String DEFAULT_KEY = "check_all";

    /**
     * Hashtable synchronizes single put and remove calls; cancelAllTasks locks the same object
     * while it walks the entries.
     */
    private Hashtable<String, LoadTask> tasks = new Hashtable<String, LoadTask>();
    private HashMap<String, Cursor> cursors = new HashMap<String, Cursor>();

    /**
     * Bound to the main looper, so onLoaded for background loads is always delivered on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message kind travels in arg1, not in what, to match how LoadTask.run builds the
            // message.
            switch (msg.arg1) {
                case MSG_LOAD_DONE:
                    LoadTask task = (LoadTask) msg.obj;
                    String key = task.getKey();
                    removeTask(task.getKey());
                    // The cursor is read from the cache at delivery time. If the task was
                    // cancelled before it ran, nothing was stored for the key, and the result may
                    // carry null.
                    task.getLoader().onLoaded(new CursorResult(key, getCursor(key)));
                    break;
            }
        }
    };

    private static final int MSG_LOAD_DONE = 0x43;

    private String normalizeKey(String key) {
        return TextUtils.isEmpty(key) ? DEFAULT_KEY : key;
    }

    private Cursor getCursor(String key) {
        synchronized (cursors) {
            return cursors.get(key);
        }
    }

    private void putCursor(String key, Cursor cursor) {
        synchronized (cursors) {
            cursors.put(key, cursor);
        }
    }

    private void removeTask(String key) {
        tasks.remove(key);
    }

    private void cancelAllTasks() {
        synchronized (tasks) {
            for (Map.Entry<String, LoadTask> entry : tasks.entrySet()) {
                entry.getValue().cancelled = true;
            }
        }

    }

    /**
     * Marks pending tasks cancelled, closes each open cursor and empties both maps, so a later
     * load for any key runs its loader again.
     */
    public void clear() {
        cancelAllTasks();
        tasks.clear();
        synchronized (cursors) {
            for (Map.Entry<String, Cursor> entry : cursors.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isClosed()) {
                    entry.getValue().close();
                }
            }
            cursors.clear();
        }
    }

    public boolean isSameKey(String one, String other) {
        return TextUtils.equals(normalizeKey(one), normalizeKey(other));
    }

    /**
     * Marks every pending task cancelled before anything else. A cache hit calls onLoaded at once
     * on the caller's thread; a miss starts a new thread. Because containsKey decides the hit, a
     * stored null cursor still counts as cached.
     */
    public CursorCache load(String key, CursorLoader2 loader) {
        cancelAllTasks();
        key = normalizeKey(key);
        boolean cached;
        Cursor cachedCursor;
        synchronized (cursors) {
            cached = cursors.containsKey(key);
            cachedCursor = cursors.get(key);
        }
        if (cached) {
            loader.onLoaded(new CursorResult(key, cachedCursor));
        } else {
            LoadTask task = new LoadTask(key, loader);
            tasks.put(key, task);
            new Thread(task).start();
        }
        return this;
    }

    public interface CursorLoader2 {
        Cursor run();

        void onLoaded(CursorResult cursorResult);
    }

    public class CursorResult {
        private Cursor cursor;
        private String name;

        public CursorResult(String name, Cursor cursor) {
            this.name = name;
            this.cursor = cursor;
        }

        public Cursor getCursor() {
            return cursor;
        }

        public String getName() {
            return name;
        }

        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private class LoadTask implements Runnable {
        private final String key;
        private CursorLoader2 loader;
        private volatile boolean cancelled;

        public LoadTask(String key, CursorLoader2 loader) {
            this.key = key;
            this.loader = loader;
        }

        public String getKey() {
            return key;
        }

        public CursorLoader2 getLoader() {
            return loader;
        }

        public void setLoader(CursorLoader2 loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            // The flag is checked only here, so cancelling a task that is already querying does
            // not stop the query or its store.
            if (!cancelled) {
                cancelled = true;
                if (loader != null) {
                    Cursor cursor = loader.run();
                    putCursor(key, cursor);
                }
            }
            // Done message is posted even when the query was skipped, so the loader always gets a
            // callback.
            tasks.remove(key);
            Message msg = new Message();
            msg.obj = this;
            msg.arg1 = MSG_LOAD_DONE;
            handler.sendMessage(msg);
        }
    }
}
