/*
 * Shows one section's media as grid cells. Each row gets an image/video cell or an audio cell,
 * chosen from the row's "ct" MIME type. Image and video cells load a Glide thumbnail whose cache
 * key is built from the row's id, date and URI. Audio cells hold an AudioMessageView whose play
 * taps go to the AudioPlayerManager singleton; this adapter reads and writes its playingId and
 * selectedId fields, which other adapters can see. Selection mode and check state come from
 * PhotoWallListener, and taps report the cursor position together with the mode value given to the
 * constructor.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.base.NightModeManager;
import com.bumptech.glide.signature.ObjectKey;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

public class PhotoWallAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * These constants are the values returned by getItemViewType. Image and video rows share one
     * holder type.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;

    RelativeLayout.LayoutParams imageParams;
    RelativeLayout.LayoutParams fullParams;


    private LayoutInflater inflater;

    private PhotoWallListener listener;

    /**
     * Passed to every playAudio call. When playback changes it clears playingId, so no row shows
     * as playing, and then rebinds all rows.
     */
    private AudioPlayerManager.PlaybackCallback playbackCallback = new AudioPlayerManager.PlaybackCallback() {
        @Override
        public void onPlaybackChanged() {
            AudioPlayerManager.getInstance().playingId = -1;
            notifyDataSetChanged();
        }
    };

    /**
     * An opaque value handed back unchanged in onItemClick. AttachmentAlbumAdapter passes the
     * section position here.
     */
    private int mode;

    public PhotoWallAdapter(Context cxt, Cursor cursor, int mode) {
        super(cxt, cursor, 1);
        this.mode = mode;
        this.inflater = LayoutInflater.from(cxt);
        // Three square cells per row across the screen width
        final int screenWidth = AppUtils.getScreenWidth(cxt);
        // With a screen 1080 px wide and 3 px per dp, the 12 px margin leaves 1068 px, so each
        // cell is 356 px square.
        final int widthMargins = DensityUtil.dpToPx(cxt, 4.0F);
        final int widthSpace = screenWidth - widthMargins;
        final int imageWidth = widthSpace / 3;
        final int imageHeight = imageWidth;
        imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        // The root of each image cell fills the parent's width and wraps its height.
        fullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the shared cursor to the position. Any MIME type that matches none of the checks, such
     * as "text/plain", is treated as an image. "application/ogg" counts as audio.
     */
    private int getMediaType(int pos) {
        getCursor2().moveToPosition(pos);
        String mimeType = getCursor2().getString(getCursor2().getColumnIndex("ct"));
        int type = TYPE_IMAGE;
        if (mimeType.startsWith("image")) {
            type = TYPE_IMAGE;
        } else if (mimeType.startsWith("audio") || TextUtils.equals(mimeType,"application/ogg")) {
            type = TYPE_AUDIO;
        } else if (mimeType.startsWith("video")) {
            type = TYPE_VIDEO;
        }
        return type;
    }

    public interface PhotoWallListener {

        void onItemLongClick(View v, int pos, boolean isImage);

        void onItemClick(View v, int pos, int mode);

        boolean isSelectionMode();

        boolean isItemChecked(int pos);

        boolean isGroupChecked(int pos);


        void onRangeSelected(int startOffset, int endOffset, int position, int checkState);

    }

    /**
     * A change in any part of the signature gives Glide a different cache key, so an updated row
     * does not reuse an old thumbnail. The image is decoded as a bitmap at 180 by 180 pixels.
     */
    private void loadThumbnail(Uri uri, String signature, ImageView photo) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.signature(new ObjectKey(signature)).placeholder(ResourceIds.DrawableRes2.empty_photo).centerCrop().override(180, 180);

        Glide.with(context).asBitmap().load(uri).apply(options).into(photo);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context cxt, ViewGroup parent, int viewType) {
        // The view inflated here is only returned by the default branch; the listed types inflate
        // their own layout.
        View view = inflater.inflate(ResourceIds.LayoutRes2.photo_wall_item, parent, false);

        switch (viewType) {
            case TYPE_IMAGE:
            case TYPE_VIDEO:
                view = inflater.inflate(ResourceIds.LayoutRes2.photo_wall_item, parent, false);
                return new PhotoViewHolder(view);
            case TYPE_AUDIO:
                view = inflater.inflate(ResourceIds.LayoutRes2.allaudio_item, parent, false);
                return new AudioViewHolder(view);
            default:
                return new PhotoViewHolder(view);
        }
    }

    /**
     * Clears the shared selected audio id for every adapter that reads AudioPlayerManager.
     */
    public void clearSelectedAudio() {
        AudioPlayerManager.getInstance().selectedId = -1;
    }

    public void setListener(PhotoWallListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the shared player and clears its selection, which affects every audio cell that reads
     * it.
     */
    public void releasePlayer() {
        AudioPlayerManager.getInstance().stopPlayer();
        AudioPlayerManager.getInstance().selectedId = -1;
    }

    @Override
    public int getItemViewType(int position) {
        int mediaType = getMediaType(position);
        return mediaType;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private CheckBox checkBox;
        private ImageView videoIcon;
        private LinearLayout checkContainer;

        public PhotoViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(ResourceIds.IdRes.photo_wall_item_photo);
            checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.photo_wall_item_cb);
            checkContainer = (LinearLayout) view.findViewById(ResourceIds.IdRes.chackbox_ly);
            videoIcon = (ImageView) view.findViewById(ResourceIds.IdRes.video_ico);
            // The photo gets the square cell size computed in the constructor.
            photo.setLayoutParams(imageParams);
            view.setLayoutParams(fullParams);
        }
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private CheckBox checkBox;
        private AudioMessageView playView;
        private LinearLayout checkContainer;
        private RelativeLayout audioLayout;
        private RelativeLayout itemLayout;

        public AudioViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.allaudio_cb);
            checkContainer = (LinearLayout) view.findViewById(ResourceIds.IdRes.allaudio_chackbox_ly);
            title = (TextView) view.findViewById(ResourceIds.IdRes.allaudio_title);
            playView = (AudioMessageView) view.findViewById(ResourceIds.IdRes.media_play_ly);
            itemLayout = view.findViewById(ResourceIds.IdRes.audio_itemly);
            audioLayout = (RelativeLayout) view.findViewById(ResourceIds.IdRes.nomal_audio);
            itemLayout.setBackgroundColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.media_bg));
            // The audio block uses the same square size as an image cell, so audio and image cells
            // line up in the grid.
            audioLayout.setLayoutParams(imageParams);
        }
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder1, Context cxt, Cursor cursor) {

        // The "uri" column can hold either a full URI string or a bare file path.
        final String uriStr = cursor.getString(cursor.getColumnIndex("uri"));
        long cursorId = cursor.getLong(cursor.getColumnIndex("_id"));

        int lpidId = cursor.getInt(cursor.getColumnIndex("lpid"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        String mimeType = cursor.getString(cursor.getColumnIndex("ct"));
        String cl = cursor.getString(cursor.getColumnIndex("cl"));


        Uri thumbUri;
        final int position = cursor.getPosition();
        // Strings that contain a file or content scheme are parsed as they are. Anything else is
        // treated as a path, so "/sdcard/a.jpg" becomes a file URI.
        if (uriStr.contains("file://") || uriStr.contains("content://")) {
            thumbUri = Uri.parse(uriStr);
        } else {
            thumbUri = Uri.fromFile(new File(uriStr));
        }

        boolean selectionMode = false;
        boolean selected = false;
        // Without a listener, check boxes are hidden and unchecked.
        if (listener != null) {
            selectionMode = listener.isSelectionMode();
            selected = listener.isItemChecked(position);
        }

        if (holder1 instanceof PhotoViewHolder) {
            final PhotoViewHolder holder = (PhotoViewHolder) holder1;
            if (selectionMode) {
                holder.checkContainer.setVisibility(View.VISIBLE);
            } else {
                holder.checkContainer.setVisibility(View.GONE);
            }

            holder.checkBox.setChecked(selected);

            if (mimeType.startsWith("image")) {
                holder.videoIcon.setVisibility(View.GONE);
            } else if (mimeType.startsWith("video")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            }

            // The signature ties the cached thumbnail to this row's id, date and uri
            loadThumbnail(thumbUri, cursorId + "," + date + "," + uriStr, holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        holder.checkBox.setChecked(!listener.isItemChecked(position));
                        listener.onItemClick(v, position, mode);
                    }
                }
            });

            // Passed to the long-press handler so the listener can tell images from videos.
            final boolean isImage = mimeType.startsWith("image");


            holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, position, isImage);
                    }
                    // Returns false so the long press is not consumed.
                    return false;
                }
            });


        } else if (holder1 instanceof AudioViewHolder) {
            final AudioViewHolder holder = (AudioViewHolder) holder1;
            if (selectionMode) {
                holder.checkContainer.setVisibility(View.VISIBLE);
            } else {
                holder.checkContainer.setVisibility(View.GONE);
            }

            holder.checkBox.setChecked(selected);
            if (NightModeManager.isNightModeActive()) {
                holder.audioLayout.setBackgroundResource(ResourceIds.DrawableRes2.list_item_selecter_night);
            } else {
                holder.audioLayout.setBackgroundResource(ResourceIds.DrawableRes2.list_item_selecter_day);
            }
            // playingId is compared with the cursor position, while selectedId holds the row's
            // lpid.
            if (AudioPlayerManager.getInstance().playingId == position) {
                holder.playView.setPlaysate(true);
            } else {
                holder.playView.setPlaysate(false);
            }
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(cl);
            // The lpid tag is what the play-button handler reads to identify this row.
            holder.playView.setTag(lpidId);
            holder.playView.bindMedia(-1, lpidId);

            holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the audio block outside selection mode does nothing; only the play
                    // button starts playback.
                    if (listener != null && listener.isSelectionMode()) {
                        holder.checkBox.setChecked(!listener.isItemChecked(position));
                        listener.onItemClick(v, position, mode);
                    }
                }
            });

            final Uri finalThumbUri = thumbUri;
            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.isSelectionMode()) {
                        holder.checkBox.setChecked(!listener.isItemChecked(position));
                        listener.onItemClick(v, position, mode);
                    } else {
                        Integer lpid = (Integer) v.getTag();
                        // Tapping the selected lpid again clears the selection, and tapping any
                        // other lpid selects it. playAudio is called in both cases with the shared
                        // callback.
                        if (AudioPlayerManager.getInstance().selectedId == lpid) {
                            AudioPlayerManager.getInstance().selectedId = -1;
                        } else {
                            AudioPlayerManager.getInstance().selectedId = (int) lpid;
                        }
                        AudioPlayerManager.getInstance().playAudio(holder.playView, finalThumbUri, (int) lpid, playbackCallback);
                    }

                }
            });

            holder.playView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // Audio rows always report false for isImage.
                        listener.onItemLongClick(v, position, false);
                    }
                    return false;
                }
            });

        }
    }
}
