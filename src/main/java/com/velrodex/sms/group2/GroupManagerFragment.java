/*
 * Lists the groups stored by the app's provider, sorted by localized name, and lets the user
 * create, open, rename and delete them. A CursorLoader loads the group rows. In the same
 * background pass it caches up to five member entries per row in memberNamesByGroup, which
 * GroupAdapter reads when binding avatars. The add-member menu item opens the contact picker, and
 * its comma-separated result goes to showAddMembersDialog. That dialog's listeners and the retry
 * listeners call back into this fragment's dialog methods and adapter. Tapping a row pushes a
 * detail fragment over this list; a long press offers delete and rename.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper.GroupMembers;
import com.velrodex.sms.database.SysDatabaseHelper.Groups;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ListItemTwoView;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.MenuRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupManagerFragment extends ActionModeFragment implements
        LazyFragmentPagerAdapter.LazyFragment, ItemSelectionListener<Object, ListItemTwoView>,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Caps the distinct member entries cached per row for the avatar. A group with eight members
     * caches only its first five distinct addresses.
     */
    private static final int MAX_PREVIEW_NAMES = 5;
    /**
     * Used both to split the picker result and to join cached members into the avatar strings.
     */
    private static final String SEPARATOR = ",";
    /**
     * Request code of the contact-picker launch; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_SELECT = 1;
    /**
     * Popup items are matched by this order value, which is passed as the second argument of
     * addSimpleItem.
     */
    private static final int MENU_DELETE_GROUP = 0;
    private static final int MENU_EDIT_GROUP = 1;
    private static final int MENU_ITEM_THIRD = 2;
    private static final int MENU_ITEM_FOURTH = 3;
    /**
     * Handled only by onSettingsResult.
     */
    private static final int REQUEST_REFRESH_TITLE = 3022;
    public static final int MAX_ITEMS = 500;

    private static final Uri GROUP_URI = HcSysProvider.GROUP_URI;
    private static final String GROUP_ID_COLUMN = Groups.GROUP_ID;

    /**
     * Includes GROUP_ID_COLUMN. As long as the provider returns that column, isGroupRow treats
     * every row of this loader's cursor as a group row.
     */
    private static final String[] PROJECTION = new String[]{
            Groups.ID,
            GROUP_ID_COLUMN,
            Groups.GROUP_NAME
    };
    private SelectionCallback host;
    GroupAdapter adapter;
    /**
     * Set to this in onCreateView and passed to each list item's bind.
     */
    private GroupManagerFragment ownerFragment;
    private RecyclerView recyclerView;
    /**
     * Reuses the common menu's menu2 item; addNormalBarItem relabels it as add member.
     */
    private static final int MENU_ADD_MEMBER = IdRes.menu2;

    /**
     * Keyed by GroupInfo.key, for example "1_42" for group 42. Values are address strings for
     * group rows and contact Integer ids for contact rows. The whole map is replaced on each load.
     */
    private HashMap<String, List> memberNamesByGroup;

    /**
     * The picker returns the chosen member ids as the CharSequence extra "RES". A null intent is
     * ignored.
     */
    private void handleSelectResult(Intent data) {
        if (data != null) {

            String res = (String) data
                    .getCharSequenceExtra("RES");
            AppLog.logMessage("", "res=" + res);
            showAddMembersDialog(res);
        }

    }


    final void showAddMembersDialog(final String memberIds) {
        // A non-empty string can still split to nothing. For example, "," splits to zero elements
        // and is ignored, while "a," splits to one element.
        if (StringUtil.isEmpty(memberIds) || memberIds.split(SEPARATOR).length <= 0)
            return;
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        View viewg = DialogViews.createEditorContent(builder.getContext(), 0, "");

        // Horizontal padding is 5 and vertical padding is 3, scaled by display density. At density
        // 2.0 that gives 10px and 6px.
        builder.setViewWithPadding(viewg, (int) (5 * AppUtils.getDisplayDensity()), (int) (3 * AppUtils.getDisplayDensity()), (int) (5 * AppUtils.getDisplayDensity()), (int) (3 * AppUtils.getDisplayDensity()));
        builder.setTitleRes(com.velrodex.sms.res.ResourceIds.StringRes.create_group);

        // The listener keeps the editor view so it can read the typed name when Yes is pressed; No
        // only closes the dialog.
        builder.positiveButtonRes(StringRes.yes, new AddMembersClickListener(this, viewg, memberIds)).negativeButtonRes(StringRes.no,
                null);
        builder.build().show();
    }

    /**
     * Asks for confirmation first. On Yes it shows a wait dialog and deletes the group in an
     * AsyncTask, whose onPostExecute closes the wait dialog on the UI thread.
     */
    private void showDeleteGroupDialog(final long groupId) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

        builder.setTitleRes(com.velrodex.sms.res.ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {

            // Held as a field so onPostExecute can dismiss the dialog that onClick created.
            public ProgressDialog2 progressDialog;

            @Override
            public void onClick(DialogInterface dialog, int which) {

                progressDialog = AppUtils.showAlertDialog(getActivity(), null,
                        GroupManagerFragment.this.getString(StringRes.group_select_wait_title));

                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        SmsGroupDao.deleteGroup(getActivity(), groupId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                }.execute();

            }

        });
        builder.negativeButtonRes(StringRes.no, null);
        builder.setMessageRes(StringRes.group_delete_group_confirm);
        builder.show2();
    }

    @Override
    public boolean isBatchMode() {
        return false;
    }

    /**
     * Collects distinct DATA values in cursor order and stops once five distinct ones are found.
     * For example, rows a, a, b give [a, b]. A null or empty cursor gives an empty list, not null.
     */
    private List<String> queryMemberNames(long groupId) {
        List<String> memberNames = new ArrayList<String>();

        Cursor cursor = queryCursor(HcSysProvider.GROUP_MEMBER_URI,
                new String[]{GroupMembers.DATA},
                GroupMembers.GROUP_ID + "=" + String.valueOf(groupId), null,
                null);
        HashMap<String, String> addressMap = new HashMap<String, String>();

        if (cursor != null && cursor.moveToFirst()) {
            // The do-while always reads the first row. The size check runs after each row, so
            // duplicates never count toward the cap.
            do {
                String adr = cursor.getString(0);

                if (!addressMap.containsKey(adr)) {
                    addressMap.put(adr, adr);
                    memberNames.add(adr);
                }

            } while (cursor.moveToNext() && addressMap.size() < MAX_PREVIEW_NAMES);
        }

        if (cursor != null) {
            cursor.close();
        }
        return memberNames;
    }

    /**
     * Needs the fragment to be attached, since getContext() supplies the resolver. The loader
     * calls this from its background thread.
     */
    private Cursor queryCursor(Uri uri, String[] projections, String selection,
                               String[] args, String sortOrder) {
        ContentResolver cr = getContext().getContentResolver();
        return cr.query(uri, projections, selection, args, sortOrder);

    }

    @Override
    public void handleIntent(Intent newIntent) {
    }

    /**
     * The editor starts empty. EditGroupNameClickListener reads it when Yes is pressed.
     */
    final void showRenameDialog(final long groupId) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        final View view = DialogViews
                .createEditorContent(builder.getContext(),
                        0,
                        "");

        builder
                .setView(view)
                .positiveButtonRes(StringRes.yes, new EditGroupNameClickListener(this, view, groupId))
                .negativeButtonText(getString(StringRes.no), null);
        builder.setTitleRes(com.velrodex.sms.res.ResourceIds.StringRes.group_edit_name);
        builder.show2();
    }


    // menu handler
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes to the int overload so menu handling lives in one place.
        return onOptionsItemSelected(item.getItemId());
    }

    /**
     * Cannot be cancelled and has a single button, so the only way out runs the listener. The
     * retry listeners use that to reopen the dialog the user came from.
     */
    final void showGroupExistedDialog(DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder alertDialog = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        alertDialog.setTitle(getContext().getString(StringRes.bind_alert_title));
        alertDialog.setMessage(getString(StringRes.group_existed));
        alertDialog.positiveButtonText(
                getString(StringRes.yes), listener);
        alertDialog.setCancelable(false);
        alertDialog.show2();
    }


    private void updateTitle() {
        skinHost.updateTitle(getString(ResourceIds.StringRes.velrodex_group_manager));
    }

    /**
     * Shows the fragment in the container over this one, which is hidden, on the back stack: back
     * pops it and shows this list again (onHiddenChanged restores the title).
     */
    private void replaceFragment(int containerId, androidx.fragment.app.Fragment fragment) {
        // Hiding and adding, instead of replacing, keeps this fragment's view and loader alive
        // under the detail fragment. commitAllowingStateLoss lets the transaction go through even
        // after the activity state was saved.
        getParentFragmentManager().beginTransaction().hide(this).add(containerId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }


    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void onItemClick2(Object groups, boolean longClick, ListItemTwoView item) {

        // The position comes from the item view bound in bindItem. Moving the adapter's cursor
        // there lets getGroupInfo read that row.
        final int position = item.getPosition();
        this.adapter.getCursor2().moveToPosition(position);
        final long groupId = adapter.getGroupInfo(adapter.getCursor2()).id;

        if (!longClick) {
            GroupManagerFragment2 detailsFragment = new GroupManagerFragment2(groupId);

            replaceFragment(IdRes.content, detailsFragment);

        } else {

            // A long press shows a popup whose items are added in onLongPress and dispatched in
            // onSelected by their order value.
            showItemPopup(new ContextMenuCallback() {

                @Override
                public boolean onSelected(MenuItem2 item) {

                    switch (item.getOrder()) {
                        case MENU_DELETE_GROUP:
                            showDeleteGroupDialog(groupId);
                            break;

                        case MENU_EDIT_GROUP:
                            showRenameDialog(groupId);
                            break;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MenuModel menu, AdapterView<?> adapterView,
                                        MenuContextInfo menuInfo) {
                    menu.addSimpleItem(0, MENU_DELETE_GROUP, getString(StringRes.delete_group));
                    menu.addSimpleItem(0, MENU_EDIT_GROUP, getString(StringRes.group_edit_group));

                }
            }, -1, position, item);
        }

    }

    @Override
    public String getFragmentTitle() {
        // Read from the application context, so it does not need an attached fragment.
        return MmsApp.getContext().getString(StringRes.favorite_btn_title);
    }


    /**
     * Binds each cursor row to a list item with its title, member count, next icon and a group
     * avatar built from the cached members.
     */
    class GroupAdapter extends CursorRecyclerAdapter<GroupAdapter.GroupViewHolder> {

        private HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();

        @Override
        public void bindItem(final GroupViewHolder holder, Context context, Cursor cursor) {
            // Built on every bind. For a group row this runs countMembers, a provider query on the
            // UI thread.
            final GroupInfo info = new GroupInfo(cursor);
            // Listeners are set again on each bind because holders are recycled. They pass
            // contactView, which carries the current row position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick2(null, false, holder.contactView);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClick2(null, true, holder.contactView);
                    return true;
                }
            });

            ListItemTwoView item = holder.contactView;
            item.setSkinInf(themeProvider);
            item.setBlockListen(true);
            int position = cursor.getPosition();
            // onItemClick2 later reads the row back through item.getPosition().
            item.bind(ownerFragment, position);

            item.divider.setVisibility(View.GONE);
            item.titleView.setText(info.title);
            holder.countView.setText(info.summCount + "");


            Drawable nextIconDrawable = themeProvider.getCustomDrawable(StringRes.dr_ic_next);
            holder.moreView.setImageDrawable(nextIconDrawable);

            // Only one builder is filled. Group rows put their cached addresses in idBuilder, and
            // contact rows put their cached ids in addrBuilder. For example, members a, b, c join
            // to "a,b,c".
            final StringBuilder idBuilder = new StringBuilder();
            final StringBuilder addrBuilder = new StringBuilder();
            // 群组存的是地址, 联系人存的是id
            List memberNames = memberNamesByGroup.get(info.key);

            boolean isGroup = info.isGroup();


            if (isGroup) {
                for (int i = 0; memberNames != null && i < memberNames.size(); i++) {
                    idBuilder.append(memberNames.get(i) + "");
                    if (i != memberNames.size() - 1) {
                        idBuilder.append(SEPARATOR);
                    }
                }
            } else {

                for (int i = 0; memberNames != null && i < memberNames.size(); i++) {
                    addrBuilder.append(memberNames.get(i) + "");
                    if (i != memberNames.size() - 1) {
                        addrBuilder.append(SEPARATOR);
                    }
                }
            }
            ConvAvatarUtil.loadGroupAvatarView(themeProvider, skinHost, (DrawableSetting) themeProvider.getDrawableSetting().get(), item.photoView, idBuilder.toString(), addrBuilder.toString(), null);


        }

        /**
         * Starts with a null cursor; onLoadFinished supplies the real one through changeCursor.
         */
        public GroupAdapter(Context context, Cursor c) {
            super(context, c, -1);

        }


        public GroupInfo getGroupInfo(Cursor cursor) {
            return new GroupInfo(cursor);
        }

        /**
         * Returns null when the position is outside the cursor.
         */
        public String getKeyAt(int position) {
            if (getCursor2().moveToPosition(position))
                return getKey(getCursor2());
            return null;
        }


        /**
         * Returns the bare id without the kind prefix used by GroupInfo.key. For example, id 7
         * gives "7" here but "1_7" as a key.
         */
        public String getKey(Cursor cursor) {
            return new GroupInfo().getId(cursor) + "";
        }

        @Override
        public GroupViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewRes) {
            // Inflated with a null parent, so the root's layout params come from the layout
            // manager's generateDefaultLayoutParams, which sets full width.
            View view = LayoutInflater.from(context).inflate(LayoutRes2.groupmanger_item, null);
            return new GroupViewHolder(view);
        }


        public class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView countView;
            ListItemTwoView contactView;
            private final ImageView moreView;


            public GroupViewHolder(View itemView) {
                super(itemView);

                countView = (TextView) itemView.findViewById(IdRes.tv_count);
                contactView = (ListItemTwoView) itemView.findViewById(IdRes.singleView);
                moreView = (ImageView) itemView.findViewById(IdRes.more);
            }


        }

        /**
         * Display data for one cursor row. Its kind is decided by whether the cursor has the group
         * id column.
         */
        private class GroupInfo {
            private String title;
            private long id;
            private String key;
            private int kind = GroupInfo.KIND_CONTACT;
            private int summCount = 0;
            public static final int KIND_CONTACT = 0;
            public static final int KIND_GROUP = 1;


            /**
             * Used only to reach getId without reading a row.
             */
            public GroupInfo() {
            }

            /**
             * 获取联系人和群组
             */
            public GroupInfo(Cursor cursor) {
                // isGroupRow moves the cursor to its own current position. That move fails for
                // before-first or after-last positions, so such rows count as contacts.
                this.kind = isGroupRow(cursor, cursor.getPosition()) ? GroupInfo.KIND_GROUP
                        : GroupInfo.KIND_CONTACT;

                if (kind != KIND_CONTACT) {
                    title = cursor.getString(cursor.getColumnIndex(Groups.GROUP_NAME));

                    id = getId(cursor);
                    key = kind + "_" + id;

                    // Counts members by the same group id value that getId returns for group rows.
                    summCount = countMembers(cursor.getLong(cursor.getColumnIndex(GROUP_ID_COLUMN)));
                } else {
                    // Contact rows read "title" and "summ_count" directly from the cursor instead
                    // of running a count query.
                    title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    summCount = cursor.getInt(cursor
                            .getColumnIndex("summ_count"));
                    id = getId(cursor);
                    key = kind + "_" + id;
                }
            }

            private long getId(Cursor cursor) {
                return isGroupRow(cursor, cursor.getPosition()) ? cursor
                        .getLong(cursor.getColumnIndex(GROUP_ID_COLUMN))
                        : cursor.getLong(cursor.getColumnIndex("_id"));
            }

            /**
             * 群组成员数
             */
            private int countMembers(long groupId) {
                // Counts every member row of the group. An empty cursor or any exception gives 0,
                // and the cursor is closed in all cases.
                Cursor c = null;
                int count = 0;
                try {

                    c = getContext().getContentResolver().query(HcSysProvider.GROUP_MEMBER_URI, null,
                            GroupMembers.GROUP_ID + "=" + groupId, null, null);

                    if (c != null && c.moveToFirst()) {
                        count = c.getCount();
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return count;
            }

            /**
             * True only when the move succeeds and the cursor has the group id column.
             */
            private boolean isGroupRow(Cursor cursor, int position) {
                return cursor.moveToPosition(position)
                        && cursor.getColumnIndex(GROUP_ID_COLUMN) != -1;
            }

            public boolean isGroup() {
                return kind == GroupInfo.KIND_GROUP;
            }

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; handleSelectResult ignores null data.
        if (requestCode == REQUEST_SELECT) {
            handleSelectResult(data);
        }

    }


    @Override
    public void onSettingsResult(int requestCode, int resultCode, Bundle data) {
        super.onSettingsResult(requestCode, resultCode, data);
        // Only REQUEST_REFRESH_TITLE refreshes the title.
        if (requestCode == REQUEST_REFRESH_TITLE) {
            updateTitle();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host comes from the parent fragment when it is a SelectionLimit or
        // SelectionCallback, otherwise from the activity.
        if ((getParentFragment() instanceof SelectionLimit) || (getParentFragment() instanceof SelectionCallback)) {
            host = (SelectionCallback) getParentFragment();
        } else {
            // A failed cast of the activity is swallowed, leaving host null.
            try {
                host = (SelectionCallback) activity;
            } catch (Exception e) {


            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so onCreateView and the loader callbacks find it; it has no
        // cursor until the first load.
        adapter = new GroupAdapter(getActivity(), null);

    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String sort = Groups.GROUP_NAME +
                " COLLATE LOCALIZED ASC";
        return new CursorLoader(getContext(), GROUP_URI, PROJECTION, null,
                null, sort) {
            @Override
            public Cursor loadInBackground() {
                // Runs on the loader's background thread. The cache is replaced before it is
                // filled, so entries from a previous load do not carry over.
                Cursor c = super.loadInBackground();
                memberNamesByGroup = new HashMap<String, List>();

                if (c != null && c.moveToFirst()) {
                    do {
                        // Reads the row at the cursor's current position. The do-while then steps
                        // the same cursor to the next row.
                        GroupAdapter.GroupInfo groupInfo = adapter.getGroupInfo(c);

                        if (groupInfo.isGroup()) {
                            List<String> memberNames = queryMemberNames(groupInfo
                                    .getId(c));
                            if (memberNames != null)
                                memberNamesByGroup.put(groupInfo.key,
                                        memberNames);
                        } else {
                            // The long id goes through a string to an Integer. The repository
                            // returns up to five contact ids for the cache.
                            List<Integer> memberId = ContactRepository
                                    .getInstance(getContext()).getGroupContactIds(
                                            Integer.valueOf("" + groupInfo.getId(c)), MAX_PREVIEW_NAMES);
                            if (memberId != null)
                                memberNamesByGroup.put(groupInfo.key, memberId);

                        }

                    } while (c.moveToNext());


                }

                // Returned positioned after its last row; the adapter moves it to each position as
                // needed.
                return c;

            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the rows already shown stay.
        if (cursor != null) {
            adapter.changeCursor(cursor);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ownerFragment = this;
        activityCallback.initSuperToolBar();
        skinHost.updateTitle(
                getString(ResourceIds.StringRes.velrodex_group_manager));

        // The list is built in code rather than inflated from a layout.
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // initLoader reuses the existing loader with id -1 when the view is recreated, and
        // redelivers its last cursor instead of querying again.
        getLoaderManager().initLoader(-1, null, this);

        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaches the cursor from the adapter when the fragment is destroyed.
            adapter.changeCursor((Cursor) null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Restores the list's title when a detail fragment pushed by replaceFragment is popped and
        // this fragment shows again.
        if (!hidden) {
            updateTitle();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor((Cursor) null);
    }


    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Opens the contact picker with the max-limit flag set to false. Its result arrives in
        // onActivityResult under REQUEST_SELECT. The method returns false in every case.
        if (itemId == MENU_ADD_MEMBER) {

            Intent intent = new Intent(getActivity(),
                    ContactSelectActivity2.class);
            ContactSelectActivity2.withContactFragmentMaxLimit(intent, false);
            startActivityForResult(intent, REQUEST_SELECT);

        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds visible rows when the page becomes visible, which also recounts group members.
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean isItemChecked(int position) {
        return false;
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {


        // Clears first so repeated calls do not stack duplicate items. It then hides menu1 and
        // turns menu2 into the add-member action.
        menu.clear();
        getActivity().getMenuInflater().inflate(MenuRes.common_menu, menu);
        menu.findItem(IdRes.menu1).setVisible(false);
        MenuItem item = menu.findItem(MENU_ADD_MEMBER);
        item.setIcon(getDrawableRes(StringRes.dr_ic_add));
        item.setTitle(getString(StringRes.group_add_member));
        return menu;
    }

    @Override
    public void modeChangeAfter() {

    }


}
