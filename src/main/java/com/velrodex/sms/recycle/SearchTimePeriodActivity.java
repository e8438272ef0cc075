/*
 * Lists the messages of one conversation that fall between a chosen start time and end time, and
 * lets the user delete them one at a time or in batches. The intent's "from" extra selects normal
 * messages (0) or privacy messages (1), and "cid" selects the conversation. Both values steer
 * loading, row construction, deletion and navigation. Picking a date updates the matching field
 * and label, then reloads through the ConversationSearchLoader, whose result cursor is swapped
 * into the inner adapter. Selection state lives in the base activity: an include map normally, and
 * an exclude map in select-all mode.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.ScalableTextView;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.widget4.UnreadBadgeView;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.conversation5.ConversationSearchLoader;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.MessageSearchUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.msgitem.MsgItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchTimePeriodActivity extends SkinActivity implements CursorLoadListener<ConversationSearchLoader>, View.OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private RecyclerView recyclerView;

    private Adapter2 adapter;
    /**
     * 0 for normal messages and 1 for privacy messages, read from the "from" extra with a default
     * of 0. Other values match none of the per-source branches.
     */
    private int source;
    /**
     * Read from the "cid" extra, -1 when absent. Used as the loader's thread id and for deletion
     * and navigation.
     */
    private int conversationId;

    /**
     * Created when the activity object is constructed, before onCreate. initData sets its loader
     * and onDestroy destroys it.
     */
    private ConversationLoader<ConversationSearchLoader> presenter = LoaderFactory.create(this);

    /**
     * 0 means no bound has been picked yet; the labels then show the start placeholder and the
     * current time.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_time_period);
        initSuper();
        // Views must exist before initData attaches the adapter, and the extras must be read
        // before initData passes conversationId to the loader. The first load then runs with both
        // bounds at 0.
        initViews();
        readIntentExtras();
        initData();
        loadMessages(startTime, endTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void initData() {
        updateTitle(getString(R.string.conversation_result));
        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new Adapter2(this, null);
        recyclerView.setAdapter(adapter);
        presenter.setLoader(new ConversationSearchLoader(this, this));
        presenter.getLoader().setThreadId(conversationId);
    }

    private void readIntentExtras() {
        source = getIntent().getIntExtra("from", 0);
        conversationId = getIntent().getIntExtra("cid", -1);
    }

    private void initViews() {
        TextView startTimeTipView = findViewById(R.id.time_period_starttime_tip_tv);
        TextView endTimeTipView = findViewById(R.id.time_period_endtime_tip_tv);
        startTimeView = findViewById(R.id.time_period_starttime_tv);
        endTimeView = findViewById(R.id.time_period_endtime_tv);
        recyclerView = findViewById(R.id.time_period_data_rcv);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        startTimeTipView.setText(getString(R.string.pref_time_start));
        endTimeTipView.setText(getString(R.string.pref_time_end));
        startTimeView.setText(getString(R.string.start_str));
        // The end label starts at the current time, the same text updateTimeText shows for an end
        // of 0.
        endTimeView.setText(AppUtils.formatTimestamp(System.currentTimeMillis()));

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Date picking is ignored in edit mode, so the list is not reloaded while items are
        // selected.
        if (isEditMode()) {
            return;
        }

        int i = view.getId();
        if (i == R.id.time_period_starttime_tv) {
            // The dialog opens at the current value, and the boolean tells the shared callback
            // which bound it sets.
            DateTimePickerHelper.showTimePeriodDialog(this, startTime, true, timeChangeListener);
        } else if (i == R.id.time_period_endtime_tv) {
            DateTimePickerHelper.showTimePeriodDialog(this, endTime, false, timeChangeListener);
        }
    }

    private DateTimePickerHelper.PeriodCallback timeChangeListener = new DateTimePickerHelper.PeriodCallback() {
        @Override
        public void onPeriodSet(long dateMillis, boolean isStart) {
            if (isStart) {
                startTime = dateMillis;
            } else {
                endTime = dateMillis;
            }

            // Both bounds are always passed, so changing one keeps the other. For example, a start
            // of 1000 followed by an end of 5000 loads the range 1000 to 5000.
            updateTimeText(isStart, dateMillis);
            loadMessages(startTime, endTime);
        }

        @Override
        public void onPeriodCancelled() {

        }
    };

    private void loadMessages(long time1, long time2) {
        // The second loader argument is 1 only for privacy messages and 0 for any other source.
        int i = 0;
        if (source == 1) {
            i = 1;
        }

        presenter.getLoader().setMinDate(time1);
        presenter.getLoader().setMaxDate(time2);
        presenter.getLoader().startLoading(getSupportLoaderManager(), i);
    }


    private void updateTimeText(boolean isStart, long dateMillis) {
        if (isStart) {
            // These local names shadow the fields and hold only display text. A start of 0 shows
            // the start placeholder; an end of 0 shows the time of this call.
            String startTime = dateMillis == 0 ? getString(R.string.start_str) : AppUtils.formatTimestamp(dateMillis);
            startTimeView.setText(startTime);
        } else {
            String endTime = dateMillis == 0 ? AppUtils.formatTimestamp(System.currentTimeMillis()) : AppUtils.formatTimestamp(dateMillis);
            endTimeView.setText(endTime);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        // Toggles select-all, then redraws every row so each checkbox shows the new state.
        if (i == R.id.menu2) {
            if (isSelectAll()) {
                uncheckAll();
            } else {
                checkAll();
            }
            adapter.notifyDataSetChanged();
        } else if (i == R.id.menu1) {
            if (isEditMode()) {
                handleBatchAction();
            } else {
                goEditMode();
            }

        }
        // Always returns false, whichever item was handled.
        return false;
    }

    private void handleBatchAction() {
        // Zero selected does nothing. One selected goes through the single-item path with its own
        // dialog. More than one goes through the batch path.
        int selectedCount = getCheckedCount(getPreCheckTotal());

        if (selectedCount > 1) {
            if (!AppUtils.ensurePermission(this)) {
                return;
            }

            // The cast holds because getSelectedIds always builds an ArrayList.
            ArrayList<Integer> ids = (ArrayList<Integer>) getSelectedIds();

            if (source == 0) {
                ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(ids, conversationId);
                listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                    @Override
                    public void onAction(DialogInterface dialog, int which) {
                        goNormalMode();
                    }
                });

                // The boolean result chooses between the two confirmation dialogs. Both dialogs
                // share the listener, whose callback leaves edit mode.
                boolean contains = ConversationUtil.joinIdsInBatches(ids);
                if (contains) {
                    ConversationUtil.confirmDeleteUnlocked(this, listener);
                } else {
                    ConversationUtil.showDeleteSelectConfirm(this, listener, false);
                }
            } else if (source == 1) {
                // Privacy messages are deleted through PrivacyUtil with the selected ids and the
                // conversation id.
                PrivacyUtil.deleteMessages(this, ids, conversationId, true);
            }

        } else if (selectedCount == 1) {
            // Looks up the selected item in the check map. An id with no entry there, such as -1
            // when nothing is found, gives null and is skipped.
            int i = getFirstSelectedId();
            MessageItem messageItem = (MessageItem) getCheckIds().get(i);
            if (messageItem != null) {
                handleItemAction(messageItem);
            }
        }
    }


    private void handleItemAction(MessageItem messageItem) {
        // Returns without deleting when the permission check fails.
        if (!AppUtils.ensurePermission(this)) {
            return;
        }

        if (source == 0) {
            Uri uri = messageItem.uri;
            // Private-flagged items are deleted through the schedule provider instead. For
            // example, schedule id 42 gives SCHEDULE_URI with the path segment 42 appended.
            if (messageItem.isPrivateFlag()) {
                uri = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(messageItem.getScheduleId())).build();
            }

            // The listener carries the uri, the timestamp and the conversation id. Its callback
            // returns the screen to normal mode after the dialog action.
            ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(uri, messageItem.timestamp, conversationId);
            listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                @Override
                public void onAction(DialogInterface dialog, int which) {
                    goNormalMode();
                }
            });
            ConversationUtil.showDeleteConfirm(this, listener, false, messageItem.errorType);
        } else if (source == 1) {

            PrivacyUtil.showDeleteConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    List<Integer> ids = new ArrayList<>();
                    // The timestamp cast to int is the key this class uses for privacy deletion,
                    // as it is for selection.
                    ids.add((int) messageItem.getTimestamp());
                    PrivacyUtil.deleteMessages(SearchTimePeriodActivity.this, ids, conversationId, true);
                    goNormalMode();
                }
            }, false);

        }
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        // Edit mode: menu2 becomes the select-all checkbox and menu1 becomes the delete action.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu2).setIcon(R.drawable.nav_checkbox);
        menu.findItem(R.id.menu1).setIcon(R.drawable.ic_remove);
        return menu;
    }


    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // Normal mode: menu1 is the batch button that enters edit mode, and menu2 is hidden.
        menu.findItem(R.id.menu1).setIcon(R.drawable.nav_batch);
        menu.findItem(R.id.menu2).setVisible(false);
        return menu;
    }


    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            int checked = getCheckedCount(getPreCheckTotal());
            // Shows the fully selected icon when every row is checked, for example 5 of 5. An
            // empty list gives 0 of 0 and also shows it.
            if (checked == getPreCheckTotal()) {
                getEditMenus().findItem(R.id.menu2).setIcon(R.drawable.nav_checkbox_selected);
            } else {
                getEditMenus().findItem(R.id.menu2).setIcon(R.drawable.nav_checkbox);
            }
        }
    }


    @Override
    public int getPreCheckTotal() {
        // 0 until initData has created the adapter; after that, the adapter's row count.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * 长按：单项的删除
     * 点击item：编辑模式下切换选中，否则定位到该条消息
     */
    class Adapter2 extends CursorRecyclerAdapter<Adapter2.ItemHolder> {

        /**
         * Also read by ItemHolder's constructor for the text colour.
         */
        private Context context;

        /**
         * Adapter2 is an inner class, so binding reads the activity's source and edit mode
         * directly.
         */
        public Adapter2(Context context, Cursor cursor) {
            super(context, cursor, 2);
            this.context = context;
        }


        @Override
        public ItemHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_two_contact, parent, false);
            return new ItemHolder(v);
        }


        @Override
        public void bindItem(ItemHolder holder, Context context, Cursor cursor) {
            MessageItem item = null;

            try {
                // The row type follows source; a source other than 0 or 1 leaves item null.
                if (source == 0) {
                    item = new ConversationItem(context, cursor);
                } else if (source == 1) {
                    item = new PrivacyMessageItem(context, cursor);
                }

                // Both icons are hidden first, because holders are recycled and a previous row may
                // have shown one.
                holder.failIcon.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                boolean isSendFailed = MsgItemView.isSendFailed(item);
                int errorType = item.errorType;
                boolean isLock = errorType == 1;
                boolean isPrivate = item.isPrivateFlag();

                String bodyPreview = item.bodyPreview;
                // MMS rows show the subject text from MessageSearchUtil instead of the body
                // preview.
                if (item.isMms()) {
                    bodyPreview = MessageSearchUtil.getSubjectText(item);
                }

                String address = item.contactName;
                String photo0 = address;

                // Only incoming items (typeCode 1) load a contact avatar and falls back to the phone number when
                // the contact name is empty. Other kinds show the default avatar with the name as
                // it is.
                if (item.typeCode != 1) {
                    holder.photo.setImageDrawable(MsgDrawables.getInstance().getDefaultAvatar());
                } else {
                    if (TextUtils.isEmpty(photo0)) {
                        photo0 = item.address;
                    }

                    ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, context, holder.photo, item.senderId + "", item.address, address, item.avatarFlag, item.multiRecipient);
                }

                isSendFailed = MsgItemView.isSendFailed(item);
                isLock = item.errorType == 1;
                isPrivate = item.isPrivateFlag();
                // Only one state icon is shown, in the priority order private, locked, send
                // failed. For example, a locked message that failed to send shows only the lock
                // icon.
                if (isPrivate) {
                    // For private items, the icon depends on ConversationUtil.isSimActive for the
                    // schedule id: the remind icon when true, the time icon otherwise.
                    boolean sim = ConversationUtil.isSimActive(this.context, item.getScheduleId());
                    if (isPrivate) {
                        int imageResId = sim ? R.drawable.ic_remind : R.drawable.ic_list_time;
                        holder.stateIcon.setImageResource(imageResId);
                        holder.stateIcon.setVisibility(View.VISIBLE);
                    }
                } else if (isLock) {
                    holder.stateIcon.setImageResource(R.drawable.ic_list_lock);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                } else if (isSendFailed) {
                    holder.failIcon.setImageResource(R.drawable.ic_send_fail);
                    holder.failIcon.setVisibility(View.VISIBLE);
                }

                // The title is the contact name, or, for incoming rows, the address when the name
                // is empty.
                holder.title.setText(photo0);
                holder.subject.setText(bodyPreview);
                holder.titleSummary.setText(item.dateText);

                // Checkbox visibility follows edit mode. Its checked state comes from the check
                // map, keyed by the timestamp cast to int.
                holder.checkBox.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
                boolean checkOnBatch = checkKeyOnBatch((int) item.getTimestamp());
                holder.checkBox.setChecked(checkOnBatch);

            } catch (MmsException e) {
                e.printStackTrace();
            }
            // The tag is set even after an MmsException, when item is still null. Both click
            // handlers return early on a null tag.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onMessageItemClick(v);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick4(v);
                    return false;
                }
            });
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView photo;
            private TextView title;
            private TextView subjectSummary;
            private ImageView failIcon;
            private ImageView stateIcon;
            private TextView titleSummary;
            private ScalableTextView subject;
            private ImageView topIcon;//置顶
            private CheckBoxView checkBox;
            private UnreadBadgeView unreadIndicator;


            public ItemHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.photo);
                title = itemView.findViewById(R.id.tv_title);
                subjectSummary = itemView.findViewById(R.id.tv_subject_summary);
                failIcon = itemView.findViewById(R.id.error);
                stateIcon = itemView.findViewById(R.id.error2);
                titleSummary = itemView.findViewById(R.id.tv_title_summary);
                subject = itemView.findViewById(R.id.tv_subject);
                topIcon = itemView.findViewById(R.id.iv_top);
                checkBox = itemView.findViewById(R.id.checkBatch);
                unreadIndicator = itemView.findViewById(R.id.unread_indicator);

                // Here context is the adapter's field, which the Adapter2 constructor sets to the
                // activity.
                int cid = ContextCompat.getColor(context, R.color.c4);
                subject.setTextColor(cid);
                titleSummary.setTextColor(cid);
                // The checkbox does not take taps, so they reach the row listener, which toggles
                // selection.
                checkBox.setClickable(false);
                // The top, unread, summary and iv_black views are hidden once here, and bindItem
                // never changes them.
                topIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                unreadIndicator.setVisibility(View.GONE);
                subjectSummary.setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_black).setVisibility(View.GONE);
            }
        }
    }


    private void onMessageItemClick(View v) {
        // The tag is the MessageItem set in bindItem.
        MessageItem item = (MessageItem) v.getTag();
        final CheckBoxView checkBatch = v.findViewById(R.id.checkBatch);

        if (item == null) {
            return;
        }

        if (isEditMode()) {
            // In edit mode a tap toggles this item in the check map and refreshes only this row's
            // checkbox.
            clickCheckKey((int) item.timestamp, item);
            checkBatch.setChecked(checkKeyOnBatch((int) item.timestamp));
        } else {
            // Outside edit mode, the timestamp cast to int is passed on as the position at which
            // to open the conversation.
            shareLocation((int) item.getTimestamp());
        }

    }

    private boolean onItemLongClick4(View v) {
        // Long press is ignored in edit mode.
        if (isEditMode()) {
            return false;
        }

        MessageItem item = (MessageItem) v.getTag();
        if (item == null) {
            return false;
        }

        // The dialog has a single entry, so any choice deletes through handleItemAction, which
        // shows its own confirmation.
        MessageSearchUtil.showSingleChoiceDialog(this, new CharSequence[]
                {getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleItemAction(item);
            }
        });

        return false;
    }

    public void shareLocation(int position) {
        // Logs and returns when no conversation is found for conversationId.
        Conversation conversation = MediaQueryUtils.getPartById(conversationId);
        if (conversation == null) {
            AppLog.logDefault(TAG, "locationMessage conversation null");
            return;
        }
        if (source == 0) {
            // Normal messages open the thread at that message, using the conversation's phones and
            // thread id. Privacy messages open the privacy search result instead.
            ActivityLauncher.getInstance().openThreadWithMessageSearch(this, conversationId, position, conversation.getPhones(), conversation.getThread_id());
        } else if (source == 1) {
            ActivityLauncher.getInstance().openPrivacySearchResult(this, conversationId, -1L, position, conversation.getPhones(), "id");
        }
    }

    private List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        // In select-all mode, the no-check map lists excluded ids. With rows 10, 11, 12 and 13 and
        // 12 excluded, the result is [10, 11, 13]. Otherwise the check map's keys are the
        // selection, in ascending key order.
        if (isSelectAll()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    ids.add(id);
                }
            }
        } else {
            SparseArray checkIds = getCheckIds();
            for (int i = 0; i < checkIds.size(); i++) {
                ids.add(checkIds.keyAt(i));
            }
        }
        return ids;
    }

    private int getFirstSelectedId() {
        // Uses the same traversal as getSelectedIds but stops at the first hit; returns -1 when
        // nothing is selected.
        int selectId = -1;
        if (isSelectAll()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    return id;
                }
            }
        } else {
            if (getCheckIds().size() > 0) {
                return getCheckIds().keyAt(0);
            }

        }
        return selectId;
    }


    @Override
    public void onLoadFinished(ConversationSearchLoader loader, Cursor cursor) {
        // The new cursor replaces the old one, and all rows are redrawn.
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void modeChangeAfter() {
        // Guarded because the adapter is created only in initData. Redrawing lets every row show
        // or hide its checkbox for the new mode.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
