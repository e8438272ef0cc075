package com.velrodex.sms.rcs;

import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Sends a stored read report (m-read-rec-ind) to the MMSC and files it in the sent box. A report
 * the PDU composer can't encode fails the transaction.
 */
public class ReadReportTransaction extends Transaction implements Runnable {
    private static final String TAG = "ReadReportTransaction";
    private final Uri reportUri;

    public ReadReportTransaction(Context context, int serviceId, MmsSettings settings, String uri) {
        super(context, serviceId, settings);
        reportUri = Uri.parse(uri);
        mLocationUrl = uri;
    }

    @Override
    public int getTransactionType() {
        return 3;
    }

    @Override
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            GenericPdu pdu = MessageSender.loadPdu(context, reportUri);
            byte[] request = MessageSender.encodePdu(context, pdu);
            if (request == null) {
                throw new MmsException("read report not encodable: " + reportUri);
            }
            sendPdu(request);
            PduPersister.getPduPersister(context).move(reportUri, Telephony.Mms.Sent.CONTENT_URI);
            transactionState.setState(1);
            transactionState.setUri(reportUri);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "read report failed " + reportUri + ": " + e);
        } finally {
            if (transactionState.getState() != 1) {
                transactionState.setState(2);
                transactionState.setUri(reportUri);
            }
            notifyObservers();
        }
    }
}
