/*
 * Lists undelivered SMS and MMS messages in a RecyclerView and lets the user select, delete or
 * resend them. A CursorLoader runs queryUndelivered on a worker thread and passes the cursor to
 * MessageCursorAdapter in onLoadFinished. Row taps and long presses arrive through itemListener:
 * in edit mode they toggle positions in the hosting activity's BatchCheckable, otherwise they turn
 * the message back into a draft and open its thread. Deleting removes the provider row and then
 * reports the removal through MessageActionHandler using ContentTypes keys. Resending SMS sends a
 * new copy through RcsSender and removes the old row, while MMS has its pending-messages entry
 * reset and MmsTransactionService started.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.MmsSms.PendingMessages;
import android.provider.Telephony.Sms;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.ui.base.CheckableListHelper.EditModeCallback;
import com.velrodex.sms.http.LogHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.RcsSender;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.privacy.ObjectLongStore;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *A recyclerView with database adapter to manage display list,selection function
 * and delete action(s) of undelivered messages.
 *
 */

@SuppressLint("NewApi")
public class UndeliveredMessagesFragment extends BaseFragment implements EditModeCallback,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String EMPTY_STRING = "";

    private static final boolean ENABLED = true;

    private static final int TYPE_ZERO = 0;

    private static final int TYPE_ONE2 = 1;

    private static final int PROTOCOL_ZERO = 0;

    private static final int PROTOCOL_ONE = 1;

    private static final int PROTOCOL_TWO = 2;

    private static final int STATE_ZERO = 0;

    private static final int STATE_ONE = 1;

    /**
     * Indexes used both as cursor column positions and as the integer keys of the per-row string
     * maps returned by adapter.getMessageDetails, so their order must match the adapter's column
     * order.
     */
    static final int COLUMN_TRANSPORT = 0;

    static final int COLUMN_ID = 1;

    static final int COLUMN_THREAD_ID = 2;

    static final int COLUMN_ADDRESS = 3;

    static final int COLUMN_BODY = 4;

    static final int COLUMN_DATE = 5;

    static final int COLUMN_READ = 6;

    static final int COLUMN_TYPE = 7;

    static final int COLUMN_STATUS = 8;

    static final int COLUMN_SUBJECT = 9;

    static final int COLUMN_SUBJECT_CS = 10;

    static final int COLUMN_DATE_SENT = 11;

    static final int COLUMN_READ_SENT = 12;

    static final int COLUMN_MMS_TYPE = 13;

    static final int COLUMN_MSG_BOX = 14;

    static final int COLUMN_ERR_TYPE = 15;

    /**
     * Identifies this fragment's loader; startLoader initialises it and onDestroy destroys the
     * same id.
     */
    private static final int LOADER_ID = 1020;

    private RecyclerView recyclerView;

    private MessageCursorAdapter adapter;

    /**
     * Set in onCreate and after every mode change, and cleared as soon as any row is checked.
     * While it is set, updateSelectItem leaves edit mode on even though nothing is checked.
     */
    private boolean isPendingReload;

    /**
     * The attached activity, set in onAttach; it tracks checked adapter positions and counts them
     * against a total that callers pass in.
     */
    private BatchCheckable selectionHelper;

    /**
     * Read only by hasUndeliveredMessages; the list itself uses
     * MessageCursorAdapter.CONVERSATION_COLUMNS.
     */
    private static final String[] PROJECTION = new String[]{"transport_type", "_id", "thread_id", "address", "body",
            "date", "read", "type", "status", "sub", "sub_cs", "date", "read", "m_type", "msg_box", "err_type"};

    private MessageCursorAdapter.SelectionListener itemListener = new MessageCursorAdapter.SelectionListener() {

        @Override
        public void onItemLongClick(View view, View checkBox, int position) {
            // A long press outside edit mode switches into it first, so the pressed row becomes
            // the first checked item.
            if (!isEditMode()) {
                goEditMode();
            }
            // The checkbox is set from the helper's state after the toggle rather than flipped on
            // its own, which keeps the view and the helper in step.
            selectionHelper.clickCheckKey(position);
            if (checkBox != null && checkBox instanceof CheckBox) {
                boolean checked = itemListener.isSelected(position);
                ((CheckBox) checkBox).setChecked(checked);
            }
        }

        @Override
        public boolean isSelectionMode() {
            return isEditMode();
        }

        @Override
        public void onItemClick(View view, View checkBox, int position) {
            if (isEditMode()) {
                selectionHelper.clickCheckKey(position);
                if (checkBox != null && checkBox instanceof CheckBox) {
                    boolean checked = itemListener.isSelected(position);
                    ((CheckBox) checkBox).setChecked(checked);
                }
            } else {
                // Row values come back as strings keyed by column constant and are parsed back to
                // numbers, so a missing or non-numeric value throws here before any resend starts.
                HashMap<Integer, String> items = adapter.getMessageDetails(position);
                long threadId = Long.valueOf(items.get(COLUMN_THREAD_ID));
                long messageId = Long.valueOf(items.get(COLUMN_ID));
                int transport = Integer.valueOf(items.get(COLUMN_TRANSPORT));
                resendMessage(threadId, messageId, transport,position);
            }

        }

        @Override
        public boolean isSelected(int position) {
            return selectionHelper.checkKeyOnBatch(position);
        }
    };

    /**
     * A numeric transport of 0 selects SMS and any other value selects MMS, both for the content
     * URI and for the box id given to messageIdToKey. Example: transport 0 and id "42" delete the
     * SMS row with id 42 and report key messageIdToKey(42, 0) for the thread.
     */
    static void deleteMessage(Context act, int transport, String id, String threadId) {
        Uri uri = transport == PROTOCOL_ZERO ? Sms.CONTENT_URI : Mms.CONTENT_URI;
        QueryHelper.delete(act, act.getContentResolver(), ContentUris.withAppendedId(uri, Long.parseLong(id)), null,
                null);
        int boxId = transport == PROTOCOL_ZERO ? PROTOCOL_ZERO : PROTOCOL_ONE;
        int threadIdInt = ContentTypes.threadIdToInt(Long.parseLong(threadId));
        int msgId = ContentTypes.messageIdToKey(Long.parseLong(id), boxId);
        new MessageActionHandler(new DeleteMsgListener(msgId, threadIdInt)).sendIntPair(msgId, threadIdInt);
    }

    /**
     * Reads column 0 as the transport string, column 1 as the message id and column 2 as the
     * thread id, so the cursor must put those three columns first.
     */
    static void deleteMessageFromCursor(Context act, Cursor cur) {
        String transport = cur.getString(PROTOCOL_ZERO);
        long id = cur.getLong(PROTOCOL_ONE);
        long threadId = cur.getLong(PROTOCOL_TWO);
        // "sms" gives isMms 1 and therefore boxId 0, while any other transport gives boxId 1. The
        // keys therefore agree with deleteMessage: box 0 for SMS and box 1 for MMS.
        int isMms = transport.equals("sms") ? PROTOCOL_ONE : PROTOCOL_ZERO;
        int boxId = 1 ^ isMms;
        Uri uri = transport.equals("sms") ? Sms.CONTENT_URI : Mms.CONTENT_URI;
        QueryHelper.delete(act, act.getContentResolver(), ContentUris.withAppendedId(uri, id), null, null);
        int threadIdInt = ContentTypes.threadIdToInt(threadId);
        int msgId = ContentTypes.messageIdToKey(id, boxId);
        new MessageActionHandler(new DeleteMsgListener(msgId, threadIdInt)).sendIntPair(msgId, threadIdInt);
    }

    /**
     * Looks up the message by id in the app's SMS_VIEW, saves it as a draft through
     * sendMessageItem, reports the pair through MessageActionHandler and opens the thread, where
     * the user can send it again. Any failure during the lookup is logged and swallowed, so the
     * thread still opens.
     */
    @SuppressLint("NewApi")
    private void resendMessage(long threadId, long msgId, int msgTpye,int position) {
        int threadIdInt = ContentTypes.threadIdToInt(threadId);
        String recipients = MessageUtils.getThreadRecipients(getContext(), threadId);
        Cursor entry = null;
        try {
            entry = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb().query(
                    MessageDatabaseHelper2.SMS_VIEW, null, MessageDatabaseHelper2.BaseColumns.idColumn + "=" + msgId,
                    null, null, null, null);
            if (entry != null && entry.moveToFirst()) {
                sendMessageItem(new ConversationItem(getActivity(), entry), recipients);
            }
        } catch (Exception e) {
            AppLog.log(EMPTY_STRING, hcautz.getInstance().convertString("7D381D53A26713F881565D4D92202BCAD57B7DA88B66DC79")
                    + AppUtils.getExceptionText(e));
            e.printStackTrace();
        } finally {
            if (entry != null) {
                entry.close();
            }
        }
        new MessageActionHandler().sendIntPair((int) msgId, threadIdInt);
        ActivityLauncher.getInstance().openThread(getActivity(), threadIdInt,recipients,threadId);
    }

    @SuppressLint("NewApi")
    private void startLoader() {
        // Cancels the notification with id 789 when the list starts loading. initLoader then
        // reuses a surviving loader with LOADER_ID, or creates one through onCreateLoader.
        NotificationHelper.cancelNotification(getActivity(), 789);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    public static UndeliveredMessagesFragment newInstance(int resId) {
        UndeliveredMessagesFragment fragment = new UndeliveredMessagesFragment();
        // Supply resId input as an argument.
        Bundle args = new Bundle();
        // The value is stored in the fragment arguments under the key "position".
        args.putInt("position", resId);
        fragment.setArguments(args);
        return fragment;
    }

    public static void sendUndeliveredAndDelete(long threadId, long msgId, Context context) {
        sendUndelivered(threadId, msgId, context, true);
    }

    /**
     * Re-sends one SMS read from the system SMS table and continues only when the id matches
     * exactly one row. When deleteAfterSend is false, the original row's URI goes to the sender as
     * its source. When it is true, the original row is deleted after sending and reported with box
     * 0. An MmsException is logged, and the cursor is closed on every path.
     */
    public static void sendUndelivered(long threadId, long msgId, Context context, boolean deleteAfterSend) {
        Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, msgId);
        Cursor entry = QueryHelper.query(context, context.getContentResolver(), uri, new String[]{Sms.ADDRESS,
                Sms.BODY, Sms.SUBJECT}, null, null, null);
        if (entry != null) {
            try {
                if (entry.getCount() == PROTOCOL_ONE && entry.moveToFirst()) {
                    // The indexes refer to the three requested columns: 0 is the address, 1 the
                    // body and 2 the subject.
                    RcsSender sender = new RcsSender(context, new String[]{entry.getString(COLUMN_TRANSPORT)},
                            entry.getString(PROTOCOL_ONE), threadId);
                    sender.setSubject(entry.getString(PROTOCOL_TWO));
                    if (!deleteAfterSend) {
                        sender.setSourceUri(uri);
                    }
                    sender.setThreadId(threadId);
                    sender.send(threadId);
                    if (deleteAfterSend) {
                        QueryHelper.delete(context, context.getContentResolver(), uri, null, null);
                        int threadIdInt = ContentTypes.threadIdToInt(threadId);
                        int msgIdInt = ContentTypes.messageIdToKey(msgId, PROTOCOL_ZERO);
                        new MessageActionHandler(new DeleteMsgListener(msgIdInt, threadIdInt)).sendIntPair(msgIdInt,
                                threadIdInt);
                    }
                }
            } catch (MmsException e) {
                LogHelper.logInfo(EMPTY_STRING, e.getMessage());
            } finally {
                entry.close();
            }
        }
    }

    /**
     * Transport 0 takes the SMS path, which sends a new copy and deletes the old row. For any
     * other transport the pending-messages table is filtered by protocol and message id. For
     * example, transport 1 and id 7 build a query with protocol=1 and message=7. Only a single
     * matching entry is reset and handed to the transaction service.
     */
    public static void resendUndelivered(long threadId, long msgId, int trasport, Context context) {
        if (trasport == PROTOCOL_ZERO) {
            sendUndeliveredAndDelete(threadId, msgId, context);
            return;
        }
        Uri.Builder builder = PendingMessages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("protocol", "" + trasport);
        builder.appendQueryParameter("message", Long.toString(msgId));
        Cursor entry = QueryHelper.query(context, context.getContentResolver(), builder.build(), null, null, null, null);
        if (entry != null) {
            try {
                if (entry.getCount() == PROTOCOL_ONE && entry.moveToFirst()) {
                    ContentValues values = new ContentValues(3);
                    // Setting error type, retry index and due time back to zero puts the entry up
                    // for an immediate new attempt once MmsTransactionService starts.
                    values.put(PendingMessages.ERROR_TYPE, PROTOCOL_ZERO);
                    values.put(PendingMessages.RETRY_INDEX, PROTOCOL_ZERO);
                    values.put(PendingMessages.DUE_TIME, PROTOCOL_ZERO);
                    // The update is selected by the pending entry's own _ID, not by the message id
                    // used in the query.
                    long rowId = entry.getLong(entry.getColumnIndexOrThrow(MmsSms.PendingMessages._ID));
                    QueryHelper.update(context, context.getContentResolver(), PendingMessages.CONTENT_URI, values,
                            MmsSms.PendingMessages._ID + "=" + rowId, null);
                    // Records which thread the message id belongs to before the service starts
                    // processing it.
                    ObjectLongStore.putValue(msgId, threadId);
                    LogHelper.logInfo("velrodex sms Undelivery", "Call Transaction Service");
                    context.startService(new Intent(context, MmsTransactionService.class));
                }
            } finally {
                entry.close();
            }
        }
    }

    /**
     * Copies the message into a ConversationDraftData and saves it as the draft for msg.cid with
     * the given recipients. The type is 1 for MMS and 0 otherwise, auto type is set when the body
     * is non-empty, and parts are copied only when present.
     */
    private void sendMessageItem(MessageItem msg, String recipients) {
        String address = msg.body;
        ConversationDraftData convDraftData = new ConversationDraftData();
        convDraftData.setSubject2(msg.body);
        convDraftData.setMsgBody(msg.bodyPreview);
        convDraftData.setMsgType(msg.isMms() ? 1 : 0);
        convDraftData.setAutoType(!TextUtils.isEmpty(address) ? true : false);
        if (msg.parts2 != null) {
            convDraftData.setParts2(convDraftData.buildPartsFromList(msg.parts2));
        }
        convDraftData.saveDraft(msg.cid, recipients);
    }

    /**
     * A cancelable yes/no dialog: "yes" runs the given listener, and "no" has no listener, so it
     * only closes the dialog.
     */
    private void showConfirmDialog(String title, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setCancelable(ENABLED);
        builder.setMessage(title);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.show2();
    }

    private final DialogInterface.OnClickListener deleteSingleListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes the row that the adapter's cursor is currently positioned on.
            deleteMessageFromCursor(getActivity(), adapter.getCursor2());
        }
    };

    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteAllUndelivered();
        }
    };

    /**
     * Runs the background delete of all undelivered rows and clears the adapter's cursor at once,
     * so the list empties before the worker thread finishes. It is wired to showResendAllDialog.
     */
    private DialogInterface.OnClickListener resendAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteAllUndelivered();
            adapter.changeCursor(null);
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor items) {
        // Each finished load replaces the adapter's data with the new cursor; onLoaderReset passes
        // null instead.
        adapter.changeCursor(items);
    }

    public void showResendAllDialog() {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.recent_dialog_confirm_title);
        builder.setMessageRes(ResourceIds.StringRes.undelieved_dialog_confirm_content);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, resendAllListener);
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();
    }

    public View getListView() {
        return recyclerView;
    }

    public void setSelectionHelper(BatchCheckable selectionHelper) {

        this.selectionHelper = selectionHelper;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent msg) {

    }

    @Override
    public Menu addEditBarItem(Menu editModeMenu) {
        // Inflates the shared menu and turns menu1 into the batch delete entry and menu2 into the
        // resend entry; onOptionsItemSelected handles the same two ids.
        getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, editModeMenu);
        editModeMenu.findItem(ResourceIds.IdRes.menu1).setIcon(
                ContextCompat.getDrawable(getActivity(), ResourceIds.DrawableRes2.ic_remove));
        editModeMenu.findItem(ResourceIds.IdRes.menu1).setTitle(getString(ResourceIds.StringRes.menu_delete_batch));
        editModeMenu.findItem(ResourceIds.IdRes.menu2).setIcon(ContextCompat.getDrawable(getActivity(), ResourceIds.DrawableRes2.nav_resend));
        editModeMenu.findItem(ResourceIds.IdRes.menu2).setTitle(getString(ResourceIds.StringRes.devilery_btn_resend));
        return editModeMenu;
    }

    @Override
    public Menu addNormalBarItem(Menu normalModeMenu) {
        return null;
    }

    @Override
    public void checkAfterPostBarView(boolean isExpend) {

    }

    @Override
    public int getPreCheckTotal() {
        // Serves as the upper bound when the selection helper counts checked rows.
        return adapter.getItemCount();
    }

    @Override
    public int getSelectItemId() {
        return 0;
    }

    /**
     * Rebinds every row so the checkboxes follow the new mode, and sets isPendingReload so that
     * the next updateSelectItem with no checks does not leave edit mode straight away.
     */
    @Override
    public void modeChangeAfter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isPendingReload = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The loader starts before the superclass call, so loading begins as soon as the activity
        // exists.
        startLoader();
        refreshBackground();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the hosting activity does not implement
        // BatchCheckable.
        setSelectionHelper((BatchCheckable) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no cursor, so the list stays empty until the first load
        // finishes.
        adapter = new MessageCursorAdapter(getActivity(), null, itemListener);
        isPendingReload = true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Overriding onLoadInBackground makes the loader run the app's own undelivered query on
        // its worker thread, so the URI and projection set on the loader are not used.
        final CursorLoader loader = new CursorLoader(this.getContext()) {

            @Override
            protected Cursor onLoadInBackground() {

                return queryUndelivered(getActivity());
            }
        };

        return loader;
    }

    /** The undelivered messages, newest first, as the list shows them. */
    private static Cursor queryUndelivered(Context context) {
        // Rows come back sorted by date in descending order, so the newest undelivered message is
        // at position 0.
        return QueryHelper.query(context, context.getContentResolver(),
                MessageProvider.MESSAGES_UNDELIVERED_URI, MessageCursorAdapter.CONVERSATION_COLUMNS, null,
                null, "date desc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setHasFixedSize(ENABLED);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows without their own layout params get full width and content height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the loader here releases it and its cursor together with the fragment.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    /**
     * The busy state and progress dialog are shown on the calling thread, and the deletes run on a
     * worker thread. The Handler is created on the calling thread, so this method must be called
     * from a thread with a Looper, normally the main thread. Failures while starting are logged,
     * shown to the user and end the busy state; failures inside the worker are not caught here.
     */
    protected void deleteAllUndelivered() {
        try {
            AppUtils.startBusy(getActivity());
            final Dialog progressDialog = AppUtils.showProgressDialog(getActivity(), EMPTY_STRING, getString(ResourceIds.StringRes.menu_delete_undelivered_messages)
                    + "....");
            final Handler handler = new Handler();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtils.endBusy(getActivity());
                }
            };

            new Thread() {
                @Override
                public void run() {
                    List<long[]> messages = new ArrayList<>();
                    // Queries its own cursor so the rows do not depend on the adapter's cursor.
                    Cursor cursor = queryUndelivered(getContext());
                    if (cursor != null) {
                        try {
                            // moveToFirst guards the empty case, and the do-while then visits
                            // every row, including the first.
                            if (cursor.moveToFirst()) {
                                do {
                                    deleteMessageFromCursor(getContext(), cursor);
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    // Posting back through the handler runs the dismiss and endBusy on the thread
                    // that created the handler, not on the worker thread.
                    handler.post(updateRunnable);
                }
            }.start();

        } catch (Exception e) {
            LogHelper.logError(EMPTY_STRING, e.toString());
            AppUtils.showMessage("Some error happend" + e.getMessage(), getActivity());
            AppUtils.endBusy(getActivity());
        }

    }

    /**
     * Follows the same busy, progress, worker thread and handler sequence as deleteAllUndelivered,
     * but passes each row to resendUndelivered instead of deleting it.
     */
    protected void retryAllUndelivered() {
        try {
            AppUtils.startBusy(getActivity());
            final Dialog progressDialog = AppUtils.showProgressDialog(getActivity(), EMPTY_STRING, getString(ResourceIds.StringRes.menu_retry_sending_all) + " ....");
            final Handler handler = new Handler();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    AppUtils.endBusy(getActivity());
                }
            };

            new Thread() {
                @Override
                public void run() {
                    // Queries its own cursor so the rows do not depend on the adapter's cursor.
                    Cursor cursor = queryUndelivered(getActivity());
                    if (cursor != null) {
                        try {
                            // A fresh cursor starts before the first row, so moveToNext reaches
                            // row 0 first and an empty cursor runs the loop zero times.
                            while (cursor.moveToNext()) {
                                long threaId = cursor.getLong(COLUMN_THREAD_ID);
                                long id = cursor.getLong(COLUMN_ID);
                                // The transport column is read as an int here, and 0 routes the
                                // row to the SMS resend path.
                                resendUndelivered(threaId, id, cursor.getInt(COLUMN_TRANSPORT), getActivity());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    handler.post(updateRunnable);
                }
            }.start();
        } catch (Exception e) {
            LogHelper.logError(EMPTY_STRING, e.toString());
            AppUtils.showMessage("Some error happend" + e.getMessage(), getActivity());
            AppUtils.endBusy(getActivity());
        }
    }

    @Override
    public void updateSelectItem() {
        if (isEditMode()) {
            // In edit mode with nothing checked, the fragment returns to normal mode unless a
            // reload is pending; any check clears the flag. Example: a long press enters edit mode
            // and sets the flag, the first check clears it, and unchecking the last row then
            // returns to normal mode.
            int checkCount = selectionHelper.getCheckedCount(getPreCheckTotal());
            if (checkCount == 0) {
                if (!isPendingReload) {
                    goNormalMode();
                }
            } else {
                isPendingReload = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // Both actions confirm through a dialog first and do nothing when no row is checked.
        // Checked positions are resolved to row values only when "yes" is pressed. The method
        // returns false on every path.
        if (id == ResourceIds.IdRes.menu1) {
            int checkedCount = selectionHelper.getCheckedCount(adapter.getItemCount());
            if (checkedCount > 0) {
                showConfirmDialog(getString(ResourceIds.StringRes.confirm_delete_select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < selectionHelper.getCheckIds().size(); i++) {
                            // keyAt(i) gives the i-th checked adapter position, which
                            // getMessageDetails turns into that row's column values.
                            int key = selectionHelper.getCheckIds().keyAt(i);
                            HashMap<Integer, String> vals = adapter.getMessageDetails(key);
                            deleteMessage(getActivity(), Integer.parseInt(vals.get(COLUMN_TRANSPORT)),
                                    vals.get(COLUMN_ID), vals.get(COLUMN_THREAD_ID));

                        }
                        // Returning to normal mode after the batch lets updateSelectItem and
                        // modeChangeAfter reset the selection state.
                        goNormalMode();
                    }
                });

            }
        } else if (id == ResourceIds.IdRes.menu2) {
            int checkedCount = selectionHelper.getCheckedCount(adapter.getItemCount());
            if (checkedCount > 0) {
                // The count sits between two string resources; with three rows checked the prompt
                // reads prompt1, then "3", then prompt2.
                showConfirmDialog(getString(ResourceIds.StringRes.undeliver_resend_msg_prompt1)
                        + selectionHelper.getCheckedCount(adapter.getItemCount())
                        + getString(ResourceIds.StringRes.undeliver_resend_msg_prompt2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for (int i = 0; i < selectionHelper.getCheckIds().size(); i++) {
                            int key = selectionHelper.getCheckIds().keyAt(i);
                            HashMap<Integer, String> vals = adapter.getMessageDetails(key);
                            long threaId = Long.parseLong(vals.get(COLUMN_THREAD_ID));
                            long id = Long.parseLong(vals.get(COLUMN_ID));
                            // Each checked row is resent on the UI thread as it is confirmed, and
                            // SMS rows are also deleted by the SMS path.
                            resendUndelivered(threaId, id, Integer.parseInt(vals.get(COLUMN_TRANSPORT)), getActivity());
                        }
                        goNormalMode();
                    }
                });

            }
        }
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * Tells whether or not there are undelivered messages.
     */
    public Boolean hasUndeliveredMessages() {
        // Queries the platform's combined undelivered URI rather than the app provider used by the
        // list, and answers true when at least one row comes back.
        Cursor undeliveredCursor = QueryHelper.query(getActivity(), getActivity().getContentResolver(),
                MmsSms.CONTENT_UNDELIVERED_URI, PROJECTION, null, null, "date desc");
        return undeliveredCursor.getCount() > 0 ? true : false;
    }
}
