/*
 * Lists wallpaper choices as thumbnail tiles, each sized as a portrait or landscape tile depending
 * on the setting's orientation. The image source depends on the setting's mode: mode 1 shows the
 * skin's conversation background drawable, mode 6 shows a bundled resource, and any other mode is
 * loaded from the setting's URI with Glide. Whether an item is selected is decided by the
 * BackgroundListener from the URI string. A selected tile gets a ring background and a checked
 * box, and taps and long presses report the tile's adapter position to the listener.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.WallpaperSetting;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SPECIAL = 1;


    private List<WallpaperSetting> items;
    private LayoutInflater inflater;
    private Context context;
    private BackgroundListener listener;

    /**
     * The raw list is read as WallpaperSetting items in onBindViewHolder. A portrait tile is 53 by
     * 95 dp, and a landscape tile swaps these to 95 by 53 dp.
     */
    public BackgroundAdapter(Context context, List item) {
        this.context = context;
        this.items = item;
        this.inflater = LayoutInflater.from(context);
        int portraitWidthDp = 53;
        int portraitHeightDp = 95;

        int landscapeWidthDp = portraitHeightDp;
        int landscapeHeightDp = portraitWidthDp;

        int portraitWidthPx = CommonUtils.dpToPx(portraitWidthDp);
        int portraitHeightPx = CommonUtils.dpToPx(portraitHeightDp);

        // These two LayoutParams objects are shared by the layouts of all holders.
        portraitParams = new LinearLayout.LayoutParams(portraitWidthPx, portraitHeightPx);
        landscapeParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(landscapeWidthDp), CommonUtils.dpToPx(landscapeHeightDp));
    }

    LinearLayout.LayoutParams portraitParams;
    LinearLayout.LayoutParams landscapeParams;

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        AppLog.logDefault("BGPIC", "position: " + position);
        WallpaperSetting setting = items.get(position);
        Uri uri = setting.getPicUri();
        int mode = setting.getModeType();
        if (setting.isVertical()) {
            holder.layout.setLayoutParams(portraitParams);
        } else {
            holder.layout.setLayoutParams(landscapeParams);
        }
        boolean selected = false;
        // Mode 1 resolves its drawable by name through the current skin, using the app context's
        // string.
        if (mode == 1) {
            Drawable drawable = AppUtils.getSkinDrawable(MmsApp.getAppContext().getString(ResourceIds.StringRes.dr_conversation_bg));
            holder.image.setImageDrawable(drawable);
        } else if (mode == 6) {
            holder.image.setImageResource(setting.getResourceId());
        } else {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // Mode 5 bypasses Glide's memory cache, so every bind reloads the image instead of
            // reusing a bitmap held in memory.
            if (setting.getModeType() == 5) {
                options.skipMemoryCache(true);
            }else {
                options.skipMemoryCache(false);
            }
            // The image is decoded at 200 by 200 pixels and center-cropped, and empty_photo is
            // shown until it loads.
            options.diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).placeholder(ResourceIds.DrawableRes2.empty_photo).centerCrop();
            Glide.with(context).load(uri).apply(options).into(holder.image);
        }

        // Without a listener only the first item counts as selected
        if (mode != 6) {
            // An item with a null URI is never selected. Mode 6 items skip this whole block, so
            // they never show a check box or the ring.
            if (listener != null) {
                if (uri != null) {
                    selected = listener.isPathSelected(uri.toString());
                } else {
                    selected = false;
                }
            } else {
                if (position == 0) {
                    selected = true;
                } else {
                    selected = false;
                }
            }
            holder.checkBox.setChecked(selected);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (selected) {
            // The ring background marks the selected tile. An unselected tile has its background
            // removed so a recycled view does not keep an old ring.
            holder.layout.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.circleline_ship));
        } else {
            holder.layout.setBackgroundDrawable(null);
        }


        // The tag holds the position from the last bind, and both click handlers report that
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int tag = (int) v.getTag();
                    listener.onItemClick(v, tag);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int tag = (int) v.getTag();
                    listener.onItemLongClick(v, tag);
                }
                // Returning false leaves the long press unconsumed, so the view may also deliver a
                // normal click afterwards.
                return false;
            }
        });
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.compose_backgroud_item, parent, false);
        return new BackgroundViewHolder(view);
    }

    public void setItems(List<WallpaperSetting> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private RelativeLayout layout;
        private CheckBox checkBox;

        public BackgroundViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ResourceIds.IdRes.composebg_recycler_show_iv);
            layout = (RelativeLayout) view.findViewById(ResourceIds.IdRes.compose_item_ly);
            checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.composebg_recycler_cb);
        }
    }

    /**
     * Receives tile taps and long presses by position, and decides selection from a URI string.
     */
    public interface BackgroundListener {
        void onItemLongClick(View v, int pos);

        void onItemClick(View v, int pos);

        boolean isPathSelected(String path);
    }
}
