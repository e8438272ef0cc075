/*
 * Lists undelivered messages and lets the user open, delete or resend them, either as a selection
 * or all at once. onCreate builds the adapter with no cursor, onCreateView builds the
 * RecyclerView, and setupList attaches the adapter and starts a CursorLoader over the
 * undelivered-message URI, newest first, whose cursors are swapped into the adapter. Row taps go
 * through selectionCallback, which either records the row in the host activity's batch selection,
 * keyed by message id, or opens its conversation. Resending picks a path by protocol: 0 re-sends
 * the stored SMS through RcsSender, and any other value resets the pending-message entry and
 * starts the transaction service. The bulk actions query on a worker thread and post the progress
 * dialog's dismissal back through a Handler.
 */
package com.velrodex.sms.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.privacy.ObjectLongStore;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.RcsSender;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.privacy.AdsHelper;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class UndeliveredFragment extends BaseFragment implements CheckableListHelper.EditModeCallback, LoaderManager.LoaderCallbacks<Cursor> {
    static final int CODE_0 = 0;
    static final int CODE_1 = 1;
    static final int CODE_10 = 10;
    static final int CODE_11 = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    static final int CODE_4 = 4;
    static final int CODE_5 = 5;
    static final int CODE_6 = 6;
    static final int CODE_7 = 7;
    static final int CODE_8 = 8;
    static final int CODE_9 = 9;
    // Created in onCreate with a null cursor and replaced by resetAdapterListener. onLoadFinished
    // and onLoaderReset act on whichever instance this field holds at that moment.
    private UndeliveredAdapter adapter;
    // The host activity, set in onAttach. It owns the checked set, whose keys are message ids and
    // whose values are the MessageRow objects passed to clickCheckKey.
    private BatchCheckable selectionHost;
    private RecyclerView recyclerView;
    // True from onCreate and after each mode change, until updateSelectItem sees at least one
    // checked item. While it is true, a checked count of zero does not leave edit mode.
    private boolean pendingReset;
    // Routes each row tap. A checked tap enters edit mode if needed, a tap in edit mode updates
    // the selection, and any other tap opens the conversation.
    private ItemSelectionListener<ConversationHeader<MessageRow>, ContactListItemView> selectionCallback = new ItemSelectionListener<ConversationHeader<MessageRow>, ContactListItemView>() {
        @Override
        public void onItemClick2(ConversationHeader<MessageRow> item, boolean checked, ContactListItemView view) {
            MessageRow mr = item.getObjectTag();
            int id = mr.messageId;
            if (checked) {
                if (!UndeliveredFragment.this.isEditMode()) {
                    UndeliveredFragment.this.goEditMode();
                }

                // The view's check mark is then read back from the host rather than set from the
                // click, so the view shows the host's selection state after the click.
                UndeliveredFragment.this.selectionHost.clickCheckKey(id, mr);
                view.setChecked(this.isItemChecked(id));
            } else if (UndeliveredFragment.this.isEditMode()) {
                UndeliveredFragment.this.selectionHost.clickCheckKey(id, mr);
                view.setChecked(this.isItemChecked(id));
            } else {
                // Outside edit mode, an unchecked tap has no effect on the selection.
                UndeliveredFragment.this.openConversation(mr);
            }

        }

        @Override
        public boolean isBatchMode() {
            return UndeliveredFragment.this.isEditMode();
        }

        @Override
        public boolean isItemChecked(int i) {
            return UndeliveredFragment.this.selectionHost.checkKeyOnBatch(i);
        }
    };

    // Cancelable confirm dialog. Only the yes button runs the listener; no or a cancel just
    // dismisses it.
    private void showConfirmDialog(String content, DialogInterface.OnClickListener onClickListener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this.getActivity());
        builder.setCancelable(true);
        builder.setMessage(content);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, onClickListener);
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.show2();
    }

    // Deletes through PrivacyUtil by the message id from MessageRow, unlike deleteCursorRow, which
    // deletes from the system SMS or MMS table.
    static void deleteMessageById(Context context, int messageId) {
        PrivacyUtil.deleteMessage(context, messageId);
    }

    // Reads the cursor's current row by fixed position: column 0 is the type string, 1 the message
    // id and 2 the thread id, so the undelivered URI's projection must keep that order. The cursor
    // must already be on a row, and column 0 must not be null, since type.equals is called on it.
    static void deleteCursorRow(Context context, Cursor cursor) {
        String type = cursor.getString(0);
        long msgId = cursor.getLong(1);
        long threadId = cursor.getLong(2);
        // Any type other than "sms" is handled as MMS. Example: row ("sms", 42, 7) deletes id 42
        // under Telephony.Sms.CONTENT_URI and builds the key from 42 with flag 0, while ("mms",
        // 42, 7) uses the MMS table and flag 1.
        int isMms = type.equals("sms") ? 0 : 1;
        Uri privacyMessageUri = type.equals("sms") ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        QueryHelper.delete(context, context.getContentResolver(), ContentUris.withAppendedId(privacyMessageUri, msgId), null, null);
        // After the provider delete, a DeleteMsgListener for the thread's type and the message key
        // is handed to MessageActionHandler, which is sent the same key and type pair.
        int recpType = ContentTypes.getThreadType(threadId);
        int unq_key = ContentTypes.buildMessageKey(msgId, isMms);
        DeleteMsgListener lis = new DeleteMsgListener(unq_key, recpType);
        MessageActionHandler msa = new MessageActionHandler(lis);
        msa.sendIntPair(unq_key, recpType);
    }

    // Deletes whatever row the adapter's cursor is positioned on when the button is pressed.
    private final DialogInterface.OnClickListener deleteCurrentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteCursorRow(UndeliveredFragment.this.getActivity(), UndeliveredFragment.this.adapter.getCursor2());
        }
    };
    private final DialogInterface.OnClickListener deleteAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UndeliveredFragment.this.deleteAllUndelivered();
        }
    };
    // Used by the delete-all dialog. deleteAllUndelivered returns as soon as its worker thread
    // starts, so the fresh adapter with a null cursor empties the list at once. The next load
    // result then goes to this new adapter, because the field now points at it.
    private DialogInterface.OnClickListener resetAdapterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UndeliveredFragment.this.deleteAllUndelivered();
            UndeliveredFragment.this.adapter = new UndeliveredAdapter(UndeliveredFragment.this.getActivity(), null, UndeliveredFragment.this.selectionCallback);
            UndeliveredFragment.this.recyclerView.setAdapter(UndeliveredFragment.this.adapter);
        }
    };

    // Before opening, marks the message through PrivacyUtil.updateMessageType and sets the draft
    // flag for its thread. The conversation is opened by thread id and the row's phone numbers.
    @SuppressLint({"NewApi"})
    private void openConversation(MessageRow mr) {
        PrivacyUtil.updateMessageType(mr.messageId);
        AdsHelper.getInstance().setDraftFlag(mr.threadId, true);
        PrivacyConversationList.openConversation(this.getActivity(), mr.threadId, mr.phones);
    }

    // Needs recyclerView to exist, so it runs from onCreateView. initLoader with id -1 reuses a
    // loader that already exists for this fragment, so a recreated view gets the last cursor again
    // instead of starting a new query.
    @SuppressLint({"NewApi"})
    private void setupList() {
        NotificationHelper.cancelNotification(this.getActivity(), 789);
        this.recyclerView.setAdapter(this.adapter);
        this.getLoaderManager().initLoader(-1, null, this);
    }

    // The arguments are an empty Bundle; nothing in this class reads them.
    public static UndeliveredFragment newInstance() {
        UndeliveredFragment fragment = new UndeliveredFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static void resendSmsById(long convId, long id, Context context) {
        resendMessage(convId, id, context, true);
    }

    // Re-sends one stored SMS by reading its address, body and subject from the system SMS table.
    // Nothing happens unless the query returns exactly one row; a null cursor is skipped.
    public static void resendMessage(long threadId, long id, Context context, boolean delFromDB) {
        Uri uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);

        String[] projection = new String[]{"address", "body", "subject"};
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    RcsSender sender = new RcsSender(context, new String[]{cursor.getString(0)}, cursor.getString(1), threadId);
                    sender.setSubject(cursor.getString(2));
                    // The sender gets the message URI only when the old row is kept.
                    if (!delFromDB) {
                        sender.setSourceUri(uri);
                    }

                    sender.setThreadId(threadId);
                    // When delFromDB is set, the old row is deleted and the delete is announced
                    // before send is called. If send then throws MmsException, the old row is
                    // already gone and only the log entry records the failure. The key uses flag 0
                    // because this path only handles SMS.
                    if (delFromDB) {
                        QueryHelper.delete(context, context.getContentResolver(), uri, null, null);
                        int recpType = ContentTypes.getThreadType(threadId);
                        int unq_key = ContentTypes.buildMessageKey(id, 0);
                        DeleteMsgListener lis = new DeleteMsgListener(unq_key, recpType);
                        MessageActionHandler msa = new MessageActionHandler(lis);
                        msa.sendIntPair(unq_key, recpType);
                    }
                    sender.send(threadId);
                }
            } catch (MmsException e) {
                // Only MmsException is caught here. The finally block closes the cursor in every
                // case.
                AppLog.logEverywhere("resendShortMessage", e.getMessage());
            } finally {
                cursor.close();
            }

        }
    }

    // Protocol 0 is resent as SMS; otherwise the pending-message entry is reset and handed to the transaction service.
    public static void resendUndelivered(long threadId, long id, int pid, Context context) {
        if (pid == 0) {
            resendSmsById(threadId, id, context);
        } else {
            // The query narrows the pending-messages table by protocol and message id through URI
            // parameters, but the update below goes to the plain URI and selects the row by its
            // own _id column.
            Uri uri = Telephony.MmsSms.PendingMessages.CONTENT_URI;
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("protocol", pid + "");
            builder.appendQueryParameter("message", Long.toString(id));
            Cursor cursor = QueryHelper.query(context, context.getContentResolver(), builder.build(), null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                        // Zeroes err_type, retry_index and due_time on the matched pending entry.
                        // Example: for message 15 with protocol 1, if the single matching pending
                        // row has _id 3, it is updated with "_id=3".
                        ContentValues values = new ContentValues(3);
                        values.put("err_type", Integer.valueOf(0));
                        values.put("retry_index", Integer.valueOf(0));
                        values.put("due_time", Integer.valueOf(0));
                        long msgID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        QueryHelper.update(context, context.getContentResolver(), uri, values, "_id=" + msgID, null);
                        // Records the thread id under the message id in ObjectLongStore before the
                        // service starts.
                        ObjectLongStore.putValue(id, threadId);
                        AppLog.logEverywhere("velrodex sms Undelivery", "Call Transaction Service");
                        context.startService(new Intent(context, MmsTransactionService.class));
                    }
                } finally {
                    cursor.close();
                }

            }
        }
    }

    // Hands each finished query to the current adapter.
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.adapter.changeCursor(data);
    }

    // Confirming runs resetAdapterListener, which deletes everything and empties the list; cancel
    // only closes the dialog.
    public void showDeleteAllDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this.getActivity());
        builder.setTitleRes(ResourceIds.StringRes.recent_dialog_confirm_title);
        builder.setMessageRes(ResourceIds.StringRes.undelieved_dialog_confirm_content);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, this.resetAdapterListener);
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();
    }

    // Calls AppUtils.setOrientationLocked and shows a progress dialog, then deletes every
    // undelivered row on a new thread. The Handler is created on the calling thread, so
    // handlerTask, which dismisses the dialog and calls setAutoRotateOrientation, runs back on
    // that thread after the loop. The catch covers only this setup; an exception on the worker
    // thread does not reach it.
    protected void deleteAllUndelivered() {
        try {
            AppUtils.setOrientationLocked(this.getActivity());
            ProgressDialog2 progressDialog = AppUtils.showAlertDialog(this.getActivity(), "", this.getString(ResourceIds.StringRes.menu_delete_undelivered_messages) + "....");
            final Handler handler = new Handler();
            final Runnable handlerTask = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtils.setAutoRotateOrientation(UndeliveredFragment.this.getActivity());
                }
            };
            (new Thread() {
                @Override
                public void run() {
                    ArrayList items = new ArrayList();
                    // Queries its own cursor so the rows do not depend on the adapter's cursor.
                    Cursor c = QueryHelper.query(getContext(), getContext().getContentResolver(), PrivacyProvider.MESSAGE_UNDELIVERED_URI, null, null, null, "timestamp desc");
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                do {
                                    // Each row goes through deleteCursorRow, so the same
                                    // column-order rule applies to this cursor.
                                    deleteCursorRow(getContext(), c);
                                } while (c.moveToNext());
                            }
                        } finally {
                            c.close();
                        }
                    }
                    // Posted even when the query returned null or no rows, so the dialog is
                    // dismissed whenever the thread finishes normally.
                    handler.post(handlerTask);
                }
            }).start();
        } catch (Exception e) {
            // A setup failure shows an alert and restores rotation here, because handlerTask will
            // never be posted.
            AppLog.logMessage("" , e.toString());
            AppUtils.showAlert("Some error happend" + e.getMessage(), this.getActivity());
            AppUtils.setAutoRotateOrientation(this.getActivity());
        }

    }

    // Same structure as deleteAllUndelivered, but each row is re-sent with resendUndelivered. The
    // activity is read once at the start of the worker thread and used as the context for every
    // row.
    protected void resendAllUndelivered() {
        try {
            AppUtils.setOrientationLocked(this.getActivity());
            ProgressDialog2 progressDialog = AppUtils.showAlertDialog(this.getActivity(), "", this.getString(ResourceIds.StringRes.menu_retry_sending_all) + " ....");
            final Handler handler = new Handler();
            final Runnable handlerTask = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtils.setAutoRotateOrientation(UndeliveredFragment.this.getActivity());
                }
            };
            (new Thread() {
                @Override
                public void run() {
                    Context context = UndeliveredFragment.this.getActivity();
                    // Queries its own cursor so the rows do not depend on the adapter's cursor.
                    Cursor c = QueryHelper.query(context, context.getContentResolver(), PrivacyProvider.MESSAGE_UNDELIVERED_URI, null, null, null, "timestamp desc");
                    if (c != null) {
                        try {
                            // A fresh cursor starts before the first row, so the loop visits every
                            // row. An empty cursor runs no iterations.
                            // Column 0 is read here as the type string (0 for "sms", otherwise 1), column 1
                            // as the message id and column 2 as the thread id.
                            while (c.moveToNext()) {
                                long threadId = c.getLong(2);
                                long msgID = c.getLong(1);
                                int pid = "sms".equals(c.getString(0)) ? 0 : 1;
                                // pid is only 0 or 1 here. Example: a row ("sms", 42, 7) calls
                                // resendUndelivered(7, 42, 0, context) and takes the SMS path; any
                                // other type string gives pid 1 and the pending-message path.
                                UndeliveredFragment.resendUndelivered(threadId, msgID, pid, context);
                            }
                        } finally {
                            c.close();
                        }
                    }

                    handler.post(handlerTask);
                }
            }).start();
        } catch (Exception e) {
            AppLog.logMessage("" ,e.toString());
            AppUtils.showAlert("Some error happend" + e.getMessage(), this.getActivity());
            AppUtils.setAutoRotateOrientation(this.getActivity());
        }

    }

    // Null until onCreateView has run.
    @Override
    public View getCustomView() {
        return this.recyclerView;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    public void setSelectionHost(BatchCheckable targetFragment) {
        this.selectionHost = targetFragment;
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    // Inflates the shared menu and relabels menu1 as batch delete and menu2 as resend.
    // onOptionsItemSelected matches on the same two ids.
    @Override
    public Menu addEditBarItem(Menu menu) {
        this.getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ContextCompat.getDrawable(this.getActivity() ,ResourceIds.DrawableRes2.ic_remove));
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(this.getString(ResourceIds.StringRes.menu_delete_batch));
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ContextCompat.getDrawable(this.getActivity(),ResourceIds.DrawableRes2.nav_resend));
        menu.findItem(ResourceIds.IdRes.menu2).setTitle(this.getString(ResourceIds.StringRes.devilery_btn_resend));
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public int getSelectItemId() {
        return 0;
    }

    @Override
    public void checkAfterPostBarView(boolean isAll) {
    }

    // The total row count, passed to the host when it counts checked items.
    @Override
    public int getPreCheckTotal() {
        return this.adapter.getItemCount();
    }

    @Override
    public void updateTopBarViewContent() {
    }

    // Leaves edit mode only when nothing is checked and pendingReset is false. Example: right
    // after a mode change pendingReset is true, so a zero count keeps edit mode. Checking one row
    // clears the flag, and unchecking it later brings the count to 0 and calls goNormalMode.
    @Override
    public void updateSelectItem() {
        if (this.isEditMode()) {
            if (this.selectionHost.getCheckedCount(this.getPreCheckTotal()) == 0) {
                if (!this.pendingReset) {
                    this.goNormalMode();
                }
            } else {
                this.pendingReset = false;
            }
        }

    }

    // Rebinds every row so each view picks up the new isBatchMode state, then sets pendingReset
    // again for the next edit session.
    @Override
    public void modeChangeAfter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        this.pendingReset = true;
    }

    // The host activity must implement BatchCheckable; otherwise this cast throws
    // ClassCastException.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.setSelectionHost((BatchCheckable) activity);
    }

    // The adapter is created here, once per fragment instance, so it exists before onCreateView
    // and outlives any one view.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pendingReset = true;
        this.adapter = new UndeliveredAdapter(this.getActivity(), null, this.selectionCallback);
    }

    // Ignores id and args; every load is the full undelivered list ordered by timestamp
    // descending.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.getActivity(), PrivacyProvider.MESSAGE_UNDELIVERED_URI, null, null, null, "timestamp desc");
    }

    // Builds the list in code rather than from a layout. setupList must run after recyclerView is
    // assigned, since it sets the adapter on it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.recyclerView = new RecyclerView(this.getActivity());
        this.recyclerView.setHasFixedSize(true);
        // The list is full width with wrapped height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.recyclerView.setLayoutParams(params);
        // Default item layout params are full width with wrapped height, used for item views that
        // arrive without params.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        this.recyclerView.setLayoutManager(layoutManager);
        this.setupList();
        this.afterViewCreated();
        return this.recyclerView;
    }

    // Drops the adapter's cursor when the loader resets.
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.adapter.changeCursor(null);
    }

    // Both actions do nothing when the host reports no checked items. The prompt joins two strings
    // around the count: with 3 items checked it reads prompt1, then 3, then prompt2. The method
    // always returns false.
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == ResourceIds.IdRes.menu1) {
            if (this.selectionHost.getCheckedCount(this.adapter.getItemCount()) > 0) {
                this.showConfirmDialog(this.getString(ResourceIds.StringRes.undeliver_delete_msg_prompt1) + this.selectionHost.getCheckedCount(this.adapter.getItemCount()) + this.getString(ResourceIds.StringRes.undeliver_delete_msg_prompt2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Iterates the host's checked set by index. Each value is the MessageRow
                        // stored at click time, so the cast holds only if clickCheckKey is always
                        // given a MessageRow.
                        for (int i = 0; i < UndeliveredFragment.this.selectionHost.getCheckIds().size(); ++i) {
                            int checkedId = UndeliveredFragment.this.selectionHost.getCheckIds().keyAt(i);
                            MessageRow checkRowObj = (MessageRow) UndeliveredFragment.this.selectionHost.getCheckIds().get(checkedId);
                            UndeliveredFragment.deleteMessageById(UndeliveredFragment.this.getActivity(), checkRowObj.messageId);
                        }

                        // Leaves edit mode once every checked row has been handled.
                        UndeliveredFragment.this.goNormalMode();
                    }
                });
            }
        } else if (itemId == ResourceIds.IdRes.menu2 && this.selectionHost.getCheckedCount(this.adapter.getItemCount()) > 0) {
            this.showConfirmDialog(this.getString(ResourceIds.StringRes.undeliver_resend_msg_prompt1) + this.selectionHost.getCheckedCount(this.adapter.getItemCount()) + this.getString(ResourceIds.StringRes.undeliver_resend_msg_prompt2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < UndeliveredFragment.this.selectionHost.getCheckIds().size(); ++i) {
                        int checkedId = UndeliveredFragment.this.selectionHost.getCheckIds().keyAt(i);
                        MessageRow checkRowObj = (MessageRow) UndeliveredFragment.this.selectionHost.getCheckIds().get(checkedId);
                        // msgType is passed as the protocol id, so 0 re-sends as SMS and any other
                        // value takes the pending-message path.
                        UndeliveredFragment.resendUndelivered(checkRowObj.threadId, checkRowObj.messageId, checkRowObj.msgType, UndeliveredFragment.this.getActivity());
                    }

                    UndeliveredFragment.this.goNormalMode();
                }
            });
        }

        return false;
    }

    // Binds each cursor row to a ContactListItemView. The context passed in is later cast to
    // SkinHost in bindItem, so it must implement that interface.
    class UndeliveredAdapter extends CursorRecyclerAdapter {
        private Context hostContext;
        private final LayoutInflater inflater;
        private ItemSelectionListener selectionListener;

        public UndeliveredAdapter(Context context, Cursor cursor, ItemSelectionListener<ConversationHeader<MessageRow>, ContactListItemView> selectionCallback) {
            super(context, cursor, FLAG_AUTO_REQUERY);
            this.hostContext = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectionListener = selectionCallback;
            this.setHasStableIds(true);
        }

        /**
         * Builds two MessageRow objects from the same row. One is attached as the header's tag,
         * which selectionCallback reads back on a tap; the other only produces the
         * ConversationHeader. The item view is keyed by message id.
         */
        public void bindItem(View view, Context context, Cursor cursor) {
            MessageRow mr = new MessageRow(cursor);
            ConversationHeader cItem = (new MessageRow(cursor)).toMessage();
            cItem.setObjectTag(mr);
            ContactListItemView itv = (ContactListItemView) view;
            itv.setTagId(mr.messageId);
            itv.setSkinInf((SkinHost) this.hostContext);
            itv.bindPlaceholderItem(cItem, this.selectionListener);
            // retryIndex holds the ERR_TYPE column value.
            int msgType = mr.msgType;
            int retryIndex = mr.retryIndex;
            int sendStatus = mr.sendStatus;
            itv.errorIcon.setVisibility(View.VISIBLE);
            // The icon is always shown; only its image changes. Example: msgType 1 with retryIndex
            // 3 shows the pending icon, while retryIndex 10 shows the fail icon. msgType 0 shows
            // pending only when sendStatus equals DeliveryStatus's failed status.
            if (msgType == 1 && retryIndex < 10 || msgType == 0 && sendStatus == DeliveryStatus.getInstance().getFailedStatus()) {
                itv.errorIcon.setImageResource(ResourceIds.DrawableRes2.ic_send_pending);
            } else {
                itv.errorIcon.setImageResource(ResourceIds.DrawableRes2.ic_send_fail);
            }

            // Hides the divider on the last row only. Example: with 5 rows, position 4 gets GONE
            // and positions 0 to 3 stay VISIBLE.
            itv.divider.setVisibility(cursor.getCount() - 1 == cursor.getPosition() ? View.GONE : View.VISIBLE);
            itv.titleView.setText(this.hostContext.getString(ResourceIds.StringRes.to_label) + cItem.getFrom());
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            this.bindItem(holder.itemView, context, cursor);
        }

        /**
         * Inflates against the parent without attaching, so RecyclerView can attach the view
         * itself. ViewHolder is abstract, hence the empty anonymous subclass.
         */
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            View itemView = this.inflater.inflate(ResourceIds.LayoutRes2.listitem_two_contact, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }

    // A snapshot of one cursor row, read by column name, so unlike deleteCursorRow it does not
    // depend on column order.
    private class MessageRow {
        private int retryIndex;
        private int messageId;
        private String subject;
        private int type;
        private int sendStatus;
        private String phones;
        private int msgType;
        private int subCs;
        private long date;
        private int threadId;
        private String data;
        private String from;

        /**
         * getColumnIndex returns -1 for a missing column, while the display name uses
         * getColumnIndexOrThrow, which throws IllegalArgumentException. Ids are read as int.
         */
        public MessageRow(Cursor cursor) {
            this.retryIndex = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE));
            this.messageId = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.ID));
            this.threadId = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID));
            this.phones = cursor.getString(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER));
            this.msgType = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE));
            this.type = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.TYPE));
            this.sendStatus = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.STATUS));
            this.subject = cursor.getString(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.SUBJECT));
            this.data = cursor.getString(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.DATA));
            this.subCs = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.SUB_CS));
            this.date = cursor.getLong(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP));
            this.from = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME));
        }

        /**
         * Copies the display fields into a new ConversationHeader. retryIndex, sendStatus and
         * threadId are not copied; callers read them from the MessageRow instead.
         */
        ConversationHeader toMessage() {
            ConversationHeader msg = new ConversationHeader();
            msg.set_id(this.messageId);
            msg.setType(this.type);
            msg.setMsg_type(this.msgType);
            msg.setPhones(this.phones);
            msg.setFrom(this.from);
            msg.setData(this.data);
            msg.setDate(this.date);
            msg.setSubject(this.subject);
            msg.setSub_cs(this.subCs);
            return msg;
        }
    }
}
