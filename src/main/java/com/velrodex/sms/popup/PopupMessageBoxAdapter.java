/*
 * Shows popup conversation rows in a RecyclerView, one row per cursor row, each carrying an
 * avatar, a message count, the sender names and a date. bindItem turns the current cursor row into
 * a ConversationRecord and passes it to an ItemView, which inflates a fresh layout, styles it for
 * night or day mode and fills it. The adapter's groups list is shared by every row: a row's count
 * is the size of the group whose first key matches the record's key. A tap reports that group's
 * index to the ItemListener.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;

/**
 * Rows come from the cursor managed by CursorRecyclerAdapter; the groups list only supplies counts
 * and click positions, so the two must describe the same conversations to line up.
 */
public class PopupMessageBoxAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Each inner list is one group of popup keys, matched through the key id of its first element,
     * so every inner list must hold at least one key or get(0) throws during bind and click.
     */
    ArrayList<ArrayList<PopupMessageKey>> groups;
    ItemListener itemListener;

    public PopupMessageBoxAdapter(Context context, Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> groups, ItemListener itemListener) {
        super(context, cursor, 0);
        this.itemListener = itemListener;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        // The new ItemView starts empty; its layout is inflated on each bind, not here, so the
        // view type is ignored.
        ItemView itemView = new ItemView(context);
        return new ItemViewHolder(itemView);
    }

    /**
     * groups is replaced before the cursor swap so that rows bound after the swap count and locate
     * against the list that matches the new cursor.
     */
    public void updateData(Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> groups) {
        this.groups = groups;
        super.changeCursor(cursor);
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Context context, Cursor cursor) {
        // A new ConversationRecord is built from the cursor's current row on every bind, and clear
        // runs before bind on the recycled view.
        ConversationRecord data = new ConversationRecord(cursor);
        ItemView itemView = ((ItemViewHolder) viewHolder).itemView;
        itemView.clear();
        itemView.bind(data);

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemView itemView;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            // The cast holds because createItemViewHolder always passes an ItemView.
            this.itemView = (ItemView) itemView;
        }

    }


    /**
     * Non-static inner class, so it can read the adapter's groups and itemListener directly.
     */
    public class ItemView extends LinearLayout {
        private static final String TAG = "HcPopupMessageBox";
        private Context context;
        LinearLayout centerLayout;
        ImageView contactImage;
        TextView messageCountView;
        TextView phoneView;
        TextView dateView;
        TextView contentView;
        Button pendingButton;
        Button readButton;
        /**
         * Set by initViews to the record most recently bound to this view.
         */
        ConversationRecord data;

        public ItemView(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * initViews must run first because it creates the child views used below. A recycled view
         * is filled again from scratch rather than updated in place.
         */
        public void bind(ConversationRecord conversationRecord) {
            AppLog.logMessage(TAG, "bind view");
            initViews(conversationRecord);
            ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, context, contactImage, conversationRecord.getSenderIds(), conversationRecord.getPhones(), conversationRecord.getNamebook(), conversationRecord.getAvatar() != null && conversationRecord.getAvatar().length > 0, conversationRecord.isGroup());
            // Stays 0 when no group's first key id equals the record key; for groups [[a,b,c],[d]]
            // with the record key equal to a's key id, the count shown is "3".
            int groupNumber = 0;
            for (ArrayList<PopupMessageKey> group : groups) {
                if (group.get(0).getKeyId().equals(conversationRecord.getKey())) {
                    groupNumber = group.size();
                    break;
                }
            }
            // Appending "" turns the int into text, so setText treats it as a string and not as a
            // resource id.
            messageCountView.setText(groupNumber + "");
            phoneView.setText(conversationRecord.getNames());
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(getContext());
            String dataFormat = prefs.getString("pkey_date_format", "default");
            dateView.setText(AppUtils.formatTimestamp(getContext(), conversationRecord.getDate(), false));
            // The content text is emptied here, and initViews has already hidden this view.
            contentView.setText("");
            // The listener captures this record and searches groups only when tapped, so it uses
            // whatever list the adapter holds at that moment.
            centerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position is an index into groups, not the adapter position;
                    // with groups [[x],[y,z]] and a record key equal to y's key id, onItemClick
                    // receives 1. With no match nothing is reported.
                    int position = -1;
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).get(0).getKeyId().equals(conversationRecord.getKey())) {
                            position = i;
                            break;
                        }
                    }
                    if (position >= 0)
                        itemListener.onItemClick(position);
                }
            });


        }


        /**
         * Inflates a new copy of the item layout on every call, styles it, and swaps it in as this
         * view's single child.
         */
        public void initViews(ConversationRecord conversationRecord) {
            this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            this.setOrientation(LinearLayout.VERTICAL);
            View view = LayoutInflater.from(context).inflate(ResourceIds.layout.hc_popup_message_box_item, null);
            centerLayout = (LinearLayout) view.findViewById(ResourceIds.id.center_ly);
            contactImage = (ImageView) view.findViewById(ResourceIds.id.iv_contacts_img);
            messageCountView = (TextView) view.findViewById(ResourceIds.id.tv_message_count);
            phoneView = (TextView) view.findViewById(ResourceIds.id.tv_phone);
            dateView = (TextView) view.findViewById(ResourceIds.id.tv_date);
            contentView = (TextView) view.findViewById(ResourceIds.id.tv_content);
            pendingButton = (Button) view.findViewById(ResourceIds.id.btn_pending);
            pendingButton.setText(ResourceIds.string.pending);
            readButton = (Button) view.findViewById(ResourceIds.id.btn_read);
            readButton.setText(ResourceIds.string.read);
            // In night mode colors and drawables come from fixed app resources; otherwise they
            // come from skin string resources parsed to ints or resolved as drawables.
            if (NightModeManager.isNightModeActive()) {
                messageCountView.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.pop_news_bg_yj));
                messageCountView.setTextColor(getResources().getColor(ResourceIds.color.popup_dark_box_number_color));
                phoneView.setTextColor(getResources().getColor(ResourceIds.color.popup_dark_box_addressee_color));
                dateView.setTextColor(getResources().getColor(ResourceIds.color.popup_dark_box_news_color));
                contentView.setTextColor(getResources().getColor(ResourceIds.color.popup_dark_box_news_color));
                // The state list takes a pressed color, a normal color and the primary color as
                // its third state; the read button below gets the same treatment.
                pendingButton.setTextColor(ThemeColors.createStateList(getResources().getColor(ResourceIds.color.popup_dark_box_button_press_color), getResources().getColor(ResourceIds.color.popup_dark_box_button_color), AppUtils.parseStringResourceInt(ResourceIds.string.col_col_primary)));
                pendingButton.setBackgroundDrawable(ColorStyles.createRipple(getResources().getDrawable(ResourceIds.drawable.selector_pop_btn_bg_yj), Color.LTGRAY));
                readButton.setTextColor(ThemeColors.createStateList(getResources().getColor(ResourceIds.color.popup_dark_box_button_press_color), getResources().getColor(ResourceIds.color.popup_dark_box_button_color), AppUtils.parseStringResourceInt(ResourceIds.string.col_col_primary)));
                readButton.setBackgroundDrawable(ColorStyles.createRipple(getResources().getDrawable(ResourceIds.drawable.selector_pop_btn_bg_yj), Color.LTGRAY));
            } else {
                messageCountView.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.string.dr_pop_box_count_bg));
                messageCountView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_number));
                phoneView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_addressee));
                dateView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_news));
                contentView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_news));
                pendingButton.setTextColor(ThemeColors.createStateList(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_button_press), AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_button), AppUtils.parseStringResourceInt(ResourceIds.string.col_col_primary)));
                // When the skin supplies "pop_button_bg_normal", its drawable is used as is;
                // otherwise the background is wrapped in a light-gray ripple.
                pendingButton.setBackgroundDrawable(AppUtils.hasSkinDrawable("pop_button_bg_normal") ? AppUtils.getDrawableByResId(ResourceIds.string.dr_pop_btn_bg) : ColorStyles.createRipple(AppUtils.getDrawableByResId(ResourceIds.string.dr_pop_btn_bg), Color.LTGRAY));
                readButton.setTextColor(ThemeColors.createStateList(AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_button_press), AppUtils.parseStringResourceInt(ResourceIds.string.col_popup_box_button), AppUtils.parseStringResourceInt(ResourceIds.string.col_col_primary)));
                readButton.setBackgroundDrawable(AppUtils.hasSkinDrawable("pop_button_bg_normal") ? AppUtils.getDrawableByResId(ResourceIds.string.dr_pop_btn_bg) : ColorStyles.createRipple(AppUtils.getDrawableByResId(ResourceIds.string.dr_pop_btn_bg), Color.LTGRAY));

            }
            // Both buttons and the content text stay hidden in every row; only avatar, count,
            // names and date show.
            pendingButton.setVisibility(View.GONE);
            readButton.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            this.data = conversationRecord;
            // Clears the previously inflated child so repeated binds on a recycled view never
            // stack layouts.
            removeAllViews();
            addView(view);
        }

        /**
         * Has an empty body; the old row content is dropped instead by removeAllViews in
         * initViews.
         */
        public void clear() {

        }


    }

    /**
     * Receives taps from the rows; onItemClick gets an index into the adapter's groups list.
     */
    public interface ItemListener {
        void onItemClick(int position);

        void onAllRead();
    }


}
