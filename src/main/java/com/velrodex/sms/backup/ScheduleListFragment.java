/*
 * Shows scheduled message tasks in a RecyclerView, either one row per task or one row per contact,
 * fed by a cursor that a ConversationLoader loads through a NoticeQuery. onCreate builds the query
 * from the launching intent's source extra and the optional contact filter. onCreateView attaches
 * the adapter, registers a content observer on the schedule URI and starts the first load, and
 * onLoadFinished swaps each new cursor into the adapter. A tap opens the reminder editor or drills
 * into a per-contact copy of this fragment, and a long tap opens a popup of task actions. Edit
 * mode keeps checked state in the host activity, and batch delete passes each selected task to
 * ScheduleHelper.reschedule.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.notice.NoticeQuery;
import com.velrodex.sms.notice.ScheduleItem;
import com.velrodex.sms.notice.ScheduleCursorAdapter;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.res.R;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.conversation5.ScheduleTask;

import java.util.List;

/**
 * Menu ids, popup callbacks and key handling here depend on whether edit mode is on, whether a
 * contact filter is set and whether contact mode is on.
 */
public class ScheduleListFragment extends ActionModeFragment implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        CheckableListHelper.EditModeCallback, ItemSelectionListener,
        CursorLoadListener<NoticeQuery> {
    /**
     * Used when the host intent has no scheduled_source extra. The value is stored in
     * scheduledSource and passed to the query's setReadState.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final String SCHEDULED_SOURCE_EXTRA = "scheduled_source";
    /**
     * The host activity, cast in onAttach. It owns the checked keys in edit mode and is also given
     * to the adapter as its check controller, so the rows and the bars read the same selection.
     */
    private BatchCheckable selectManager;
    private RecyclerView recyclerView;
    /**
     * False lists each task and true groups rows by contact. It picks loader id 2 or 1, the
     * adapter's count display and the batch-delete path. It also decides whether a long click
     * shows the popup and whether the observer reloads.
     */
    private boolean contactMode;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each created view holds
     * exactly one registration.
     */
    private ContentObserver contentObserver;

    private ScheduleCursorAdapter adapter;
    /**
     * Read from the host intent in onCreate. It is passed on to the query, to showReminder and to
     * queryTaskIdsAndDelete.
     */
    private int scheduledSource;

    /**
     * Created at construction with this fragment as the load listener. switchMode releases it and
     * gives it a fresh query rather than creating a new loader.
     */
    final ConversationLoader<NoticeQuery> loader = LoaderFactory.create(this);
    /**
     * These codes are passed to addItem in onLongPress and compared with getOrder() in onSelected.
     * Code 0 is used for the delete entry.
     */
    private static final int ACTION_VIEW = 1;
    private static final int ACTION_EDIT = 2;
    private static final int ACTION_SEND_NOW = 3;
    private static final int ACTION_PAUSE = 4;
    private static final int ACTION_RESTART = 5;

    /**
     * These reuse the two generic ids from common_menu, which the filtered normal bar also uses
     * for add and batch. onOptionsItemSelected tells the two meanings apart by isEditMode().
     */
    private static final int MENU_BATCH_DELETE = R.id.menu1;
    private static final int MENU_CHECK_ALL = R.id.menu2;
    public static String ALL_FLAGS_A = hcautz.getInstance().convertString("BE8D588889816DD0F32F8FC60BD445CEC778D06624074244");
    /**
     * The container that loadFragment fills when a contact row is tapped. It is R.id.content
     * unless the int constructor supplies another.
     */
    private int contentId = R.id.content;
    /**
     * The contact address the list is limited to. Null or empty means no filter, which also
     * selects the full normal menu.
     */
    private String filterKey;

    /**
     * Both callbacks read the row at the adapter cursor's current position instead of a passed-in
     * position. The cursor must therefore still sit on the long-pressed row when the popup is
     * built and when an entry is chosen.
     */
    private final ContextMenuCallback itemMenuListener = new ContextMenuCallback() {
        @Override
        public boolean onSelected(MenuItem2 menuItem) {
            final Cursor cursor = adapter.getCursor2();
            ScheduleItem itemViewData = adapter.getItem(cursor.getPosition());
            String mAddress = itemViewData.phones;
            long scheduledId = itemViewData.scheduleId;
            int sendtype = itemViewData.type;
            final int action = menuItem.getOrder();
            switch (action) {
                // The delete entry: the task is looked up by its id narrowed to int and handed to
                // ScheduleHelper.reschedule. If the lookup returns null, nothing else happens.
                case 0:
                    AppLog.logMessage("", "delete");
                    ScheduleTask st = ConversationUtil.getScheduleTaskById((int) scheduledId);
                    if (st != null) {
                        ScheduleHelper.reschedule(st, scheduledId);
                    }
                    break;
                case ACTION_VIEW:
                    // The details text comes straight from the cursor's raw columns, not from the
                    // ScheduleItem read above.
                    String details = buildDetailText(getActivity());
                    ThemedAlertDialog.Builder.createAdaptive(
                            getActivity()).setTitle(R.string.message_details_title).setMessage(details)
                            .setPositiveButton(R.string.yes, null).show();
                    break;
                case ACTION_EDIT:
                    AppLog.logMessage("", "view");
                    // The row's stored read flag is passed unchanged here, whereas a plain tap
                    // forces it to 0 for status 0.
                    int syncStatus = itemViewData.syncFlag;
                    int readStatus = itemViewData.unreadFlag;
                    String subject = itemViewData.subject;
                    ScheduleHelper.showReminder(getActivity(),
                            scheduledSource, scheduledId, syncStatus, readStatus,
                            mAddress, subject);
                    break;
                case ACTION_SEND_NOW:
                    // Runs the task's alarm handling at once with its send type and addresses,
                    // then shows toast code 1.
                    ScheduledUtil.handleTaskAlarm(getActivity(), scheduledId,
                            sendtype, mAddress);
                    ScheduledUtil.showScheduleToast(getActivity(), 1);
                    break;

                case ACTION_PAUSE:
                    // After pausing, the task is fetched again and pushed through
                    // TaskActionImpl.updateStatus. That way the stored task picks up the paused
                    // status as well as the scheduler.
                    ScheduledUtil.pauseTask(getActivity(), scheduledId);
                    ScheduledUtil.showScheduleToast(getActivity(), 3);
                    ScheduleTask cstask = ConversationUtil.getScheduleTaskById((int) scheduledId);
                    if (cstask != null) {
                        new TaskActionImpl().updateStatus(cstask);
                    }
                    break;
                case ACTION_RESTART:
                    // The content column is stored encrypted and is decrypted through hcautz
                    // before restarting. Empty content is passed on as it is.
                    String content = itemViewData.content;
                    if (!TextUtils.isEmpty(content)) {
                        content = hcautz.getInstance().decrpyt(content);
                    }
                    ScheduledUtil.restartTask(getActivity(), scheduledId, content);
                    ScheduledUtil.showScheduleToast(getActivity(), 4);

                    ScheduleTask ccstask = ConversationUtil.getScheduleTaskById((int) scheduledId);
                    if (ccstask != null) {
                        new TaskActionImpl().updateStatus(ccstask);
                    }
                    break;
            }
            // Every action path returns false.
            return false;
        }

        @Override
        public void onLongPress(MenuModel menu, AdapterView<?> view,
                                MenuContextInfo menuInfo) {
            // The four base entries are added for every row. Pause is added only for runType 2
            // with status 1, and Restart only for runType 2 with status 2. For example, runType 2
            // with status 2 gives five entries ending in Restart, while runType 1 gives only the
            // four.
            menu.addItem(0, ACTION_EDIT, 0, getString(R.string.menu_edit));
            menu.addItem(0, ACTION_VIEW, 0, getString(R.string.menu_view));
            menu.addItem(0, 0, 0, getString(R.string.menu_delete));
            menu.addItem(
                    0,
                    ACTION_SEND_NOW,
                    0,
                    getString(R.string.schedule_menu_send_immediately));

            final Cursor cursor = adapter.getCursor2();
            ScheduleItem itemViewData = adapter.getItem(cursor.getPosition());
            int runType = itemViewData.runType;
            int status = itemViewData.status;
            if (runType == 2) {
                if (status == 1) {
                    menu.addItem(0, ACTION_PAUSE, 0, getString(R.string.menu_pause));
                } else if (status == 2) {
                    menu.addItem(0, ACTION_RESTART, 0, getString(R.string.menu_restart));
                }
            }
        }
    };
    public boolean batchMode = false;

    /**
     * Left empty; onConfigurationChanged still calls it after each configuration change.
     */
    @Override
    protected void setWindowBackground() {

    }

    public ScheduleListFragment() {
        super();
    }

    /**
     * Used when the list is hosted in a container other than R.id.content; the contact filter
     * stays cleared.
     */
    public ScheduleListFragment(int contentId) {
        super();
        this.contentId = contentId;
        this.filterKey = null;
    }

    /**
     * Used for the drill-down from contact mode. The address becomes the query filter and hides
     * the full normal menu.
     */
    public ScheduleListFragment(String contactId) {
        super();
        this.filterKey = contactId;
    }

    public boolean hasFilter() {
        return !TextUtils.isEmpty(filterKey);
    }

    @Override
    public void onLoadFinished(NoticeQuery loader, Cursor data) {
        adapter.changeCursor(data);
    }

    /**
     * Only ContactListItemView rows are handled. In edit mode the row id, narrowed to int, toggles
     * the check key and the checkbox is redrawn from the manager's state. Otherwise list mode
     * opens the reminder and contact mode opens a filtered fragment.
     */
    protected void onItemClickInternal(View view, int position, long id) {
        if (view instanceof ContactListItemView) {
            if (isEditMode()) {
                selectManager.clickCheckKey((int) id,
                        adapter.getItem(position));
                ((ContactListItemView) view)
                        .setChecked(selectManager.checkKeyOnBatch((int) id));
                updateSelectItem();
            } else {
                // The row's ScheduleItem is read from the view tag instead of the cursor.
                ScheduleItem itemViewData = (ScheduleItem) view.getTag();
                if (!contactMode) {
                    if (itemViewData != null) {
                        int readStatus = itemViewData.unreadFlag;
                        int statusValue = itemViewData.status;
                        // A task with status 0 is opened with read status 0, whatever its stored
                        // unread flag.
                        if (statusValue == 0) {
                            readStatus = 0;
                        }
                        ScheduleHelper.showReminder(getActivity(),
                                scheduledSource, itemViewData.scheduleId,
                                itemViewData.syncFlag, readStatus,
                                itemViewData.phones, itemViewData.subject);
                    }
                } else {
                    // The contact's phones string becomes the filter of the new fragment, which
                    // keeps the default container id.
                    loadFragment(contentId,
                            new ScheduleListFragment(itemViewData.phones));
                }
            }
        }
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.main_schedule_task);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // If the base class does not consume the key and the always-back-to-main preference is
        // set, the host is switched to mode 0 and the key counts as handled.
        boolean r = super.handleKeyDown(keyCode, event);
        if (!r) {
            if (AppPrefs.isAlwaysBackToMain(getActivity())) {
                listener.setMode(0);
                r = true;
            }
        }
        return r;
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu1)
                .setIcon(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_remove));
        menu.findItem(R.id.menu1).setTitle(getString(R.string.menu_delete_batch));
        // Batch delete starts enabled only when at least one row is checked out of the adapter's
        // item count.
        boolean enable = selectManager.getCheckedCount(getPreCheckTotal()) > 0;
        menu.findItem(R.id.menu1).setEnabled(enable);
        MenuItem bar = menu.findItem(R.id.menu2);
        bar.setIcon(getResources().getDrawable(R.drawable.nav_checkbox));
        bar.setTitle(getString(R.string.key_checkall));
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The menu is cleared first so repeated calls don't stack items.
        menu.clear();
        // Without a filter, the full schedule menu is shown with radio items matching contactMode.
        // With a filter, menu1 means add and menu2 means batch mode.
        if (!hasFilter()) {
            getActivity().getMenuInflater().inflate(R.menu.schedulelist_menu, menu);
            menu.findItem(R.id.add).setIcon(getDrawableRes(R.string.dr_nav_add)).setTitle(R.string.menu_add_to_schedule_task);
            menu.findItem(R.id.more).setIcon(getDrawableRes(R.string.dr_ic_more));
            menu.findItem(R.id.menu_batch).setTitle(R.string.menu_batch_mode);
            menu.findItem(R.id.schedule_view).setChecked(!contactMode).setTitle(R.string.schedule_view);
            menu.findItem(R.id.schedule_contact_view).setChecked(contactMode).setTitle(R.string.schedule_contact_view);
            menu.findItem(R.id.schedule_sync).setVisible(true).setTitle(R.string.privacy_contact_sync_title);

        } else {
            getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
            menu.findItem(R.id.menu1).setIcon(getDrawableRes(R.string.dr_nav_add));
            menu.findItem(R.id.menu2).setIcon(getDrawableRes(R.string.dr_nav_batch));
        }
        return menu;
    }

    @Override
    public boolean isBatchMode() {

        return isEditMode();
    }

    @Override
    public void onItemClick2(Object key, boolean longClick, View view) {
        // The position comes from the item view itself, and the id from the adapter at that
        // position.
        int position = ((ContactListItemView) view).getPosition();
        long id = adapter.getItemId(position);
        // A long click opens the row popup only in list mode. Contact rows get nothing
        // here.
        if (longClick) {
            if (!contactMode) {
                showItemPopup(itemMenuListener, id, position, view);
            }
        } else {
            onItemClickInternal(view, position, id);
        }
    }

    @Override
    public void checkAfterPostBarView(boolean checkState) {
        // The check-all icon follows checkState, and the title becomes the checked count as text,
        // for example "3".
        listener.getEditMenus()
                .findItem(MENU_CHECK_ALL)
                .setIcon(
                        getDrawableRes(checkState ? R.string.dr_nav_checkbox_selected
                                : R.string.dr_nav_checkbox));
        listener.updateTitle(selectManager.getCheckedCount(getPreCheckTotal())
                + "");
    }

    @Override
    public int getPreCheckTotal() {

        // The adapter's item count, passed to getCheckedCount so the manager can count against the
        // full list.
        return adapter.getItemCount();
    }

    @Override
    public int getSelectItemId() {

        return MENU_CHECK_ALL;
    }

    @Override
    public void modeChangeAfter() {
        // Rebinds every row so checkboxes show or hide after edit mode changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BatchCheckable, or this cast throws ClassCastException.
        // onCreate depends on this field being set here.
        selectManager = (BatchCheckable) getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWindowBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the query is created first, then the source is read from the intent,
        // and only then are the read state and filter set on the query.
        loader.setQuery(new NoticeQuery(getContext(), this));
        readSourceFromIntent();
        loader.getQuery().setReadState(scheduledSource).setAddress(filterKey);
        adapter = new ScheduleCursorAdapter(getActivity(), null);
        adapter.setCheckListener(this);
        // The adapter shares the activity's selection, so isItemChecked and the rows agree.
        adapter.setCheckController(selectManager);
        listener.updateTitle(getFragmentTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Overriding the default params makes children without their own params fill the width and
        // wrap their height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Changes under the schedule URI, including descendant URIs, reload the list only in
        // contact mode.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (contactMode) {
                    restartLoader();
                }
            }
        };
        getActivity().getContentResolver().registerContentObserver(HcSysProvider.SCHEDULE_URI, true
                , contentObserver);
        // The first load starts once the view and adapter are in place.
        restartLoader();
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is released in onDestroy, after the view and its observer are already gone.
        loader.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration made in onCreateView.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // The same item ids mean different things depending on edit mode and filter. The method
        // returns true for every id, handled or not.
        if (!isEditMode()) {
            if (!hasFilter()) {
                if (itemId == R.id.menu_batch) {
                    goEditMode();
                } else if (itemId == R.id.add) {
                    openAddSchedule();
                } else if (itemId == R.id.schedule_view) {
                    switchMode(false);
                } else if (itemId == R.id.schedule_contact_view) {
                    switchMode(true);
                } else if (itemId == R.id.schedule_sync) {
                    // Passes the adapter's current cursor to ConversationUtil.checkOrInsertCaches.
                    ConversationUtil.checkOrInsertCaches(getActivity(), adapter.getCursor2());
                }
            } else {
                if (itemId == R.id.menu2) {
                    goEditMode();
                } else if (itemId == R.id.menu1) {
                    openAddSchedule();
                }
            }
        } else {
            if (itemId == MENU_CHECK_ALL) {
                // Check-all toggles: if everything is already selected it clears the selection,
                // otherwise it selects all. It then refreshes the delete enablement and all rows.
                if (selectManager.isSelectAll()) {
                    selectManager.uncheckAll();
                } else {
                    selectManager.checkAll();
                }
                updateEditMenuState();
                adapter.notifyDataSetChanged();
            } else if (itemId == MENU_BATCH_DELETE) {
                if (contactMode) {
                    // In contact mode the selected values are ScheduleItems. For each contact, the
                    // task ids for its phones and source are queried and deleted, then each id is
                    // rescheduled.
                    final SparseArray selected = adapter.getCheckedItems();
                    confirmDialog(getString(R.string.schedule_contact_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    for (int i = 0; i < selected.size(); i++) {
                                        ScheduleItem item = (ScheduleItem) selected.valueAt(i);
                                        List<Long> keylist = ScheduledUtil.queryTaskIdsAndDelete(getContext(), item.phones, scheduledSource);
                                        for (Long key : keylist) {
                                            // The long id is turned into an int through its
                                            // decimal text, so 42L becomes "42" and then 42. An id
                                            // outside the int range throws NumberFormatException.
                                            ScheduleTask st = ConversationUtil.getScheduleTaskById(Integer.parseInt("" + key));
                                            if (st != null) {
                                                ScheduleHelper.reschedule(st, key);
                                            }
                                        }
                                    }
                                    goNormalMode();
                                }
                            });
                } else {
                    // In list mode the dialog is offered only while the fragment is resumed. The
                    // SparseArray keys are the task ids.
                    if (isResumed()) {
                        final SparseArray selected = adapter.getCheckedItems();
                        confirmDialog(getString(R.string.account_id),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        for (int j = 0; j < selected.size(); j++) {
                                            long key = selected.keyAt(j);
                                            ScheduleTask st = ConversationUtil.getScheduleTaskById((int) key);
                                            if (st != null) {
                                                ScheduleHelper.reschedule(st, key);
                                            }
                                        }
                                        // Edit mode is left only when Yes is pressed; No just
                                        // closes the dialog.
                                        goNormalMode();
                                    }
                                });
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any schedule notification each time the list comes to the foreground.
        ScheduledUtil.cancelScheduleNotification(getActivity());
    }

    /**
     * The positive button runs the given listener, while the negative button has no listener and
     * only dismisses.
     */
    private void confirmDialog(String message,
                               DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(
                getActivity());
        dialog.setTitle(R.string.confirm_dialog_title).setCancelable(true)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, null)
                .setMessage(message);
        dialog.show();
    }

    private void openAddSchedule() {
        ActivityLauncher.getInstance().openScheduledList(getActivity());
    }

    /**
     * Reads fixed column indexes from the current cursor row: 1 address, 2 content, 3 last run, 4
     * next run, 5 status, 7 repeat, 8 send type and 10 the encrypted repeat flags. The last-run
     * line appears only when its time is above 0, while next run is always shown.
     */
    private String buildDetailText(Context context) {
        Cursor cursor = adapter.getCursor2();
        StringBuilder details = new StringBuilder();
        int sendType = cursor.getInt(8);
        int repeatType = cursor.getInt(7);
        int statusType = cursor.getInt(5);
        String address = cursor.getString(1);
        long lastTime = cursor.getLong(3);
        long nextTime = cursor.getLong(4);
        String content = cursor.getString(2);
        String encrpyRepeat = cursor.getString(10);
        if (!TextUtils.isEmpty(encrpyRepeat)) {
            encrpyRepeat = hcautz.getInstance().decrpyt(encrpyRepeat);
        }
        details.append("Task type:").append(ScheduledUtil.getSendTypeName(sendType)).append("\n");
        details.append("Run type:").append(ScheduledUtil.getRepeatTypeName(repeatType)).append("\n");
        details.append("Status:").append(ScheduledUtil.getStatusName(statusType)).append("\n");
        details.append("Contacts:").append(address).append("\n");
        details.append("Subject:").append(content);
        if (lastTime > 0) {
            details.append("\n");
            details.append("Last run time:").append(MessageUtils.formatSmartDate
                    (getActivity(), lastTime, true, true, false));
        }
        details.append("\n");
        details.append("Next run time:").append(MessageUtils.formatSmartDate
                (getActivity(), nextTime, true, true, false));
        // Decrypted repeat flags hold the repeat type index before the '@'
        if (!TextUtils.isEmpty(encrpyRepeat) && encrpyRepeat.indexOf("@") > -1) {
            String[] array = encrpyRepeat.split
                    ("@");
            // The part before '@' is parsed as an index into str_repeat_type_entries. For example,
            // "3@x" selects entry 3 through getAddressAt, and a non-numeric prefix throws
            // NumberFormatException.
            int repeateTsk = Integer.parseInt(array[0]);
            String appTask = array[1];
            details.append("\n");
            details.append("Repeat type:").append(ScheduledUtil.getAddressAt(context.getResources().getStringArray(R.array.str_repeat_type_entries), repeateTsk));
        }
        return details.toString();
    }

    private void readSourceFromIntent() {
        // Reads the host activity's intent, falling back to SOURCE_DEFAULT.
        scheduledSource = getActivity().getIntent().getIntExtra(
                SCHEDULED_SOURCE_EXTRA, SOURCE_DEFAULT);

    }

    private void restartLoader() {
        // Loader id 2 loads the contact grouping and id 1 loads the task list, so contactMode must
        // be set before this is called.
        loader
                .getQuery()
                .startLoading(getLoaderManager(), loader,
                        contactMode ? 2 : 1, true);
    }

    private void updateEditMenuState() {
        // Delete is enabled when select-all is on or at least one row is checked.
        boolean enable = selectManager.isSelectAll() || selectManager.getCheckedCount(getPreCheckTotal()) > 0;
        listener.getEditMenus().findItem(MENU_BATCH_DELETE).setEnabled(enable);
    }

    /**
     * The radio checks and contactMode change first. Then the old loader is released and given a
     * new query with the same source and filter, and the load restarts under the id for the new
     * mode.
     */
    private void switchMode(boolean mode) {
        listener
                .getNormalMenus()
                .findItem(R.id.schedule_view)
                .setChecked(!mode);
        listener.getNormalMenus().findItem(R.id.schedule_contact_view)
                .setChecked(mode);
        this.contactMode = mode;
        adapter.setShowCount(mode);
        loader.release();
        loader.setQuery(new NoticeQuery(getContext(), this));
        loader.getQuery().setReadState(scheduledSource).setAddress(filterKey);
        restartLoader();
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public boolean isItemChecked(int postion) {
        // Maps the position to the adapter's id and looks up that id, narrowed to int, in the
        // shared selection, the same key used when toggling a row.
        long id = adapter.getItemId(postion);
        return selectManager.checkKeyOnBatch((int) id);
    }

    @Override
    public void updateSelectItem() {
        // Called after each row toggle so the delete item's enabled state follows the selection.
        updateEditMenuState();
    }

}
