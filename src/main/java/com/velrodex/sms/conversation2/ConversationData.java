/*
 * Loads one conversation's messages in pages, plus its header record, through two LoaderManager
 * loaders and passes both on to registered ConversationListener objects. bindLoaders keeps the
 * LoaderManager and starts both loaders with a binding id in their Bundle. Every callback acts
 * only when isBound accepts the id its loader carries, so results from an earlier binding are
 * dropped. getSortOrder builds the message loader's sort clause from the shared PagedModel's limit
 * and query offset, and records the offset for onSearchFinished to pass back. After each message
 * load, the last row at offset 0 is compared with the previous load to decide whether listeners
 * get a new last message, and pagedModel.finishLoad closes the load.
 */
package com.velrodex.sms.conversation2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.ConversationCursorLoader;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.binding.ResettableLoader;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CursorWrapper2;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class ConversationData extends BindableData implements ResettableLoader.PagedDataListener {
    public static final String TAG = "conversationdata";
    /**
     * Loader ids under this object's LoaderManager; onUnbind destroys both by the same ids, and
     * restartConversationLoader replaces only the first.
     */
    private static final int CONVERSATION_LOADER_ID = 1;
    private static final int CONTACT_LOADER_ID = 2;
    private final ConversationLoaderCallbacks conversationCallbacks;

    private final ContactLoaderCallbacks contactCallbacks;
    private final CallbackList listeners;
    /**
     * Bundle key for the binding id that bindLoaders and restartConversationLoader write and each
     * onCreateLoader reads back.
     */
    private static final String BINDING_ID_KEY = "bindingId";

    private Context context;
    private LoaderManager loaderManager;
    private String conversationId;
    private ConversationHeader contactInfo;
    /**
     * receivedTime of the last row of the latest load at pagedModel.getOffset() 0; -1 means none is known.
     */
    private long lastSortKey = -1;
    /**
     * String form of getTimestamp() from the last row of the latest offset-0 load; null until such
     * a load has read a row.
     */
    private String lastThreadId;
    /**
     * Last-row item of the most recent offset-0 load that yielded one, updated even when listeners
     * are handed null for it.
     */
    public MessageItem lastMessage;

    /**
     * Row count of the previous bound, non-empty load; -1 before the first, so the first load
     * never counts as having a newer last row.
     */
    private int cursorCount = -1;
    /**
     * pagedModel.getOffset() at the previous bound, non-empty load, or -1 before one.
     */
    private int lastOffset = -1;
    public PagedModel pagedModel;
    /**
     * Written by getSortOrder as a side effect, then read by onSearchFinished,
     * so it always reflects the most recently built query.
     */
    private int offset;
    /**
     * Set true by the contact callbacks when a reloaded header's avatar or names differ; only
     * setContactChanged clears it.
     */
    private boolean contactChanged = false;
    /**
     * Latest loader built by onCreateLoader; its cursor seeds the next loader as the previous
     * cursor, and stopLoader resets it.
     */
    Loader<Cursor> conversationLoader = null;

    private static final long NO_ID_LONG = -1;
    private static final int NO_ID_INT = -1;

    /**
     * With this constructor pagedModel stays null; the public field must be set before the message
     * loader is created, since getSortOrder and onLoadFinished call it.
     */
    public ConversationData(Context context, ConversationListener listener, String conversationId) {
        this.context = context;
        this.conversationId = conversationId;
        conversationCallbacks = new ConversationLoaderCallbacks();
        contactCallbacks = new ContactLoaderCallbacks();
        listeners = new CallbackList();
        // The listener passed in is the list's only entry until onUnbind clears it.
        listeners.add(listener);
    }

    public ConversationData(Context context, ConversationListener listener, String conversationId, PagedModel pagedModel) {
        this.pagedModel = pagedModel;
        this.context = context;
        this.conversationId = conversationId;
        AppLog.logDefault("savedInstanceState", conversationId);
        conversationCallbacks = new ConversationLoaderCallbacks();
        contactCallbacks = new ContactLoaderCallbacks();
        listeners = new CallbackList();
        listeners.add(listener);
    }

    /**
     * Returns the last row as a ConversationItem and moves the cursor back to its earlier
     * position, so the caller's cursor is unaffected; null for a null or empty cursor, or when
     * building the item throws MmsException.
     */
    private MessageItem readLastRow(Cursor cursor) {
        if ((cursor != null) && (cursor.getCount() > 0)) {
            int pos = cursor.getPosition();
            if (cursor.moveToLast()) {
                try {
                    MessageItem temp = new ConversationItem(context, cursor);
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

    private class ConversationLoaderCallbacks implements LoaderCallbacks<Cursor> {

        @Override
        @Nullable
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // args must carry the binding id, as the Bundle built in bindLoaders and
            // restartConversationLoader does.
            String bindingId = args.getString(BINDING_ID_KEY);
            // When the id is no longer bound, no loader is built and whatever conversationLoader
            // already holds is returned.
            if (isBound(bindingId)) {
                Uri conversationUri = MessageProvider.buildConverMessagesUri(conversationId);
                Cursor preCursor = null;
                // The previous loader's cursor is carried over to the new loader unless
                // pagedModel.getMode() is 3.
                if (conversationLoader != null && pagedModel.getMode() != 3) {
                    if (conversationLoader instanceof ConversationCursorLoader) {
                        preCursor = ((ConversationCursorLoader) conversationLoader).getCursor();
                    }

                }
                // Rows whose MESSAGE_SYNC equals 3 are left out; when the isTaskShowConversation
                // preference is off, only rows with MESSAGE_RECEIVER at most 0 are kept as well.
                String where = MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "<>3";
                if (!AppPrefs.isTaskShowConversation(context)) {
                    where = where + " and " + MessageDatabaseHelper2.GroupColumns.MESSAGE_RECEIVER + "<=0";

                }
                // getSortOrder also updates offset, which onSearchFinished later passes to
                // pagedModel.onPageLoaded.
                conversationLoader = new ConversationCursorLoader(bindingId, context,
                        conversationUri, null, where, null, getSortOrder(), ConversationData.this);
                ((ConversationCursorLoader) conversationLoader).setPreviousCursor(preCursor);

            }
            return conversationLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            ConversationCursorLoader cconversationLoader = (ConversationCursorLoader) loader;

            // Must check the id so that if we have pending queries after
            // the conversation has changed
            // we ignore the results

            if ((data == null) || (data.getCount() == 0)) {
                // A null or empty result leaves lastOffset, cursorCount and lastSortKey as they
                // were; listeners get a null cursor, a null item and offset -1.
                if (isBound(cconversationLoader.getBindingId())) {
                    listeners.onConversationLoaded(ConversationData.this, null, null, -1);
                }
            } else {
                // The cursor is wrapped before the binding check, and the wrapped cursor is what
                // listeners receive.
                data = new CursorWrapper2(data);
                if (isBound(cconversationLoader.getBindingId())) {

                    // Listeners receive the pagedModel.getOffset() of the previous load, not the current
                    // one.
                    int preOff = lastOffset;
                    lastOffset = pagedModel.getOffset();
                    AppLog.logMessage("query", "lastoff:" + preOff + " new lastoff:" + lastOffset);
                    // preCount keeps the previous row count so that growth can be judged against
                    // this load's count.
                    int preCount = cursorCount;
                    cursorCount = data.getCount();
                    MessageItem temp = null;
                    // Only a load at pagedModel.getOffset() 0 looks at the last row. Every other load
                    // clears lastSortKey.
                    if (pagedModel.getOffset() == 0) {
                        temp = readLastRow(data);

                        if (temp != null) {
                            lastMessage = temp;
                            long lastTime = lastSortKey;
                            lastSortKey = temp.receivedTime;
                            String lastTId = lastThreadId;
                            lastThreadId = "" + temp.getTimestamp();
                            // changed is true when the last row's timestamp string differs from
                            // before, or when the row count did not grow.
                            boolean changed = !TextUtils.equals(lastTId, lastThreadId) || preCount >= cursorCount;

                            // Keep the last message only for a repeated load whose last row is newer than before
                            if (!changed || preCount == -1 || lastSortKey == -1 || ((lastSortKey <= lastTime) && !(lastSortKey == lastTime && !lastThreadId.equals(lastTId)))) {
                                // Example: the previous load had 20 rows ending at receivedTime
                                // 1000 and timestamp 1000, and this one has 21 rows ending at 1200
                                // and 1200. changed is true, preCount is 20 and 1200 exceeds 1000,
                                // so temp reaches listeners. Reloading the same 21 rows compares
                                // 1200 with 1200 at equal timestamps, so temp is cleared. The
                                // first load clears it because preCount is -1.
                                temp = null;
                            }

                        } else {
                            // With no readable last row, lastSortKey goes back to -1, so the next
                            // offset-0 comparison starts from -1.
                            lastSortKey = -1;
                        }


                    } else {
                        lastSortKey = -1;
                    }
                    listeners.onConversationLoaded(ConversationData.this, data, temp, preOff);
                }
            }
            // finishLoad runs for every finished load, bound or not and empty or not.
            pagedModel.finishLoad();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            AppLog.logDefault(TAG, "onLoaderReset");
            ConversationCursorLoader cconversationLoader = (ConversationCursorLoader) loader;
            // The loader is reset before listeners are told, with a null cursor, that the data is
            // gone.
            cconversationLoader.reset();
            if (isBound(cconversationLoader.getBindingId())) {
                listeners.onConversationLoaded(ConversationData.this, null, null, -1);
            }

        }

    }

    ;

    @Override
    public String getSortOrder() {
        // A negative pagedModel.getQueryOffset() yields no sort order, so the query has neither ordering nor
        // limit, and offset still takes that negative value. Example: getLimit() 30 and getQueryOffset() 60 give
        // "MESSAGE_MARK desc limit 30 offset 60".
        if ((offset = pagedModel.getQueryOffset()) < 0) return null;
        String sort = MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK;
        // Unless the date mode preference is "receive", rows sort by MESSAGE_EXTRA when it is
        // above 0 and by MESSAGE_MARK otherwise, so a row with MESSAGE_EXTRA 0 falls back to
        // MESSAGE_MARK.
        if (!AppPrefs.getAppMsgDateMode(context).equals("receive")) {
            sort = "case when " + MessageDatabaseHelper2.GroupColumns.MESSAGE_EXTRA + ">0 then " + MessageDatabaseHelper2.GroupColumns.MESSAGE_EXTRA + " else " + MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " end";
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
     * Type 0 sets topReached true when no rows came back and false otherwise, types 2 and 3 clear
     * it, and any other type leaves it alone. The offset passed on is whatever the latest
     * getSortOrder call stored, which is negative when that call returned null.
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
        // Listeners are cleared first so nothing reaches them after unbinding; the loaders are
        // destroyed only if bindLoaders stored a LoaderManager.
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

    public interface ConversationListener {
        /**
         * lastOffset is the offset of the previous non-empty load, or -1 for a null, empty or
         * reset result; lastMessage is non-null only when a newer last row was found at offset 0.
         */
        void onConversationLoaded(ConversationData ea2Conversation,
                                  @Nullable Cursor data, @Nullable MessageItem lastMessage, int lastOffset);

        void onConversationMissing(String id);

        void onContactLoaded(ConversationData ea2Conversation);
    }

    /**
     * Lets the data class call each callback once on the list, which repeats it for every
     * registered listener in the order they were added.
     */
    private class CallbackList extends ArrayList<ConversationListener> implements
            ConversationListener {

        @Override
        public void onConversationLoaded(ConversationData ea2Conversation,
                                         @Nullable Cursor data, @Nullable MessageItem lastMessage2, int lastOffset2) {
            for (ConversationListener listener : this) {
                listener.onConversationLoaded(ea2Conversation, data, lastMessage2, lastOffset2);
            }
        }

        @Override
        public void onConversationMissing(String id) {
            for (ConversationListener listener : this) {
                listener.onConversationMissing(id);
            }
        }

        @Override
        public void onContactLoaded(ConversationData ea2Conversation) {
            for (ConversationListener listener : this) {
                listener.onContactLoaded(ea2Conversation);
            }
        }
    }

    /**
     * Reads contactInfo directly, so call it only after onContactLoaded has fired; the same holds
     * for the other getters here that read contactInfo without checking it.
     */
    public int getContactId() {
        return contactInfo.getContact_id();
    }

    public Conversation getConversation() {
        if (contactInfo != null) {
            return contactInfo.getConversation();
        }
        return null;
    }

    public String getDisplayPhones() {
        return contactInfo.getDisplay_phones();

    }

    public boolean isContactFlagged() {
        return contactInfo.isHidden();
    }

    public String getNames() {
        return contactInfo.getNames();
    }

    public String getPhones() {
        if (contactInfo == null) return null;
        return contactInfo.getPhones();
    }

    public String getSenderIds() {
        return contactInfo.getSenderIds();
    }

    public String getGroupName() {
        return contactInfo.getGroupName();
    }

    public String getUphone() {
        return contactInfo.getUphone();
    }

    public ConversationHeader getContactInfo() {
        return contactInfo;
    }

    public boolean isConversationFlagged() {
        return contactInfo.isDraft();
    }

    /**
     * False until the header is loaded; after that it reports the draft flag of the header's
     * Conversation.
     */
    public boolean isGroupConversation() {
        if (contactInfo != null) {
            return contactInfo.getConversation().isDraft();
        }
        return false;
    }

    /**
     * Loads the header row for conversationId from the provider's conversation URI, with no
     * selection or sort order.
     */
    private class ContactLoaderCallbacks implements LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String bindingId = args.getString(BINDING_ID_KEY);
            Loader<Cursor> loader = null;
            // A loader is built only for a bound id; otherwise null is returned.
            if (isBound(bindingId)) {
                Uri uri = MessageProvider.buildConversationUri(conversationId);
                loader = new TaggedCursorLoader(bindingId, context, uri, null, null
                        , null, null);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
            if (isBound(taggedLoader.getTag())) {
                // A result with no first row is reported as a missing conversation rather than as
                // a header.
                if (data.moveToFirst()) {

                    if (contactInfo != null) {
                        ConversationHeader temp = new ConversationHeader(data);
                        // Avatars are compared by byte content, and names are compared only when
                        // the avatars match; either difference raises contactChanged, while the
                        // first header loaded never does.
                        if (!Arrays.equals(contactInfo.getAvatar(), temp.getAvatar())) {
                            setContactChanged(true);
                        } else {
                            if (!TextUtils.equals(temp.getNames(), contactInfo.getNames())) {
                                setContactChanged(true);
                            }

                        }
                        contactInfo = temp;
                    } else {
                        contactInfo = new ConversationHeader(data);
                    }

                    listeners.onContactLoaded(ConversationData.this);
                } else {
                    listeners.onConversationMissing(conversationId);

                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            TaggedCursorLoader taggedLoader = (TaggedCursorLoader) loader;
            if (isBound(taggedLoader.getTag())) {
                // On reset contactInfo keeps its last value, and listeners are told the contact
                // loaded again.
                listeners.onContactLoaded(ConversationData.this);
            }
        }

    }

    public boolean isContactChanged() {
        return contactChanged;
    }

    /**
     * initLoader reuses an existing loader with the same id and calls onCreateLoader only when
     * none exists; this must run before restartConversationLoader, which uses the stored
     * LoaderManager.
     */
    public void bindLoaders(LoaderManager loaderManager,
                            LoaderFactory<ConversationData> originatingLoaderFactory) {
        Bundle args = new Bundle();
        final String instanceId = originatingLoaderFactory.getBindingId();
        args.putString(BINDING_ID_KEY, instanceId);

        this.loaderManager = loaderManager;
        loaderManager.initLoader(CONVERSATION_LOADER_ID, args, conversationCallbacks);
        this.loaderManager.initLoader(CONTACT_LOADER_ID, args, contactCallbacks);
    }

    /**
     * restartLoader discards the current message loader and creates a new one, so getSortOrder is
     * read again with the PagedModel's current offset, and the old loader's cursor is carried over
     * unless the mode is 3; the contact loader is left untouched.
     */
    public void restartConversationLoader(
            LoaderFactory<ConversationData> originatingLoaderFactory) {
        Bundle args = new Bundle();
        final String instanceId = originatingLoaderFactory.getBindingId();
        args.putString(BINDING_ID_KEY, instanceId);

        loaderManager.restartLoader(CONVERSATION_LOADER_ID, args, conversationCallbacks);
    }

    /**
     * Only loaders created after this call use the new id.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setContactChanged(boolean contactChanged) {
        this.contactChanged = contactChanged;
    }
}
