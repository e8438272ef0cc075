/*
 * Runs a search screen over one of three message stores, picked by the act_type extra (2, 3 or 4),
 * and routes taps on the results to that store's screens. Typed text or a filter chip starts
 * searchAll or searchSpecified, which query content providers on an RxJava io thread and group the
 * row indexes into TreeItem lists. The new cursors and counts are staged in pendingQuery and
 * installed on the main thread only if the delivered list is still the newest one; then
 * showResults builds a fresh SearchResultAdapter2. The adapter calls back through getViewTypeAt,
 * getCursorAt and getMessageItem, which map its positions onto convCursor and msgCursor using
 * headerCount and cache a MessageItem per message row. The delete menu item runs a DeleteTask that
 * deletes every matched message, grouped by conversation, and then closes the screen.
 */
package com.velrodex.sms.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.chip.ChipEditText;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation5.SpecifiedSearchTypeMode;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.conversation6.SearchTypeAdapter;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.expandable.BaseExpandableAdapter;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import io.reactivex.Observer;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MsgItemView;
import io.reactivex.annotations.NonNull;
import com.velrodex.sms.store.popup.MenuModel;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.resource.R;
import com.velrodex.sms.search2.TreeItem;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.ChatStyleConfig;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Most interface callbacks return fixed values (false, 0, -1 or null) because this screen has no
 * selection or batch mode; the working ones are the cursor and view-type mapping, the click
 * handlers and the onRestored refresh.
 */
public class ConversationSearchActivity extends SkinActivity implements SearchResultAdapter2.SearchResultAdapterListener, ItemSelectionListener<ConversationHeader, ContactListItemView>, MessageRecycleUtil.RestoreCallback {

    private static final String LOG_TAG = "conv_search_result";
    private RecyclerView resultRecyclerView;
    private SearchResultAdapter2 adapter;
    private LinearLayout emptyLayout;
    private RecyclerView specifiedRecyclerView;
    private SearchTypeAdapter specifiedAdapter;
    public static final String EXTRA_ACT_TYPE = "act_type";
    private ChipEditText searchText;
    private ImageView clearText;
    private ConstraintLayout searchLayout;
    /**
     * Keyed by Message2.getCid(); filled by fillGroups and emptied by deleteMessageGroups.
     */
    private HashMap<Integer, SearchGroup> groupMap;//cid,
    /**
     * Same keys as groupMap in first-seen cursor order, so deletions are requested in the order
     * the conversations appear in msgCursor.
     */
    private List<Integer> groupCids;//cid,
    /**
     * At most one delete runs at a time: a new confirm cancels the old task, and both the progress
     * dialog's cancel and onDestroy cancel and drop it.
     */
    private DeleteTask deleteTask;
    private ProgressDialog2 progressDialog;
    /**
     * Set when a filter of type 4 or 5 is picked in the grid and cleared on any chip delete;
     * onEditorAction runs a filtered search only while this is set and chips are present.
     */
    private SpecifiedSearchTypeMode selectedSpecifiedItem;


    /**
     * Only shows the label as a chip and reveals the clear button; the caller starts the search
     * itself.
     */
    private void showSearchQuery(String query) {
        searchText.addChip(query);
        clearText.setVisibility(View.VISIBLE);
    }

    /**
     * setText(null) fires afterTextChanged while the chips are still there, so no reset happens
     * yet; after clearChips the explicit resetResults(false) brings back the filter grid and an
     * empty list.
     */
    private void resetSearch() {
        searchText.setText(null);
        searchText.clearChips();
        clearText.setVisibility(View.GONE);
        resetResults(false);
    }


    /**
     * Runs on the DeleteTask worker thread over msgCursor. Rows whose message is locked are
     * skipped unless isLocked is true. Each kept row adds its _id to both the id string and the
     * task-id list of its conversation's group, while date, id and uri are overwritten, so a group
     * ends up holding the values of its last row. An empty cursor leaves both collections empty.
     */
    private void fillGroups(Cursor c, boolean isLocked) {
        groupMap = new HashMap<>();
        groupCids = new ArrayList<>();
        // A null cursor throws here, and doInBackground turns that into RESULT_FAILED.
        if (c.moveToFirst()) {
            do {
                Message2 msg = new Message2(c, false);
                if (!msg.isLocked() || isLocked) {
                    SearchGroup g = groupMap.get(msg.getCid());
                    if (g == null) {
                        g = new SearchGroup();
                    }

                    if (!groupCids.contains(msg.getCid())) {
                        groupCids.add(msg.getCid());
                    }

                    g.addId(msg.get_id());
                    g.appendLmid(msg.getLmid());
                    g.addTaskId(msg.get_id());
                    g.appendMsgType(msg.getMsg_type());
                    g.setDate(msg.getDate());
                    g.setId(msg.get_id());
                    // For a scheduled task the message's own uri is replaced by the schedule URI
                    // with the task id appended as a path segment.
                    Uri uri = Uri.parse(msg.getUri());
                    if (msg.isTask()) {
                        uri = HcSysProvider.SCHEDULE_URI
                                .buildUpon()
                                .appendEncodedPath(
                                        String.valueOf(msg.getTask_id()))
                                .build();
                    }
                    g.setUri(uri.toString());
                    groupMap.put(msg.getCid(), g);
                }

            } while (c.moveToNext());
        }
    }


