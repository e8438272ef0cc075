package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.photo.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the media preview (gallery.MediaGalleryActivity): one zoomable picture a page, from a
 * list of paths or uris (kind 0), a MediaStore image cursor whose column 0 is the file path and
 * column 1 the media id (kind 1), or a message part cursor with "uri" and "_id" columns (kind 3).
 * The listener hears when a page's picture has loaded (selected) or failed (deselected), and taps.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    public static final int KIND_PATHS = 0;
    public static final int KIND_MEDIA_STORE = 1;
    public static final int KIND_PARTS = 3;

    public interface OnPhotoListener {
        void onPhotoSelected(int position);

        void onPhotoDeselected(int position);

        void onTap(View v, float leftRatio, float topRatio);
    }

    private final Context context;
    private OnPhotoListener listener;
    private List<String> paths;
    private Cursor cursor;
    private int kind;
    private final List<PhotoView> shownPages = new ArrayList<PhotoView>();

    public GalleryPagerAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    public void setPaths(List<String> paths, int kind) {
        this.paths = paths;
        this.cursor = null;
        this.kind = kind;
    }

    public void setCursor(Cursor cursor, int kind) {
        this.cursor = cursor;
        this.paths = null;
        this.kind = kind;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** Media id of the page (MediaStore id or part id); -1 for a page given by path. */
    public int getMediaId(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return -1;
        }
        return kind == KIND_MEDIA_STORE ? cursor.getInt(1) : cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    }

    /** The screen size changed: shown pictures go back to their fitted, unzoomed size. */
    public void onConfigChanged() {
        for (PhotoView page : shownPages) {
            page.resetZoom();
        }
    }

    @Override
    public int getCount() {
        if (paths != null) {
            return paths.size();
        }
        return cursor != null ? cursor.getCount() : 0;
    }

    private String pathAt(int position) {
        if (paths != null) {
            return paths.get(position);
        }
        cursor.moveToPosition(position);
        return kind == KIND_MEDIA_STORE ? cursor.getString(0) : cursor.getString(cursor.getColumnIndexOrThrow("uri"));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        PhotoView page = new PhotoView(container.getContext());
        page.setOnViewTapListener(new PhotoView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap(view, x, y);
                }
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shownPages.add(page);
        String path = pathAt(position);
        Glide.with(context).load(path == null ? null : AttachmentDataUtil.toUri(path))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onPhotoDeselected(position);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (listener != null) {
                            listener.onPhotoSelected(position);
                        }
                        return false;
                    }
                })
                .into(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        shownPages.remove(object);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every data change (another folder, a cropped picture). */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
