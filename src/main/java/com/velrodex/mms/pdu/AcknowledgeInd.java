package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.InvalidHeaderException;

/**
 * An m-acknowledge-ind: tells the MMS server that the message of the given transaction has been
 * retrieved.
 */
public class AcknowledgeInd extends GenericPdu {
    public static final int MESSAGE_TYPE_ACKNOWLEDGE_IND = 133;

    private final int mmsVersion;
    private final byte[] transactionId;
    private int reportAllowed;

    public AcknowledgeInd(int mmsVersion, byte[] transactionId) throws InvalidHeaderException {
        super(MESSAGE_TYPE_ACKNOWLEDGE_IND);
        if (transactionId == null || transactionId.length == 0) {
            throw new InvalidHeaderException("Transaction-Id missing");
        }
        this.mmsVersion = PduHeaders2.checkVersion(mmsVersion);
        this.transactionId = transactionId;
    }

    public int getMmsVersion() {
        return mmsVersion;
    }

    public byte[] getTransactionId() {
        return transactionId;
    }

    public int getReportAllowed() {
        return reportAllowed;
    }

    public void setReportAllowed(int reportAllowed) {
        this.reportAllowed = reportAllowed;
    }
}
