/*
 * Shows a pickable sound list in a RecyclerView. The extra entries passed in come first, followed
 * by rows from either a RingtoneManager cursor of ringtone, notification and alarm sounds or the
 * MediaStore external audio table. Each row's item id is its list position: extras use their
 * index, and cursor rows use the cursor index plus the extras count. playingId holds the id of the
 * checked row. A tap reports the row to the listener, stops any playing sound and plays the chosen
 * uri through one shared MediaPlayer, which stopPlayback, onCompletion and onDestroy release.
 */
package com.velrodex.sms.ui2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinDefaultView;
import com.velrodex.sms.ui.base.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectMusicFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    private RecyclerView recyclerView;
    private MusicAdapter adapter;
    private MediaPlayer player;
    /**
     * Item id of the checked row, or -1 for none; compared against each row's id on bind.
     */
    private long playingId = -1;
    /**
     * Snapshot of playingId taken at the start of each tap, used to tell a second tap on the same
     * row apart from a new choice.
     */
    private int currentPosition = -1;
    /**
     * Set when onCreateView preselects an extra entry, so the first tap plays even if it lands on
     * that same row; the tap clears it.
     */
    private boolean forcePlay = false;
    private RingtoneManager ringtoneManager;
    Context context;
    private final List<SelectMusicActivity.RingtoneInfo> items;

    private OnMusicSelectedListener listener;

    public static final int SOURCE_RINGTONE = 0;
    public static final int SOURCE_MEDIA = 1;

    int sourceType ;
    static final boolean DEBUG = true;
    static final String TAG = "SelectMusicFragment";


    /**
     * A null list becomes an empty one, so items is never null.
     */
    SelectMusicFragment(Context context, List<SelectMusicActivity.RingtoneInfo> items,int sourceType) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
        this.sourceType = sourceType;

    }

    /**
     * With this constructor, context is the host's, taken when the view is created, and sourceType
     * is 0, which is SOURCE_RINGTONE.
     */
    public SelectMusicFragment() {
        items = new ArrayList<>();
    }

    private void stopPlayback() {
        if (player != null) {
            // Stops, then releases, then drops the reference, so the next tap builds a new player;
            // playingId is reset only when a player existed.
            player.stop();
            player.release();
            player = null;
            playingId = -1;
        }
    }

    public void resetSelection() {
        stopPlayback();
        currentPosition = -1;
        playingId = -1;
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    public Cursor queryMediaCursor() {

        // Needs an attached activity; the query takes all columns with no filter, sorted by title
        // key.
        ContentResolver resolver = getActivity().getContentResolver();
        String order = MediaStore.Audio.Media.TITLE_KEY;
        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, order);

    }


    public OnMusicSelectedListener getListener() {
        return listener;
    }

    public Cursor getRingtoneCursor(int type) {
        // A new RingtoneManager is kept in the field because bindItem asks this same manager for
        // each row's uri by cursor position.
        ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(type);
        return ringtoneManager.getCursor();
    }

    public Cursor getAllRingtonesCursor() {
        // The three type flags are OR-ed into one mask so a single cursor holds all three kinds.
        return getRingtoneCursor(
                RingtoneManager.TYPE_RINGTONE |
                        RingtoneManager.TYPE_NOTIFICATION |
                        RingtoneManager.TYPE_ALARM
        );
    }


    public void setListener(OnMusicSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the finished player and clears playingId, so the next tap on the same row counts
        // as new and plays again.
        mp.stop();
        mp.release();
        player = null;
        playingId = -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host, also when the system recreated this fragment through the no-argument constructor.
        context = requireContext();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Cursor cursor = null;
        if (sourceType == SOURCE_RINGTONE) {
            cursor = getAllRingtonesCursor();
            adapter = new MusicAdapter(cursor, items);

        } else if (sourceType == SOURCE_MEDIA) {
            cursor = queryMediaCursor();
            adapter = new MusicAdapter(cursor, items);
        }
        // Counted once here and returned by getItemCount: three extras and twenty cursor rows give
        // 23 rows.
        totalCount = adapter.getCursor2().getCount() + items.size();
        recyclerView.setAdapter(adapter);
        //preselect the "Current Ringtone" entry if present, else the first extra entry.
        for (int i = items.size() - 1; i >= 0; i--) {
            // Scans from the end, so with several "Current Ringtone" entries the last one is
            // checked; an extra's index is also its item id.
            if (items.get(i).getTitle().equals("Current Ringtone")) {
                this.playingId = i;
                forcePlay = true;
                return recyclerView;
            }
        }

        // With no match the first extra is checked; with no extras nothing is preselected and
        // forcePlay stays false.
        if(items.size()>0){
            forcePlay = true;
            this.playingId = 0;
        }


        return recyclerView;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    int totalCount;

    class MusicAdapter extends CursorRecyclerAdapter<MusicAdapter.MusicViewHolder> {
        private final List<SelectMusicActivity.RingtoneInfo> musicList;
        boolean fromSystemCursor;
        private final LayoutInflater inflater;

        MusicAdapter(Cursor cursor, List<SelectMusicActivity.RingtoneInfo> musicList) {
            super(SelectMusicFragment.this.context, cursor, 2);
            this.musicList = musicList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindItem(MusicViewHolder holder, Context context, Cursor cursor) {
            // Holders are not recycled, so views changed here, such as a hidden subtitle or the
            // checked title colour, are not reused for another row.
            holder.setIsRecyclable(false);
            SelectMusicActivity.RingtoneInfo info = null;
            String filePath, fileName, summary;
            filePath = fileName = summary = null;
            // For extras the cursor's position serves as the index into musicList, and the summary
            // is carried over; cursor rows get no summary, so their subtitle is hidden.
            if (!fromSystemCursor) {
                info = new SelectMusicActivity.RingtoneInfo();
                filePath = musicList.get(cursor.getPosition()).getUri();
                fileName = musicList.get(cursor.getPosition()).getTitle().toString();
                summary = musicList.get(cursor.getPosition()).getSummary() == null ? "" : musicList.get(cursor.getPosition()).getSummary().toString();
                info.setItemId(cursor.getPosition());
                info.setSummary(summary);
            } else {
                info = new SelectMusicActivity.RingtoneInfo();

                if (sourceType == SOURCE_RINGTONE) {
                    // Column 1 of a RingtoneManager cursor is its title column, and the uri comes
                    // from the manager that produced the cursor.
                    filePath = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                    fileName = cursor.getString(1);
                }

                if (sourceType == SOURCE_MEDIA) {
                    // Media rows play from their file path, turned into a file uri.
                    filePath = "file://" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                }

                //offset the position by the size of the music list
                int id = cursor.getPosition() + musicList.size();
                // With three extras, cursor row 2 gets id 5, matching its adapter position.
                info.setItemId(id);


            }

            info.setTitle(fileName);
            info.setUri(filePath);


            AppLog.logInfo(TAG, "bindViewHolder filepath: " + filePath);

            holder.titleText.setText(info.getTitle());


            if (info.getSummary() == null || TextUtils.isEmpty(info.getSummary())) {
                holder.subtitleText.setVisibility(View.GONE);
            } else {
                holder.subtitleText.setText(info.getSummary());
            }


            if (playingId == info.getItemId()) {
                holder.radio.setChecked(true);
                holder.titleText.setTextColor(getResources().getColor(ResourceIds.ColorRes.select_music_checked_color));

            } else {
                holder.radio.setChecked(false);
            }

            final SelectMusicActivity.RingtoneInfo finalInfo = info;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before rows are tapped, and it hears every tap
                    // before any playback change.
                    listener.onSelected(finalInfo);
                    String filePath = finalInfo.getUri();
                    //if the item is still playing, stop then it will be re started.
                    currentPosition = (int) playingId;

                    stopPlayback();
                    // Plays when the row differs from the one checked before the tap, or on the
                    // first tap after preselection. A second tap on the playing row only stops it,
                    // since stopPlayback also cleared playingId. An empty uri moves the check mark
                    // without playing.
                    if ((filePath != null && finalInfo.getItemId() != currentPosition) || forcePlay) {
                        forcePlay = false;
                        if(filePath.isEmpty()){
                            playingId = finalInfo.getItemId();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        player = new MediaPlayer();

                        try {
                            AppLog.logInfo(TAG, "Playing: "+filePath);
                            player.setDataSource(MusicAdapter.this.context, Uri.parse(filePath));
                            player.setOnCompletionListener(SelectMusicFragment.this);
                            player.setAudioStreamType(AudioManager.STREAM_RING);
                            // prepare runs synchronously before start; on IOException the failure
                            // is logged and the row is still marked as playing.
                            player.prepare();
                            player.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onClick: this music is error");
                        }


                        playingId = finalInfo.getItemId();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public MusicViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIds.LayoutRes2.music_list_item, parent, false);
            return new MusicViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            // Positions below the extras count bind an extra; later ones shift down by that count
            // to a cursor row, and fromSystemCursor tells bindItem which case applies. With three
            // extras, position 5 binds cursor row 2.
            if (position < musicList.size()) {
                fromSystemCursor = false;
                super.onBindViewHolder(holder, position);
            } else {
                fromSystemCursor = true;
                position = position - musicList.size();
                super.onBindViewHolder(holder, position);
            }

        }


        class MusicViewHolder extends RecyclerView.ViewHolder {
            TextView titleText, subtitleText;
            ImageView moreButton;
            SkinDefaultView radio;

            public MusicViewHolder(View itemView) {
                super(itemView);
                radio = itemView.findViewById(ResourceIds.IdRes.radio);
                titleText = itemView.findViewById(ResourceIds.IdRes.textSingle);
                subtitleText = itemView.findViewById(ResourceIds.IdRes.textDouble2);
                moreButton = itemView.findViewById(ResourceIds.IdRes.more);
            }
        }

        @Override
        public int getItemCount() {
            return totalCount;
        }


    }


    /**
     * Receives the tapped entry with its title, uri and item id set.
     */
    interface OnMusicSelectedListener {
        void onSelected(SelectMusicActivity.RingtoneInfo ringtone);
    }
}
