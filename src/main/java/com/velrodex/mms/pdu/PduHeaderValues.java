package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.MmsAddress;

/**
 * Header values of a pdu by their field number (PduHeaders2 constants), for code that reads a
 * field given as a number (MessageUtils.getResponseText: 146 response-status, 147 response-text).
 */
public final class PduHeaderValues {

    private PduHeaderValues() {
    }

    /** The encoded-string value of the field, or null when the pdu does not keep it or has none. */
    public static MmsAddress getEncodedStringValue(PduHeaders2 pdu, int field) {
        if (pdu == null) {
            return null;
        }
        switch (field) {
            case PduHeaders2.RESPONSE_TEXT:
                return pdu.getResponseText();
            default:
                return null;
        }
    }

    /** The octet value of the field, or 0 when the pdu does not keep it or has none. */
    public static int getOctet(PduHeaders2 pdu, int field) {
        if (pdu == null) {
            return 0;
        }
        switch (field) {
            case PduHeaders2.RESPONSE_STATUS:
                return pdu.getResponseStatus();
            default:
                return 0;
        }
    }
}
