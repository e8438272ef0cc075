package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.MmsAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The headers of an outgoing MMS (send-req): besides the multimedia ones, cc, bcc, expiry,
 * report requests (128 yes, 129 no), message class and transaction id.
 */
public class PduHeaders2 extends DatedPdu {
    private MmsAddress[] cc;
    private MmsAddress[] bcc;
    private long expiry;
    private int deliveryReport;
    private int readReport;
    private byte[] messageClass;
    private long messageSize;
    private byte[] transactionId;

    public PduHeaders2() {
        super(MESSAGE_TYPE_SEND_REQ);
    }

    public PduHeaders2(int messageType) {
        super(messageType);
    }

    public MmsAddress[] getCc() {
        return cc;
    }

    public void setCc(MmsAddress[] cc) {
        this.cc = cc;
    }

    public MmsAddress[] getBcc() {
        return bcc;
    }

    public void setBcc(MmsAddress[] bcc) {
        this.bcc = bcc;
    }

    /**
     * All recipients: to, then cc, then bcc.
     */
    public MmsAddress[] getAddresses() {
        List<MmsAddress> all = new ArrayList<>();
        for (MmsAddress[] group : new MmsAddress[][]{getTo(), cc, bcc}) {
            if (group != null) {
                all.addAll(Arrays.asList(group));
            }
        }
        return all.toArray(new MmsAddress[0]);
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public int getDeliveryReport() {
        return deliveryReport;
    }

    public void setDeliveryReport(int deliveryReport) {
        this.deliveryReport = deliveryReport;
    }

    public int getReadReport() {
        return readReport;
    }

    public void setReadReport(int readReport) {
        this.readReport = readReport;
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

    public byte[] getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(byte[] transactionId) {
        this.transactionId = transactionId;
    }
}
