package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.MmsAddress;

/**
 * An MMS PDU: its X-Mms-Message-Type (128 send-req, 130 notification-ind, 132 retrieve-conf ...)
 * and its sender.
 */
public class GenericPdu {
    public static final int MESSAGE_TYPE_SEND_REQ = 128;
    public static final int MESSAGE_TYPE_NOTIFICATION_IND = 130;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 132;

    private int messageType;
    private MmsAddress from;

    public GenericPdu() {
    }

    public GenericPdu(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public MmsAddress getFrom() {
        return from;
    }

    public void setFrom(MmsAddress from) {
        this.from = from;
    }

    public void setFrom(byte[] from) {
        this.from = from != null ? new MmsAddress(from) : null;
    }
}
