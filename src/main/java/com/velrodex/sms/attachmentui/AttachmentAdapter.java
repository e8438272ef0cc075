/*
 * Shows a conversation's media attachments in a RecyclerView grid grouped into sections, reading
 * rows from a SectionedMediaCursor whose source 0 supplies section headers and whose other sources
 * supply media rows. getItemViewType classifies each position by its source and the "ct" MIME
 * column, createItemViewHolder inflates a header, photo/video or audio layout, and bindItem fills
 * it. Selection state lives outside the adapter in a SelectionListener, which binds and clicks
 * consult; clicks report to it, and some then rebind every row so the checkboxes match. Bound
 * header views are kept in a map keyed by their "month" value, and audio playback state is shared
 * through the AudioPlayerManager singleton.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.SectionedMediaCursor;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AttachmentAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Maps a header's "month" value to the item view last bound for it; filled in bindItem, read
     * by getCachedView, emptied by clearViewCache and pruned when a header holder is recycled.
     */
    private Map<String, View> viewCache;

    private SelectionListener listener;
    /**
     * A single LayoutParams instance sized to a third of the screen, shared by every photo view
     * and every audio layout, so changing it resizes them all at once.
     */
    private RelativeLayout.LayoutParams imageParams;
    /**
     * Full-width, wrap-content params applied to the root view of each photo or video item.
     */
    private RelativeLayout.LayoutParams fullParams;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * Handed to AudioPlayerManager.play; when playback changes it resets the shared playingId to
     * -1 and rebinds every row, so no audio row still matches it and shows the playing state.
     */
    private AudioPlayerManager.PlaybackCallback playbackCallback = new AudioPlayerManager.PlaybackCallback() {
        @Override
        public void onPlaybackChanged() {
            AudioPlayerManager.getInstance().playingId = -1L;
            AttachmentAdapter.this.notifyDataSetChanged();
        }
    };

    public AttachmentAdapter(Context context, Cursor cursor) {
        super(context, cursor, 1);
        inflater = LayoutInflater.from(context);
        // Three cells per row share the screen width minus one 4dp gap; for example, if the gap
        // converts to 12px on a 1080px-wide screen, each square cell is (1080 - 12) / 3 = 356px.
        int gapWidth = DensityUtil.dpToPx(context, 4.0F);
        int itemWidth = (AppUtils.getScreenWidth(context) - gapWidth) / 3;
        imageParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewCache = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(ResourceIds.LayoutRes2.attachment_album_headview_item, parent, false);
                return new HeaderViewHolder(view);
            case TYPE_PHOTO:
            case TYPE_VIDEO:
                view = inflater.inflate(ResourceIds.LayoutRes2.photo_wall_item, parent, false);
                return new PhotoViewHolder(view);
            case TYPE_AUDIO:
                view = inflater.inflate(ResourceIds.LayoutRes2.allaudio_item, parent, false);
                return new AudioViewHolder(view);
            default:
                view = inflater.inflate(ResourceIds.LayoutRes2.photo_wall_item, parent, false);
                return new PhotoViewHolder(view);
        }
    }

    /**
     * Repositions the adapter's cursor as a side effect. Content types that match none of image,
     * audio, application/ogg or video keep the TYPE_PHOTO default; for example "video/3gpp" gives
     * TYPE_VIDEO and "application/ogg" gives TYPE_AUDIO.
     */
    private int resolveViewType(int position) {
        int typeCur = TYPE_PHOTO;
        SectionedMediaCursor cursorCur = (SectionedMediaCursor) getCursor2();
        cursorCur.moveToPosition(position);
        int cursorType = cursorCur.getActiveSource();
        AppLog.logDefault("getTypeOfPosition", "position: " + position + " cursorType: " + cursorType);
        // source 0 is the section header cursor
        if (cursorType == 0) {
            typeCur = TYPE_HEADER;
        } else {
            String ct = cursorCur.getString(cursorCur.getColumnIndex("ct"));
            if (ct.startsWith("image")) {
                typeCur = TYPE_PHOTO;
            } else if (ct.startsWith("audio") || TextUtils.equals(ct, "application/ogg")) {
                typeCur = TYPE_AUDIO;
            } else if (ct.startsWith("video")) {
                typeCur = TYPE_VIDEO;
            }
        }
        return typeCur;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns null when no header with that month key has been bound since the last clear or
     * recycle.
     */
    public View getCachedView(String key) {
        return viewCache.get(key);
    }

    /**
     * Delegates to the sectioned cursor, passing id and count through unchanged.
     */
    public int getSectionOffset(int id, int count) {
        SectionedMediaCursor c = (SectionedMediaCursor) getCursor2();
        return c.getOffsetInSection(id, count);
    }

    public boolean hasPosition(int position) {
        SectionedMediaCursor c = (SectionedMediaCursor) getCursor2();
        return c.hasPosition(position);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // With an empty cache there is no entry to remove, and the method returns here.
        if (viewCache.size() == 0)
            return;
        if (holder instanceof HeaderViewHolder) {
            // The cursor position stored under tag_three in bindItem lets the cursor be moved back
            // to this header's row to read its "month" key, whose cache entry is then dropped.
            int position = (int) ((HeaderViewHolder) holder).checkLayout.getTag(ResourceIds.IdRes.tag_three);
            getCursor2().moveToPosition(position);
            String key = getCursor2().getString(getCursor2().getColumnIndex("month"));
            viewCache.remove(key);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
        AppLog.logDefault("getTypeOfPosition", "bindViewHolder: " + cursor.getPosition());
        if (holder instanceof HeaderViewHolder) {
            AppLog.logDefault("getTypeOfPosition", "HeadViewHolder: " + cursor.getPosition());
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            SectionedMediaCursor mediaCursor = (SectionedMediaCursor) cursor;
            // The header's section index, used both for the select-all check and for the section
            // click callback.
            int groupId = mediaCursor.getSecondPosition();
            if (listener != null) {
                boolean isSelectedAll = listener.isSectionSelected(groupId);
                viewHolder.checkBox.setChecked(isSelectedAll);
            }
            String key = cursor.getString(cursor.getColumnIndex("month"));
            String title = key;
            // The "weekly" key is shown with a localized string instead of the raw value; any
            // other key is shown as stored.
            if (TextUtils.equals(key, "weekly")) {
                title = this.context.getResources().getString(ResourceIds.StringRes.attachmnet_act_current_week);
            }
            viewHolder.titleView.setText(title);

            // The check area appears only when a listener exists and reports selection mode;
            // otherwise it is hidden.
            if (listener != null) {
                if (listener.isSelectionMode()) {
                    viewHolder.checkLayout.setVisibility(View.VISIBLE);
                    boolean isSelectedAll = listener.isSectionSelected(groupId);
                    viewHolder.checkBox.setChecked(isSelectedAll);
                } else {
                    viewHolder.checkLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkLayout.setVisibility(View.GONE);
            }

            // Counts and position are stored on the view, so the click handler and onViewRecycled
            // read the values from this binding rather than from wherever the cursor sits later.
            // The right count is passed as onSectionClick's start argument and the left count as
            // its count.
            viewHolder.checkLayout.setTag(ResourceIds.IdRes.tag_first, mediaCursor.getRightCount());
            viewHolder.checkLayout.setTag(ResourceIds.IdRes.tag_second, mediaCursor.getLeftCount());
            viewHolder.checkLayout.setTag(ResourceIds.IdRes.tag_three, mediaCursor.getPosition());
            viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int firstId = (int) v.getTag(ResourceIds.IdRes.tag_first);
                    int secondId = (int) v.getTag(ResourceIds.IdRes.tag_second);
                    // 2 when the section is checked, 1 otherwise
                    int selectType = viewHolder.checkBox.isChecked() ? 2 : 1;
                    if (listener != null) {
                        listener.onSectionClick(firstId, secondId, groupId, selectType);
                        // Rebinding every row lets the header and item checkboxes pick up the
                        // selection the listener has just changed.
                        AttachmentAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Registered after binding so getCachedView returns this header's view for its month
            // key.
            viewCache.put(key, holder.itemView);
        } else {
            bindMediaItem(holder, context, cursor);
        }
    }

    /**
     * Glide's signature is built from id, date and uri, so two attachments that share a uri but
     * differ in id or date get separate cache entries. Images are center-cropped to 180x180, with
     * a placeholder shown while loading.
     */
    private void loadPhoto(final Uri uri, String key, ImageView view) {
        com.bumptech.glide.request.BaseRequestOptions<RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.signature(new com.bumptech.glide.signature.ObjectKey(key)).placeholder(ResourceIds.DrawableRes2.empty_photo).centerCrop().override(180, 180);
        Glide.with(context).asBitmap().load(uri).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (e != null) {
                    AppLog.logMessage("COV_attachment adapter", "load picture fail : " + e.getMessage() + " \n uri: " + uri);
                }
                // Returning false from both callbacks lets Glide go on with its normal handling of
                // the target; failures are only logged.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(options).into(view);
    }

    private void bindMediaItem(final RecyclerView.ViewHolder holder, final Context context, Cursor cursor) {
        // Section and item indexes come from the adapter's sectioned cursor at its current
        // position, while the column values are read from the cursor passed in.
        final SectionedMediaCursor mediaCursor = (SectionedMediaCursor) getCursor2();
        final int groupId = mediaCursor.getSecondPosition();
        final int childId = mediaCursor.getFirstPosition();
        String key = cursor.getString(cursor.getColumnIndex("uri"));
        long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        final int lpId = cursor.getInt(cursor.getColumnIndex("lpid"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        String ct = cursor.getString(cursor.getColumnIndex("ct"));
        String title = cursor.getString(cursor.getColumnIndex("cl"));
        int cursorPosition = cursor.getPosition();
        Uri uri = null;
        // values without a file or content scheme are plain file paths
        if (key.contains("file://")
                || key.contains("content://")) {
            uri = Uri.parse(key);
        } else {
            File file = new File(key);
            uri = Uri.fromFile(file);
        }
        // Without a listener, items render unselected and outside selection mode.
        boolean isSelectionMode = false;
        boolean isSelectedItem = false;
        if (listener != null) {
            isSelectionMode = listener.isSelectionMode();
            isSelectedItem = listener.isItemSelected(childId);
        }

        if (holder instanceof PhotoViewHolder) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (isSelectionMode) {
                photoHolder.checkBoxLayout.setVisibility(View.VISIBLE);
            } else {
                photoHolder.checkBoxLayout.setVisibility(View.GONE);
            }
            photoHolder.checkBox.setChecked(isSelectedItem);
            boolean isShowTitle = false;
            if (listener != null) {
                isShowTitle = listener.isTitleVisible();
            }
            photoHolder.titleView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            photoHolder.titleView.setText("conversation title");
            if (ct.startsWith("image")) {
                photoHolder.videoIcon.setVisibility(View.GONE);
            } else if (ct.startsWith("video")) {
                photoHolder.videoIcon.setVisibility(View.VISIBLE);
            }
            // The cache key joins _id, date and the stored uri string; for example _id 5, date 100
            // and /sdcard/a.jpg give "5,100,/sdcard/a.jpg".
            loadPhoto(uri, _id + "," + date + "," + key, photoHolder.photoView);
            photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The checkbox is flipped to the opposite of what the listener reports
                        // right now, and then the listener handles the click.
                        photoHolder.checkBox.setChecked(!listener.isItemSelected(childId));
                        listener.onItemClick(v, childId, groupId);
                    }
                }
            });
            // Captured so the long-click callback reports whether this item is an image; video
            // items report false.
            final boolean isImage = ct.startsWith("image");
            photoHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, childId, isImage);
                    }
                    return false;
                }
            });
        } else if (holder instanceof AudioViewHolder) {
            final AudioViewHolder audioHolder = (AudioViewHolder) holder;
            boolean isTitleVisible = false;
            if (listener != null) {
                isTitleVisible = listener.isTitleVisible();
            }
            audioHolder.coverTitle.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
            audioHolder.coverTitle.setText("conversation title");
            audioHolder.checkBox.setChecked(isSelectedItem);
            if (isSelectionMode) {
                audioHolder.checkBoxLayout.setVisibility(View.VISIBLE);
            } else {
                audioHolder.checkBoxLayout.setVisibility(View.GONE);
            }
            // The row background follows the night-mode setting at the time of binding.
            if (NightModeManager.isNightModeActive()) {
                audioHolder.normalAudioLayout.setBackgroundResource(ResourceIds.DrawableRes2.list_item_selecter_night);
            } else {
                audioHolder.normalAudioLayout.setBackgroundResource(ResourceIds.DrawableRes2.list_item_selecter_day);
            }
            // The playing marker is compared with the cursor position; playbackCallback resets
            // playingId to -1, so after a playback change no row matches.
            if (AudioPlayerManager.getInstance().playingId == cursorPosition) {
                audioHolder.playView.setPlaysate(true);
            } else {
                audioHolder.playView.setPlaysate(false);
            }
            audioHolder.titleView.setVisibility(View.VISIBLE);
            audioHolder.titleView.setText(title);
            // The lpId tag is read back by the play button's click handler, so the handler uses
            // the id from the latest binding of this view.
            audioHolder.playView.setTag(lpId);
            audioHolder.playView.bindMedia(-1L, lpId);
            audioHolder.normalAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row body only toggles selection; outside selection mode, or with no
                    // listener, a tap here does nothing.
                    if (listener == null || !listener.isSelectionMode())
                        return;
                    audioHolder.checkBox.setChecked(!listener.isItemSelected(childId));
                    listener.onItemClick(v, childId, groupId);
                }
            });
            final Uri finalUri = uri;
            audioHolder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode the play button acts as a selection toggle, and playback
                    // is not started.
                    if (listener != null && listener.isSelectionMode()) {
                        audioHolder.checkBox.setChecked(!listener.isItemSelected(childId));
                        listener.onItemClick(v, childId, groupId);
                        return;
                    }
                    Integer lpId = (Integer) v.getTag();
                    // tapping the playing item again clears it
                    if (AudioPlayerManager.getInstance().playingIndex == lpId) {
                        AudioPlayerManager.getInstance().playingIndex = -1;
                    } else {
                        AudioPlayerManager.getInstance().playingIndex = lpId;
                    }
                    AudioPlayerManager.getInstance().play(audioHolder.playView, finalUri, lpId, playbackCallback);
                }
            });
            audioHolder.playView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // Audio items report false for the isPhoto flag.
                        listener.onItemLongClick(v, childId, false);
                    }
                    return false;
                }
            });
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Supplies selection state and receives clicks; the adapter keeps no selection state of its
     * own, so checkbox states come from these queries at bind time and when an item is clicked.
     */
    public interface SelectionListener {

        boolean isItemSelected(int childId);

        boolean isSectionSelected(int groupId);

        boolean isSelectionMode();

        boolean isTitleVisible();

        /**
         * isCheck receives 2 when the header checkbox was checked at click time and 1 otherwise;
         * start and count come from the header's stored right and left counts.
         */
        void onSectionClick(int start, int count, int groupPos, int isCheck);

        void onItemClick(View view, int childPos, int groupPos);

        void onItemLongClick(View view, int position, boolean isPhoto);
    }

    /**
     * Views of one section header row; its check area carries tags holding the section's counts
     * and its cursor position.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private LinearLayout checkLayout;
        private CheckBox checkBox;
        private LinearLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.headerview_item_tv);
            checkLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.attachment_item_check_ly);
            checkBox = (CheckBox) itemView.findViewById(ResourceIds.IdRes.attachment_item_checkbox);
            headerLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.headview_item_ly);
        }
    }

    /**
     * Holds one photo or video cell; the constructor gives the image the shared square params and
     * the root the full-width params.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private CheckBox checkBox;
        private TextView titleView;
        private LinearLayout checkBoxLayout;
        private ImageView videoIcon;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(ResourceIds.IdRes.photo_wall_item_photo);
            checkBox = (CheckBox) itemView.findViewById(ResourceIds.IdRes.photo_wall_item_cb);
            checkBoxLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.chackbox_ly);
            videoIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.video_ico);
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.cov_title_tv);


            photoView.setLayoutParams(imageParams);
            itemView.setLayoutParams(fullParams);
        }
    }

    /**
     * Holds one audio row; its clickable layout takes the shared square params, so audio cells are
     * the same size as photo cells.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        public TextView titleView;
        private AudioMessageView playView;
        private LinearLayout checkBoxLayout;
        private TextView coverTitle;
        private RelativeLayout itemLayout, normalAudioLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(ResourceIds.IdRes.allaudio_cb);
            checkBoxLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.allaudio_chackbox_ly);
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.allaudio_title);
            playView = (AudioMessageView) itemView.findViewById(ResourceIds.IdRes.media_play_ly);
            itemLayout = (RelativeLayout) itemView.findViewById(ResourceIds.IdRes.audio_itemly);
            normalAudioLayout = (RelativeLayout) itemView.findViewById(ResourceIds.IdRes.nomal_audio);
            coverTitle = (TextView) itemView.findViewById(ResourceIds.IdRes.cov_title_tv);
            itemLayout.setBackgroundColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.media_bg));
            normalAudioLayout.setLayoutParams(imageParams);
        }
    }
}
