/*
 * Shows the search results for one conversation: text matches, scheduled tasks, failed messages or
 * locked messages, read from either the normal message store (from=0) or the privacy store
 * (from=1). onCreate reads the intent extras, then finds the views, then builds the list, and that
 * order matters because setupList branches on searchType and uses resultList. initLoader turns the
 * searchType/fromType pair into a loader id, onCreateLoader turns that id into a CursorLoader
 * query, and onLoadFinished swaps the cursor into whichever of the two adapters setupList created.
 * Batch unlock and batch delete read the check state kept by the inherited edit mode (getCheckIds,
 * getNoCheckIds, isSelectAll), which the message rows update on click.
 */
package com.velrodex.sms.recycle;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.MessageSearchUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.notice.ScheduleItem;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.resources.ResourceIds.ColorRes;
import com.velrodex.sms.resources.ResourceIds.DrawableRes;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes;
import com.velrodex.sms.resources.ResourceIds.MenuRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.ScalableTextView;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.SearchUtil;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as its own loader callback, so the loader ids from initLoader come back here in
 * onCreateLoader and onLoadFinished.
 */
public class MessageSearchResultActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Values of the "searchType" intent extra, which defaults to SEARCH_TYPE_NONE (0) when
     * missing.
     */
    private static final int SEARCH_TYPE_NONE = 0;
    private static final int SEARCH_TYPE_SMS = 1;
    private static final int SEARCH_TYPE_MMS = 2;
    private static final int SEARCH_TYPE_SCHEDULE = 3;
    private static final int SEARCH_TYPE_FAILED = 4;
    private static final int SEARCH_TYPE_LOCKED = 5;
    private static final int SEARCH_TYPE_UNLOCK = 6;


    /**
     * Loader ids for the two schedule queries, set apart from ids 1 to 6 used by the message
     * loaders. ONETIME is picked for fromType 0 and queries rows with SOURCE 0; REPEAT is picked
     * for fromType 1 and queries rows with SOURCE 1.
     */
    private static final int LOADER_SCHEDULE_ONETIME = 7;
    private static final int LOADER_SCHEDULE_REPEAT = 8;

    /**
     * From the "cid" extra, -1 when absent; goes into every query URI or where clause and into the
     * delete, resend and restore calls.
     */
    private int conversationId;
    private String searchText;

    private int searchType;

    /**
     * 0 selects the normal message store and 1 the privacy store; most branches in this class do
     * nothing for any other value.
     */
    private int fromType;

    /**
     * Optional "name" extra; used as the row title for incoming messages and as a hint to the
     * avatar loader.
     */
    private String recipientName;

    /**
     * Id of the loader started by initLoader, or 0 when none was started; onDestroy checks it.
     */
    private int loaderType;

    private RecyclerView resultList;
    /**
     * Only one of the two adapters is created, depending on searchType, and the other stays null;
     * code that touches them either checks for null or branches on searchType the same way
     * setupList does.
     */
    private MessageCursorAdapter messageAdapter;
    private ScheduleCursorAdapter scheduleAdapter;

    /**
     * Made visible by onLoadFinished when the cursor has no rows, and hidden otherwise.
     */
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_message_search_result);
        initSuper();
        // Must run before setupList, which branches on searchType and starts the loader that reads
        // conversationId and searchText.
        readIntentExtras();
        // Must run before setupList, which sets the layout manager and adapter on resultList.
        findViews();
        setupList();


    }

    /**
     * Clears the lock flag through ConversationUtil, then queues an unlock action for the
     * background service keyed by msgId, and leaves edit mode.
     */
    private void unlockMessage(MessageItem item) {
        ConversationUtil.setMessageLocked(this, item, false);

        BackgroundWorkerService.startActionWithId("action_unlock_message", item.msgId);

        goNormalMode();
    }

    /**
     * Dispatches on how many rows are checked: more than one goes through a batch delete, exactly
     * one goes through the single-message dialog, and zero does nothing.
     */
    private void confirmDeleteChecked() {
        final int totalSize = getPreCheckTotal();
        int checkSize = getCheckedCount(totalSize);
        if (checkSize > 1) {

            if (!AppUtils.ensurePermission(this)) {
                return;
            }

            // The cast relies on getSelectedIds building an ArrayList.
            final ArrayList<Integer> list = (ArrayList<Integer>) getSelectedIds();
            if (fromType == 0) {
                // Normal store: the listener carries the ids and the conversation, and its
                // callback leaves edit mode once the dialog action has run.
                ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(list, conversationId);

                listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                    @Override
                    public void onAction(DialogInterface dialog, int position) {
                        goNormalMode();
                    }
                });

                // The result of joinIdsInBatches chooses which of the two ConversationUtil confirm
                // dialogs is shown.
                if (ConversationUtil.joinIdsInBatches(list)) {
                    ConversationUtil.confirmDeleteUnlocked(this, listener);
                } else {
                    ConversationUtil.showDeleteSelectConfirm(this, listener, false);
                }
            } else if (fromType == 1) {
                // Privacy store: the messages are deleted at once, without a confirm dialog.
                PrivacyUtil.deleteMessages(this, list, conversationId, true);
            }
        } else if (checkSize == 1) {
            int firstId = getFirstSelectedId();
            SparseArray checkedItem = getCheckIds();
            // The check map stores each MessageItem as the value under its id; when the lookup
            // gives null, nothing is deleted.
            MessageItem messageItem = (MessageItem) checkedItem.get(firstId);
            if (messageItem != null) {
                confirmDeleteMessage(messageItem);
            }
        }
    }

    /**
     * Asks for permission, then confirms and deletes one message. Normal-store messages go through
     * ConversationUtil using the item's uri, msgId and errorType. Privacy messages are deleted
     * after the dialog, with the item's getTimestamp() value cast to int as the only id.
     */
    private void confirmDeleteMessage(final MessageItem item) {
        if (!AppUtils.ensurePermission(this)) {
            return;
        }
        if (fromType == 0) {
            Uri uri = item.uri;
            ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(uri, item.msgId, conversationId);
            listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                @Override
                public void onAction(DialogInterface dialog, int position) {
                    goNormalMode();
                }
            });
            ConversationUtil.showDeleteConfirm(this, listener, false, item.errorType);
        } else if (fromType == 1) {
            PrivacyUtil.showDeleteConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    final List<Integer> list = new ArrayList<Integer>();
                    list.add((int) item.getTimestamp());
                    PrivacyUtil.deleteMessages(MessageSearchResultActivity.this, list, conversationId, true);
                    goNormalMode();
                }
            }, false);
        }
    }

    /**
     * In select-all mode, walks every adapter row and keeps each id that is not in the no-check
     * map; otherwise returns the keys of the check map. Example: rows with ids 10, 11, 12 and 13,
     * select-all on, and 11 unchecked gives [10, 12, 13]. It reads messageAdapter, so it is only
     * meant for the message list types.
     */
    private List<Integer> getSelectedIds() {


        List<Integer> checkedItems = new ArrayList<Integer>();

        if (isSelectAll()) {
            int size = messageAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                int id = (int) messageAdapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    checkedItems.add(id);
                }
            }
        } else {
            SparseArray checkedIds = getCheckIds();
            for (int i = 0; i < checkedIds.size(); i++) {
                checkedItems.add(checkedIds.keyAt(i));
            }
        }

        return checkedItems;
    }

    /**
     * Uses the same two modes as getSelectedIds but stops at the first match; returns -1 when
     * nothing is selected, for example when select-all is on but every row is in the no-check map.
     */
    private int getFirstSelectedId() {

        if (isSelectAll()) {
            int size = messageAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                int id = (int) messageAdapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    return id;
                }
            }
        } else {
            SparseArray checkedIds = getCheckIds();
            if (checkedIds.size() > 0) {
                return checkedIds.keyAt(0);
            }
        }

        return -1;
    }

    /**
     * Both adapters start with a null cursor; the rows only appear when onLoadFinished swaps in
     * the loaded cursor.
     */
    private void setupList() {

        updateTitle(searchText);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        if (searchType == SEARCH_TYPE_SCHEDULE) {

            scheduleAdapter = new ScheduleCursorAdapter(this, null);
            resultList.setAdapter(scheduleAdapter);
        } else {
            messageAdapter = new MessageCursorAdapter(this, null);
            resultList.setAdapter(messageAdapter);
        }

        initLoader();
    }

    private void findViews() {
        emptyView = (LinearLayout) findViewById(IdRes.msg_empty_view);
        resultList = (RecyclerView) findViewById(IdRes.msg_searchresult_recy);
    }

    /**
     * The row tag is the MessageItem set by MessageCursorAdapter.bindItem. In edit mode a tap
     * toggles the row's check and then syncs the checkbox from the stored state; otherwise it
     * opens the conversation at that message.
     */
    private void onItemClick(View v) {

        MessageItem item = (MessageItem) v.getTag();
        CompoundButton checkBox = (CheckBoxView) v.findViewById(IdRes.checkBatch);
        if (item == null) {
            return;
        }

        if (isEditMode()) {
            clickCheckKey(item.msgId, item);
            checkBox.setChecked(checkKeyOnBatch(item.msgId));
            return;
        }

        // The id used to highlight the message is the item's getTimestamp() value cast to int, the
        // same value the privacy delete path uses.
        int msgId = (int) item.getTimestamp();
        openMessageLocation(msgId);
    }

    /**
     * Only the locked type (unlock) and the failed type (delete, resend) offer a long-press menu;
     * the other types and edit mode return without showing anything. The method returns false on
     * every path.
     */
    private boolean onItemLongClick(View v) {
        if (isEditMode()) {
            return false;
        }
        MessageItem item = (MessageItem) v.getTag();
        if (item == null) {
            return false;
        }

        CharSequence[] values = null;
        if (searchType == SEARCH_TYPE_LOCKED) {
            values = new CharSequence[]{this.getString(StringRes.menu_unlock_message),};
        } else if (searchType == SEARCH_TYPE_FAILED) {
            values = new CharSequence[]{this.getString(StringRes.delete), this.getString(StringRes.devilery_btn_resend)};
        }

        if (values == null) {
            return false;
        }

        MessageSearchUtil.showSingleChoiceDialog(this, values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (searchType == SEARCH_TYPE_LOCKED) {
                    unlockMessage(item);
                } else if (searchType == SEARCH_TYPE_FAILED) {
                    // which is the index into values, so 0 is delete and 1 is resend, matching the
                    // array order above.
                    if (which == 0) {
                        confirmDeleteMessage(item);
                    } else if (which == 1) {
                        showResendDialog(item);
                    }
                }
            }
        });

        return false;
    }

    private void initLoader() {

        // loader ids match the cases handled in onCreateLoader
        int type = 0;

        // Example: searchType FAILED (4) with fromType 1 gives loader 4, and searchType NONE with
        // fromType 0 gives loader 1. Any searchType that is not listed, or any fromType other than
        // 0 or 1, leaves type at 0.
        switch (searchType) {
            case SEARCH_TYPE_NONE:

                if (fromType == 0) {
                    type = 1;
                } else if (fromType == 1) { //privacy
                    type = 2;
                }

                break;

            case SEARCH_TYPE_SCHEDULE:


                if (fromType == 0) {
                    type = LOADER_SCHEDULE_ONETIME;
                } else if (fromType == 1) { //privacy
                    type = LOADER_SCHEDULE_REPEAT;
                }


                break;

            case SEARCH_TYPE_FAILED:

                if (fromType == 0) {
                    type = 3;
                } else if (fromType == 1) { //privacy
                    type = 4;
                }

                break;

            case SEARCH_TYPE_LOCKED:

                if (fromType == 0) {
                    type = 5;
                } else if (fromType == 1) { //privacy
                    type = 6;
                }

                break;

            default:
                break;
        }

        // With no loader id, no query runs and the list keeps its null cursor.
        if (type == 0) {
            return;
        }

        loaderType = type;
        // LoaderManager hands back an existing loader with the same id instead of creating a new
        // one, so onCreateLoader is called only when none exists yet.
        getSupportLoaderManager().initLoader(type, null, this);
    }


    /**
     * Missing extras fall back to -1 for cid and 0 for the type and from values; searchStr and
     * name may come back null.
     */
    private void readIntentExtras() {
        conversationId = getIntent().getIntExtra("cid", -1);
        searchText = getIntent().getStringExtra("searchStr");
        searchType = getIntent().getIntExtra("searchType", 0);
        fromType = getIntent().getIntExtra("from", 0);
        recipientName = getIntent().getStringExtra("name");
    }

    /**
     * Three-button dialog for a failed message. Retry resends it (normal store) or restores it
     * (privacy store, SMS only); the neutral button deletes it through the background service;
     * cancel has no listener.
     */
    private void showResendDialog(final MessageItem item) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setMessageRes(StringRes.send_fail_dlg_message);
        builder.setTitleRes(StringRes.confirm);
        builder.positiveButtonRes(StringRes.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (fromType == 0) {
                    // The database id is parsed from the uri's last path segment, so a uri ending
                    // in "/42" resends row 42; a segment that is not numeric makes parseLong
                    // throw.
                    MessageSender.resendMessage(item.getLockTime(), Long.parseLong(item.uri.getLastPathSegment()), item.typeCode, MessageSearchResultActivity.this);
                } else if (fromType == 1 && item.isSms()) {
                    PrivacyUtil.restoreMessage(conversationId, item.msgId, MessageSearchResultActivity.this, false);
                }

            }
        });

        builder.neutralButtonRes(StringRes.sim_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                BackgroundWorkerService.startActionWithUriAndIds("action_delete_single_message",
                        item.uri, item.msgId, conversationId);

            }
        });
        builder.negativeButtonRes(StringRes.cancel, null);
        builder.showDialog();

    }

    /**
     * Builds the toolbar for edit mode. menu1 is hidden, and menu2 is reused as the unlock or
     * delete action with a matching icon. Returning null means no items are added;
     * onOptionsItemSelected decides what menu2 does.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {

        if (searchType == SEARCH_TYPE_NONE) {
            return null;
        }

        getMenuInflater().inflate(MenuRes.common_menu, menu);
        MenuItem compos = menu.findItem(IdRes.menu1);
        compos.setVisible(false);
        if (searchType == SEARCH_TYPE_LOCKED) {
            MenuItem forward = menu.findItem(IdRes.menu2);
            forward.setIcon(DrawableRes.nav_unlock);
            return menu;
        } else if (searchType == SEARCH_TYPE_FAILED) {
            MenuItem delete = menu.findItem(IdRes.menu2);
            delete.setIcon(DrawableRes.ic_remove);
            return menu;
        } else {
            return null;
        }


    }

    /**
     * In normal mode, only the failed and locked types show menu2, with the batch icon, which
     * onOptionsItemSelected uses to enter edit mode.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {

        if (searchType == SEARCH_TYPE_NONE) {
            return null;
        }

        getMenuInflater().inflate(MenuRes.common_menu, menu);


        if (searchType == SEARCH_TYPE_FAILED || searchType == SEARCH_TYPE_LOCKED) {
            MenuItem compos = menu.findItem(IdRes.menu1);
            compos.setVisible(false);
            MenuItem editMode = menu.findItem(IdRes.menu2);
            editMode.setIcon(DrawableRes.nav_batch);
            return menu;
        } else {
            return null;
        }

    }

    /**
     * Rebinds every row so bindItem can show or hide the checkboxes for the new mode.
     */
    @Override
    public void modeChangeAfter() {


        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds the query for each loader id chosen in initLoader. whereArgs stays null because
     * conversationId is joined straight into the where string; it is an int, so only digits and a
     * minus sign get in. Every listed case sets its own sortOrder, and an unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri uri = null;

        String[] projection = null;
        String where = null;
        String[] whereArgs = null;
        String sortOrder = " desc";

        switch (id) {
            case 1: {
                // message text search

                uri = MessageProvider.CONVER_MESSAGES_SEARCH_URI.buildUpon()
                        .appendPath("" + conversationId)
                        .appendQueryParameter("text", searchText).build();
                // Example: conversationId 12 and text "hi" give the search URI with "/12" appended
                // and the query parameter text=hi, which Uri.Builder encodes.
                sortOrder = MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " desc";

            }
            break;


            case LOADER_SCHEDULE_REPEAT: {
                uri = HcSysProvider.SCHEDULE_URI;
                where = SysDatabaseHelper.Schedules.TASK_TYPE + " in (1,2) and " + SysDatabaseHelper.Schedules.SOURCE + "= 1 and "
                        + SysDatabaseHelper.Schedules.CID + "=" + conversationId;
                projection = com.velrodex.sms.notice.ScheduleCursorAdapter.PROJECTION;
                // Sorts by status descending, then by next run time ascending, then by newest id.
                sortOrder = "status desc,next_run_time,_id desc";
            }
            break;

            case LOADER_SCHEDULE_ONETIME: {

                uri = HcSysProvider.SCHEDULE_URI;
                where = SysDatabaseHelper.Schedules.TASK_TYPE + " in (1,2) and " + SysDatabaseHelper.Schedules.SOURCE + "= 0 and "
                        + SysDatabaseHelper.Schedules.CID + "=" + conversationId;

                projection = com.velrodex.sms.notice.ScheduleCursorAdapter.PROJECTION;
                sortOrder = "status desc,next_run_time,_id desc";


            }
            break;


            case 2: {
                // privacy text search

                uri = PrivacyProvider.CONVERSATION_SEARCH_URI.buildUpon()
                        .appendPath("" + conversationId)
                        .appendQueryParameter("text", searchText)
                        .build();


                sortOrder = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " desc";

            }
            break;

            case 5: {
                // locked messages

                uri = MessageProvider.buildConverMessagesUri("" + conversationId);
                where = MessageDatabaseHelper2.GroupColumns.MESSAGE_FONT + "=1";
                sortOrder = MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " desc";

            }
            break;

            case 6: {
                // privacy locked messages
                uri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, conversationId);
                where = PrivacyDatabaseHelper.MessageColumns.LOCKED + "=1";
                sortOrder = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " desc";
            }
            break;

            case 3: {
                // failed messages

                uri = MessageProvider.buildConverMessagesUri("" + conversationId);
                where = "5=" + MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC;
                sortOrder = MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " desc";
            }
            break;

            case 4: {
                // privacy failed messages

                uri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, conversationId);
                where = "5=" + MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC;
                sortOrder = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " desc";

            }
            break;
            default:
                return null;
        }

        if (uri == null) {
            return null;
        }

        AppLog.logDefault(TAG, "onCreateLoader load uri: " + uri + "load type : " + id);

        // CursorLoader runs the query off the main thread and delivers the cursor to
        // onLoadFinished.
        CursorLoader loader = new CursorLoader(this,
                uri, projection, where, whereArgs, sortOrder);

        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped when loaderType is 0, meaning initLoader started nothing.
        if (loaderType != 0) {
            getLoaderManager()
                    .destroyLoader(loaderType);
        }
    }

    /**
     * A null cursor leaves the list and the empty view as they are. Otherwise, for example, a
     * count of 0 shows the empty view and a count of 3 hides it, and the cursor goes into the
     * adapter that setupList made for this searchType.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {


        if (cursor == null) {
            return;
        }

        AppLog.logDefault(TAG, "onLoadFinished cursor count: " + cursor.getCount());
        emptyView.setVisibility(cursor.getCount() > 0 ? View.GONE : View.VISIBLE);


        if (searchType == SEARCH_TYPE_SCHEDULE) {

            scheduleAdapter.swapCursor(cursor);
            scheduleAdapter.notifyDataSetChanged();
        } else {

            messageAdapter.swapCursor(cursor);
            messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * menu2 has two roles: in normal mode it enters edit mode; in edit mode it unlocks the checked
     * rows (locked type) or deletes them (failed type). Returns false on every path.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {


        if (itemId == IdRes.menu2) {
            if (isEditMode()) {

                if (searchType == SEARCH_TYPE_LOCKED) {
                    forwardChecked();
                } else if (searchType == SEARCH_TYPE_FAILED) {
                    confirmDeleteChecked();
                }
            } else {
                goEditMode();
            }
        }

        return false;
    }

    /**
     * Unlocks the checked messages despite the name. With more than one checked, it builds
     * parallel id and uri arrays in check-map order and unlocks them in one call; for example,
     * checks {7→A, 9→B} give ids [7, 9] and uris [A.uri, B.uri]. With one checked, it falls back
     * to unlockMessage.
     */
    private void forwardChecked() {
        final int totalSize = getPreCheckTotal();
        int checkSize = getCheckedCount(totalSize);
        if (checkSize > 1) {

            List<Uri> uris = new ArrayList<Uri>();
            SparseArray checkedItem = getCheckIds();
            int[] ids = new int[checkedItem.size()];
            for (int i = 0; i < checkedItem.size(); i++) {

                MessageItem item = (MessageItem) checkedItem.valueAt(i);
                ids[i] = checkedItem.keyAt(i);
                uris.add(item.uri);
            }

            ConversationUtil.setMessagesLocked(this, uris, ids, false);

            goNormalMode();

        } else if (checkSize == 1) {
            int firstId = getFirstSelectedId();
            SparseArray checkedItem = getCheckIds();
            MessageItem messageItem = (MessageItem) checkedItem.get(firstId);
            unlockMessage(messageItem);
        }
    }

    public void openMessageLocation(int msgId) {

        // The conversation supplies the phone numbers and thread id needed to open it; when the
        // lookup gives null, the method logs and returns without navigating.
        Conversation conversation = MediaQueryUtils.getPartById(conversationId);
        if (conversation == null) {
            AppLog.logDefault(TAG, "locationMessage conversation null");
            return;
        }

        if (fromType == 0) {
            ActivityLauncher.getInstance().openThreadHighlight(this, conversationId, msgId, searchText, conversation.getPhones(),
                    conversation.getThread_id());
        } else if (fromType == 1) {

            // The privacy screen is opened with -1L and the key "id" next to the message id and
            // search text.
            ActivityLauncher.getInstance().openPrivacySearchHighlight(this, conversationId, -1L, msgId, conversation.getPhones(), "id", searchText);
        }
    }


    /**
     * Binds schedule rows from the schedule query onto ContactListItemView rows. Views are reached
     * through the ContactListItemView fields, not through the holder.
     */
    public class ScheduleCursorAdapter extends CursorRecyclerAdapter<ScheduleCursorAdapter.ScheduleViewHolder> {

        private LayoutInflater inflater;

        public ScheduleCursorAdapter(Context context, Cursor c) {
            super(context, c, 2);
            inflater = LayoutInflater.from(context);
        }


        /**
         * Returns null for a null or empty cursor; otherwise reads the cursor's current row. All
         * fields are assigned only after every read succeeds, so an exception in any read returns
         * an item with default values (scheduleId 0, strings null). syncFlag comes from the CID
         * column and unreadFlag from the MID column.
         */
        private ScheduleItem readSchedule(Cursor cursor, Context context) {

            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            ScheduleItem scheduleItem = new ScheduleItem();
            long scheduleId = 0;


            try {

                scheduleId = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.ID));

                String phones = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Schedules.CONTACT_IDS));
                String subject = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Schedules.SUBJECT));
                long createTime = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.LAST_RUN_TIME));
                long sendTime = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.NEXT_RUN_TIME));
                int runType = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.RUN_TYPE));
                int status = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.STATUS));
                int syncFlag = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.CID));
                int unreadFlag = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.MID));


                scheduleItem.scheduleId = scheduleId;
                scheduleItem.phones = phones;
                scheduleItem.subject = subject;
                scheduleItem.createTime = createTime;
                scheduleItem.sendTime = sendTime;
                scheduleItem.status = status;
                scheduleItem.syncFlag = syncFlag;
                scheduleItem.unreadFlag = unreadFlag;
                scheduleItem.runType = runType;
            } catch (Exception e) {

                e.printStackTrace();
            }


            return scheduleItem;
        }

        private boolean hasMultipleRecipients(String phones) {
            // True only when a ';' appears after the first character: "a;b" gives true, while
            // ";a", "ab" and null give false.
            return phones != null && phones.indexOf(";") > 0;
        }

        /**
         * A single recipient is looked up in ContactInfoCache for the title and the number used
         * for the avatar; several recipients get a resolved address list as the title, and the raw
         * phones string stays as the number.
         */
        @Override
        public void bindItem(ScheduleViewHolder holder, final Context context, Cursor cursor) {

            ScheduleItem item = readSchedule(cursor, context);
            if (item == null) {
                return;
            }

            int position = cursor.getPosition();

            item.getDisplayName();
            String subject = item.subject;
            int status = item.status;
            int runType = item.runType;
            long nextTime = item.sendTime;
            long scheduleId = item.scheduleId;
            int unreadFlag = item.unreadFlag;
            String phones = item.phones;


            ContactListItemView contactListItemView = (ContactListItemView) holder.itemView;
            contactListItemView.setSkinInf(MessageSearchResultActivity.this);
            contactListItemView.setPositionAndReset(position);
            contactListItemView.subjectSummaryView.setVisibility(View.VISIBLE);
            TextView titleView = contactListItemView.titleView;
            TextView subjectView = contactListItemView.subjectView;
            ImageView photoView = contactListItemView.photoView;
            TextView dateView = contactListItemView.subjectSummaryView;
            TextView timeView = contactListItemView.titleSummaryView;
            View checkBox = contactListItemView.checkBox;


            String number = phones;

            if (!hasMultipleRecipients(phones)) {

                ContactInfoCache infoCache = ContactInfoCache.getInstance();
                ContactInfoCache.CacheEntry entry = infoCache.getEntry(context, phones);

                titleView.setText(entry.name);
                number = entry.phoneNumber;
            } else {
                ContactInfoCache infoCache = ContactInfoCache.getInstance();
                titleView.setText(infoCache.resolveAddressList(context, phones));
            }

            SpannableString ss = null;
            if (TextUtils.isEmpty(subject)) {
                // An empty or null subject falls back to the no_subject string, so the span below
                // always has text.
                subject = context.getString(StringRes.no_subject);
            }
            ss = new SpannableString(subject);

            // Status 0 rows get red strikethrough text and the stop icon; status 1 gets the
            // running icon and status 2 the pause icon.
            if (status == 0) {
                ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (status == 2) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_sms_timer_pause, 0);
            } else if (status == 0) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_sms_timer_stop, 0);
            } else if (status == 1) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_sms_timer_running, 0);
            }

            subjectView.setText(ss);

            SharedPreferences pre = CommonUtils.getDefaultPreferences(context);
            // The user's "pkey_date_format" preference, or "default" when unset, controls how
            // formatTime renders the next run time.
            String timeFormat = pre.getString("pkey_date_format", "default");


            if (runType == 1) {
                dateView.setText(StringRes.schedule_runtype_onetime_title);
            } else if (runType == 2) {
                dateView.setText(StringRes.schedule_runtype_repeat_title);
            }
            timeView.setText(AppUtils.formatTime(context, nextTime, timeFormat));


            // Schedule rows are never batch-selectable, so the checkbox stays hidden.
            checkBox.setVisibility(View.GONE);


            int widthC = photoView.getLayoutParams().width;
            int heightC = photoView.getLayoutParams().height;
            String id = scheduleId + "";


            // Several recipients use the simple avatar loader with the raw phones string; a single
            // recipient loads the contact avatar sized to the photo view's layout params, with the
            // schedule id as its key.
            if (hasMultipleRecipients(phones)) {
                ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, this.context, photoView, null, number, null, false, true);
            } else {
                ConvAvatarUtil.loadContactAvatar((SkinHost) context, this.context, widthC, heightC, photoView, id, number);
            }

            // The tag carries the MID column value, which the click handler passes to
            // openMessageLocation as the message id; a null tag makes the click do nothing.
            contactListItemView.setTag(unreadFlag);
            contactListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer unreadFlag = (Integer) v.getTag();
                    if (unreadFlag == null) {
                        return;
                    }
                    openMessageLocation(unreadFlag);
                }
            });


        }


        /**
         * Uses the same listitem_two_contact layout as the message list; bindItem casts the root
         * view to ContactListItemView.
         */
        @Override
        public ScheduleViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {

            View view = inflater.inflate(LayoutRes.listitem_two_contact, parent, false);

            ScheduleViewHolder scheduleViewHolder = new ScheduleViewHolder(view);
            return scheduleViewHolder;
        }

        public class ScheduleViewHolder extends RecyclerView.ViewHolder {


            private ImageView iconView;
            private TextView titleView;
            private TextView subjectView;
            private TextView timeView;
            private TextView dateView;
            private CheckBox checkBox;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Binds message rows for text, failed and locked searches, building a ConversationItem or a
     * PrivacyMessageItem from each row according to fromType.
     */
    public class MessageCursorAdapter extends CursorRecyclerAdapter<MessageCursorAdapter.MessageViewHolder> {


        public MessageCursorAdapter(Context context, Cursor c) {
            super(context, c, 2);


        }

        @Override
        public void bindItem(final MessageViewHolder holder, Context context, Cursor cursor) {
            MessageItem item = null;

            try {
                if (fromType == 0) {

                    item = new ConversationItem(context, cursor);
                } else if (fromType == 1) {
                    item = new PrivacyMessageItem(context, cursor);
                }


                // Recycled holders may still show icons from an earlier row, so both icons are
                // hidden before this row's state is applied.
                holder.errorIcon.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);


                String body = item.bodyPreview;
                // MMS rows show their subject text instead of the body preview.
                if (item.isMms()) {
                    body = MessageSearchUtil.getSubjectText(item);
                }

                String name = recipientName;

                boolean isLockMode = false;
                boolean isSmsFailed = false;
                boolean isSchedule = false;
                // For an incoming item (typeCode 1) the title falls back to the phone number when no recipient name was
                // passed in. Otherwise it is the item's addr, with the default avatar.
                if (item.typeCode == 1) {
                    if (TextUtils.isEmpty(name)) {
                        name = item.address;
                    }
                    // Incoming rows load the sender's avatar; other rows get the default avatar
                    // drawable below.
                    ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, context, holder.photoView, "" + item.senderId, item.address, recipientName, item.avatarFlag, item.multiRecipient);
                } else {

                    name = item.address;
                    holder.photoView.setImageDrawable(MsgDrawables.getInstance().getDefaultAvatar());
                }


                if (searchType == SEARCH_TYPE_SCHEDULE) {


                    SearchUtil.setTruncatedHighlightedText(holder.subjectView, body, searchText, ContextCompat.getColor(context, ColorRes.c2));
                    isSchedule = true;

                } else if (searchType == SEARCH_TYPE_FAILED) {

                    isSmsFailed = true;


                } else if (searchType == SEARCH_TYPE_LOCKED) {

                    isLockMode = true;


                }

                // Locked rows show the lock icon and failed rows the send-fail icon in the
                // separate error view.
                if (isSchedule) {
                    int imgId = DrawableRes.ic_list_time;
                    if (ConversationUtil.isSimActive(this.context, item.getThreadId())) {
                        imgId = DrawableRes.ic_remind;
                    }

                    holder.lockIcon.setImageResource(imgId);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else if (isLockMode) {
                    holder.lockIcon.setImageResource(DrawableRes.ic_list_lock);
                    holder.lockIcon.setVisibility(View.VISIBLE);

                } else if (isSmsFailed) {
                    holder.errorIcon.setImageResource(DrawableRes.ic_send_fail);
                    holder.errorIcon.setVisibility(View.VISIBLE);
                }

                holder.subjectView.setText(body);
                holder.titleView.setText(name);
                holder.titleSummaryView.setText(item.timeLabel);

                // The checkbox follows edit mode, and its checked state comes from the stored
                // check map, so a rebind after modeChangeAfter shows the right state.
                holder.checkBox.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
                holder.checkBox.setChecked(checkKeyOnBatch(item.msgId));


            } catch (MmsException e) {
                e.printStackTrace();
            }

            // onItemClick and onItemLongClick read the MessageItem back from this tag and return
            // early when it is null.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    onItemLongClick(v);
                    // Returns false, the same as onItemLongClick.
                    return false;
                }
            });

        }

        @Override
        public MessageViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(context).inflate(LayoutRes.listitem_two_contact, parent, false);
            return new MessageViewHolder(view);
        }


        /**
         * Looks up the row views once and hides the parts the search list does not use; bindItem
         * shows the checkbox again only in edit mode.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder {


            private ImageView photoView;
            private TextView titleView;
            private TextView subjectSummaryView;
            private ImageView errorIcon;
            private ImageView lockIcon;
            private TextView titleSummaryView;
            private ScalableTextView subjectView;
            private ImageView topIcon;
            private CheckBoxView checkBox;
            private UnreadBadgeView unreadIndicator;

            public MessageViewHolder(View itemView) {
                super(itemView);


                photoView = (ImageView) itemView.findViewById(IdRes.photo);
                titleView = (TextView) itemView.findViewById(IdRes.tv_title);
                subjectSummaryView = (TextView) itemView.findViewById(IdRes.tv_subject_summary);
                errorIcon = (ImageView) itemView.findViewById(IdRes.error);
                lockIcon = (ImageView) itemView.findViewById(IdRes.error2);
                titleSummaryView = (TextView) itemView.findViewById(IdRes.tv_title_summary);
                subjectView = (ScalableTextView) itemView.findViewById(IdRes.tv_subject);

                topIcon = (ImageView) itemView.findViewById(IdRes.iv_top);
                checkBox = (CheckBoxView) itemView.findViewById(IdRes.checkBatch);
                unreadIndicator = (UnreadBadgeView) itemView.findViewById(IdRes.unread_indicator);

                // The c4 colour is applied once here rather than on every bind.
                int c4 = ContextCompat.getColor(context, ColorRes.c4);
                subjectView.setTextColor(c4);
                titleSummaryView.setTextColor(c4);

                // With the checkbox not clickable, taps reach the row, where onItemClick toggles
                // the check and sets the box from the stored state.
                checkBox.setClickable(false);

                topIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                unreadIndicator.setVisibility(View.GONE);
                subjectSummaryView.setVisibility(View.GONE);
                itemView.findViewById(IdRes.iv_black).setVisibility(View.GONE);


            }
        }
    }
}
