/*
 * Shows and edits one SMS contact group: its member list, a per-group ringtone, a notification
 * privacy mode and, on dual-SIM devices, the SIM used to send. The group id comes from the
 * fragment arguments or saved state, and a CursorLoader queries the group-member table filtered by
 * that id. MemberAdapter turns each row into a ConversationHeader bound to a swipeable
 * ContactListItemView. Adding members, removing members and deleting the group run off the main
 * thread through SmsGroupDao behind a progress dialog, then notify GROUP_URI. Per-group settings
 * live in preferences keyed by the group id, and the toolbar title shows the group name followed
 * by the member count.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.SwipeItemHolder;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Screen for one group, with a normal toolbar mode and an edit (batch) mode inherited from
 * ActionModeFragment; batch selection state is kept by optionsHost.
 */
public class GroupManagerFragment2 extends ActionModeFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Bundle key used both for the constructor arguments and for onSaveInstanceState, so onCreate
     * can read the id from either source.
     */
    public static final String GROUP_ID_ARG = "group_id";

    /**
     * Request code for the contact picker started from the add menu item; onActivityResult routes
     * it to addMembersFromResult.
     */
    private static final int REQUEST_ADD_MEMBER = 12890;
    private RecyclerView memberList;
    private long groupId;
    private String groupName;
    private MemberAdapter adapter;
    private TextView ringingTitle;
    private TextView ringingSubtitle;
    private TextView memberTip;
    private LinearLayout topLayout;
    /**
     * Request code for the ringtone picker opened from the top row; its result is stored as this
     * group's ringing sound.
     */
    private static final int REQUEST_RINGTONE = 10;
    /**
     * Id of the delete action in the edit-mode bar; onOptionsItemSelected only reacts to this id
     * while in edit mode.
     */
    private static final int DELETE_MENU_ID = ResourceIds.IdRes.menu2;
    private ConstraintLayout simModeLayout;
    private TextView simModeTitle;
    private TextView simModeSubtitle;
    private LinearLayout privacyNotifyLayout;
    private TextView privacyNotifyTitle;
    private TextView privacyNotifySubtitle;
    /**
     * Delay before open swipe menus are closed after a tap opens a conversation.
     */
    private static final long POST_DELAY_MS = 500;
    /**
     * Created in onCreate, so it posts to the thread that runs onCreate, which for a fragment is
     * the main thread.
     */
    private  Handler handler=null;

    /**
     * No-argument constructor used when the framework recreates the fragment; the id then comes
     * from saved state or the existing arguments.
     */
    public GroupManagerFragment2() {
    }

    /**
     * Puts the id into the arguments Bundle rather than a field, so it survives re-creation and
     * onCreate can read it back.
     */
    public GroupManagerFragment2(long groupId) {
        Bundle args = new Bundle();
        args.putLong(GROUP_ID_ARG, groupId);
        setArguments(args);
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Reads the name from the first matching row of the group table; returns null when there is no
     * cursor or no row for this id, and closes the cursor in both cases.
     */
    public String queryGroupName() {
        Cursor cursor = getActivity().getContentResolver().query(HcSysProvider.GROUP_URI, null, SysDatabaseHelper.Groups.GROUP_ID + "=" + groupId, null, null);
        String name = null;
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Groups.GROUP_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }



    /**
     * Edit-mode bar: inflates the shared menu, hides menu1 and leaves only the delete action,
     * whose icon is themed.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        MenuItem firstMenuItem = menu.findItem(ResourceIds.IdRes.menu1);
        firstMenuItem.setVisible(false);
        MenuItem deleteItem = menu.findItem(DELETE_MENU_ID);
        deleteItem.setIcon(getDrawableRes(ResourceIds.StringRes.dr_nav_delete));
        return menu;
    }

    /**
     * Normal-mode bar: add, more, batch, delete group and rename are given titles, while
     * send_group and more_group_chat are hidden.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.group_member, menu);

        MenuItem addItem = menu.findItem(ResourceIds.IdRes.add);
        addItem.setIcon(getDrawableRes(ResourceIds.StringRes.dr_ic_add));
        addItem.setTitle(getString(ResourceIds.StringRes.group_add_member));

        MenuItem moreItem = menu.findItem(ResourceIds.IdRes.more);
        moreItem.setIcon(getDrawableRes(ResourceIds.StringRes.dr_ic_more));
        moreItem.setTitle(getString(ResourceIds.StringRes.more));


        MenuItem batchItem = menu.findItem(ResourceIds.IdRes.batch);
        batchItem.setTitle(getString(ResourceIds.StringRes.menu_batch_mode));

        MenuItem deleteGroupItem = menu.findItem(ResourceIds.IdRes.delete);
        deleteGroupItem.setTitle(getString(ResourceIds.StringRes.delete_group));

        MenuItem editGroupNameItem = menu.findItem(ResourceIds.IdRes.edit_group_name);
        editGroupNameItem.setTitle(getString(ResourceIds.StringRes.edit_group_title));

        MenuItem sendGroupItem = menu.findItem(ResourceIds.IdRes.send_group);
        sendGroupItem.setTitle(getString(ResourceIds.StringRes.send_group));
        sendGroupItem.setVisible(false);

        MenuItem moreGroupChatItem = menu.findItem(ResourceIds.IdRes.more_group_chat);
        moreGroupChatItem.setTitle(getString(ResourceIds.StringRes.more_group_chat));
        moreGroupChatItem.setVisible(false);

        return menu;
    }

    /**
     * Handles the picker result: the "RES" extra holds a comma-separated list of numbers, e.g.
     * "111,222" gives two entries that are added to this group.
     */
    private void addMembersFromResult(Intent data) {
        if (data != null) {
            String res = (String) data.getCharSequenceExtra("RES");
            AppLog.logMessage("", "res=" + res);
            if (StringUtil.isEmpty(res)) {
                return;
            }
            // String.split drops trailing empty parts, so a value made only of commas, e.g. ",,",
            // gives length 0 and nothing is added.
            if (res.split(",").length <= 0) {
                return;
            }
            final ProgressDialog2 waitDialog = AppUtils
                    .showAlertDialog(getActivity(),
                            null, getString(ResourceIds.StringRes.group_select_wait_title));
            // Not cancelable, so the dialog stays up until the worker thread reports back.
            waitDialog.setCancelable(false);
            new Thread() {

                // Bound to the main looper so the worker thread can have the dialog dismissed on
                // the UI thread.
                private Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        waitDialog.dismiss();
                    }
                };

                @Override
                public void run() {
                    // Notifies observers only when the DAO reports success; the wait dialog is
                    // dismissed whether or not it succeeded.
                    if (SmsGroupDao.addMembersSucceeded(res.split(","),
                            getActivity(), groupId)) {
                        notifyGroupChanged();
                    }
                    handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }


    /**
     * Asks for confirmation; on yes, an AsyncTask deletes the group in the background and then
     * closes the host and the wait dialog on the main thread.
     */
    private void confirmDeleteGroup(long groupId) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        alertDialogBuilder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public ProgressDialog2 waitDialog;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                waitDialog = AppUtils
                        .showAlertDialog(getActivity(),
                                null, getString(ResourceIds.StringRes.group_select_wait_title));

                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        SmsGroupDao.deleteGroup(getActivity(), groupId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String towNumbers) {
                        super.onPostExecute(towNumbers);
                        // The group no longer exists after deletion, so the host screen is
                        // finished instead of refreshed.
                        skinHost.finish();
                        waitDialog.dismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.execute();
            }
        });
        alertDialogBuilder.negativeButtonRes(ResourceIds.StringRes.no, null);
        alertDialogBuilder.setMessageRes(ResourceIds.StringRes.group_delete_group_confirm);
        alertDialogBuilder.show2();
    }


    /**
     * Swaps in the new member cursor; the title is refreshed only while the view exists, so it
     * shows the new member count.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        if(getView() != null)
            refreshTitle();
    }

    /**
     * Runs after switching between normal and edit mode: closes open swipe menus and rebinds every
     * row, so bind re-applies setSwipeEnabled and the checked state.
     */
    @Override
    public void modeChangeAfter() {
        swipeManager.closeAllItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled picker, is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_MEMBER:
                addMembersFromResult(data);
                break;
            case REQUEST_RINGTONE:
                if (data != null) {
                    // A null URI, as when the picker returns no sound, leaves the stored ringtone
                    // unchanged.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    AppLog.logMessage(tag, "onActivityResult ringtone result uri=" + uri);
                    if (uri == null) {
                        return;
                    }
                    String realPath = null;
                    // Tries to turn the picked content URI into a file URI; if the lookup throws
                    // or yields an empty path, the original URI is stored instead.
                    try {
                        realPath = AppUtils.getFilePathFromUri3(getContext(), uri);
                        if (!StringUtil.isEmpty(realPath)) {
                            uri = Uri.fromFile(new File(realPath));
                            AppLog.logMessage(tag, "onActivityResult realPath=" + realPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Stored under the group id as a string, the same key the top-row click reads
                    // to preselect the current sound.
                    AppPrefs.setGroupMemberRinging(getActivity(), "" + groupId, uri.toString());
                }
                break;
        }
    }


    /**
     * Adapter over the group-member cursor; it starts with a null cursor and gets data through
     * changeCursor from the loader callbacks.
     */
    private class MemberAdapter extends CursorRecyclerAdapter<MemberAdapter.ViewHolder> {

        public MemberAdapter(Context context) {
            super(context, null, -1);
        }

        /**
         * The action field holds the member row id set in cursorToItem, so this returns the key
         * used for batch selection.
         */
        private int getActionOf(ConversationHeader item) {
            return item.getAction();
        }

        private void refreshAction(ConversationHeader item) {
            item.setAction(item.getAction());
        }

        @Override
        public void bindItem(ViewHolder viewHolder, Context context, Cursor cursor) {
            viewHolder.bind(cursorToItem(cursor), cursor.getPosition());
        }

        /**
         * The swipe view is an ImageView built in code, with the width from the delete_width
         * dimension and full row height (-1), placed beside the inflated contact row.
         */
        @Override
        public ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            final int layoutId = ResourceIds.LayoutRes2.listitem_two_contact;
            ImageView delete = new ImageView(context);
            delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int wh = (int) context.getResources().getDimension(ResourceIds.DimenRes.delete_width);
            delete.setLayoutParams(new ViewGroup.LayoutParams(wh, -1));
            ContactListItemView item = (ContactListItemView) LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, delete, item);
        }


        /**
         * Maps one member row: the first character of the name becomes the namebook, e.g. "Ann"
         * gives "A", while an empty name gives null.
         */
        ConversationHeader cursorToItem(Cursor c) {
            final String phones = c.getString(c.getColumnIndex(SysDatabaseHelper.GroupMembers.DATA));
            final String name = c.getString(c.getColumnIndex(SysDatabaseHelper.GroupMembers.MEMBER_NAME));
            final String namebook = TextUtils.isEmpty(name) ? null : name.charAt(0) + "";
            final long _id = c.getLong(c.getColumnIndex(SysDatabaseHelper.GroupMembers.ID));

            ConversationHeader item = new ConversationHeader();
            // The member row id is cast to int and kept as the action; it is the key for selection
            // in edit mode.
            item.setAction((int) _id);
            refreshAction(item);
            item.setFrom(name);
            item.setPhones(phones);
            item.setNamebook(namebook);
            // Marks the final row: with 5 members, only position 4 is flagged as last.
            item.setLastPosition(c.getPosition() == getItemCount() - 1);
            item.setPosition(c.getPosition());
            return item;
        }

        /**
         * Holder whose avatarView field is the swipe-revealed delete button, not the contact
         * photo; the photo is contactItemView.photoView.
         */
        public class ViewHolder extends SwipeItemHolder {
            private ImageView avatarView;
            private ContactListItemView contactItemView;

            public ViewHolder(Context context, View swipeView, ContactListItemView contactItemView) {
                super(context, swipeView, contactItemView);
                this.avatarView = (ImageView) swipeView;
                this.contactItemView = contactItemView;
            }

            /**
             * Registers the row with swipeManager by position, applies theme colors to the delete
             * button, and turns swiping off while in edit mode.
             */
            public void bind(final ConversationHeader item, int position) {
                swipeManager.bindView(itemView, position);
                if (themeProvider != null) {
                    avatarView.setImageDrawable(themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_btn_edit_right_out));
                    avatarView.setBackgroundColor(themeProvider.getColorEx(ResourceIds.StringRes.col_c2));
                }
                swipeView.setSwipeEnabled(!isEditMode());
                contactItemView.setNeedUpdateAvatar(false);
                contactItemView.setSkinInf(themeProvider);
                contactItemView.bindSimpleItem(item, new ItemSelectionListener<ConversationHeader, ContactListItemView>() {
                    @Override
                    public boolean isBatchMode() {
                        return isEditMode();
                    }

                    @Override
                    public boolean isItemChecked(int position) {
                        // Whether a row shows as checked is answered by optionsHost, which owns
                        // the batch selection.
                        return optionsHost.checkKeyOnBatch(position);
                    }

                    @Override
                    public void onItemClick2(ConversationHeader item, boolean isLongClick, ContactListItemView itemView) {
                        // A long press opens the swipe menu, but only outside edit mode.
                        if (isLongClick) {
                            if (!isEditMode())
                                swipeView.open();
                        } else {
                            if (!isEditMode()) {
                                // Looks up an existing conversation for the member's phones so the
                                // header carries its ids; with no match the item is opened without
                                // them.
                                Conversation conv = ContentTypes.findConversation(item.getPhones(), false);
                                if (conv != null) {
                                    item.set_id(conv.get_id());
                                    item.setThread_id(conv.getThread_id());
                                }
                                ConversationListUtil.openConversation(getActivity(), item);
                                // Open swipe menus are closed after POST_DELAY_MS, once the
                                // conversation has been launched.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeManager.closeAllItems();  //关闭已经打开的菜单
                                    }
                                },POST_DELAY_MS);
                            } else {
                                // In edit mode a tap toggles selection keyed by the member row id,
                                // storing the phones as the value that a later delete uses.
                                int phone = getActionOf(item);
                                optionsHost.clickCheckKey(phone, item.getPhones());
                                itemView.setChecked(optionsHost.checkKeyOnBatch(phone));

                            }
                        }
                    }
                });

                // Loads the contact photo into the row's photo view from the phones and namebook
                // letter.
                ConvAvatarUtil.loadAvatarWithExtra(themeProvider, getActivity(), contactItemView.photoView, null, item.getPhones(), item.getNamebook(), null);
                // Tapping the revealed delete button closes the swipe and asks to remove just this
                // member, passed as a one-entry map whose value is its phones.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeView.close();
                        SparseArray<String> members = new SparseArray();
                        members.put((int) item.get_id(), item.getPhones());
                        confirmDeleteMembers(groupId, members);
                    }
                });
            }
        }
    }


    /**
     * Returns without a dialog when nothing is selected; otherwise confirms, then deletes in a
     * worker thread by phone values, so a map like {3:"555", 7:"777"} becomes ["555", "777"].
     */
    private void confirmDeleteMembers(final long groupId, final SparseArray<String> members) {
        if (members.size() == 0) {
            return;
        }
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        alertDialogBuilder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

            public ProgressDialog2 waitDialog;
            // Runs on the main looper so the worker can dismiss the dialog and leave edit mode on
            // the UI thread after the delete.
            private Handler dismissHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    waitDialog.dismiss();
                    goNormalMode();

                }
            };

            @Override
            public void onClick(DialogInterface dialog, int which) {
                waitDialog = AppUtils
                        .showAlertDialog(getActivity(),
                                null, getString(ResourceIds.StringRes.group_select_wait_title));
                waitDialog.setCancelable(false);
                new Thread() {
                    @Override
                    public void run() {
                        String[] tos = new String[members.size()];
                        for (int i = 0; i < members.size(); i++) {
                            tos[i] = members.valueAt(i);
                        }
                        if (SmsGroupDao.deleteMembers(getContext(), groupId, tos)) {
                            // Observers are notified only when the DAO reports success; the
                            // dismiss message is sent in every case.
                            notifyGroupChanged();
                        }
                        dismissHandler.sendEmptyMessage(1);
                    }
                }.start();
            }
        });
        alertDialogBuilder.negativeButtonRes(ResourceIds.StringRes.no, null);
        alertDialogBuilder.setMessageRes(ResourceIds.StringRes.group_delete_members_confirm);
        alertDialogBuilder.show2();

    }

    /**
     * The adapter is created here, before any view, so the loader callbacks always have one to
     * update.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MemberAdapter(getContext());
        // Saved state wins over the arguments; -1 is used when neither has the key.
        groupId = savedInstanceState != null ? savedInstanceState.getLong(GROUP_ID_ARG, -1) : getArguments().getLong(GROUP_ID_ARG, -1);
        handler=new Handler();
    }

    /**
     * Loads the members of this group sorted by member name; groupId is inserted directly into the
     * selection.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), HcSysProvider.GROUP_MEMBER_URI, null,
                SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + groupId, null, SysDatabaseHelper.GroupMembers.MEMBER_NAME);
    }

    @Override
    public void updateTopBarViewContent() {

    }


    /**
     * Order matters: the toolbar is set up, the name is read and shown, then the views are bound
     * before setupContent, which uses them and starts the loader.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containr, Bundle args) {
        super.onCreate(args);
        activityCallback.initSuperToolBar();
        groupName = queryGroupName();
        // Called before any cursor has loaded, so the first title shows a count of 0 until
        // onLoadFinished refreshes it.
        refreshTitle();
        View contentView = inflater.inflate(ResourceIds.LayoutRes2.group_manager_fragment_layout, null, false);
        bindViews(contentView);
        setupContent();
        return contentView;
    }

    private void bindViews(View contentView) {
        ringingTitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_ringing_title_tv);
        ringingSubtitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_ringing_subtitle_tv);
        memberTip = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_membertip_tv);
        topLayout = (LinearLayout) contentView.findViewById(ResourceIds.IdRes.group_manager_top_ly);
        privacyNotifyLayout = (LinearLayout) contentView.findViewById(ResourceIds.IdRes.group_manager_privacy_notify_ly);
        privacyNotifyTitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_privacy_notify_title_tv);
        privacyNotifySubtitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_privacy_notify_subtitle_tv);
        simModeLayout = (ConstraintLayout) contentView.findViewById(ResourceIds.IdRes.group_manager_sim_mode_ly);
        simModeTitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_sim_mode_title_tv);
        simModeSubtitle = (TextView) contentView.findViewById(ResourceIds.IdRes.group_manager_sim_mode_subtitle_tv);
        memberList = (RecyclerView) contentView.findViewById(ResourceIds.IdRes.group_manager_recy);
    }

    /**
     * Maps the stored SIM mode to an AppPrefs constant, ignoring case, e.g. "SIM2" gives
     * SIM_MODE_SIM2; null or any other value gives SIM_MODE_DEFAULT.
     */
    public static int getSimModeLabelRes(long groupId) {
        String value = readSimMode(groupId);
        if ("sim1".equalsIgnoreCase(value)) {
            return AppPrefs.SIM_MODE_SIM1;
        } else if ("sim2".equalsIgnoreCase(value)) {
            return AppPrefs.SIM_MODE_SIM2;
        } else if ("simSmart".equalsIgnoreCase(value)) {
            return AppPrefs.SIM_MODE_SMART;
        } else if ("selectSim".equalsIgnoreCase(value)) {
            return AppPrefs.SIM_MODE_SELECT;
        }
        return AppPrefs.SIM_MODE_DEFAULT;
    }

    /**
     * Reads the key prefix plus the id, e.g. group 42 reads "group_sim_mode_pre_key_42", and
     * returns null if nothing was saved; it uses the application context, so it can be static.
     */
    public static String readSimMode(long groupId) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return prefs.getString("group_sim_mode_pre_key_" + groupId, null);
    }

    /**
     * Finds the group that holds the number and reads the SIM mode for that group id.
     */
    public static String readSimModeForNumber(String to) {
        return readSimMode(ContentTypes.getGroupIdForNumber(to));
    }

    /**
     * Uses "1" when no privacy mode is stored for this group, then returns its position in the
     * values array, or -1 from indexOf when it is not listed; the same position indexes the label
     * array.
     */
    private int getPrivacyModeIndex() {
        String value = AppPrefs.getGroupNotifPrivacyMode(getActivity(), "" + groupId);
        if (TextUtils.isEmpty(value)) {
            value = "1";
        }
        String[] values = getResources().getStringArray(ResourceIds.ArrayRes2.privacy_mode_values);
        int index = Arrays.asList(values).indexOf(value);
        return index;
    }

    /**
     * Builds the settings rows, attaches the adapter and starts the loader last, so the first load
     * result already has an adapter to fill.
     */
    private void setupContent() {
        boolean isDualSim = MultiSimProvider.getInstance(getActivity()).isDualSim();
        // The SIM row is shown, and given a click handler, only on dual-SIM devices.
        simModeLayout.setVisibility(isDualSim ? View.VISIBLE : View.GONE);
        if (isDualSim) {
            simModeTitle.setText(ResourceIds.StringRes.pref_send_button_style_pref);
            simModeSubtitle.setText(ResourceIds.StringRes.pref_send_button_style_summary);
            simModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimModeDialog();
                }
            });
        }
        ringingTitle.setText(getString(ResourceIds.StringRes.group_ringing));
        ringingSubtitle.setText(getString(ResourceIds.StringRes.group_ringing_subtitle));
        memberTip.setText(getString(ResourceIds.StringRes.member));
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uriString = AppPrefs.getGroupMemberRinging(getActivity(), "" + groupId);
                // Preselects the group's saved sound, or the default notification sound when none
                // is stored.
                Uri uri = TextUtils.isEmpty(uriString) ? Uri.parse(AppPrefs.defaultNotificationSoundUri) : Uri.parse(uriString);
                AppUtils.openRingtonePicker(GroupManagerFragment2.this, uri, REQUEST_RINGTONE);
            }
        });
        privacyNotifyTitle.setText(ResourceIds.StringRes.pref_notif_privacy_title);
        updatePrivacySummary();

        privacyNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyModeDialog();
            }
        });

        memberList.setHasFixedSize(true);
        // Overridden so rows default to full width with their own height.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        memberList.setLayoutManager(manager);
        memberList.setTag("swipe");
        memberList.setAdapter(adapter);
        // The loader id -1 matches no other loader in this fragment; results come back through
        // onLoadFinished.
        getLoaderManager().initLoader(-1, null, this);
    }

    /**
     * Tells observers of the group URI that data changed; it is called from worker threads after a
     * DAO write succeeds.
     */
    private void notifyGroupChanged() {
        getActivity().getContentResolver().notifyChange(HcSysProvider.GROUP_URI, null);
    }


    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    /**
     * In normal mode handles add, batch, rename and delete group; in edit mode only the delete of
     * checked members. It returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (!isEditMode()) {
            if (itemId == ResourceIds.IdRes.add) {
                Intent intent = new Intent(getActivity(), ContactSelectActivity2.class);
                // Passes false to the picker's limit setting before the picker is opened for a
                // result.
                ContactSelectActivity2.withContactFragmentMaxLimit(intent, false);
                startActivityForResult(intent, REQUEST_ADD_MEMBER);
            } else if (itemId == ResourceIds.IdRes.batch) {
                goEditMode();
            } else if (itemId == ResourceIds.IdRes.edit_group_name) {
                showEditNameDialog(groupId);
            } else if (itemId == ResourceIds.IdRes.delete) {
                confirmDeleteGroup(groupId);
            }
        } else {
            if (itemId == DELETE_MENU_ID) {
                SparseArray<String> members = optionsHost.getCheckIds();
                confirmDeleteMembers(groupId, members);
            }
        }

        return false;
    }


    /**
     * Empty input does nothing; a name that already exists shows an alert and is not saved; a
     * successful rename updates the field and the title.
     */
    private void showEditNameDialog(final long groupId) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        final View contentView = DialogViews.createEditorContent(alertDialogBuilder.getContext(), 0, "");
        alertDialogBuilder.setView(contentView).positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View etV = contentView.findViewById(ResourceIds.IdRes.editorText_et);
                if (etV != null) {
                    EditText edit = (EditText) etV;
                    if (edit.getText() != null && edit.getText().length() > 0) {
                        String groupName = edit.getText().toString();
                        if (SmsGroupDao.groupExists(groupName, getActivity())) {
                            showGroupExistsToast();
                        } else if (SmsGroupDao.renameGroup(getActivity(), groupId, groupName)) {
                            adapter.notifyDataSetChanged();
                            GroupManagerFragment2.this.groupName = groupName;
                            refreshTitle();

                        }
                    }
                }
            }
        }).negativeButtonText(getString(ResourceIds.StringRes.no), null);
        alertDialogBuilder.setTitleRes(ResourceIds.StringRes.group_edit_name);
        alertDialogBuilder.show2();
    }

    /**
     * Shows the label that sits at the same position as the stored value in the values array.
     */
    private void updatePrivacySummary() {
        String[] labels = getResources().getStringArray(ResourceIds.ArrayRes2.privacy_mode_entries1);
        int index = getPrivacyModeIndex();
        privacyNotifySubtitle.setText(labels[index]);
    }

    private void showGroupExistsToast() {
        AppUtils.showAlert(getString(ResourceIds.StringRes.group_existed), getActivity());
    }

    /**
     * Preselects the current mode; choosing one saves the value at that position, updates the
     * subtitle and closes the dialog.
     */
    private void showPrivacyModeDialog() {
        int selected = getPrivacyModeIndex();
        final String[] values = getResources().getStringArray(ResourceIds.ArrayRes2.privacy_mode_values);
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        alertDialogBuilder.setTitleRes(ResourceIds.StringRes.pref_notif_privacy_title);
        alertDialogBuilder.singleChoiceRes(ResourceIds.ArrayRes2.privacy_mode_entries1, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setGroupNotifPrivacyMode(getActivity(), "" + groupId, values[which]);
                updatePrivacySummary();
                dialog.dismiss();
            }
        }).show2();
    }

    private void showSimModeDialog() {
        final String[] values = getResources().getStringArray(ResourceIds.ArrayRes2.pref_dual_sims_send_placement_values);
        String value = readSimMode(groupId);
        // indexOf gives -1 when no mode has been saved for this group, which is passed as the
        // selected position.
        int index = Arrays.asList(values).indexOf(value);
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        alertDialogBuilder.singleChoiceWithSubtitlesSelected(getResources().getStringArray(ResourceIds.ArrayRes2.pref_dual_sims_send_placement_entries), null, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLog.logMessage(tag, "select MODE : " + values[which]);
                // Saved under the same key that readSimMode uses, so getSimModeLabelRes sees the
                // choice straight away.
                saveSimMode(values[which], groupId);
            }
        });
        alertDialogBuilder.show2();
    }


    /**
     * commit writes synchronously, so the value is stored before the method returns.
     */
    private static void saveSimMode(String mode, long groupId) {
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("group_sim_mode_pre_key_" + groupId, mode);
        editor.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, which reads this key from the saved state before it falls back to
        // the arguments.
        outState.putLong(GROUP_ID_ARG, groupId);
    }

    /**
     * Tracks which rows have their swipe menu open; its refresh callback rebinds all rows, and it
     * reports a message count of 0 for every position.
     */
    public AdapterCallback swipeManager = new AdapterCallback(new ChatCallback() {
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
     * Shows the name followed by the adapter count, e.g. "Family(3)"; a null name shows as
     * "null(3)".
     */
    private void refreshTitle() {
        updateTitle(groupName + "(" + adapter.getItemCount() + ")");
    }

    private void updateTitle(String title) {
        skinHost.updateTitle(title);
    }

}
