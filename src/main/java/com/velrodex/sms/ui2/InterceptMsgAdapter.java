/*
 * Binds rows from a cursor of intercepted messages into a RecyclerView list. For each row,
 * bindItem wraps the cursor in a ConversationMessage, picks a title (name, then display address,
 * then phone numbers) and a subtitle (message text or, for an empty MMS, its subject, its text or
 * a bracketed type label), highlights the current query and wires clicks back to the
 * ItemActionListener. The listener is the single source of the query, the selection mode and the
 * checked state, and receives every click and long click as id, position and a long-click flag.
 * Holders take their theme colors and text styles once, when created.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.SearchUtil;

public class InterceptMsgAdapter extends CursorRecyclerAdapter<InterceptMsgAdapter.InterceptMsgHolder> {


    private Context context11;
    private LayoutInflater inflater;
    private ItemActionListener listener;
    private SkinHost host;

    public InterceptMsgAdapter(Context context, Cursor cursor, @NonNull ItemActionListener listener) {
        super(context, cursor, 0);
        this.context11 = context;
        inflater = LayoutInflater.from(context);
        // The listener supplies query, selection mode and checked state to every bind, so it is
        // needed before any row is bound.
        this.listener = listener;
        // host stays null when the context does not implement SkinHost and is then passed as null
        // to the color lookups in the holder.
        if (context instanceof SkinHost)
            host = (SkinHost) context;
    }

    /**
     * Maps an MMS type code to a localized label: 0 gives the no-subject text with no brackets, 2
     * to 8 give a bracketed media name, e.g. 3 gives "[" + music + "]", and any other code gives
     * the bracketed others label. Code 1 is not expected here, since bindItem handles it by
     * reading the MMS text.
     */
    private String getTypeLabel(int mms_type) {

        String subject;
        switch (mms_type) {
            case 0:
                subject = "" + context11.getString(ResourceIds.StringRes.no_subject_view) + "";
                break;
            case 2:
                subject = "[" + context11.getString(ResourceIds.StringRes.pictrue) + "]";
                break;

            case 3:
                subject = "[" + context11.getString(ResourceIds.StringRes.music) + "]";
                break;

            case 4:
                subject = "[" + context11.getString(ResourceIds.StringRes.video) + "]";
                break;

            case 5:
                subject = "[" + context11.getString(ResourceIds.StringRes.slideshow) + "]";
                break;

            case 6:
                subject = "[" + context11.getString(ResourceIds.StringRes.vcard) + "]";
                break;

            case 7:
                subject = "[" + context11.getString(ResourceIds.StringRes.ref_str) + "]";
                break;
            case 8:
                subject = "[" + context11.getString(ResourceIds.StringRes.vcalendar_str) + "]";
                break;

            default:
                subject = "[" + context11.getString(ResourceIds.StringRes.others_setting_title) + "]";
                break;

        }

        return subject;
    }

    @Override
    public void bindItem(InterceptMsgHolder holder, Context context, final Cursor cursor) {
        // A new ConversationMessage reads this row's columns from the cursor at its current
        // position, before the cursor moves to another row.
        RecycleMessage message = new ConversationMessage(cursor);
        String name = message.getName();
        String display_address = message.getDisplay_address();
        String phones = message.getPhones();
        String data = message.getData();
        long date = message.getDate();
        final int id = message.get_id();
        // Captured with the id as finals so the click handlers below report the row as it was
        // bound.
        final int position = cursor.getPosition();
        int msg_type = message.getMsg_type();

        String time_str = AppUtils.formatTimestamp(this.context, date, false);
        // Falls back to the display address and, if that is also empty, to the phone numbers.
        if (TextUtils.isEmpty(name))
            name = !TextUtils.isEmpty(display_address) ? display_address : phones;

        holder.titleView.setText(name);
        holder.dateView.setText(time_str);
        // Clears any checked-change listener so the setChecked in selection mode cannot fire one
        // left from an earlier bind.
        holder.checkBox.setOnCheckedChangeListener(null);

        boolean highlight = true;

        // Only a message of type 1 with no body takes this path; it tries the subject, then the
        // MMS text, then a type label.
        if (TextUtils.isEmpty(data) && msg_type == 1) {
            int mms_type = message.getMms_type();


            data = message.getSubject();
            // A subject equal to "NoSubject" counts as no subject.
            if (!TextUtils.isEmpty(data) && data.equals("NoSubject"))
                data = null;

            if (TextUtils.isEmpty(data)) {
                // With mms_type 1 the MMS text is used and still highlighted; any other type gets
                // a generated label, which is never highlighted.
                if (mms_type == 1) {
                    data = message.getMmsText();
                } else {
                    data = getTypeLabel(mms_type);
                    highlight = false;
                }
            }

        }
        String filterText = listener.getQuery();
        // The subtitle is highlighted and truncated only when the text came from the message and
        // the query is non-empty; otherwise it is shown as is.
        if (highlight && !TextUtils.isEmpty(filterText)) {

            SearchUtil.setTruncatedHighlightedText(holder.subtitleView, data, filterText, ContextCompat.getColor(this.context, ResourceIds.ColorRes.c2));
        } else {
            holder.subtitleView.setText(data);
        }
        // The title goes through the highlighter on every bind, including an empty query.
        SearchUtil.setHighlightedText(holder.titleView, name, filterText, ContextCompat.getColor(this.context, ResourceIds.ColorRes.c2));

        // 多选
        if (listener.isSelectionMode()) {
            // The box shows the listener's checked state for this message id; a click on it
            // reports the same action as a click on the row.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(listener.isItemChecked(id));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterceptMsgAdapter.this.listener.onItemAction(id, position, false);
                }
            });
        } else {
            // Outside selection mode the check box is hidden and takes no space.
            holder.checkBox.setVisibility(View.GONE);
        }

        //点击消息
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterceptMsgAdapter.this.listener.onItemAction(id, position, false);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true so the long click is consumed and no normal click follows it.
                InterceptMsgAdapter.this.listener.onItemAction(id, position, true);
                return true;
            }
        });
    }


    public class InterceptMsgHolder extends RecyclerView.ViewHolder {

        private ImageView headIcon;
        private TextView titleView;
        private TextView subtitleView;
        private CheckBox checkBox;
        private TextView dateView;

        /**
         * Colors and text styles are applied once per holder from the night-mode flag at creation
         * time, so binding a recycled holder does not redo them.
         */
        public InterceptMsgHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.intercept_msg_head_iv);
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.intercept_msg_title_tv);
            subtitleView = (TextView) itemView.findViewById(ResourceIds.IdRes.intercept_msg_subtitle_tv);
            checkBox = (CheckBox) itemView.findViewById(ResourceIds.IdRes.intercept_msg_checkbox);
            dateView = (TextView) itemView.findViewById(ResourceIds.IdRes.intercept_msg_date_tv);
            View divider = itemView.findViewById(ResourceIds.IdRes.divider);

            subtitleView.setTextColor(ThemeColors.getSubjectSubTextColor(context, NightModeManager.isNightModeActive(), host));
            dateView.setTextColor(ThemeColors.getDateTextColor(context, NightModeManager.isNightModeActive(), host));
            int color = ThemeColors.getDividerColor(context, NightModeManager.isNightModeActive());
            divider.setBackground(new ColorDrawable(color));

            // The title takes its style from the maxRetryCount preference, and the subtitle and
            // date both take theirs from wearQuickSuggestionKey.
            AppUtils.applyTextStyle(AppPrefs.maxRetryCount(context, null), false, titleView, context);
            AppUtils.applyTextStyle(AppPrefs.wearQuickSuggestionKey(context, null), false, subtitleView, context);
            AppUtils.applyTextStyle(AppPrefs.wearQuickSuggestionKey(context, null), false, dateView, context);
        }


    }

    @Override
    public InterceptMsgHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; the RecyclerView adds the view itself.
        View view = inflater.inflate(ResourceIds.LayoutRes2.intercept_msg_list_item, parent, false);
        return new InterceptMsgHolder(view);
    }

    /**
     * Callbacks the adapter depends on: getQuery drives highlighting, isSelectionMode and
     * isItemChecked drive the check box, and onItemAction receives row clicks, check box clicks
     * and long clicks.
     */
    public interface ItemActionListener {
        void onItemAction(int id, int position, boolean isLongClick);

        String getQuery();

        boolean isSelectionMode();

        boolean isItemChecked(int id);

    }

}
