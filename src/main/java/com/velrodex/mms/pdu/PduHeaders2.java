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
    // Header field codes of WAP-230 (MMS encapsulation), as sent: the field number with its high bit set.
    public static final int BCC = 0x81;
    public static final int CC = 0x82;
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int DELIVERY_REPORT = 0x86;
    public static final int EXPIRY = 0x88;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int PRIORITY = 0x8F;
    public static final int READ_REPORT = 0x90;
    public static final int REPORT_ALLOWED = 0x91;
    public static final int RESPONSE_STATUS = 0x92;
    public static final int RESPONSE_TEXT = 0x93;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;

    public static final int VALUE_YES = 128;
    public static final int VALUE_NO = 129;
    public static final int PRIORITY_LOW = 128;
    public static final int PRIORITY_HIGH = 130;
    /** MMS version 1.2 (major 1 in the high nibble, minor 2 in the low). */
    public static final int CURRENT_MMS_VERSION = 0x12;

    private int mmsVersion = CURRENT_MMS_VERSION;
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

    /**
     * The version checked: major 1 (high nibble) or the major-only form.
     */
    static int checkVersion(int version) throws com.velrodex.sms.mms.InvalidHeaderException {
        if (version < 0x10 || version > 0x1F) {
            throw new com.velrodex.sms.mms.InvalidHeaderException("Invalid MMS version " + version);
        }
        return version;
    }

    public int getMmsVersion() {
        return mmsVersion;
    }

    public void setMmsVersion(int mmsVersion) {
        this.mmsVersion = mmsVersion;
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

    /** X-Mms-Response-Status of a send-conf (128 ok, 0 when absent). */
    private int responseStatus;

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /** X-Mms-Response-Text of a send-conf (null when absent). */
    private MmsAddress responseText;

    public MmsAddress getResponseText() {
        return responseText;
    }

    public void setResponseText(MmsAddress responseText) {
        this.responseText = responseText;
    }
}
