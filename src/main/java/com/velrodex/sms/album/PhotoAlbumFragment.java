/*
 * Shows the device's media folders in a grid for the type set by setMediaType, which must be
 * called before the view is created because setupGrid reads it. Folders are loaded on an IO thread
 * and handed to the adapter on the main thread. Tapping a folder makes AlbumActivity load it into
 * page 0 and sets the title to the folder's last path segment. If BackupHelper is not ready, a
 * notice is shown and the grid gets no adapter, data or click handling.
 */
package com.velrodex.sms.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velrodex.sms.attachmentui.FolderAdapter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.media2.BackupHelper;
import com.velrodex.sms.media2.MediaAlbums;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.annotations.NonNull;
import com.velrodex.sms.vo.ImageFolderItem;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumFragment extends Fragment{

    private static final String TAG = "PhotoAlbumFragment";
    private GridView gridView;
    private int mediaType;
    private FolderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.photo_album_activity, container, false);
        bindViews(view);
        setupGrid();
        return view;
    }

    private void setupGrid() {
        if (!BackupHelper.isReady()) {
            BackupHelper.showNotice(getActivity(),
                    getString(ResourceIds.StringRes.backup_service_detail_upload_parts_message));
            return;
        }
        final ArrayList<ImageFolderItem> albums = new ArrayList<ImageFolderItem>();
        adapter = new FolderAdapter(getActivity(), albums, mediaType);
        gridView.setAdapter(adapter);
        // Image and video folders get a coloured background; audio folders are shown as a single
        // column with no spacing between rows.
        if (mediaType == AlbumActivity.TYPE_IMAGE || mediaType == AlbumActivity.TYPE_VIDEO)
            gridView.setBackgroundColor(ContextCompat.getColor(getActivity(), ResourceIds.ColorRes.media_bg));
        else if (mediaType == AlbumActivity.TYPE_AUDIO) {
            gridView.setNumColumns(1);
            gridView.setVerticalSpacing(0);
        }

        loadData();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = albums.get(position).getPathName();
                ((AlbumActivity) getActivity()).dispatchSelection(0, AlbumActivity.CODE_ITEM_PICKED, path);
                // Example: "/sdcard/DCIM/Camera" has its last separator before "Camera", so the
                // title is "Camera". A path with no separator gives -1 + 1 = 0, so the whole path
                // is used.
                int index = path.lastIndexOf(File.separator);
                String title = path.substring(index + 1);
                ((AlbumActivity) getActivity()).updateTitleText(title);
            }
        });
    }

    private Disposable loadDisposable;
    private void loadData() {

        // A load is skipped while an earlier subscription is still held and not disposed;
        // onDestroy disposes it and sets it to null.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<ArrayList<ImageFolderItem>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<ImageFolderItem>> emitter) throws Exception {
                try {
                    ArrayList<ImageFolderItem> items ;
                    if (mediaType == AlbumActivity.TYPE_AUDIO) {
                        items = MediaAlbums.getAudioAlbums(getActivity());
                    } else
                        items = MediaAlbums.getAlbums(getActivity(), mediaType != 0 ? 1 : 2); 
                    emitter.onNext(items);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ImageFolderItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<ImageFolderItem> imageFolderItems) {
                        AppLog.logDefault(TAG, "loadData onNext album size： " + imageFolderItems.size());
                        // The adapter is replaced in full and redrawn, so each load shows only the
                        // latest folder list.
                        if (adapter != null) {
                            adapter.setFolders(imageFolderItems);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    AppLog.logDefault(TAG, "loadData onError ");

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "loadData onComplete ");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a load that is still running from reaching the adapter after the
        // fragment is destroyed.
        if(loadDisposable != null){
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(ResourceIds.IdRes.select_img_gv);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
