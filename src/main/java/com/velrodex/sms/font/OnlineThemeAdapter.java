/*
 * Lists ThemeInfo entries as preview tiles. Each tile is sized from a third of the screen width
 * minus 42dp and given a 1.77 height-to-width ratio. bindItem loads the preview for the skin name,
 * shows the download-state overlay unless the listener reports the skin as downloaded, and tags
 * the button and image with the position before it forwards their clicks to the listener. Of the
 * list methods acting on the inherited data list, only removeItemAt notifies the RecyclerView;
 * after any other change the caller has to notify it.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.resources.Res.DrawableRes2;
import com.velrodex.sms.resources.Res.IdRes;
import com.velrodex.sms.resources.Res.LayoutRes2;
import com.velrodex.sms.resources.Res.StringRes;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.widget.ThemeImageView;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class OnlineThemeAdapter extends BaseRecyclerAdapter<ThemeInfo, OnlineThemeAdapter.OnlineThemeHolder> {

    public class OnlineThemeHolder extends BaseViewHolder {

        private ThemeImageView themeImage;
        private TextView titleText;
        private Button actionButton;
        private LinearLayout stateLayout;
        private ImageView stateIcon;
        private TextView stateText;

        /**
         * fill is false for the empty holder, which leaves every field null.
         */
        public OnlineThemeHolder(View itemView, boolean fill) {
            super(itemView);
            if (fill) {
                themeImage = (ThemeImageView) itemView.findViewById(IdRes.mine_custom_theme_iv);
                titleText = (TextView) itemView.findViewById(IdRes.mine_custom_theme_title_tv);
                actionButton = (Button) itemView.findViewById(IdRes.mine_custom_theme_btn);
                stateLayout = itemView.findViewById(IdRes.mine_custom_theme_state_ly);
                stateIcon = itemView.findViewById(IdRes.mine_custom_theme_state_iv);
                stateText = itemView.findViewById(IdRes.mine_custom_theme_state_tv);

                themeImage.setLabelVisual(false);
                // Each holder gets its own copy of the shared params, so sizing one image cannot
                // change another's params.
                themeImage.setLayoutParams(new ConstraintLayout.LayoutParams(imageLayoutParams));
                stateLayout.getLayoutParams().width = imageLayoutParams.width;
                // The download icon and text are set once here; bindItem only toggles the
                // overlay's visibility.
                stateIcon.setImageResource(DrawableRes2.ic_template_down);
                stateText.setText(StringRes.download);
            }


        }
    }

    private Context context;
    private OnlineThemeListener listener;
    public final static float IMAGE_RATIO = 1.77F;
    private static final String TAG = "HcOnlineCustomThemeRecycleViewAdapter";
    private ConstraintLayout.LayoutParams imageLayoutParams;

    public OnlineThemeAdapter(Context ctx, List<ThemeInfo> lists) {
        super(lists);
        this.context = ctx;
        // For example, if the 42dp gap comes to 126 px on a 1080 px screen, imgw = (1080 - 126) /
        // 3 = 318 and imgh = (int) (318 * 1.77) = 562.
        int screenWidth = AppUtils.getScreenWidth(context);
        int verticalSpace = DensityUtil.dpToPixels(context, 42);
        int imgw = (screenWidth - verticalSpace) / 3;
        AppLog.logMessage(TAG, "HcOnlineCustomThemeRecycleViewAdapter imgw: " + imgw);
        int imgh = (int) (imgw * IMAGE_RATIO);
        imageLayoutParams = new ConstraintLayout.LayoutParams(imgw, imgh);
    }

    public void appendItems(List<ThemeInfo> lists) {

        // A null data adopts the caller's list, so later add and clear calls change the
        // caller's list too.
        if (data == null) {
            data = lists;
        } else {
            data.addAll(lists);
        }
    }

    public void clearItems() {
        if (data != null) {
            data.clear();
        }
    }

    public ThemeInfo getItemAt(int pos) {
        // A position at or past the end gives null, while a negative one reaches List.get and
        // throws IndexOutOfBoundsException.
        if (pos >= data.size()) {
            return null;
        }
        return data.get(pos);
    }

    @Override
    public OnlineThemeHolder createEmptyHolder(View view) {
        return new OnlineThemeHolder(view, false);
    }

    @Override
    protected OnlineThemeHolder createItemHolder(View view) {
        return new OnlineThemeHolder(view, true);
    }

    public void removeItem(ThemeInfo item) {
        if (data != null) {
            data.remove(item);
        }
    }

    public void removeItemAt(int pos) {

        if (data != null) {
            data.remove(pos);
        }
        // The rows after the removed one move up, so every remaining row is rebound to refresh the
        // position tags that the click handlers read.
        this.notifyItemRemoved(pos);
        this.notifyItemRangeChanged(0, data.size());
    }

    public void setListener(OnlineThemeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ThemeInfo> items) {
        if (data == null) {
            data = items;
        } else if (data != items) {
            data.clear();
            data.addAll(items);
        }
    }

    public interface OnlineThemeListener {

        public void onRecyButtonItemClick(View v);

        public boolean isViewEnabled(View v);

        public boolean isDownloaded(String sn);


        public void onRecyItemClick(View v);
    }


    @Override
    protected void bindItem(OnlineThemeHolder holder, ThemeInfo data, int pos) {


        String skinNmae = data.getSkinName();
        String title = data.getBaseSkinName();
        data.getPriority();
        // With no listener, every theme counts as not downloaded and the overlay is shown.
        boolean isDownloaded = listener != null ? listener.isDownloaded(skinNmae) : false;
        String url = OnlineSkinModeUtil.getPreviewUrl(skinNmae);
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(holder.themeImage);

        holder.titleText.setText(title);
        holder.actionButton.setText(StringRes.delete);
        holder.stateLayout.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
        // The listener gets only the view, so this tag is how it finds the row, for example
        // through getItemAt.
        holder.actionButton.setTag(pos);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyButtonItemClick(v);
                }
            }
        });
        holder.themeImage.setTag(pos);
        holder.themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });
    }


    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.mine_custom_theme_item_ly;
    }
}
