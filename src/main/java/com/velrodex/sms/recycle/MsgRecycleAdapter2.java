/*
 * Binds a cursor of conversations to ConversationHeaderView rows. On each bind it reads the
 * current cursor row into a new ConversationInfo, wraps that in a ConversationHeader and passes it
 * to the row view with the shared item listener. The skin host is taken from the context when the
 * context implements SkinHost, and it is given to each row view when the row is inflated.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.hk.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation3.ConversationInfo;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

public class MsgRecycleAdapter2 extends CursorRecyclerAdapter<MsgRecycleAdapter2.HeadViewHolder> {

    /**
     * Null when the context does not implement SkinHost; createItemViewHolder still passes it to
     * each new row.
     */
    public SkinHost activity;
    protected ConversationHeaderView.ItemListener callback;
    private static final String TAG = "MsgRecycleAdapter";

    public MsgRecycleAdapter2(Context context, Cursor cursor, ConversationHeaderView.ItemListener callback) {
        super(context, cursor, 0);
        if (context instanceof SkinHost) {
            this.activity = (SkinHost) context;
        }
        this.callback = callback;

        // callback must not be null, because it is dereferenced here in the constructor.
        callback.getDrawableSetting2();
    }


    @Override
    public HeadViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        // The root of the inflated layout must be a ConversationHeaderView, or this cast throws
        // ClassCastException.
        ConversationHeaderView View = (ConversationHeaderView) LayoutInflater.from(context).inflate(R.layout.conversation_head_view, parent, false);
        View.setSkinInf(activity);
        return new HeadViewHolder(View);
    }

    @Override
    public void bindItem(final HeadViewHolder holder, Context context, Cursor cursor) {
        // A new info object is built on every bind, so no row data carries over between recycled
        // holders.
        ConversationInfo info = new ConversationInfo();
        info.fillFromSimpleCursor(cursor);
        ConversationHeader head = new ConversationHeader(info);
        holder.headView.bind(head, callback);
    }


    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private ConversationHeaderView headView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            // Keeps the typed row view so bindItem can call bind without casting again.
            headView = (ConversationHeaderView) itemView;
        }
    }

}
