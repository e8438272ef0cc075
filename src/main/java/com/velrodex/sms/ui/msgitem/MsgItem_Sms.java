/*
 * Plain text message bubble: it adds nothing to BaseMsgItem and only passes each of its three
 * constructor forms on, so all layout and binding come from the base.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.ui2.MessageItem;

public class MsgItem_Sms extends BaseMsgItem {
    



    public MsgItem_Sms( Context context,  MessageItem item ) {
        super(context, item);
    }

    public MsgItem_Sms( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgItem_Sms( Context context ) {
        super(context);
    }



}
