/*
 * Builds the cursor loaders behind a conversation list. Each int loader id maps to one
 * ConversationLoader, and onCreateLoader assembles its where clause, sort order and projection
 * from the current filter flags. bindLoaders and the restart methods give the LoaderManager a
 * Bundle carrying the binding id, and each of the three LoaderCallbacks methods checks that id, or
 * the loader's tag, with isBound before acting. Finished or reset cursors go, by loader id, to a
 * ConversationListCallback method. The flags are read only when a loader is created, so setter
 * changes show up after a restart; onUnbind drops the listener and destroys the loaders in
 * loaderIds.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.LabelProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.ui.base.AppLog;

public class ConversationListLoader extends BindableData implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private final static String LOG_TAG = "Yang_ConversationListData";
    /**
     * Bundle key under which startLoader, restartLoaders and restartSpecialLoader store the
     * binding id; onCreateLoader reads it back to test isBound.
     */
    private static final String BINDING_ID_KEY = "bindingId";
    /**
     * 设置了-M mode
     */
    private boolean useAltFilter;
    // This is the list of loader ID's to kill when unbinding
    private final int[] loaderIds = { LOADER_LIST, LOADER_LABEL, LOADER_PINNED,
            LOADER_UNREAD_COUNT, LOADER_LATEST, LOADER_DRAFT_COUNT };
    /**
     * When true and skipFilters is false, LOADER_LIST queries also require FILTER_Q_ON.
     */
    private boolean labelFilter;
    /**
     * Set by the seven-argument constructor when labelId > 0; it makes bindLoaders and
     * restartLoaders use LOADER_LABEL instead of LOADER_LIST.
     */
    private boolean labelMode;
    /**
     * Appended as the last path segment of the label URI in the LOADER_LABEL query.
     */
    private int labelId = 0;
    /**
     * Loader ids given to LoaderManager; each selects one query branch in onCreateLoader and one
     * callback in onLoadFinished and onLoaderReset.
     */
    public static final int LOADER_LIST = 1;
    public static final int LOADER_LABEL = 7;
    public static final int LOADER_PINNED = 2;
    public static final int LOADER_UNREAD_COUNT = 3;
    public static final int LOADER_SPECIAL = 4;
    public static final int LOADER_LATEST = 5;
    public static final int LOADER_DRAFT_COUNT = 6;

    /**
     * Each FILTER_* constant is a where-clause fragment; onCreateLoader wraps each fragment it
     * uses in parentheses and joins them with and.
     */
    public static final String FILTER_S_OFF = ConversationColumns.ARCHIVE_KEY
            + "=0";
    public static final String FILTER_S_ON = ConversationColumns.ARCHIVE_KEY
            + "=1";
    public static final String FILTER_M_OFF = ConversationColumns.CONVERSATION_BACKGROUND
            + "=0";
    public static final String FILTER_M_ON = ConversationColumns.CONVERSATION_BACKGROUND
            + "=1";
    /**
     * Matches a negative CONVERSATION_ID, a CONVERSATION_SIZE of 1, or size 0 with a positive
     * CONVERSATION_COUNT; its top-level or terms are why it must be wrapped in parentheses before
     * it is joined with and.
     */
    public static final String FILTER_ACTIVE = ConversationColumns.CONVERSATION_ID
            + "<0 or "
            + ConversationColumns.CONVERSATION_SIZE
            + "=1 or ("
            + ConversationColumns.CONVERSATION_SIZE
            + "=0 and "
            + ConversationColumns.CONVERSATION_COUNT + ">0 )";
    public static final String FILTER_K_ON = ConversationColumns.CONVERSATION_AVATAR
            + "=1";
    /**
     * Requires a positive CONVERSATION_ID with CONVERSATION_SIZE and CONVERSATION_COUNT both 0;
     * used by LOADER_SPECIAL, LOADER_LATEST and LOADER_DRAFT_COUNT.
     */
    public static final String FILTER_UNREAD = ConversationColumns.CONVERSATION_ID
            + ">0 and "
            + ConversationColumns.CONVERSATION_SIZE
            + "=0 and "
            + ConversationColumns.CONVERSATION_COUNT + "=0";
    public static final String FILTER_Q_ON = ConversationColumns.CONVERSATION_FLAGS
            + "=1";
    /**
     * Set from outside. When true, the next onLoadFinished of a bound loader clears it and
     * force-loads that same loader once more.
     */
    public boolean contentChanged = false;
    private final Context context;
    private ConversationListCallback listener;
    private LoaderManager loaderManager;
    /**
     * Defaults to true, which adds FILTER_S_OFF to every query except LOADER_PINNED; unlike
     * mFilter and qFilter, it ignores skipFilters.
     */
    private boolean filterEnabled = true;
    /**
     * Replaced on each start or restart; LoaderManager hands it to onCreateLoader as args.
     */
    private Bundle bindArgs;
    /**
     * When true, mFilter and qFilter are left out of every query.
     */
    private boolean skipFilters;
    /**
     * Adds FILTER_ACTIVE to the list and unread-count queries, and makes bindLoaders and
     * restartLoaders run the unread-count, latest and draft-count loaders.
     */
    private boolean multiLoader;

    /**
     * Receives loaded cursors. onLoadFinished passes the new cursor, and onLoaderReset passes null
     * so the receiver lets go of the old one; LOADER_LIST, LOADER_LABEL, LOADER_PINNED and
     * LOADER_SPECIAL all deliver through onListLoaded.
     */
    public interface ConversationListCallback {
        public void onListLoaded(ConversationListLoader loader, Cursor data);

        public void onCountLoaded(ConversationListLoader loader, Cursor data);

        public void onLatestLoaded(ConversationListLoader loader, Cursor data);

        public void onUnreadCountLoaded(ConversationListLoader loader,
                Cursor data);

        public void onStateChanged(boolean viewState);
    }

    /**
     * multiLoader, useAltFilter, labelFilter and labelId keep their defaults (false, false, false,
     * 0) unless a longer constructor sets them.
     */
    public ConversationListLoader(Context context,
            ConversationListCallback listener, boolean skipFilters) {
        this.listener = listener;
        this.context = context;
        this.skipFilters = skipFilters;
    }

    public ConversationListLoader(Context context,
            ConversationListCallback listener, boolean skipFilters,
            boolean multiLoader) {
        this(context, listener, skipFilters);
        this.multiLoader = multiLoader;
    }

    public ConversationListLoader(Context context,
            ConversationListCallback listener, boolean skipFilters,
            boolean multiLoader, boolean useAltFilter, boolean labelFilter,
            int labelId) {
        this(context, listener, skipFilters, multiLoader);
        this.useAltFilter = useAltFilter;
        this.labelFilter = labelFilter;
        // A labelId of 0 or below leaves label mode off, so LOADER_LIST is started instead.
        this.labelMode = labelId > 0;
        this.labelId = labelId;
    }

    /**
     * Maps a loader id to the URI that notifyLoaderChanged signals. Ids without a case, such as
     * LOADER_SPECIAL, reach default, which shares the LOADER_LIST branch and gives CONVERS_URI;
     * LOADER_LABEL gives the base label URI, without the labelId segment.
     */
    private Uri uriForLoader(int loaderId) {
        Uri u = MessageProvider.CONVERS_URI;
        switch (loaderId) {
        default:
        case LOADER_LIST:
            u = MessageProvider.CONVERS_URI;
            break;
        case LOADER_PINNED:
            u = PrivacyProvider.CONVERSATION_URI;
            break;
        case LOADER_UNREAD_COUNT:
            u = MessageProvider.CONVERS_URI;
            break;
        case LOADER_LATEST:
            u = MessageProvider.CONVERS_URI;
            break;
        case LOADER_DRAFT_COUNT:
            u = MessageProvider.CONVERS_URI;
            break;
        case LOADER_LABEL:
            u = LabelProvider.LABEL_CONVERS_URI;
            break;
        }
        return u;
    }

    public void reload() {

    }

    @Override
    protected void onUnbind() {
        // Cleared first, so a late callback finds no receiver; the listener null checks in both
        // dispatch switches rely on this.
        this.listener = null;
        // Null if no start or restart ever ran, in which case there is nothing to destroy.
        if (loaderManager != null) {
            for (int i = 0; i < loaderIds.length; i++) {
                loaderManager.destroyLoader(loaderIds[i]);
            }
            loaderManager = null;
        }
    }

    /**
     * Uses initLoader through startLoader, so a live loader with the same id is reused rather than
     * rebuilt, and changed flags need restartLoaders to take effect.
     */
    public void bindLoaders(LoaderManager loaderManager,
            LoaderFactory<ConversationListLoader> loaderFactory) {

        if (multiLoader) {
            startLoader(loaderManager, loaderFactory, LOADER_UNREAD_COUNT);
            startLoader(loaderManager, loaderFactory, LOADER_LATEST);
            startLoader(loaderManager, loaderFactory, LOADER_DRAFT_COUNT);
        }

        if (labelMode) {
            startLoader(loaderManager, loaderFactory, LOADER_LABEL);
        } else {
            startLoader(loaderManager, loaderFactory, LOADER_LIST);
        }

    }

    /**
     * initLoader reuses a live loader with this id and redelivers its last cursor, and calls
     * onCreateLoader only when none exists; the manager is kept so onUnbind can destroy the
     * loaders.
     */
    public void startLoader(LoaderManager loaderManager,
            LoaderFactory<ConversationListLoader> loaderFactory, int loaderID) {
        bindArgs = new Bundle();
        bindArgs.putString(BINDING_ID_KEY, loaderFactory.getBindingId());
        this.loaderManager = loaderManager;
        loaderManager.initLoader(loaderID, bindArgs, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        AppLog.logMessage("", "conversationlist oncreateloader");
        String bindingId = args.getString(BINDING_ID_KEY);
        ConversationLoader loader = null;
        // If the binding is gone, or the id has no case below, loader stays null and null is
        // returned.
        if (isBound(bindingId)) {

            Uri uri = null;
            String sortOrder = null;
            String filter = null;
            String[] projection = null;
            // The fragments are computed once from the current flags; a null one is skipped by the
            // TextUtils.isEmpty checks, so each branch only lists the fragments it accepts.
            String mFilter = skipFilters ? null
                    : (useAltFilter ? FILTER_M_ON : FILTER_M_OFF);
            String aFilter = multiLoader ? FILTER_ACTIVE : null;
            String sFilter = filterEnabled ? FILTER_S_OFF : null;
            // Needs both skipFilters false and labelFilter true, and only the LOADER_LIST branch
            // uses it.
            String qFilter = skipFilters || !labelFilter ? null : FILTER_Q_ON;

            switch (id) {
            case LOADER_LIST:
                // Starting from (1=1) lets each optional fragment be appended as " and (...)"
                // without tracking which comes first. Example with skipFilters false, useAltFilter
                // false, multiLoader true, filterEnabled true and labelFilter false: (1=1) and
                // (FILTER_M_OFF) and (FILTER_ACTIVE) and (FILTER_S_OFF).
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }

                if (!TextUtils.isEmpty(aFilter)) {
                    filter += " and (" + aFilter + ")";
                }

                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }

                if (!TextUtils.isEmpty(qFilter)) {
                    filter += " and (" + qFilter + ")";
                }

                sortOrder = ConversationColumns.CONVERSATION_AVATAR + " desc,"
                        + ConversationColumns.CONVERSATION_THEME + " desc,"
                        + ConversationColumns.CONVERSATION_PINNED + " desc";
                AppLog.logMessage(LOG_TAG, "where" + filter);
                uri = MessageProvider.CONVERS_URI;
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            case LOADER_LABEL:
                // Label queries skip aFilter and qFilter; the label is chosen by the URI path, not
                // by the where clause.
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }
                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }
                sortOrder = ConversationColumns.CONVERSATION_AVATAR + " desc,"
                        + ConversationColumns.CONVERSATION_THEME + " desc,"
                        + ConversationColumns.CONVERSATION_PINNED + " desc";
                AppLog.logMessage(LOG_TAG, "where" + filter + " LabelId: "
                        + labelId);
                // For example, labelId 12 queries LABEL_CONVERS_URI with "12" appended as its last
                // path segment.
                uri = Uri.withAppendedPath(LabelProvider.LABEL_CONVERS_URI,
                        String.valueOf(labelId));
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            case LOADER_PINNED:
                // filter is still null here, so no where clause is applied and all rows the
                // privacy provider returns for CONVERSATION_URI come back, ordered by TOP,
                // TOP_DATE and DATE, each descending.
                sortOrder = PrivacyDatabaseHelper.ConversationColumns.TOP
                        + " desc," + PrivacyDatabaseHelper.ConversationColumns.TOP_DATE
                        + " desc," + PrivacyDatabaseHelper.ConversationColumns.DATE
                        + " desc";
                uri = PrivacyProvider.CONVERSATION_URI;
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            case LOADER_SPECIAL: {
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }
                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }
                // Same sort as LOADER_LIST, but aFilter and qFilter are replaced by the fixed
                // FILTER_UNREAD fragment.
                filter += " and (" + FILTER_UNREAD + ")";
                uri = MessageProvider.CONVERS_URI;

                sortOrder = ConversationColumns.CONVERSATION_AVATAR + " desc,"
                        + ConversationColumns.CONVERSATION_THEME + " desc,"
                        + ConversationColumns.CONVERSATION_PINNED + " desc";
                AppLog.logMessage(LOG_TAG, "where" + filter);
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            }
            case LOADER_LATEST: {
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }
                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }
                filter += " and (" + FILTER_UNREAD + ")";
                uri = MessageProvider.CONVERS_URI;

                // The LIMIT rides on the ORDER BY text, so only the first row by descending
                // CONVERSATION_PINNED comes back.
                sortOrder = ConversationColumns.CONVERSATION_PINNED + " desc limit 1";
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            }
            case LOADER_UNREAD_COUNT: {
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }

                if (!TextUtils.isEmpty(aFilter)) {
                    filter += " and (" + aFilter + ")";
                }

                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }

                // Adds FILTER_K_ON on top of the m, a and s fragments; sortOrder stays null, since
                // a count needs no order.
                filter += " and (" + FILTER_K_ON + ")";
                uri = MessageProvider.CONVERS_URI;

                // With COUNT(*) the cursor holds a single row whose only column is the number of
                // matching conversations.
                projection = new String[] { "COUNT(*)" };
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            }
            case LOADER_DRAFT_COUNT: {
                filter = "(1=1)";
                if (!TextUtils.isEmpty(mFilter)) {
                    filter += " and (" + mFilter + ")";
                }
                if (!TextUtils.isEmpty(sFilter)) {
                    filter += " and (" + sFilter + ")";
                }
                filter += " and (" + FILTER_UNREAD + ")";
                // This group keeps its or inside one pair of parentheses, so it cannot widen the
                // earlier and terms.
                filter += " and (" + ConversationColumns.CONVERSATION_DRAFT
                        + ">0 or " + ConversationColumns.CONVERSATION_NOTE
                        + "=0)";
                uri = MessageProvider.CONVERS_URI;
                projection = new String[] { "COUNT(*)" };
                loader = new ConversationLoader(bindingId, context, uri,
                        projection, filter, null, sortOrder);
                break;
            }

            }
        } else {
            AppLog.logInfoDirect(LOG_TAG,
                    "Creating loader after unbinding list");
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        AppLog.logMessage("", "conversationlist loadreset");
        // The cast requires the loaders that reach this callback to be TaggedCursorLoader
        // instances; getTag is then tested with isBound, as the binding id is in onCreateLoader.
        TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
        if (isBound(taggedLoader.getTag())) {
            switch (taggedLoader.getId()) {
            case LOADER_LABEL:
            case LOADER_LIST:
                if (listener != null) {
                    listener.onListLoaded(this, null);
                }
                break;
            case LOADER_PINNED:
                if (listener != null) {
                    listener.onListLoaded(this, null);
                }
                break;
            case LOADER_UNREAD_COUNT:
                if (listener != null) {
                    listener.onCountLoaded(this, null);
                }
                break;
            case LOADER_SPECIAL:
                if (listener != null) {
                    listener.onListLoaded(this, null);
                }
                break;
            case LOADER_LATEST:
                if (listener != null) {
                    listener.onLatestLoaded(this, null);
                }
                break;			
            case LOADER_DRAFT_COUNT:
                if (listener != null) {
                    listener.onUnreadCountLoaded(this, null);
                }
                break;
            }
        } else {
            AppLog.logInfoDirect(LOG_TAG, "Loader reset after unbinding list");
        }
    }

    /**
     * Sends a change notice through the ContentResolver for the loader's URI, so cursors observing
     * that URI can reload.
     */
    public void notifyLoaderChanged(int loaderId) {
        context.getContentResolver().notifyChange(uriForLoader(loaderId), null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        AppLog.logMessage("", "conversationlist loadfinish" + "," + "count:"
                + (data == null ? "null" : data.getCount()));

        TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
        if (isBound(taggedLoader.getTag())) {
            // Draft-count results go to onUnreadCountLoaded, and unread-count results go to
            // onCountLoaded.
            switch (taggedLoader.getId()) {
            case LOADER_LABEL:
            case LOADER_LIST:
                if (listener != null) {
                    listener.onListLoaded(this, data);
                }
                break;
            case LOADER_PINNED:
                if (listener != null) {
                    listener.onListLoaded(this, data);
                }
                break;
            case LOADER_UNREAD_COUNT:
                if (listener != null) {
                    listener.onCountLoaded(this, data);
                }
                break;
            case LOADER_SPECIAL:
                if (listener != null) {
                    listener.onListLoaded(this, data);
                }
                break;
            case LOADER_LATEST:
                if (listener != null) {
                    listener.onLatestLoaded(this, data);
                }
                break;           
            case LOADER_DRAFT_COUNT:
                if (listener != null) {
                    listener.onUnreadCountLoaded(this, data);
                }
                break;
            }
            // Runs after delivery; the flag is cleared before forceLoad so the reload it starts
            // does not force yet another.
            if (contentChanged) {
                contentChanged = false;
                AppLog.logMessage("", "contentchanged forceload");
                taggedLoader.forceLoad();
            }
        } else {
            AppLog.logInfoDirect(LOG_TAG,
                    "Loader finished after unbinding list");
        }

    }

    /**
     * restartLoader drops any existing loader with the id and calls onCreateLoader again, so flags
     * changed since binding take effect. The extra loaders are restarted if present, started if
     * absent when multiLoader is on, and destroyed when it is off.
     */
    public void restartLoaders(LoaderManager loaderManager,
            LoaderFactory<ConversationListLoader> loaderFactory) {
        bindArgs = new Bundle();
        bindArgs.putString(BINDING_ID_KEY, loaderFactory.getBindingId());
        this.loaderManager = loaderManager;
        if (labelMode) {
            loaderManager.restartLoader(LOADER_LABEL, bindArgs, this);
        } else {
            loaderManager.restartLoader(LOADER_LIST, bindArgs, this);
        }

        if (multiLoader) {
            if (this.loaderManager
                    .getLoader(LOADER_UNREAD_COUNT) != null) {
                this.loaderManager.restartLoader(LOADER_UNREAD_COUNT,
                        bindArgs, this);
            }else{
            	startLoader(loaderManager, loaderFactory, LOADER_UNREAD_COUNT);
            }

            if (this.loaderManager.getLoader(LOADER_LATEST) != null) {
                this.loaderManager.restartLoader(LOADER_LATEST, bindArgs,
                        this);
            }else{
            	startLoader(loaderManager, loaderFactory, LOADER_LATEST);
            }

            if (this.loaderManager
                    .getLoader(LOADER_DRAFT_COUNT) != null) {
                this.loaderManager.restartLoader(LOADER_DRAFT_COUNT, bindArgs,
                        this);
            }else{
            	startLoader(loaderManager, loaderFactory, LOADER_DRAFT_COUNT);
            }
            
        } else {
            // With multiLoader off, the three extra loaders are destroyed so their callbacks stop
            // firing.
            if (this.loaderManager
                    .getLoader(LOADER_UNREAD_COUNT) != null) {
                this.loaderManager.destroyLoader(LOADER_UNREAD_COUNT);
            }

            if (this.loaderManager.getLoader(LOADER_LATEST) != null) {
                this.loaderManager.destroyLoader(LOADER_LATEST);
            }

            if (this.loaderManager
                    .getLoader(LOADER_DRAFT_COUNT) != null) {
                this.loaderManager.destroyLoader(LOADER_DRAFT_COUNT);
            }
           
        }

    }

    /**
     * In this class LOADER_SPECIAL is started only here, and always through restartLoader, so each
     * call rebuilds it with the current flags.
     */
    public void restartSpecialLoader(LoaderManager loaderManager,
            LoaderFactory<ConversationListLoader> loaderFactory) {
        bindArgs = new Bundle();
        bindArgs.putString(BINDING_ID_KEY, loaderFactory.getBindingId());
        this.loaderManager = loaderManager;
        loaderManager.restartLoader(LOADER_SPECIAL, bindArgs, this);
    }

    /**
     * Like setUseAltFilter, setSkipFilters and setMultiLoader, this only stores a flag that
     * onCreateLoader reads; running loaders keep their old query until restartLoaders or
     * restartSpecialLoader rebuilds them.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setUseAltFilter(boolean useAltFilter) {
        this.useAltFilter = useAltFilter;
    }

    /**
     * Only true calls reload(); false has no effect.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        if (refreshEnabled)
            reload();
    }

    public void setSkipFilters(boolean skipFilters) {
        this.skipFilters = skipFilters;
    }

    public void setMultiLoader(boolean multiLoader) {
        this.multiLoader = multiLoader;
    }
}
