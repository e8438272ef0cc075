package com.velrodex.mms.pdu;

import android.net.Uri;

import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.PduBody;

/**
 * A multimedia message PDU: subject, recipients, date (seconds), priority and body. Loaded ones
 * keep the uri they came from.
 */
public class DatedPdu extends GenericPdu {
    private MmsAddress subject;
    private MmsAddress[] to;
    private long date;
    private int priority;
    private PduBody body;
    private Uri contentUri;

    public DatedPdu() {
        super(MESSAGE_TYPE_SEND_REQ);
    }

    public DatedPdu(int messageType) {
        super(messageType);
    }

    public MmsAddress getSubject() {
        return subject;
    }

    public void setSubject(MmsAddress subject) {
        this.subject = subject;
    }

    public MmsAddress[] getTo() {
        return to;
    }

    public void setTo(MmsAddress[] to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public PduBody getBody() {
        return body;
    }

    public void setBody(PduBody body) {
        this.body = body;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }
}
