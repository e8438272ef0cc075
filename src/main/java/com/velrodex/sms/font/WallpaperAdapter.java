/*
 * Shows UnsplashWallpaper items as centre-cropped thumbnails in cells a third of the screen less 4
 * dp wide and 1.77 times as tall. On each bind the adapter reads the current message-list
 * wallpaper from WallpaperStore and logs its fields. It marks the item in use when the stored sid
 * equals the item's sid, and shows the label only when WallpaperStore finds a stored entry for
 * that sid. Item clicks go to a RecyButtonListener, and the view's tag holds the wallpaper object
 * itself rather than a position.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.WallpaperStore;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.widget.ThemeImageView;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;

import java.util.List;

public class WallpaperAdapter extends BaseRecyclerAdapter<UnsplashWallpaper, WallpaperAdapter.WallpaperViewHolder> {

    public static final float RATIO = 1.77f;

    private RecyButtonListener listener;
    private Context context;
    private RelativeLayout.LayoutParams layoutParams;

    public WallpaperAdapter(Context context, List<UnsplashWallpaper> list) {
        super(list);
        this.context = context;
        // Only 4 dp is subtracted here. At density 3 that is 12 px, so a 1080 px screen gives 1068
        // / 3 = 356 px wide and (int)(356 * 1.77) = 630 px tall.
        int widthPx = AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 4);
        int size = widthPx / 3;

        layoutParams = new RelativeLayout.LayoutParams(size, (int) ((float) size * RATIO));

    }

    @Override
    public WallpaperViewHolder createEmptyHolder(View view) {
        return new WallpaperViewHolder(view, false);
    }

    @Override
    protected WallpaperViewHolder createItemHolder(View view) {
        return new WallpaperViewHolder(view, true);
    }

    @Override
    protected int getItemLayoutId() {
        return ResourceIds.LayoutRes2.wallpaper_item_layout;
    }

    public void setListener(RecyButtonListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindItem(WallpaperViewHolder holder, UnsplashWallpaper item, int position) {
        String path = item.getRegularUrl();
        String sid = item.getSid();

        // Read fresh on every bind, so a wallpaper change shows once items are rebound.
        WallpaperStore.WallpaperInfo wallpaperInfo = WallpaperStore.getInstance().getMessageListWallpaperInfo();

        if(null != wallpaperInfo){
            String _sid = wallpaperInfo.getSid();
            String _path = wallpaperInfo.getFilePath();
            int _id = wallpaperInfo.getId();
            String _name = wallpaperInfo.getName();
            int _resourceForm = wallpaperInfo.getResourceFrom();

            AppLog.logMessage("HcStoreWallpaperAdapter",
                    "withBindHolder wallpaperid: " + sid + "\n" +
                    " sid: " + _sid + "\n" +
                    " filepath： " + _path + "\n" +
                    " name: " + _name + "\n" +
                    " id: " + _id + "\n" +
                    "  resourceForm: " + _resourceForm);
        }


        // Null checks on the info and its sid keep equals from running on null; an item with no
        // stored wallpaper is never in use.
        boolean isUsed = wallpaperInfo != null && wallpaperInfo.getSid() != null && wallpaperInfo.getSid().equals(sid);
        // Downloaded means a lookup by this sid with the fixed value 11 returns an entry.
        boolean isDownloaded = WallpaperStore.getInstance()
                .findWallpaperInfo(sid, 11) != null;

        // Starts as in-use and switches to download-completed in the primary color when the sids
        // differ.
        String name = context.getString(ResourceIds.StringRes.onuse);
        int nameColor = ContextCompat.getColor(context, ResourceIds.ColorRes.unread);

        if(!isUsed){
            name = context.getString(ResourceIds.StringRes.skin_download_completed);
            nameColor = ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary);
        }
        // Visibility depends only on the download lookup, so an in-use wallpaper with no stored
        // entry shows no label.
        holder.thumbView.setLabelVisual(isDownloaded);
        holder.thumbView.setLabelText(name);
        holder.thumbView.setLabelBackgroundColor(nameColor);

        // Tagged with the item, not its position, so the listener reads the wallpaper straight
        // from the view.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });

        // Centre-crop with no fade, unlike the fit-centre loads in the theme grids.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop().dontAnimate();
        Glide.with(context)
                .load(path)
                .apply(requestOptions)
                .into(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero items instead of deferring to the base class count.
        if(data.size() <= 0){
            return 0;
        }
        return super.getItemCount();
    }

    class WallpaperViewHolder extends BaseViewHolder {

        private ThemeImageView thumbView;

        public WallpaperViewHolder(View itemView, boolean init) {
            super(itemView);

            // Only data-item holders look up and size the thumbnail; empty holders leave it null.
            if(init){
                thumbView = itemView.findViewById(ResourceIds.IdRes.wallpaper_item_iv);
                thumbView.setLayoutParams(layoutParams);
            }
        }
    }

}
