package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.MmsAddress;

/**
 * An m-notification-ind: announces an MMS waiting on the server at its content location.
 */
public class NotificationIndPdu extends GenericPdu {
    private MmsAddress subject;
    private long expiry;
    private byte[] messageClass;
    private long messageSize;
    private byte[] contentLocation;
    private byte[] transactionId;

    public NotificationIndPdu() {
        super(MESSAGE_TYPE_NOTIFICATION_IND);
    }

    public MmsAddress getSubject() {
        return subject;
    }

    public void setSubject(MmsAddress subject) {
        this.subject = subject;
    }

    /**
     * Expiry in seconds.
     */
    public long getExpiry() {
        return expiry;
    }

    public long getExpiryTime() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public byte[] getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(byte[] messageClass) {
        this.messageClass = messageClass;
    }

    public long getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(long messageSize) {
        this.messageSize = messageSize;
    }

    public byte[] getContentLocation() {
        return contentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        this.contentLocation = contentLocation;
    }

    public byte[] getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(byte[] transactionId) {
        this.transactionId = transactionId;
    }
}
