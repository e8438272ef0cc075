/*
 * Binds one search hit, given as a cursor row, into a ContactListItemView inside an expandable
 * list. The viewType decides how the row becomes a list item. Afterwards the subject summary is
 * hidden and the title is redrawn with the search text highlighted in color c2.
 */
package com.velrodex.sms.holders;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.conversation.CursorConversationItem;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationInfo;
import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.util.SearchUtil;

public class SearchResultHolder extends ExpandableChildHolder {
    private ContactListItemView typedView;

    public SearchResultHolder(View itemView) {
        super(itemView);
        typedView = (ContactListItemView) itemView;
    }


    public void bindData(Context context, Cursor cursor, String highlight, ItemSelectionListener listener, int viewType) {
        // viewType 2 binds the raw cursor, 3 converts it to a conversation, and 4 builds a
        // ConversationHeader from ConversationInfo. Any other value binds nothing new, yet the
        // title text already in the view is still highlighted.
        if (viewType == 2) {
            typedView.bindCursor(cursor, listener);
        } else if (viewType == 3) {
            typedView.bindItem(new CursorConversationItem(cursor).toConversation(), listener);
        } else if (viewType == 4) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.fillFromCursor(cursor);
            ConversationHeader header = new ConversationHeader<>(conversationInfo);
            typedView.bindItem(header, listener);
        }
        typedView.subjectSummaryView.setVisibility(View.GONE);
        // Read after binding, so the highlight applies to the title text the bind just set.
        String text = typedView.titleView.getText().toString();
        SearchUtil.setTruncatedHighlightedText(typedView.titleView, text, highlight, ContextCompat.getColor(context, ResourceIds.ColorRes.c2));
    }
}
