/*
 * Compares two message cursors for RecyclerView's DiffUtil by building a message item from each
 * row, using the timestamp for identity and equals for content. Only rows inside the window set by
 * setRange are read; rows outside it are reported as unchanged, so item building is limited to
 * rows near the visible range. Without a call to setRange both bounds stay 0, so only old position
 * 0 is compared. Each comparison moves both cursors, so they do not stay at their earlier
 * positions.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.ui2.MessageItem;

public class CursorDiffCallback extends DiffUtil.Callback {

    /**
     * Extra rows kept on each side of the visible range; with start 10 and end 20, setRange gives
     * a window of 5 to 25.
     */
    private static final int VISIBLE_MARGIN = 5;

    private Cursor oldCursor;
    private Cursor newCursor;

    private int rangeStart;
    private int rangeEnd;
    /**
     * A value of 1 builds ConversationItem rows and 2 builds PrivacyMessageItem rows; any other
     * value makes createItem return null, so every in-window comparison then reports false.
     */
    private int itemType;
    private Context context;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor,int itemType) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.itemType = itemType;
        this.context = MmsApp.getAppContext();
    }


    /**
     * Returns null when the type is unknown or the item constructor throws; callers treat a null
     * on either side as a mismatch.
     */
    private MessageItem createItem(Cursor cursor){

        MessageItem item = null;
        try {
            if (itemType == 1) {

                item = new ConversationItem(context, cursor);
            } else if (itemType == 2) {

                item = new PrivacyMessageItem(context, cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  item;
    }


    @Override
    public int getOldListSize() {
        return oldCursor != null ? oldCursor.getCount() : 0;
    }

    @Override
    public int getNewListSize() {
        return newCursor != null ? newCursor.getCount() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        if (oldCursor == null || newCursor == null) {
            return false;
        }

        // Out-of-window positions are taken to be the same item, so DiffUtil never reports inserts
        // or removals there.
        if (rangeStart > oldItemPosition || oldItemPosition > rangeEnd) {
            return true;
        }

        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);

        MessageItem oldItem = createItem(oldCursor);
        MessageItem newItem = createItem(newCursor);
        // Identity rests on the timestamp alone, so two rows with equal timestamps count as the
        // same item.
        return oldItem != null && newItem != null
                && oldItem.getTimestamp() == newItem.getTimestamp();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // Out-of-window rows are reported unchanged, so no rebind is triggered for them.
        if (rangeStart > oldItemPosition || oldItemPosition > rangeEnd) {
            return true;
        }

        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);

        MessageItem oldItem = createItem(oldCursor);
        MessageItem newItem = createItem(newCursor);

        return oldItem != null && newItem != null
                && oldItem.equals(newItem);
    }

    /**
     * The window is inclusive at both ends, and only start is clamped at 0; start 2 and end 8 give
     * 0 to 13.
     */
    public void setRange(int start, int end) {
        rangeStart = Math.max(start - VISIBLE_MARGIN, 0);
        rangeEnd = end + VISIBLE_MARGIN;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        if (rangeStart > oldItemPosition || oldItemPosition > rangeEnd) {
            // Outside the window the default payload of DiffUtil.Callback, null, is used.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }

        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);

        // The freshly built new item, or null, becomes the payload that DiffUtil passes on with
        // the change notification.
        return createItem(newCursor);
    }
}
