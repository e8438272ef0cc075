/*
 * Binds database cursor rows, each parsed into a RecordModel, to resource cards with a preview, a
 * name, a level badge and an activate button. CursorRecyclerAdapter calls createItemViewHolder and
 * bindItem, and bindItem reads the row at the cursor's current position. The in-use state and both
 * kinds of click are handed to a ThemeItemListener given through setListener; with none set, every
 * item shows as not in use and clicks do nothing. The row position is stored as the tag of the
 * button and of the card, and getFontItem accepts that same position.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.ThemeImageView;

public class FontCursorAdapter extends CursorRecyclerAdapter<FontCursorAdapter.ThemeViewHolder> {
    private LayoutInflater inflater;
    private ThemeItemListener listener;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private Context context13;
    public FontCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.context13=context;
        inflater = LayoutInflater.from(context);
        // Half of the screen width after a 42dp margin by a fixed 96dp height; a single params
        // instance is built here and shared by every holder.
        int width = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 42F)) / (2);
        int height = AppUtils.dpToPx(context, 96f);
        itemLayoutParams = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public void bindItem(ThemeViewHolder holder, Context context, Cursor cursor) {
        RecordModel mInfo = null;
        try {
            mInfo = new RecordModel(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the row cannot be parsed, binding stops and the holder keeps the views from its
        // previous binding.
        if (mInfo == null) {
            return;
        }
        int position = cursor.getPosition();
        int resource_id= mInfo.getSid();
        String name = mInfo.getDisplayName();
        int vipLevel = mInfo.getMemberLevel();
        Drawable vipDrawable = SkinStoreUtil.levelBadgeDrawable(vipLevel, true);
        int from_type = mInfo.getResourceFrom();
        // Source type 1 uses the bundled store-bubble drawable as its preview; any other type
        // builds a preview path from the resource id.
        String previewUrl = from_type == 1 ? SkinStoreUtil.resourceUri(R.drawable.bg_store_bubble).toString() :
                SkinStoreUtil.previewPath(3, 0, resource_id+"");
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options2 = new com.bumptech.glide.request.RequestOptions();
        // A RequestOptions fresh from its constructor is not locked, so these calls change
        // options2 itself and their return value can be dropped.
        options2.centerCrop().dontAnimate();
        Glide.with(context13).load(previewUrl).apply(options2).into(holder.previewImage);
        holder.nameText.setText(name);
        boolean isUsed = false;
        // With no listener, isUsed stays false and the button always offers activation.
        if (listener != null) {

            isUsed = listener.isThemeInUse(resource_id);

        }
        holder.actionButton.setText(context13.getString(isUsed ? R.string.onuse : R.string.active));
        holder.actionButton.setSelected(isUsed);
        holder.actionButton.setEnabled(!isUsed);

        // Both branches set the visibility, because a recycled holder may still show the badge
        // from another row; types 1 and 2 hide it.
        if (from_type == 1 || from_type == 2) {
            holder.vipImage.setVisibility(View.GONE);
        } else {
            holder.vipImage.setVisibility(View.VISIBLE);
            holder.vipImage.setImageDrawable(vipDrawable);
        }


        // The cursor position recorded before binding is what the listener reads back from the
        // clicked view.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyButtonItemClick(v);
                }
            }
        });
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card clicks are ignored for source type 1, while its button clicks are still
                // forwarded.
                if (listener != null&&from_type!=1) {
                    listener.onRecyItemClick(v);
                }
            }
        });
    }

    @Override
    public ThemeViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mine_download_font_item, parent, false);
        return new ThemeViewHolder(itemView);
    }

    /**
     * Parses the row at the given position; if parsing throws, null is returned after the error is
     * printed.
     */
    public Object getFontItem(int position) {
        RecordModel mInfo = null;
        try {
            mInfo = new RecordModel((Cursor) getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInfo;
    }

    /**
     * Looks up the child views once, and gives the preview the adapter's shared layout params and
     * no label.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ThemeImageView previewImage;
        private TextView nameText;
        private Button actionButton;
        private ImageView vipImage;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.mine_font_theme_iv);
            nameText = itemView.findViewById(R.id.mine_font_theme_tv);
            actionButton = itemView.findViewById(R.id.mine_font_theme_btn);
            vipImage = itemView.findViewById(R.id.mine_font_theme_vip_iv);
            vipImage.setVisibility(View.VISIBLE);
            previewImage.setLabelVisual(false);
            previewImage.setLayoutParams(itemLayoutParams);

        }
    }

    public void setListener(ThemeItemListener listener) {
        this.listener = listener;
    }

    public interface ThemeItemListener {
        void onRecyItemClick(View view);

        void onRecyButtonItemClick(View view);

        boolean onRecyItemLongClick(View view);

        /**
         * Receives the row's sid value and decides whether that row's button shows as in use.
         */
        boolean isThemeInUse(int resourceId);
    }
}