    /**
     * Used by DeleteTask for the private store (type 3). Rows are grouped by getMessageBox(), the
     * value deletePrivacyMessages puts in the conversation URI. A group that reaches 50 ids is
     * deleted at once and removed, so later rows with the same key start a new group. For example,
     * 120 rows under one key are deleted as 50, then 50, then the remaining 20 in the loop after
     * the cursor walk.
     */
    private void deleteConversationsFromCursor() {
        Map<Integer, SearchGroup> cidModes = new HashMap<>();
        List<Integer> cids = new ArrayList<>();
        if (msgCursor.moveToFirst()) {
            do {
                MmsMessage message = new MmsMessage(msgCursor, false);

                SearchGroup g = cidModes.get(message.getMessageBox());
                if (g == null) {
                    g = new SearchGroup();
                }
                if (!cids.contains(message.getMessageBox())) {
                    cids.add(message.getMessageBox());
                }
                g.addId(message.get_id());
                cidModes.put(message.getMessageBox(), g);
                // delete in batches of 50
                if (g.getCount() == 50) {
                    AppLog.logMessage(LOG_TAG, "delete cid:" + message.getMessageBox());
                    AppLog.logMessage(LOG_TAG, "delete ids:" + g.getIds());
                    // getIds() starts with a comma (",7,9"), and substring(1) turns it into "7,9"
                    // for the IN list.
                    deletePrivacyMessages(message.getMessageBox(), g.getIds().substring(1));
                    cidModes.remove(message.getMessageBox());
                    cids.remove(Integer.valueOf(message.getMessageBox()));
                    AppLog.logMessage(LOG_TAG, "cids size:" + cids.size() + " cidModes size: " + cidModes.size());

                }
            } while (msgCursor.moveToNext());
            // Leftover groups, each under 50 ids, are deleted in first-seen key order; cids and
            // cidModes always hold the same keys, so the get never misses.
            for (int i = 0; i < cids.size(); i++) {
                AppLog.logMessage(LOG_TAG, "delete cid:" + cids.get(i));
                deletePrivacyMessages(cids.get(i),
                        cidModes.get(cids.get(i)).getIds().substring(1));

            }
        }


    }

