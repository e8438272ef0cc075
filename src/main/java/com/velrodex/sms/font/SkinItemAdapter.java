/*
 * Lists downloaded skins as tiles whose width is half the screen width minus 42dp and whose height
 * is 96dp. bindItem reads a DownloadTask as a skin: getProgress is the member level for the badge,
 * getCount the id passed to the listener, getUrl the source for the preview path, and getTitle the
 * title. The label reads as in use with the unread color when the listener reports the skin as
 * applied, and as download completed with the primary color otherwise. The listener decides
 * whether the label shows, and row clicks go to it with the position as the tag.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.model2.DownloadTask;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.resources.Res.ColorRes;
import com.velrodex.sms.resources.Res.IdRes;
import com.velrodex.sms.resources.Res.LayoutRes2;
import com.velrodex.sms.resources.Res.StringRes;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.widget.ThemeImageView;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class SkinItemAdapter extends BaseRecyclerAdapter<DownloadTask, SkinItemAdapter.SkinItemHolder> {

    public class SkinItemHolder extends BaseViewHolder {

        private ThemeImageView themeImage;
        private ImageView vipIcon;
        private TextView titleText;

        public SkinItemHolder(View itemView, boolean fill) {
            super(itemView);
            if (fill) {
                themeImage = (ThemeImageView) itemView.findViewById(IdRes.theme_item_iv);
                titleText = (TextView) itemView.findViewById(IdRes.theme_item_title);
                vipIcon = (ImageView) itemView.findViewById(IdRes.theme_item_vip_iv);
                // Every holder gets the same params object, so a change to it resizes all tiles.
                themeImage.setLayoutParams(itemLayoutParams);
            }
        }
    }

    public interface SkinItemListener {
        public boolean isViewEnabled(View v);

        public boolean isApplied(int sid);

        public boolean isLabelVisible(Integer sid);

        public void onRecyItemClick(View v);
    }

    private Context context;
    private SkinItemListener listener;
    private RelativeLayout.LayoutParams itemLayoutParams;


    /**
     * For example, if the 42dp gap comes to 126 px on a 1080 px screen, each tile is (1080 - 126)
     * / 2 = 477 px wide.
     */
    public SkinItemAdapter(Context ctx, List<DownloadTask> lists) {
        super(lists);
        this.context = ctx;
        int screenWidthDp = AppUtils.getScreenWidth(context);
        int verticalSpace = DensityUtil.dpToPixels(context, 42);
        int popItemWidth = (screenWidthDp - verticalSpace) / 2;
        int popItemHegihgt = AppUtils.dpToPx(context, 96);
        itemLayoutParams = new RelativeLayout.LayoutParams(popItemWidth, popItemHegihgt);
    }

    @Override
    public SkinItemHolder createEmptyHolder(View view) {
        return new SkinItemHolder(view, false);
    }

    public SkinItemHolder createParentHolder(ViewGroup parent) {
        // Uses the parent group itself as the item view and looks up no children.
        return new SkinItemHolder(parent, false);
    }

    @Override
    protected SkinItemHolder createItemHolder(View view) {
        return new SkinItemHolder(view, true);
    }

    public void setListener(SkinItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(SkinItemHolder holder, DownloadTask data, int pos) {

        int vipLevel = data.getProgress();
        // A header takes adapter position 0, so subtracting one makes the tag an index into the
        // data list.
        if (hasHeaderView()) {
            pos -= 1;
        }
        // With no listener, no skin counts as applied and its label shows download completed.
        boolean useSkin = listener != null ? listener.isApplied(data.getCount()) : false;
        String labelText = "";
        int labelColor;
        if (useSkin) {
            labelText = context.getString(StringRes.onuse);
            labelColor = ContextCompat.getColor(context, ColorRes.unread);

        } else {
            labelText = context.getString(StringRes.skin_download_completed);
            labelColor = ContextCompat.getColor(context, ColorRes.col_primary);
        }


        String imgUrl = SkinStoreUtil.previewPath(1, 0, data.getUrl());
        // The chained calls change this options object in place, so their return value does not
        // need to be kept.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop().dontAnimate();
        Glide.with(context).load(imgUrl).apply(options).into(holder.themeImage);
        holder.vipIcon.setImageDrawable(SkinStoreUtil.levelBadgeDrawable(vipLevel, false));
        holder.themeImage.setLabelVisual(listener != null ? listener.isLabelVisible(data.getCount()) : false);
        holder.themeImage.setLabelText(labelText);
        holder.themeImage.setLabelBackgroundColor(labelColor);

        holder.itemView.setTag(pos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });
        holder.titleText.setText(data.getTitle());
    }


    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.recycler_theme_item;
    }
}
