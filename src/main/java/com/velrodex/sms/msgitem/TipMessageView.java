/*
 * Message item view that shows a message as a centred tip line instead of a bubble. bindMsgItem
 * inflates the tip row and inserts it into the inherited tip layout. updateMsgItem depends on that
 * row existing. It fills the text from the message preview, hides the bubble and avatar, and
 * applies colour and background through setViewSkin.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;

public class TipMessageView extends MsgItemView {

    private View tipContainer;
    private TextView tipTextView;

    public TipMessageView(Context context) {
        super(context);
    }

    public TipMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipMessageView(Context context, MessageItem msgItem) {
        super(context, msgItem);
    }

    public TipMessageView(Context context, MessageItem msgItem, String showDirection) {
        super(context, msgItem, showDirection);
    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        // Inflated without a parent, so the layout params built below are the ones that apply.
        tipContainer = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.msgitem_tip_layout, null);
        tipTextView = tipContainer.findViewById(ResourceIds.IdRes.msgitem_tip_tv);
        if (tipLayout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // insert before the last child of the tip layout
            tipLayout.addView(tipContainer, tipLayout.getChildCount() - 1, params);
        }
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // The super call runs before this check, so the base class also receives a null item.
        if (null == msgItem) {
            return;
        }
        // bindMsgItem must have run first, because tipTextView is created there.
        tipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(msgItem.bodyPreview);
        bodyLayout.setVisibility(View.GONE);
        headImage.setVisibility(View.GONE);
        // Set after the base update, so it overrides any direction set by the constructor or by
        // super.updateMsgItem.
        showDirection = "no";
        setViewSkin(msgItem);
    }

    private void setViewSkin(MessageItem msgItem) {
        // Senders for which encrypted communication can be opened get tip-coloured text with no
        // background. All others get the time-label background, with colours chosen by night mode.
        if(null != msgItem && EncryptedCommunicationUtil.canOpenEncryptedCommunication(msgItem.getFrom())) {
            tipTextView.setTextColor(context.getResources().getColor(ResourceIds.ColorRes.col_msgitem_msg_tip));
            tipTextView.setBackground(null);
        } else {
            if (NightModeManager.isNightModeActive()) {
                ViewCompat.setBackground(tipTextView, ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.time_bg_right_dark));
                tipTextView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
            } else {
                ViewCompat.setBackground(tipTextView, MsgDrawables.getInstance().timeBgRightDrawable);
                tipTextView.setTextColor(dateTextColor);
            }
        }
    }
}
