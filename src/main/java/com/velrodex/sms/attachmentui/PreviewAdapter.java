package com.velrodex.sms.attachmentui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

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

import java.util.List;

/**
 * Pages of the picture preview (gallery.GalleryActivity): one zoomable picture a page, from a
 * single path, a list of paths, or an image cursor whose column 0 is the file path. The picture
 * view of page n has id n and its loading indicator has tag n (the screen looks both up by
 * position); when a picture has loaded, the host is told the page is ready.
 */
public class PreviewAdapter extends PagerAdapter {

    public interface TapListener {
        void onTap(View view, float x, float y);
    }

    /** The screen showing the pages. */
    public interface Host {
        void onPageReady(int position);
    }

    private final Host host;
    private String singlePath;
    private List<String> paths;
    private Cursor cursor;
    private TapListener tapListener;

    /**
     * @param type the screen type (GalleryActivity.TYPE_*); pages of every type are shown alike
     */
    public PreviewAdapter(String type, Host host) {
        this.host = host;
    }

    public void setSinglePath(String path) {
        singlePath = path;
        paths = null;
        cursor = null;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        singlePath = null;
        cursor = null;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        singlePath = null;
        paths = null;
    }

    public void setTapListener(TapListener listener) {
        tapListener = listener;
    }

    @Override
    public int getCount() {
        if (singlePath != null) {
            return 1;
        }
        if (paths != null) {
            return paths.size();
        }
        return cursor != null ? cursor.getCount() : 0;
    }

    private String pathAt(int position) {
        if (singlePath != null) {
            return singlePath;
        }
        if (paths != null) {
            return paths.get(position);
        }
        cursor.moveToPosition(position);
        return "file://" + cursor.getString(0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setId(position);
        page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar loading = new ProgressBar(container.getContext());
        loading.setTag(position);
        page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        photoView.setOnViewTapListener(new PhotoView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap(view, x, y);
                }
            }
        });
        container.addView(page);
        Glide.with(container.getContext()).load(AttachmentDataUtil.toUri(pathAt(position)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (host != null) {
                            host.onPageReady(position);
                        }
                        return false;
                    }
                })
                .into(photoView);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every data change (a rotated picture, a new size). */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
