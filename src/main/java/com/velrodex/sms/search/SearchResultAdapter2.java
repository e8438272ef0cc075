/*
 * An expandable RecyclerView adapter that shows grouped search results. Group headers bind
 * TreeItem nodes, and child rows come from cursors supplied by the listener. For each child
 * position, the listener's view type selects one of six holders: types 1 to 5 wrap message item
 * views, and type 6 inflates a contact row. When binding a child, contact rows read straight from
 * the cursor. Message rows take a cached MessageItem or build one according to the listener's
 * overall view type, fill the matching view, apply batch and check state, and highlight the
 * keyword in the body text. The listener supplies cursors, types, the item cache and selection
 * state; without a listener, children are typed 0 and are left unbound.
 */
package com.velrodex.sms.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.expandable.BaseExpandableAdapter;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.holders.ChipHolder;
import com.velrodex.sms.holders.CheckHolder;
import com.velrodex.sms.holders.ExpandableHeaderHolder;
import com.velrodex.sms.holders.SearchResultHolder;
import com.velrodex.sms.holders.SeekHolder;
import com.velrodex.sms.holders.SpinnerHolder;
import com.velrodex.sms.holders.ToggleHolder;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.expandable.ExpandableNode;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.LocationMsgItem;
import com.velrodex.sms.msgitem.MmsItemView;
import com.velrodex.sms.msgitem.MmsPlusItemView;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.msgitem.VcardMessageView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.search2.TreeItem;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.util.SearchUtil;
import com.velrodex.sms.expandable.ExpandableChildHolder;

import java.util.List;

public class SearchResultAdapter2 extends BaseExpandableAdapter<ExpandableHeaderHolder, ExpandableChildHolder> {
    /**
     * getChildType returns these constants per row, and onCreateChildViewHolder maps 1 to 6 onto
     * holders; any other value yields a null holder. Values 2 to 4 are also compared against
     * listener.getViewType to choose which MessageItem subclass to build.
     */
    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_TWO = 2;
    public static final int VIEW_TYPE_THREE = 3;
    public static final int VIEW_TYPE_FOUR = 4;
    public static final int VIEW_TYPE_FIVE = 5;
    public static final int VIEW_TYPE_SIX = 6;

    private Context context;
    private String keyword;
    private LayoutInflater inflater;
    private SearchResultAdapterListener listener;
    private ItemSelectionListener skinSettings;
    private SkinHost settingInf;

    public SearchResultAdapter2(Context context, @NonNull List<? extends ExpandableNode> groups,
            SearchResultAdapterListener listener, String keyword,
            ItemSelectionListener skinSettings, SkinHost settingInf) {
        super(groups);
        this.context = context;
        this.keyword = keyword;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.skinSettings = skinSettings;
        this.settingInf = settingInf;
    }

    /**
     * The checked state is looked up by the item's timestamp cast to int. Batch mode and the click
     * listener come from the adapter's listener.
     */
    private void setItemState(MsgItemView view, MessageItem item) {
        view.setBatchMode(listener.isBatchMode());
        view.setViewClickListener(listener);
        view.setIsChecked(listener.isChecked((int) item.timestamp));

    }

