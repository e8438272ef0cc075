/*
 * Keeps static tables of watched content URIs and their callbacks, both keyed by the URI's string
 * form. registerObserver only records an entry, and nothing is observed until startListener runs.
 * startListener drops the observers of the last start and creates one ContentObserver per recorded
 * URI, each forwarding changes to the callback under its key. stopListener unregisters every
 * observer and forgets it.
 */
package com.velrodex.sms.sharing;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentUriUtil {


    public static String TAG = "ContentUriUtil";

    public interface UriCallback {
        void onUriChanged(Uri uri);
    }

    public static Map<String, Uri> uriMap = new HashMap<String, Uri>();


    public static Map<String, UriCallback> callbackMap = new HashMap<String, UriCallback>();


    public static List<ContentObserver> observers = new ArrayList<ContentObserver>();


    /**
     * 注冊需要监听的uri
     *
     * @param uri      监听的uri
     * @param callback 回调
     */
    public static void registerObserver(Uri uri, UriCallback callback) {
        AppLog.logMessage(TAG, "addContentObserver");
        String uriStr = uri.toString();
        // The string key ties uriMap and callbackMap together; registering the same URI string
        // again overwrites both entries, so only the last callback is kept.
        uriMap.put(uriStr, uri);
        callbackMap.put(uriStr, callback);

    }

    /**
     * 启动监听
     */
    public static void startListener() {
        AppLog.logMessage(TAG, "startListener");
        final Context context = MmsApp.getAppContext();
        // The observers of an earlier start are removed first, so each URI keeps one observer.
        stopListener();
        if (uriMap.size() == 0) return;
        for (final Map.Entry<String, Uri> entry : uriMap.entrySet()) {
            // The Handler on the main looper makes onChange, and so each callback, run on the main
            // thread.
            final ContentObserver observer = new ContentObserver(new Handler(MmsApp.getAppContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    callbackMap.get(entry.getKey()).onUriChanged(uri);
                }
            };
            // Passing true also reports changes to URIs below the registered one.
            context.getContentResolver().registerContentObserver(entry.getValue(), true, observer);
            observers.add(observer);
        }
    }

    /**
     * 停止监听
     */
    public static void stopListener() {
        AppLog.logMessage(TAG, "stopListener");
        final Context context = MmsApp.getAppContext();
        for (ContentObserver observer : observers) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observers.clear();
    }

}
