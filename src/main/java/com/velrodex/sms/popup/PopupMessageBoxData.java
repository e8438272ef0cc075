/*
 * Loads the conversations behind a list of popup groups from two providers and reports them as one
 * date-sorted cursor. setGroups builds the ID placeholder lists and argument arrays for both
 * queries and creates fresh loader callbacks, so it must run before bind or rebind. Each loader
 * copies its rows into its own MatrixCursor with the ConversationRecord columns. After either load
 * finishes, the two cursors are merged, sorted on the date column and passed to the DataCallback
 * with the groups. Loads that arrive after unbinding are logged rather than delivered.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.CursorConversationItem;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.message.Conversation;

import java.util.ArrayList;

public class PopupMessageBoxData extends BindableData {
    private final static String BUNDLE_KEY_BINDING_ID = "bindingId";

    /**
     * Loader ids work out to 3 for the conversation query and 4 for the privacy query.
     */
    private final static int LOADER_ID_BASE = 2;
    private final static int LOADER_ID_THREADS = LOADER_ID_BASE + 1;
    private final static int LOADER_ID_SMS = LOADER_ID_BASE + 2;

    private static final String LOG_TAG = "HcPopupMessageBoxData";

    Context context;
    DataCallback listener;
    LoaderManager loaderManager;
    LoaderFactory<PopupMessageBoxData> binding;

    /**
     * Both cursors start empty, so a merge that runs before the other loader has finished still
     * has a valid cursor with the same columns.
     */
    MatrixCursor threadCursor = new MatrixCursor(ConversationRecord.COLUMNS);
    MatrixCursor smsCursor = new MatrixCursor(ConversationRecord.COLUMNS);

    /**
     * These hold the groups from setGroups and the placeholder strings and argument arrays it
     * derives for the two "_id in" queries.
     */
    ArrayList<ArrayList<PopupMessageKey>> groups;
    String conversationIdsSql, privacyIdsSql;
    String[] conversationIdArgs, privacyIdArgs;

    public PopupMessageBoxData(Context context, DataCallback callback) {
        this.context = context;
        listener = callback;
    }

    @Override
    protected void onUnbind() {
        // Results arriving after this are dropped by the isBound checks in the callbacks.
        listener = null;
        if (activeLoaderManager != null) {
            activeLoaderManager.destroyLoader(LOADER_ID_THREADS);
            activeLoaderManager.destroyLoader(LOADER_ID_SMS);
            activeLoaderManager = null;
        }
    }

    /**
     * Requires setGroups first, since the callback objects passed to initLoader are created there.
     * The binding id goes into the bundle so each loader can later be checked against the current
     * binding.
     */
    public void bind(LoaderManager loaderManager, LoaderFactory<PopupMessageBoxData> binding) {
        this.loaderManager = loaderManager;
        this.binding = binding;

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_BINDING_ID, binding.getBindingId());
        activeLoaderManager = loaderManager;
        loaderManager.initLoader(LOADER_ID_THREADS, bundle, threadCallbacks);
        // activeLoaderManager was just set to the same manager, so both loaders register with one
        // LoaderManager.
        activeLoaderManager.initLoader(LOADER_ID_SMS, bundle, smsCallbacks);
    }

    /**
     * Valid only after bind has set binding and activeLoaderManager. Destroying each loader before
     * restarting it makes onCreateLoader run again, so the queries pick up the SQL, arguments and
     * callbacks from the latest setGroups.
     */
    public void rebind() {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_BINDING_ID, binding.getBindingId());

        activeLoaderManager.destroyLoader(LOADER_ID_THREADS);
        activeLoaderManager.restartLoader(LOADER_ID_THREADS, bundle, threadCallbacks);
        activeLoaderManager.destroyLoader(LOADER_ID_SMS);
        activeLoaderManager.restartLoader(LOADER_ID_SMS, bundle, smsCallbacks);
    }

    /**
     * New callback objects are created on every call, so loaders started afterwards report through
     * them. groups must hold at least one list, because substring(1) on an empty string throws.
     */
    public void setGroups(ArrayList<ArrayList<PopupMessageKey>> list) {
        threadCallbacks = new ThreadLoaderCallbacks();
        smsCallbacks = new SmsLoaderCallbacks();
        groups = list;
        int size = groups.size();
        conversationIdsSql = "";
        conversationIdArgs = new String[size];
        privacyIdsSql = "";
        privacyIdArgs = new String[size];
        // Each group fills one slot in both queries; "0" marks the slot unused by that query
        for (int i = 0; i < size; i++) {
            // Only the first key of each group decides which query gets the group's conversation
            // id.
            PopupMessageKey key = groups.get(i).get(0);
            if (groups.get(i).get(0).getIsPrivacy()) {
                conversationIdsSql = conversationIdsSql + ",?";
                conversationIdArgs[i] = "0";
                privacyIdsSql = privacyIdsSql + ",?";
                privacyIdArgs[i] = key.getConverId() + "";
            } else {
                conversationIdsSql = conversationIdsSql + ",?";
                conversationIdArgs[i] = key.getConverId()+"";
                privacyIdsSql = privacyIdsSql + ",?";
                privacyIdArgs[i] = "0";
            }
        }
        // Drops the leading comma; for groups [normal id 5, privacy id 7] this gives "?,?" for
        // both queries, conversation args {"5","0"} and privacy args {"0","7"}.
        conversationIdsSql = conversationIdsSql.substring(1);
        privacyIdsSql = privacyIdsSql.substring(1);
    }

    /**
     * Loads regular conversations from MessageProvider.CONVERS_URI and feeds threadCursor.
     */
    private class ThreadLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            TaggedCursorLoader loader = null;
            String bindingId = args.getString(BUNDLE_KEY_BINDING_ID);
            if (isBound(bindingId)) {
                // Returns a loader only while the bundle's binding id is still bound, with newest
                // conversations first; otherwise it logs and returns null.
                loader = new TaggedCursorLoader(bindingId, context, MessageProvider.CONVERS_URI, null, "_id in (" + conversationIdsSql + ")", conversationIdArgs, "date desc");
            } else {
                BraintLog.warnLog(LOG_TAG, "Creating messages loader after unbinding mConversationId = " + bindingId);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // The previous result is discarded, and each load rebuilds threadCursor from scratch.
            threadCursor = null;
            threadCursor = new MatrixCursor(ConversationRecord.COLUMNS);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Conversation conversation = new Conversation(cursor);
                        // Names fall back to the group name when empty; the eleventh column is 0
                        // here and 1 for privacy rows, and the last column is 1 when the
                        // conversation has names.
                        threadCursor.addRow(new Object[]{conversation.get_id(), conversation.getThread_id(), PopupDataManager.firstNonEmpty(conversation.getNames(), conversation.getGroupName()), conversation.getNamebook(), conversation.getPhones(), conversation.getDisplay_phones(), conversation.getContact_id(), conversation.getSenderIds(), conversation.getType(), conversation.getAvatar(), 0, conversation.getDate(), conversation.getData(), conversation.hasNames() ? 1 : 0});
                    } while (cursor.moveToNext());
                }
            }

            TaggedCursorLoader tLoader = (TaggedCursorLoader) loader;

            // The merge uses the latest smsCursor, which stays empty until the privacy loader
            // finishes, so the listener can be called twice, first with part of the data.
            if (isBound(tLoader.getTag())) {
                listener.onCursorReady(PopupMessageBoxData.this, new SortedCursor(new MergeCursor(new Cursor[]{threadCursor, smsCursor}), ConversationRecord.Columns.DATE_COLUMN, true), groups);

            } else {
                BraintLog.warnLog(LOG_TAG, "Meta data loadernished "
                        + "after unbinding  fim" + "ConversationId = " +
                        tLoader.getTag());

            }


        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }


    /**
     * Despite the field name, this loads privacy conversations from
     * PrivacyProvider.CONVERSATION_URI into smsCursor.
     */
    private class SmsLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            TaggedCursorLoader loader = null;
            String bindingId = args.getString(BUNDLE_KEY_BINDING_ID);
            if (isBound(bindingId)) {
                // Same shape as the conversation query, but built from the privacy placeholders
                // and arguments.
                loader = new TaggedCursorLoader(bindingId, context, PrivacyProvider.CONVERSATION_URI, null, "_id in (" + privacyIdsSql + ")", privacyIdArgs, "date desc");
            } else {
                BraintLog.warnLog(LOG_TAG, "Creating messages loader after unbinding mConversationId = " + bindingId);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            smsCursor = null;
            smsCursor = new MatrixCursor(ConversationRecord.COLUMNS);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ContactRow conversation = new CursorConversationItem(cursor);
                        // The row id also fills the thread id column and the sender ids are null;
                        // the last column is 1 only when the contact id is positive.
                        smsCursor.addRow(new Object[]{conversation.get_id(), conversation.get_id(), conversation.getDisplayName(), conversation.getNamebook(), conversation.getPhoneNumber(), conversation.getPhoneNumber(), conversation.getContact_id(), null, 0, conversation.getAvatar(), 1, conversation.getDate(), conversation.getSubject(), conversation.getContact_id() > 0 ? 1 : 0});
                    } while (cursor.moveToNext());
                }
            }

            TaggedCursorLoader mLoader = (TaggedCursorLoader) loader;

            // Merges with the latest threadCursor and sorts on the date column, the same as the
            // other loader.
            if (isBound(mLoader.getTag())) {
                listener.onCursorReady(PopupMessageBoxData.this, new SortedCursor(new MergeCursor(new Cursor[]{threadCursor, smsCursor}), ConversationRecord.Columns.DATE_COLUMN, true), groups);

            } else {
                BraintLog.warnLog(LOG_TAG, "Meta data loadernished "
                        + "after unbinding  fim" + "ConversationId = " +
                        mLoader.getTag());

            }


        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }


    /**
     * Callback interface used when the data is ready.
     */
    public interface DataCallback {
        /**
         * Receives this loader, the merged date-sorted cursor and the groups list it was built
         * from.
         */
        void onCursorReady(PopupMessageBoxData loader, Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> groups);

    }

    private LoaderManager activeLoaderManager; // NULL when unbound
    // Callbacks


    private SmsLoaderCallbacks smsCallbacks;
    /**
     * Both callback fields stay null until setGroups assigns them.
     */
    private ThreadLoaderCallbacks threadCallbacks;

}
