/*
 * Lists GiphyMedia items in a RecyclerView using two view types chosen by title. An item titled
 * "gifempty" gets the empty layout and is never bound. One titled "gifphylogo" shows the bundled
 * giphybadge resource with no click handling. Any other item loads its URL through Glide into a
 * cell a fixed 104 dp wide, with the height scaled to keep the aspect ratio. A progress bar stays
 * up until Glide reports success or failure. Clicks on media cells go to the EmojiItemListener,
 * with the position stored as the view's tag.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.emoji4.EmojiItemListener;
import com.velrodex.sms.emoji4.GiphyMedia;
import com.velrodex.sms.resources.R;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GiphyMedia> items;
    private LayoutInflater inflater;
    private EmojiItemListener itemClickListener;

    private static final int TYPE_GIF = 0;
    private static final int TYPE_EMPTY = 1;

    public GifAdapter(Context context, List<GiphyMedia> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(EmojiItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty. The other methods index the list without this check,
        // relying on RecyclerView asking only for positions below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "gifempty" picks the empty layout; the logo item uses the ordinary GIF layout.
        GiphyMedia media = items.get(position);
        if (TextUtils.equals(media.getTitle(), "gifempty")) {
            return TYPE_EMPTY;
        }
        return TYPE_GIF;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GiphyMedia media = items.get(position);
        // Empty rows are left exactly as inflated.
        if (!TextUtils.equals(media.getTitle(), "gifempty")) {
            GifViewHolder viewHolder = (GifViewHolder) holder;
            // 104 dp in pixels: the width of every media cell and the height of the logo cell.
            int deafultWidth = CommonUtils.dpToPx(104.0F);
            // Turned on before each load, because a holder last bound to the logo had it hidden.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            if (TextUtils.equals(media.getTitle(), "gifphylogo")) {
                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                options.fitCenter();
                Glide.with(context)
                        .load(StickerUtils.getResourceUri(R.raw.giphybadge))
                        .apply(options)
                        .into(viewHolder.gifImage);
                // The logo wraps its width and takes the fixed size as its height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, deafultWidth);
                viewHolder.gifImage.setLayoutParams(params);
                viewHolder.gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The logo cell clears its image and item click listeners and hides the progress
                // bar. It returns before the item click listener is set.
                viewHolder.gifImage.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
                viewHolder.progressBar.setVisibility(View.GONE);
                return;
            }

            int width = media.getWidth();
            int height = media.getHeight();
            // Unknown dimensions give a square of the fixed size. Otherwise the width becomes the
            // fixed size and the height is scaled by the same factor with integer division. With a
            // fixed size of 312 px, a 480 x 270 gif becomes 312 x 175 (270 * 312 / 480 = 175.5,
            // truncated).
            if (width == 0 || height == 0) {
                height = deafultWidth;
                width = deafultWidth;
            } else if (width != deafultWidth) {
                height = height * deafultWidth / width;
                width = deafultWidth;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            viewHolder.gifImage.setMinimumHeight(deafultWidth);
            viewHolder.gifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.gifImage.setLayoutParams(params);
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            // override makes Glide decode at the computed cell size, and the placeholder shows
            // until the image arrives.
            options.fitCenter().override(width, height).placeholder(R.drawable.conversation_bg);

            Glide.with(context)
                    .load(media.getUrl())
                    .apply(options)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.gifImage);

            // Rewritten on each bind so a recycled view reports its current position to the
            // listener.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecyItemClick(v);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type from getItemViewType selects the layout; both are inflated against the parent
        // without attaching.
        if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.gif_emoji_empty_item, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = inflater.inflate(R.layout.hc_gif_emoji_item, parent, false);
        return new GifViewHolder(view);
    }


    public class GifViewHolder extends RecyclerView.ViewHolder {
        private ImageView gifImage;
        private ProgressBar progressBar;

        public GifViewHolder(View view) {
            super(view);
            gifImage = (ImageView) view.findViewById(R.id.emoji_gif_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.emoji_gif_pro);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);
            emptyText = (TextView) view.findViewById(R.id.emoji_gif_iv);
        }
    }

}
