/*
 * Binds schedule rows from a cursor into contact list rows. Each row shows recipient names, a
 * subject drawn struck through and red when stopped, a status icon, the run type and the next send
 * time. Each row is keyed by conversation id (CID) when showCount is on, and by schedule id
 * otherwise. That key is the item id and is also checked against the BatchCheckable in
 * getCheckedItems. Checkbox state comes from the ItemSelectionListener, so setCheckListener and
 * setCheckController must be called before rows bind or selections are read.
 */
package com.velrodex.sms.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.skinwidget.CheckBoxView;

public class ScheduleCursorAdapter extends CursorRecyclerAdapter {

    /**
     * These are the columns a query must return for this adapter, and INDEX_0 to INDEX_14 give
     * their positions in this order. The code below looks columns up by name.
     */
    public static final String[] PROJECTION = new String[]{SysDatabaseHelper.Schedules.ID,
            SysDatabaseHelper.Schedules.CONTACT_IDS, SysDatabaseHelper.Schedules.SUBJECT,
            SysDatabaseHelper.Schedules.LAST_RUN_TIME, SysDatabaseHelper.Schedules.NEXT_RUN_TIME,
            SysDatabaseHelper.Schedules.STATUS, SysDatabaseHelper.Schedules.LAST_MODIFIED,
            SysDatabaseHelper.Schedules.RUN_TYPE, SysDatabaseHelper.Schedules.TASK_TYPE,
            SysDatabaseHelper.Schedules.AT_TIME, SysDatabaseHelper.Schedules.REPEATS,
            SysDatabaseHelper.Schedules.CID, SysDatabaseHelper.Schedules.MID, SysDatabaseHelper.Schedules.START_TIME,
            SysDatabaseHelper.Schedules.SOURCE};

    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    private final LayoutInflater inflater;
    private final Context context6;
    /**
     * Stays null until setCheckController is called, and getCheckedItems dereferences it.
     */
    private BatchCheckable checkController = null;
    private ItemSelectionListener checkListener;
    /**
     * When true, rows are keyed by CID and each name gets the row's count appended.
     */
    private boolean showCount = false;
    private SkinHost skinInfo;
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long threadId = (Long) v.getTag();
            checkController.clickCheckKey((int) threadId);
        }
    };

    public ScheduleCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, -1);
        this.context6 = context;
        // The context must implement SkinHost, or this cast throws.
        skinInfo = (SkinHost) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns 0 when the cursor cannot move to the position, for example past the last row.
     */
    private int getKeyAtPosition(int position) {
        if (getCursor2().moveToPosition(position)) {
            return getKey(getCursor2());
        }
        return 0;
    }

    /**
     * Narrowing to int keeps only the low 32 bits of the long column value.
     */
    private int getKey(Cursor cursor) {
        return (int) (showCount ? cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.CID))
                : cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.ID)));
    }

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
        ContactListItemView itemView = (ContactListItemView) view;
        int position = cursor.getPosition();
        itemView.setSkinInf(skinInfo);
        itemView.setPositionAndReset(position);
        itemView.subjectSummaryView.setVisibility(View.VISIBLE);
        TextView nameTv = itemView.titleView;
        TextView subjectTv = itemView.subjectView;
        ImageView photo = itemView.photoView;
        TextView summaryTv = itemView.subjectSummaryView;
        TextView timeNumberTv = itemView.titleSummaryView;
        CheckBoxView checkBox = itemView.checkBox;

        // The id is the row key (CID or schedule id) and is used below as the avatar key.
        long id = getItemId(cursor.getPosition());
        ScheduleItem item = new ScheduleItem(cursor);
        view.setTag(item);
        String recNames;
        String recNum;
        // With one recipient, the name and number come from the contact cache. With several, the
        // resolved name list is used, and the raw phones string serves as the number.
        if (!isMultiRecipient(item.phones)) {
            ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context, item.phones);
            recNames = entry.name;
            recNum = entry.phoneNumber;
        } else {
            recNames = ContactInfoCache.getInstance().resolveAddressList(context, item.phones);
            recNum = item.phones;
        }
        // With showCount on, a row for Alice with count 3 reads "Alice(3)".
        nameTv.setText(showCount ? recNames + "(" + item.count + ")" : recNames);

        // A null or empty subject falls back to the no-subject text before any styling.
        CharSequence subjectSnippet = TextUtils.isEmpty(item.subject) ? context
                .getString(R.string.no_subject) : item.subject;
        // For status 0, the whole subject, after emoji spans are applied, is struck through and
        // drawn red.
        if (item.status == 0) {
            SpannableStringBuilder buf = (SpannableStringBuilder) GroupChatUtil
                    .getInstance().applyEmojiSpans(subjectSnippet, 14);
            buf.setSpan(new StrikethroughSpan(), 0, subjectSnippet.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buf.setSpan(new ForegroundColorSpan(Color.RED), 0, subjectSnippet.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subjectSnippet = buf;
        }

        // Status values 2, 0 and 1 match ScheduleItem's paused, stopped and running constants; any
        // other value sets no icon here.
        if (item.status == 2) {
            timeNumberTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sms_timer_pause, 0);
        } else if (item.status == 0) {
            timeNumberTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sms_timer_stop, 0);
        } else if (item.status == 1) {
            timeNumberTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sms_timer_running, 0);
        }

        subjectTv.setText(subjectSnippet);
        SharedPreferences defaultPreferences = CommonUtils.getDefaultPreferences(context);
        defaultPreferences.getString("pkey_date_format", "default");
        // runType 1 means one-time and 2 means repeating; any other value sets no summary text
        // here.
        if (item.runType == 1) {
            summaryTv.setText(R.string.schedule_runtype_onetime_title);
        } else if (item.runType == 2) {
            summaryTv.setText(R.string.schedule_runtype_repeat_title);
        }
        timeNumberTv.setText(DateTimePickerHelper.formatScheduledTime(1, item.sendTime));

        // In batch mode the checkbox shows the listener's checked state for this row's position;
        // otherwise it is hidden.
        if (checkListener.isBatchMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checkListener.isItemChecked(position));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        int cachedWidth = photo.getLayoutParams().width;
        int cachedHeight = photo.getLayoutParams().height;
        String phoneId = id + "";
        String phoneNum = item.phones;
        // Several recipients get a combined avatar from the raw phones string. One recipient gets
        // a contact avatar keyed by the row key and the cached number.
        if (isMultiRecipient(phoneNum)) {
            ConvAvatarUtil.loadAvatarViewSimple((SkinHost) context, context6, photo, null,
                    recNum, null, false, true);
        } else {
            ConvAvatarUtil.loadContactAvatar((SkinHost) context, context6, cachedWidth,
                    cachedHeight, photo, phoneId, recNum);
        }

        itemView.setItemListener(checkListener);
    }

    /**
     * Inflates the same row layout as createItemViewHolder.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_two_contact, parent, false);
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    /**
     * Moves the adapter's cursor to position as a side effect. getCheckedItems passes the current
     * position, so its walk is not disturbed.
     */
    @Override
    public ScheduleItem getItem(int position) {
        getCursor2().moveToPosition(position);
        return new ScheduleItem(getCursor2());
    }

    /**
     * In select-all mode, walks every row from the first and keeps those whose key is not
     * excluded; rows keyed 7, 8 and 9 with 8 excluded give a map of 7 and 9. Otherwise it returns
     * the checker's own checked map as it stands.
     */
    public SparseArray getCheckedItems() {
        SparseArray result = new SparseArray();
        if (checkController.isSelectAll()) {
            if (getCursor2().moveToFirst()) {
                do {
                    int id = getKey(getCursor2());
                    if (checkController.getNoCheckIds().get(id) == null) {
                        result.put(id, getItem(getCursor2().getPosition()));
                    }
                } while (getCursor2().moveToNext());
            }
        } else {
            result = checkController.getCheckIds();
        }
        return result;
    }

    public void setCheckListener(ItemSelectionListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setCheckController(BatchCheckable checkController) {
        this.checkController = checkController;
    }

    /**
     * Uses the same key as getCheckedItems, so item ids match the checker's keys.
     */
    @Override
    public long getItemId(int position) {
        return getKeyAtPosition(position);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
        bindItem(holder.itemView, context, cursor);
    }

}
