/*
 * Binds each conversation row from a Cursor into a list item that shows a name, a one-line
 * snippet, a date, an avatar and a divider. The base adapter creates holders through
 * createItemViewHolder and fills them through bindItem, which wraps the current row in a
 * ConversationHeader. The header is stored as the row view's tag. A click hands the view to the
 * registered listener, which reads the conversation back from that tag.
 */
package com.velrodex.sms.group2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;

public class ConversationHostAdapter extends CursorRecyclerAdapter<ConversationHostAdapter.ConversationViewHolder> {

    private static final String TAG = "ConversationHostAdapter";

    private LayoutInflater inflater;
    private boolean showDivider = true;
    private RecyItemLongClickListener itemClickListener;
    private Context mContext;
    private SkinHost conversationHost;

    public ConversationHostAdapter(Context context, Cursor cursor, SkinHost conversationHost) {
        super(context, cursor, 0);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.conversationHost = conversationHost;
    }

    /**
     * Falls back in steps: an empty name becomes the unknown-sender text and stops there, and a
     * null name becomes the display phones. If the result is still null or empty, the raw phones
     * are used; for example, a null name with empty display phones yields getPhones().
     */
    private String getDisplayName(ConversationHeader header) {
      String  userName =     header.getNames();
        if ("".equals(userName)) {
            userName = mContext.getString(ResourceIds.StringRes.unknown_sender);
        } else if(userName==null){
                 userName =header.getDisplay_phones();

        }
        if (TextUtils.isEmpty(userName)) {
            userName = header.getPhones();
        }
        return userName;
    }

    @Override
    public void bindItem(ConversationHostAdapter.ConversationViewHolder holder,  Context context, Cursor cursor) {

        ConversationHeader header = new ConversationHeader(cursor);
        String userName= null ;

        // Hidden conversations show their group name when one is set. Otherwise, and for every
        // other row, the display-name fallbacks apply.
        if(header.isHidden()&& !TextUtils.isEmpty(header.getGroupName())){
            userName=header.getGroupName();
        }else {
            userName= getDisplayName(header);
        }
        holder.titleView.setText(userName);
        holder.subtitleView .setText(ConversationListUtil.buildSnippet(this.mContext,false,header));
        holder.subtitleView.setMaxLines(1);
        holder.dateView.setText(AppUtils.formatTimestamp(mContext,header.getDate(),false));
        // The adapter's Context is cast to SkinHost here, so the adapter must be built with a
        // Context that implements it, or binding throws ClassCastException.
        ConvAvatarUtil.loadAvatarViewNoCallback((SkinHost) this.mContext, this.mContext, holder.headImage, header.getSenderIds(), header.getPhones(),
                null, header.getNamebook(), header.getAvatar(),  header.isHidden(),header.getConfigs());
        AppLog.logMessage(TAG, "bindViewHolder : " + header.getPhones());
        // The flag is read at bind time, so setDividerVisible affects only rows bound after the
        // call.
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        // The fragment's click handler casts this tag back to ConversationHeader, so the tag must
        // be set before any click reaches the listener.
        holder.itemView.setTag(header);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, the click is ignored.
                if (itemClickListener != null) {
                        itemClickListener.onRecyItemClick(view);
                }
            }
        });

    }



    public void refresh() {
    }

    @Override
    public ConversationHostAdapter.ConversationViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(ResourceIds.LayoutRes2.cov_host_list_item_layout, parent, false);
        return new ConversationViewHolder(view);
    }



    public void setItemClickListener(RecyItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDividerVisible(boolean visible) {
        this.showDivider = visible;
    }


    /**
     * The holder is an inner, non-static class so it can read the adapter's mContext and
     * conversationHost. Text colors are applied once, when the holder is created, so a night-mode
     * change reaches only holders created afterwards.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView dateView;
        private ImageView headImage;
        View divider;

        public ConversationViewHolder(View view) {
            super(view);
            this.headImage = view.findViewById(ResourceIds.IdRes.cov_host_item_head_iv);
            this.titleView = view.findViewById(ResourceIds.IdRes.cov_host_item_title_tv);
            this.subtitleView=view.findViewById(ResourceIds.IdRes.cov_host_item_subtitle_tv);
            this.dateView =view.findViewById(ResourceIds.IdRes.cov_host_item_date_tv);
            this.divider=view.findViewById(ResourceIds.IdRes.divider);


            titleView.setTextColor(ThemeColors
                    .getContactTextColorAttr(mContext,
                            NightModeManager.isNightModeActive(), conversationHost));
            subtitleView .setTextColor(ThemeColors
                    .getSubjectSubTextColor(mContext,
                            NightModeManager.isNightModeActive(), conversationHost));
            dateView .setTextColor(ThemeColors
                    .getDateSubTextColor(mContext,
                    NightModeManager.isNightModeActive(), conversationHost));
        }
    }


}
