/*
 * Contact-card bubble. initView inflates the card layout and keeps the card container and name
 * text view. bindData, which needs initView first, sets the card name and attaches a click
 * listener built with the current item and a long-click listener.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui2.MessageItem;

/**
 * 代表电子名片的类
 */
public class MsgItem_VCard extends BaseMsgItem {

    private LinearLayout cardLayout;
    private TextView nameView;


    public MsgItem_VCard( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgItem_VCard( Context context, MessageItem item ) {
        super(context, item);
    }

    public MsgItem_VCard( Context context ) {
        super(context);
    }


    @Override
    public void initView( MessageItem item ) {
        super.initView(item);
        LinearLayout content = (LinearLayout) LayoutInflater
                .from(mContext).inflate(R.layout.msgitem_vcard, null);

        cardLayout = (LinearLayout) content.findViewById(R.id.msgitem_vcard_flvcard);
        // The name view is looked up inside cardLayout, so the layout must nest it in that
        // container.
        nameView = (TextView) cardLayout.findViewById(R.id.msgitem_vcard_txtname);

        addBodyView(content);
    }

    @Override
    public void bindData( MessageItem item ) {
        super.bindData(item);
        nameView.setText(item.getVCardName());
        // Listeners are replaced on each bind, so a reused view acts on the newest item.
        cardLayout.setClickable(true);
        //给cardLayout设置监听器

        cardLayout.setOnClickListener(new VCardClickListener(this, item));

        cardLayout.setOnLongClickListener(new VCardLongClickListener(this));

    }


}
