package com.velrodex.sms.rcs;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.velrodex.sms.mmsnet.HttpException2;
import com.velrodex.sms.mmsnet.HttpResponse2;
import com.velrodex.sms.mmsnet.HttpTransfer;
import com.velrodex.sms.mmsnet.MmsCallback;
import com.velrodex.sms.mmsnet.MmsRequest;
import com.velrodex.sms.ui.base.AppLog;

import java.io.IOException;

/**
 * One MMS exchange run by MmsTransactionService (notification, retrieve, send, read report): it
 * talks HTTP to the MMSC of its settings, records its outcome in transactionState (1 done, 2
 * failed, with the uri of the message) and tells the attached callbacks when it has finished.
 */
public abstract class Transaction extends MmsRequest {
    private static final String TAG = "Transaction";

    protected final Context context;
    /** The service start id the transaction runs for (MmsTransactionService stops with it). */
    protected final int subId;
    protected final UriState transactionState = new UriState();
    protected MmsSettings settings;
    /** What the transaction works on (content location or message uri): two are the same when it matches. */
    protected String mLocationUrl;
    public String transactionTag;
    /** 0: through the MMS APN (and its proxy); 1: over the connected data network, no proxy. */
    private int networkMode;
    private int retryCount;

    public Transaction(Context context, int subId, MmsSettings settings) {
        this.context = context;
        this.subId = subId;
        this.settings = settings;
        this.transactionTag = getClass().getSimpleName() + "#" + subId;
    }

    public abstract int getTransactionType();

    public abstract void execute();

    public int getTransactionId() {
        return subId;
    }

    public UriState getUriState() {
        return transactionState;
    }

    public int getSendType() {
        return getTransactionType();
    }

    public MmsSettings getTransactionKey() {
        return settings;
    }

    public void applySettings(MmsSettings settings) {
        this.settings = settings;
    }

    public boolean isSameTransaction(Transaction other) {
        return other != null && getClass().equals(other.getClass())
                && TextUtils.equals(mLocationUrl, other.mLocationUrl);
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void attachService(MmsCallback service) {
        attach(service);
    }

    public void release(MmsCallback service) {
        detach(service);
    }

    /**
     * POSTs the pdu to the MMSC; the MMSC's answer (a PDU) comes back.
     */
    protected byte[] sendPdu(byte[] pdu) throws IOException {
        return transfer(settings != null ? settings.getMmsc() : null, pdu, "POST");
    }

    protected byte[] sendPdu(byte[] pdu, String url) throws IOException {
        return transfer(url, pdu, "POST");
    }

    /**
     * GETs the PDU at url (a content location).
     */
    protected byte[] getPdu(String url) throws IOException {
        return transfer(url, null, "GET");
    }

    private byte[] transfer(String url, byte[] pdu, String method) throws IOException {
        if (settings == null || TextUtils.isEmpty(url)) {
            throw new IOException("no MMSC settings or url for " + transactionTag);
        }
        boolean useProxy = networkMode == 0 && settings.hasProxy();
        Bundle config = null;
        try {
            config = SmsManager.getDefault().getCarrierConfigValues();
        } catch (Exception e) {
            AppLog.logMessage(TAG, "no carrier config: " + e);
        }
        HttpTransfer client = new HttpTransfer(context, null, null);
        try {
            HttpResponse2 response = client.performRequest(url, pdu, method, useProxy, settings.getProxy(),
                    settings.getPort(), config, subId, transactionTag + " retry " + retryCount);
            return response.getBody();
        } catch (HttpException2 e) {
            throw new IOException("HTTP " + e.getStatusCode() + ": " + e.getMessage(), e);
        }
    }
}
