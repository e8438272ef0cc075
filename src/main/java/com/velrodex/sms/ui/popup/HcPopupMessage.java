/*
 * Identifies one message for the popup and passes it between components as a Parcelable. It holds
 * the conversation id, the message id, a privacy flag, and the sender ids looked up through
 * ContentTypes from the conversation id. Both EXTRAS_ keys begin with the PREFIX value, and
 * getKeyId joins the privacy flag and the conversation id into one key.
 */
package com.velrodex.sms.ui.popup;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.ContentTypes;

@KM
public class HcPopupMessage implements Parcelable {
    private static final String PREFIX = hcautz.getInstance().a1("580F7FE2D8289CF605E15DC0D1F4791DE8BC2795A6EF8F22");
    public static final String EXTRAS_CONVER_ID = PREFIX + hcautz.getInstance().a1("92EAEB0A2A346D75A7A06B6DF2AB5FC1");
    public static final String EXTRAS_MESSAGE_ID = PREFIX + hcautz.getInstance().a1("07BF2E2322590E3E877D1FEB171E97272767096C8B600276");
    private long messageId = 0;
    private long converId = 0;
    private boolean isPrivacy = false;
    private String senderId = "";

    public HcPopupMessage(long converId, long messageId) {
        this.messageId = messageId;
        this.converId = converId;
        // converId goes through String.valueOf and Integer.parseInt, so 5 becomes 5, while an id
        // beyond the int range, such as 3000000000, throws NumberFormatException.
        this.senderId = ContentTypes.getSenderIds(Integer.parseInt(String.valueOf(converId)));
    }

    public HcPopupMessage(long converId, long messageId, boolean isPrivacy) {
        this.messageId = messageId;
        this.converId = converId;
        this.senderId = ContentTypes.getSenderIds(Integer.parseInt(String.valueOf(converId)));
        this.isPrivacy = isPrivacy;
    }

    public long getConverId() {
        return converId;
    }

    public boolean getIsPrivacy() {
        return isPrivacy;
    }

    /**
     * Separates private and ordinary entries for one conversation: converId 42 gives "1-42" when
     * isPrivacy is true and "0-42" otherwise.
     */
    public String getKeyId() {
        return (isPrivacy ? 1 : 0) + "-" + converId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order messageId, converId, privacy byte, senderId must match the Parcel constructor;
        // the flag travels as one byte, 1 for true and 0 for false.
        parcel.writeLong(this.messageId);
        parcel.writeLong(this.converId);
        parcel.writeByte((byte) (isPrivacy ? 1 : 0));
        parcel.writeString(senderId);

    }

    public HcPopupMessage(Parcel in) {
        this.messageId = in.readLong();
        this.converId = in.readLong();
        // Any nonzero byte reads back as true.
        this.isPrivacy = in.readByte() != 0;
        this.senderId = in.readString();

    }

    public class Placeholder {

    }

    public static final Creator<HcPopupMessage> CREATOR = new Creator<HcPopupMessage>() {
        @Override
        public HcPopupMessage createFromParcel(Parcel source) {
            return new HcPopupMessage(source);
        }

        @Override
        public HcPopupMessage[] newArray(int size) {
            return new HcPopupMessage[size];
        }
    };
}
