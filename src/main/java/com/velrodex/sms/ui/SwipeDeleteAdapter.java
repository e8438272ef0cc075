/*
 * RecyclerView adapter for conversation headers whose rows swipe open to reveal two square image
 * buttons beside an inflated contact row. Each bind rewires the swipe helper, skin colors and
 * click handlers. A long press opens the row's swipe view, and a short press goes to the outer
 * listener. The button at strip index 1 removes the entry through BlacklistManager and drops it
 * from the list. The one at index 0 queues a background deletion of the conversation thread.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.ui2.SwipeItemHolder;
import com.velrodex.sms.util.AppPrefs;

import java.util.List;

public class SwipeDeleteAdapter extends RecyclerView.Adapter<SwipeDeleteAdapter.ItemViewHolder> {
    private Context context;
    /**
     * The refresh callback redraws every row via notifyDataSetChanged, and the per-position
     * message count is always reported as zero.
     */
    public AdapterCallback swipeHelper = new AdapterCallback(new ChatCallback() {
        @Override
        public void refresh() {
            SwipeDeleteAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getMessageCountAt(int pos) {
            return 0;
        }
    });
    private List<ConversationHeader> items;
    private ItemSelectionListener listener;
    private SkinHost skin;

    /**
     * Items start null, so getItemCount reports zero until setItems supplies a list.
     */
    public SwipeDeleteAdapter(Context context, ItemSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<ConversationHeader> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The header keeps the position of its latest bind, which bind reads back and
        // deleteConversation uses as the index to remove.
        ConversationHeader header = this.getItem(position);
        header.setPosition(position);
        holder.bind(header);
    }

    private void deleteConversation(ConversationHeader header) {
        String phones = header.getPhones();
        // A positive thread id removes the whole conversation. Otherwise the phones string is
        // removed as a number. When PhoneNumberHelper reports several numbers in it, the
        // preference flag keyed by that string is first set to false.
        if (header.getThread_id() > 0L) {
            BlacklistManager.getInstance(MmsApp.getAppContext()).removeConversation(header.getConversation());
        } else if (PhoneNumberHelper.containsMultipleNumbers(phones)) {
            AppPrefs.setBtBoolean(phones, false);
            BlacklistManager.getInstance(MmsApp.getAppContext()).removeNumber(phones);
        } else {
            BlacklistManager.getInstance(MmsApp.getAppContext()).removeNumber(phones);
        }

        // notifyDataSetChanged rebinds every row, which rewrites each remaining header's stored
        // position after the removal shifts the list.
        this.getItems().remove(header.getPosition());
        this.notifyDataSetChanged();
    }

    private void sendDeleteAction(ConversationHeader header) {
        // Appends the header's _id to the Threads content URI, with an empty where clause. The
        // list itself is left unchanged here.
        Uri deleteUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, header.get_id());
        String action;
        action = "action_delete_conversation";
        BackgroundWorkerService.startActionWithUriAndWhere(action, deleteUri, "");
    }

    private ConversationHeader getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both buttons are square at the delete_width dimension. The add order puts the delete
        // button at index 0 and the edit button at index 1, which ItemViewHolder relies on.
        int container = ResourceIds.LayoutRes2.listitem_two_contact;
        int buttonWidth = (int) this.context.getResources().getDimension(ResourceIds.DimenRes.delete_width);
        ImageView editButton = new ImageView(this.context);
        editButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        editButton.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, buttonWidth));
        ImageView deleteButton = new ImageView(this.context);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteButton.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, buttonWidth));
        ContactListItemView itemView = (ContactListItemView) LayoutInflater.from(this.context).inflate(container, parent, false);
        LinearLayout view = new LinearLayout(this.context);
        view.addView(deleteButton);
        view.addView(editButton);
        return new ItemViewHolder(this.context, view, itemView);
    }

    public void setItems(List<ConversationHeader> items) {
        this.items = items;
    }

    public void setSkin(SkinHost skin) {
        this.skin = skin;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public class ItemViewHolder extends SwipeItemHolder {
        private ImageView editButton;
        private ImageView deleteButton;
        private ContactListItemView rowView;

        public ItemViewHolder(Context context, LinearLayout view, ContactListItemView itemView) {
            super(context, view, itemView);
            // Index 1 is the button wired to deleteConversation, and index 0 the one wired to
            // sendDeleteAction.
            this.editButton = (ImageView) view.getChildAt(1);
            this.deleteButton = (ImageView) view.getChildAt(0);
            this.rowView = itemView;
        }

        public void bind(ConversationHeader header) {
            int position = header.getPosition();
            SwipeDeleteAdapter.this.swipeHelper.bindView(this.itemView, position);
            // Without a skin, neither button gets a drawable or background here. With a skin, the
            // index-0 button still uses a fixed drawable resource.
            if (SwipeDeleteAdapter.this.skin != null) {
                this.editButton.setImageDrawable(SwipeDeleteAdapter.this.skin.getCustomDrawable(ResourceIds.StringRes.dr_btn_edit_right_out));
                this.editButton.setBackgroundColor(SwipeDeleteAdapter.this.skin.getColorEx(ResourceIds.StringRes.col_c2));
                this.deleteButton.setImageResource(ResourceIds.DrawableRes2.btn_edit_right_delete);
                this.deleteButton.setBackgroundColor(SwipeDeleteAdapter.this.skin.getColorEx(ResourceIds.StringRes.col_c2));
            }

            // The index-0 button shows only when _id is nonzero, because its action builds the
            // thread URI from that id.
            this.deleteButton.setVisibility(header.get_id() != 0L ? View.VISIBLE : View.GONE);
            // For example, with five items only position 4 is flagged as last.
            header.setLastPosition(position == SwipeDeleteAdapter.this.getItemCount() - 1);
            this.rowView.setSkinInf(SwipeDeleteAdapter.this.skin);
            this.rowView.bindGroupItem(header, new ItemSelectionListener<ConversationHeader, ContactListItemView>() {
                @Override
                public boolean isBatchMode() {
                    return false;
                }

                @Override
                public boolean isItemChecked(int position) {
                    return false;
                }

                @Override
                public void onItemClick2(ConversationHeader item, boolean isLong, ContactListItemView view) {
                    if (isLong) {
                        ItemViewHolder.this.swipeView.open();
                    } else if (SwipeDeleteAdapter.this.listener != null) {
                        SwipeDeleteAdapter.this.listener.onItemClick2(item, false, view);
                    }

                }
            });
            // Each bind replaces both click listeners, so they act on the header from the most
            // recent bind.
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViewHolder.this.swipeView.close(false);
                    SwipeDeleteAdapter.this.deleteConversation(header);
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViewHolder.this.swipeView.close(false);
                    SwipeDeleteAdapter.this.sendDeleteAction(header);
                }
            });
        }
    }
}
