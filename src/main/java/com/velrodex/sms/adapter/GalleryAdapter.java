/*
 * Shows stored images as square cells, each a third of the screen wide, with one upload cell
 * always at position 0 ahead of the cursor rows, so adapter position n is cursor row n-1. getView
 * inflates or reuses a cell and loads the row's small_path through Glide. It then shows either a
 * single-choice checkbox or a translate overlay, depending on mode. Selection lives in
 * selectedPosition and marked cells in translatedItems, both keyed by adapter position. When the
 * context is a MyStoreActivity, checkbox clicks also enable or disable that activity's right bar.
 */
package com.velrodex.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.common2.CommonUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget2.ActionTextView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

public class GalleryAdapter extends CursorAdapter {
    public static final int MODE_SELECT = 0;
    public static final int MODE_TRANSLATE = 1;
    private Context context;
    private int mode = MODE_SELECT;
    /**
     * Holds an adapter position, not a cursor row; -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    /**
     * Keys are adapter positions (cursor row + 1); getView only checks whether a position is
     * present, never the stored value.
     */
    public Map<Integer, Long> translatedItems = new HashMap<>();
    /**
     * Pixel size of each square cell: screen width minus 4dp of spacing, split in three, plus one.
     * For example, a 1080px screen where 4dp is 12px gives (1080 - 12) / 3 + 1 = 357.
     */
    private int itemWidth = 0;

    public GalleryAdapter(Context context, int mode, Cursor c) {
        super(context, c, false);
        this.mode = mode;
        this.context = context;
        this.itemWidth = (AppUtils.getScreenWidth(context) - CommonUtils.dpToPx(4.0F)) / 3 + 1;
    }

    /**
     * Rebinding every visible cell swaps checkboxes and overlays to the new mode at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * getView below builds and binds every cell itself without calling super, so this
     * newView/bindView pair is never reached through it.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return null;
    }

    public class ViewHolder {
        public ImageView contentImage;
        public ImageView uploadIcon;
        public TextView promptView;
        public CheckBox checkBox;
        public ImageView translateImage;

    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

    }

    // The first cell is the upload entry, so cursor rows are shifted by one
    @Override
    public int getCount() {
        return getCursor().getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        // Position 0 maps to row -1, where moveToPosition fails and null is returned; position 3
        // reads the _id of cursor row 2.
        if (cursor.moveToPosition(position - 1)) {
            return cursor.getString(cursor.getColumnIndex("_id"));
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Applies the same one-cell shift as getItem, so the upload cell asks the base class for
        // row -1.
        return super.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The upload cell is type 1 and image cells are type 2; getViewTypeCount returns 3 so both
        // values stay below the count, as ListAdapter requires.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        Cursor cursor = getCursor();
        // For position 0 this moves to -1, which does no harm because the upload branch never
        // reads the cursor.
        cursor.moveToPosition(position - 1);
        if (position > 0) {
            ViewHolder vh = null;
            // The list only hands back a convertView of the same view type, so the tag already
            // holds a holder with the image-cell fields filled in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.grid_gallery_item, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                vh = new ViewHolder();
                vh.contentImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.img_content);
                vh.translateImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.translate_view);
                vh.checkBox = (CheckBox) convertView.findViewById(ResourceIds.IdRes.status_box);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Each image is cached on disk in all forms, shows a placeholder while loading, and is
            // center-cropped to the square cell.
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> option = new com.bumptech.glide.request.RequestOptions();
            option.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(ResourceIds.DrawableRes2.ic_image_load).centerCrop().dontAnimate();
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.path = cursor.getString(cursor.getColumnIndex("small_path"));
            Glide.with(context).load(imageRequest).apply(option).transition(new DrawableTransitionOptions().crossFade()).into(vh.contentImage);

            if (mode == MODE_SELECT) {
                vh.translateImage.setVisibility(View.GONE);
                vh.checkBox.setVisibility(View.VISIBLE);
                // The checked state is set on every bind, so a recycled cell never keeps a stale
                // check from another position.
                vh.checkBox.setChecked(selectedPosition == position);
                // The listener is replaced on each bind so that it captures this cell's current
                // position.
                vh.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected cell clears the selection, and the checkbox toggles
                        // itself off. Tapping any other cell selects it and refreshes the grid so
                        // the previously selected cell unchecks.
                        if (selectedPosition == position) {
                            selectedPosition = -1;
                        } else {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                        // The right bar is enabled only while some cell is selected.
                        if (context instanceof MyStoreActivity) {
                            ActionTextView actionTextView = ((MyStoreActivity) context).getRightBar();
                            if (actionTextView != null) {
                                if (selectedPosition == -1) {
                                    actionTextView.setEnabled(false);
                                } else {
                                    actionTextView.setEnabled(true);
                                }
                            }
                        }
                    }
                });
            } else if (mode == MODE_TRANSLATE) {
                vh.checkBox.setVisibility(View.GONE);
                vh.translateImage.setVisibility(View.VISIBLE);
                // Marked positions get a half-transparent backing and the delete icon; all others
                // get a transparent backing and the normal icon.
                if (translatedItems.containsKey(position)) {
                    vh.translateImage.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.half_translant_col));
                    vh.translateImage.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_collect_picture_delete, context.getTheme()));
                } else {
                    vh.translateImage.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.transparent));
                    vh.translateImage.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_collect_picture_delete_normal, context.getTheme()));
                }
            }

        } else {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.grid_upload_item, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                vh = new ViewHolder();
                vh.uploadIcon = (ImageView) convertView.findViewById(ResourceIds.IdRes.icon);
                vh.promptView = (TextView) convertView.findViewById(ResourceIds.IdRes.prompt_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The upload cell binds only its prompt text; its icon is left as inflated.
            vh.promptView.setText(context.getResources().getString(ResourceIds.StringRes.upload_pic));
        }
        return convertView;
    }


}
