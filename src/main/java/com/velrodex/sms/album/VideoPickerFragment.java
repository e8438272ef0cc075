package com.velrodex.sms.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.vo.ItemChangeListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Video page of the album picker (AlbumActivity, type TYPE_VIDEO): a grid of the device's videos
 * (all, or one album folder), newest first, with their first frame. One video can be checked;
 * confirm returns it as a file uri in "paths", as the compose screen reads it.
 */
public class VideoPickerFragment extends Fragment implements ItemChangeListener {
    private static final int COLUMNS = 3;
    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};

    private VideoAdapter adapter;
    private String selectedPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(COLUMNS);
        adapter = new VideoAdapter(getActivity(), queryVideos(null));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.pathAt(position);
                selectedPath = path.equals(selectedPath) ? null : path;
                adapter.notifyDataSetChanged();
                ((AlbumActivity) getActivity()).setConfirmEnabled(selectedPath == null ? 0 : 1);
            }
        });
        return gridView;
    }

    /** Videos of the folder (all of them for null), newest first. */
    private Cursor queryVideos(String folder) {
        String selection = null;
        String[] args = null;
        if (folder != null) {
            selection = MediaStore.Video.Media.DATA + " like ?";
            args = new String[]{folder + "/%"};
        }
        return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
    }

    /** CODE_ITEM_PICKED: the videos of the picked album folder; CODE_RESET: all videos. */
    public void loadAlbum(int code, String path) {
        if (adapter == null) {
            return;
        }
        adapter.changeCursor(queryVideos(code == AlbumActivity.CODE_ITEM_PICKED ? path : null));
    }

    public void clearSelection() {
        selectedPath = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getActivity() instanceof AlbumActivity) {
            ((AlbumActivity) getActivity()).setConfirmEnabled(0);
        }
    }

    /** Confirm: the checked video goes back to the caller. */
    @Override
    public void onItemChanged() {
        if (selectedPath == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Uri.fromFile(new File(selectedPath)).toString());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", paths);
        // As the gallery's confirm: within the MMS size it goes as it is, above it compose compresses it.
        boolean isNormalMms = !MediaContentChecker.isSizeExceeded(5000, new File(selectedPath).length());
        intent.putExtra("isnomalmms", isNormalMms);
        intent.putExtra("compression", !isNormalMms);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private class VideoAdapter extends CursorAdapter {
        VideoAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
        }

        String pathAt(int position) {
            Cursor cursor = getCursor();
            cursor.moveToPosition(position);
            return cursor.getString(1);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView frame = new ImageView(context);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox checkBox = new CheckBox(context);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return cell;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FrameLayout cell = (FrameLayout) view;
            String path = cursor.getString(1);
            Glide.with(context).load(Uri.fromFile(new File(path))).centerCrop().into((ImageView) cell.getChildAt(0));
            ((CheckBox) cell.getChildAt(1)).setChecked(path.equals(selectedPath));
        }
    }
}
