/*
 * Shows the stored SMS groups in an expandable list, where each group row opens into its members,
 * which are queried from the group-member provider for that group. The user ticks members, and for
 * contacts with several numbers picks which numbers to use; pressing back returns every picked
 * number, comma-joined, in the "RES" extra. New groups are created from a contact-picker result,
 * and members are added to or deleted from an existing group. These database writes run on plain
 * threads behind a progress dialog and end with a refreshHandler message. That handler clears the
 * adapter's caches and requeries the group cursor. The adapter keeps per-group member collections
 * and tick states keyed by group position, which the activity, the row listeners and the
 * phone-choice dialog all read and write.
 */
package com.velrodex.sms.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.cloud.ItemCollection;
import com.velrodex.sms.cloud.ItemGroup;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class GroupManagerActivity extends SkinActivity {
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;


    private static final int ACTION_ONE = 1;
    private static final int ACTION_TWO = 2;
    private static final int ACTION_THREE = 3;


    static final int KIND_ZERO = 0;
    static final int KIND_ONE = 1;
    static final int KIND_TWO = 2;
    static final int KIND_TWO_B = 2;
    static final int KIND_THREE = 3;
    static final int KIND_FOUR = 4;
    static final int KIND_FOUR_B = 4;
    static final int KIND_FIVE = 5;
    static final int KIND_SIX = 6;
    static final int KIND_SEVEN = 7;
    static final int KIND_EIGHT = 8;
    static final int KIND_NINE = 9;
    static final int KIND_NINE_B = 9;


    private String[] memberProjection = {
            "_id", "number"
    };
    private static final Uri GROUPS_URI = HcSysProvider.GROUP_URI;
    private static final Uri GROUP_MEMBERS_URI = HcSysProvider.GROUP_MEMBER_URI;
    /**
     * Column order matters: bindGroupView reads index 1 as the group id and index 2 as the name,
     * and nameColumn resolves to the GROUP_ID column at index 1.
     */
    private static final String[] GROUP_COLUMNS = new String[]{
            SysDatabaseHelper.Groups.ID, SysDatabaseHelper.Groups.GROUP_ID,
            SysDatabaseHelper.Groups.GROUP_NAME};
    /**
     * Column order matters: bindChildView reads 0 as the member row id, 1 as the name, 2 as the
     * number, 3 as the phone type and 4 as the custom label text; updateMemberSelection reads 0 to
     * 2 the same way.
     */
    private static final String[] MEMBER_COLUMNS = new String[]{
            SysDatabaseHelper.GroupMembers.ID, SysDatabaseHelper.GroupMembers.MEMBER_NAME,
            SysDatabaseHelper.GroupMembers.DATA, SysDatabaseHelper.GroupMembers.TYPE,
            SysDatabaseHelper.GroupMembers.ORD};
    private final int firstItemKind = 0;
    private final int secondItemKind = 1;
    private final int thirdItemKind = 2;
    private final int firstMode = 0;
    private final int secondMode = 1;
    private final int thirdMode = 2;
    /**
     * Group cursor opened in onCreate and handed to the adapter; it is requeried after each write
     * and closed in onDestroy.
     */
    Cursor cursor;
    /**
     * Set just before a background write starts, by this class and by MenuClickListener, and
     * dismissed and reset to null by refreshHandler.
     */
    ProgressDialog2 progressDialog = null;
    /**
     * Created in the constructor with the no-argument Handler, so it is bound to the constructing
     * thread's looper; the worker threads post to it so that the list refresh runs there.
     */
    Handler refreshHandler;
    /**
     * Index of the GROUP_ID column in the group cursor, not of the name; getChildrenCursor reads
     * it to filter members by group.
     */
    private int nameColumn;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter listAdapter;
    private boolean needsRefresh = false;
    private int selectedPosition = -1;
    /**
     * Read from AppPrefs in onCreate before the adapter is built, because newChildView and
     * bindChildView both branch on it.
     */
    private boolean showAvatars = false;
    /**
     * Reads the type, group and child of the long-pressed row's packed position but adds no
     * entries to the menu.
     */
    private final View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            final ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            ExpandableListView.getPackedPositionType(info.packedPosition);
            ExpandableListView.getPackedPositionGroup(info.packedPosition);
            ExpandableListView.getPackedPositionChild(info.packedPosition);
        }
    };
    /**
     * Attached to each group row's type icon in newGroupView; it reads the "position,groupId" tag
     * that getGroupView writes on that icon.
     */
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
    /**
     * Target of the position + 1 messages that showPhoneChoice sends when it is given a
     * non-negative position; the messages trigger no action here.
     */
    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    public GroupManagerActivity() {
        // Runs after every background write. It dismisses the wait dialog, then drops all cached
        // selections, because they are keyed by group position and positions may shift after an
        // insert or delete. Finally it requeries the groups so that names, member counts and new
        // groups appear.
        refreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                    progressDialog = null;
                }
                ((GroupAdapter) listAdapter).clearCaches();
                ((GroupAdapter) listAdapter).notifyDataSetChanged(true);
                // The requery makes the tree adapter rebuild its group rows and child cursors from
                // the updated provider data.
                Cursor groupCursor = ((GroupAdapter) listAdapter).getCursor();
                groupCursor.requery();

                super.handleMessage(msg);
            }
        };
    }

    private ExpandableListAdapter getListAdapter() {
        return listAdapter;
    }

    private ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    /**
     * Used after a rename, which runs on the calling thread. It requeries the groups without
     * clearing the selection caches or showing a dialog.
     */
    final void refreshGroupCursor() {
        SimpleCursorTreeAdapter adapter = (SimpleCursorTreeAdapter) listAdapter;
        Cursor groupCursor = adapter.getCursor();
        groupCursor.requery();

    }

    /**
     * GroupAdapter binds the group name to text1 and the member name and number to text1 and text2
     * of the two row layouts, on top of its own custom binding.
     */
    private void setupGroupAdapter(Cursor groupCursor) {
        listAdapter = new GroupAdapter(groupCursor, GroupManagerActivity.this,
                ResourceIds.LayoutRes2.group_item_manager, ResourceIds.LayoutRes2.group_member_item,
                new String[]{
                        SysDatabaseHelper.Groups.GROUP_NAME
                },
                new int[]{
                        android.R.id.text1
                },
                new String[]{
                        SysDatabaseHelper.GroupMembers.MEMBER_NAME,
                        SysDatabaseHelper.GroupMembers.DATA
                },
                new int[]{
                        android.R.id.text1,
                        android.R.id.text2
                });
        getExpandableListView().setAdapter(listAdapter);
    }

    /**
     * Shared by the create, rename and duplicate flows when the entered group name already exists.
     */
    final void showGroupExistsToast() {
        AppUtils.showAlert(getString(ResourceIds.StringRes.group_existed),
                GroupManagerActivity.this.getActivityContext());
    }

    /**
     * Sets the group's checkbox image to one of three states. It counts the true entries in the
     * group's tick states and compares the count with the child count. For example, with 5
     * members: 0 ticked gives the unchecked image, 2 gives the partly-selected image, and 5 gives
     * the all-selected image. It needs groupViewsByPosition to already hold the view for this
     * position, which getGroupView stores.
     */
    private void updateGroupCheckbox(int groupPosition) {
        int checkedItemCount = 0;
        View groupView = ((GroupAdapter) listAdapter).groupViewsByPosition.get(groupPosition);
        SparseBooleanArray checkedStates = ((GroupAdapter) listAdapter).getCheckedStates(groupPosition);
        int size = getListAdapter().getChildrenCount(groupPosition);
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(checkedStates.keyAt(i))) {
                checkedItemCount++;
            }
        }
        CheckBox cb = (CheckBox) groupView.findViewById(ResourceIds.IdRes.ckGroup);
        if (cb != null) {
            if (checkedItemCount <= 0) {
                cb.setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_unchecked_s));
            } else if (checkedItemCount > 0 && checkedItemCount < size) {
                cb.setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_checked_notallselected_s));
            } else {
                cb.setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_checked_selected_s));
            }
        }
    }

    /**
     * Opens the contact picker with request code 2 and the target group id. handleActivityResult
     * reads "group_id" back from the result Intent and skips the insert when it is missing (-1).
     */
    final void startMemberPicker(long groupId, int position) {
        Intent intent = new Intent(GroupManagerActivity.this, ContactSelectActivity2.class);
        intent.putExtra("group_id", groupId);
        startActivityForResult(intent, 2);
    }

    /**
     * Builds the value returned to the caller. For each group position, it appends the send-number
     * list of every cached member that is ticked and has at least one send number, followed by a
     * comma. Two picked members with lists "111" and "222" give "111,222,". Only members already
     * cached through getChildView or updateMemberSelection are seen. The result is RESULT_OK even
     * when the string is empty.
     */
    private void finishWithSelection() {
        ExpandableListAdapter adapter = getListAdapter();
        int groupCount = adapter.getGroupCount();
        String all2Add = "";
        for (int i = 0; i < groupCount; i++) {
            SparseBooleanArray checkedStates = ((GroupAdapter) listAdapter).getCheckedStates((long) i);
            ItemCollection ic = ((GroupAdapter) listAdapter).getMembers((long) i);
            if (ic != null) {
                for (int j = 0; j < ic.getCount(); j++) {
                    // A ticked member with no send numbers, for example a contact whose number
                    // dialog was closed with nothing chosen, is left out.
                    if (checkedStates.get(ic.getItem(j).getPersonId()) && ic.getItem(j).getSendPhoneNumbers().size() > 0) {
                        all2Add += ic.getItem(j).getSendPhoneList() + ",";
                    }
                }
            }

        }
        Intent grpRet = new Intent();
        grpRet.putExtra("RES", all2Add);
        setResult(RESULT_OK, grpRet);
        finish();
    }

    /**
     * Asks for confirmation. On yes it shows the wait dialog and, on a worker thread, collects the
     * ticked members' send numbers for this group position, the same way finishWithSelection does.
     * It deletes those numbers from groupId and then posts the refresh.
     */
    final void confirmDeleteMembers(final long groupId, final int groupPos) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(GroupManagerActivity.this);

        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);

        /**
         * Set the "yes" button
         */
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                progressDialog = AppUtils.showAlertDialog(GroupManagerActivity.this, null,
                        getString(ResourceIds.StringRes.group_select_wait_title));
                progressDialog.setCancelable(false);
                Thread thread = new Thread() {
                    public void run() {
                        String logstr = "grpID=" + groupId;
                        AppLog.logMessage("", logstr);
                        // Long.valueOf(String.valueOf(groupPos)) gives the same long key as
                        // casting the position, matching how the caches are keyed.
                        SparseBooleanArray checkedStates = ((GroupAdapter) listAdapter).getCheckedStates(Long.valueOf(String.valueOf(groupPos)));
                        ItemCollection ic = ((GroupAdapter) listAdapter).getMembers(Long.valueOf(String.valueOf(groupPos)));
                        String all2Delete = "";
                        if (ic != null) {
                            for (int i = 0; i < ic.getCount(); i++) {
                                if (checkedStates.get(ic.getItem(i).getPersonId()) && ic.getItem(i).getSendPhoneNumbers().size() > 0) {
                                    all2Delete += ic.getItem(i).getSendPhoneList() + ",";
                                }
                            }
                        }
                        // With nothing ticked no delete is issued, but the refresh below still
                        // runs so that the wait dialog is dismissed.
                        if (!StringUtils.isEmpty(all2Delete)) {
                            // split drops trailing empty strings, so "111,222," yields the two
                            // numbers "111" and "222".
                            String[] all2DeleteArray = all2Delete.split(",");
                            SmsGroupDao.deleteMembers(getApplicationContext(), groupId, all2DeleteArray);
                        }
                        refreshHandler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });

        /**
         * Set the "no" button
         */
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);

        builder.setMessageRes(ResourceIds.StringRes.group_delete_members_confirm);
        builder.show2();

    }

    /**
     * Request code 1 without a group id; its result leads to the name prompt that creates a new
     * group.
     */
    private void startContactPicker() {
        Intent intent = new Intent(GroupManagerActivity.this, ContactSelectActivity2.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Counts the group's member rows with a blocking provider query, which runs on every group
     * bind. A null cursor, an empty result or any exception all give 0.
     */
    private int countGroupMembers(long groupId) {
        int rlt = 0;
        String where = SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(groupId);
        Cursor memberCursor = null;
        try {
            memberCursor = getContentResolver().query(HcSysProvider.GROUP_MEMBER_URI,
                    null, where, null, null);
            if (memberCursor != null && memberCursor.moveToFirst()) {
                rlt = memberCursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            if (memberCursor != null) {
                memberCursor.close();
            }
        }
        return rlt;
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Called when a group's checkbox toggles. It loads every member row of the group id and makes
     * sure each has a cached ContactEntry built from the id, name and number columns. It then runs
     * the phone choice for each member, which may open one dialog per multi-number contact when
     * ticking, and records the tick state. grpid selects the database rows, while groupPos selects
     * the cache entries.
     */
    public void updateMemberSelection(String grpid, boolean isChecked, int groupPos) {
        Cursor memberCursor = null;
        String where = SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + grpid;
        try {
            memberCursor = getContentResolver().query(GROUP_MEMBERS_URI, MEMBER_COLUMNS, where, null,
                    null);
            if (memberCursor.moveToFirst()) {
                do {
                    // The same collection is fetched on every row, so entries created here are the
                    // ones getChildView and finishWithSelection later find.
                    ItemCollection ic = ((GroupAdapter) listAdapter).getMembers((long) groupPos);
                    int id = memberCursor.getInt(0);
                    ContactEntry ce = ic.findItemById(id);
                    if (ce == null) {
                        ce = new ContactEntry();
                        ce.setName(memberCursor.getString(1));
                        ce.setPersonId(id);
                        ce.setPhoneList(memberCursor.getString(2));
                        ic.addItem(ce);
                    }
                    ((GroupAdapter) listAdapter).showPhoneChoice(ce, isChecked, null, -1, groupPos);
                    ((GroupAdapter) listAdapter).getCheckedStates((long) groupPos).put(id, isChecked);
                } while (memberCursor.moveToNext());
            }
        } finally {
            if (memberCursor != null) {
                memberCursor.close();
            }
        }

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Reuses the common menu. menu1 becomes the add icon, handled by onOptionsItemSelected, and
     * menu2 is hidden.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.ic_add);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, GroupManagerActivity.this);

    }

    /**
     * Order matters: the layout must be set before findViewById, the cursor must exist before
     * nameColumn is read, and showAvatars must be read before the adapter starts building child
     * views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.hc_group_manager_act);
        initSuper();
        expandableListView = (ExpandableListView) findViewById(android.R.id.list);
        cursor = QueryHelper
                .queryCursor(getApplicationContext(), getContentResolver(), GROUPS_URI, GROUP_COLUMNS,
                        null, null, null);

        AppLog.logMessage("", "count=" + cursor.getCount());
        nameColumn = cursor.getColumnIndexOrThrow(SysDatabaseHelper.Groups.GROUP_ID);
        showAvatars = AppPrefs.isAvailable(this);
        setupGroupAdapter(cursor);
        getExpandableListView().setOnCreateContextMenuListener(contextMenuListener);
        // The platform indicators are removed because getGroupView draws its own expand image into
        // ivInd.
        getExpandableListView().setGroupIndicator(null);
        getExpandableListView().setChildIndicator(null);
        AppUtils.setListOverscrollFooter(getExpandableListView(), null);
        getExpandableListView().setCacheColorHint(0);
        getExpandableListView().setDivider(null);
        applyBackground();
        updateTitle(getString(ResourceIds.StringRes.velrodex_group_manager));
    }


    /**
     * Closes the group cursor opened in onCreate and drops the reference.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * The menu key is consumed with no action. Back returns the current selection through
     * finishWithSelection, which itself finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only menu1 reacts, by opening the contact picker for a new group; every call returns false.
     */
    public boolean onOptionsItemSelected(int id) {
          if(id== ResourceIds.IdRes.menu1){
              startContactPicker();
          }
        return false;
    }

    /**
     * Results other than RESULT_OK are ignored. Request 2 adds picked numbers to an existing group
     * in the background. Request 1 asks for a name and creates a new group containing the picked
     * numbers.
     */
    public void handleActivityResult(int requestCode, int resultCode, final Intent data, Context context) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                progressDialog = AppUtils.showAlertDialog(GroupManagerActivity.this, null,
                        getString(ResourceIds.StringRes.group_select_wait_title));
                progressDialog.setCancelable(false);
                Thread thread = new Thread() {
                    public void run() {
                        // "RES" holds the picked numbers as one comma-separated string.
                        String ret = (String) data.getCharSequenceExtra("RES");
                        long groupId = data.getLongExtra("group_id", -1);
                        // The -1 default means the group id was not echoed back, and in that case
                        // nothing is inserted.
                        if (groupId > 0 && !StringUtils.isEmpty(ret)) {
                            String[] res = ret.split(",");
                            if (res.length > 0) {
                                SmsGroupDao.addMembersWithResult(ret.split(","), GroupManagerActivity.this, groupId);
                            }
                        }
                        // The refresh is posted even when nothing was added, so the wait dialog is
                        // always dismissed.
                        refreshHandler.sendEmptyMessage(0);

                    }
                };
                thread.start();
            } else if (requestCode == 1) {
                // A cancelled or empty return carries no Intent, so there is nothing to name or
                // save.
                if (data == null) {
                    return;
                }

                String tempStr = (String) data.getCharSequenceExtra("RES");
                final String res = tempStr;
                AppLog.logMessage("", "res=" + res);

                // The name prompt only appears when at least one number was picked.
                if (!StringUtils.isEmpty(res)) {
                    String[] resArr = res.split(",");
                    if (resArr.length > 0) {
                        LayoutInflater factory = LayoutInflater.from(GroupManagerActivity.this);
                        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
                        final View view = DialogViews.createEditorContent(builder.getContext(), 0, "");

                        // The padding of 5 and 3 is scaled by display density; at density 2.0 that
                        // is 10 pixels left and right and 6 pixels top and bottom.
                        builder.setViewWithPadding(view, (int) (5 * AppUtils.getDisplayDensity()), (int) (3 * AppUtils.getDisplayDensity()), (int) (5 * AppUtils.getDisplayDensity()), (int) (3 * AppUtils.getDisplayDensity()));

                        builder.setTitleRes(ResourceIds.StringRes.group_name);

                        /**
                         * Set the "yes" button
                         */
                        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                            // An empty name does nothing, and an existing name shows the alert.
                            // Otherwise the group is created on a worker thread, and the picked
                            // numbers are added under the id taken from the last path segment of
                            // the returned Uri.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final View groupName = view.findViewById(ResourceIds.IdRes.editorText_et);
                                if (groupName != null) {
                                    EditText groupNameEdit = (EditText) groupName;
                                    if (groupNameEdit.getText() != null && groupNameEdit.getText().length() > 0) {
                                        final String name = groupNameEdit.getText().toString();
                                        if (SmsGroupDao.groupExists(name, getApplicationContext())) {
                                            showGroupExistsToast();
                                        } else {
                                            progressDialog = AppUtils.showAlertDialog(getActivityContext(), null,
                                                    getString(ResourceIds.StringRes.group_select_wait_title));
                                            progressDialog.setCancelable(false);
                                            Thread thread = new Thread() {
                                                public void run() {
                                                    Uri grpUri = SmsGroupDao.createGroup(name, GroupManagerActivity.this);
                                                    if (grpUri != null) {
                                                        // For a returned Uri ending in /7, the members are
                                                        // added to group 7; when createGroup returns null,
                                                        // no members are added.
                                                        SmsGroupDao.addMembersSucceeded(res.split(","), GroupManagerActivity.this, Long.valueOf(grpUri.getLastPathSegment()));
                                                    }
                                                    dialog.dismiss();
                                                    // The handler does not inspect the message code, so
                                                    // 1 here behaves the same as 0 elsewhere.
                                                    refreshHandler.sendEmptyMessage(1);

                                                }
                                            };
                                            thread.start();
                                        }
                                    }
                                }

                            }
                        });


                        builder.build().show();
                    }
                }

            }
        }
    }

    /**
     * Cursor tree adapter: group rows come from the activity's cursor and each group's children
     * come from getChildrenCursor. Selections live in three Hashtables keyed by group position,
     * plus memberCheckedMap keyed by group id, and clearCaches resets them all.
     */
    public class GroupAdapter extends SimpleCursorTreeAdapter {
        /**
         * Shown in place of a member name when the name column is empty.
         */
        String unknownSenderName = "";
        private LayoutInflater inflater = null;
        private ItemGroup memberHelper = null;
        /**
         * Handles a member checkbox toggle. The checkbox tag is the member row id set in
         * bindChildView, and the group position comes from the name view tag that getChildView
         * sets. It runs the phone choice, highlights or clears the row, records the tick, and
         * finally updates the group's three-state checkbox.
         */
        private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                AppLog.logMessage("Check Box" + String.valueOf(System.currentTimeMillis()), String.valueOf(isChecked));
                if (buttonView.getTag() != null) {

                    int childId = Integer.valueOf(buttonView.getTag().toString());
                    // Assumes the checkbox's direct parent is the row view carrying the
                    // ViewHolder.
                    int groupPos = Integer.valueOf(((ViewHolder) ((View) buttonView.getParent()).getTag()).nameView.getTag().toString());
                    ContactEntry ce = getMembers((long) groupPos).
                            findItemById(childId);
                    if (isChecked) {
                        onMemberChecked(ce, isChecked, buttonView, groupPos);
                    } else {
                        onMemberChecked(ce, isChecked, buttonView, groupPos);
                    }
                    View parentView = (View) buttonView.getParent();
                    // change the background to keep user informing
                    if (isChecked) {
                        parentView.setBackgroundDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.contacts_list_selected));
                    } else {
                        parentView.setBackgroundDrawable(null);
                    }

                    ((GroupAdapter) listAdapter).getCheckedStates((long) groupPos).put(childId, isChecked);
                }
                // Runs even when the checkbox has no tag, reading the group position from the
                // sibling name view instead.
                ViewGroup groupView = (ViewGroup) buttonView.getParent();
                int groupPos = Integer.valueOf(groupView.findViewById(ResourceIds.IdRes.name).getTag().toString());
                updateGroupCheckbox(groupPos);
            }
        };
        /**
         * Tapping anywhere on a member row flips its checkbox, which goes through
         * checkChangeListener exactly like a direct tap.
         */
        View.OnClickListener rowClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                View convertView = v;
                View checkboxView = convertView.findViewById(ResourceIds.IdRes.ckContactSelect);
                if (checkboxView != null) {
                    CheckBox checkBox = (CheckBox) checkboxView;
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            }
        };

        /**
         * Platform phone type labels; bindChildView indexes them by type minus one.
         */
        private CharSequence[] phoneTypeLabels;
        /**
         * Member entries per group position, filled lazily by getChildView and
         * updateMemberSelection.
         */
        private Hashtable<Long, ItemCollection> membersByGroup;
        /**
         * Tick state per group position, mapping member row id to ticked.
         */
        private Hashtable<Long, SparseBooleanArray> checkedStatesByGroup;
        /**
         * Last group row view per position, stored by getGroupView so that updateGroupCheckbox can
         * restyle it.
         */
        private Hashtable<Integer, View> groupViewsByPosition;
        GroupCheckListener groupCheckListener = new GroupCheckListener();
        /**
         * Whole-group checkbox state keyed by the database group id, restored in bindGroupView.
         */
        private Hashtable<Long, Boolean> memberCheckedMap = new Hashtable<Long, Boolean>();

        public GroupAdapter(Cursor groupsCursor, Context context, int groupLayout,
                            int childLayout, String[] groupFrom, int[] groupTo, String[] childrenFrom,
                            int[] childrenTo) {
            super(context, groupsCursor, groupLayout, groupFrom,
                    groupTo, childLayout, childrenFrom, childrenTo);
            AppLog.logMessage("filter=", getFilter().toString());
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            unknownSenderName = context.getString(ResourceIds.StringRes.unknown_sender);
            phoneTypeLabels = context.getResources().getStringArray(android.R.array.phoneTypes);
            membersByGroup = new Hashtable<Long, ItemCollection>();
            checkedStatesByGroup = new Hashtable<Long, SparseBooleanArray>();
            groupViewsByPosition = new Hashtable<Integer, View>();
        }


        /**
         * Passes -1 as the position so that a single member toggle sends no dialogHandler message.
         */
        private void onMemberChecked(ContactEntry ce, boolean isChecked, View buttonView, int groupPos) {
            showPhoneChoice(ce, isChecked, buttonView, -1, groupPos);
        }

        /**
         * Decides which of a contact's numbers are sent. Ticking a contact with more than one
         * number opens a multi-choice dialog, starting with none chosen, whose listener edits the
         * send list. With exactly one number, that number becomes the send list. With none, the
         * send list is left unchanged. Unticking clears the send list. A non-negative position is
         * reported to dialogHandler as position + 1.
         */
        private void showPhoneChoice(ContactEntry ce, boolean isChecked, View buttonView, final int position, int groupPos) {
            if (isChecked) {
                if (ce.getPhoneNumbers().size() > 1) {
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(GroupManagerActivity.this);
                    int size = ce.getPhoneNumbers().size();
                    // Every number starts unchosen, so the send list is built only from choices
                    // made in this dialog.
                    boolean[] checkedItems = new boolean[size];
                    for (int i = 0; i < size; i++) {
                        checkedItems[i] = false;
                    }

                    builder.setTitle(getString(ResourceIds.StringRes.group_sele_selectphone_title_start) + " "
                            + ce.getName() + " " + getString(ResourceIds.StringRes.group_sele_selectphone_title_end));
                    PhoneChoiceListener phoneChoiceListener = new PhoneChoiceListener();
                    // The member row id goes into the childPosition field because
                    // PhoneChoiceListener looks the contact up with findItemById.
                    phoneChoiceListener.setChildPosition(ce.getPersonId());
                    phoneChoiceListener.setGroupPosition(groupPos);
                    if (buttonView != null) {
                        AppLog.logMessage("set click for buttonview", "true");
                        phoneChoiceListener.setButtonView(buttonView);
                    }
                    builder.multiChoiceItems(ce.getPhoneTypeLabels(), checkedItems, phoneChoiceListener);

                    builder.positiveButtonText("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (position >= 0) {
                                dialogHandler.sendEmptyMessage(position + 1);
                            }
                        }
                    });
                    builder.cancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (position >= 0) {
                                dialogHandler.sendEmptyMessage(position + 1);
                            }
                        }
                    });
                    builder.show2();
                } else {
                    // A contact with no numbers gets no send numbers, so finishWithSelection and
                    // the member deletion both skip it.
                    if (ce.getPhoneNumbers() == null || ce.getPhoneNumbers().size() == 0) {
                        if (position >= 0) {
                            dialogHandler.sendEmptyMessage(position + 1);
                        }
                        return;
                    } else if (ce.getPhoneNumbers().size() == 1) {
                        if (position >= 0) {
                            dialogHandler.sendEmptyMessage(position + 1);
                        }
                        ce.setSendPhoneNumbers(ce.getPhoneNumbers());
                    }
                    if (buttonView != null) {
                        buttonView.setClickable(true);
                    }
                }
            } else {
                if (position >= 0) {
                    dialogHandler.sendEmptyMessage(position + 1);
                }
                // Unticking drops any numbers chosen earlier for this contact.
                ce.setSendPhoneList("");
                if (buttonView != null) {
                    buttonView.setClickable(true);
                }
            }

        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
            ViewHolder views = (ViewHolder) view.getTag();

            int columnIndex = 1;
            // Set the name
            cursor.copyStringToBuffer(columnIndex, views.nameBuffer);
            int size = views.nameBuffer.sizeCopied;
            if (size != 0) {
                views.nameView.setText(views.nameBuffer.data, 0, size);
            } else {
                views.nameView.setText(unknownSenderName);
            }

            TextView numberView = views.numberView;
            TextView labelView = views.labelView;
            View chkBox = views.checkBox;
            ImageView presenceView = views.presenceView;
            int childId = cursor.getInt(0);
            // This tag is the member row id that getChildView and checkChangeListener read back as
            // the child key.
            chkBox.setTag(childId);
            // Holds column 2, the member's DATA value, which serves as the key for the contact
            // photo lookup.
            String groupId = cursor.getString(2);
            if (showAvatars) {
                if (presenceView != null && !StringUtils.isEmpty(groupId)) {
                       String phoneNum = groupId;
                    try {
                        ContactInfoCache.CacheEntry photoCtace = ContactInfoCache.getInstance().getEntry(context, phoneNum);
                        if (photoCtace != null && photoCtace.getBitmap() != null) {
                            presenceView.setImageBitmap(photoCtace.getBitmap());
                        } else {
                            // Without a cached photo, the placeholder drawable is chosen from the
                            // member row id; the same fallback covers lookup failures and an empty
                            // value.
                            presenceView.setImageDrawable(AppUtils.getDrawableById(childId));
                        }

                    } catch (Exception iae) {
                        presenceView.setImageDrawable(AppUtils.getDrawableById(childId));
                    }
                } else {
                    presenceView.setImageDrawable(AppUtils.getDrawableById(childId));
                }
            }


            // Set the number
            columnIndex = 2;
            cursor.copyStringToBuffer(columnIndex, views.labelBuffer);
            size = views.labelBuffer.sizeCopied;
            // A member with an empty number also loses its checkbox, so it cannot be ticked.
            if (size != 0) {
                numberView.setText(views.labelBuffer.data, 0, size);
                numberView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                chkBox.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                chkBox.setVisibility(View.GONE);
            }


            // Set the label
            columnIndex = 3;
            if (!cursor.isNull(columnIndex)) {
                int type = cursor.getInt(columnIndex);
                // TYPE_CUSTOM is 0 and the label array starts at type 1, so type 1 reads index 0
                // and type 2 reads index 1; any type beyond the array falls back to the first
                // label.
                if (type != Phone.TYPE_CUSTOM) {
                    try {
                        labelView.setText(phoneTypeLabels[type - 1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        labelView.setText(phoneTypeLabels[0]);
                    }
                } else {
                    // Custom types show the text of column 4 as their label.
                    columnIndex = 4;
                    cursor.copyStringToBuffer(columnIndex, views.numberBuffer);
                    labelView.setText(views.numberBuffer.data, 0,
                            views.numberBuffer.sizeCopied);
                }
            } else {
                labelView.setVisibility(View.GONE);
            }


            super.bindChildView(view, context, cursor, isLastChild);

        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
            CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.ckGroup);
            TextView groupNameTv = ((TextView) view.findViewById(ResourceIds.IdRes.tvGroupName));
            TextView counterValueTv = ((TextView) view.findViewById(ResourceIds.IdRes.tvCounter));
            long groupId = cursor.getLong(1);
            groupNameTv.setText(cursor.getString(2));
            int counterValue = countGroupMembers(groupId);
            counterValueTv.setText("(" + String.valueOf(counterValue) + ")");
            checkBox.setTag(groupId);
            Boolean tempCheck = memberCheckedMap.get(groupId);
            boolean ischecked = tempCheck != null ? tempCheck.booleanValue() : false;
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(ischecked);
            checkBox.setOnCheckedChangeListener(groupCheckListener);
        }

        /**
         * Called by refreshHandler after each write; every tick, cached member and stored group
         * view is lost.
         */
        public void clearCaches() {
            memberCheckedMap.clear();
            checkedStatesByGroup.clear();
            groupViewsByPosition.clear();
            membersByGroup.clear();
        }

        /**
         * After the default create and bind, this tags the name view with the group position. It
         * ensures a cached ContactEntry exists, built from the displayed name and number, then
         * restores the tick and highlight with the listener detached so that recycling a row does
         * not reopen the phone dialog.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            ViewHolder vHolder = (ViewHolder) view.getTag();
            vHolder.nameView.setTag(groupPosition);
            int childId = Integer.valueOf(vHolder.checkBox.getTag().toString());
            ItemCollection ic = getMembers((long) groupPosition);
            ContactEntry ce = ic.findItemById(childId);

            if (ce == null) {
                ce = new ContactEntry();
                ce.setName(vHolder.nameView.getText().toString());
                ce.setPersonId(childId);
                // The cached entry's phone list is whatever text the number view currently shows.
                ce.setPhoneList(vHolder.numberView.getText().toString());
                ic.addItem(ce);

            }

            SparseBooleanArray checkedStates = getCheckedStates(groupPosition);

            vHolder.checkBox.setOnCheckedChangeListener(null);
            boolean isChecked = checkedStates.get(childId);

            if (isChecked) {
                vHolder.checkBox.setChecked(true);

            } else {
                vHolder.checkBox.setChecked(false);

            }
            if (isChecked) {
                view.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
            } else {
                view.setBackgroundDrawable(null);
            }

            vHolder.checkBox.setOnCheckedChangeListener(checkChangeListener);

            return view;
        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            long childId = groupCursor.getLong(nameColumn);
            String where = SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(childId);
            Cursor memberCursor = QueryHelper.queryCursor(getApplicationContext(), getContentResolver(), GROUP_MEMBERS_URI, MEMBER_COLUMNS, where, null, null);


            return memberCursor;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            CheckBox cb = (CheckBox) view.findViewById(ResourceIds.IdRes.ckGroup);
            // The tag is the group id that bindGroupView set during the default getGroupView call.
            if (cb.getTag() != null) {
                ImageView ivType = (ImageView) view.findViewById(ResourceIds.IdRes.ivType);
                ivType.setTag(String.valueOf(groupPosition) + "," + cb.getTag().toString());
            }
            View expandGroupIndicator = view.findViewById(ResourceIds.IdRes.ivInd);
            if (expandGroupIndicator != null) {
                if (isExpanded) {
                    ((ImageView) expandGroupIndicator).setImageDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.cue_group_selected));
                } else {
                    ((ImageView) expandGroupIndicator).setImageDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.cue_group_normal));
                }
            }

            View cbView = view.findViewById(ResourceIds.IdRes.ckGroup);

            SparseBooleanArray checkedStates = getCheckedStates(groupPosition);
            int checkedItemCount = 0;

            int size = getListAdapter().getChildrenCount(groupPosition);
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(checkedStates.keyAt(i))) {
                    checkedItemCount++;
                }
            }


            if (cbView != null) {
                if (checkedItemCount <= 0) {
                    ((CheckBox) cbView).setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_unchecked_s));
                } else if (checkedItemCount > 0 && checkedItemCount < size) {
                    ((CheckBox) cbView).setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_checked_notallselected_s));
                } else {
                    ((CheckBox) cbView).setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_checked_selected_s));
                }
            }
            // Overwrites any earlier view for this position, so updateGroupCheckbox always
            // restyles the latest one.
            groupViewsByPosition.put(groupPosition, view);
            return view;

        }

        /**
         * Returns the live array for the key, creating and storing an empty one on first use, so
         * callers' writes go straight into the cache. All shown callers pass a group position.
         */
        public SparseBooleanArray getCheckedStates(long groupId) {
            SparseBooleanArray sba = checkedStatesByGroup.get(groupId);
            if (sba == null) {
                sba = new SparseBooleanArray();
                checkedStatesByGroup.put(groupId, sba);
            }
            return sba;
        }

        /**
         * Creates and stores an empty collection on first use, so callers never receive null; it
         * is keyed the same way as getCheckedStates.
         */
        public ItemCollection getMembers(long groupId) {
            ItemCollection ic = membersByGroup.get(groupId);
            if (ic == null) {
                ic = new ItemCollection();
                membersByGroup.put(groupId, ic);
            }
            return ic;

        }


        @Override
        public View newChildView(Context context, Cursor cursor,
                                 boolean isLastChild, ViewGroup parent) {
            View v = super.newChildView(context, cursor, isLastChild, parent);
            ViewHolder views = new ViewHolder();
            views.nameView = (TextView) v.findViewById(ResourceIds.IdRes.name);
            views.labelView = (TextView) v.findViewById(ResourceIds.IdRes.label);
            views.labelView.setTextColor(ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.conversation_list_subject_text_color));
            views.numberView = (TextView) v.findViewById(ResourceIds.IdRes.number);
            views.numberView.setTextColor(ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.conversation_list_subject_text_color));
            views.presenceView = (ImageView) v.findViewById(ResourceIds.IdRes.presence);
            // With avatars off, the presence view stays visible. On devices where
            // AppUtils.isSdkLevel3 holds, the name and label are placed to the right of the
            // checkbox.
            if (!showAvatars) {
                views.presenceView.setVisibility(View.VISIBLE);
                if (AppUtils.isSdkLevel3()) {
                    ((RelativeLayout.LayoutParams) views.labelView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
                    ((RelativeLayout.LayoutParams) views.nameView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
                }
            }

            views.photoView = (ImageView) v.findViewById(ResourceIds.IdRes.photo);

            views.checkBox = (CheckBox) v.findViewById(ResourceIds.IdRes.ckContactSelect);
            views.checkBox.setOnCheckedChangeListener(checkChangeListener);
            views.checkBox.setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_small));
            AppLog.logMessage("Examplesoft ID", String.valueOf(cursor.getInt(0)));
            // Set the value
            v.setTag(views);
            v.setOnClickListener(rowClickListener);
            return v;
        }

        @Override
        public View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                                 ViewGroup parent) {
            View view = super.newGroupView(context, cursor, isExpanded, parent);
            CheckBox cb = (CheckBox) view.findViewById(ResourceIds.IdRes.ckGroup);
            cb.setVisibility(View.GONE);
            cb.setButtonDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.checkbox_small));
            TextView groupNameTv = ((TextView) view.findViewById(ResourceIds.IdRes.tvGroupName));
            groupNameTv.setTextColor(ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.group_item_title));
            groupNameTv.setShadowLayer(1, 0, 1, ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.group_item_title_shadow));
            TextView counterValueTv = ((TextView) view.findViewById(ResourceIds.IdRes.tvCounter));
            counterValueTv.setTextColor(ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.group_item_title));
            counterValueTv.setShadowLayer(1, 0, 1, ContextCompat.getColor(GroupManagerActivity.this, ResourceIds.ColorRes.conversation_title_shadow_color_black));
            cb.setOnCheckedChangeListener(groupCheckListener);
            ImageView ivType = (ImageView) view.findViewById(ResourceIds.IdRes.ivType);
            ivType.setImageDrawable(ContextCompat.getDrawable(GroupManagerActivity.this, ResourceIds.DrawableRes2.ic_contact_set));
            ivType.setOnClickListener(menuClickListener);

            return view;
        }

        @Override
        protected void setViewImage(ImageView v, String value) {
            super.setViewImage(v, value);
        }

        /**
         * Reacts to a group checkbox toggle. It selects or clears every member of the group via
         * updateMemberSelection, remembers the state by group id and redraws the list.
         */
        private class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // getPositionForView returns the row's flat position in the list, which is then
                // used as the group cache key.
                int pos = getExpandableListView().getPositionForView((View) buttonView.getParent());
                updateMemberSelection(buttonView.getTag().toString(), isChecked, pos);
                memberCheckedMap.put(Long.valueOf(buttonView.getTag().toString()), isChecked);
                ((GroupAdapter) listAdapter).notifyDataSetChanged(false);
            }

        }

        /**
         * Listener for the multi-number dialog. It holds the member row id in childPosition, the
         * group position and the optional checkbox to re-enable.
         */
        private class PhoneChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
            private int childPosition;
            private View buttonView;
            private int groupPosition;

            /**
             * @return the buttonView
             */
            public View getButtonView() {
                return buttonView;
            }

            /**
             * @return the groupPosition
             */
            public int getGroupPosition() {
                return groupPosition;
            }

            /**
             * @return the childPosition
             */
            public int getChildPosition() {
                return childPosition;
            }

            /**
             * @param buttonView the buttonView to set
             */
            public void setButtonView(View buttonView) {
                this.buttonView = buttonView;
            }

            /**
             * @param groupPosition the groupPosition to set
             */
            public void setGroupPosition(int groupPosition) {
                this.groupPosition = groupPosition;
            }

            /**
             * @param childPosition the childPosition to set
             */
            public void setChildPosition(int childPosition) {
                this.childPosition = childPosition;
            }

            /**
             * Adds or removes the number at index which in the send list, skipping duplicates. For
             * numbers [A, B, C], ticking 1 gives [B], ticking 0 gives [B, A], and unticking 1
             * gives [A].
             */
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (buttonView != null) {
                    AppLog.logMessage("listner", "setcheck");
                    buttonView.setClickable(true);
                }
                ContactEntry ce = getMembers((long) groupPosition).
                        findItemById(childPosition);
                if (isChecked) {
                    String phoneNum = ce.getPhoneNumbers().get(which).toString();
                    if (ce.getSendPhoneNumbers().indexOf(phoneNum) < 0) {
                        ArrayList<String> sendPhoneNums = ce.getSendPhoneNumbers();
                        sendPhoneNums.add(phoneNum);
                        ce.setSendPhoneNumbers(sendPhoneNums);
                    }
                } else {
                    String phoneNum = ce.getPhoneNumbers().get(which).toString();
                    if (ce.getSendPhoneNumbers().indexOf(phoneNum) >= 0) {
                        ArrayList<String> sendPhoneNums = ce.getSendPhoneNumbers();
                        sendPhoneNums.remove(sendPhoneNums.indexOf(phoneNum));
                        ce.setSendPhoneNumbers(sendPhoneNums);
                    }
                }

            }

        }

    }

    /**
     * Per-row holder cached in the child view's tag. labelBuffer receives the number column and
     * numberBuffer the custom label column, each starting with room for 128 characters.
     */
    final static class ViewHolder {
        public TextView nameView;
        public TextView labelView;
        public TextView numberView;
        public ImageView presenceView;
        public ImageView photoView;
        public CheckBox checkBox;
        public TextView subjectView;
        public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
        public CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
        public CharArrayBuffer labelBuffer = new CharArrayBuffer(128);
        public boolean selected = false;
    }

}
