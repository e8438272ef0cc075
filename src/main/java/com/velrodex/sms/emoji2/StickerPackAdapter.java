/*
 * Lists sticker packs with a cover image, a title and a button, and asks the PackListener at bind
 * time whether each pack has been added. The button and the cover both carry the bound position
 * and a 0/1 added flag as keyed tags. Their clicks hand the raw View to the listener, which reads
 * those tags to learn which pack was tapped and in which state. Without a listener every pack
 * shows as not added and clicks do nothing.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji4.StickerPack2;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.widget.ThemeImageView;

import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<StickerPack2> packs;
    private PackListener listener;

    public StickerPackAdapter(Context context, List<StickerPack2> packs) {
        this.context = context;
        this.packs = packs;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PackViewHolder holder, int position) {
        StickerPack2 pack = packs.get(position);
        holder.titleView.setText(pack.getStickerName());
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.autoClone().placeholder(ResourceIds.DrawableRes2.empty_photo);
        Glide.with(context).load(pack.getPackPackUri()).apply(requestOptions).into(holder.coverImage);
        // 0 means not added and 1 means added; the same value drives the button text, the cover
        // label and the tags.
        int selected = 0;
        if (listener != null && listener.isStickerAdded(pack)) {
            holder.addButton.setText(ResourceIds.StringRes.sticker_remove_title);
            selected = 1;
        } else {
            holder.addButton.setText(ResourceIds.StringRes.add_attachment);
        }
        // The tags are keyed by resource ids, so position and flag sit side by side without
        // overwriting each other or a plain setTag value.
        holder.addButton.setTag(ResourceIds.IdRes.tag_first, position);
        holder.addButton.setTag(ResourceIds.IdRes.tag_second, selected);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(v);
                }
            }
        });
        // The added label is shown on the cover only for added packs, though its text is set on
        // every bind.
        holder.coverImage.setLabelVisual(selected == 1);
        holder.coverImage.setLabelText(context.getString(ResourceIds.StringRes.sticker_added_title));
        holder.coverImage.setTag(ResourceIds.IdRes.tag_first, position);
        holder.coverImage.setTag(ResourceIds.IdRes.tag_second, selected);
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
    }

    @NonNull
    @Override
    public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(ResourceIds.LayoutRes2.sticker_pack_item, parent, false);
        PackViewHolder holder = new PackViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (packs != null) {
            return packs.size();
        } else {
            return 0;
        }

    }

    /**
     * Takes effect on the next bind; rows already on screen keep the state they were bound with
     * until they are rebound.
     */
    public void setListener(PackListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the clicked View, not the pack; the pack's position and added flag are in
     * that view's tag_first and tag_second tags.
     */
    public interface PackListener {
        boolean isStickerAdded(StickerPack2 pack);

        void onRemoveClick(View v);

        void onItemClick(View v);
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        private ThemeImageView coverImage;
        private TextView titleView;
        private Button addButton;

        public PackViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ResourceIds.IdRes.sticker_pack_iv);
            titleView = itemView.findViewById(ResourceIds.IdRes.sticker_pack_title_tv);
            addButton = itemView.findViewById(ResourceIds.IdRes.sticker_pack_addlocal_btn);


        }
    }
}
