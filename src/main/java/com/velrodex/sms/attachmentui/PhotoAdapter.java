/*
 * Drives a RecyclerView photo picker whose first rows are the entries of specialItems and whose
 * other rows map to cursor rows shifted by that count. A leading entry becomes a greeting tile
 * when it equals "greeding" and a system tile otherwise; cursor rows become photo tiles with a
 * checkbox, edit mark and add icon. AttachmentCache holds the shared selection and labels: whether
 * it has entries decides the overlay on leading tiles and the add icon on photos, and a label
 * replaces a photo's path. Clicks go to the ViewActionListener from setListener and do nothing
 * when none is set.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.album.PhotoPickerFragment;
import com.velrodex.sms.vo.AttachmentCache;
import com.velrodex.sms.vo.ViewActionListener;
import com.velrodex.sms.audiomsg.SquareRelativeLayout;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends BaseAttachmentAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GREETING = 1;
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_SYSTEM = 0;
    private ViewActionListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Plain clicks on tiles are passed to listener.onItemLongClick with the clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PhotoAdapter.this.listener != null) {
                PhotoAdapter.this.listener.onItemLongClick(view);
            }
        }
    };
    /**
     * Glide signature for the photo being bound; it is reset at the start of each bind and set by
     * buildPhotoKey.
     */
    private String photoKey;
    /**
     * Square size for tile images, a third of the screen width after 4 dp; one instance is given
     * to every holder.
     */
    RelativeLayout.LayoutParams imageParams;
    /**
     * Full-width, wrap-content params for each holder's root view.
     */
    RelativeLayout.LayoutParams fullParams;
    // Leading entries shown before the cursor rows
    private ArrayList<String> specialItems = null;

    public PhotoAdapter(Context context, Cursor cursor, ArrayList<String> arrayList) {
        super(context, cursor, 0);
        this.context = context;
        this.specialItems = arrayList;
        this.inflater = LayoutInflater.from(context);
        int screenWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 4.0f)) / 3;
        this.imageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        this.fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    // Returns the path for the row and stores the cache key for it in photoKey
    private String buildPhotoKey(int i) {
        Cursor cursor = getCursor2();
        // i is a cursor row, not a list position; this call moves the cursor.
        cursor.moveToPosition(i);
        String string = cursor.getString(0);
        long mediaId = cursor.getLong(1);
        long secondColumn = cursor.getLong(2);
        long thirdColumn = cursor.getLong(3);
        // A non-empty label stored for this media id replaces the cursor path, both in the key and
        // in the returned value.
        String label = AttachmentCache.getInstance().getLabel((int) mediaId);
        if (!TextUtils.isEmpty(label)) {
            string = label;
        }
        // Example: id 42, columns 2 and 3 holding 1000 and 2000, and path /x/a.jpg give
        // "42,1000,2000,/x/a.jpg", so a changed label or column value yields a new key.
        this.photoKey = mediaId + "," + secondColumn + "," + thirdColumn + "," + string;
        return string;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // The numbers match getItemViewType: 0 system, 1 greeting, 2 photo; any other value
        // returns null.
        if (i == 0) {
            view = this.inflater.inflate(LayoutRes2.sysyem_media_item, viewGroup, false);
            viewHolder = new SystemViewHolder(view);
        } else if (i == 1) {
            view = this.inflater.inflate(LayoutRes2.photo_album_lv_item, viewGroup, false);
            viewHolder = new GreetingViewHolder(view);
        } else if (i == 2) {
            view = this.inflater.inflate(LayoutRes2.photo_wall_item, viewGroup, false);
            viewHolder = new PhotoViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void bindItemAt(RecyclerView.ViewHolder holder, Context context, Cursor cursor, int position) {
        // Cleared so a system or greeting bind does not keep the key of an earlier photo row.
        this.photoKey = null;
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            SystemViewHolder systemHolder = (SystemViewHolder) holder;
            // Type 0 occurs only below the entry count, so getItem returns that entry's string.
            String item = (String) getItem(position);
            Drawable drawable;
            if (!TextUtils.isEmpty(item)) {
                PhotoPickerFragment photoPicker = ((AlbumActivity) context).imageFragment;
                // Only the "morephoto" entry gets an icon and title; other entries keep whatever
                // the reused view last showed.
                if (item.equals("morephoto")) {
                    drawable = holder.itemView.getResources().getDrawable(DrawableRes2.ic_media_more);
                    systemHolder.titleView.setText(StringRes.more_title);
                } else {
                    drawable = null;
                }
            } else {
                drawable = null;
            }
            if (drawable != null) {
                // Compound drawables need bounds first; the intrinsic size draws the icon at its
                // natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                systemHolder.titleView.setCompoundDrawables(null, drawable, null, null);
            }
            // The list position rides on the tag for the click handler.
            systemHolder.titleView.setTag(IdRes.tag_first, Integer.valueOf(position));
            // While anything is selected, an enabled tile loses its click listener and shows the
            // overlay. With no selection the click is restored and the overlay hidden.
            if (AttachmentCache.getInstance().getEntries().size() > 0) {
                // A disabled tile is left as the last bind set it.
                if (systemHolder.titleView.isEnabled()) {
                    systemHolder.titleView.setOnClickListener(null);
                    systemHolder.enableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                systemHolder.titleView.setOnClickListener(this.itemClickListener);
                systemHolder.enableLayout.setVisibility(View.GONE);
            }
        } else if (itemViewType == 1) {
            GreetingViewHolder greetingHolder = (GreetingViewHolder) holder;
            // Greeting tiles always show the same title and icon, whatever the entry text is.
            greetingHolder.titleView.setText(StringRes.media_greeting_title);
            greetingHolder.imageView.setImageResource(DrawableRes2.ic_media_greetings);
            greetingHolder.imageView.setTag(IdRes.tag_first, Integer.valueOf(position));
            // Same overlay rule as the system tile, applied to the image instead of the title.
            if (AttachmentCache.getInstance().getEntries().size() > 0) {
                if (greetingHolder.imageView.isEnabled()) {
                    greetingHolder.imageView.setOnClickListener(null);
                    greetingHolder.enableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                greetingHolder.imageView.setOnClickListener(this.itemClickListener);
                greetingHolder.enableLayout.setVisibility(View.GONE);
            }
        } else if (itemViewType == 2) {
            // With 2 leading entries, position 5 maps to cursor row 3.
            final int cursorPosition = position - this.specialItems.size();
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            photoHolder.checkContainer.setTag(IdRes.tag_first, Integer.valueOf(position));
            // Reads the cursor passed in; column 1 is the media id that buildPhotoKey also uses.
            cursor.moveToPosition(cursorPosition);
            int mediaId = cursor.getInt(1);
            // Rows with a stored label show the edit mark.
            if (AttachmentCache.getInstance().hasLabel(mediaId)) {
                photoHolder.editIcon.setVisibility(View.VISIBLE);
            } else {
                photoHolder.editIcon.setVisibility(View.GONE);
            }
            // The add icon shows only while nothing is selected.
            if (AttachmentCache.getInstance().getEntryCount() > 0) {
                photoHolder.videoIcon.setVisibility(View.GONE);
            } else {
                photoHolder.videoIcon.setVisibility(View.VISIBLE);
            }
            // Position and media id ride on the container so its click handler can pass both on.
            photoHolder.checkContainer.setTag(IdRes.tag_second, Integer.valueOf(mediaId));
            // The check state comes from the cache, not from the reused checkbox, and the dimming
            // color filter follows it.
            photoHolder.checkBox.setChecked(AttachmentCache.getInstance().hasEntry(mediaId));
            photoHolder.photoView.setTag(IdRes.tag_first, Integer.valueOf(position));
            if (photoHolder.checkBox.isChecked()) {
                photoHolder.photoView.setColorFilter(context.getResources().getColor(ColorRes.image_checked_bg));
            } else {
                photoHolder.photoView.setColorFilter(null);
            }
            photoHolder.photoView.setOnClickListener(this.itemClickListener);
            // While anything is selected, a tap on the icon acts as a tap on the photo; with
            // nothing selected, it hands the row's path to onPathChosen.
            photoHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AttachmentCache.getInstance().getEntryCount() > 0) {
                        PhotoAdapter.this.itemClickListener.onClick(photoHolder.photoView);
                    } else if (PhotoAdapter.this.listener != null) {
                        // buildPhotoKey runs at click time, so a label added after binding is
                        // used; it also moves the cursor.
                        PhotoAdapter.this.listener.onPathChosen(PhotoAdapter.this.buildPhotoKey(cursorPosition));
                    }
                }
            });
            photoHolder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer positionTag = (Integer) view.getTag(IdRes.tag_first);
                    Integer mediaIdTag = (Integer) view.getTag(IdRes.tag_second);
                    if (PhotoAdapter.this.listener != null) {
                        // The path is rebuilt at click time for the same reason as the icon click
                        // above.
                        PhotoAdapter.this.listener.onItemUpdated(positionTag, mediaIdTag, PhotoAdapter.this.buildPhotoKey(cursorPosition));
                    }
                }
            });
            // Must run before the options below: it sets photoKey, which becomes the Glide
            // signature, so a row whose label or column values change is loaded again instead of
            // from the cache.
            String path = buildPhotoKey(cursorPosition);
            Uri uri = !path.contains("file://") && !path.contains("content://") ? Uri.fromFile(new File(path)) : Uri.parse(path);
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            options.signature(new com.bumptech.glide.signature.ObjectKey(this.photoKey)).placeholder(DrawableRes2.empty_photo).centerCrop().override(180, 180);
            // Loads as a bitmap at 180 by 180 px, center-cropped, with the placeholder shown until
            // the load completes.
            com.bumptech.glide.Glide.with(context).asBitmap().load(uri).apply(options).into(photoHolder.photoView);
        }
    }

    /**
     * Until a listener is set, tile clicks do nothing.
     */
    public void setListener(ViewActionListener viewActionListener) {
        this.listener = viewActionListener;
    }

    @Override
    public Object getItem(int i) {
        // Leading positions return the entry string; later positions ask the base adapter for
        // cursor row position minus the entry count.
        return i <= this.specialItems.size() - 1 ? this.specialItems.get(i) : super.getItem(i - this.specialItems.size());
    }

    @Override
    public int getItemCount() {
        // The leading entries are added to the cursor rows counted by the base adapter.
        return super.getItemCount() + this.specialItems.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Leading positions give 1 for the exact string "greeding" and 0 for any other entry; all
        // later positions give 2.
        return i <= this.specialItems.size() - 1 ? this.specialItems.get(i).equals("greeding") ? 1 : 0 : 2;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private CheckBox checkBox;
        private LinearLayout checkContainer;
        private SquareRelativeLayout mediaLayout;
        private ImageView editIcon;
        private ImageView videoIcon;

        public PhotoViewHolder(View view) {
            super(view);
            this.photoView = (ImageView) view.findViewById(IdRes.photo_wall_item_photo);
            this.checkBox = (CheckBox) view.findViewById(IdRes.photo_wall_item_cb);
            this.checkContainer = (LinearLayout) view.findViewById(IdRes.chackbox_ly);
            this.mediaLayout = (SquareRelativeLayout) view.findViewById(IdRes.media_iv_ly);
            this.editIcon = (ImageView) view.findViewById(IdRes.photo_wall_editic_iv);
            this.videoIcon = (ImageView) view.findViewById(IdRes.video_ico);
            // Every photo tile shows the add-picture drawable in this icon slot.
            this.videoIcon.setImageResource(DrawableRes2.btn_media_add_picture);
            // The photo gets the square size and the root spans the full cell width.
            this.photoView.setLayoutParams(PhotoAdapter.this.imageParams);
            view.setLayoutParams(PhotoAdapter.this.fullParams);
        }
    }

    class SystemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView titleView;
        private RelativeLayout enableLayout;

        public SystemViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(IdRes.sys_meida_ly);
            this.titleView = (TextView) view.findViewById(IdRes.sys_media_tv);
            this.enableLayout = (RelativeLayout) view.findViewById(IdRes.sys_enable_ly);
            // Here the container, not the title, gets the square size.
            this.container.setLayoutParams(PhotoAdapter.this.imageParams);
            view.setLayoutParams(PhotoAdapter.this.fullParams);
        }
    }

    class GreetingViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView countView;
        private RelativeLayout enableLayout;

        public GreetingViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(IdRes.select_img_gridView_img);
            this.titleView = (TextView) view.findViewById(IdRes.path_filename_tv);
            this.countView = (TextView) view.findViewById(IdRes.path_file_count);
            this.enableLayout = (RelativeLayout) view.findViewById(IdRes.album_enable_ly);
            // The image gets the square size, and the root spans the full cell width.
            this.imageView.setLayoutParams(PhotoAdapter.this.imageParams);
            view.setLayoutParams(PhotoAdapter.this.fullParams);
        }
    }
}
