/*
 * Turns the conversation row that its ContactRow base reads from a cursor into a new
 * ConversationHeader, copying each field through a setter. The list adapter builds one with the
 * cursor constructor on every getItem call.
 */
package com.velrodex.sms.conversation;

import android.database.Cursor;

import com.velrodex.sms.conversation3.ConversationHeader;

public class CursorConversationItem extends ContactRow {

    public ConversationHeader toConversation() {
        ConversationHeader conversation = new ConversationHeader();
        conversation.setNames(readNames());
        conversation.setPhones(readPhones());
        // The row id serves as both thread id and header id, which is the value the adapter
        // returns from getItemId.
        conversation.setThread_id(get_id());
        conversation.set_id(get_id());
        conversation.setAvatar(getAvatar());
        conversation.setContact_id(getContact_id());
        conversation.setContactIds(readContactIds());
        conversation.setDate(getDate());
        conversation.setMsg_type(getMsg_type());
        conversation.setError(getError());
        conversation.setNamebook(getNamebook());
        conversation.setNetwork_type(getNetwork_type());
        conversation.setLast_mid(getLast_mid());
        conversation.setSub_cs(getSub_cs());
        conversation.setSubject(getSubject());
        // Data receives the subject value as well.
        conversation.setData(getSubject());
        conversation.setTop_date(getTop_date());
        conversation.setDraft(getDraft());
        conversation.setCount(readCount());
        conversation.setUnread(getUnread());
        conversation.setTop_date(getTop_date());
        conversation.setTop(getTop());
        conversation.setMmsType(getMms_type());
        conversation.setEmoji(getEmoji());
        conversation.setLast_type(getLast_type());
        conversation.setConfigs(getConfigs());
        return conversation;
    }

    public CursorConversationItem(Cursor cursor) {
        super(cursor);
    }

    public CursorConversationItem() {

    }
}
