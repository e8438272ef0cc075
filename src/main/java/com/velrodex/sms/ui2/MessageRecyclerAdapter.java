/*
 * Binds a cursor of message rows to a swipeable RecyclerView by turning each row into a message
 * item and picking one of ten item views from that item's flags. getItemViewType and bindItem both
 * read the row id, then reuse an item from the id cache or build a new one from the current cursor
 * row; the MessageItem subclass depends on messageType. createItemViewHolder maps the view type to
 * a holder that wraps one concrete MsgItemView subclass. Full binds go through bindItem, while
 * payload updates go through bindItemPayload with an item passed in directly. A
 * MessageActionListener supplies batch, search and checked state on each bind and receives clicks,
 * and onViewRecycled and releaseMmsViews unregister the progress receivers of bound
 * MmsPlusItemView instances.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.message.RobotMessageItem;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.HcTeamMsgItem;
import com.velrodex.sms.msgitem.LocationMsgItem;
import com.velrodex.sms.msgitem.MemberMsgItem;
import com.velrodex.sms.msgitem.MmsItemView;
import com.velrodex.sms.msgitem.MmsPlusItemView;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.msgitem.PushMsgItemView;
import com.velrodex.sms.msgitem.ShareMsgItemView;
import com.velrodex.sms.msgitem.TipMessageView;
import com.velrodex.sms.msgitem.VcardMessageView;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MessageRecyclerAdapter extends SwipeRecyclerView.SwipeCursorAdapter {
    private static final String TAG = "MessageRecyclerAdapter";
    /**
     * Supplies state on each bind and receives clicks. bindItem, bindItemPayload and setupItemView
     * call it without a null check, so binding needs a non-null listener even though the
     * constructors accept null.
     */
    private MessageActionListener listener;
    /**
     * Stays TYPE_1 when the first constructor gets a null listener. A value outside TYPE_1 to
     * TYPE_4 builds no item, so each row gets VIEW_TYPE_0 and bindItem returns before binding
     * anything.
     */
    private int messageType = 1;//1:conversation 2:privacy
    /**
     * Cached copy of listener.isBatchMode(), refreshed at the start of each bind before
     * setupItemView reads it.
     */
    private boolean batchMode = false;
    /**
     * Handed to every item view through setRecouseSettingInf on each bind.
     */
    private SkinHost settingInfo;
    /**
     * Read only in createItemViewHolder, so holders created before setPopupMode(true) keep their
     * earlier settings.
     */
    private boolean popupMode = false;
    /**
     * Applied only to popup holders when they are created, and binding sets multi receipts again
     * afterwards.
     */
    private boolean multiReceipts = false;
    private boolean fullScreen = false;
    /**
     * Passed to popup views when they are created. setPopupMode overwrites it, so setSuffix2 must
     * be called after setPopupMode for its value to be used.
     */
    private String suffix;
    /**
     * Values for messageType; each one selects the MessageItem subclass that is built from a
     * cursor row.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;//recycle
    public static final int TYPE_4 = 4;//robot

    /**
     * View type keys returned by getItemViewType. createItemViewHolder maps each key to one holder
     * class, from 0 to TextItemHolder through 9 to ExtraHolder, in declaration order.
     */
    private static final int VIEW_TYPE_0 = 0;
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;
    private static final int VIEW_TYPE_3 = 3;
    private static final int VIEW_TYPE_4 = 4;
    private static final int VIEW_TYPE_5 = 5;
    private static final int VIEW_TYPE_6 = 6;
    private static final int VIEW_TYPE_7 = 7;
    private static final int VIEW_TYPE_8 = 8;
    private static final int VIEW_TYPE_9 = 9;

    /**
     * This cache is looked up by row id in getItemViewType and bindItem before a new item is
     * built. Entries are removed from both maps together in onViewRecycled.
     */
    private Map<Integer, MessageItem> itemsById = new HashMap<>();
    /**
     * Reverse of itemsById. It maps a cached item back to its id key so that onViewRecycled can
     * find which itemsById entry to remove.
     */
    private Map<MessageItem, Integer> positionsByItem = new HashMap<>();
    /**
     * Bound MmsPlusItemView instances whose progress receivers still need unregistering. Because
     * it is a set, rebinding the same view adds no duplicate.
     */
    private HashSet<MmsPlusItemView> mmsPlusViews = new HashSet<>();

    /**
     * Builds an item from the first cursor row, not from any visible or selected row, and leaves
     * the shared cursor positioned there. Only TYPE_1 and TYPE_2 produce an item. Other types, a
     * null or empty cursor, or any exception during construction give null. The item is always
     * built new and never taken from itemsById.
     */
    public MessageItem getCurrentItem() {
        try {
            Cursor cursor = getCursor2();
            if (cursor != null && cursor.moveToFirst()) {
                if (messageType == TYPE_1) {
                    return new ConversationItem(context, cursor);
                } else if (messageType == TYPE_2) {
                    return new PrivacyMessageItem(context, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setSuffix2(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Unregisters every MmsPlusItemView still tracked, then empties the set. Views are added only
     * in bindItem and removed in onViewRecycled, so the set holds the views that are bound right
     * now.
     */
    public void releaseMmsViews() {
        AppLog.logDefault(TAG, "onDestroy mmsPlusMap mmsPlusMap size: " + mmsPlusViews.size());
        if (mmsPlusViews != null && mmsPlusViews.size() > 0) {
            for (MmsPlusItemView mmsPlusItemView : mmsPlusViews
            ) {
                // Stops each view's progress updates before the set is cleared, because after
                // clearing the adapter keeps no reference through which to reach them.
                mmsPlusItemView.unregisterProgressReceiver();
            }
            mmsPlusViews.clear();
        }
    }

    /**
     * Writes the base adapter's notifyOnChange field directly; SwipeCursorAdapter decides what the
     * flag controls.
     */
    public void setEnabledFlag(boolean enabledFlag) {
        super.notifyOnChange = enabledFlag;
    }

    public void setFullScreen2(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setMultiReceipts(boolean multiReceipts) {
        this.multiReceipts = multiReceipts;
    }

    /**
     * Calling this, even with false, resets suffix to the popup value and discards any suffix that
     * was set earlier.
     */
    public void setPopupMode(boolean popupMode) {
        this.popupMode = popupMode;
        suffix = "popup_msuffix";
    }

    /**
     * The adapter reads the message type from it at construction, reads batch mode, search mode
     * and checked state on binds, and sends clicks to it. Item views also get it through
     * setViewClickListener.
     */
    public interface MessageActionListener {
        int getMessageType();

        boolean isBatchMode();

        boolean isSelectionActive();

        boolean isSearchMode();

        String getSearchText();

        String getQuery();

        long getThreadId();

        long getSelectedId();

        int getSelectedCount();

        /**
         * Both callbacks receive the clicked view, its MsgItemView and the item that setupItemView
         * captured when it last ran for that view.
         */
        void onItemLongClick2(View view, MsgItemView msgItemView, MessageItem msgItem);

        void onItemClick3(View view, MsgItemView msgItemView, MessageItem msgItem);

        /**
         * Called on every bind with the item timestamp cast to int, so the key is the low 32 bits
         * of the long timestamp.
         */
        boolean isChecked(int timestamp);

        ScheduledSendInfo getItemSettings(MessageItem mmsMessageItem);

        void showDetail(MessageItem item, ScheduleTask scheduleTask);

        /** Whether sent messages the other side has not read yet show the unread icon; a screen that
         * follows read reports opts in. */
        default boolean isShowUnreadStatus() {
            return false;
        }
    }

    /**
     * Takes messageType from the listener. With a null listener, messageType stays TYPE_1, but
     * later binds still need a listener.
     */
    public MessageRecyclerAdapter(Context context, Cursor cursor, MessageActionListener listener, SkinHost settingInfo) {
        super(context, cursor, 0);
        this.listener = listener;
        this.settingInfo = settingInfo;
        if (listener != null) {
            this.messageType = listener.getMessageType();
        }
    }

    /**
     * Uses the given messageType and never asks listener.getMessageType(), so the two values can
     * differ.
     */
    public MessageRecyclerAdapter(Context context, Cursor cursor, MessageActionListener listener, SkinHost settingInfo, int messageType) {
        super(context, cursor, 0);
        this.listener = listener;
        this.settingInfo = settingInfo;
        this.messageType = messageType;
    }

    @Override
    public int getItemCount() {
        // While any message is selected, at most the first three rows are shown. For example, 10
        // rows with 2 selected gives 3, and 2 rows gives 2. Without a listener the full count is
        // used.
        if (listener != null && listener.getSelectedCount() > 0) {
            return Math.min(super.getItemCount(), 3);
        } else {
            return super.getItemCount();
        }
    }

    /**
     * Resolves the row's item, then checks its flags in a fixed order where the first match wins.
     * An item that is both seen and MMS therefore gets VIEW_TYPE_5. Any exception, such as from a
     * null cursor, is printed and the row gets VIEW_TYPE_0.
     */
    @Override
    public int getItemViewType(int position) {
        MessageItem item = null;
        try {
            Cursor cursor = getCursor2();
            // The shared cursor is left at this row after the call.
            cursor.moveToPosition(position);
            int id = cursor.getInt(cursor.getColumnIndex(MessageDatabaseHelper2.BaseColumns.idColumn));
            if (itemsById.containsKey(id)) {
                item = itemsById.get(id);
            } else {
                // The item class depends on messageType. The same chain appears in bindItem and
                // must be kept in step with this one.
                if (messageType == TYPE_1) {
                    item = new ConversationItem(context, cursor);
                } else if (messageType == TYPE_2) {
                    item = new PrivacyMessageItem(context, cursor);
                } else if (messageType == TYPE_3) {
                    item = new RecycleMessageItem(context, cursor);
                } else if (messageType == TYPE_4) {
                    item = new RobotMessageItem(context, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return VIEW_TYPE_0;
        } else if (item.isSeenFlag()) {
            return VIEW_TYPE_5;
        } else if (item.isDraftFlag()) {
            return VIEW_TYPE_8;
        } else if (item.msgState == 6) {
            return VIEW_TYPE_4;
        } else if (item.msgState == 5) {
            return VIEW_TYPE_3;
        } else if (item.parseShareLink()) {
            return VIEW_TYPE_2;
        } else if (item.isMms()) {
            return VIEW_TYPE_1;
        } else if (item.isLocked()) {
            return VIEW_TYPE_6;
        } else if (item.isPinned()) {
            return VIEW_TYPE_7;
        } else if (item.isHidden()) {
            return VIEW_TYPE_9;
        } else {
            return VIEW_TYPE_0;
        }
    }

    /**
     * Each holder casts its view to one concrete MsgItemView subclass. createItemViewHolder must
     * pair them exactly as it does now, or holder construction throws ClassCastException.
     */
    public static class TextItemHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private AuthCodeItemView view;

        public TextItemHolder(View view) {
            super(view);
            this.view = (AuthCodeItemView) view;
        }
    }

    public static class MediaItemHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private MmsItemView view;

        public MediaItemHolder(View view) {
            super(view);
            this.view = (MmsItemView) view;
        }
    }

    public static class MmsItemHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private MmsPlusItemView view;

        public MmsItemHolder(View view) {
            super(view);
            this.view = (MmsPlusItemView) view;
        }
    }

    public static class SubjectHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private VcardMessageView view;

        public SubjectHolder(View view) {
            super(view);
            this.view = (VcardMessageView) view;
        }
    }

    public static class VcardHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private LocationMsgItem view;

        public VcardHolder(View view) {
            super(view);
            this.view = (LocationMsgItem) view;
        }
    }

    public static class ContactHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private HcTeamMsgItem view;

        public ContactHolder(View view) {
            super(view);
            this.view = (HcTeamMsgItem) view;
        }
    }

    public static class AttachmentHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private TipMessageView view;

        public AttachmentHolder(View view) {
            super(view);
            this.view = (TipMessageView) view;
        }
    }

    public static class AudioHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private ShareMsgItemView view;

        public AudioHolder(View view) {
            super(view);
            this.view = (ShareMsgItemView) view;
        }
    }

    public static class LocationHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private MemberMsgItem view;

        public LocationHolder(View view) {
            super(view);
            this.view = (MemberMsgItem) view;
        }
    }

    public static class ExtraHolder extends SwipeRecyclerView.SwipeCursorAdapter.ItemViewHolder {
        private PushMsgItemView view;

        public ExtraHolder(View view) {
            super(view);
            this.view = (PushMsgItemView) view;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind from the cursor. Any exception it throws is
        // printed and not rethrown.
        if (payloads.isEmpty()) {
            try {
                onBindViewHolder(holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only the first payload is used. It must be an MessageItem, because a cast failure
            // here is not caught.
            MessageItem item = (MessageItem) payloads.get(0);
            bindItemPayload(holder, position, item);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The cast relies on every holder wrapping a MsgItemView, which is true for each holder
        // that createItemViewHolder builds.
        MsgItemView itemView = (MsgItemView) holder.itemView;
        if (itemView instanceof MmsPlusItemView) {
            MmsPlusItemView mmsPlusItemView = (MmsPlusItemView) itemView;
            // Unregistering here stops a recycled view from receiving progress for the message it
            // showed before. Removing it from the set keeps releaseMmsViews from unregistering it
            // a second time.
            mmsPlusItemView.unregisterProgressReceiver();
            mmsPlusViews.remove(mmsPlusItemView);
        }
        // containsValue scans the whole map. The id key is then fetched from positionsByItem, and
        // both entries are removed together.
        if (itemsById.containsValue(itemView.msgItem)) {
            Integer position = positionsByItem.get(itemView.msgItem);
            itemsById.remove(position);
            positionsByItem.remove(itemView.msgItem);
        }
    }

    /**
     * This is a partial rebind from an item passed in as a payload. Unlike bindItem, it does not
     * set search mode, does not add MmsPlusItemViews to the tracked set, and tags only
     * TextItemHolder views, using the adapter position. A listener is required.
     */
    private void bindItemPayload(RecyclerView.ViewHolder holder, int position, MessageItem item) {
        if (item == null) return;
        // Refreshed from the listener here as well, so setupItemView applies the current batch
        // state.
        this.batchMode = listener.isBatchMode();
        // A dark skin always turns multi receipts on. Otherwise the item's multiRecipient decides.
        // This replaces the value set on popup views when they were created.
        boolean isMultiReceipts = MsgDrawables.getInstance().isSkinDark ? true : item.multiRecipient;
        ((MsgItemView) holder.itemView).setIsMultiReceipts(isMultiReceipts);
        if (holder instanceof TextItemHolder) {
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            textItemHolder.view.refreshView();
            textItemHolder.view.setRecouseSettingInf(settingInfo);
            textItemHolder.view.setViewClickListener(listener);
            textItemHolder.view.updateMsgItem(item);
            // The tag is the adapter position passed in, whereas bindItem tags with the cursor
            // position.
            textItemHolder.view.setTag(position);
            setupItemView(textItemHolder.view, item, batchMode);
        } else if (holder instanceof MediaItemHolder) {
            MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
            mediaItemHolder.view.refreshView();
            mediaItemHolder.view.setRecouseSettingInf(settingInfo);
            mediaItemHolder.view.setViewClickListener(listener);
            mediaItemHolder.view.updateMsgItem(item);
            setupItemView(mediaItemHolder.view, item, batchMode);
        } else if (holder instanceof MmsItemHolder) {
            // Called again so that this item instance has its share link parsed before
            // updateMsgItem receives it.
            item.parseShareLink();
            MmsItemHolder mmsItemHolder = (MmsItemHolder) holder;
            mmsItemHolder.view.refreshView();
            mmsItemHolder.view.setRecouseSettingInf(settingInfo);
            mmsItemHolder.view.setViewClickListener(listener);
            mmsItemHolder.view.updateMsgItem(item);
            setupItemView(mmsItemHolder.view, item, batchMode);
        } else if (holder instanceof SubjectHolder) {
            SubjectHolder subjectItemHolder = (SubjectHolder) holder;
            subjectItemHolder.view.refreshView();
            subjectItemHolder.view.setRecouseSettingInf(settingInfo);
            subjectItemHolder.view.setViewClickListener(listener);
            subjectItemHolder.view.updateMsgItem(item);
            setupItemView(subjectItemHolder.view, item, batchMode);
        } else if (holder instanceof VcardHolder) {
            VcardHolder vcardItemHolder = (VcardHolder) holder;
            vcardItemHolder.view.refreshView();
            vcardItemHolder.view.setRecouseSettingInf(settingInfo);
            vcardItemHolder.view.setViewClickListener(listener);
            vcardItemHolder.view.updateMsgItem(item);
            setupItemView(vcardItemHolder.view, item, batchMode);
        } else if (holder instanceof ContactHolder) {
            ContactHolder contactItemHolder = (ContactHolder) holder;
            contactItemHolder.view.refreshView();
            contactItemHolder.view.setRecouseSettingInf(settingInfo);
            contactItemHolder.view.setViewClickListener(listener);
            contactItemHolder.view.updateMsgItem(item);
            setupItemView(contactItemHolder.view, item, batchMode);
        } else if (holder instanceof AttachmentHolder) {
            AttachmentHolder subjectItemHolder = (AttachmentHolder) holder;
            subjectItemHolder.view.refreshView();
            subjectItemHolder.view.setRecouseSettingInf(settingInfo);
            subjectItemHolder.view.setViewClickListener(listener);
            subjectItemHolder.view.updateMsgItem(item);
            setupItemView(subjectItemHolder.view, item, batchMode);
        } else if (holder instanceof AudioHolder) {
            AudioHolder audioItemHolder = (AudioHolder) holder;
            audioItemHolder.view.refreshView();
            audioItemHolder.view.setRecouseSettingInf(settingInfo);
            audioItemHolder.view.setViewClickListener(listener);
            audioItemHolder.view.updateMsgItem(item);
            setupItemView(audioItemHolder.view, item, batchMode);
        } else if (holder instanceof LocationHolder) {
            LocationHolder locationItemHolder = (LocationHolder) holder;
            locationItemHolder.view.refreshView();
            locationItemHolder.view.setRecouseSettingInf(settingInfo);
            locationItemHolder.view.setViewClickListener(listener);
            locationItemHolder.view.updateMsgItem(item);
            setupItemView(locationItemHolder.view, item, batchMode);
        } else if (holder instanceof ExtraHolder) {
            ExtraHolder extraItemHolder = (ExtraHolder) holder;
            extraItemHolder.view.refreshView();
            extraItemHolder.view.setRecouseSettingInf(settingInfo);
            extraItemHolder.view.setViewClickListener(listener);
            extraItemHolder.view.updateMsgItem(item);
            setupItemView(extraItemHolder.view, item, batchMode);
        }
    }

    /**
     * New click and long-click listeners are set on every bind, each capturing this item, so a
     * reused view reports the item it was last bound to. A long click returns true, and so
     * consumes the event, only when a listener exists. The checked state is read from listener
     * without a null check, so the listener must be set.
     */
    private void setupItemView(MsgItemView itemView, MessageItem item, boolean batchMode) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick3(view, itemView, item);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick2(view, itemView, item);
                    return true;
                }
                return false;
            }
        });
        itemView.setBatchMode(batchMode);
        itemView.setIsChecked(listener.isChecked((int) item.timestamp));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_0) {
            AuthCodeItemView itemView = new AuthCodeItemView(this.context);
            holder = new TextItemHolder(itemView);
        } else if (viewType == VIEW_TYPE_1) {
            MmsItemView itemView = new MmsItemView(this.context);
            holder = new MediaItemHolder(itemView);
        } else if (viewType == VIEW_TYPE_2) {
            MmsPlusItemView itemView = new MmsPlusItemView(this.context);
            holder = new MmsItemHolder(itemView);
        } else if (viewType == VIEW_TYPE_3) {
            VcardMessageView itemView = new VcardMessageView(this.context);
            holder = new SubjectHolder(itemView);
        } else if (viewType == VIEW_TYPE_4) {
            LocationMsgItem itemView = new LocationMsgItem(this.context);
            holder = new VcardHolder(itemView);
        } else if (viewType == VIEW_TYPE_5) {
            HcTeamMsgItem itemView = new HcTeamMsgItem(this.context);
            holder = new ContactHolder(itemView);
        } else if (viewType == VIEW_TYPE_6) {
            TipMessageView itemView = new TipMessageView(this.context);
            holder = new AttachmentHolder(itemView);
        } else if (viewType == VIEW_TYPE_7) {
            ShareMsgItemView itemView = new ShareMsgItemView(this.context);
            holder = new AudioHolder(itemView);
        } else if (viewType == VIEW_TYPE_8) {
            MemberMsgItem itemView = new MemberMsgItem(this.context);
            holder = new LocationHolder(itemView);
        } else if (viewType == VIEW_TYPE_9) {
            PushMsgItemView itemView = new PushMsgItemView(this.context);
            holder = new ExtraHolder(itemView);
        }
        // Popup settings are applied only here. Every later bind sets multi receipts again, so
        // only suffix and full screen are kept from this step.
        if (this.popupMode && holder != null) {
            ((MsgItemView) holder.itemView).setSuffix(suffix);
            ((MsgItemView) holder.itemView).setIsMultiReceipts(this.multiReceipts);
            ((MsgItemView) holder.itemView).setFullScreen(this.fullScreen);
        }
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder,
                         Context context, Cursor cursor) {
        // Base binding runs first. The cursor is already at the row being bound, and its position
        // is read later for tags.
        super.bindItem(holder, context, cursor);
        MessageItem item = null;
        try {
            // Reuses a cached item when the row id is in itemsById; otherwise a new item is built
            // from the current row.
            int id = cursor.getInt(cursor.getColumnIndex(MessageDatabaseHelper2.BaseColumns.idColumn));
            if (itemsById.containsKey(id)) {
                item = itemsById.get(id);
            } else {
                try {
                    if (messageType == TYPE_1) {
                        item = new ConversationItem(this.context, cursor);
                    } else if (messageType == TYPE_2) {
                        item = new PrivacyMessageItem(this.context, cursor);
                    } else if (messageType == TYPE_3) {
                        item = new RecycleMessageItem(this.context, cursor);
                    } else if (messageType == TYPE_4) {
                        item = new RobotMessageItem(this.context, cursor);
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            }
        } catch (StaleDataException e) {
            e.printStackTrace();
        }
        // When there is no item, including when messageType is unknown, the view keeps whatever it
        // was last bound with.
        if (item == null) return;
        this.batchMode = listener.isBatchMode();
        boolean isMultiReceipts = MsgDrawables.getInstance().isSkinDark ? true : item.multiRecipient;
        ((MsgItemView) holder.itemView).setIsMultiReceipts(isMultiReceipts);
        ((MsgItemView) holder.itemView).setSearchMode(listener.isSearchMode());
        if (holder instanceof TextItemHolder) {
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            textItemHolder.view.refreshView();
            textItemHolder.view.setRecouseSettingInf(settingInfo);
            textItemHolder.view.setViewClickListener(listener);
            textItemHolder.view.updateMsgItem(item);
            // Text, attachment, audio and location views are tagged with the cursor position. The
            // other views keep whatever tag they already had.
            textItemHolder.view.setTag(cursor.getPosition());
            setupItemView(textItemHolder.view, item, batchMode);
        } else if (holder instanceof MediaItemHolder) {
            MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
            mediaItemHolder.view.refreshView();
            mediaItemHolder.view.setRecouseSettingInf(settingInfo);
            mediaItemHolder.view.setViewClickListener(listener);
            mediaItemHolder.view.updateMsgItem(item);
            setupItemView(mediaItemHolder.view, item, batchMode);
        } else if (holder instanceof MmsItemHolder) {
            item.parseShareLink();
            MmsItemHolder mmsItemHolder = (MmsItemHolder) holder;
            mmsItemHolder.view.refreshView();
            mmsItemHolder.view.setRecouseSettingInf(settingInfo);
            mmsItemHolder.view.setViewClickListener(listener);
            mmsItemHolder.view.updateMsgItem(item);
            setupItemView(mmsItemHolder.view, item, batchMode);
            // Added after binding so that releaseMmsViews or onViewRecycled can unregister this
            // view's progress receiver later.
            mmsPlusViews.add(mmsItemHolder.view);
        } else if (holder instanceof SubjectHolder) {
            SubjectHolder subjectItemHolder = (SubjectHolder) holder;
            subjectItemHolder.view.refreshView();
            subjectItemHolder.view.setRecouseSettingInf(settingInfo);
            subjectItemHolder.view.setViewClickListener(listener);
            subjectItemHolder.view.updateMsgItem(item);
            setupItemView(subjectItemHolder.view, item, batchMode);
        } else if (holder instanceof VcardHolder) {
            VcardHolder vcardItemHolder = (VcardHolder) holder;
            vcardItemHolder.view.refreshView();
            vcardItemHolder.view.setRecouseSettingInf(settingInfo);
            vcardItemHolder.view.setViewClickListener(listener);
            vcardItemHolder.view.updateMsgItem(item);
            setupItemView(vcardItemHolder.view, item, batchMode);
        } else if (holder instanceof ContactHolder) {
            ContactHolder contactItemHolder = (ContactHolder) holder;
            contactItemHolder.view.refreshView();
            contactItemHolder.view.setRecouseSettingInf(settingInfo);
            contactItemHolder.view.setViewClickListener(listener);
            contactItemHolder.view.updateMsgItem(item);
            setupItemView(contactItemHolder.view, item, batchMode);
        } else if (holder instanceof AttachmentHolder) {
            AttachmentHolder subjectItemHolder = (AttachmentHolder) holder;
            subjectItemHolder.view.refreshView();
            subjectItemHolder.view.setRecouseSettingInf(settingInfo);
            subjectItemHolder.view.setViewClickListener(listener);
            subjectItemHolder.view.updateMsgItem(item);
            subjectItemHolder.view.setTag(cursor.getPosition());
            setupItemView(subjectItemHolder.view, item, batchMode);
        } else if (holder instanceof AudioHolder) {
            AudioHolder audioItemHolder = (AudioHolder) holder;
            audioItemHolder.view.refreshView();
            audioItemHolder.view.setRecouseSettingInf(settingInfo);
            audioItemHolder.view.setViewClickListener(listener);
            audioItemHolder.view.updateMsgItem(item);
            audioItemHolder.view.setTag(cursor.getPosition());
            setupItemView(audioItemHolder.view, item, batchMode);
        } else if (holder instanceof LocationHolder) {
            LocationHolder locationItemHolder = (LocationHolder) holder;
            locationItemHolder.view.refreshView();
            locationItemHolder.view.setRecouseSettingInf(settingInfo);
            locationItemHolder.view.setViewClickListener(listener);
            locationItemHolder.view.updateMsgItem(item);
            locationItemHolder.view.setTag(cursor.getPosition());
            setupItemView(locationItemHolder.view, item, batchMode);
        } else if (holder instanceof ExtraHolder) {
            ExtraHolder extraItemHolder = (ExtraHolder) holder;
            extraItemHolder.view.refreshView();
            extraItemHolder.view.setRecouseSettingInf(settingInfo);
            extraItemHolder.view.setViewClickListener(listener);
            extraItemHolder.view.updateMsgItem(item);
            setupItemView(extraItemHolder.view, item, batchMode);
        }
    }
}
