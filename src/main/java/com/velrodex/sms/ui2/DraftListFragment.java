/*
 * Shows the user's SMS and MMS drafts in one list and lets them open, delete or clear them.
 * onCreate starts a worker thread that queries both providers and wraps the two results in a
 * MergedCursor. It then posts to a main-thread Handler, which registers one ContentObserver on
 * both source cursors and gives the merged cursor to the adapter. A tap or the long-press Edit
 * item calls editDraft, which opens the compose screen or the thread. Delete removes one row and
 * requeries. The options-bar delete icon hands deletion of every draft to BackgroundWorkerService.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.list.MergedCursor;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.base.SkinActivity;

public class DraftListFragment extends SkinActivity {

    private static final boolean FLAG_ENABLED = true;
    private static final String EMPTY_STRING = "";


    /**
     * Columns read from the SMS provider; MergedCursor gets this cursor as its first source.
     */
    private static final String[] SMS_DRAFT_PROJECTION = new String[]{
            "_id",
            "thread_id",
            "body",
            "date",
            "address"
    };
    /**
     * Columns read from the MMS draft provider; "sub" and "sub_cs" are the MMS subject and its
     * charset.
     */
    private static final String[] MMS_DRAFT_PROJECTION = new String[]{
            "_id",
            "thread_id",
            "sub",
            "sub_cs",
            "date"
    };


    /**
     * These values match the item numbers added in onLongPress and the switch cases in onSelected
     * (0 = edit, 2 = delete).
     */
    private static final int MENU_ITEM_EDIT = 0;
    private static final int MENU_ITEM_VIEW = 1;
    private static final int MENU_ITEM_DELETE = 2;


    // column indexes into UNION_PROJECTION
    static final int COLUMN_MSG_TYPE = 0;
    static final int COLUMN_ID = 1;
    static final int COLUMN_THREAD_ID = 2;
    static final int COLUMN_SMS_ADDRESS = 3;
    static final int COLUMN_SMS_BODY = 4;
    /**
     * SMS "date" and "read" sit at 5 and 6, and the MMS columns with the same names at 11 and 12,
     * because UNION_PROJECTION lists the SMS block before the MMS block.
     */
    static final int COLUMN_SMS_DATE = 5;
    static final int COLUMN_SMS_READ = 6;


    static final int COLUMN_SMS_TYPE = 7;
    static final int COLUMN_SMS_STATUS = 8;
    static final int COLUMN_MMS_SUBJECT = 9;
    static final int COLUMN_MMS_SUBJECT_CHARSET = 10;
    static final int COLUMN_MMS_DATE = 11;
    static final int COLUMN_MMS_READ = 12;
    static final int COLUMN_MMS_MESSAGE_TYPE = 13;
    static final int COLUMN_MMS_MESSAGE_BOX = 14;
    static final int COLUMN_MMS_ERROR_TYPE = 15;


    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    /**
     * deleteDraft reads positions 0 to 2 of the draft cursor by number, so the merged cursor must
     * keep transport type, _id and thread_id first, in that order.
     */
    private final static String[] UNION_PROJECTION = {
            "transport_type",
            "_id",
            "thread_id",
            "address",
            "body",
            "date",
            "read",
            "type",
            "status",

            "sub",
            "sub_cs",
            "date",
            "read",
            "m_type",
            "msg_box",
            "err_type"


    };

    private RecentMessageAdapter adapter;
    /**
     * Both cursors are assigned on the worker thread started in onCreate, and the shared observer
     * is registered on each of them.
     */
    public Cursor smsCursor;
    public Cursor mmsCursor;


    private ListView listView;
    /**
     * Stays null until the worker's message reaches the main thread; onResume and the observer
     * check for null before requerying.
     */
    private Cursor draftCursor = null;

    /**
     * Created at most once, on the first main-thread message, so repeated messages do not register
     * a second observer.
     */
    private ContentObserver contentObserver;
    protected static final int BASE_MODE = 0;
    private View headerView;


    private final ContextMenuCallback contextMenuHandler = new ContextMenuCallback() {


        @Override
        public boolean onSelected(MenuItem2 item) {
            // Values come from the merged cursor's current row, not from the long-pressed list
            // position.
            long threadId = draftCursor.getLong(draftCursor.getColumnIndex("thread_id"));
            long id = draftCursor.getLong(draftCursor.getColumnIndex("_id"));
            String type = draftCursor.getString(draftCursor.getColumnIndex("type"));
            switch (item.getOrder()) {
                //edit draft
                case 0:
                    editDraft(threadId, id, type);
                    return false;
                //delete
                case 2:
                    // Deletion waits for confirmation; deleteClickListener then deletes the row
                    // the cursor currently points at.
                    showDeleteConfirm(ResourceIds.StringRes.confirm_delete_message,
                            deleteClickListener);
                    return false;

            }
            return false;
        }

        @Override
        public void onLongPress(MenuModel menuModel, AdapterView<?> adapterView, MenuContextInfo menuContextInfo) {
            // Edit is added as item 0 and Delete as item 2, to match the cases in onSelected.
            menuModel.addItem(0, 0, 0, getString(ResourceIds.StringRes.menu_edit));
            menuModel.addItem(0, 2, 0, getString(ResourceIds.StringRes.menu_delete));
        }


    };

    /**
     * Only starts the background action with id 0 and returns at once. It returns true when that
     * call does not throw and false when it does.
     */
    private boolean deleteAllDrafts(Context pContext) {
        try {
            BackgroundWorkerService.startActionWithId("action_delete_all_drafts", 0L);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public int getPreCheckTotal() {
        return 0;
    }

    @Override

    protected void setViewSkin() {
        super.setViewSkin();
        // listView must already be assigned, which is why onCreate calls this only after
        // findViewById.
        listView.setDivider(null);
    }

    private void showDeleteConfirm(int confirm_delete_message, final DialogInterface.OnClickListener deleteClickListener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.setMessageRes(confirm_delete_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, deleteClickListener);
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);

        builder.showDialog();
    }

    private final DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Requerying right after the delete refreshes the list so the removed draft
            // disappears.
            deleteDraft(DraftListFragment.this, draftCursor);
            draftCursor.requery();
            listView.invalidate();
        }
    };

    static void deleteDraft(Context context, Cursor draftCursor) {
        String type = draftCursor.getString(0);
        long id = draftCursor.getLong(1);
        long threadId = draftCursor.getLong(2);// from thread_id of cursor

        // The transport string picks the provider: "sms" uses the SMS URI and any other value uses
        // the MMS URI, with the row id appended.
        Uri uri = type.equals("sms") ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        // Group 0 marks SMS and 1 marks MMS. It is combined with the id in
        // ContentTypes.getMessageKey, so an SMS and an MMS with the same _id get different keys.
        int group = !type.equals("sms") ? 1 : 0;
        QueryHelper.delete(context, context.getContentResolver(),
                ContentUris.withAppendedId(uri, id), null, null);

        int threadID = ContentTypes.getFixedThreadId(threadId);
        int msgUri = ContentTypes.getMessageKey(id, group);
        // After the provider row is gone, the message key and fixed thread id go out through
        // MessageActionHandler with a DeleteMsgListener built from the same pair.
        new MessageActionHandler(new DeleteMsgListener(msgUri, threadID)).sendIntPair(msgUri, threadID);
    }

    /**
     * Builds a draft URI from the provider's Draft content URI plus the id; for example, id 42
     * gives ".../draft/42". If the thread has no recipients, the draft opens in compose. Otherwise
     * the thread opens with the send mode, ids, recipients and draft URI.
     */
    private void editDraft(long threadId, long id, String type) {
        long fixThreadId = ContentTypes.getFixedThreadId(threadId);
        String recipients = MessageUtils.getThreadRecipients(this, threadId);

        int pSendMode = 0;
        Uri mDraftUri;
        if (type.equals("sms")) {
            pSendMode = MergedCursor.TYPE_SMS;
            mDraftUri = Telephony.Sms.Draft.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        } else {
            pSendMode = MergedCursor.TYPE_MMS;
            mDraftUri = Telephony.Mms.Draft.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        }

        if (TextUtils.isEmpty(recipients)) {
            if (type.equals("sms")) {
                if (draftCursor != null) {
                    // With no recipients, an SMS draft is reopened by passing its body text read
                    // from the cursor's current row, while an MMS draft is passed by its draft
                    // URI.
                    String messageBody = draftCursor.getString(draftCursor.getColumnIndex("body"));

                    ActivityLauncher.getInstance().shareUriToCompose(this, false, messageBody, null, null);

                }
            } else {
                ActivityLauncher.getInstance().shareUriToCompose(this, false, null, null, mDraftUri);
            }

        } else {
            ActivityLauncher.getInstance().openThreadWithLaunchMode(this, fixThreadId, pSendMode, id, threadId, recipients, mDraftUri);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the merged cursor from the adapter when the activity is destroyed.
        adapter.changeCursor(null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutRes.draft_fragment_list);
        this.initSuper();

        updateTitle(getString(ResourceIds.StringRes.main_draftbox));

        listView = (ListView) findViewById(android.R.id.list);
        // The adapter starts with a null cursor; the merged cursor is attached later from the
        // main-thread handler.
        adapter = new RecentMessageAdapter(this, draftCursor, listView);
        listView.setAdapter(adapter);
        this.registerContextMenu(listView, contextMenuHandler);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        AppUtils.setListOverscrollFooter(listView, null);

        // Provider queries run off the main thread, and the result crosses back through a Handler
        // bound to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type=3 matches Telephony.Sms.MESSAGE_TYPE_DRAFT. Rows with neither a thread id
                // nor an address are left out.
                smsCursor = QueryHelper.query(pContext, getContentResolver(), Telephony.Sms.CONTENT_URI, SMS_DRAFT_PROJECTION, "type=3 and (thread_id is not null or address is not null)", null, null);
                // MMS drafts with m_type 130 or 135, or with a null thread_id, are excluded.
                mmsCursor = QueryHelper.query(pContext, getContentResolver(), Telephony.Mms.Draft.CONTENT_URI,
                        MMS_DRAFT_PROJECTION, "m_type!=130 and m_type!=135 and thread_id is not null", null, null);

                draftCursor = new MergedCursor(smsCursor, mmsCursor, pContext);
                // The message carries no data; the handler reads draftCursor, smsCursor and
                // mmsCursor directly from the activity.
                handler.sendEmptyMessage(0);

            }

            // Built as a field of the Runnable, so it is created on the thread calling onCreate
            // and dispatches on the main looper.
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!((Activity) pContext).isFinishing())//if the activity is still running
                    {
                        if (contentObserver == null) {
                            // new Handler() runs inside handleMessage on the main looper, so
                            // onChange is delivered on the main thread. Any change in either
                            // provider then requeries the whole merged cursor.
                            contentObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange) {
                                    //listen the data change
                                    if (draftCursor != null) {
                                        draftCursor.requery();
                                    }

                                }
                            };
                            //register the contentObserver
                            smsCursor.registerContentObserver(contentObserver);
                            mmsCursor.registerContentObserver(contentObserver);
                        }

                        // Attaching the cursor here, on the main thread, is what first fills the
                        // list.
                        adapter.changeCursor(draftCursor);
                    } else if (draftCursor != null && !draftCursor.isClosed()) {
                        // If the activity is already finishing, the cursor is closed here because
                        // no adapter will take ownership of it.
                        draftCursor.close();
                    }
                }
            };
        }).start();
        resetMode();

        setViewSkin();


    }

    private void resetMode() {
        goNormalMode();

    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include header rows. With one header, position 3 maps to cursor row 2.
        draftCursor.moveToPosition(position - listView.getHeaderViewsCount());
        long threadId = draftCursor.getLong(draftCursor.getColumnIndex("thread_id"));// this is thread_id
        View fromView = view.findViewById(ResourceIds.IdRes.from);
        // A numeric tag on the row's "from" view replaces the cursor's thread_id. A tag that does
        // not parse leaves the cursor value unchanged.
        if (fromView != null && fromView.getTag() != null) {
            try {
                threadId = Long.parseLong(fromView.getTag().toString());
            } catch (Exception e) {
            }
        }

        long draftId = draftCursor.getLong(draftCursor.getColumnIndex("_id"));
        String type = draftCursor.getString(draftCursor.getColumnIndex("type"));
        editDraft(threadId, draftId, type);
    }


    @Override
    public boolean onOptionsItemSelected(int id) {
        // Delete-all is only offered outside edit mode. menu1 is the item that addNormalBarItem
        // gives the delete icon.
        if (!isEditMode()) {
            if (id == ResourceIds.IdRes.menu1) {
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
                builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
                builder.setCancelable(true);
                builder.setMessage(getString(ResourceIds.StringRes.dialog_clean_draft));

                builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllDrafts(DraftListFragment.this);
                        // The toast appears as soon as the background action has been started; the
                        // result of deleteAllDrafts is not checked.
                        Toast.makeText(DraftListFragment.this, getString(ResourceIds.StringRes.done), Toast.LENGTH_LONG).show();
                    }
                });
                builder.negativeButtonRes(ResourceIds.StringRes.no, null);

                builder.showDialog();

            }
        }


        // Every option id is reported as handled, including ids this method does not act on.
        return true;
    }

    @Override
    public void onResume() {
        if (draftCursor != null) {
            // Requerying on resume picks up drafts changed while another screen was showing.
            // Before the first query finishes, the cursor is null and this step is skipped.
            draftCursor.requery();
        }
        super.onResume();
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_delete));
        // Reuses the shared common menu, shows menu1 with a delete icon and hides menu2.
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);

        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Edit mode adds no bar items.
        return null;
    }


}
