package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.InvalidHeaderException;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.PduBody;

/**
 * A send-req queued for the outbox from plain text: the text becomes its one text/plain part.
 */
public class OutboxPdu extends PduHeaders2 {

    public OutboxPdu(MmsAddress from, byte[] text, int mmsVersion, int priority, MmsAddress[] to)
            throws InvalidHeaderException {
        super(MESSAGE_TYPE_SEND_REQ);
        if (to == null || to.length == 0) {
            throw new InvalidHeaderException("No recipient");
        }
        if (priority != 0 && (priority < PRIORITY_LOW || priority > PRIORITY_HIGH)) {
            throw new InvalidHeaderException("Invalid priority " + priority);
        }
        setMmsVersion(checkVersion(mmsVersion));
        setFrom(from);
        setTo(to);
        setPriority(priority);
        PduBody body = new PduBody();
        PduPart part = new PduPart();
        part.setContentType("text/plain".getBytes());
        part.setCharset(MmsAddress.CHARSET_UTF8);
        part.setContentLocation("text_0.txt".getBytes());
        part.setContentId("<text_0>".getBytes());
        part.setData(text);
        body.addPart(part);
        setBody(body);
    }
}
