/*
 * A RecycleMessage built empty, from a cursor or from the MMS message at a URI. Its content values
 * also carry data and subject.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.util.AppUtils;

public class ConversationMessage extends RecycleMessage {

	public ConversationMessage() {
		super();
	}

	public ConversationMessage(Cursor mCursor) {
		super(mCursor);
	}

	public ConversationMessage(Uri uri) {
		// Loads the message through MessageStore with both flags false and copies address into
		// phones. When msgType is 1 it also fetches the addresses by the message's lmid.
		Message2 message = MessageStore.getInstance(AppUtils.getAppContext2())
				.getMmsMessageByUri(uri, false, false);
		loadFrom(message);
		this.phones = this.address;
		if (this.msgType == 1) {
			addresses = RecycleUtil.queryAddresses(message.getLmid());
		}
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues result = super.getContentValues();
		result.put(RecycleMessage.DATA,  this.data);
		result.put(RecycleMessage.SUBJECT, this.subject);
		return result;
	}




}
