/*
 * Shows each GiphySticker as one image loaded by Glide from getStickerFixUrl(), fitted to the
 * centre with a placeholder until it loads. A click on the image passes the view and its sticker
 * to the StickerPagerListener given at construction, and does nothing when that listener is null.
 * Every position uses the same layout.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.resources.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private Context context;
    private List<GiphySticker> stickers;
    private LayoutInflater inflater;
    private StickerPagerAdapter.StickerPagerListener clickListener;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    public StickerAdapter(Context context, List<GiphySticker> stickers, StickerPagerAdapter.StickerPagerListener clickListener) {
        this.context = context;
        this.stickers = stickers;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // The click listener captures this sticker and is replaced on each bind, so a recycled
        // view reports the sticker it now shows.
        final GiphySticker sticker = stickers.get(position);
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.fitCenter().placeholder(R.drawable.empty_photo);

        Glide.with(context)
                .load(sticker.getStickerFixUrl())
                .apply(options)
                .into(holder.stickerImage);

        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onStickerClick(v, sticker);
                }
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every position; viewType is not consulted.
        View view = inflater.inflate(R.layout.hc_sticker_detail_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stickers != null ? stickers.size() : 0;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView stickerImage;

        public StickerViewHolder(View view) {
            super(view);
            stickerImage = (ImageView) view.findViewById(R.id.sticker_iv);
        }
    }

}
