/*
 * Shows SkinPackageInfo entries in grid cells sized like the other store grids (a third of the
 * screen less 42 dp, 1.77 times as tall). Each bind loads a preview PNG built from the package
 * name, shows the name and a member-level badge, and picks the action button text. The current
 * theme reads in-use and its button is disabled. A member level of 999 whose theme is not
 * purchased reads convert, and anything else reads active. Button and whole-item clicks go to one
 * RecyButtonListener, each view tagged with its bind-time position.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.ThemeImageView;

import java.util.List;

public class MineFontAdapter extends RecyclerView.Adapter<MineFontAdapter.FontViewHolder>{

    private List<SkinPackageInfo> items;
    private LayoutInflater inflater;
    private Context context;

    private RecyButtonListener itemClickListener;

    private RelativeLayout.LayoutParams layoutParams;

    public MineFontAdapter(Context context, List<SkinPackageInfo> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // For a 1080 px screen at density 3: 1080 - 126 = 954 px, so widthPx is 318 and the height
        // is (int)(318 * 1.77) = 562.
        int widthDaw = AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 42);
        int widthPx = widthDaw / 3;
        // This single instance is handed to every holder's thumbnail as is, not copied.
        layoutParams = new RelativeLayout.LayoutParams(widthPx, (int) (widthPx * 1.77f));
    }

    @Override
    public MineFontAdapter.FontViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.mine_download_font_item,parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MineFontAdapter.FontViewHolder holder, int position) {
        SkinPackageInfo skinPackageInfo = items.get(position);
        int specialType = skinPackageInfo.getMemberLevel();
        String packageName = skinPackageInfo.getPackageName();

        // Preview location is skinBasePath, then the package name, then the preview suffix; a
        // package "abc" yields skinBasePath + "abc" + previewPngSuffix.
        String path = SkinStoreUtil.skinBasePath + skinPackageInfo.getPackageName() + SkinStoreUtil.previewPngSuffix;
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(holder.thumbView);
        holder.nameText.setText(skinPackageInfo.getName());

        boolean isThisSkinUse = SkinStoreUtil.isCurrentTheme( skinPackageInfo.getPackageName());
        // Default label, kept when the theme is neither current nor an unpurchased level-999
        // package.
        String titleName = context.getString(ResourceIds.StringRes.active);
        if(isThisSkinUse){
            titleName = context.getString(ResourceIds.StringRes.onuse);
        }else{
            // The purchase check runs only for themes that are not current, so a current theme
            // reads in-use even if unpurchased.
            if(specialType == 999 && !SkinStoreUtil.isThemePurchased(packageName)){//是VIP 没有买过
                titleName = context.getString(ResourceIds.StringRes.convert);
            }
        }
        holder.actionButton.setText(titleName);
        // Selected and disabled together mark the current theme and block pressing its button.
        holder.actionButton.setSelected(isThisSkinUse);
        holder.actionButton.setEnabled(!isThisSkinUse);
        // Badge comes from the member level, with the flag true here where PackageThemeAdapter
        // passes false.
        holder.vipIcon.setImageDrawable(SkinStoreUtil.levelBadgeDrawable(skinPackageInfo.getMemberLevel(), true));

        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onRecyButtonItemClick(view);
                }
            }
        });

        // The whole item carries the same position tag, so both callbacks resolve items the same
        // way.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onRecyItemClick(view);
                }
            }
        });

    }

    public void setItemClickListener(RecyButtonListener listener){
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {

        private ThemeImageView thumbView;
        private TextView nameText;
        private Button actionButton;
        private ImageView vipIcon;

        public FontViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(ResourceIds.IdRes.mine_font_theme_iv);
            nameText = itemView.findViewById(ResourceIds.IdRes.mine_font_theme_tv);
            actionButton = itemView.findViewById(ResourceIds.IdRes.mine_font_theme_btn);
            vipIcon = itemView.findViewById(ResourceIds.IdRes.mine_font_theme_vip_iv);

            // The badge view is forced visible once; each bind only swaps its drawable.
            vipIcon.setVisibility(View.VISIBLE);
            thumbView.setLabelVisual(false);
            thumbView.setLayoutParams(layoutParams);

        }
    }
}