    @Override
    public void onBindChildViewHolder(ExpandableChildHolder childViewHolder, int position, Object extraPayload) {
        if (listener == null) {
            return;
        }
        // The cursor is expected to be positioned on this row; its position then serves as the
        // cache key and as the view tag.
        Cursor cursor = listener.getCursorAt(position);
        AppLog.logMessage("SearchResultAdapter", "onBindChildViewHolder: " + cursor.getCount());
        // This is the list-wide kind, used only to choose a MessageItem subclass. It is separate
        // from the per-row child type that chose the holder.
        int type = listener.getViewType();

        if (childViewHolder instanceof SearchResultHolder) {
            ((SearchResultHolder) childViewHolder).bindData(context, cursor, keyword,
                    skinSettings, listener.getViewType());
        } else {
            // A cached item, when present, is reused, so a new item is built only on a cache miss.
            MessageItem msgItem = listener.getMessageItem(cursor.getPosition());
            if (msgItem == null) {
                AppLog.logDefault("msgItemTAG", "onBindChildViewHolder :new MessageItem ");
                // Only kinds 2, 3 and 4 build an item. Any other kind, or an MmsException during
                // construction, leaves msgItem null, and the row is returned unbound.
                try {
                    if (type == VIEW_TYPE_TWO) {
                        msgItem = new ConversationItem(context, cursor);
                    } else if (type == VIEW_TYPE_THREE) {
                        msgItem = new PrivacyMessageItem(context, cursor);
                    } else if (type == VIEW_TYPE_FOUR) {
                        msgItem = new RecycleMessageItem(context, cursor);
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                }

            } else {
                AppLog.logDefault("msgItemTAG", "onBindChildViewHolder :Cache ");
            }

            if (msgItem == null) {
                AppLog.logDefault("msgItemTAG", "onBindChildViewHolder no support msgItem ");
                return;
            }
            // The holders for types 1 to 5 all wrap a MsgItemView, and this cast relies on that.
            MsgItemView itemView = (MsgItemView) childViewHolder.itemView;
            itemView.otherPhoneEnabled = true;
            itemView.isSearchMode = true;
            itemView.viewClickListener = listener;

            // tv is set by whichever holder branch matches and is later used for highlighting.
            TextView tv = null;
            if (childViewHolder instanceof SpinnerHolder) {
                SpinnerHolder holder = (SpinnerHolder) childViewHolder;
                holder.spinnerView.refreshView();
                holder.spinnerView.updateMsgItem(msgItem);
                
                // Only the spinner and toggle views are tagged with the cursor position.
                holder.spinnerView.setTag(Integer.valueOf(cursor.getPosition()));
                tv = holder.spinnerView.bodyText;
            } else if (childViewHolder instanceof CheckHolder) {
                CheckHolder holder = (CheckHolder) childViewHolder;
                holder.checkView.refreshView();
                holder.checkView.updateMsgItem(msgItem);
               
                tv = holder.checkView.bodyText;
            } else if (childViewHolder instanceof ToggleHolder) {
                ToggleHolder holder = (ToggleHolder) childViewHolder;
                holder.toggleView.refreshView();
                holder.toggleView.updateMsgItem(msgItem);
               
                holder.toggleView.setTag(Integer.valueOf(cursor.getPosition()));
                tv = holder.toggleView.bodyText;
            } else if (childViewHolder instanceof SeekHolder) {
                SeekHolder holder = (SeekHolder) childViewHolder;
                holder.seekView.refreshView();
                holder.seekView.updateMsgItem(msgItem);
                tv = holder.seekView.bodyText;
            } else if (childViewHolder instanceof ChipHolder) {
                ChipHolder holder = (ChipHolder) childViewHolder;
                holder.chipView.refreshView();
                holder.chipView.updateMsgItem(msgItem);
                tv = holder.chipView.bodyText;
            }

            // Batch and check state are applied after the content update, and then the keyword is
            // highlighted in the body text already set by updateMsgItem, using colour c2.
            setItemState(itemView, msgItem);
            SearchUtil.setHighlightedText(tv, tv.getText().toString(), keyword,
                    ContextCompat.getColor(context, ResourceIds.ColorRes.c2));
        }
    }


    @Override
    public ExpandableChildHolder onCreateChildViewHolder(ViewGroup parentViewGroup, int childViewType) {
        ExpandableChildHolder childView = null;
        MsgItemView itemView = null;
        // Each message view type gets its skin interface before being wrapped in its holder.
        if (childViewType == VIEW_TYPE_ONE) {
            itemView = new AuthCodeItemView(context);
            itemView.setRecouseSettingInf(settingInf);
            childView = new SpinnerHolder(itemView);
        } else if (childViewType == VIEW_TYPE_TWO) {
            itemView = new MmsItemView(context);
            itemView.setRecouseSettingInf(settingInf);
            childView = new CheckHolder(itemView);
        } else if (childViewType == VIEW_TYPE_THREE) {
            itemView = new MmsPlusItemView(context);
            itemView.setRecouseSettingInf(settingInf);
            childView = new ToggleHolder(itemView);
        } else if (childViewType == VIEW_TYPE_FOUR) {
            itemView = new VcardMessageView(context);
            itemView.setRecouseSettingInf(settingInf);
            childView = new SeekHolder(itemView);
        } else if (childViewType == VIEW_TYPE_FIVE) {
            itemView = new LocationMsgItem(context);
            itemView.setRecouseSettingInf(settingInf);
            childView = new ChipHolder(itemView);
        } else if (childViewType == VIEW_TYPE_SIX) {
            // The contact row is inflated against the parent for layout params but is not attached
            // to it.
            ContactListItemView view = (ContactListItemView) LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutRes2.listitem_two_contact, parentViewGroup, false);
            view.setSkinInf(settingInf);
            childView = new SearchResultHolder(view);
        }

        return childView;
    }

    @Override
    public int getChildType(int position) {
        if (listener != null) {
            return listener.getViewTypeAt(position);
        }
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SearchResultHolder) {

        } else if (holder instanceof ExpandableHeaderHolder) {

        }

    }

    @Override
    public void onBindParentViewHolder(ExpandableHeaderHolder groupViewHolder, int groupPosition,
            ExpandableNode group) {
        // Groups are expected to be TreeItem nodes; any other node type fails this cast.
        groupViewHolder.bind((TreeItem) group);
    }


    @Override
    public ExpandableHeaderHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.search_result_parent_item,
                parentViewGroup, false);

        return new ExpandableHeaderHolder(view);
    }

    /**
     * Supplies this adapter's per-row view types, positioned cursors, cached message items and the
     * list-wide view kind, on top of the message actions it inherits.
     */
    public interface SearchResultAdapterListener extends MessageRecyclerAdapter.MessageActionListener {
        public void onMessageClick(MessageItem msgItem);

        public int getViewTypeAt(int position);

        public Cursor getCursorAt(int position);

        public MessageItem getMessageItem(int position);

        public int getViewType();
    }




}
