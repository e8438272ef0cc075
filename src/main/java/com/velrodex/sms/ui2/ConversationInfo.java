package com.velrodex.sms.ui2;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.sms.conversation2.ConversationList;
import com.velrodex.sms.conversation2.Recipient;

/**
 * The recipients of the conversation a privacy box screen shows, built from its address (numbers
 * separated by ';'), each kept with the address as written.
 */
public class ConversationInfo extends ConversationList {
    private static final long SERIAL_VERSION_UID = 1L;

    private final String address;

    private ConversationInfo(String address) {
        this.address = address;
    }

    public static ConversationInfo get(String address, Context context) {
        ConversationInfo info = new ConversationInfo(address);
        if (!TextUtils.isEmpty(address)) {
            for (String piece : address.split(";")) {
                if (!TextUtils.isEmpty(piece)) {
                    Recipient recipient = Recipient.fromNumber(piece, true);
                    recipient.setRawAddress(piece);
                    info.add(recipient);
                }
            }
        }
        return info;
    }

    /** The conversation's address as given (several numbers joined by ';'). */
    public String getAddress() {
        return address;
    }

    public ConversationList getRecipients() {
        return this;
    }

    public int getRecipientCount() {
        return size();
    }

    public String[] getAddressArray() {
        return getAddresses();
    }

    /** The addresses normalized for sending, one per recipient, for sending to each one apart. */
    public String[] getSplitAddresses() {
        return getAddresses(true);
    }

    /** The first recipient's address; "" when there is none. */
    public String getFirstAddress() {
        String[] addresses = getAddresses();
        return addresses.length > 0 ? addresses[0] : "";
    }

    /** There is someone to send to. */
    public boolean isEnabled() {
        return !isEmpty();
    }

    /** One of the recipients is a group. */
    public boolean isActivated() {
        return containsGroup();
    }
}
