/*
 * Base adapter that exposes cursor rows as ConversationHeader items and uses each header's id as
 * the stable RecyclerView item id; subclasses bind the views and use the stored listener and
 * enabled flag.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui2.CursorRecyclerAdapter;

public abstract class ConversationCursorAdapter<VH extends RecyclerView.ViewHolder>
        extends CursorRecyclerAdapter {
    protected ConversationHeaderView.ItemListener callback;
    protected boolean enabled = false;

    public ConversationCursorAdapter(Context context, Cursor cursor, ConversationHeaderView.ItemListener listener) {
        super(context, cursor, 0/* flags */);
        callback = listener;
        setHasStableIds(true);
    }

    @Override
    public ConversationHeader getItem(int position) {
        // Moves the shared cursor and builds a fresh header on each call; an out-of-range position
        // makes the move fail and yields null.
        if (getCursor2().moveToPosition(position)) {
            ConversationHeader item = new ConversationHeader<>(getCursor2());
            return item;
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public long getItemId(int position) {
        ConversationHeader item = getItem(position);

        if (item != null) {
            return item.get_id();
        }

        // Reached only when the row at this position cannot be read.
        return super.getItemId(position);
    }
}
