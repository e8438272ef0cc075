/*
 * Shows one message template as a fixed-height row with its text and three icons, and reports taps
 * to a listener. The constructor inflates and styles the row once. setTemplate then fills in the
 * text. Each tap is mapped by view id to one listener callback, and the text and send taps carry
 * the last template set.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;

public class SmsTemplateView extends LinearLayout implements View.OnClickListener {
    private TextView smsTemplate;
    /**
     * The last non-null template given to setTemplate. It is null until then and is passed as is
     * to the gallery and send callbacks.
     */
    private GroupChatData template;
    /**
     * Optional; taps are dropped while it is null.
     */
    private SmsTemplateAttachmentListener listener;
    public SmsTemplateView(Context context) {
        this(context, null);
    }
    public SmsTemplateView(@Nullable Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates without a parent and attaches the row with explicit params, so it is full width and
     * 60dp high whatever size the layout file's root declares.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.smstemplate_conversation_layout, null, false);
        smsTemplate = root.findViewById(ResourceIds.IdRes.template_gallery_tv);
        ImageView templateTime = root.findViewById(ResourceIds.IdRes.template_time_iv);
        ImageView templateSend = root.findViewById(ResourceIds.IdRes.template_send_iv);
        ImageView templateClose = root.findViewById(ResourceIds.IdRes.template_close_iv);

        Drawable closeIcon = getResources().getDrawable(ResourceIds.DrawableRes2.but_add_close);
        Drawable sendIcon = getResources().getDrawable(ResourceIds.DrawableRes2.btn_add_send);
        Drawable timeIcon = getResources().getDrawable(ResourceIds.DrawableRes2.ic_time);

        // Icons keep their own colors under the default skin type (compared without case). Any
        // other skin type tints all three with the attachment title color, which also colors the
        // text.
        String defaultSkinType = AppPrefs.getSkinType(MmsApp.getAppContext());
        if (!AppPrefs.defaultSkinType.equalsIgnoreCase(defaultSkinType)){
            closeIcon = ColorStyles.tintDrawable(closeIcon, MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title));
            sendIcon = ColorStyles.tintDrawable(sendIcon, MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title));
            timeIcon = ColorStyles.tintDrawable(timeIcon, MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title));
        }
        Drawable smsTemplateBg = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_bg_attachment);
        int smsTemplateTextColor = MsgDrawables.getInstance().getColorById(
                ResourceIds.StringRes.col_col_attachment_title);

        templateTime.setImageDrawable(timeIcon);
        templateSend.setImageDrawable(sendIcon);
        templateClose.setImageDrawable(closeIcon);
        smsTemplate.setTextColor(smsTemplateTextColor);
        root.setBackground(smsTemplateBg);

        templateTime.setOnClickListener(this);
        templateSend.setOnClickListener(this);
        templateClose.setOnClickListener(this);
        smsTemplate.setOnClickListener(this);

        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(60f)));
    }

    /**
     * A null template is ignored, so the previous text and template stay in place.
     */
    public void setTemplate(GroupChatData template) {
        if (template == null) return;
        this.template = template;
        smsTemplate.setText(GroupChatUtil.getInstance().applyEmojiSpans(template.getText(), 14));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.template_gallery_tv) {
            if (listener != null) {
                listener.onGalleryClicked(template);
            }
        } else if (id == ResourceIds.IdRes.template_time_iv) {
            if (listener != null) {
                listener.onTimeClicked();
            }
        } else if (id == ResourceIds.IdRes.template_send_iv) {
            if (listener != null) {
                listener.onSendClicked(template);
            }
        } else if (id == ResourceIds.IdRes.template_close_iv) {
            if (listener != null) {
                listener.onCloseClicked();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all four callbacks.
     */
    public void setSmsTemplateAttachmentInterface(SmsTemplateAttachmentListener onMenuClick) {
        this.listener = onMenuClick;
    }

    public interface SmsTemplateAttachmentListener {
        void onGalleryClicked(GroupChatData template);

        void onSendClicked(GroupChatData template);

        void onCloseClicked();

        void onTimeClicked();
    }
}
