/*
 * Identifies one popup message by message id, conversation id and a privacy flag, and is
 * Parcelable so keys can travel in intents or saved state. getKeyId joins privacy and conversation
 * as "privacy-conversation": a private message in conversation 42 gives "1-42", the form
 * PopupMessageAdapter compares with record keys.
 */
package com.velrodex.sms.popup;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.ContentTypes;

@KM
public class PopupMessageKey implements Parcelable {
    
    /**
     * Both extra names below begin with this prefix.
     */
    static private final String PREFIX = hcautz.getInstance()
            .a1("580F7FE2D8289CF605E15DC0D1F4791DE8BC2795A6EF8F22");

	public static final String EXTRAS_CONVER_ID = PREFIX+ hcautz.getInstance().a1("92EAEB0A2A346D75A7A06B6DF2AB5FC1");
	public static final String EXTRAS_MESSAGE_ID = PREFIX+ hcautz.getInstance().a1("07BF2E2322590E3E877D1FEB171E97272767096C8B600276");


    /**
     * Rebuilds keys through the Parcel constructor.
     */
    public static final Parcelable.Creator<PopupMessageKey> CREATOR = new Parcelable.Creator<PopupMessageKey>() {
        public PopupMessageKey createFromParcel(Parcel source) {
            return new PopupMessageKey(source);
        }
        public PopupMessageKey[] newArray(int size) {
            return new PopupMessageKey[size];
        }
    };

    private long messageId=0;
    private long converId=0;
    private boolean isPrivacy =false;
    private String  senderId ="";

	public PopupMessageKey(long conversationId, long messageId) {
		this.messageId = messageId;
		this.converId = conversationId;
		// conversationId must fit in an int: its decimal text is parsed, so a larger value makes
		// Integer.parseInt throw NumberFormatException.
		this.senderId = ContentTypes.getSenderIdByConversationId(Integer.parseInt(String.valueOf(conversationId)));
	}

    public PopupMessageKey(long conversationId, long messageId, boolean isPrivacy) {
        this.messageId = messageId;
        this.converId = conversationId;
        this.senderId = ContentTypes.getSenderIdByConversationId(Integer.parseInt(String.valueOf(conversationId)));
        this.isPrivacy = isPrivacy;
    }


    /**
     * Reads fields in the order writeToParcel writes them: message id, conversation id, privacy
     * byte, sender id.
     */
    public PopupMessageKey(Parcel source) {
        messageId = source.readLong();
        converId = source.readLong();
        isPrivacy = source.readByte() != 0;
        senderId = source.readString();
    }

	
	public int describeContents() {
		return 0;
	}

    public long getConverId (){
		return converId;
	}


    public boolean getIsPrivacy() {
        return isPrivacy;
    }


    public String getKeyId (){
        int privacy = isPrivacy ? 1 : 0;
        return privacy + "-" + converId;
	}

    public long getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

	
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeLong(converId);
        // Privacy travels as a single byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (isPrivacy ? 1 : 0));
        dest.writeString(senderId);
		
	}
}
