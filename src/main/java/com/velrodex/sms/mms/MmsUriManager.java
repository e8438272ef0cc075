package com.velrodex.sms.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;

/**
 * The privacy box's MMS store: PDUs kept in PrivacyMmsProvider the way PduPersister keeps them in
 * the telephony provider (message row per box, its addresses and parts), without telephony
 * threads; and the privacy box's pending MMS transfers.
 */
public class MmsUriManager extends PduPersister {
    private static MmsUriManager instance;
    private final Context context;

    private MmsUriManager(Context context) {
        super(context, PrivacyMmsProvider.CONTENT_URI.toString());
        this.context = context;
    }

    public static synchronized MmsUriManager getInstance(Context context) {
        if (instance == null) {
            instance = new MmsUriManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public Uri persist(GenericPdu pdu, Uri boxUri) throws MmsException {
        return persist(pdu, boxUri, false);
    }

    /**
     * Stores pdu in boxUri; subId, when not negative, is kept as the message's subscription.
     */
    public Uri persist(GenericPdu pdu, Uri boxUri, int subId) throws MmsException {
        Uri uri = persist(pdu, boxUri, false);
        if (subId >= 0) {
            ContentValues values = new ContentValues(1);
            values.put(Telephony.Mms.SUBSCRIPTION_ID, subId);
            context.getContentResolver().update(uri, values, null, null);
        }
        return uri;
    }

    public Uri insertPduToBox(GenericPdu pdu, Uri boxUri) throws MmsException {
        return persist(pdu, boxUri, false);
    }

    public GenericPdu loadPdu(Uri uri) throws MmsException {
        return load(uri);
    }

    public GenericPdu loadPduFromUri(Uri uri) throws MmsException {
        return load(uri);
    }

    public Uri moveUriToBox(Uri from, Uri to) throws MmsException {
        return move(from, to);
    }

    /**
     * Rewrites the stored headers (and addresses) of the message at uri.
     */
    public void savePdu(Uri uri, PduHeaders2 headers) {
        updateHeaders(uri, headers);
    }

    /**
     * The privacy box's MMS transfers due by dueTime, soonest first.
     */
    public Cursor getPendingCursor(long dueTime) {
        return context.getContentResolver().query(PrivacyProvider.PENDING_URI, null,
                PrivacyDatabaseHelper.PendingMsgColumns.PROTO_TYPE + "=? AND "
                        + PrivacyDatabaseHelper.PendingMsgColumns.DUE_TIME + "<=?",
                new String[]{String.valueOf(Telephony.MmsSms.MMS_PROTO), String.valueOf(dueTime)},
                PrivacyDatabaseHelper.PendingMsgColumns.DUE_TIME);
    }
}
