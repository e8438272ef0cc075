/*
 * Runs a content-provider query for a search key through a LoaderManager and hands the resulting
 * cursor to a single listener. setLoaderManager must be called before any start.
 * startLoaderWithKey stores the key and loader id, then starts or restarts that loader.
 * onCreateLoader builds the query URI from the stored key, with the loader id as the type
 * parameter, so the key must be stored before the loader is created. unregisterListeners drops the
 * listener and destroys the four known loader ids.
 */
package com.velrodex.sms.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrodex.sms.ui.base.AppLog;

public class SearchLoader implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Each loader id also becomes the type query parameter, so the provider receives a different
     * query kind per id.
     */
    public static final int LOADER_ID_SEARCH = 2;
    public static final int LOADER_ID_MESSAGE = 3;
    public static final int LOADER_ID_CONTACT = 4;
    public static final int LOADER_ID_OTHER = 5;
    public static final String CONV_TYPE = "conv";
    public static final String MSG_TYPE = "msg";
    private Context context;
    private SearchLoaderListener listener;
    private LoaderManager loaderManager;
    private int loaderId;
    private String loaderKey;

    public SearchLoader(Context context, SearchLoaderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    /**
     * Reports the stored loaderKey, which is the key of the most recent start call, not a key
     * carried by the loader itself.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        AppLog.logDefault("searchLoader", "loaderFinish ");
        listener.onSearchResult(this, data, loaderKey);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        
    }

    /**
     * Uses the default LOADER_ID_SEARCH id.
     */
    public void startLoader(String key) {
        AppLog.logDefault("searchLoader", "start loader:no loaderKey");
        startLoaderWithKey(key, LOADER_ID_SEARCH);
    }

    /**
     * An existing loader is restarted rather than initialised, because initLoader would reuse the
     * old loader and its URI. Restarting makes onCreateLoader run again with the new key.
     */
    public void startLoaderWithKey(String key, int loaderID) {
        AppLog.logDefault("searchLoader", "start loader: have loaderKey");
        loaderKey = key;
        loaderId = loaderID;
        Loader<Cursor> loader = (Loader) loaderManager.getLoader(loaderID);

        if (loader == null) {
            loaderManager.initLoader(loaderId, null, this);
        } else {
            loaderManager.restartLoader(loaderId, null, this);
        }
    }


    /**
     * After this call the LoaderManager reference is null, so setLoaderManager must be called
     * again before any further start.
     */
    public void unregisterListeners() {
        AppLog.logDefault("searchLoader", "unregisterListeners");
        listener = null;
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID_SEARCH);
            loaderManager.destroyLoader(LOADER_ID_MESSAGE);
            loaderManager.destroyLoader(LOADER_ID_CONTACT);
            loaderManager.destroyLoader(LOADER_ID_OTHER);
            loaderManager = null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        try {
            // Builds a content URI with the key as a path segment and the id as a query parameter.
            // For example, key "abc" with id 2 gives a path ending in /abc with ?type=2.
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
                    authority("com.velrodex.app.providers.hc_conversation_suggestion_proovider").
                    appendPath(loaderKey).
                    appendQueryParameter("type", "" + id).build();

            return new CursorLoader(context, uri, null, null, null, null);
        } catch (Exception e) {
            // Any failure while building the URI is logged, and a null loader is returned.
            AppLog.logDefault("hc_seaech", "error: " + e.getMessage().toString());
        }
        return null;
    }

    public interface SearchLoaderListener {
        public void onSearchResult(SearchLoader loader, Cursor cursor, String queryStr);
    }
}
