/*
 * Feeds a grid-style list in which the entries of specialItems come first and cursor rows follow,
 * so most methods subtract specialItems.size() to turn a list position into a cursor row. getView
 * builds and fills every row itself. The musicSelected flag on the shared selection callback
 * switches the data source: when it is set, URIs come from the ringtone manager, album ids are 0,
 * and title and id are read from cursor columns 1 and 0; otherwise they come from the named media
 * columns. playingPosition holds the media id of the row drawn as playing, with -1 meaning none,
 * and is changed by play clicks, the stop callback and release.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.sms.album.SelectionCallback;
import com.velrodex.sms.vo.CheckStateCache;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class AudioAdapter extends CursorAdapter {
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_RECORDER = 1;
    private static final int TYPE_SYSTEM = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Square layout params shared by the label tiles; the side length is set once in the
     * constructor.
     */
    private RelativeLayout.LayoutParams itemParams;
    /**
     * Labels for the leading rows; their count is the offset between list positions and cursor
     * rows.
     */
    private List<String> specialItems;
    private AudioPlayerManager.PlaybackCallback playbackCallback;
    /**
     * Must be set through setRingtoneManager before any row is read in music mode, because
     * getAudioUri calls it then.
     */
    private RingtoneManager ringtoneManager;
    private SelectionCallback selectionCallback;
    /**
     * Holds a media id, not a list position, so the playing mark follows the right row through
     * scrolling and view reuse; -1 when nothing plays.
     */
    int playingPosition;

    public final class AudioViewHolder {
        private RelativeLayout albumLayout;
        private ImageView albumIconView;
        private TextView albumTitleView;
        private CheckBox checkBox;
        private LinearLayout checkContainer;
        private AudioMessageView playView;
        private RelativeLayout normalLayout;
        private RelativeLayout sysLayout;
        private TextView sysTitleView;
        public TextView titleView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * Clears the playing mark only; it neither stops the player nor redraws, unlike release, which
     * also stops playback.
     */
    public void resetPlayingPosition() {
        this.playingPosition = -1;
    }

    /**
     * Takes a cursor row, not a list position. Returns 0 in music mode or with no cursor;
     * otherwise it moves the shared cursor to row i, which is why each helper repositions before
     * reading.
     */
    private long getAlbumId(int i) {
        if (this.selectionCallback.musicSelected) {
            return 0L;
        }
        Cursor cursor = getCursor();
        if (cursor == null) {
            return 0L;
        }
        cursor.moveToPosition(i);
        return cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
    }

    private String getAudioUri(int i) {
        String uri;
        if (this.selectionCallback.musicSelected) {
            uri = this.ringtoneManager.getRingtoneUri(i).toString();
        } else {
            Cursor cursor = getCursor();
            if (cursor != null) {
                cursor.moveToPosition(i);
                uri = "file://" + cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            } else {
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Reads column 0 in music mode and the _id column otherwise, or returns 0 with no cursor; this
     * id keys both CheckStateCache and playingPosition.
     */
    private int getMediaId(int i) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return 0;
        }
        cursor.moveToPosition(i);
        return this.selectionCallback.musicSelected ? cursor.getInt(0) : cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Reads column 1 in music mode and the title column otherwise; an empty string when there is
     * no cursor.
     */
    private String getTitle(int i) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return "";
        }
        cursor.moveToPosition(i);
        return this.selectionCallback.musicSelected ? cursor.getString(1) : cursor.getString(cursor.getColumnIndexOrThrow("title"));
    }

    /**
     * The true flag asks CursorAdapter to requery on content changes. The label list and callback
     * are stored as given, so later changes to them show on the next redraw.
     */
    public AudioAdapter(Context context, Cursor cursor, List<String> list, SelectionCallback selectionCallback) {
        super(context, cursor, true);
        this.playingPosition = -1;
        // Runs when playback ends: clears the playing mark and redraws so no row stays shown as
        // playing.
        this.playbackCallback = new AudioPlayerManager.PlaybackCallback() {
            @Override
            public void onPlaybackStopped() {
                AudioAdapter.this.playingPosition = -1;
                AudioAdapter.this.notifyDataSetChanged();
            }
        };
        this.context = context;
        this.specialItems = list;
        this.inflater = LayoutInflater.from(context);
        this.selectionCallback = selectionCallback;
        // Three tiles per row after 4 dp of spacing: with a 1080 px screen and 12 px for 4 dp,
        // each side is (1080 - 12) / 3 = 356 px.
        int screenWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 4.0f)) / 3;
        this.itemParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
    }

    @Override // android.widget.CursorAdapter, android.widget.Adapter
    public int getCount() {
        Cursor cursor = getCursor();
        // Labels are counted even with no cursor, so they show before any data loads.
        return cursor != null ? cursor.getCount() + this.specialItems.size() : this.specialItems.size();
    }

    @Override // android.widget.CursorAdapter, android.widget.Adapter
    public Object getItem(int i) {
        // Positions below the label count return the label string; later ones return the audio URI
        // of the matching cursor row. For example, with 2 labels, position 5 reads row 3.
        return i <= this.specialItems.size() - 1 ? this.specialItems.get(i) : getAudioUri(i - this.specialItems.size());
    }

    @Override // android.widget.CursorAdapter, android.widget.Adapter
    public long getItemId(int i) {
        // Shifts by the label count, so labels get negative ids: with 2 labels, position 0 gives
        // -2 and position 2 gives 0.
        return i - this.specialItems.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Labels use type 2 and cursor rows type 0; the value must stay below getViewTypeCount for
        // the list to recycle views by type.
        return i <= this.specialItems.size() - 1 ? 2 : 0;
    }

    @Override // android.widget.CursorAdapter, android.widget.Adapter
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AudioViewHolder audioViewHolder;
        int itemViewType = getItemViewType(i);
        // The list recycles by view type, so a reused view was built for this same type and its
        // holder already has the fields used below.
        if (view == null) {
            audioViewHolder = new AudioViewHolder();
            if (itemViewType == 1) {
                view = this.inflater.inflate(LayoutRes2.sysyem_media_item, null);
                audioViewHolder.sysTitleView = (TextView) view.findViewById(IdRes.sys_media_tv);
                audioViewHolder.sysLayout = (RelativeLayout) view.findViewById(IdRes.sys_meida_ly);
                audioViewHolder.sysLayout.setLayoutParams(this.itemParams);
            } else if (itemViewType == 2) {
                view = this.inflater.inflate(LayoutRes2.photo_album_lv_item, null);
                audioViewHolder.albumIconView = (ImageView) view.findViewById(IdRes.select_img_gridView_img);
                audioViewHolder.albumTitleView = (TextView) view.findViewById(IdRes.path_filename_tv);
                audioViewHolder.albumTitleView.setGravity(Gravity.CENTER);
                audioViewHolder.albumLayout = (RelativeLayout) view.findViewById(IdRes.album_item_ly);
                // Label tiles take the shared square params so they match the grid cell size.
                audioViewHolder.albumLayout.setLayoutParams(this.itemParams);
            } else if (itemViewType == 0) {
                view = this.inflater.inflate(LayoutRes2.allaudio_item, null);
                audioViewHolder.normalLayout = (RelativeLayout) view.findViewById(IdRes.nomal_audio);
                audioViewHolder.playView = (AudioMessageView) view.findViewById(IdRes.media_play_ly);
                audioViewHolder.checkBox = (CheckBox) view.findViewById(IdRes.allaudio_cb);
                audioViewHolder.checkContainer = (LinearLayout) view.findViewById(IdRes.allaudio_chackbox_ly);
                audioViewHolder.titleView = (TextView) view.findViewById(IdRes.allaudio_title);
            }
            // The holder rides on the view tag so a reused view skips the findViewById lookups.
            view.setTag(audioViewHolder);
        } else {
            audioViewHolder = (AudioViewHolder) view.getTag();
        }
        if (itemViewType == 1) {
            audioViewHolder.sysTitleView.setText(StringRes.audio_corder);
            Drawable drawable = view.getResources().getDrawable(DrawableRes2.ic_media_recorder);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            audioViewHolder.sysTitleView.setCompoundDrawables(null, drawable, null, null);
        } else if (itemViewType == 2) {
            // Every label tile gets the same system-audio icon and text, whatever the label string
            // is.
            audioViewHolder.albumIconView.setImageResource(DrawableRes2.ic_media_system);
            audioViewHolder.albumIconView.setScaleType(ImageView.ScaleType.CENTER);
            audioViewHolder.albumTitleView.setText(StringRes.system_audio);
        } else if (itemViewType == 0) {
            // The background is chosen again on each bind so a reused row follows the current
            // night mode.
            if (NightModeManager.isNightModeActive()) {
                audioViewHolder.normalLayout.setBackgroundResource(DrawableRes2.list_item_selecter_night);
            } else {
                audioViewHolder.normalLayout.setBackgroundResource(DrawableRes2.list_item_selecter_day);
            }
            // These values are captured by the click listeners below, so each listener acts on the
            // row it was bound with.
            final String audioUri = getAudioUri(i - this.specialItems.size());
            String title = getTitle(i - this.specialItems.size());
            long albumId = getAlbumId(i - this.specialItems.size());
            int mediaId = getMediaId(i - this.specialItems.size());
            // The check state comes from CheckStateCache by media id, not from the reused
            // checkbox.
            audioViewHolder.checkBox.setChecked(CheckStateCache.isChecked(mediaId));
            audioViewHolder.titleView.setVisibility(View.VISIBLE);
            audioViewHolder.checkContainer.setTag(IdRes.tag_first, Integer.valueOf(mediaId));
            audioViewHolder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // A checked row is cleared through clearSelection and then unchecked below. An
                    // unchecked row is first offered to updateSelection, and it is checked here
                    // only if that returns false. In both cases the cache is cleared before this
                    // row's state is stored, so earlier choices are dropped.
                    boolean isChecked = audioViewHolder.checkBox.isChecked();
                    boolean handled;
                    if (isChecked) {
                        AudioAdapter.this.selectionCallback.clearSelection();
                        handled = false;
                    } else {
                        // isChecked is always false on this branch, so updateSelection receives
                        // false.
                        handled = AudioAdapter.this.selectionCallback.updateSelection(audioUri, isChecked);
                    }
                    if (!handled) {
                        if (isChecked) {
                            audioViewHolder.checkBox.setChecked(false);
                        } else {
                            audioViewHolder.checkBox.setChecked(true);
                        }
                        Integer tag = (Integer) clickedView.getTag(IdRes.tag_first);
                        CheckStateCache.clearAll();
                        CheckStateCache.putChecked(tag, audioViewHolder.checkBox.isChecked(), audioUri);
                        AudioAdapter.this.selectionCallback.notifySelectionChanged();
                        // Redraws all rows so other visible checkboxes reflect the cleared cache.
                        AudioAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            audioViewHolder.titleView.setText(title);
            audioViewHolder.playView.setTag(Integer.valueOf(mediaId));
            audioViewHolder.playView.bindMedia(albumId, mediaId);
            if (this.playingPosition == mediaId) {
                audioViewHolder.playView.setPlaysate(true);
                audioViewHolder.normalLayout.setSelected(true);
            } else {
                audioViewHolder.playView.setPlaysate(false);
                audioViewHolder.normalLayout.setSelected(false);
            }
            audioViewHolder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // A click on the playing row clears the mark, and a click on any other row
                    // marks it. play is called in both cases and is given the stop callback, which
                    // resets the mark when playback ends.
                    Integer tag = (Integer) clickedView.getTag();
                    if (AudioAdapter.this.playingPosition == tag.intValue()) {
                        AudioAdapter.this.playingPosition = -1;
                    } else {
                        AudioAdapter.this.playingPosition = tag;
                    }
                    Uri uri = Uri.parse(audioUri);
                    AudioPlayerManager.getInstance().play(audioViewHolder.playView, uri, tag.intValue(), AudioAdapter.this.playbackCallback);
                    // Redraws so the row that was playing before loses its playing state.
                    AudioAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override // android.widget.CursorAdapter, android.widget.BaseAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        // Three slots cover view types 0 to 2; getItemViewType must return a value below this.
        return 3;
    }

    public void setRingtoneManager(RingtoneManager ringtoneManager) {
        this.ringtoneManager = ringtoneManager;
    }

    /**
     * Stops the shared player and clears the mark. It does not redraw, so a visible row keeps its
     * playing look until the next refresh.
     */
    public void release() {
        AudioPlayerManager.getInstance().stop();
        this.playingPosition = -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }
}
