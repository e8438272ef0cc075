package com.velrodex.sms.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.provider.MessageProvider;

/**
 * Searches the intercepted messages (MessageProvider's intercept search: address, text, subject
 * and part texts containing the query) with a loader, newest first; each result goes to the
 * callback on the main thread.
 */
public class SearchCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 0x5ea1;
    private static final String ARG_QUERY = "query";

    public interface SearchLoadCallback {
        void onSearchLoaded(Cursor cursor, SearchCursorHelper searchHelper, String query);
    }

    private final Context context;
    private final LoaderManager loaderManager;
    private final SearchLoadCallback callback;
    private String query;

    public SearchCursorHelper(Context context, LoaderManager loaderManager, SearchLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.loaderManager = loaderManager;
        this.callback = callback;
    }

    public void startSearch(String query) {
        this.query = query;
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query == null ? "" : query);
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    public void release() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MessageProvider.INTERCEPT_MESSAGES_SEARCH_URI.buildUpon()
                .appendQueryParameter(MessageProvider.PARAM_TEXT, args.getString(ARG_QUERY)).build();
        return new CursorLoader(context, uri, null, null, null, RecycleMessage.DATE + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        callback.onSearchLoaded(data, this, query);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
