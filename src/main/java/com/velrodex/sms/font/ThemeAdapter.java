/*
 * Shows ThemeInfo entries in three columns, each with a preview, a name, a level badge, a
 * selection dot and an action button. The preview URL comes from StoreSkinPageUtil, using
 * getPriority's value as the theme id together with the skin name. The dot is shown only when an
 * optional ThemeSelectListener reports the theme as selected. Card clicks and button clicks go to
 * a RecyButtonListener with the position as the view tag. setItems changes the data without
 * notifying, so callers must notify after calling it.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui.base.PointDrawableUtils;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.model2.ThemeSelectListener;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.ThemeImageView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeAdapterViewHolder> {
    private LayoutInflater inflater;
    private RecyButtonListener listener;
    private List<ThemeInfo> items;
    private Context context;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private final static String TAG = "HcStoreMinePageThemeAdapter";
    private ThemeSelectListener selectionChecker;
    public static final float ASPECT_RATIO = 1.77F;

    public ThemeAdapter(Context context, List<ThemeInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // A third of the screen width after a 42dp margin, with height = width × 1.77, truncated;
        // for example, (1080 - 126) / 3 = 318px wide and 318 × 1.77 = 562.86, which gives 562px
        // high.
        int bgWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 42F)) / (3);
        int bgHeight = (int) (bgWidth * ASPECT_RATIO);
        itemLayoutParams = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
    }

    @NonNull
    @Override
    public ThemeAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mine_download_font_item, parent, false);
        return new ThemeAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeAdapterViewHolder holder, int position) {
        // The skin name is the key for the preview and the in-use check, and the base skin name is
        // what is shown.
        ThemeInfo theme = items.get(position);
        String key = theme.getSkinName();
        String name = theme.getBaseSkinName();
        // The value from getPosition picks the badge level, and the value 999 picks the convert
        // label.
        int resource_id = theme.getPosition();
        int themeId = theme.getPriority();
        boolean isSelected = false;
        if (selectionChecker != null) {
            // Without a checker, no theme is marked as selected and the dot stays hidden.
            isSelected = selectionChecker.onThemeSelected(theme);
        }

        String previewUrl = StoreSkinPageUtil.getDefaultPreviewUrl(themeId, key);
        // fitCenter keeps the whole tall preview visible inside the fixed cell, without cropping.
        Glide.with(context).load(previewUrl).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.previewImage);
        holder.nameText.setText(name);
        holder.updatePosImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        boolean isUsed;
        // Theme id 3 (custom skins) is in use when its list, conversation and popup skins are the
        // current ones (as MineCustomThemeAdapter checks); other ids ask ThemeSkinUtil.
        if (themeId == 3) {
            isUsed = StoreSkinPageUtil.isCurrentSkin(theme.getPackageName(), theme.getSourceUrl(), theme.getDetail());
        } else {
            ThemeSkinUtil instance = ThemeSkinUtil.getInstance();
            isUsed = instance.isCurrentPageSkin(themeId, key);
        }
        // In use wins over the 999 case: resource_id 999 shows onuse when in use and convert when
        // not, and every other id shows active when not in use.
        String buttonText = context.getString(R.string.active);
        if (isUsed) {
            buttonText = context.getString(R.string.onuse);
        } else if (resource_id == 999) {
            buttonText = context.getString(R.string.convert);
        }
        holder.actionButton.setText(buttonText);
        holder.actionButton.setSelected(isUsed);
        holder.actionButton.setEnabled(!isUsed);
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyButtonItemClick(v);
                }
            }
        });
        // The badge is set on every bind from resource_id, and the holder keeps it visible.
        Drawable drawable = com.velrodex.sms.skin.SkinStoreUtil.levelBadgeDrawable(resource_id, true);
        holder.vipImage.setImageDrawable(drawable);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });
    }

    class ThemeAdapterViewHolder extends RecyclerView.ViewHolder {
        private ThemeImageView previewImage;
        private TextView nameText;
        private Button actionButton;
        private ImageView vipImage;
        private ImageView updatePosImage;

        public ThemeAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.mine_font_theme_iv);
            nameText = itemView.findViewById(R.id.mine_font_theme_tv);
            actionButton = itemView.findViewById(R.id.mine_font_theme_btn);
            vipImage = itemView.findViewById(R.id.mine_font_theme_vip_iv);
            updatePosImage = itemView.findViewById(R.id.mine_font_update_pos_iv);

            vipImage.setVisibility(View.VISIBLE);
            previewImage.setLabelVisual(false);
            previewImage.setLayoutParams(itemLayoutParams);
            // The dot drawable is built once per holder; bind only toggles its visibility.
            updatePosImage.setImageDrawable(PointDrawableUtils.createPointDrawable(context));

        }
    }

    public void setListener(RecyButtonListener listener) {
        this.listener = listener;
    }

    public void setSelectionChecker(ThemeSelectListener selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    public void setItems(List<ThemeInfo> list) {
        // A different list is copied into the current one, which also changes the list given to
        // the constructor; the same list is only reassigned, because clearing it first would leave
        // nothing for addAll to copy.
        if (this.items != null && this.items != list) {
            this.items.clear();
            this.items.addAll(list);
        } else {
            this.items = list;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

}
