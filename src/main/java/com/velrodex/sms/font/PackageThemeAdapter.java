/*
 * Adapts SkinPackageInfo items onto BaseRecyclerAdapter. It supplies the item layout, builds
 * holders through createEmptyHolder and createItemHolder, and fills each data item's holder in
 * bindItem. A bind sets the name, a Glide-loaded preview PNG built from the package name and a
 * member-level badge. It then sets the thumbnail label from two checks: the current theme gets an
 * in-use label in the unread color, and otherwise a package the listener reports as downloaded
 * gets a download-completed label in the primary color. Label visibility follows the listener's
 * isDownloaded answer alone. Only whole-item clicks are forwarded, with the bind-time position as
 * the view's tag.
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
import com.velrodex.sms.model2.SkinPackageInfo;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.widget.ThemeImageView;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;

import java.util.List;

public class PackageThemeAdapter extends BaseRecyclerAdapter<SkinPackageInfo, PackageThemeAdapter.PackageViewHolder> {

    /**
     * isDownloaded is queried during binding, up to twice per item, so it runs on the thread that
     * binds views.
     */
    public interface PackageClickListener{
        void onItemClick(View view);
        void onItemLongClick(View view);

        boolean isDownloaded(String packageName);
    }

    private Context context;
    private PackageClickListener listener;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Height-to-width ratio of each preview cell.
     */
    public final static float RATIO = 1.77f;

    public PackageThemeAdapter(Context context, List<SkinPackageInfo> list) {
        super(list);
        this.context = context;
        int screenWidth = AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 42);
        int cellSize = screenWidth / 3;
        layoutParams = new RelativeLayout.LayoutParams(cellSize, (int) (cellSize * RATIO));
    }

    @Override
    public PackageThemeAdapter.PackageViewHolder createEmptyHolder(View view) {
        // Empty holders skip the view lookups, so their view fields stay null.
        return new PackageThemeAdapter.PackageViewHolder(view, false);
    }

    @Override
    protected PackageThemeAdapter.PackageViewHolder createItemHolder(View view) {
        return new PackageThemeAdapter.PackageViewHolder(view, true);
    }


    @Override
    protected void bindItem(PackageViewHolder holder, SkinPackageInfo item, int position) {
        String sid = item.getPackageName();

        holder.nameText.setText(item.getName());

        String path = SkinStoreUtil.skinBasePath + item.getPackageName() + SkinStoreUtil.previewPngSuffix;
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(holder.thumbView);

        int type = item.getMemberLevel();
        holder.vipIcon.setImageDrawable(SkinStoreUtil.levelBadgeDrawable( type, false ));

        // With no listener set, every package counts as not downloaded and its label stays hidden.
        boolean isDownloaded = false;
        if(listener != null) {
            isDownloaded = listener.isDownloaded(sid);
        }
        holder.thumbView.setLabelVisual(isDownloaded);
        // Defaults: empty text in the primary color, used when the theme is neither current nor
        // downloaded.
        int labelColor = ContextCompat.getColor(context,ResourceIds.ColorRes.col_primary);
        String labelName = "";
        // The current-theme check comes first, so a theme that is both current and downloaded
        // shows in-use.
        if(SkinStoreUtil.isCurrentTheme( sid )){
            labelName = context.getString(ResourceIds.StringRes.onuse);
            labelColor = ContextCompat.getColor(context, ResourceIds.ColorRes.unread);
        }else{
            if(listener != null && listener.isDownloaded(sid)){
                labelName = context.getString(ResourceIds.StringRes.skin_download_completed);
                labelColor = ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary);
            }
        }
        // Text and color are set on every bind, so a recycled holder never keeps a previous item's
        // label.
        holder.thumbView.setLabelText(labelName);
        holder.thumbView.setLabelBackgroundColor(labelColor);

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

    public void setListener(PackageClickListener listener){
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return ResourceIds.LayoutRes2.recycler_theme_item;
    }

    class PackageViewHolder extends BaseViewHolder {

        private ThemeImageView thumbView;
        private TextView nameText;
        private ImageView vipIcon;

        /**
         * init is true only for data items; when false, the thumbnail is not given the shared cell
         * size.
         */
        public PackageViewHolder(View v, boolean init) {
            super(v);
            if(init){
                thumbView = v.findViewById(ResourceIds.IdRes.theme_item_iv);
                nameText = v.findViewById(ResourceIds.IdRes.theme_item_title);
                vipIcon = v.findViewById(ResourceIds.IdRes.theme_item_vip_iv);

                thumbView.setLayoutParams(layoutParams);
            }
        }
    }
}
