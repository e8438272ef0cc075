/*
 * Feeds DiffUtil from two cursors, turning each compared row into a ConversationHeader. Identity
 * is judged by conversation id and content by equals. Every comparison first moves both cursors to
 * the requested positions, so each row read depends on that positioning. An optional visible
 * range, set through setVisibleRange, makes rows whose old position falls outside it count as
 * unchanged without being read.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation.CursorConversationItem;
import com.velrodex.sms.conversation3.ConversationHeader;

public class CursorDiffCallback2 extends DiffUtil.Callback {

    private final static int PADDING = 5;
    private Cursor oldCursor;
    private Cursor newCursor;
    /**
     * A value of -1 in either bound means no range is set, so every row is compared.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private Context context;
    /**
     * Selects how a row is turned into a header; see toConversationItem.
     */
    private boolean conversationMode = false;

    public CursorDiffCallback2(Cursor oldCursor, Cursor newCursor) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.context = MmsApp.getAppContext();
    }

    /**
     * Reads the row at the cursor's current position, so callers move the cursor first. Outside
     * conversation mode the header also records its position and whether it is the last row; for
     * example, position 9 of a 10-row cursor is marked last.
     */
    private ConversationHeader toConversationItem(Cursor cursor) {
        ConversationHeader conversationlist;
        if (conversationMode) {
            CursorConversationItem cursorConversationItem = new CursorConversationItem(cursor);
            conversationlist = cursorConversationItem.toConversation();
        } else {
            conversationlist = new ConversationHeader(cursor);
            conversationlist.setLastPosition(cursor.getCount() - 1 == cursor.getPosition());
            conversationlist.setPosition(cursor.getPosition());
        }
        return conversationlist;
    }

    /**
     * Only the old position is checked against the range. With rangeStart 0 and rangeEnd 15, old
     * position 16 is outside and yields true.
     */
    private boolean isOutsideRange(int oldItemPosition, int newItemPosition) {
        if (rangeStart != -1 && rangeEnd != -1) {
            if (rangeStart > oldItemPosition || oldItemPosition > rangeEnd) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows outside the range are reported unchanged, so they are never read from the cursors.
        if (isOutsideRange(oldItemPosition, newItemPosition)) return true;
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        ConversationHeader oldConversation = toConversationItem(oldCursor);
        ConversationHeader newConversation = toConversationItem(newCursor);
        return oldConversation.equals(newConversation);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A missing cursor also gives a list size of 0.
        if (oldCursor == null || newCursor == null) {
            return false;
        }
        if (isOutsideRange(oldItemPosition, newItemPosition)) return true;
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        ConversationHeader oldConversation = toConversationItem(oldCursor);
        ConversationHeader newConversation = toConversationItem(newCursor);
        long oldConversationId;
        long newConversationId;
        // In conversation mode the header's own id is compared; otherwise the id of its nested
        // conversation is compared.
        if (conversationMode) {
            oldConversationId = oldConversation.get_id();
            newConversationId = newConversation.get_id();
        } else {
            oldConversationId = oldConversation.getConversation().get_id();
            newConversationId = newConversation.getConversation().get_id();
        }
        return oldConversationId == newConversationId;
    }

    @Override
    public int getNewListSize() {
        return newCursor != null ? newCursor.getCount() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldCursor != null ? oldCursor.getCount() : 0;
    }

    public void setConversationMode(boolean conversationMode) {
        this.conversationMode = conversationMode;
    }

    /**
     * Widens the range by PADDING rows on each side, clamped at 0 below: start 2 and end 10 give
     * 0..15.
     */
    public void setVisibleRange(int start, int end) {
        this.rangeStart = Math.max(start - PADDING, 0);
        this.rangeEnd = end + PADDING;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Outside the range DiffUtil's default payload is used; inside it, the payload is the
        // header built from the new row.
        if (isOutsideRange(oldItemPosition, newItemPosition)) {
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
        newCursor.moveToPosition(newItemPosition);
        return toConversationItem(newCursor);
    }
}
