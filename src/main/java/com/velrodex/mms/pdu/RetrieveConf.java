package com.velrodex.mms.pdu;

/**
 * An m-retrieve-conf: a downloaded MMS with its headers and body.
 */
public class RetrieveConf extends PduHeaders2 {
    private byte[] messageId;

    public RetrieveConf() {
        super(MESSAGE_TYPE_RETRIEVE_CONF);
    }

    public byte[] getMessageId() {
        return messageId;
    }

    public void setMessageId(byte[] messageId) {
        this.messageId = messageId;
    }
}
