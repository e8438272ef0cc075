/*
 * Adapts ThemeInfo items onto BaseRecyclerAdapter and also lets callers append, clear or replace
 * the inherited data list; these methods do not notify, so callers must refresh the view
 * themselves. Each bind shows the base skin name, a preview from the default preview URL for the
 * item's priority and skin name, and a VIP icon chosen by the item's position field. A thumbnail
 * label appears only when the listener reports the skin as downloaded: in-use with the unread
 * color when it is the current page skin and its priority is not 3, otherwise download-completed
 * in the primary color. Item clicks go to the listener with the bind-time position as tag.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.ThemeInfo;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.widget.ThemeImageView;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;

import java.util.List;

public class StoreThemeAdapter extends BaseRecyclerAdapter<ThemeInfo, StoreThemeAdapter.ThemeViewHolder> {

    public interface ThemeClickListener{
        void onItemClick(View view);
        void onItemLongClick(View view);

        boolean isDownloaded(String id);
    }

    public final static float RATIO = 1.77f;
    /**
     * Number of cells the width is split into.
     */
    public final static int COLUMN_COUNT = 3;
    private Context context;
    private static final String TAG = "HcStoreThemeAdapter";
    private RelativeLayout.LayoutParams layoutParams;

    private ThemeClickListener listener;

    public StoreThemeAdapter(Context context, List<ThemeInfo> list) {
        super(list);
        this.context = context;
        // Subtracts 44 dp here where the other grids use 42. At density 3 that is 132 px, so a
        // 1080 px screen gives (1080 - 132) / 3 = 316 px wide and (int)(316 * 1.77) = 559 px tall.
        int widthPx = AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 44);
        int cellSize = widthPx / COLUMN_COUNT;
        layoutParams = new RelativeLayout.LayoutParams(cellSize, (int) (cellSize * RATIO));
    }

    /**
     * With no list yet, the caller's list object itself becomes the data; later calls append into
     * whatever list is held.
     */
    public void addItems(List<ThemeInfo> list){
        if(data == null){
            data = list;
        }else{
            data.addAll(list);
        }
    }

    /**
     * Empties the held list in place, so anyone holding that list sees it emptied too.
     */
    public void clearItems(){
        if(data != null){
            data.clear();
        }
    }

    /**
     * Returns null for any position at or past the end, or when no data is held.
     */
    public ThemeInfo getItem(int pos){
        if(data != null && data.size() > pos){
            return data.get(pos);
        }
        return null;
    }

    @Override
    public StoreThemeAdapter.ThemeViewHolder createEmptyHolder(View item) {
        return new StoreThemeAdapter.ThemeViewHolder(item, false);
    }

    @Override
    protected StoreThemeAdapter.ThemeViewHolder createItemHolder(View item) {
        return new StoreThemeAdapter.ThemeViewHolder(item,true);
    }

    @Override
    protected int getItemLayoutId() {
        return ResourceIds.LayoutRes2.recycler_theme_item;
    }

    @Override
    protected void bindItem(ThemeViewHolder holder, ThemeInfo item, int position) {
        String sid = item.getSkinName();
        String name = item.getBaseSkinName();
        int type = item.getPriority();
        // The item's position value selects the VIP icon, not its adapter position.
        int theme_label = item.getPosition();
        boolean isDownloaded = false;
        if(listener != null ){
            isDownloaded = listener.isDownloaded(sid);
        }

        holder.titleText.setText(name);
        String path = StoreSkinPageUtil.getDefaultPreviewUrl( type , sid);

        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(holder.themeImage);

        holder.vipIcon.setImageDrawable(StoreSkinPageUtil.getVipIcon(theme_label, false));

        // Label shows only for downloaded skins.
        holder.themeImage.setLabelVisual(isDownloaded);
        // When the skin is not downloaded, the label text and color keep whatever a recycled
        // holder last had; only the visibility is reset.
        if(isDownloaded){
            int labelColor = ContextCompat.getColor(context,ResourceIds.ColorRes.col_primary);
            String labelName = "";
            // Priority 3 never gets the in-use label here. A downloaded type-3 skin always reads
            // download-completed, and any other downloaded type reads in-use only when
            // ThemeSkinUtil reports it as the current page skin.
            if(type == 3 || !ThemeSkinUtil.getInstance().isCurrentPageSkin(type , sid)){
                if(listener != null && listener.isDownloaded(sid)){
                    labelName = context.getString(ResourceIds.StringRes.skin_download_completed);
                    labelColor = ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary);
                }
            }else{
                labelName = context.getString(ResourceIds.StringRes.onuse);
                labelColor = ContextCompat.getColor(context, ResourceIds.ColorRes.unread);
            }
            holder.themeImage.setLabelText(labelName);
            holder.themeImage.setLabelBackgroundColor(labelColor);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(view);
                }
            }
        });

    }

    public void setListener(ThemeClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the contents without a notify. The list already held is kept as it is.
     */
    public void setItems(List<ThemeInfo> list){
        // The identity check keeps clear() from emptying the incoming list before addAll copies it
        // when the caller passes back the held list.
        if(data == null){
            data = list;
        }else if(data != list){
            data.clear();
            data.addAll(list);
        }
    }

    class ThemeViewHolder extends BaseViewHolder {
        private ThemeImageView themeImage;
        private TextView titleText;
        private ImageView vipIcon;



        /**
         * init is false for empty holders, which leaves the view fields null and skips sizing.
         */
        public ThemeViewHolder(View v, boolean init) {
            super(v);
            if (init) {
                themeImage = v.findViewById(ResourceIds.IdRes.theme_item_iv);
                titleText = v.findViewById(ResourceIds.IdRes.theme_item_title);
                vipIcon = v.findViewById(ResourceIds.IdRes.theme_item_vip_iv);
                themeImage.setLayoutParams(layoutParams);
            }
        }

    }
}
