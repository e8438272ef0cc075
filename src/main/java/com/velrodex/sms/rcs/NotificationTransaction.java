package com.velrodex.sms.rcs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

/**
 * An MMS notification (m-notification-ind) in the inbox: with automatic retrieval on, the message
 * it announces is downloaded from its content location and stored like a retrieved one
 * (RetrieveTransaction.storeRetrievedMms); otherwise the notification stays for a manual download.
 */
public class NotificationTransaction extends Transaction implements Runnable {
    private static final String TAG = "NotificationTransaction";
    private Uri notificationUri;
    private NotificationIndPdu notification;

    public NotificationTransaction(Context context, int serviceId, MmsSettings settings, String uri) {
        super(context, serviceId, settings);
        notificationUri = Uri.parse(uri);
        try {
            GenericPdu pdu = PduPersister.getPduPersister(context).load(notificationUri);
            if (pdu instanceof NotificationIndPdu) {
                notification = (NotificationIndPdu) pdu;
            }
        } catch (MmsException e) {
            AppLog.logMessage(TAG, "notification not loaded " + uri + ": " + e);
        }
        mLocationUrl = contentLocation(uri);
        attach(Settings2.getInstance(context));
    }

    /**
     * A notification straight from a WAP push: stored in the inbox first.
     */
    public NotificationTransaction(Context context, int serviceId, MmsSettings settings, NotificationIndPdu ind) {
        super(context, serviceId, settings);
        notification = ind;
        try {
            notificationUri = MessageSender.persist(PduPersister.getPduPersister(context), ind,
                    Telephony.Mms.Inbox.CONTENT_URI);
        } catch (MmsException e) {
            AppLog.logMessage(TAG, "notification not stored: " + e);
        }
        mLocationUrl = contentLocation(String.valueOf(notificationUri));
        attach(Settings2.getInstance(context));
    }

    private String contentLocation(String fallback) {
        byte[] location = notification != null ? notification.getContentLocation() : null;
        return location != null ? new String(location) : fallback;
    }

    /**
     * The stored notification (the downloaded message replaces it in the inbox).
     */
    public Uri getContentUri() {
        return notificationUri;
    }

    @Override
    public int getTransactionType() {
        return 0;
    }

    @Override
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            if (notification == null || notificationUri == null) {
                throw new MmsException("No notification to process");
            }
            if (!AppPrefs.isMmsAutoRetrieval(context)) {
                AppLog.logMessage(TAG, "auto retrieval off, kept for manual download: " + notificationUri);
                transactionState.setState(1);
                transactionState.setUri(notificationUri);
                return;
            }
            MmsRetrievalManager.getInstance().setStatus(notificationUri, 129);
            byte[] response = getPdu(mLocationUrl);
            Intent intent = new Intent();
            intent.setData(notificationUri);
            intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, subId);
            intent.putExtra(MmsTransactionService.EXTRA_SUBSCRIPTION, mLocationUrl);
            RetrieveTransaction.storeRetrievedMms(response, intent, context);
            transactionState.setState(1);
            transactionState.setUri(notificationUri);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "notification transaction failed: " + e);
        } finally {
            if (transactionState.getState() != 1) {
                transactionState.setState(2);
                transactionState.setUri(notificationUri);
            }
            notifyObservers();
        }
    }
}
