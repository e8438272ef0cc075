/*
 * Renders a card-style bubble with a title, body text, an image and a detail button. bindMsgItem
 * inflates the card once, keeps its views and attaches it to the bubble. updateMsgItem then fills
 * those views from the item each time it is shown, so bindMsgItem must run first. Outside the
 * "list" layout type the bubble body is stretched to full width with side margins and a gray
 * framed background. The image is loaded asynchronously by Glide with fitCenter scaling, and load
 * failures are only logged.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.cloud.IconItem;
import com.velrodex.sms.media2.BubbleUtil;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;

/**
 * Bubble with a title, body text, an image and a detail button. Its content comes from reused
 * MessageItem fields: the title from getErrorCode, the body from getAddress and the image URL
 * from getFolder.
 */
public class HcTeamMsgItem extends MsgItemView {
    /**
     * These view references are set in bindMsgItem and read by updateMsgItem and bindGallery; they
     * stay null until bindMsgItem runs.
     */
    private TextView titleView;
    private TextView bodyView;
    private ImageView galleryView;
    private TextView detailButton;
    private View teamContentView;

    public HcTeamMsgItem(Context context) {
        super(context);
    }

    /**
     * Fills the same views as updateMsgItem, but loads the image through BubbleUtil with an
     * explicit size instead of Glide. Width is AppUtils.pickSize(true) minus an 8 dp margin on
     * each side, and height is a fixed 190 dp. For example, if pickSize returns 300 px and 8 dp is
     * 16 px, the width is 300 - 32 = 268 px.
     */
    private void bindGallery(MessageItem msgItem) {
        int margin = AppUtils.dpToPx(context, 8);
        int imageWidth = AppUtils.pickSize(true) - margin * 2;
        int imageHeight = AppUtils.dpToPx(context, 190);
        String title = msgItem.getErrorCode();
        String text = msgItem.getAddress();
        String picUrl = msgItem.getFolder();
        msgItem.getContactName();
        titleView.setText(title);
        bodyView.setText(text);
        detailButton.setText(context.getString(StringRes.btn_click_detail_str));
        IconItem iconItem = new IconItem();
        // A null or empty URL leaves the IconItem without a URI, so nothing is parsed.
        if (!TextUtils.isEmpty(picUrl)) {
            iconItem.setUri(Uri.parse(picUrl));
        }
        iconItem.setWidth(imageWidth);
        iconItem.setHeight(imageHeight);
        // The selected flag carries the isInbox value inherited from MsgItemView.
        iconItem.setSelected(isInbox);
        iconItem.setEnabled(true);
        iconItem.setVisible(true);
        iconItem.setChecked(false);
        iconItem.setExpanded(false);
        BubbleUtil.loadBubble(context, iconItem, galleryView);
    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // addToBubbleLayout gives it full-width params.
        teamContentView = LayoutInflater.from(context).inflate(LayoutRes2.msgitem_hcteam_layout, null, false);
        titleView = (TextView) teamContentView.findViewById(IdRes.msgitem_hcteam_title_tv);
        galleryView = (ImageView) teamContentView.findViewById(IdRes.msgitem_hcteam_gallery_iv);
        bodyView = (TextView) teamContentView.findViewById(IdRes.msgitem_hcteam_body_tv);
        detailButton = (TextView) teamContentView.findViewById(IdRes.msgitem_hcteam_detial_btn);
        addToBubbleLayout(teamContentView);
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // The avatar is hidden for this message type.
        headImage.setVisibility(View.GONE);
        int padding = AppUtils.dpToPx(context, 1);
        int margin = AppUtils.dpToPx(context, 8);
        // The literal is the receiver, so a null layoutType also counts as "not list" and gets the
        // framed full-width bubble. In list mode the base-class body layout is left as is.
        if(!"list".equalsIgnoreCase(layoutType)){
            // MATCH_PARENT in both directions with 8 dp side margins and 1 dp padding, so a 1 dp
            // edge of the gray background shows around the card content.
            ViewGroup.MarginLayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.setMargins(margin, 0, margin, 0);
            bodyLayout.setLayoutParams(param);
            bodyLayout.setPadding(padding, padding, padding, padding);
            bodyLayout.setBackground(context.getResources().getDrawable(DrawableRes2.rect_light_gray_shap));
        }
        String title = msgItem.getErrorCode();
        String text = msgItem.getAddress();
        String picUrl = msgItem.getFolder();
        String linkUrl = msgItem.getContactName();
        String shareUrl = msgItem.getExtraCode();
        titleView.setText(title);
        bodyView.setText(text);
        detailButton.setText(context.getString(StringRes.btn_click_detail_str));
        // An empty or null title or body collapses its view with GONE, so no blank row is left in
        // the card.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : VISIBLE);
        bodyView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : VISIBLE);
        // Returning false from both listener callbacks lets Glide continue its normal handling, so
        // the target still receives the loaded drawable or the error path.
        Glide.with(context).load(picUrl).addListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                AppLog.log("HCTEAM", " fail\uff1a " + e.getMessage());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(galleryView);
    }
}
