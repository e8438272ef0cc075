/*
 * Contract for a message row view that the conversation list binds, updates, checks, selects and
 * resets. In ShareMsgItemView, bindMsgItem builds the row's views and updateMsgItem fills them
 * with message data, so there an update must follow a bind.
 */
package com.velrodex.sms.msgitem;

import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrodex.sms.ui2.MessageItem;

public interface MessageItemView {
    void bindMsgItem(MessageItem item);
    void updateMsgItem(MessageItem item);

    View getView();

    void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    void setIsChecked(boolean isSelect);

    MessageItem getMsgItem();

    Long getMsgId();

    TextView getBodyTextView();

    void hideMenu();

    void setProgress(int index);

    void clearView();

    void setIsMultiReceipts(boolean isMultiReceipts);

    void setConversationAndroid40Style(boolean isAndroid40);

    void setSuffix(String text);

    boolean getIsChecked();

    void refreshView();

    void setMsgItemHandler(Handler handler);

    void setBatchMode(boolean isBatch);

    void resetState();

    void setShowEarlierClickListener(View.OnClickListener listener);
}