    /**
     * Deletes on the private conversation URI for cid with the selection "_id in (ids)", where ids
     * is a comma list of integer row ids; the value returned by QueryHelper.delete is only logged.
     */
    private void deletePrivacyMessages(int cid, String ids) {

        Uri u = Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI,
                "" + cid);
        String where = "_id in (" + ids
                + ")";
        AppLog.logDefault(LOG_TAG,
                "delete privacy msg: "
                        + QueryHelper.delete(
                        getApplicationContext(),
                        this.getApplicationContext().getContentResolver(), u,
                        where, null));
    }

    /**
     * Hands each conversation's id list to BackgroundWorkerService along with the lock flag, so
     * the deletion itself happens outside this activity. Both collections are cleared afterwards,
     * so a repeated call requests nothing.
     */
    private void deleteMessageGroups(boolean isLocked) {
        for (int i = 0; i < groupCids.size(); i++) {
            int cid = groupCids.get(i);
            SearchGroup group = groupMap.get(cid);
            if (group != null) {
                BackgroundWorkerService.startActionWithLockState("action_delete_messages", group.getTaskIds(), cid, isLocked);
            }
        }
        groupCids.clear();
        groupMap.clear();
    }

    /**
     * The dialog exists only after a DeleteTask's onPreExecute has run, hence the null check.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //    查询所有
    private void searchAll(String searchStr, int type) {
        // Same pipeline as searchSpecified except for the query it runs.
        AppLog.logMessage(LOG_TAG, "doSearch type:" + type + ",querystr:" + searchStr);
        // The query body runs on the io scheduler (subscribeOn) and onNext is delivered on the
        // main thread (observeOn). A thrown exception is only logged, so no onNext follows and the
        // screen keeps its previous state.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<TreeItem>>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<List<TreeItem>> subscriber) throws Exception {
                AppLog.logMessage(LOG_TAG, "doSearch START init");
                try {
                    // When queryAllCursor returns null for an unknown type, RxJava 2 refuses the
                    // null value and signals onError instead, which only logs.
                    subscriber.onNext(queryAllCursor(searchStr, type));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logMessage(LOG_TAG, "doSearch Exception: " + e.getMessage());
                }
                subscriber.onComplete();
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<List<TreeItem>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onNext(@NonNull List<TreeItem> list) {
                AppLog.logMessage(LOG_TAG, "doSearch finish: " + list);
                // A result superseded by a newer search is dropped; the newer one follows.
                if (!applyPendingQuery(list)) {
                    return;
                }
                // Runs after applyPendingQuery, because showResults and updateHeaderOffset read
                // the headerCount and convCount it has just installed.
                showResults(list);
                boolean isEmpty = list == null || list.isEmpty();
                setEmptyVisible(isEmpty);
                // Hides the filter grid once any result, even an empty one, has arrived.
                setResultVisible(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // No UI change on error; the last shown results stay.
                AppLog.logMessage(LOG_TAG, "doSearch finish onError ");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //    根据特定条件查找
    private void searchSpecified(String searchStr, int type, int specifiedType) {
        // Filtered variant of searchAll; searchStr may be null when a filter is applied without
        // typed text.
        AppLog.logMessage(LOG_TAG, "doSearch type:" + type + ",searchStr:" + searchStr);
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<TreeItem>>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<List<TreeItem>> subscriber) throws Exception {
                AppLog.logMessage(LOG_TAG, "doSearch START init");
                try {
                    subscriber.onNext(querySpecifiedCursor(specifiedType, searchStr, type));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logMessage(LOG_TAG, "doSearch Exception: " + e.getMessage());
                }
                subscriber.onComplete();
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<List<TreeItem>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onNext(@NonNull List<TreeItem> list) {
                // list cannot be null here, because a null emission never reaches onNext.
                AppLog.logMessage(LOG_TAG, "doSearch finish: " + list.size());
                // A result superseded by a newer search is dropped; the newer one follows.
                if (!applyPendingQuery(list)) {
                    return;
                }
                showResults(list);
                // An empty list still replaces the adapter with an empty one in showResults and
                // shows the empty layout.
                boolean isEmpty = list.isEmpty();
                setEmptyVisible(isEmpty);
                setResultVisible(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                AppLog.logMessage(LOG_TAG, "doSearch finish onError ");
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * convCursor and msgCursor are replaced only on the main thread by the Runnable that
     * applyPendingQuery runs; the adapter callbacks read them through positions.
     */
    private Cursor convCursor = null;
    private Cursor msgCursor = null;
    int convCount = 0;
    int msgCount = 0;//message count
    /**
     * Number of adapter positions before the first message row: the group title rows plus the
     * conversation rows while that group is expanded.
     */
    int headerCount = 0;
    /**
     * Becomes true once any installed query had messages and is never reset; it is only logged.
     */
    private boolean hasResult = false;
    /**
     * 2 unless readActType finds the extra; it selects providers, item classes and which actions
     * are allowed.
     */
    private int actType = 2;
    /**
     * The newest query's result list, and what installs that query's cursors, counts and emptied
     * caches. A query runs off the main thread; onNext installs its state on the main thread, just
     * before the results are shown.
     */
    private volatile Pair<List<TreeItem>, Runnable> pendingQuery;

    /**
     * Called on the io thread at the end of each query. The volatile write publishes the list and
     * its installer together, and nothing on the main thread changes until applyPendingQuery runs
     * the Runnable.
     */
    private void setPendingQuery(List<TreeItem> list, Cursor newConvCursor, Cursor newMsgCursor,
                                 int newConvCount, int newMsgCount) {
        pendingQuery = new Pair<>(list, () -> {
            convCursor = newConvCursor;
            msgCursor = newMsgCursor;
            // Cached MessageItems are keyed by row index of the old cursor, so they would point at
            // the wrong rows of the new one.
            itemCache.clear();
            positionCache.clear();
            convCount = newConvCount;
            msgCount = newMsgCount;
            // 1 leaves room only for the message group title; 2 covers the conversation title and
            // the message title. updateHeaderOffset later adds the conversation rows, e.g. 3
            // conversations give 2 + 3 = 5, so message row 0 is at position 5.
            if (newConvCount == 0) {
                headerCount = 1;
            } else {
                headerCount = 2;
            }
            if (newMsgCount > 0) {
                hasResult = true;
            }
        });
    }

    /**
     * Installs the pending query's state when list is its result; false for a result superseded
     * by a newer search.
     */
    private boolean applyPendingQuery(List<TreeItem> list) {
        Pair<List<TreeItem>, Runnable> pending = pendingQuery;
        if (pending == null || pending.first != list) {
            return false;
        }
        // The pending pair is not cleared, but running it again for the same list would only
        // reinstall the same values.
        pending.second.run();
        return true;
    }


    /**
     * Builds one message query with ? placeholders whose params are added in the same order as the
     * placeholders. Example: type 2, specifiedType 5, text "hi" gives " black=?  and thread_id>?
     * and (data like ? or subject like ? or p_texts like ?) and <MESSAGE_FONT>=?" with params 0,
     * -1, %hi%, %hi%, %hi%, 1. Returns null for specifiedType values other than 3, 4 and 5, such
     * as 2, which the grid handles by opening the album picker.
     */
    private List<TreeItem> querySpecifiedCursor(int specifiedType, String searchStr, int type) {
        StringBuilder msgBuilder = new StringBuilder();
        List<TreeItem> treeItemList = new ArrayList<>();

        List<String> params = new ArrayList<>();

        String msgSortOrder = null;
        Uri.Builder msgUriBuilder = null;

        if (type == 3) {
            // Only the timestamp is descending; rows are ordered by conversation id ascending,
            // newest first within each conversation.
            msgSortOrder = PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID
                    + ","
                    + PrivacyDatabaseHelper.MessageColumns.TIMESTAMP
                    + " desc";
            msgUriBuilder = PrivacyProvider.MESSAGE_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add("0");
            // Null or empty text adds no text condition, so the filter alone selects the rows.
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }
        } else if (type == 2) {
            msgSortOrder = "date desc";


            msgUriBuilder = MessageProvider.MESSAGES_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add("0");
            // Only the type 2 store gets the thread_id>-1 condition.
            msgBuilder.append(" and thread_id>? ");
            params.add("-1");
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }

        } else if (type == 4) {
            msgSortOrder = "date desc";
            msgUriBuilder = com.velrodex.sms.provider.MessageProvider.MESSAGES_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add("0");
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }
        }
        // Filter 3 keeps rows with a positive task_id; 4 and 5 compare a store-specific column
        // (TYPE or MESSAGE_SYNC, LOCKED or MESSAGE_FONT) with 5 and 1.
        if (specifiedType == 3) {
            msgBuilder.append(" and task_id >?");
            params.add( "0" );

        } else if (specifiedType == 4) {
            if (type == 3) {
                msgBuilder.append(" and " + PrivacyDatabaseHelper.MessageColumns.TYPE);
                msgBuilder.append("=?");
                params.add( "5" );
            } else {
                msgBuilder.append(" and " + MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC);
                msgBuilder.append("=?");
                params.add("5");

            }
        } else if (specifiedType == 5) {
            if (type == 3) {
                msgBuilder.append(" and " + PrivacyDatabaseHelper.MessageColumns.LOCKED);
                msgBuilder.append("=?");
                params.add( "1" );

            } else {
                msgBuilder.append(" and " + MessageDatabaseHelper2.GroupColumns.MESSAGE_FONT);
                msgBuilder.append("=?");
                params.add("1");

            }
        } else {
            return null;
        }

        // Reached when type is not 2, 3 or 4; no pending state is staged, so nothing on screen
        // changes.
        if (msgUriBuilder == null) {
            //this shouldn't happen
            AppLog.logDefault(LOG_TAG, "doSearch search type error: " + type);
            return null;
        }

        Uri msgUri = msgUriBuilder.build();
        //query result
        final Cursor newMsgCursor = QueryHelper.query(this,
                getContentResolver(), msgUri, null,
                msgBuilder.toString(),
                params.toArray(new String[0]),
                msgSortOrder);

        int newMsgCount = 0;
        // The loop only counts: the group's children are the row indexes 0 to count-1, e.g. 4 rows
        // give [0, 1, 2, 3]. A null or empty cursor adds no group and yields an empty list.
        if (newMsgCursor != null && newMsgCursor.moveToFirst()) {
            AppLog.logMessage(LOG_TAG, "msgCursor : " + newMsgCursor.getCount());

            List<Integer> msgs = new ArrayList<>();

            newMsgCount = newMsgCursor.getCount();
            String title = getString(R.string.search_result_msgtitle, String.valueOf(newMsgCount));
            int index = 0;
            do {
                msgs.add(index);
                index++;
            } while (newMsgCursor.moveToNext());
            treeItemList.add(new TreeItem(title, msgs));
        }


        // In this path convCursor is null and convCount 0, so headerCount is 1 and messages start
        // at adapter position 1.
        setPendingQuery(treeItemList, null, newMsgCursor, 0, newMsgCount);
        return treeItemList;

    }

    //    查询对话以及消息
    private List<TreeItem> queryAllCursor(String searchStr, int type) {
        StringBuilder msgBuilder = new StringBuilder();

        List<TreeItem> treeItemList = new ArrayList<>();

        List<String> params = new ArrayList<>();
        Uri.Builder convUriBuilder = null;
        String convSortOrder = null;

        String msgSortOrder = null;
        Uri.Builder msgUriBuilder = null;
        if (type == 3) {
            convUriBuilder = PrivacyProvider.CONVERSATION_SEARCH_URI.buildUpon();
            convSortOrder = PrivacyDatabaseHelper.ConversationColumns.DATE
                    + " desc";
            msgSortOrder = PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID
                    + ","
                    + PrivacyDatabaseHelper.MessageColumns.TIMESTAMP
                    + " desc";
            msgUriBuilder = PrivacyProvider.MESSAGE_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add( "0" );
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }


        } else if (type == 2) {

            convUriBuilder = MessageProvider.CONVERS_SEARCH_URI.buildUpon();
            convSortOrder = "date desc";
            msgSortOrder = "date desc";


            msgUriBuilder = MessageProvider.MESSAGES_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add( "0" );
            msgBuilder.append(" and thread_id>? ");
            params.add( "-1" );
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }

        } else if (type == 4) {
            msgSortOrder = "date desc";
            convSortOrder = "date desc";
            convUriBuilder = com.velrodex.sms.provider.MessageProvider.CONVERS_SEARCH_URI.buildUpon();
            msgUriBuilder = com.velrodex.sms.provider.MessageProvider.MESSAGES_SEARCH_URI.buildUpon();

            msgBuilder.append(" black=? ");
            params.add( "0" );
            if (!TextUtils.isEmpty(searchStr)) {
                msgBuilder
                        .append(" and (data like ? or subject like ? or p_texts like ?)");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
                params.add("%" + searchStr + "%");
            }
        }
        // Both builders are set only for types 2, 3 and 4; any other type returns null without
        // staging anything.
        if (convUriBuilder == null || msgUriBuilder == null) {
            //this shouldn't happen
            AppLog.logDefault(LOG_TAG, "doSearch search type error: " + type);
            return null;
        }
        convUriBuilder.appendQueryParameter("text", searchStr);
        convUriBuilder.appendQueryParameter("black", "0");
        Uri convUri = convUriBuilder.build();
        Uri msgUri = msgUriBuilder.build();
        //query conv result
        final Cursor newConvCursor = QueryHelper.query(this,
                getContentResolver(), convUri, null,
                null, null, convSortOrder);
        //query result
        final Cursor newMsgCursor = QueryHelper.query(this,
                getContentResolver(), msgUri, null,
                msgBuilder.toString(),
                params.toArray(new String[0]),
                msgSortOrder);

        int newConvCount = 0;
        int newMsgCount = 0;

        // The conversation group is added first, so when it exists it is group 0, which the
        // group-toggle listener in showResults relies on.
        if (newConvCursor != null && newConvCursor.moveToFirst()) {
            List<Integer> convs = new ArrayList<>();

            newConvCount = newConvCursor.getCount();
            String title = getString(R.string.search_result_covtitle, newConvCount + "");
            int index = 0;
            do {
                convs.add(index);
                index++;
            } while (newConvCursor.moveToNext());
            treeItemList.add(new TreeItem(title, convs));

        }
        // With no conversation rows the message group becomes group 0; toggling it then adds or
        // subtracts convCount, which is 0, so headerCount stays put.
        if (newMsgCursor != null && newMsgCursor.moveToFirst()) {
            List<Integer> msgs = new ArrayList<>();
            newMsgCount = newMsgCursor.getCount();
            int index = 0;
            do {
                msgs.add(index);
                index++;
            } while (newMsgCursor.moveToNext());
            String title = getString(R.string.search_result_msgtitle, newMsgCount + "");
            treeItemList.add(new TreeItem(title, msgs));
        }


        // Stages the cursors and counts; they take effect only when the matching list reaches
        // onNext on the main thread.
        setPendingQuery(treeItemList, newConvCursor, newMsgCursor, newConvCount, newMsgCount);
        return treeItemList;
    }


    /**
     * Every caller here passes false, which hides the empty layout, shows the filter grid and
     * clears the result list.
     */
    private void resetResults(boolean resetViews) {
        setEmptyVisible(resetViews);
        setResultVisible(!resetViews);
        showResults(null);
    }

    /**
     * In night mode or a night skin, the text colour comes from ThemeColors and the bar background
     * from the dark colour; the hint colour is the same in both modes.
     */
    private void applyTheme() {
        boolean dark = (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(this));

        int nn = ContextCompat.getColor(this, R.color.c3);
        int nnh = ContextCompat.getColor(this, R.color.c4);
        int co = ContextCompat.getColor(this, R.color.c8);

        if (dark) {
            nn = ThemeColors.getTextColor(this);
            co = ContextCompat.getColor(this, R.color.dark_theme_bg_col);
        }
        searchText.setTextColor(nn);
        searchText.setHintTextColor(nnh);
        searchLayout.setBackgroundColor(co);
    }

    private void setupListeners() {
        // Typing never starts a search; searches run from the keyboard's search action or from the
        // filter grid.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int before, int count) {

                // The clear button shows while there is typed text or at least one chip.
                boolean isVis = (TextUtils.isEmpty(s)
                        && searchText
                        .getChips().isEmpty());
                clearText
                        .setVisibility(isVis ? View.GONE
                                : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Results are reset only when text and chips are both empty.
                boolean isResetSearch = !TextUtils.isEmpty(s) || !searchText.getChips().isEmpty();
                // nothing left to search: back to the initial page
                if (!isResetSearch) {
                    AppLog.logMessage(LOG_TAG, "afterTextChanged : " + isResetSearch);
                    resetResults(false);
                }
            }
        });
        searchText.setOnChipDeleteListener(
                new ChipEditText.OnChipDeleteListener() {
                    @Override
                    public void onChipDelete(String cp, int reason) {
                        // Removing a chip always forgets the selected filter, so the next keyboard
                        // search goes through searchAll even if other chips remain.
                        boolean isResetSearch = searchText.getText() != null && searchText.getText().length() > 0 || !searchText.getChips().isEmpty();
                        AppLog.logMessage(LOG_TAG, "onChipDelete : " + isResetSearch);
                        if (!isResetSearch) {
                            resetResults(false);
                        }
                        selectedSpecifiedItem = null;
                    }
                });
        searchText
                .setOnEditorActionListener((textView, actionId, event) -> onEditorAction(textView, actionId, event));
        clearText.setOnClickListener(view -> onClearClick(view));
    }

    /**
     * Only reached for the recycle bin (actType 4). Menu codes: 10 copy, 11 delete after
     * confirmation, 12 restore, 13 details. Delete refreshes the list right away with searchAll;
     * restore refreshes later through onRestored, since this activity is passed as the restore
     * callback.
     */
    private void showMessageMenu(final MessageItem msgItem) {
        MessageRecycleUtil.showMessageMenu(this, msgItem, new MenuModel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 10:
                        MessageRecycleUtil.copyMessageBody(ConversationSearchActivity.this, msgItem);
                        Toast.makeText(ConversationSearchActivity.this, R.string.recyle_copy_message_success_str, Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        MessageRecycleUtil.showDeleteMessageDialog(ConversationSearchActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<Integer> ids = new ArrayList<>();
                                // The single id sent is the item's getTimestamp() cast to int,
                                // with the thread id passed as a string.
                                ids.add((int) msgItem.getTimestamp());
                                MessageRecycleUtil.deleteRecycleMessages(ids, msgItem.threadId + "");
                                String searchStr = getQueryText();
                                searchAll(searchStr, actType);
                            }
                        }, false);
                        break;
                    case 12:
                        ArrayList<Integer> restoreIds = new ArrayList<>();
                        restoreIds.add((int) msgItem.getTimestamp());
                        MessageRecycleUtil.restoreWithVipCheck(ConversationSearchActivity.this, restoreIds, msgItem.threadId + "", "action_restore_recycle_message",ConversationSearchActivity.this);
                        break;
                    case 13:
                        String text;
                        // MMS details come from MessageRecycleUtil and other messages from
                        // MessageUtils.
                        if (msgItem.isMms())
                            text = MessageRecycleUtil.buildMessageDetails(msgItem);
                        else
                            text = MessageUtils
                                    .getMessageDetails(ConversationSearchActivity.this, msgItem);
                        ConversationUtil.showMessageDialog(ConversationSearchActivity.this, text);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * An empty or null list only swaps in an empty adapter when one already exists, so before any
     * search nothing is created. Otherwise the old adapter is detached, a new one is built with
     * the current text, and a fresh LinearLayoutManager is set.
     */
    private void showResults(List<TreeItem> items) {

        final String query = getQueryText();
        if (items == null || items.isEmpty()) {
            if (adapter != null) {
                adapter = new SearchResultAdapter2(this,
                        new ArrayList<TreeItem>(), this,
                        query, this,
                        this);
                resultRecyclerView
                        .setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            return;
        }
        resultRecyclerView.setAdapter(null);
        adapter = null;
        AppLog.logMessage(LOG_TAG, "showSearchData parents: " + items.size() + " ");
        adapter = new SearchResultAdapter2(this,
                items, this,
                query, this,
                this);
        resultRecyclerView
                .setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
        ChatStyleConfig.load(this,
                        null);

        // the conversation group sits first; its rows shift the message offset
        adapter.setGroupToggleListener(new BaseExpandableAdapter.GroupToggleListener() {
            @Override
            public void onGroupCollapsed(int groupIndex) {
                if (groupIndex == 0) {
                    headerCount -= convCount;
                }
            }

            @Override
            public void onGroupExpanded(int groupIndex) {
                if (groupIndex == 0) {
                    headerCount += convCount;
                }
            }
        });
        // Must run once per installed query, after applyPendingQuery has reset headerCount; it
        // counts the conversation group as expanded.
        updateHeaderOffset();
    }

    /**
     * A new dialog is built for each task; backing out of it cancels the running delete with
     * interruption.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog2(ConversationSearchActivity.this);
        progressDialog.setMessage(getString(R.string.progress_waiting_title));
        progressDialog.setCancelable(true);
        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppLog.logMessage("", "on cancel by back button");
                        if (deleteTask != null) {
                            deleteTask.cancel(true);
                            deleteTask = null;
                        }
                    }
                });

        progressDialog.show();
    }

    /**
     * Gets actType as its only parameter. Type 2 groups msgCursor's rows and hands them to the
     * background service; type 3 deletes private messages directly; any other type deletes nothing
     * and still reports RESULT_SUCCESS.
     */
    private class DeleteTask extends AsyncTask<Integer, Integer, Integer> {
        private int RESULT_SUCCESS = 0;
        private int RESULT_FAILED = 1;
        /**
         * Only the type 2 path reads this; it comes from the confirm dialog's checkbox.
         */
        private boolean deleteLocked;

        public DeleteTask(boolean deleteLocked) {
            this.deleteLocked = deleteLocked;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int res = RESULT_SUCCESS;

            try {
                int currentType = params[0];
                if (2 == currentType) {
                    fillGroups(msgCursor, deleteLocked);
                    deleteMessageGroups(deleteLocked);
                } else if (3 == currentType) {
                    deleteConversationsFromCursor();
                }

            } catch (Exception e) {
                res = RESULT_FAILED;

            }
            return res;
        }

        @Override
        protected void onPostExecute(Integer res) {
            dismissProgress();
            if (res == RESULT_SUCCESS) {
                Toast.makeText(ConversationSearchActivity.this, getString(R.string.done), Toast.LENGTH_LONG)
                        .show();
            } else if (res == RESULT_FAILED) {
                Toast.makeText(ConversationSearchActivity.this, getString(R.string.status_failed), Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(res);
            this.cancel(true);

            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Collects one conversation's matched messages. ids, lmids and msgTypes start empty, and each
     * append adds ",value", so a non-empty string begins with a comma that callers strip with
     * substring(1). count grows only in addId.
     */
    public class SearchGroup {
        private int id;
        private String ids = "";
        private String lmids = "";
        private String uri;
        private String msgTypes = "";
        private ArrayList<Integer> taskIds;
        /**
         * Read by deleteConversationsFromCursor to cut batches at 50.
         */
        private int count = 0;
        private long date;

        public int getCount() {
            return count;
        }

        public long getDate() {
            return date;
        }

        public String getLmids() {
            return lmids;
        }

        public int getId() {
            return id;
        }

        public String getIds() {
            return ids;
        }

        /**
         * Null until addTaskId is first called; fillGroups calls it for every row it adds.
         */
        public ArrayList<Integer> getTaskIds() {
            return taskIds;
        }

        public String getMsgTypes() {
            return msgTypes;
        }

        public String getUri() {
            return uri;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void appendLmid(long lmid) {
            lmids += "," + lmid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void addId(int id) {
            ++count;
            ids += "," + id;
        }

        public void addTaskId(int taskId) {
            if (taskIds == null) {
                taskIds = new ArrayList<>();
            }
            taskIds.add(taskId);
        }

        public void appendMsgType(int msgType) {
            msgTypes += "," + msgType;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * actType is read back by readActType; a missing extra means 2.
     */
    public static void start(Context context, int type) {

        Intent intent = new Intent(context, ConversationSearchActivity.class);
        intent.putExtra(EXTRA_ACT_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Pads the view's top by the status-bar height, keeps the other paddings, and consumes the
     * insets so child views get none.
     */
    private static WindowInsetsCompat applyTopInset(View view, WindowInsetsCompat insets) {
        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Handles only IME_ACTION_SEARCH and returns true for it even when nothing is searched. Typed
     * text runs the selected filter with that text if a filter and chips are present, otherwise
     * searchAll. Empty text re-runs the active filter with null text, or does nothing if there is
     * none.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchStr = v.getText().toString();
            if (!TextUtils.isEmpty(searchStr)) {
                if (selectedSpecifiedItem != null
                        && !searchText.getChips().isEmpty()) {

                    searchSpecified(searchStr, actType, selectedSpecifiedItem.getType());
                } else {
                    searchAll(searchStr, actType);


                }
                // The keyboard is hidden only after a search with text.
                AppUtils.hideKeyboard(this, searchText);
            } else {
                if (selectedSpecifiedItem != null
                        && !searchText.getChips().isEmpty()) {
                    searchSpecified(null, actType, selectedSpecifiedItem.getType());
                }
            }
            return true;
        }
        return false;
    }

    private void onClearClick(View v) {
        resetSearch();
    }

    /**
     * refreshHeaders runs first, then the conversation rows are added to the header offset.
     */
    private void updateHeaderOffset() {
        adapter.refreshHeaders();
        if (convCount > 0) {
            headerCount += convCount;
        }
    }

    /**
     * Keyed by message row index (adapter position minus headerCount); positionCache is the
     * reverse map, so onMessageClick can drop an item by value. A new query clears both.
     */
    private Map<Integer, MessageItem> itemCache = new HashMap<>();
    private Map<MessageItem, Integer> positionCache = new HashMap<>();

    private void initViews() {

        resultRecyclerView = findViewById(R.id.result_rcy);
        emptyLayout = findViewById(R.id.empty_ly);
        searchLayout = findViewById(R.id.common_search_ly);
        searchText = findViewById(R.id.search_edit_text);
        clearText = findViewById(R.id.clear_button);
        // Back with no text and no chips leaves the screen; otherwise it only clears the search.
        findViewById(R.id.search_back_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean isFinish = !(searchText.getText() != null && searchText.getText().length() > 0 || !searchText.getChips().isEmpty());
                        if (isFinish) {
                            finish();
                        } else {
                            resetSearch();
                        }

                    }
                });

        specifiedRecyclerView = findViewById(R.id.search_specified_rcy);
        List<SpecifiedSearchTypeMode> specifiedTypes = new ArrayList<>();
        // The recycle bin gets no filters; the others get four, identified by types 2 to 5.
        if (actType != 4) {
            specifiedTypes.add(new SpecifiedSearchTypeMode(getString(R.string.coversationfile), 2));
            specifiedTypes.add(new SpecifiedSearchTypeMode(getString(R.string.schedule_task_title), 3));
            specifiedTypes.add(new SpecifiedSearchTypeMode(getString(R.string.str_search_specified_badmessage), 4));
            specifiedTypes.add(new SpecifiedSearchTypeMode(getString(R.string.menu_lock_message), 5));
        }
        specifiedAdapter = new SearchTypeAdapter(specifiedTypes, new kotlin.jvm.functions.Function1<SpecifiedSearchTypeMode, Object>() {

            @Override
            public Object invoke(SpecifiedSearchTypeMode dataCache) {
                AppLog.logMessage(LOG_TAG, "SearchSpecifiedTypeAdapter click: " + dataCache.getLabel());
                // Types 2 and 3 open other screens (album picker, scheduled list) with source 1
                // for the private store and 0 otherwise; 4 and 5 run a filtered search with no
                // text, show the label as a chip and remember the filter for later keyboard
                // searches.
                switch (dataCache.getType()) {
                    case 3:
                        Intent intent = new Intent(ConversationSearchActivity.this,
                                CommonFragmentActivity.class);
                        intent.putExtra("scheduled_source", actType == 3 ? 1 : 0);
                        startActivity(intent);
                        break;
                    case 2:
                        int source = actType == 3 ? 1 : 0;
                        AttachmentAlbumActivity.startForSelect(ConversationSearchActivity.this, source);
                        break;
                    default:
                        // The query is async, so the chip and selectedSpecifiedItem are in place
                        // before its result arrives.
                        searchSpecified(null, actType, dataCache.getType());
                        showSearchQuery(dataCache.getLabel());
                        selectedSpecifiedItem = dataCache;
                        break;
                }
                return null;
            }
        });
        specifiedRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        specifiedRecyclerView.setAdapter(specifiedAdapter);
        // Initial state: empty layout hidden, filter grid shown.
        setEmptyVisible(false);
        setResultVisible(true);
        setupListeners();
    }

    private void readActType() {
        // Must run before initViews, which uses actType to decide whether to build the filter
        // list.
        this.actType = getIntent().getIntExtra(EXTRA_ACT_TYPE, 2);
    }

    /**
     * Long-press handling; only the recycle bin (actType 4) reacts. For a conversation, choice 0
     * deletes it and re-runs searchAll, choice 1 restores it after the VIP check and refreshes
     * through onRestored; for a message the recycle message menu opens.
     */
    private void onConversationAction(final MessageItem aItem, final ConversationHeader conv, String type) {
        if (type.equals("conv")) {
            if (actType == 4) {
                MessageRecycleUtil.showRestoreOrDeleteDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> threadIds = new ArrayList<>();
                        threadIds.add((int) conv.get_id());
                        if (which == 0) {//delete
                            MessageRecycleUtil.deleteRecycleConversation(false, threadIds);
                            String searchStr = getQueryText();
                            searchAll(searchStr, actType);
                        } else if (which == 1) {//restore
                            MessageRecycleUtil.restoreWithVipCheck(ConversationSearchActivity.this, threadIds, conv.get_id() + "", "action_restore_recycle_conversation",ConversationSearchActivity.this);


                        }

                    }
                });
            }

        } else if (type.equals("msg")) {
            if (actType == 4) {
                showMessageMenu(aItem);
            }
        }

    }

    /**
     * Opens a conversation or a single message in the screen that matches the store. For messages
     * the current query text is passed on with the thread id and timestamp.
     */
    private void openItem(final MessageItem aItem, ConversationHeader conv, String type) {

        if (type.equals("conv")) {

            if (actType == 2) {
                ConversationListUtil.openConversation(this, conv);
            } else if (actType == 3) {
                PrivacyConversationList.openConversation(this, conv.get_id(), conv.getPhones());
            } else if (actType == 4) {


                startActivity(MessageRecycleUtil.newRecycleConversationIntent(this, (int) conv.get_id(), conv.getPhones()));
            }
        } else if (type.equals("msg")) {

            String searchStr = getQueryText();

            if (actType == 2) {
                ConversationListUtil.sendForward(this, aItem.threadId, aItem.getFromText(), aItem.timestamp, searchStr, aItem.getLockTime());
            } else if (actType == 3) {
                PrivacyConversationList.openSearchMessage(this, aItem.threadId, aItem.getFromText(), aItem.timestamp, null, searchStr);
            } else if (actType == 4) {

                startActivity(MessageRecycleUtil.newRecycleSearchIntent(this, aItem.threadId, aItem.getTimestamp(), searchStr, aItem.receivedTime, aItem.getFrom()));
            }

        }
        Log.i("convsugg", type);


    }

    @Override
    public boolean isChecked(int position) {
        return false;
    }

    /**
     * Drops the clicked item from both caches so the next getViewTypeAt builds it again from the
     * cursor. containsValue scans all cached items, and cacheItem puts every item in both maps, so
     * the unboxed get finds its position.
     */
    @Override
    public void onMessageClick(MessageItem messageItem) {
        if (itemCache.containsValue(messageItem)) {
            AppLog.logDefault("msgItemTAG", "recyclerMessageItem : clear");
            int position = positionCache.get(messageItem);
            itemCache.remove(position);
            positionCache.remove(messageItem);
        }
    }

    /**
     * Positions below headerCount are header or conversation rows (6). For messages, e.g.
     * headerCount 5 and position 7, cursor row 2 is read. msgState 6 maps to 5, msgState 5 to 4,
     * MMS to 2, SMS to 3, anything else to 1.
     */
    @Override
    public int getViewTypeAt(int position) {
        if (position < headerCount)  //header
            return 6;
        else {
            int msgPos = position - headerCount;
            MessageItem messageItem;
            if (itemCache.containsKey(msgPos)) {
                AppLog.logDefault("msgItemTAG", "getPosItemType :cache");
                messageItem = itemCache.get(msgPos);
            } else {
                AppLog.logDefault("msgItemTAG", "getPosItemType : new");
                try {
                    msgCursor.moveToPosition(msgPos);

                    messageItem = null;
                    if (actType == 2) {
                        // Each store has its own MessageItem class; for an actType outside 2 to 4
                        // the item stays null and that null is cached, so the position keeps
                        // returning 1.
                        messageItem = new ConversationItem(this, msgCursor);


                    } else if (actType == 3) {
                        messageItem = new PrivacyMessageItem(this, msgCursor);
                    } else if (actType == 4) {
                        messageItem = new RecycleMessageItem(this, msgCursor);
                    }
                    cacheItem(messageItem, msgPos);
                } catch (MmsException e) {
                    e.printStackTrace();
                    messageItem = null;
                }
            }


            if (messageItem == null) {
                return 1;

            }


            if (messageItem.msgState == 6) {
                return 5;
            } else if (messageItem.msgState == 5) {
                return 4;
            } else if (messageItem.isMms()) {
                return 2;
            } else if (messageItem.isSms()) {
                return 3;
            } else {
                return 1;
            }

        }
    }

    /**
     * Returns the shared cursor moved to the row, so a caller must read it before another call
     * moves it again. Message positions map to row position - headerCount; earlier positions map
     * to conversation row position - 1, because position 0 is the conversation group title. A
     * missing or empty cursor gives null.
     */
    @Override
    public Cursor getCursorAt(int position) {
        if (position >= headerCount) {//message
            if (msgCursor == null || msgCursor.getCount() == 0) {
                return null;
            }
            msgCursor.moveToPosition(position - headerCount);
            return msgCursor;
        } else {
            if (convCursor == null || convCursor.getCount() == 0) {
                return null;
            }
            convCursor.moveToPosition(position - 1);
            return convCursor;
        }
    }

    /**
     * Stores the item both ways; a null item is stored too.
     */
    public void cacheItem(MessageItem item, int pos) {
        itemCache.put(pos, item);
        positionCache.put(item, pos);
    }

    @Override
    public void showDetail(MessageItem messageItem, ScheduleTask scheduleTask) {

    }

    @Override
    public long getSelectedId() {
        // -1 stands for no selected item.
        return -1;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Returns only the EditText's text; requireNonNull throws if getText() gives null.
     */
    public String getQueryText() {
        Editable editable = searchText.getText();
        Objects.requireNonNull(editable);
        String searchStr = editable.toString();
        AppLog.logDefault(LOG_TAG, "getQueryMsg: " + searchStr);
        return searchStr;
    }

    /**
     * Only logs the state; the menu is returned unchanged.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        AppLog.logMessage(LOG_TAG, "doSearch addNormalBarItem:showDeleteiv:" + hasResult + ",acttype:" + actType);
        return menu;
    }

    @Override
    public boolean isBatchMode() {
        return false;
    }

    @Override
    public boolean isSearchMode() {
        return true;

    }

    /**
     * Only reads the cache, keyed by message row index; it never builds an item, so an item not
     * yet seen by getViewTypeAt comes back as null.
     */
    @Override
    public MessageItem getMessageItem(int position) {
        if (itemCache.get(position) != null) {
            return itemCache.get(position);
        }
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public boolean isSelectionActive() {
        return false;
    }

    /**
     * readActType must precede initViews; MsgDrawables is set up before the theme colours are
     * applied.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_conversation_result, null, false);
        setContentView(contentView);
        readActType();
        initViews();

        MsgDrawables.init(this, null);
        applyTheme();

        // The top inset is applied to the root layout's padding.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) ->
                applyTopInset(view, insets)
        );
    }


    @Override
    protected void onDestroy() {
        if (convCursor != null) {
            convCursor.close();
            convCursor = null;
        }
        if (msgCursor != null) {
            msgCursor.close();
            msgCursor = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        super.onDestroy();
    }

    @Override
    public String getQuery() {
        return null;
    }

    /**
     * Handles only menu1: a confirmation dialog whose checkbox row (the option for locked
     * messages) is hidden for the private store and the recycle bin. Yes cancels any older task
     * and starts a new DeleteTask with the checkbox state and actType. It always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.menu1) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(this);
            builder.setTitle(R.string.confirm_dialog_title);
            builder.setCancelable(true);
            View customView = DialogViews.createConfirmContent(this, getString(R.string.dialog_delete_search_results), getString(R.string.delete_unlocked));
            LinearLayout ly = customView.findViewById(R.id.confirmInfo_ly);
            CheckBoxView checkBox = customView.findViewById(R.id.confirmInfo_cb);
            builder.setView(customView);
            if (3 == actType || 4 == actType) {
                ly.setVisibility(View.GONE);
            }
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (deleteTask != null) {
                                deleteTask.cancel(true);
                                deleteTask = null;
                            }
                            deleteTask = new DeleteTask(checkBox.isChecked());
                            deleteTask.execute(actType);
                        }
                    });
            builder.setNegativeButton(R.string.no, null);

            builder.show();

        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the message drawables only if their inputs have changed since onCreate.
        MsgDrawables.initIfChanged(this, null);
    }

    /**
     * A conversation row tap opens it; a long press goes to onConversationAction, which acts only
     * in the recycle bin.
     */
    @Override
    public void onItemClick2(final ConversationHeader item, boolean longPress, final ContactListItemView caller) {
        if (longPress) {
            onConversationAction(null, item, "conv");
        } else {
            openItem(null, item, "conv");
        }
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    public int getCheckedCount() {
        return 0;
    }

    @Override
    public ScheduledSendInfo getItemSettings(MessageItem item) {
        return null;
    }

    @Override
    public boolean isItemChecked(int i) {
        return false;
    }

    /**
     * A message row tap opens that message in its conversation with the query text.
     */
    @Override
    public void onItemClick3(View view, MsgItemView msgv, MessageItem item) {
        openItem(item, null, "msg");

    }

    @Override
    public void onItemLongClick2(View view, MsgItemView msgv, MessageItem item) {
        onConversationAction(item, null, "msg");

    }

    @Override
    public int getViewType() {
        return actType;
    }

    /** The message item kind the item views act on: 1 normal, 2 private, 3 recycle bin (actType 2, 3, 4). */
    @Override
    public int getMessageType() {
        // Any actType other than 3 or 4 also yields 1.
        return actType == 3 ? 2 : actType == 4 ? 3 : 1;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public long getThreadId() {
        return 0;
    }

    /**
     * Called once a restore finishes; re-runs searchAll with the current text so the results match
     * the store again.
     */
    @Override
    public void onRestored() {
        String searchStr = getQueryText();
        searchAll(searchStr, actType);
    }

    @Override
    public String getSearchText() {
        return null;
    }

    /**
     * Only toggles the filter grid; the result list's own visibility is left unchanged.
     */
    private void setResultVisible(boolean visible) {
        specifiedRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setEmptyVisible(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows menu1 as the delete action when enableIcons is true, always hides menu2, and hides
     * delete for the recycle bin whatever enableIcons is. Returns early when the menu has no
     * menu1.
     */
    private void updateMenuState(Menu menu, boolean enableIcons) {
        if (menu.findItem(R.id.menu1) == null) {
            AppLog.logMessage(LOG_TAG, "updateMenuState NULL  menu");
            return;
        }
        menu.findItem(R.id.menu1).setTitle(getString(R.string.delete))
                .setVisible(enableIcons);
        menu.findItem(R.id.menu1).setIcon(ContextCompat
                .getDrawable(this, R.drawable.ic_remove));
        menu.findItem(R.id.menu2).setVisible(false);
        if (actType == 4) {
            menu.findItem(R.id.menu1).setVisible(false);
        }
    }
}
