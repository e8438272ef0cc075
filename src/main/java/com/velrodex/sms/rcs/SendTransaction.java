package com.velrodex.sms.rcs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Sends a stored m-send-req (outbox) to the MMSC and files it by the MMSC's m-send-conf: sent box
 * when accepted, failed otherwise.
 */
public class SendTransaction extends Transaction implements Runnable {
    private static final String TAG = "SendTransaction";
    private static final int MESSAGE_TYPE_SEND_CONF = 129;
    private static final int RESPONSE_STATUS_OK = 128;
    private final Uri sendReqUri;
    private long timestamp;

    public SendTransaction(Context context, int serviceId, MmsSettings settings, String uri) {
        super(context, serviceId, settings);
        sendReqUri = Uri.parse(uri);
        mLocationUrl = uri;
        attach(Settings2.getInstance(context));
    }

    /**
     * The time (ms) the message is dated with when sent; 0 keeps the stored date.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getTransactionType() {
        return 2;
    }

    @Override
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            GenericPdu pdu = MessageSender.loadPdu(context, sendReqUri);
            if (pdu == null) {
                throw new MmsException("No send-req at " + sendReqUri);
            }
            if (timestamp > 0 && pdu instanceof DatedPdu) {
                ((DatedPdu) pdu).setDate(timestamp / 1000L);
            }
            byte[] request = MessageSender.encodePdu(context, pdu);
            if (request == null) {
                throw new MmsException("send-req not encodable: " + sendReqUri);
            }
            byte[] response = sendPdu(request);
            processSendResponse(response, sendReqUri, null, context);
            transactionState.setState(1);
            transactionState.setUri(sendReqUri);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "send failed " + sendReqUri + ": " + e);
        } finally {
            if (transactionState.getState() != 1) {
                transactionState.setState(2);
                transactionState.setUri(sendReqUri);
            }
            notifyObservers();
        }
    }

    /**
     * Files the message at uri (or the intent's KEY_URI) by the MMSC's m-send-conf: its response
     * status is stored and, when the MMSC accepted it, the message moves to the sent box. Throws
     * when the answer is no send-conf or a refusal.
     */
    public static void processSendResponse(byte[] response, Uri uri, Intent intent, Context context) throws MmsException {
        if (uri == null && intent != null && intent.getStringExtra(TaskBundle.KEY_URI) != null) {
            uri = Uri.parse(intent.getStringExtra(TaskBundle.KEY_URI));
        }
        if (uri == null || response == null) {
            throw new MmsException("No message or no response");
        }
        GenericPdu conf = new PduParser(response).parse();
        if (!(conf instanceof PduHeaders2) || conf.getMessageType() != MESSAGE_TYPE_SEND_CONF) {
            throw new MmsException("Invalid m-send-conf for " + uri);
        }
        int status = ((PduHeaders2) conf).getResponseStatus();
        ContentValues values = new ContentValues(1);
        values.put(Telephony.Mms.RESPONSE_STATUS, status);
        QueryHelper.update(context, context.getContentResolver(), uri, values, null, null);
        if (status != RESPONSE_STATUS_OK) {
            throw new MmsException("MMSC refused " + uri + ": status " + status);
        }
        PduPersister.getPduPersister(context).move(uri, Telephony.Mms.Sent.CONTENT_URI);
    }
}
