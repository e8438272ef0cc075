/*
 * Shows a grid adapter whose rows are a few special string items followed by one photo per cursor
 * row, with three row types (system tile, greeting tile, photo). getView inflates a layout for the
 * row's type, keeps the child views in an ItemHolder tag, then binds them. Photo rows read their
 * checked state from CheckStateCache and load the image with Glide, keyed by photoKey. Tapping a
 * photo's check area updates the cache, the link selection and the picker title, then redraws the
 * grid. The shared photoKey field must be set by getItem before the Glide request for that row is
 * built.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.album.PhotoPickerFragment;
import com.velrodex.sms.audiomsg.SquareRelativeLayout;
import com.velrodex.sms.emoji6.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velrodex.sms.vo.CheckStateCache;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class PhotoWallAdapter2 extends CursorAdapter {

    /**
     * Row types returned by getItemViewType; getViewTypeCount reports three so a recycled
     * convertView is only handed back to a row of the same type, which is why its holder fields
     * match.
     */
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_GREETING = 2;

    private Object callback;
    private Context context;
    /**
     * Strings shown before the cursor rows; their count offsets every photo position, and the
     * values "greeding" and "morephoto" decide a special row's look.
     */
    private ArrayList<String> specialItems;
    // Signature key of the current photo: three numeric cursor columns followed by the file path.
    private String photoKey;

    /**
     * Side of each square cell in pixels, shared by all rows through itemLayoutParams.
     */
    private int itemSize;

    RelativeLayout.LayoutParams itemLayoutParams;

    public PhotoWallAdapter2(Context context, Object callback, Cursor c, ArrayList<String> specialItems) {
        super(context, c, true);
        this.context = context;
        this.specialItems = specialItems;
        this.callback = callback;
        CheckStateCache.ensureInit();
        // Three columns across the screen width minus a 4dp margin; for example, a 1080px screen
        // where 4dp is 12px gives (1080 - 12) / 3 = 356px.
        itemSize = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 4.0F)) / 3;
        itemLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }


    /**
     * Expects an index into the cursor, not a list position; moves the cursor there and also
     * refreshes photoKey for the same row.
     */
    private String getPhotoUri(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        String data = cursor.getString(0);
        photoKey = cursor.getLong(1) + "," + cursor.getLong(2) + "," + cursor.getLong(3) + "," + data;
        return "file://" + data;
    }

    private String buildPhotoKey(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        String data = cursor.getString(0);
        photoKey = cursor.getLong(1) + "," + cursor.getLong(2) + "," + cursor.getLong(3) + "," + data;
        return photoKey;
    }

    /**
     * Only a check hands the path to MmsPlusLinkUtils.selectPath; an uncheck makes no call here.
     */
    public void updateSelection(String path, boolean doCheck) {
        Uri uri = Uri.parse(path);
        if (doCheck) {
            MmsPlusLinkUtils.selectPath(path);
        }
    }

    @Override
    public int getCount() {
        // Special items plus cursor rows; for example, 2 special items and 10 photos give 12 rows.
        return getCursor().getCount() + specialItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position <= specialItems.size() - 1) {
            return specialItems.get(position);
        }
        return getPhotoUri(position - specialItems.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any special item other than "greeding" is a system tile, "morephoto" included; every
        // position past the special items is a photo.
        if (position <= specialItems.size() - 1) {
            if (specialItems.get(position).equals("greeding")) {
                return TYPE_GREETING;
            } else if (specialItems.get(position).equals("morephoto")) {
                return TYPE_SYSTEM;
            }
            return TYPE_SYSTEM;
        }
        return TYPE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared first so a key left from another row is never reused; getItem below sets it
        // again for photo rows.
        photoKey = null;
        String aPath = (String) getItem(position);
        ItemHolder holder;
        int type = getItemViewType(position);
        // Only the holder fields of this row's type are filled, so the later binding must use the
        // same type.
        if (convertView == null) {
            holder = new ItemHolder();
            if (type == TYPE_PHOTO) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.photo_wall_item, null);
                holder.photo = (ImageView) convertView.findViewById(ResourceIds.IdRes.photo_wall_item_photo);
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.IdRes.photo_wall_item_cb);
                holder.checkLayout = (LinearLayout) convertView.findViewById(ResourceIds.IdRes.chackbox_ly);
                holder.mediaIconLayout = (SquareRelativeLayout) convertView.findViewById(ResourceIds.IdRes.media_iv_ly);
            } else if (type == TYPE_SYSTEM) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.sysyem_media_item, null);
                holder.sysMediaLayout = (RelativeLayout) convertView.findViewById(ResourceIds.IdRes.sys_meida_ly);
                holder.sysMediaText = (TextView) convertView.findViewById(ResourceIds.IdRes.sys_media_tv);
            } else if (type == TYPE_GREETING) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.photo_album_lv_item, null);
                holder.albumImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.select_img_gridView_img);
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.path_filename_tv);
                holder.countText = (TextView) convertView.findViewById(ResourceIds.IdRes.path_file_count);
                holder.nameText.setGravity(Gravity.CENTER);
            }
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        if (type == TYPE_SYSTEM) {
            // The cell size is reapplied on every bind because recycled views keep whatever params
            // they had.
            holder.sysMediaLayout.setLayoutParams(itemLayoutParams);
            holder.sysMediaLayout.setVisibility(View.VISIBLE);
            String path = (String) getItem(position);
            Drawable topDraw = null;
            if (!TextUtils.isEmpty(path)) {
                // Casting here requires the adapter's context to be an AlbumActivity whenever a
                // system row is shown.
                PhotoPickerFragment fragment = ((AlbumActivity) context).imageFragment;
                if (path.equals("morephoto")) {
                    topDraw = convertView.getResources().getDrawable(ResourceIds.DrawableRes2.ic_media_more);
                    holder.sysMediaText.setText(ResourceIds.StringRes.more_title);
                }
            }
            if (topDraw != null) {
                // Bounds must be set because setCompoundDrawables draws with the drawable's
                // current bounds, which would otherwise be empty.
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                holder.sysMediaText.setCompoundDrawables(null, topDraw, null, null);
            }
        } else if (type == TYPE_GREETING) {
            holder.albumImage.setLayoutParams(itemLayoutParams);
            holder.nameText.setText(ResourceIds.StringRes.media_greeting_title);
            holder.albumImage.setImageResource(ResourceIds.DrawableRes2.ic_media_greetings);
        } else if (type == TYPE_PHOTO) {
            holder.photo.setLayoutParams(itemLayoutParams);

            holder.mediaIconLayout.setVisibility(View.VISIBLE);

            // The position and the photo view are stored as tags so the click listener reads the
            // values for whatever row this recycled view shows now.
            holder.checkLayout.setTag(ResourceIds.IdRes.tag_first, position);
            holder.checkBox.setChecked(CheckStateCache.isChecked(position));
            holder.checkLayout.setTag(ResourceIds.IdRes.tag_first, position);
            holder.checkLayout.setTag(ResourceIds.IdRes.tag_second, holder.photo);

            // A checked photo gets the checked colour filter; the filter is also cleared
            // explicitly so a recycled view does not keep a previous row's tint.
            if (holder.checkBox.isChecked()) {
                holder.photo.setColorFilter(context.getResources().getColor(ResourceIds.ColorRes.image_checked_bg));
            } else {
                holder.photo.setColorFilter(null);
            }
            final ItemHolder current = holder;
            // A new listener is set on every bind; it captures this row's path and holder, while
            // the position comes from the tags.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag(ResourceIds.IdRes.tag_first);
                    ImageView photo = (ImageView) v.getTag(ResourceIds.IdRes.tag_second);
                    // The cache is cleared before the toggle is recorded, so after the click only
                    // this position's new state was put into it.
                    CheckStateCache.clearAll();
                    current.checkBox.setChecked(!current.checkBox.isChecked());
                    CheckStateCache.putChecked(position, current.checkBox.isChecked(), aPath);
                    if (current.checkBox.isChecked()) {
                        photo.setColorFilter(context.getResources().getColor(ResourceIds.ColorRes.image_checked_bg));
                    } else {
                        photo.setColorFilter(null);
                    }
                    updateSelection(aPath, current.checkBox.isChecked());
                    if (callback instanceof PhotoPickerFragment) {
                        ((PhotoPickerFragment) callback).updateTitleCount();
                    }
                    // Redraws every row so other checkboxes and tints are re-read from
                    // CheckStateCache.
                    notifyDataSetChanged();
                }
            });

            // Falls back to building the key only if getItem left it empty and the position lies
            // past the special items.
            if (TextUtils.isEmpty(photoKey) && position > specialItems.size() - 1) {
                photoKey = buildPhotoKey(position);
            }

            // The signature makes Glide treat the image as new whenever any of the three numeric
            // columns or the path changes, so a stale cached bitmap is not shown.
            RequestOptions options = new RequestOptions()
                    .signature(new ObjectKey(photoKey))
                    .placeholder(ResourceIds.DrawableRes2.empty_photo)
                    .centerCrop()
                    .override(180, 180);
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(aPath))
                    .apply(options)
                    .into(holder.photo);
        }
        return convertView;
    }

    private class ItemHolder {
        ImageView photo;
        CheckBox checkBox;
        LinearLayout checkLayout;

        ImageView albumImage;
        TextView nameText;
        TextView countText;

        private RelativeLayout sysMediaLayout;
        private TextView sysMediaText;
        private SquareRelativeLayout mediaIconLayout;

    }

    public interface PhotoActionListener {

        void onAction();

        void onItemSelected(int count);
    }
}
