/*
 * Fills one page of a sticker grid in a RecyclerView, loading each sticker's image by URL with
 * Glide into a square cell. The cell size is computed once in the constructor from the screen
 * width and the count the listener reports. The one layout params object is given to every cell's
 * image as its holder is created. Taps are forwarded to the StickerPagerListener with the clicked
 * sticker; with no listener they do nothing.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.emoji6.DensityUtil;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<GiphySticker> stickers;
    private RelativeLayout.LayoutParams layoutParams;
    private StickerPagerAdapter.StickerPagerListener listener;

    public StickerGridAdapter(Context context, List<GiphySticker> stickers, int spacing, StickerPagerAdapter.StickerPagerListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The listener's getStickerRow is used as the number of cells across, falling back to 4
        // without a listener; it must be above zero for the division below.
        int stickerRow;
        if (listener != null) {
            stickerRow = listener.getStickerRow();
        } else {
            stickerRow = 4;
        }
        // square cells: screen width minus the spacing around every column, split evenly
        int stickerWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, (stickerRow + 1) * spacing)) / stickerRow;

        layoutParams = new RelativeLayout.LayoutParams(stickerWidth, stickerWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        final GiphySticker sticker = stickers.get(position);
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // autoClone makes later option calls return a copy instead of changing this instance; a
        // blank placeholder shows until the image loads.
        requestOptions.autoClone().placeholder(ResourceIds.DrawableRes2.empty_photo);
        Glide.with(context).load(sticker.getStickerFixUrl()).apply(requestOptions).into(holder.stickerImage);
        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStickerClick(view, sticker);
                }
            }
        });

    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(ResourceIds.LayoutRes2.hc_sticker_recycler_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(v);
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

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(ResourceIds.IdRes.sticker_iv);
            // Every holder shares the params instance built in the constructor; CENTER draws the
            // image unscaled in the middle of the cell.
            stickerImage.setLayoutParams(layoutParams);
            stickerImage.setScaleType(ImageView.ScaleType.CENTER);
        }
    }
}
