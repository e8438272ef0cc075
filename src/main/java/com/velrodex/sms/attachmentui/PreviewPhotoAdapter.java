/*
 * Shows cached attachment entries as square thumbnails in a RecyclerView, one per list item. Each
 * bind toggles an edit icon from the entry's selected flag, turns the stored path into a URI and
 * loads it with Glide at 180×180. Tapping a thumbnail removes the entry from AttachmentCache by
 * its source id, refreshes the list and then informs an optional click listener.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.vo.AttachmentCache;
import com.velrodex.sms.vo.CacheEntry;
import com.velrodex.sms.resources.ResourceIds;

import java.io.File;
import java.util.ArrayList;

public class PreviewPhotoAdapter extends RecyclerView.Adapter<PreviewPhotoAdapter.PreviewViewHolder> {

    private ArrayList<CacheEntry> items;
    private Context context;

    private LayoutInflater inflater;

    private PreviewItemClickListener itemClickListener;

    public PreviewPhotoAdapter(Context context, ArrayList<CacheEntry> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        final CacheEntry entry = items.get(position);
        String path = entry.getPath();
        final int sourceId = entry.getSourceId();

        // GONE rather than INVISIBLE is set for unselected entries, and both branches are set
        // because holders are reused across positions.
        if (entry.isSelected()) {
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }

        Uri uri;
        if (!path.contains("file://") && !path.contains("content://")) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = Uri.parse(path);
        }

        // Removal goes by source id, not by position, so the captured id stays correct even if
        // rows shift before the click.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachmentCache.getInstance().removeEntry(sourceId);
                notifyDataSetChanged();
                // The listener is optional; removal and refresh happen whether or not one was set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view);
                }
            }
        });

        RequestOptions options = new RequestOptions()
                .override(180, 180)
                .placeholder(ResourceIds.DrawableRes2.empty_photo)
                .centerCrop();

        Glide.with(context).load(uri).apply(options).into(holder.photoImage);
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.previewphoto_recycler_item, parent, false);
        PreviewViewHolder viewHolder = new PreviewViewHolder(view);
        return viewHolder;
    }

    public void setOnItemClickListener(PreviewItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public interface PreviewItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Both image views are looked up once per inflated item and reused on every bind.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoImage;
        private ImageView editIcon;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.showphoto_preview_iv);
            editIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.showphoto_preview_editic_iv);
        }

    }
}
