/*
 * Shows scheduled reminders as a list of contact rows, lets the user check several, and deletes
 * the checked ones off the main thread. onCreate builds the adapter and query, then onCreateView
 * wires the RecyclerView and starts loading. Each finished load swaps its cursor into
 * NoticeAdapter and toggles the empty image. Row clicks come back through checkListener, which
 * either opens the reminder's conversation or, in edit mode, flips the row in the host activity's
 * BatchCheckable. That checker is keyed by schedule id and is read by the menus, the title count
 * and getCheckedItems, so onAttach must run before any of them.
 */
package com.velrodex.sms.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.EditModeHelper;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NoticeListFragment extends ActionModeFragment implements EditModeHelper.EditModeCallback, CursorLoadListener<NoticeQuery> {
    /**
     * The delete action sits in the shared menu's first slot; updateMenuState enables it only
     * while at least one row is checked.
     */
    private static final int deleteMenuId = R.id.menu1;
    /**
     * Holds the NoticeQuery set in onCreate and is torn down in onDestroy.
     */
    final ConversationLoader<NoticeQuery> loaderHelper = LoaderFactory.create(this);
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private NoticeAdapter adapter;
    private BatchCheckable checkController;
    private NoticeQuery presenter;
    /**
     * Stays 0 when the no-argument constructor or newInstance is used; onCreate hands it to the
     * query's setStatus.
     */
    private int loaderId;
    /**
     * Routes row clicks. The checker is keyed by schedule id rather than list position: a row with
     * scheduleId 42 toggles key 42, the same key isItemChecked and getCheckedItems use.
     */
    private ItemSelectionListener<ConversationHeader<ScheduleItem>, ContactListItemView> checkListener = new ItemSelectionListener<ConversationHeader<ScheduleItem>, ContactListItemView>() {
        @Override
        public void onItemClick2(ConversationHeader<ScheduleItem> itemData, boolean isChecked, ContactListItemView view) {
            ScheduleItem thisItem = itemData.getObjectTag();
            // position holds the schedule id cast to int, not the row's place in the list.
            int position = (int) adapter.getItemId2(thisItem);
            // A checked click enters edit mode first if needed and then toggles the row. An
            // unchecked click toggles only in edit mode; otherwise it opens the reminder's
            // conversation.
            if (isChecked) {
                if (!isEditMode()) {
                    goEditMode();
                }
                checkController.clickCheckKey(position, thisItem);
                // Reads the checker back so the row shows the state after the toggle.
                view.setChecked(isItemChecked(position));
            } else if (isEditMode()) {
                checkController.clickCheckKey(position, thisItem);
                view.setChecked(isItemChecked(position));
            } else {
                openScheduleThread(thisItem);
            }

        }

        @Override
        public boolean isBatchMode() {
            return isEditMode();
        }

        @Override
        public boolean isItemChecked(int position) {
            return checkController.checkKeyOnBatch(position);
        }

    };
    private DialogInterface.OnClickListener noopClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    public NoticeListFragment() {
    }

    /**
     * Stores the status value that onCreate later passes to the query.
     */
    public NoticeListFragment(int loader) {
        this.loaderId = loader;
    }

    /**
     * Needs the adapter and query built in onCreate. It starts the load through the loader manager
     * with loaderHelper as the callback target.
     */
    @SuppressLint("NewApi")
    private void initList() {
        recyclerView.setAdapter(adapter);
        loaderHelper.getQuery().startLoading(getLoaderManager(), loaderHelper, 4, true);
    }

    /**
     * Returns a fragment with an empty arguments bundle and loaderId left at 0.
     */
    public static NoticeListFragment newInstance() {

        NoticeListFragment fragment = new NoticeListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setEmptyVisible(boolean emptyStatus) {
        emptyView.setVisibility(emptyStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects the host's edit menus to exist already. The checked count is measured against the
     * adapter's current row count.
     */
    private void updateMenuState() {
        boolean hasChecked = (checkController.getCheckedCount(getPreCheckTotal())) > 0;
        listener.getEditMenus().findItem(deleteMenuId).setEnabled(hasChecked);
    }

    /**
     * The positive button runs the given listener, and the negative button only closes the dialog.
     */
    private void showDeleteConfirm(String message, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder bder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        bder.setCancelable(true);
        bder.setMessage(message);
        bder.positiveButtonRes(R.string.yes, listener);
        bder.negativeButtonRes(R.string.no, null);
        bder.show2();
    }

    @Override
    public void onLoadFinished(NoticeQuery presenter, Cursor cursor) {
        // A null cursor and a zero-row cursor both count as empty, so the placeholder shows and
        // the adapter still receives whatever cursor arrived.
        boolean isEmpty = cursor == null || cursor.getCount() == 0;
        setEmptyVisible(isEmpty);
        adapter.changeCursor(cursor);
    }

    /**
     * Resolves the reminder to its stored task, then the task's conversation id to a Conversation.
     * If either lookup returns null, it logs and opens nothing.
     */
    public void openScheduleThread(ScheduleItem item) {
        ScheduleTask task = ConversationUtil.getScheduleTaskById((int) item.scheduleId);
        if (task == null) {
            AppLog.logDefault(logTag, "openThread HcScheduledMode null");
            return;
        }
        Conversation conversation = MediaQueryUtils.getPartById(task.getCid());
        if (conversation == null) {
            AppLog.logDefault(logTag, "locationMessage conversation null");
            return;
        }
        // Opens the thread positioned on the task's message id, using the conversation's phones
        // and thread id.
        ActivityLauncher.getInstance().openThreadWithMessageSearch(getContext(), task.getCid(), task.getMid(), conversation.getPhones(), conversation.getThread_id());
    }

    public void setCheckController(BatchCheckable checkController) {
        this.checkController = checkController;
    }

    @Override
    public View getCustomView() {
        return recyclerView;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * In the edit-mode bar, the first item becomes batch delete and the second becomes check-all.
     * Delete is enabled only when something is checked.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        menu.clear();
        this.getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);

        menu.findItem(R.id.menu1).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.nav_remind_no));
        menu.findItem(R.id.menu1).setTitle(getString(R.string.menu_delete_batch));
        boolean hasChecked = (checkController.getCheckedCount(getPreCheckTotal())) > 0;
        menu.findItem(R.id.menu1).setEnabled(hasChecked);

        MenuItem checkAll = menu.findItem(R.id.menu2);
        checkAll.setIcon(getResources().getDrawable(R.drawable.nav_checkbox));
        checkAll.setTitle(getString(R.string.key_checkall));

        return menu;
    }

    /**
     * The normal bar shows only the batch icon; check-all stays hidden until edit mode.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        menu.clear();
        this.getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        MenuItem delete = menu.findItem(R.id.menu1);
        delete.setIcon(getDrawableRes(R.string.dr_nav_batch));
        MenuItem checkAll = menu.findItem(R.id.menu2);
        checkAll.setVisible(false);
        return menu;
    }

    /**
     * isEditThreadList picks the selected or plain check-all icon; updateSelectItem then refreshes
     * the count title and the delete state.
     */
    @Override
    public void checkAfterPostBarView(boolean isEditThreadList) {
        MenuItem checkAll = listener.getEditMenus().findItem(R.id.menu2);
        if (isEditThreadList) {
            checkAll.setIcon(getDrawableRes(R.string.dr_nav_checkbox_selected));
        } else {
            checkAll.setIcon(getDrawableRes(R.string.dr_nav_checkbox));
        }
        updateSelectItem();
    }

    /**
     * This is the total the checker uses to turn select-all plus its exclusions into a count.
     */
    @Override
    public int getPreCheckTotal() {
        return adapter.getItemCount();
    }

    @Override
    public int getSelectItemId() {
        return 0;
    }

    /**
     * Rebinds every row so the checkboxes appear or vanish with the mode.
     */
    @Override
    public void modeChangeAfter() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BatchCheckable, or this cast throws ClassCastException.
        setCheckController((BatchCheckable) activity);
    }

    /**
     * The order matters here: the adapter and query must exist before onCreateView, whose initList
     * reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new NoticeAdapter(getActivity(), null, checkListener);
        loaderHelper.setQuery(new NoticeQuery(getContext(), this));
        loaderHelper.getQuery().setStatus(loaderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.noticemsg_list_layout, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.noticelist_rcv);
        emptyView = (ImageView) v.findViewById(R.id.noticelist_empty_iv);
        emptyView.setImageResource(R.drawable.ic_bg_logo_next);
        recyclerView.setHasFixedSize(true);
        // Default layout params give each row full width and wrap-content height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        listener.updateTitle(getString(R.string.notice_list_title));
        initList();
        refreshBackground();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaderHelper.destroy();
    }

    /**
     * Outside edit mode, any item enters edit mode. Inside it, the second item toggles select-all
     * and the first deletes when at least one row is checked. It always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(int idResId) {
        if (isEditMode()) {
            if (idResId == R.id.menu2) {
                toggleSelectAll();
            } else if (idResId == R.id.menu1) {
                if ((checkController.getCheckedCount(adapter.getItemCount())) >= 1) {
                    deleteSelected();
                }
            }
        } else {
            goEditMode();
        }
        return false;
    }

    /**
     * Flips between all checked and none checked, then rebinds every row to show it.
     */
    public void toggleSelectAll() {
        if (checkController.isSelectAll()) {
            checkController.uncheckAll();
        } else {
            checkController.checkAll();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only in edit mode. The title becomes the checked count, so 3 of 10 rows checked shows
     * "3", and the delete item is re-enabled or disabled.
     */
    @Override
    public void updateSelectItem() {
        if (isEditMode()) {
            int currentNumber = checkController.getCheckedCount(getPreCheckTotal());
            listener.updateTitle(currentNumber + "");
            updateMenuState();
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * Removes each checked reminder on a worker thread, then returns to normal mode on the thread
     * that called this method.
     */
    protected void deleteSelected() {
        try {
            final ProgressDialog2 progressDialog = new ProgressDialog2(getContext());
            // A Handler built with no arguments is bound to the calling thread's Looper, so the
            // caller must be a Looper thread such as the main thread; the runnable posted from the
            // worker then runs there.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    goNormalMode();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            };
            // The selection is read when delete is pressed, on this thread, as it moves the
            // adapter's cursor that the list binds from.
            final List<ScheduleItem> list = getCheckedItems();
            Thread delScheduleThread = new Thread() {
                @Override
                public void run() {
                    // Each id is looked up again, and items whose task is gone are skipped rather
                    // than stopping the batch.
                    for (ScheduleItem item : list) {
                        ScheduleTask hcMode = ScheduledHelper.getHcScheduledMode(getContext(), (int) item.scheduleId);
                        if (hcMode != null) {
                            ScheduledHelper.deleteReminderMessage(getContext(), (int) item.scheduleId, hcMode.getMid(), hcMode.getType(), hcMode.getCid());
                        }
                    }
                    // Change listeners are notified once after the loop, not once per item.
                    ScheduleHelper.notifyScheduleChange(getContext());
                    handler.post(runnable);

                }
            };
            delScheduleThread.start();
        } catch (Exception e) {
            // Reached only by failures while setting up and starting the thread; exceptions thrown
            // inside run() are not caught here.
            AppLog.logMessage("", e.toString());
        }
    }

    /**
     * In select-all mode the checker stores exclusions, so every row is walked and those in
     * getNoCheckIds are dropped; with rows 10 to 14 and 12 excluded, four items come back.
     * Otherwise the checked map's values are returned in ascending key order.
     */
    public List<ScheduleItem> getCheckedItems() {
        List<ScheduleItem> items = new ArrayList<>();
        if (checkController.isSelectAll()) {
            for (int i = 0; i < getPreCheckTotal(); i++) {
                ScheduleItem item = this.adapter.getItem(i);
                int id = (int) adapter.getItemId2(item);
                if (checkController.getNoCheckIds().get(id) == null) {
                    items.add(item);
                }
            }
        } else {
            SparseArray<ScheduleItem> checkItems = checkController.getCheckIds();
            for (int i = 0; i < checkItems.size(); i++) {
                items.add(checkItems.valueAt(i));
            }
        }
        return items;
    }

    /**
     * Cursor-backed adapter that rebuilds each row as a ScheduleItem and binds it into a
     * ContactListItemView through a ConversationHeader.
     */
    class NoticeAdapter extends CursorRecyclerAdapter {
        private final LayoutInflater inflater;
        private Context context5;
        private ItemSelectionListener checkListener;

        public NoticeAdapter(Context context, Cursor cursor, ItemSelectionListener checkListener) {
            super(context, cursor, 1);
            this.context5 = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.checkListener = checkListener;
            setHasStableIds(true);
        }

        /**
         * A semicolon counts only after the first character: "a;b" is multi-recipient, while ";a"
         * and null are not.
         */
        private boolean isMultiRecipient(String recNames) {
            return recNames != null && recNames.indexOf(";") > 0;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_two_contact, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        public void bindItem(View view, Context context, Cursor cursor) {
            // getItem moves the cursor to this row's own position before reading it.
            ScheduleItem item = getItem(cursor.getPosition());
            ContactListItemView itemView = (ContactListItemView) view;
            // The view is tagged with the schedule id, the same key the checker uses.
            itemView.setTagId((int) getItemId2(item));
            itemView.setSkinInf((SkinHost) context5);
            ConversationHeader<ScheduleItem> header = new ConversationHeader<>();
            header.setPhones(item.phones);
            header.setData(item.subject);
            header.setDate(item.sendTime);
            header.setObjectTag(item);
            if (!isMultiRecipient(item.phones)) {
                // With one recipient the name comes from the contact cache; with several, the
                // whole list is resolved into one name string.
                header.setNames(ContactInfoCache.getInstance().getEntry(context, item.phones).name);
            } else {
                header.setNames(ContactInfoCache.getInstance().resolveAddressList(context, item.phones));
            }
            itemView.bindHeaderItem(header, checkListener);
            itemView.subjectSummaryView.setVisibility(View.GONE);
            String timeStr = AppUtils.formatTime(context, item.sendTime, "default");
            itemView.titleSummaryView.setText(timeStr);
            itemView.errorIcon.setVisibility(View.VISIBLE);
            itemView.errorIcon.setImageResource(R.drawable.ic_remind);
            // Hides the divider on the last row; with 5 rows, position 4 gets none.
            itemView.divider.setVisibility(cursor.getCount() - 1 == cursor.getPosition() ? View.GONE : View.VISIBLE);
            ImageView contactPhoto = itemView.photoView;
            // The avatar size comes from the photo view's layout params.
            int cachedWidth = contactPhoto.getLayoutParams().width;
            int cachedHeight = contactPhoto.getLayoutParams().height;
            String id = item.scheduleId + "";
            String phoneNum = item.phones;
            // Several recipients get a combined avatar from the raw phones string. One recipient
            // gets a contact avatar keyed by the schedule id as text.
            if (isMultiRecipient(phoneNum)) {
                ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, context5, contactPhoto, null, phoneNum, null, false, true);
            } else {
                ConvAvatarUtil.loadContactAvatar((SkinHost) context, context5, cachedWidth, cachedHeight, contactPhoto, id, phoneNum);
            }
        }

        @Override
        public ScheduleItem getItem(int position) {
            // Moves the adapter's cursor, so the row the cursor points at changes as a side
            // effect.
            cursor.moveToPosition(position);
            return new ScheduleItem(cursor);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            bindItem(holder.itemView, context, cursor);
        }

        /**
         * An item's key is its schedule id.
         */
        public long getItemId2(ScheduleItem item) {
            return item.scheduleId;
        }

    }


}
