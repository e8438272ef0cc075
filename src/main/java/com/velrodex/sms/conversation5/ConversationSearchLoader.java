/*
 * Builds CursorLoaders that read one thread's messages inside a date window from one of two
 * providers, and passes each finished cursor on to a listener. Callers set the thread id and the
 * optional min and max dates through chained setters, then call startLoading with a loader id.
 * onCreateLoader picks the URI, the filter column and the sort order from that id. onUnbind drops
 * the listener and destroys both loader ids, so later results go nowhere.
 */
package com.velrodex.sms.conversation5;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.ui.base.AppLog;

public class ConversationSearchLoader extends BindableData implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "ConversationSearchLoader";
    public static final int LOADER_CONVERSATION = 0;
    public static final int LOADER_SEARCH = 1;
    private static final int INVALID_ID = -1;
    private Context context;
    /**
     * The ids onUnbind destroys. These are the only two ids onCreateLoader builds a loader for.
     */
    private int[] loaderIds = new int[]{LOADER_CONVERSATION, LOADER_SEARCH};
    private CursorLoadListener<ConversationSearchLoader> listener;
    private LoaderManager loaderManager;
    /**
     * A minimum of 0 starts the window at 0, and a maximum of 0 means no upper bound is added to
     * the filter.
     */
    private long minDate;
    private long maxDate;
    private int threadId;

    public ConversationSearchLoader(Context context, CursorLoadListener<ConversationSearchLoader> listener) {
        this.context = context;
        this.listener = listener;
        // The thread id stays -1 until setThreadId is called, and the URIs are built from whatever
        // value is current when a loader is created.
        threadId = INVALID_ID;
        minDate = 0;
        maxDate = 0;
    }

    @Override
    protected void onUnbind() {
        // The listener is cleared first so that a load finishing during teardown is ignored.
        listener = null;
        if (loaderManager != null) {
            for (int i = 0; i < loaderIds.length; i++) {
                loaderManager.destroyLoader(loaderIds[i]);
            }
            loaderManager = null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (listener != null) {
            listener.onLoadFinished(this, data);
        }

    }

    /**
     * restartLoader drops any running loader with the same id and calls onCreateLoader again, so
     * the setters must be called before this to affect the query.
     */
    public void startLoading(LoaderManager loaderManager, int loaderConversation) {
        this.loaderManager = loaderManager;
        loaderManager.restartLoader(loaderConversation, null, this);
    }

    public ConversationSearchLoader setThreadId(int threadId) {
        this.threadId = threadId;
        return this;
    }

    public ConversationSearchLoader setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        Uri uri = null;
        String sortOrder;

        StringBuffer buffer = new StringBuffer();
        // Both cases build the same newest-first query over their own date column. For example,
        // min 100 and max 200 give "<col>>=100 and <col> <= 200" sorted "<col> desc". The values
        // are concatenated into the selection rather than passed as arguments.
        switch (i) {
            case LOADER_CONVERSATION:
                uri = MessageProvider.buildConverMessagesUri("" + threadId);
                buffer.append(MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + ">=" + minDate);
                if (maxDate != 0) {
                    buffer.append(" and " + MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " <= " + maxDate);
                }
                sortOrder = MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " desc";
                break;
            case LOADER_SEARCH:
                uri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, threadId);
                buffer.append(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + ">=" + minDate);
                if (maxDate != 0) {
                    buffer.append(" and " + PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " <= " + maxDate);
                }
                sortOrder = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " desc";
                break;
            default:
                sortOrder = " desc";

        }
        // Any id other than the two constants reaches here with no URI and gets null.
        if (uri == null) return null;
        AppLog.logDefault(TAG, "onCreateLoader load uri: " + uri + "load id: " + i);
        return new CursorLoader(context, uri, null, buffer.toString(), null, sortOrder);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // A reset is reported through the same onLoadFinished callback, with a null cursor.
        if (listener != null) {
            listener.onLoadFinished(this, null);
        }

    }

    public ConversationSearchLoader setMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

}
