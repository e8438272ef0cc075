/*
 * Lists the image, audio and video parts of a multimedia message in a vertical RecyclerView inside
 * this layout. setMessageItem filters the parts, records the part mode and alignment, and hands
 * the list to SlideShowAdapter. The adapter shows images and video thumbnails through MmsItemView
 * and audio through AudioMessageView. When an image part has no stored size, resolveImageSize
 * sends PartsUpdateService a refresh request whose extras depend on the part mode, and falls back
 * to a square size. Taps and long presses go to the SlideShowItemClickListener.
 */
package com.velrodex.sms.msgitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.background.PartsUpdateService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideShowPartView extends RelativeLayout {
    private static final String LOG_TAG = "HcSlideShowViewItem";
    private RecyclerView recyclerView;
    /**
     * Optional; while it is null, taps are ignored and long presses return false.
     */
    private SlideShowItemClickListener itemClickListener;
    private Context context;
    private MessageItem msgItem;
    private SlideShowAdapter adapter;
    /**
     * True when the message type code is 1; each view holder reads it once, when it is created, to
     * pick its alignment.
     */
    private boolean isMultiReceipts;
    /**
     * Data URIs of the image parts only, rebuilt on every filter.
     */
    private List<String> partUris;
    /**
     * Selects which PartsUpdateService request resolveImageSize sends; the default -1, and any
     * value other than 1, 2 or 3, sends none.
     */
    private int partMode = -1;

    public SlideShowPartView(Context context) {
        this(context, null);
    }

    public SlideShowPartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the RecyclerView and an empty adapter exist before any
     * setMessageItem call.
     */
    public SlideShowPartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Keeps only image, audio and video parts from parts2, in their original order, so adapter
     * positions need not match parts2 indices.
     */
    private List<MmsPart> filterSlideParts(MessageItem item) {
        List<MmsPart> parts = new ArrayList<>();
        partUris = new ArrayList<>();
        for (MmsPart part : item.parts2) {
            String mime = part.getContentType();
            if (isImageType(mime)) {
                parts.add(part);
                partUris.add(part.getDataUri());
            } else if (isAudioType(mime)) {
                parts.add(part);
            } else if (isVideoType(mime)) {
                parts.add(part);
            }
        }
        AppLog.logDefault(LOG_TAG, "filterSlidePart result size : " + parts.size());
        return parts;
    }

    /*
     * @param iv_w
     *            the expect image width
     * @param iv_h
     *            the expect image height
     * @param mediaUri
     *            the image file uri
     * @param part
     *            the image file mmspart
     * @return the new size, width first
     */
    private int[] resolveImageSize(int iv_w, int iv_h, int lpid, int cid, Uri mediaUri, MmsPart part) {
        // The fallback side is half of AppUtils.pickSize(true); if that returned 400, an unsized
        // part would be shown at 200 by 200.
        int f = AppUtils.pickSize(true) / 2;
        AppLog.logDefault("mmsmsgitem", "iv_w :" + iv_w + " iv_h : " + iv_h);
        // The scaled size is used only when both stored dimensions are positive; a zero or
        // negative width or height takes the refresh path.
        if (iv_w > 0 && iv_h > 0) {
            int[] size = MmsItemView.computeScaledSize(iv_w, iv_h);
            return size;
        }
        // size unknown: ask the update service to refresh the part
        if (partMode != -1) {
            // Mode 1 identifies the part by local part id and conversation id, mode 2 by part id
            // and data plus the conversation id, and mode 3 by recycle id and data; each request
            // carries its mode number as part_type.
            if (partMode == 1) {
                Intent it = new Intent(context, PartsUpdateService.class);
                it.putExtra("part_lpid", lpid);
                it.putExtra("part_cid", cid);
                it.putExtra("part_type", 1);
                it.putExtra("part_uri", mediaUri.toString());
                context.startService(it);

            } else if (partMode == 2) {
                Intent it = new Intent(context, PartsUpdateService.class);
                it.putExtra("part_cid", cid);
                it.putExtra("part_uri", mediaUri.toString());

                it.putExtra("part_pbox_id", part.getPartId());
                it.putExtra("part_type", 2);
                it.putExtra("part_pbox_data", part.getData());
                context.startService(it);

            } else if (partMode == 3) {// recycle message item
                Intent it = new Intent(context, PartsUpdateService.class);
                it.putExtra("part_cid", cid);
                it.putExtra("part_recycle_id", part.getPartId());
                it.putExtra("part_recycle_data", part.getData());
                it.putExtra("part_type", 3);
                context.startService(it);
            }
        }
        // Returned after any refresh request as well; starting the service does not change this
        // call's result.
        return new int[]{f, f};

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.hc_slideshow_view_layout, this);
        recyclerView = findViewById(R.id.slideshow_item_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no parts, so getItemCount is 0 until setParts is called.
        adapter = new SlideShowAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
    }

    private static boolean isAudioType(String mime) {
        return MediaTypeUtil.isAudio(mime);
    }

    private static boolean isImageType(String mime) {
        return MediaTypeUtil.isImage(mime);
    }

    private static boolean isVideoType(String mime) {
        return MediaTypeUtil.isVideo(mime);
    }

    /**
     * partMode and isMultiReceipts are set before setParts, so the binding and holder creation
     * that follow read the new values.
     */
    public void setMessageItem(MessageItem item, int mode) {
        msgItem = item;
        partMode = mode;
        isMultiReceipts = item.typeCode == 1;
        adapter.setParts(filterSlideParts(item));
    }

    public void setSlideShowItemClick(SlideShowItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * onItemClick receives the part id stored in the row tag as its position argument; the return
     * value of onItemLongClick becomes the long-click result.
     */
    public interface SlideShowItemClickListener {

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view);
    }

    class SlideShowAdapter extends RecyclerView.Adapter<SlideShowAdapter.SlideShowViewHolder> {
        private Context context;
        private List<MmsPart> parts;

        public SlideShowAdapter(Context context, List<MmsPart> parts) {
            this.context = context;
            this.parts = parts;
        }

        /**
         * Any exception while sizing or loading is caught and printed, and the image view gets no
         * new image.
         */
        private void bindImagePart(SlideShowViewHolder holder,MmsPart part){
            try {
                Uri imgUri = Uri.parse(part.getDataUri());
                int iv_w = part.getWidth();
                int iv_h = part.getHeight();
                int[] newsize = resolveImageSize(iv_w, iv_h, part.getLocalPartId(), msgItem.cid, imgUri, part);
                int new_w = newsize[0];
                int new_h = newsize[1];
                boolean fromserver = false;
                if (iv_w <= 0 || iv_h <= 0 || newsize[2] == 1) {
                    fromserver = true;
                }

                boolean isGifType = false;
                String mime = part.getContentType();
                // Only the exact MIME type image/gif is treated as a GIF.
                if (!TextUtils.isEmpty(mime) && mime.equals("image/gif")) {
                    isGifType = true;
                }
                // Joins data, URI, width, height and a false thumbnail flag with semicolons, e.g.
                // data;uri;200;200;false;, so the same part at another size gets a separate cache
                // entry.
                String cachkey = part.getData() + ";" + imgUri.toString() + ";"
                        + new_w + ";" + new_h + ";" + false
                        + ";"; /* isthumail */
                AppLog.logDefault(LOG_TAG, "showImage cachkey:" + cachkey + " imgUri: " + imgUri.toString());
                AppLog.logDefault(LOG_TAG, "showImage new_w:" + new_w + " new_h: " + new_h);
                MmsItemView.loadBoundImage(SlideShowPartView.this.context, cachkey, new_w, new_h, imgUri, holder.imageView, fromserver, isGifType);
                AppLog.logDefault(LOG_TAG, "showImage cachkey: "+cachkey+" mediaUri: " + imgUri);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        @NonNull
        @Override
        public SlideShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.slideshow_list_item, parent, false);
            return new SlideShowViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setParts(List<MmsPart> parts) {
            this.parts = parts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (parts != null) {
                return parts.size();
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull SlideShowViewHolder holder, int position) {

            // Holders are recycled, so all three media views are hidden first and only those for
            // this part's type are shown again.
            MmsPart part = parts.get(position);
            String mime = part.getContentType();
            holder.audioView.setVisibility(GONE);
            holder.imageView.setVisibility(GONE);
            holder.playView.setVisibility(GONE);

            if (isImageType(mime)) {
                holder.imageView.setVisibility(VISIBLE);
                bindImagePart(holder, part);
            } else if (isAudioType(mime)) {
                holder.audioView.setVisibility(VISIBLE);
                // The position tag is read back on click and passed to the player together with
                // this row's audio view and part URI.
                holder.audioView.setTag(position);
                holder.audioView.bindMedia(0L, 0);
                holder.audioView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        AudioPlayerManager.getInstance().play(holder.audioView, Uri.parse(part.getDataUri()), tag);
                    }
                });
            }else if (isVideoType(mime)){
                // Video rows show the play overlay over the image loaded by bindImagePart.
                holder.playView.setVisibility(VISIBLE);
                holder.imageView.setVisibility(VISIBLE);
                bindImagePart(holder, part);
            }

            // The click handler reads this tag with an int cast, so it carries the part id rather
            // than the adapter position.
            holder.itemView.setTag(part.getPartId());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int partId = (int) v.getTag();
                    AppLog.logDefault(LOG_TAG, "onBindViewHolder select slideshow part : " + partId);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, partId);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        return itemClickListener.onItemLongClick(v);
                    }
                    return false;
                }
            });

        }

        class SlideShowViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private AudioMessageView audioView;
            private ImageView playView;

            public SlideShowViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.slideshow_list_item_iv);
                audioView = itemView.findViewById(R.id.slideshow_list_item_audio);
                playView = itemView.findViewById(R.id.slideshow_play);
                // Bias 0 moves the image and audio views to the left for type-1 messages and bias
                // 1 to the right; it is set once per holder.
                int align = isMultiReceipts ? 0 : 1;
                ConstraintSet constraintSet = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) itemView;
                constraintSet.clone(layout);
                constraintSet.setHorizontalBias(R.id.slideshow_list_item_iv, align);
                constraintSet.setHorizontalBias(R.id.slideshow_list_item_audio, align);
                constraintSet.applyTo(layout);
            }
        }

    }
}
