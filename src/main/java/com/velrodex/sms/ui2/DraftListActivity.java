/*
 * Lists SMS drafts and lets the user open or delete them. A CursorLoader queries
 * MessageProvider.MESSAGES_URI for rows whose MESSAGE_SYNC column equals 3, newest MESSAGE_MARK
 * first. onLoadFinished swaps each cursor into DraftAdapter, which turns every row into a Message2
 * and binds it into a ContactListItemView. A tap opens the draft's thread. A long press offers
 * edit or delete, and the toolbar delete action starts a background job that clears all drafts.
 * The draft type read from the intent decides the query, and only TYPE_SMS yields a loader.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;

public class DraftListActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int TYPE_SMS = 0;
    public static final int TYPE_MMS = 1;
    /**
     * Intent extra that selects TYPE_SMS or TYPE_MMS. When it is absent, readDraftType falls back
     * to 0, which is TYPE_SMS.
     */
    public static final String DRAFT_TYPE_KEY = "drafttype";

    private RecyclerView recyclerView;
    private DraftAdapter adapter;
    private int draftType;

    public class DraftAdapter extends CursorRecyclerAdapter<DraftAdapter.DraftViewHolder> {

        private LayoutInflater inflater;

        public DraftAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Binds one cursor row. The title is the to_label string followed directly by the draft's
         * name. The body text goes through the text converter when one exists, and the date goes
         * through MessageUtils.formatMessageDate. Photo and unread views are hidden because drafts
         * use neither.
         */
        @Override
        public void bindItem(DraftViewHolder holder, Context context, Cursor cursor) {
            Message2 draft = toDraftItem(cursor);
            if (draft == null) {
                return;
            }
            String title = DraftListActivity.this.getString(ResourceIds.StringRes.to_label) + draft.getName();
            String description = draft.getData();
            String time = MessageUtils.formatMessageDate(context, draft.getDate());
            long cid = draft.getCid();
            View view = holder.itemView;
            if (view instanceof ContactListItemView) {
                ContactListItemView itemView = (ContactListItemView) view;
                // The cast assumes this activity is a SkinHost; the item view then re-skins itself
                // on every bind.
                itemView.setSkinInf((SkinHost) DraftListActivity.this);
                itemView.applySkin();
                itemView.photoView.setVisibility(View.GONE);
                itemView.unreadIndicator.setVisibility(View.GONE);
                itemView.titleView.setText(title);
                if (KeyboardHelper.getTextConverter(DraftListActivity.this) != null) {
                    itemView.subjectView.setText(KeyboardHelper.getTextConverter(DraftListActivity.this).convert(description));
                } else {
                    itemView.subjectView.setText(description);
                }
                itemView.titleSummaryView.setText(time);
                // The click and long-click handlers read the Message2 back from this tag, so it
                // must be set on every bind, including for recycled views.
                itemView.setTag(draft);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDraftClick(view);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return onDraftLongClick(view);
                    }
                });
            }
        }

        private Message2 toDraftItem(Cursor cursor) {
            return new Message2(cursor);
        }

        @Override
        public DraftViewHolder createItemViewHolder(Context context, ViewGroup parent, int type) {
            // Inflated against parent but not attached, because RecyclerView attaches item views
            // itself.
            View view = inflater.inflate(ResourceIds.LayoutRes2.listitem_two_contact, parent, false);
            return new DraftViewHolder(view);
        }

        public class DraftViewHolder extends RecyclerView.ViewHolder {

            public DraftViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void onDraftClick(View view) {
        Message2 item = (Message2) view.getTag();
        String address = item.getAddress();
        long threadId = item.getThread_id();
        long cid = item.getCid();
        openDraft(cid, threadId, address);
    }

    /**
     * Index 0 of the menu is edit, which opens the draft like a tap, and index 1 is delete, which
     * asks for confirmation first. The order of the two strings below must match these indices.
     * Returning true consumes the long press.
     */
    private boolean onDraftLongClick(View view) {
        Message2 item = (Message2) view.getTag();
        long cid = item.getCid();
        long threadId = item.getThread_id();
        String address = item.getAddress();

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.widget_action_menu_title);
        builder.setItems(new CharSequence[]{getString(ResourceIds.StringRes.menu_edit), getString(ResourceIds.StringRes.menu_delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openDraft(cid, threadId, address);
                } else if (which == 1) {
                    // The draft's cid is narrowed to int here before it reaches
                    // ContentTypes.fromId.
                    confirmDeleteDraft((int) cid);
                }
            }
        });
        builder.show2();
        return true;
    }

    private void openDraft(long cid, long threadId, String address) {
        ActivityLauncher.getInstance().openThreadAtMessage(this, cid, 0, address, threadId);
    }

    /**
     * On "yes", the id is mapped through ContentTypes.fromId and handed to
     * MessageActionHandler.sendAddress. On "no" the listener is null, so the dialog just closes.
     */
    private void confirmDeleteDraft(final int id) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new MessageActionHandler().sendAddress(ContentTypes.fromId(id));
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.show2();
    }

    private void initList() {
        updateTitle(getString(ResourceIds.StringRes.string_draft));
        // The adapter starts with no cursor and fills when the loader delivers one.
        adapter = new DraftAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // restartLoader with id -1 discards any earlier loader under that id and queries again
        // through onCreateLoader.
        getSupportLoaderManager().restartLoader(-1, null, this);
    }

    private void readDraftType() {
        Intent intent = getIntent();
        draftType = intent.getIntExtra(DRAFT_TYPE_KEY, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must be set before initSuper and findViewById. draftType
        // must be read before initList starts the loader, because onCreateLoader reads it. The
        // RecyclerView must exist before initList sets the adapter on it.
        setContentView(ResourceIds.LayoutRes2.activity_draft_layout);
        initSuper();
        readDraftType();
        initRecyclerView();
        initList();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(ResourceIds.IdRes.draft_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // menu1 is the delete-all icon set in addNormalBarItem. The toast shows after the
        // background action is requested, whatever deleteAllDrafts returns. The method always
        // returns false.
        if (id == ResourceIds.IdRes.menu1) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
            builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
            builder.setCancelable(true);
            builder.setMessage(getString(ResourceIds.StringRes.dialog_clean_draft));
            builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAllDrafts();
                    Toast.makeText(DraftListActivity.this, getString(ResourceIds.StringRes.done), Toast.LENGTH_LONG).show();
                }
            });
            builder.negativeButtonRes(ResourceIds.StringRes.no, null);
            builder.show2();
        }
        return false;

    }

    /**
     * Returns true once the background worker action is started. Any exception is swallowed and
     * yields false.
     */
    private boolean deleteAllDrafts() {
        try {
            BackgroundWorkerService.startActionWithId("action_delete_all_drafts", 0L);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Reuses the shared menu: menu1 gets the delete icon and menu2 is hidden, so only
        // delete-all shows.
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_delete));
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other draftType returns null, so no cursor is ever loaded and the list stays empty.
        if (draftType == TYPE_SMS) {//目前仅支持该类型
            return new CursorLoader(this, MessageProvider.MESSAGES_URI,
                    null,
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "=3",
                    null,
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK + " desc");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        AppLog.logDefault(TAG, "onLoadFinished ");
        // A null cursor is ignored, so the adapter keeps whatever it showed before.
        if (data != null) {
            AppLog.logDefault(TAG, "onLoadFinished count: " + data.getCount());
            if (adapter != null) {
                adapter.swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null drops the adapter's reference to the old cursor when the loader resets.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
}
