/*
 * Binds a list of e-card categories to rows of a list widget, each row showing a title and an
 * icon. The title is the category's localized short name when it is non-empty, otherwise its plain
 * short name. The icon comes from a bitmap cache keyed by the category id as a string; if none is
 * cached there, Glide loads it from a static URL, using a default drawable as both placeholder and
 * error image. One position can be highlighted through setSelectedPosition, and getView applies it
 * when it next binds that row.
 */
package com.velrodex.sms.ecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.ecard.model.HcEcardCategory;
import com.velrodex.sms.res.AppResources.DrawableIds;
import com.velrodex.sms.res.AppResources.IdRes;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<HcEcardCategory> categories;
    private HashMap<String, Bitmap> bitmapCache;
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;

    /**
     * -1 matches no row, since positions start at 0, so no row is highlighted until a position is
     * set.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapCache = new HashMap<>();
        // setCategories empties this list in place, so it starts as a real, empty list rather than
        // null.
        categories = new ArrayList();
    }

    /**
     * The given list is stored as is, not copied, so later changes to it show in the adapter;
     * getCount and getItem treat a null list as empty.
     */
    public CategoryAdapter(Context context, int layoutResId, List<HcEcardCategory> categories) {
        this.categories = categories;
        this.layoutResId = layoutResId;
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapCache = new HashMap<>();


    }

    public void setCategories(List<HcEcardCategory> categories) {
        // The old list, unless it is the one passed in, is emptied in place, which also empties it
        // for anyone else holding it. A null argument leaves the adapter with that emptied list.
        if (this.categories != categories) {
            this.categories.clear();
        }
        if (categories != null) {
            this.categories = categories;
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        if (categories == null) {
            return null;
        }
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a category when the list is reordered
        // or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; a new view is inflated only when there is nothing to
        // reuse.
        if (convertView == null) {
            try {
                convertView = inflater.inflate(layoutResId, parent, false);

            } catch (Exception e) {
                e.printStackTrace();
                // If inflation fails, the null view is returned as the row.
                return convertView;
            }

        }
        try {
            // The else branch clears the background because a recycled view may still carry the
            // highlight from the row it showed before.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(DrawableIds.ecard_list_selected);
            } else {
                convertView.setBackgroundDrawable(null);
            }
            HcEcardCategory category = (HcEcardCategory) getItem(position);
            int categoryId = category.getId();
            ImageView iconView = convertView.findViewById(IdRes.icon);
            TextView textView = convertView.findViewById(IdRes.title);
            String shortNameL = category.getShortNameL();
            if (shortNameL != null && !shortNameL.isEmpty()) {
                textView.setText(shortNameL);
            } else {
                textView.setText(category.getShortName());
            }
            // A cached bitmap is used directly and the method returns early, so no Glide request
            // is made for that row.
            if (bitmapCache.get(String.valueOf(categoryId)) != null) {
                iconView.setImageBitmap( bitmapCache.get(String.valueOf(categoryId)));
                return  convertView;
            }
            // toStringSafe guards a missing icon path before getStaticUrl builds the full URL.
            String iconPath = EcardUtil.getStaticUrl(ImageUtils.toStringSafe(category.getIconPath()));
            Glide.with(context).load(iconPath)
                    .placeholder(DrawableIds.ic_ecard_default)
                    .error(DrawableIds.ic_ecard_default)
                    .into(iconView);
        } catch (Exception e) {
            // Any failure while binding is only logged, and the view is returned with whatever was
            // bound before the failure.
            e.printStackTrace();
        }

        return convertView;
    }
}
