package com.velrodex.sms.binding;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.velrodex.sms.cloud.PagedModel;

/**
 * Cursor loader of one conversation's messages, a page at a time. A page loaded while scrolling
 * (PagedModel.MODE_OLDER / MODE_NEWER) is joined to the rows the previous loader had
 * (setPreviousCursor), newest first like the query; that previous cursor then belongs to this
 * loader's result. When the content changes the loader reloads the whole window the model holds.
 * The tag (binding id) lets the data drop results for a binding it no longer has.
 */
public class ConversationCursorLoader extends AsyncTaskLoader<Cursor> implements ResettableLoader {
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private final String bindingId;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final ResettableLoader.PagedDataListener listener;
    private String sortOrder;
    private int pageType;
    private Cursor previousCursor;
    private Cursor cursor;
    /** Rows in the page the last load read (the previous cursor's rows not counted). */
    private volatile int pageCount;
    private boolean delivered;
    /** The cursor went on into the next loader's result: this loader must not close it. */
    private boolean handedOver;

    public ConversationCursorLoader(String bindingId, Context context, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder, ResettableLoader.PagedDataListener listener) {
        super(context);
        this.bindingId = bindingId;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.listener = listener;
        this.pageType = listener.getPageType();
    }

    public String getBindingId() {
        return bindingId;
    }

    /** The rows the previous loader had, joined to the page this loader reads when paging. */
    public void setPreviousCursor(Cursor previousCursor) {
        this.previousCursor = previousCursor;
    }

    /**
     * The last delivered cursor, taken over by the next loader (it joins it to its page): from now on
     * this loader does not close it.
     */
    public Cursor getCursor() {
        handedOver = true;
        return cursor;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor page = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (page == null) {
            pageCount = 0;
            return null;
        }
        // Fill the window now, off the main thread.
        pageCount = page.getCount();
        Cursor result = page;
        Cursor previous = previousCursor;
        if (previous != null && !previous.isClosed()) {
            if (pageType == PagedModel.MODE_OLDER) {
                result = new PageMergeCursor(new Cursor[]{previous, page}, page);
            } else if (pageType == PagedModel.MODE_NEWER) {
                result = new PageMergeCursor(new Cursor[]{page, previous}, page);
            }
        }
        result.registerContentObserver(observer);
        return result;
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            release(data);
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (data != old) {
            listener.onSearchFinished(pageType, pageCount);
        }
        delivered = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (previousCursor != null && !(data instanceof PageMergeCursor)) {
            // Taken over but not joined (a jump or a reload): nobody else closes it.
            previousCursor.close();
        }
        previousCursor = null;
        if (old != null && old != data && !old.isClosed() && !handedOver) {
            old.close();
        }
    }

    @Override
    protected void onForceLoad() {
        if (delivered) {
            // A later load of this loader (content changed): the model reloads the whole window.
            sortOrder = listener.getSortOrder();
            pageType = listener.getPageType();
        }
        listener.onPageStarted();
        super.onForceLoad();
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        release(data);
        listener.onPageStopped();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed() && !handedOver) {
            cursor.close();
        }
        cursor = null;
        listener.onPageStopped();
    }

    /** Closes a result nobody takes: only its own page, the previous rows are still shown. */
    private static void release(Cursor data) {
        if (data instanceof PageMergeCursor) {
            ((PageMergeCursor) data).page.close();
        } else if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    /** The previous rows joined to a newly read page. */
    private static class PageMergeCursor extends MergeCursor {
        final Cursor page;

        PageMergeCursor(Cursor[] cursors, Cursor page) {
            super(cursors);
            this.page = page;
        }
    }
}
