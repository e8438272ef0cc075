/*
 * Binds a conversation cursor to a RecyclerView. Each row inflates a ConversationHeaderView and
 * gives it the SkinHost taken from the context, if the context is one. Binding turns the current
 * cursor row into a ConversationInfo, wraps it in a ConversationHeader and passes it to the view
 * with the shared item listener.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation3.ConversationInfo;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

public class MsgRecycleAdapter extends CursorRecyclerAdapter<MsgRecycleAdapter.HeadViewHolder> {

    private final static String TAG = "MsgRecycleAdapter";

    protected ConversationHeaderView.ItemListener callback;
    /**
     * Null when the context is not a SkinHost; it is still passed to every row view.
     */
    public SkinHost host;

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private ConversationHeaderView headView;

        public HeadViewHolder(View itemView) {
            super(itemView);

            headView = (ConversationHeaderView) itemView;
        }
    }

    public MsgRecycleAdapter(Context context, Cursor cursor, ConversationHeaderView.ItemListener callback) {
        super(context, cursor, 0);
        if (context instanceof SkinHost) {
            host = (SkinHost) context;
        }
        this.callback = callback;
        // The callback must be non-null, since it is called here; the returned value is not kept.
        callback.getDrawableSetting2();
    }

    @Override
    public void bindItem(HeadViewHolder holder, Context context, Cursor cursor) {
        // A new ConversationInfo is filled from the row the base adapter has moved the cursor to.
        ConversationInfo ci = new ConversationInfo();
        ci.fillFromCursor(cursor);
        ConversationHeader<ConversationInfo> info = new ConversationHeader<>(ci);
        holder.headView.bind(info, callback);
    }

    @Override
    public HeadViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        int layoutId;
        layoutId = ResourceIds.LayoutRes2.conversation_head_view;

        ConversationHeaderView v = (ConversationHeaderView) LayoutInflater.from(context).inflate(layoutId, parent, false);
        v.setSkinInf(host);
        return new HeadViewHolder(v);
    }

}
