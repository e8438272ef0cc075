/*
 * Shows a membership notice bubble with a title, body and an optional button leading to the member
 * center. bindMsgItem inflates the layout, keeps its views and adds them to the bubble body at the
 * bubble width. updateMsgItem needs those views: it fills them from the item and logs the values
 * it used. The button appears only when the item's error type is 1. A tap opens the member
 * activity only for a logged-in user.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;

public class MemberMsgItem extends MsgItemView {
    private static final String TAG = "MsgItem_Member";
    private TextView titleView;
    private TextView bodyView;
    private ActionButton memberButton;

    public MemberMsgItem(Context context) {
        super(context);
    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        View view = LayoutInflater.from(context).inflate(LayoutRes2.msgitem_member_layout, null, false);
        titleView = (TextView) view.findViewById(IdRes.msgitem_member_title_tv);
        bodyView = (TextView) view.findViewById(IdRes.msgitem_member_body_tv);
        memberButton = (ActionButton) view.findViewById(IdRes.msgitem_member_btn);
        // Width comes from getBubbleWidth and height fills the parent, so the card spans the
        // bubble instead of wrapping its text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getBubbleWidth()), ViewGroup.LayoutParams.MATCH_PARENT);
        bodyLayout.addView(view, params);
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        String title = msgItem.getErrorCode();
        String text = msgItem.getAddress();
        int action = msgItem.getErrorType();
        AppLog.log(TAG, "title: " + title + " body: " + text + " type: " + action + " action: " + msgItem.getExtraCode());
        titleView.setText(title);
        bodyView.setText(text);
        memberButton.setText(StringRes.member_center);
        // Only action value 1 shows the button; any other value, including 0, removes it with
        // GONE.
        memberButton.setVisibility(action == 1 ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on each update. If the user is not logged in, a tap
        // does nothing.
        memberButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hcautz.getInstance().isLogined(context))
                    HcGoogleBillingUtil.openMemberActivity(context);
            }
        });
        // Only the title collapses when empty; the body view keeps its visibility even for empty
        // text.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : VISIBLE);
    }
}
