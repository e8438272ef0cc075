package com.velrodex.sms.rcs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.sms.mmsnet.MmsCallback;
import com.velrodex.sms.mmsnet.MmsRequest;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Retries of failed MMS transfers. A failed message's row in the pending table
 * (content://mms-sms/pending) gets its next retry index and due time; after the last retry it is
 * marked as a permanent failure (err_type 10, which MmsTransactionService never retries). The
 * alarm for the earliest due row starts SRS's pending queue (ACTION_MMS_PENDING).
 */
public class Settings2 implements MmsCallback {
    private static final String TAG = "Settings2";
    /** Wait before each retry: 1, 5, 15 and 30 minutes. */
    private static final long[] RETRY_DELAYS_MS = {60000L, 300000L, 900000L, 1800000L};
    private static final int ERR_TYPE_PERMANENT = 10;

    private static Settings2 instance;
    /** Set when a due time changed and the alarm has not been armed for it yet. */
    private static volatile boolean alarmPending;
    private final Context context;

    private Settings2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Settings2 getInstance(Context context) {
        if (instance == null) {
            instance = new Settings2(context);
        }
        return instance;
    }

    /**
     * A transaction that ended failed (state 2) schedules the retry of its message.
     */
    @Override
    public void onRequestFinished(MmsRequest request) {
        if (!(request instanceof Transaction)) {
            return;
        }
        UriState state = ((Transaction) request).getUriState();
        if (state.getState() == 2 && state.getUri() != null) { // 2: failed
            getIndexForUri(state.getUri());
            applyContext(context);
        }
    }

    public static boolean isFlagSet() {
        return alarmPending;
    }

    /**
     * Moves the pending row of uri to its next retry; returns the new retry index, or -1 when the
     * message has no pending row.
     */
    public static int getIndexForUri(Uri uri) {
        if (uri == null || instance == null) {
            return -1;
        }
        Context context = instance.context;
        long msgId;
        try {
            msgId = ContentUris.parseId(uri);
        } catch (Exception e) {
            return -1;
        }
        Uri pendingUri = Telephony.MmsSms.PendingMessages.CONTENT_URI;
        String where = Telephony.MmsSms.PendingMessages.MSG_ID + "=?";
        String[] args = {String.valueOf(msgId)};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(pendingUri,
                    new String[]{Telephony.MmsSms.PendingMessages._ID, Telephony.MmsSms.PendingMessages.RETRY_INDEX},
                    where, args, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            long rowId = cursor.getLong(0);
            int index = cursor.getInt(1) + 1;
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues(4);
            values.put(Telephony.MmsSms.PendingMessages.RETRY_INDEX, index);
            values.put(Telephony.MmsSms.PendingMessages.LAST_TRY, now);
            if (index <= RETRY_DELAYS_MS.length) {
                values.put(Telephony.MmsSms.PendingMessages.DUE_TIME, now + RETRY_DELAYS_MS[index - 1]);
                alarmPending = true;
            } else {
                values.put(Telephony.MmsSms.PendingMessages.ERROR_TYPE, ERR_TYPE_PERMANENT);
            }
            context.getContentResolver().update(pendingUri, values,
                    Telephony.MmsSms.PendingMessages._ID + "=?", new String[]{String.valueOf(rowId)});
            AppLog.logMessage(TAG, "retry " + index + " for " + uri);
            return index;
        } catch (Exception e) {
            AppLog.logMessage(TAG, "retry of " + uri + " not scheduled: " + e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Arms the retry alarm for the earliest retryable pending MMS (none left: the alarm is
     * cancelled).
     */
    public static void applyContext(Context context) {
        alarmPending = false;
        long due = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.MmsSms.PendingMessages.CONTENT_URI,
                    new String[]{Telephony.MmsSms.PendingMessages.DUE_TIME},
                    Telephony.MmsSms.PendingMessages.PROTO_TYPE + "=? AND "
                            + Telephony.MmsSms.PendingMessages.ERROR_TYPE + "<?",
                    new String[]{String.valueOf(Telephony.MmsSms.MMS_PROTO), String.valueOf(ERR_TYPE_PERMANENT)},
                    Telephony.MmsSms.PendingMessages.DUE_TIME);
            if (cursor != null && cursor.moveToFirst()) {
                due = cursor.getLong(0);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "pending query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Intent intent = new Intent(SRS.ACTION_MMS_PENDING);
        intent.setClass(context, SmsInterceptReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (due > 0) {
            am.set(AlarmManager.RTC, due, operation);
            AppLog.logMessage(TAG, "retry alarm at " + due);
        } else {
            am.cancel(operation);
        }
    }

    /**
     * Nothing pending to run now: the retry alarm follows what is left in the pending table.
     */
    public static void clearSettings(Context context) {
        applyContext(context);
    }
}
