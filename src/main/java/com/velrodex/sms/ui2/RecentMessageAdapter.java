package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.sms.resources.ResourceIds;

/**
 * Rows of the draft box (DraftListFragment's MergedCursor): the recipients, whose view keeps the
 * thread id as its tag for the item click, the draft text and its date.
 */
public class RecentMessageAdapter extends CursorAdapter {
    public RecentMessageAdapter(Context context, Cursor cursor, ListView listView) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.conversation_header_noavatar, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        TextView from = (TextView) view.findViewById(ResourceIds.IdRes.from);
        from.setText(address != null ? address : MessageUtils.getThreadRecipients(context, threadId));
        from.setTag(threadId);
        ((TextView) view.findViewById(ResourceIds.IdRes.subject)).setText(cursor.getString(cursor.getColumnIndex("body")));
        ((TextView) view.findViewById(ResourceIds.IdRes.date)).setText(DateUtils.getRelativeTimeSpanString(context,
                cursor.getLong(cursor.getColumnIndex("date"))));
    }
}
