/*
 * Draws the sticker-pack tab strip and tracks the selected tab by pack id rather than by position.
 * Each bind sets the icon, from a bundled drawable for the history and trend ids or from the
 * pack's tab image via Glide otherwise. It then tints the icon with the skin color for selected or
 * default. A tap on an unselected tab stores its id, rebinds every row so the highlight moves, and
 * then tells the OnTabClickListener.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.emoji4.StickerPack2;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;

import java.util.List;

public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.TabViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<StickerPack2> stickers;
    private String selectedId;
    private OnTabClickListener listener;

    public StickerTabAdapter(Context context, List<StickerPack2> stickers) {
        this.context = context;
        this.stickers = stickers;
        // The trend tab starts out selected.
        this.selectedId = "hcSticerTrend";
        this.inflater = LayoutInflater.from(context);
    }

    public String getSelectedId() {
        return selectedId;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        final StickerPack2 sticker = stickers.get(position);
        String id = sticker.getStickerId();
        // Clearing first cancels any Glide load still pending from this holder's previous pack, so
        // that load cannot replace the icon set below.
        Glide.with(context).clear(holder.iconView);
        if (TextUtils.equals("hcSticerHistory", id)) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_pic_history_selected));
        } else if (TextUtils.equals("hcSticerTrend", id)) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_pic_trend_selected));
        } else {
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            // Pack tab images are requested at 80 x 80 px with a blank placeholder.
            requestOptions.override(80, 80).placeholder(ResourceIds.DrawableRes2.empty_photo);
            Glide.with(context).load(sticker.getPackdStabUri()).apply(requestOptions).into(holder.iconView);
        }

        if (TextUtils.equals(id, selectedId)) {
            holder.tabLayout.setSelected(true);
            // The context must implement SkinHost, or the cast fails. The tint is applied to
            // whatever drawable the icon holds at this point.
            holder.iconView.setImageDrawable(DrawableHelper.tintDrawable(holder.iconView.getDrawable(), ((SkinHost) context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_small_select_color)));

        } else {
            holder.tabLayout.setSelected(false);
            holder.iconView.setImageDrawable(DrawableHelper.tintDrawable(holder.iconView.getDrawable(), ((SkinHost) context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_small_default_color)));
        }
        // The pack id travels on the item view's tag, so the click handler reads the id of the row
        // as it was last bound.
        holder.itemView.setTag(id);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = (String) view.getTag();
                // Tapping the tab that is already selected does nothing and does not notify the
                // listener.
                if (TextUtils.equals(selectedId, id)) {
                    return;
                }
                selectedId = id;
                // selectedId is updated and all rows are rebound before the callback, so the
                // listener sees the new id through getSelectedId.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabClick(view);
                }

            }
        });

    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(ResourceIds.LayoutRes2.sticker_stab_item, parent, false);
        TabViewHolder holder = new TabViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (stickers != null) {
            return stickers.size();
        } else {
            return 0;
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebind; call notifyDataSetChanged afterwards for the highlight to move.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout tabLayout;
        private ImageView iconView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(ResourceIds.IdRes.stciker_stab_ly);
            iconView = itemView.findViewById(ResourceIds.IdRes.sticker_stab_iv);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View v);
    }
}
