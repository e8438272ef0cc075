/*
 * Displays and edits the members of one SMS contact group, identified by a group id read from the
 * launching intent or saved state. A CursorLoader queries member rows for that id and feeds them
 * to a swipeable RecyclerView. From the toolbar the user can add members through a contact picker,
 * enter batch mode to delete checked members, or rename the group. A row's swipe button deletes
 * just that member, and a plain tap opens its conversation. Each add or delete runs on a worker
 * thread behind a non-cancelable progress dialog, which a main-looper handler dismisses when the
 * work ends.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds.DimenRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.MenuRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.SwipeItemHolder;
import com.velrodex.sms.util.AppUtils;

public class GroupMemberActivity extends SkinActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Delete item of the edit-bar menu; onOptionsItemSelected only acts on it while edit mode is
     * on.
     */
    private static final int MENU_DELETE_ID = IdRes.menu2;
    public static final String GROUP_ID_KEY = "group_id";
    /**
     * Stays -1 when neither saved state nor the intent carries an id. It is concatenated into the
     * member and group selections, so it must be set before either query runs.
     */
    private long groupId;
    private MemberAdapter adapter;
    /**
     * Links the contact picker's result back to handleSelectResult in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MEMBER = 12890;
    private String groupName;
    private SkinHost skin;
    private RecyclerView recyclerView;

    /**
     * Swipe controller shared by all rows; bindContact registers each row view with it. Its
     * callback reports zero messages for every position, and refresh redraws the whole list.
     */
    public AdapterCallback swipeHelper = new AdapterCallback(
            new ChatCallback() {
                @Override
                public int getMessageCountAt(int pos) {
                    return 0;
                }

                @Override
                public void refresh() {
                    adapter.notifyDataSetChanged();
                }
            });


    /**
     * Edit-mode toolbar: hides the first common item and gives the delete item its skinned icon.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getMenuInflater().inflate(MenuRes.common_menu, menu);
        menu.findItem(IdRes.menu1).setVisible(false);
        menu.findItem(MENU_DELETE_ID).setIcon(getCustomDrawable(StringRes.dr_ic_del));
        return menu;
    }

    /**
     * Normal-mode toolbar: sets skinned icons on add and more, and localized titles on the other
     * group actions.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(MenuRes.group_member, menu);
        menu.findItem(IdRes.add).setIcon(getCustomDrawable(StringRes.dr_ic_add));
        menu.findItem(IdRes.add).setTitle(getString(StringRes.group_add_member));

        menu.findItem(IdRes.more).setIcon(getCustomDrawable(StringRes.dr_ic_more));
        menu.findItem(IdRes.more).setTitle(getString(StringRes.more));

        menu.findItem(IdRes.batch).setTitle(getString(StringRes.menu_batch_mode));
        menu.findItem(IdRes.edit_group_name).setTitle(getString(StringRes.edit_group_title));
        menu.findItem(IdRes.send_group).setTitle(getString(StringRes.send_group));
        menu.findItem(IdRes.more_group_chat).setTitle(getString(StringRes.more_group_chat));
        return menu;
    }

    /**
     * Rebinding every row after a mode switch updates each row's swipe enablement and checked
     * state for the new mode.
     */
    @Override
    public void modeChangeAfter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a pick that returns no Intent is simply ignored by
        // handleSelectResult's null check.
        if (requestCode == REQUEST_CODE_ADD_MEMBER) {
            handleSelectResult(data);
        }
    }

    /**
     * Expects the picker to return the chosen contacts as one comma-separated string in the "RES"
     * extra.
     */
    private void handleSelectResult(final Intent res) {
        if (res != null) {
            final String res1 = (String) res
                    .getCharSequenceExtra("RES");
            AppLog.logMessage("", "res=" + res1);
            if (!StringUtil.isEmpty(res1)) {
                // split drops trailing empty strings, so input such as ",," gives a zero-length
                // array and nothing is added. "a,b" gives two entries.
                if (res1.split(",").length > 0) {
                    final  String[] resString = res1.split(",");
                    final ProgressDialog2 progressDialog = AppUtils.showAlertDialog(pContext, null, getString(StringRes.group_select_wait_title));
                    progressDialog.setCancelable(false);
                    // The DAO write runs off the main thread. The dialog must be dismissed on the
                    // UI thread, so the worker posts to a main-looper handler.
                    new Thread() {
                        private Handler handler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                progressDialog.dismiss();
                            }
                        };

                        @Override
                        public void run() {
                            if (SmsGroupDao.addMembersSucceeded(resString,pContext,groupId)) {
                                notifyContactsChanged();
                            }
                            // Sent whether or not the add succeeded, so the wait dialog closes in
                            // both cases.
                            handler.sendEmptyMessage(1);
                        }
                    }.start();
                }
            }
        }
    }





    /**
     * Keys of selectedMembers are member ids and values are phone numbers; only the phones reach
     * the DAO. An empty selection returns before any confirmation dialog is shown.
     */
    private void deleteMembers(final long groupId, final SparseArray<String> selectedMembers) {
        if (selectedMembers.size() == 0) {
            return;
        }
        final ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
            // Assigned in onClick before the worker thread starts, so the handler always finds it
            // set when it dismisses it.
            public ProgressDialog2 progressDialog;

            private Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    progressDialog.dismiss();
                }
            };

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                progressDialog = AppUtils.showAlertDialog(pContext, null, getString(StringRes.group_select_wait_title));
                progressDialog.setCancelable(false);
                new Thread() {
                    @Override
                    public void run() {
                        // Copies the phones into an array in the SparseArray's index order.
                        String[] membersMobile = new String[selectedMembers.size()];
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            membersMobile[i] = selectedMembers.valueAt(i);
                        }
                        // The application context is used here because this runs on the worker
                        // thread.
                        if (SmsGroupDao.deleteMembers(getApplicationContext(), groupId, membersMobile)) {
                            notifyContactsChanged();
                        }
                        // Posted even when deletion fails, so the progress dialog is always
                        // dismissed.
                        handler.sendEmptyMessage(1);

                    }
                }.start();
            }
        });
        builder.negativeButtonRes(StringRes.no, null);
        builder.setMessageRes(StringRes.group_delete_members_confirm);
        builder.show2();
    }

    /**
     * Notifies observers of the group URI after a successful add or delete.
     */
    private void notifyContactsChanged() {
        getContentResolver().notifyChange(HcSysProvider.GROUP_URI, null);
    }

    /**
     * The editor starts empty. A rename happens only for non-empty text that does not match an
     * existing group name. A duplicate name shows an alert instead.
     */
    private void showEditGroupNameDialog(final long groupId) {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog.ThemedAlertDialog.Builder
                .createAdaptive(pContext);
        final View contentView = DialogViews.createEditorContent(
                builder.getContext(), 0, "");
        builder.setView(contentView).positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View nameGet = contentView.findViewById(IdRes.editorText_et);
                if (nameGet != null) {
                    EditText editText = (EditText) nameGet;
                    if ((editText.getText() != null)
                            && (editText.getText().length() > 0)) {
                        String groupNameGet = editText.getText().toString();
                        if (SmsGroupDao.groupExists(groupNameGet,pContext)) {
                            showGroupExistsToast();
                        } else {
                            if (SmsGroupDao.renameGroup(pContext, groupId, groupNameGet)) {
                                // Refreshes the rows after the rename succeeds. groupName and the
                                // toolbar title are left as they were.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        builder.setTitleRes(StringRes.group_name);
        builder.show2();
    }

    private void showGroupExistsToast() {
        AppUtils.showAlert(this.getString(StringRes.group_existed), this.pContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.common_toolbar_fragment);
        skin = this;
        // Restored state takes precedence over the intent extra, so the id survives recreation.
        groupId = savedInstanceState != null ? savedInstanceState.getLong(
                GROUP_ID_KEY, -1) : getIntent().getLongExtra(GROUP_ID_KEY, -1);
        com.bumptech.glide.Glide.with(this);
        initSuper();
        ViewGroup viewGroup = ((ViewGroup) findViewById(IdRes.content));
        recyclerView = new RecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Overrides the default layout params so each row fills the list's width.
        LinearLayoutManager manager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(manager);
        viewGroup.addView(recyclerView);
        // The adapter starts with no cursor; rows appear once onLoadFinished supplies one.
        adapter = new MemberAdapter(pContext);
        recyclerView.setAdapter(adapter);
        // Runs synchronously on the main thread to get the title, after groupId has been resolved.
        groupName = queryGroupName();
        updateTitle(groupName);
        // The loader id is -1; onCreateLoader ignores the id and always builds the member query.
        getSupportLoaderManager().initLoader(-1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects member rows whose group column equals groupId; for example, an id of 5 gives a
        // selection ending in "=5".
        return new CursorLoader(pContext, HcSysProvider.GROUP_MEMBER_URI, null, SysDatabaseHelper.GroupMembers.GROUP_ID
                + "=" + groupId, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }


    @Override
    public boolean onOptionsItemSelected(int id) {
        // Add, batch and rename respond only in normal mode, and delete only in edit mode. Every
        // path returns false.
        if (!isEditMode()) {
            if (id == IdRes.add) {
                startActivityForResult(new Intent(this, ContactSelectActivity2.class), REQUEST_CODE_ADD_MEMBER);
            } else if (id == IdRes.batch) {
                goEditMode();
            } else if (id == IdRes.edit_group_name) {
                showEditGroupNameDialog(groupId);
            }
        } else {
            if (id == MENU_DELETE_ID) {
                // getCheckIds supplies the members checked in batch mode, keyed by member id.
                deleteMembers(groupId, getCheckIds());
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GROUP_ID_KEY, groupId);
    }

    private class MemberAdapter extends
            CursorRecyclerAdapter<MemberAdapter.MemberViewHolder> {

        /**
         * A null cursor and -1 are passed to the base adapter until the loader delivers data.
         */
        public MemberAdapter(Context context) {
            super(context, null, -1);
        }

        /**
         * The action field carries the member row id set in buildContact. It serves as the
         * batch-selection key.
         */
        private int actionOf(ConversationHeader item) {
            return item.getAction();
        }

        /**
         * Writes the action back unchanged, so the contact's state stays the same.
         */
        private void syncAction(ConversationHeader item) {
            item.setAction(item.getAction());
        }

        @Override
        public void bindItem(MemberViewHolder holder, Context context, Cursor cursor) {
            final ConversationHeader contact = buildContact(cursor);
            holder.bindContact(contact, cursor.getPosition());
        }

        @Override
        public MemberViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            // Each row pairs an inflated contact item with an icon view that is revealed by
            // swiping. The icon view is as wide as the delete_width dimension.
            int layoutId = LayoutRes2.listitem_two_contact;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) context.getResources().getDimension(DimenRes.delete_width), ViewGroup.LayoutParams.MATCH_PARENT));
            ContactListItemView convertView = (ContactListItemView) LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new MemberViewHolder(context, imageView, convertView);
        }

        public class MemberViewHolder extends SwipeItemHolder {
            private ImageView iconView;
            private ContactListItemView contactItem;

            public MemberViewHolder(Context context, View rightView, ContactListItemView contactListItemView) {
                super(context, rightView, contactListItemView);
                // rightView is always the ImageView built in createItemViewHolder, so this cast
                // holds.
                iconView = (ImageView) rightView;
                contactItem = contactListItemView;
            }

            /**
             * Binds one member row: registers it with the swipe helper, applies skin colors, and
             * wires the click, avatar and swipe-button behavior.
             */
            public void bindContact(final ConversationHeader contact, final int pos) {
                swipeHelper.bindView(itemView, pos);
                if (skin != null) {
                    iconView.setImageDrawable(skin.getCustomDrawable(StringRes.dr_btn_edit_right_out));
                    iconView.setBackgroundColor(skin.getColorEx(StringRes.col_c2));
                }
                // Swiping is turned off in edit mode so that taps toggle selection instead.
                swipeView.setSwipeEnabled(!isEditMode());
                contactItem.setNeedUpdateAvatar(false);
                contactItem.setSkinInf(skin);
                contactItem.bindSimpleItem(contact, new ItemSelectionListener<ConversationHeader, ContactListItemView>() {
                    @Override
                    public void onItemClick2(ConversationHeader listHeader, boolean isChecked, ContactListItemView listItem) {
                        // When the item reports checked outside edit mode, the tap opens or closes
                        // the swipe.
                        if (isChecked) {
                            if (!isEditMode()) {
                                swipeView.toggleSwipe();
                            }
                        } else {
                            if (isEditMode()) {
                                // In edit mode the member id toggles the selection, and the
                                // checkbox shows the new state.
                                int key = actionOf(listHeader);
                                clickCheckKey(key, listHeader.getPhones());
                                listItem.setChecked(checkKeyOnBatch(key));
                            } else {
                                // Outside edit mode, an existing conversation for the member's
                                // phone supplies the ids the header needs. Otherwise the header
                                // opens with the values from buildContact.
                                Conversation c = ContentTypes.findConversation(listHeader.getPhones(), false);
                                if (c != null) {
                                    listHeader.set_id(c.get_id());
                                    listHeader.setThread_id(c.getThread_id());
                                }
                                ConversationListUtil.openConversation((Activity) pContext, listHeader);
                            }
                        }
                    }

                    @Override
                    public boolean isBatchMode() {
                        return isEditMode();
                    }

                    @Override
                    public boolean isItemChecked(int position) {
                        return checkKeyOnBatch(position);
                    }
                });
                // Loads the avatar from the phone and name initial. The item's own avatar update
                // is turned off just above.
                ConvAvatarUtil.loadAvatarWithExtra(skin, pContext, contactItem.photoView, null, contact.getPhones(), contact.getNamebook(), null);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe closes first, then only this member is deleted, after
                        // confirmation. Its id is narrowed to int to serve as the SparseArray key.
                        swipeView.close();
                        long id = contact.get_id();
                        SparseArray<String> deleteMembers = new SparseArray<>();
                        deleteMembers.put((int) id, contact.getPhones());
                        deleteMembers(groupId, deleteMembers);
                    }
                });

            }
        }

        /**
         * Maps one member row to a header. namebook is the first character of the name, so "Alice"
         * gives "A", and a null or empty name gives null.
         */
        ConversationHeader buildContact(Cursor c) {
            String phone = c.getString(c
                    .getColumnIndex(SysDatabaseHelper.GroupMembers.DATA));
            String name = c.getString(c
                    .getColumnIndex(SysDatabaseHelper.GroupMembers.MEMBER_NAME));
            String namebook = null;
            if (!TextUtils.isEmpty(name)) {
                namebook = "" + name.charAt(0);
            }

            long id = c.getLong(c.getColumnIndex(SysDatabaseHelper.GroupMembers.ID));
            final ConversationHeader contact = new ConversationHeader();
            contact.setAction((int) id);
            syncAction(contact);
            contact.setFrom(name);
            contact.setPhones(phone);
            contact.setNamebook(namebook);
            // Marks the final row. With three items, only the row at cursor position 2 is marked
            // last.
            contact.setLastPosition(c.getPosition() == getItemCount() - 1);
            contact.setPosition(c.getPosition());
            return contact;
        }
    }

    /**
     * Returns null when the cursor is null or no group row matches. The cursor is closed on both
     * paths.
     */
    public String queryGroupName() {
        Cursor cursor = getContentResolver().query(HcSysProvider.GROUP_URI, null, SysDatabaseHelper.Groups.GROUP_ID
                + "=" + groupId, null, null);
        String name = null;
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor
                    .getColumnIndex(SysDatabaseHelper.Groups.GROUP_NAME));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return name;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hands the new cursor to the adapter. onLoaderReset passes null so the adapter stops
        // using the old one.
        adapter.changeCursor(cursor);
    }
}
