package com.velrodex.sms.template;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.conversation5.GroupChatData;

/**
 * The saved group-send templates (rows of the group template table).
 */
public class GroupChatTemplates {

    /**
     * One row per template of the cursor (newest first as queried), showing its text. The cursor
     * is owned by the adapter's caller.
     */
    public static class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final Cursor cursor;

        public GroupChatAdapter(Context context, Cursor cursor) {
            this.context = context;
            this.cursor = cursor;
        }

        /** The template at the position, or null when the cursor has no such row. */
        public GroupChatData getItem3(int position) {
            if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
                return null;
            }
            return new GroupChatData(cursor);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupChatData item = getItem3(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item == null ? "" : item.getText());
        }

        @Override
        public int getItemCount() {
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }
    }
}
