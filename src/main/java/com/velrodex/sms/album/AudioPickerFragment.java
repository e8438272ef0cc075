package com.velrodex.sms.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.sms.attachmentui.AudioAdapter;
import com.velrodex.sms.vo.CheckStateCache;
import com.velrodex.sms.vo.ItemChangeListener;
import com.velrodex.sms.vo.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio page of the album picker (AlbumActivity, type TYPE_AUDIO): the device's audio files (all,
 * or one album folder), led by a "system audio" entry that switches the list to the system
 * sounds. One row can be checked; confirm returns it as "MyAudio" (a ResourceInfo), as the
 * compose and slide screens read it.
 */
public class AudioPickerFragment extends SelectionCallback implements ItemChangeListener {
    /** The path AlbumActivity gets for the system sounds entry. */
    public static final String SYSTEM_MUSIC = "SystemMusic";
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};

    private final List<String> specialItems = new ArrayList<String>();
    private AudioAdapter adapter;
    private String pickedUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        specialItems.clear();
        specialItems.add(SYSTEM_MUSIC);
        adapter = new AudioAdapter(getActivity(), queryAudio(null), specialItems, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < specialItems.size()) {
                    ((AlbumActivity) getActivity()).dispatchSelection(0, AlbumActivity.CODE_ITEM_PICKED,
                            specialItems.get(position));
                }
            }
        });
        return listView;
    }

    /** Audio files of the folder (all of them for null), by title. */
    private Cursor queryAudio(String folder) {
        String selection = null;
        String[] args = null;
        if (folder != null) {
            selection = MediaStore.Audio.Media.DATA + " like ?";
            args = new String[]{folder + "/%"};
        }
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Audio.Media.TITLE);
    }

    /**
     * CODE_RESET: all audio files behind the system sounds entry; CODE_ITEM_PICKED: the picked
     * album folder, or the system sounds for SYSTEM_MUSIC.
     */
    public void loadAlbum(int code, String path) {
        if (adapter == null) {
            return;
        }
        release();
        specialItems.clear();
        musicSelected = code == AlbumActivity.CODE_ITEM_PICKED && SYSTEM_MUSIC.equals(path);
        Cursor cursor;
        if (musicSelected) {
            RingtoneManager ringtoneManager = new RingtoneManager(getActivity());
            ringtoneManager.setType(RingtoneManager.TYPE_ALL);
            adapter.setRingtoneManager(ringtoneManager);
            cursor = ringtoneManager.getCursor();
        } else if (code == AlbumActivity.CODE_ITEM_PICKED) {
            cursor = queryAudio(path);
        } else {
            specialItems.add(SYSTEM_MUSIC);
            cursor = queryAudio(null);
        }
        adapter.changeCursor(cursor);
    }

    @Override
    public void clearSelection() {
        pickedUri = null;
        CheckStateCache.clearAll();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    /** Keeps the row being checked; the adapter checks it (one row at a time). */
    @Override
    public boolean updateSelection(String uri, boolean checked) {
        pickedUri = uri;
        return false;
    }

    @Override
    public void notifySelectionChanged() {
        SparseBooleanArray states = CheckStateCache.getCheckedStates();
        int count = 0;
        for (int i = 0; i < states.size(); i++) {
            if (states.valueAt(i)) {
                count++;
            }
        }
        if (getActivity() instanceof AlbumActivity) {
            ((AlbumActivity) getActivity()).setConfirmEnabled(count);
        }
    }

    /** Confirm: the checked audio goes back to the caller. */
    @Override
    public void onItemChanged() {
        if (pickedUri == null || !CheckStateCache.isCheckedByKey(pickedUri)) {
            return;
        }
        ResourceInfo info = new ResourceInfo();
        info.setMediaType(AlbumActivity.TYPE_AUDIO);
        info.setPath(pickedUri);
        info.setName(Uri.parse(pickedUri).getLastPathSegment());
        Intent intent = new Intent();
        intent.putExtra("MyAudio", info);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /** Stops the preview playing. */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }
}
