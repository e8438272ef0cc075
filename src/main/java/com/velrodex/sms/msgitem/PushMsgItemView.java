/*
 * Renders a push notice bubble from the TeamPushMsgMode that matches the message's custom content.
 * bindMsgItem inflates the notice layout into the inherited bodyLayout and keeps its views in
 * fields for updateMsgItem to fill. Each update resets padding and visibility, then lets the
 * notice's UpdateType hide parts and pick the button label. The button is wired to
 * PushMsgManager.openPushMode.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.tp.PushMsgManager;
import com.velrodex.sms.tp.UpdateType;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.ui.conversation.pushmsg.TeamPushMsgMode;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

public class PushMsgItemView extends MsgItemView {

    private static final String TAG = "MsgItem_PushMsg";

    private View pushView;
    private ImageView galleryImageView;
    private TextView titleTextView;
    private TextView bodyTextView;
    private Button actionButton;
    private ImageView videoPlayImageView;

    public PushMsgItemView(Context context) {
        super(context);
    }

    /**
     * Hides the head image when hideHead is set. Unless the layout type is "list", matched
     * ignoring case, it also gives the body layout full-size params with 8dp side margins, a 1dp
     * padding and a light gray frame. Passing false only shows the head and leaves the layout
     * unchanged.
     */
    private void applyContentPadding(boolean hideHead) {
        this.headImage.setVisibility(hideHead ? View.GONE : View.VISIBLE);

        if (hideHead) {
            int padding = AppUtils.dpToPx(this.context, 1.0F); //边框线宽度
            int margin = AppUtils.dpToPx(this.context, 8.0F); //头像与气泡之间的距离
            if(!"list".equalsIgnoreCase(this.layoutType)){ //常规 list会顶头没有间距
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(margin, 0, margin, 0);
                this.bodyLayout.setLayoutParams(params);
                this.bodyLayout.setPadding(padding, padding, padding, padding);
                this.bodyLayout.setBackground(this.context.getResources().getDrawable(DrawableRes2.rect_light_gray_shap));
            }

        }
    }

    private void setViewsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        this.galleryImageView.setVisibility(visibility);
        this.titleTextView.setVisibility(visibility);
        this.bodyTextView.setVisibility(visibility);
        this.actionButton.setVisibility(visibility);
        // The video play icon is hidden in both cases; only showGuideVideo turns it on.
        this.videoPlayImageView.setVisibility(View.GONE);
    }
    private  void showGuideVideo(){
            this.galleryImageView.setVisibility(View.VISIBLE);
            this.titleTextView.setVisibility(View.GONE);
            this.bodyTextView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
            this.videoPlayImageView.setVisibility(View.VISIBLE);

    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);

        // Inflated with no parent and then added directly to bodyLayout.
        this.pushView = LayoutInflater.from(this.context).inflate(LayoutRes2.msgitem_pushmsg_layout, null, false);

        this.titleTextView = this.pushView.findViewById(IdRes.msgitem_pushmsg_title_tv);
        this.galleryImageView = this.pushView.findViewById(IdRes.msgitem_pushmsg_gallery_iv);
        this.bodyTextView = this.pushView.findViewById(IdRes.msgitem_pushmsg_body_tv);
        this.actionButton = this.pushView.findViewById(IdRes.msgitem_pushmsg_btn);
        this.videoPlayImageView = this.pushView.findViewById(IdRes.msgitem_pushmsg_guide_video_play_iv);
        this.bodyLayout.addView(this.pushView);
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);

        // Visibility is reset on every update because the branches below only hide views. Without
        // the reset, a view reused for another notice would keep those views hidden.
        applyContentPadding(true);
        setViewsVisible(true);

        final TeamPushMsgMode pushMsg = PushMsgManager.INSTANCE.findMode(msgItem.getCustomContent());
        // When no notice matches, the image, title, body and button are all hidden and nothing is
        // filled in.
        if (pushMsg == null) {
            setViewsVisible(false);
            return;
        }
        String actionStr = null;
        UpdateType readType = pushMsg.getType();
        // A new-theme notice shows only the image and the title. Update-theme and app-update
        // notices keep the body and the button, each with its own button label.
        if (readType == UpdateType.NEWTHEME) {
            this.bodyTextView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        } else if (readType == UpdateType.UPDATETHEME) {
            actionStr = this.context.getString(StringRes.update_service_btn_title);
        } else if (readType == UpdateType.APPUPDATE) {
            actionStr = this.context.getString(StringRes.update_app_now);
        } else if (readType == UpdateType.GUIDE) {
            this.bodyTextView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
            // A guide notice hides the body and the button. Guide type 2 also hides the title and
            // shows the play icon over the image.
            int pushType = pushMsg.getData().getGuideType();
            if(pushType==2){ //视频向导
                showGuideVideo(); //展示视频播放按钮
            }
        }

        this.titleTextView.setText(pushMsg.getData().getTitle());
        this.bodyTextView.setText(pushMsg.getData().getContent());
        // actionStr stays null for the new-theme and guide types, but the button is hidden in
        // those cases.
        this.actionButton.setText(actionStr);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushMsgManager.INSTANCE.openPushMode(PushMsgItemView.this.context, pushMsg);
            }
        });
        // The banner is loaded for every notice that was found and fitted to center in the image
        // view.
        Glide.with(this.context)
                .load(pushMsg.getData().getBannerUrl())
                .apply((new com.bumptech.glide.request.RequestOptions()).fitCenter())
                .into(this.galleryImageView);
    }
}
