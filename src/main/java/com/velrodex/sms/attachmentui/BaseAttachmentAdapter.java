/*
 * Routes RecyclerView binding to bindItemAt with the adapter position, context and cursor, and
 * leaves the cursor-based bindItem empty, so subclasses bind by position instead.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui2.CursorRecyclerAdapter;

public abstract class BaseAttachmentAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> {

    public BaseAttachmentAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindItem(VH holderCur, Context contextCur, Cursor cursorCur) {

    }

    @Override
    public void onBindViewHolder(VH holder, int pos) {
        bindItemAt(holder, context, cursor, pos);
    }

    public abstract void bindItemAt(VH holder, Context context, Cursor cursor, int pos);


}
