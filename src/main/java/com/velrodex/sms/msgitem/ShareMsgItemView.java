/*
 * Renders a message that shares a custom theme as a rounded card inside the message bubble, with a
 * preview image and download and share buttons. bindMsgItem builds the card and updateMsgItem
 * fills it from the message body, so updateMsgItem relies on the views created by the latest
 * bindMsgItem.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.skinwidget.ActionButton;

public class ShareMsgItemView extends MsgItemView {
    private static final String LOG_TAG3 = "MsgItem_HcShare";
    private View shareContentView;
    private ImageView imageView;
    private ActionButton downloadButton;
    private ActionButton shareButton;


    public ShareMsgItemView(Context context) {
        super(context);
    }

    @Override
    public void bindMsgItem(MessageItem item) {
        super.bindMsgItem(item);
        // Inflated without a parent, so the layout params are built by hand below; each bind
        // inflates and adds a new card.
        shareContentView = LayoutInflater.from(context).inflate(R.layout.msgitem_share_layout, null,false);
        imageView = shareContentView.findViewById(R.id.msg_item_share_gallery_iv);
        downloadButton = shareContentView.findViewById(R.id.msg_item_share_download_btn);
        shareButton = shareContentView.findViewById(R.id.msg_item_share_share_btn);
        shareContentView.setBackground(DrawableHelper.createRoundedRect(context.getResources().getColor(R.color.stroke2), CommonUtils.dpToPx(8)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = CommonUtils.dpToPx(4);
        layoutParams.bottomMargin = CommonUtils.dpToPx(4);
        shareContentView.setLayoutParams(layoutParams);
        addToBubbleLayout(shareContentView);
    }


    @Override
    public void updateMsgItem(MessageItem item) {
        super.updateMsgItem(item);
        // The share code taken from the body preview drives both the preview image URL and the
        // download button.
        String shareCode = OnlineSkinModeUtil.extractShareCode(item.bodyPreview);
        String sharePreviewUrl = OnlineSkinModeUtil.getSharePreviewUrl(shareCode);
        String showText = context.getString(R.string.str_share_custom_theme_msg);
        // The format placeholder is removed rather than filled, so the text shows without any
        // inserted value.
        showText = showText.replace("%s","");

        // Glide shows the placeholder drawable until the preview loads, then fits the image inside
        // the view.
        Glide.with(context)
                .load(sharePreviewUrl)
                .placeholder(R.drawable.empty_photo)
                .apply(new com.bumptech.glide.request.RequestOptions().fitCenter())
                .into(imageView);

        bodyText.setText(showText);
        downloadButton.setText(R.string.download);
        shareButton.setText(R.string.share_btn_title);
        // Both listeners are replaced on every update and capture this update's share code and
        // item.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineSkinModeUtil.downloadShareCustomThemeAsync(shareCode);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationUtil.forwardMessage(context, item);
            }
        });
    }

}
