/*
 * Loads one conversation's messages from the privacy provider in pages, plus its conversation
 * record, through two LoaderManager loaders and passes both on to registered PrivacyListener
 * objects. bindLoaders keeps the LoaderManager and starts both loaders with a binding id in their
 * Bundle, and each callback acts only while isBound accepts that id. getSortOrder builds the
 * message query's order, limit and offset from the shared PagedModel and stores the offset that
 * onSearchFinished passes back to it. Each message load compares its offset-0 last row with the
 * previous one to decide whether listeners get a new last message, and then calls
 * pagedModel.finishLoad.
 */
package com.velrodex.sms.conversation2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.ConversationCursorLoader;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.binding.ResettableLoader;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.conversation.CursorConversationItem;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CursorWrapper2;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class PrivacyConversationData extends BindableData implements ResettableLoader.PagedDataListener {
    private static final String TAG = "privacyConversationdata";
    /**
     * Loader ids in this object's LoaderManager; onUnbind destroys both by these ids.
     */
    private static final int CONVERSATION_LOADER_ID = 1;
    private static final int CONTACT_LOADER_ID = 2;
    private PrivacyLoaderCallbacks conversationCallbacks;

    private PrivacyContactLoaderCallbacks contactCallbacks;
    private PrivacyCallbackList listeners;
    private static final String BINDING_ID_KEY = "bindingId";

    private Context context;
    private LoaderManager loaderManager;
    private String conversationId;
    private CursorConversationItem contactInfo;
    /**
     * receivedTime of the last row of the latest offset-0 load, or -1 when none is known.
     */
    private long lastSortKey = -1;
    /**
     * String form of getTimestamp() from that same last row; null until one is read.
     */
    private String lastThreadId;
    public MessageItem lastMessage;

    /**
     * Row count of the previous bound, non-empty load, or -1 before the first.
     */
    private int cursorCount = -1;
    /**
     * pagedModel.getOffset() at the previous bound, non-empty load, or -1 before one.
     */
    private int lastOffset = -1;
    public PagedModel pagedModel;
    /**
     * Written by getSortOrder and read later by onSearchFinished.
     */
    private int offset;
    /**
     * Raised by the contact callbacks when a reloaded record's avatar or number differs; only
     * setContactChanged clears it.
     */
    private boolean contactChanged = false;
    /**
     * Latest loader from onCreateLoader; its cursor seeds the next loader, and stopLoader resets
     * it.
     */
    Loader<Cursor> conversationLoader = null;

    private static final long NO_ID_LONG = -1;
    private static final int NO_ID_INT = -1;


    public PrivacyConversationData(Context context, PrivacyListener listener, String conversationId, PagedModel pagedModel) {
        this.context = context;
        this.conversationId = conversationId;
        this.pagedModel = pagedModel;
        conversationCallbacks = new PrivacyLoaderCallbacks();
        contactCallbacks = new PrivacyContactLoaderCallbacks();
        listeners = new PrivacyCallbackList();
        // The listener given is the only entry until onUnbind clears the list.
        listeners.add(listener);
    }


    /**
     * Builds a PrivacyMessageItem from the last row and moves the cursor back to where it was;
     * returns null for a null or empty cursor, or when MmsException is thrown.
     */
    private MessageItem readLastRow(Cursor cursor) {
        if ((cursor != null) && (cursor.getCount() > 0)) {
            int pos = cursor.getPosition();
            if (cursor.moveToLast()) {
                try {
                    MessageItem temp = new PrivacyMessageItem(context, cursor);
                    cursor.moveToPosition(pos);
                    return temp;
                } catch (MmsException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private class PrivacyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String bindingId = args.getString(BINDING_ID_KEY);
            if (isBound(bindingId)) {
                // conversationId is parsed with Long.valueOf, so it must be a decimal long;
                // otherwise NumberFormatException is thrown here.
                Uri conversationUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, Long.valueOf(conversationId));
                Cursor preCursor = null;
                // The previous loader's cursor is carried over unless pagedModel.getMode() is 3.
                if (conversationLoader != null && pagedModel.getMode() != 3) {
                    if (conversationLoader instanceof ConversationCursorLoader) {
                        preCursor = ((ConversationCursorLoader) conversationLoader).getCursor();
                    }

                }
                // Rows whose TYPE equals 3 are left out; when isTaskShowConversation is off, only
                // rows with TASK_ID at most 0 are kept as well.
                String where = PrivacyDatabaseHelper.MessageColumns.TYPE + "<>3";
                if (!AppPrefs.isTaskShowConversation(context)) {
                    where = where + " and " + PrivacyDatabaseHelper.MessageColumns.TASK_ID + "<=0";

                }
                // getSortOrder runs here and stores the offset that onSearchFinished later passes
                // to the model.
                conversationLoader = new ConversationCursorLoader(bindingId, context,
                        conversationUri, null, where, null, getSortOrder(), PrivacyConversationData.this);
                ((ConversationCursorLoader) conversationLoader).setPreviousCursor(preCursor);

            }
            // When the id is not bound, the loader already held is returned unchanged.
            return conversationLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            ConversationCursorLoader cconversationLoader = (ConversationCursorLoader) loader;

            // Must check the id so that if we have pending queries after
            // the conversation has changed
            // we ignore the results

            if ((data == null) || (data.getCount() == 0)) {
                // A null or empty result leaves lastOffset, cursorCount and lastSortKey unchanged,
                // and sends listeners a null cursor, a null item and offset -1.
                if (isBound(cconversationLoader.getBindingId())) {
                    listeners.onConversationLoaded(PrivacyConversationData.this, null, null, -1);
                }
            } else {
                // Listeners get the CursorWrapper2 wrapper, which is built before the binding
                // check.
                data = new CursorWrapper2(data);
                if (isBound(cconversationLoader.getBindingId())) {

                    // Listeners receive the previous load's pagedModel.getOffset(), not the current one.
                    int preOff = lastOffset;
                    lastOffset = pagedModel.getOffset();
                    AppLog.logMessage("query", "lastoff:" + preOff + " new lastoff:" + lastOffset);
                    int preCount = cursorCount;
                    cursorCount = data.getCount();
                    MessageItem temp = null;
                    // Only offset-0 loads read the last row; all other loads reset lastSortKey to
                    // -1.
                    if (pagedModel.getOffset() == 0) {
                        temp = readLastRow(data);

                        if (temp != null) {
                            lastMessage = temp;
                            long lastTime = lastSortKey;
                            lastSortKey = temp.receivedTime;
                            String lastTId = lastThreadId;
                            lastThreadId = "" + temp.getTimestamp();
                            // changed is true when the timestamp string differs from before or the
                            // row count did not grow.
                            boolean changed = !TextUtils.equals(lastTId, lastThreadId) || preCount >= cursorCount;

                            // Keep the last message only for a repeated load whose last row is newer than before
                            if (!changed || preCount == -1 || lastSortKey == -1 || (lastSortKey <= lastTime)) {
                                // Any last row whose receivedTime is not above the previous one
                                // clears temp, even at the same time with a different timestamp.
                                // Example: a previous load of 20 rows ending at 1000, followed by
                                // 21 rows ending at 1200, keeps temp. A second load also ending at
                                // 1200 clears it, and so does the first load, where preCount is
                                // -1.
                                temp = null;
                            }

                        } else {
                            lastSortKey = -1;
                        }


                    } else {
                        lastSortKey = -1;
                    }
                    listeners.onConversationLoaded(PrivacyConversationData.this, data, temp, preOff);
                }
            }
            // finishLoad runs for every finished load, bound or not.
            pagedModel.finishLoad();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Only notifies listeners, with a null cursor, a null item and offset -1.
            ConversationCursorLoader cconversationLoader = (ConversationCursorLoader) loader;
            if (isBound(cconversationLoader.getBindingId())) {
                listeners.onConversationLoaded(PrivacyConversationData.this, null, null, -1);
            }

        }

    }

    ;

    @Override
    public String getSortOrder() {
        // The clause is always built, and offset takes pagedModel.getQueryOffset() as returned. Example: getLimit() 30
        // and getQueryOffset() 0 give "TIMESTAMP desc limit 30 offset 0".
        offset = pagedModel.getQueryOffset();
        String sort = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP;
        // Unless the date mode preference is "receive", rows sort by NETWORK_TIMESTAMP when it is
        // above 0 and by TIMESTAMP otherwise.
        if (!AppPrefs.getAppMsgDateMode(context).equals("receive")) {
            sort = "case when " + PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP + ">0 then " + PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP + " else " + PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " end";
        }
        return sort + " desc limit " + pagedModel.getLimit() + " offset " + offset;
    }

    @Override
    public PagedModel getModel() {
        return pagedModel;
    }

    @Override
    public int getPageType() {
        return pagedModel.getMode();
    }

    /**
     * Type 0 sets topReached true for no rows and false otherwise, types 2 and 3 clear it, and
     * other types leave it alone; the offset passed on is the one the latest getSortOrder call
     * stored.
     */
    @Override
    public void onSearchFinished(int type, int count) {
        AppLog.logDefault(TAG, "search finish reset search type----searchType: " + type + "  count：" + count);
        if (type == 0) {
            if (count == 0) {
                pagedModel.setTopReached(true);
            } else {
                pagedModel.setTopReached(false);
            }
        } else if (type == 3 || type == 2) {
            pagedModel.setTopReached(false);
        }
        pagedModel.onPageLoaded(type, count, offset);
    }

    @Override
    public void onPageStarted() {
        pagedModel.setLoading(true);
    }

    @Override
    public void onPageStopped() {
        pagedModel.cancelLoad();
    }

    @Override
    protected void onUnbind() {
        // Listeners are cleared before the loaders are destroyed, and the loaders are destroyed
        // only if bindLoaders stored a LoaderManager.
        listeners.clear();
        if (loaderManager != null) {
            loaderManager.destroyLoader(CONVERSATION_LOADER_ID);
            loaderManager.destroyLoader(CONTACT_LOADER_ID);
        }
    }


    /**
     * Resets the latest message loader directly; it stays registered in the LoaderManager.
     */
    public void stopLoader() {
        if (conversationLoader != null && conversationLoader instanceof ResettableLoader) {
            ((ResettableLoader) conversationLoader).reset();
        }
    }


    public interface PrivacyListener {
        /**
         * lastOffset is the previous non-empty load's offset, or -1 for a null, empty or reset
         * result.
         */
        void onConversationLoaded(PrivacyConversationData ea2Conversation,
                                  Cursor data, MessageItem lastMessage, int lastOffset);

        void onConversationMissing(String id);

        void onContactLoaded(PrivacyConversationData ea2Conversation);
    }

    /**
     * Each callback on the list is repeated for every registered listener, in the order they were
     * added.
     */
    private class PrivacyCallbackList extends ArrayList<PrivacyListener> implements
            PrivacyListener {

        @Override
        public void onConversationLoaded(PrivacyConversationData privacyConversationData,
                                         @Nullable Cursor data, @Nullable MessageItem lastMessage, int lastOffset) {
            for (PrivacyListener listener : this) {
                listener.onConversationLoaded(privacyConversationData, data, lastMessage, lastOffset);
            }

        }

        @Override
        public void onConversationMissing(String id) {
            for (PrivacyListener listener : this) {
                listener.onConversationMissing(id);
            }
        }

        @Override
        public void onContactLoaded(PrivacyConversationData privacyConversationData) {
            for (PrivacyListener listener : this) {
                listener.onContactLoaded(privacyConversationData);
            }
        }

    }

    public int getContactId() {
        // Returns -1 until the conversation record has loaded.
        if (contactInfo == null) return -1;
        return contactInfo.getContact_id();
    }

    public CursorConversationItem getContactInfo() {
        return contactInfo;
    }

    public String getDisplayPhones() {
        // Returns the record's number; like getDisplayName and getConversationIdString, it reads
        // contactInfo directly, so call it only after onContactLoaded.
        return contactInfo.getNumber();
    }

    public String getDisplayName() {
        return contactInfo.getDisplayName();
    }

    public String getConversationIdString() {
        return contactInfo.get_id() + "";
    }

    /**
     * Loads the conversation row whose _id equals conversationId from the privacy provider's
     * conversation URI.
     */
    private class PrivacyContactLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {


        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String bindingId = args.getString(BINDING_ID_KEY);
            // Builds a loader only for a bound id; otherwise returns null.
            if (isBound(bindingId)) {
                return new TaggedCursorLoader(bindingId, context, PrivacyProvider.CONVERSATION_URI, null, "_id=" + conversationId
                        , null, null);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
            // A null cursor is ignored without notifying listeners.
            if (data == null) return;
            if (isBound(taggedLoader.getTag())) {
                // On a fresh cursor moveToNext lands on the first row; a result with no row is
                // reported as a missing conversation.
                if (data.moveToNext()) {
                    if (contactInfo != null) {
                        CursorConversationItem temp = new CursorConversationItem(data);
                        // Avatars are compared by byte content, and numbers only when the avatars
                        // match; either difference raises contactChanged, and the first record
                        // loaded never does.
                        if (!Arrays.equals(contactInfo.getAvatar(), temp.getAvatar())) {
                            setContactChanged(true);
                        } else {
                            if (!TextUtils.equals(temp.getNumber(), contactInfo.getNumber())) {
                                setContactChanged(true);
                            }

                        }
                        contactInfo = temp;
                    } else {
                        contactInfo = new CursorConversationItem(data);
                    }

                    listeners.onContactLoaded(PrivacyConversationData.this);
                } else {
                    listeners.onConversationMissing(conversationId);

                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
            if (isBound(taggedLoader.getTag())) {
                // On reset contactInfo keeps its last value, and listeners are told the contact
                // loaded again.
                listeners.onContactLoaded(PrivacyConversationData.this);
            }
        }

    }

    public boolean isContactChanged() {
        return contactChanged;
    }


    /**
     * initLoader reuses a loader already registered under the id and calls onCreateLoader only
     * when none exists; this must run before restartConversationLoader, which uses the stored
     * LoaderManager.
     */
    public void bindLoaders(LoaderManager loaderManager,
                            LoaderFactory<PrivacyConversationData> originatingLoaderFactory) {
        Bundle args = new Bundle();
        final String instanceId = originatingLoaderFactory.getBindingId();
        args.putString(BINDING_ID_KEY, instanceId);

        this.loaderManager = loaderManager;
        loaderManager.initLoader(CONVERSATION_LOADER_ID, args, conversationCallbacks);
        this.loaderManager.initLoader(CONTACT_LOADER_ID, args, contactCallbacks);
    }

    /**
     * Replaces the message loader, so onCreateLoader and getSortOrder run again with the model's
     * current offset; the contact loader is left as is.
     */
    public void restartConversationLoader(
            LoaderFactory<PrivacyConversationData> originatingLoaderFactory) {
        Bundle args = new Bundle();
        final String instanceId = originatingLoaderFactory.getBindingId();
        args.putString(BINDING_ID_KEY, instanceId);

        loaderManager.restartLoader(CONVERSATION_LOADER_ID, args, conversationCallbacks);
    }

    public void setContactChanged(boolean contactChanged) {
        this.contactChanged = contactChanged;
    }
}
