/*
 * Shows a Slideshow as RecyclerView rows, one row per MmsPart, and binds every attachment of that
 * part into the same row. Images and videos load through Glide, text goes into a selectable
 * TextView, and audio gets a player view with its name. Tapping a video hands it to an external
 * viewer. Tapping an image opens MediaGalleryActivity with every image of the slideshow, starting
 * at the one tapped. bindItem only ever makes views visible, and onViewRecycled hides them again,
 * so a reused row starts blank.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.hk.ResourceIds;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.ui.base.AppLog;
import com.bumptech.glide.signature.ObjectKey;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.bumptech.glide.load.DataSource;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.bumptech.glide.load.engine.GlideException;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.ImageMedia;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;

import java.util.ArrayList;

public class SlideShowRecyclerAdapter extends RecyclerView.Adapter<SlideShowRecyclerAdapter.SlideShowViewHolder> {
    private static final String TAG = "SlideShowRecyclerAdapter";
    private Context context;
    private Slideshow items;
    /**
     * Two thirds of the screen height, computed once in the constructor and applied as the image's
     * maximum height.
     */
    int maxItemHeight;

    public static class SlideShowViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView numItem;
        public TextView musicName;
        public AudioMessageView musicPlayer;
        public LinearLayout musicLayout;
        private ImageView videoPlayIcon;

        public SlideShowViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ResourceIds.IdRes.iv_picture);
            text = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_msg);
            numItem = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_numitem);
            musicName = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_music_name);
            musicPlayer = (AudioMessageView) itemView.findViewById(ResourceIds.IdRes.mymplyaer_recyitem);
            musicLayout = itemView.findViewById(ResourceIds.IdRes.slideshow_music_ly);
            videoPlayIcon = itemView.findViewById(ResourceIds.IdRes.iv_video_play);
        }

    }

    public SlideShowRecyclerAdapter(Slideshow items, Context context) {
        this.items = items;
        this.context = context;
        // Multiplies before dividing so integer division loses less: a 2000 px screen gives 2000 *
        // 2 / 3 = 1333.
        maxItemHeight = AppUtils.getScreenHeight(context) * 2 / 3;
    }

    /**
     * The checks run in order: image or video, then text, then audio. An attachment that matches
     * none of them leaves the row as it is. The position is the row index, shown to the user
     * counted from one.
     */
    private void bindItem(final Attachment item, final SlideShowViewHolder holder, final int position) {
        holder.numItem.setText("" + (position + 1));
        if (item.isImage() || item.isVideo()) {
            holder.image.setMaxHeight(maxItemHeight);
            holder.image.setVisibility(View.VISIBLE);
            holder.videoPlayIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            // These stay 0 unless the attachment is an ImageMedia, so other media get keys ending
            // in ";0;0;".
            int width = 0, height = 0;
            if (item instanceof ImageMedia) {
                width = ((ImageMedia) item).getWidth();
                height = ((ImageMedia) item).getHeight();
            }
            Uri mediaUri = item.getUri();
            // cache signature built from the id, uri and size of the media
            String cachKey = item.getId() + ";" + mediaUri + ";" + width + ";" + height + ";";
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // fitCenter scales the media to fit inside the view and keeps its aspect ratio, and
            // dontAnimate drops the fade-in.
            options.dontAnimate().signature(new ObjectKey(cachKey)).fitCenter();
            AppLog.logDefault(TAG, "showData cachkey: " + cachKey + " mediaUri: " + mediaUri);
            Glide.with(context).load(mediaUri).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AppLog.logDefault("devslideshow", exception.getMessage());
                    // On failure the row shows the empty_photo drawable, and returning false still
                    // passes the failure on to Glide's target.
                    holder.image.setImageResource(ResourceIds.DrawableRes2.empty_photo);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the drawable into the ImageView itself.
                    holder.image.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isVideo()) {//打开系统视频
                        try {
                            Uri tempPath = item.getUri();
                            AppLog.logMessage(TAG, "slideshow video click pathUri: " + tempPath);
                            // The uri goes through ConversationUtil.replaceProviderUri before
                            // launch, and both the raw and the replaced uri are logged.
                            Uri pathUri = ConversationUtil.replaceProviderUri(tempPath);
                            AppLog.logMessage(TAG, "slideshow video click uri after change videoPath: " + pathUri);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // These grants let the app that handles ACTION_VIEW open the content
                            // uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setDataAndType(pathUri, "video/*");
                            if (AppUtils.isIcsOrLater()) {
                                // Asks the player to stay open when playback ends.
                                intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            AppLog.logDefault("uiIntnent", "launchOpentVideoForSystemMediaPlayer fail msg: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // Gathers every image uri across all parts in slideshow order and selects
                        // the last match of the tapped uri, or 0 if none matches. For parts [A],
                        // [text], [B, C], tapping B gives list [A, B, C] and selection 1.
                        ArrayList<String> list = new ArrayList<String>();
                        String uri = item.getUri().toString();
                        int selection = 0;
                        for (int i = 0; i < items.size(); i++) {
                            MmsPart part = items.get(i);
                            for (int j = 0; j < part.size(); j++) {
                                Attachment attachment = part.get(j);
                                if (attachment.isImage()) {
                                    list.add(attachment.getUri().toString());
                                    if (uri.equals(attachment.getUri().toString())) {
                                        selection = list.size() - 1;
                                    }
                                }
                            }
                        }
                        // The gallery receives the uri list and the start index as extras.
                        Intent intent = new Intent(context, MediaGalleryActivity.class);
                        intent.putStringArrayListExtra("mmspicures", list);
                        intent.putExtra("Type", "conversationList");
                        intent.putExtra("gallerytype", 2);
                        intent.putExtra("selection", selection);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (item.isText()) {
            // Text attachments are read as ImageSlideItem, and empty or null text leaves the text
            // view hidden.
            String msg = ((ImageSlideItem) item).getText();
            if (!TextUtils.isEmpty(msg)) {
                // Strips carriage returns, so CRLF line ends show as single line breaks.
                msg = msg.replaceAll("\r", "");
                holder.text.setText(msg);
                holder.text.setTextIsSelectable(true);
                holder.text.setVisibility(View.VISIBLE);
            }
        } else if (item.isAudio()) {
            holder.musicLayout.setVisibility(View.VISIBLE);
            // The row position is stored on the view and read back on click, so the player always
            // gets the position from the last bind.
            holder.musicPlayer.setTag(position);
            holder.musicPlayer.bindMedia(0, 0);
            holder.musicName.setText(item.getName());
            holder.musicPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The AudioPlayerManager singleton gets the player view, the audio uri and the
                    // row position.
                    AudioPlayerManager.getInstance().play(holder.musicPlayer, item.getUri(), position);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(SlideShowViewHolder holder, int position) {
        MmsPart mmsPart = items.get(position);
        if (mmsPart != null) {
            for (int i = 0; i < mmsPart.size(); i++) {
                Attachment item = mmsPart.get(i);
                bindItem(item, holder, position);
            }
        }
    }

    @Override
    public SlideShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutRes2.slideshow_rcyitem, parent, false);
        return new SlideShowViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(SlideShowViewHolder holder) {
        super.onViewRecycled(holder);
        holder.musicLayout.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.videoPlayIcon.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // One row per MmsPart in the slideshow.
        return items.size();
    }
}
