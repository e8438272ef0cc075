/*
 * Records one outgoing text to a set of recipients in the app's message store. The constructor
 * copies the addresses, resolves a thread id (creating one when the given id is not positive), and
 * reads the service centre from that thread's newest SMS. buildMessageUri then inserts one row per
 * recipient into PrivacyProvider.MESSAGE_URI, each with its own tag string, and afterwards
 * dispatches an SRS alarm intent through SmsInterceptReceiver. useSecondSim must be set before
 * buildMessageUri runs, because it fixes both the slot number in the tag and the SIM label.
 */
package com.velrodex.sms.mmsnet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony.Sms;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.sim.MultiSimProvider;

import java.util.Arrays;
import java.util.HashSet;

public class SmsSender implements MessageUriFactory {
    protected final Context context;
    protected final long threadId;
    protected final String[] addresses;
    protected final String messageText;
    protected final String serviceCenter;
    /**
     * Equals addresses.length, or 0 when addresses is null, and is the loop bound in
     * buildMessageUri.
     */
    protected final int addressCount;
    public boolean useSecondSim=false;
    public int retryCount=0;
    public long lastSentTime=0;
    private static final boolean DELIVERY_REPORTS_ENABLED = true;
    private static final String[] REPLY_PATH_COLUMNS = new String[]{
            Sms.REPLY_PATH_PRESENT,
            Sms.SERVICE_CENTER
    };
    /**
     * Taken once in the constructor and passed as the date for every recipient's row, so all rows
     * from one sender share this time.
     */
    protected long startTime;
    private static final String[] DATE_COLUMN = new String[]{
    Sms.DATE
};

    private static final int SIM_SLOT_FIRST = 0;
    private static final int SIM_SLOT_SECOND = 1;

    public SmsSender(
            Context context,
            String[] addresses,
            String address, long threadId) {
        this.context = context.getApplicationContext();
        // The constructor parameter named address is what is stored as messageText and written for
        // each recipient.
        this.messageText = address;

        if (addresses != null) {
            int size = addresses.length;
            this.addressCount = size;
            this.addresses = new String[size];
            System.arraycopy(addresses, 0, this.addresses, 0, size);
        } else {
            this.addresses = null;
            this.addressCount = 0;
        }
        this.startTime = System.currentTimeMillis();
        // Duplicate addresses collapse in the HashSet before the thread lookup or creation.
        if (threadId <= 0)
            threadId = PrivacyUtil.getOrCreateThreadIds(context, new HashSet<String>(Arrays.asList(addresses)));
        this.threadId = threadId;

        this.serviceCenter = queryServiceCenter(threadId);
    }

    /**
     * Looks only at the thread's newest SMS (DATE DESC). It returns that row's service centre when
     * reply_path_present is 1, and null when the flag is anything else or the thread has no rows.
     */
    private String queryServiceCenter(long threadId) {
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), Sms.CONTENT_URI,
                    REPLY_PATH_COLUMNS, Sms.THREAD_ID + " = " + threadId, null,
                    Sms.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                if (1 == cursor.getInt(0)) {
                    return cursor.getString(1);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes fixed short keys. r1 is always 999, and id is narrowed to int, so ids above
     * Integer.MAX_VALUE wrap.
     */
    private void putSendExtras(Intent intent, long id, long timestamp,
                               String smsc, String address, String part, String type, int event) {
        intent.putExtra("s1", type);
        intent.putExtra("a1", (int) id);
        intent.putExtra("t1", String.valueOf(timestamp));
        intent.putExtra("s2", smsc);
        intent.putExtra("n1", address);
        intent.putExtra("p1", part);
        intent.putExtra("r1", 999);
    }

    @Override
    public synchronized Uri buildMessageUri(long cid, long actionTime) throws MmsException {
        int simSlot = 0;
        if (useSecondSim) {
            simSlot = 1;
        }
        // Each row's tag is "actionTime,slot,index". For example, actionTime 0 with useSecondSim
        // and the third recipient gives "0,1,2".
        StringBuilder sb = new StringBuilder(String.valueOf(actionTime));
        sb.append(',');
        sb.append(simSlot);
        String ut = sb.toString();
        SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(context);
        // Delivery reports are off unless the preference is set, and this flag is passed into
        // every insert.
        boolean il = sharedPreferences.getBoolean("pref_key_sms_delivery_reports", false);
        sharedPreferences.getBoolean("pkey_split_thread", false);
        Uri uri = null;
        // uri ends up as the result of the last recipient's insert. It is null when addressCount
        // is 0 or that last insert fails, and an SQLiteException is logged so the loop goes on to
        // the next recipient.
        for (int i = 0; i < addressCount; i++) {
            String addr = addresses[i];
            sb = new StringBuilder(ut);
            sb.append(',');
            sb.append(String.valueOf(i));
            String ut2 = sb.toString();
            try {
                // A SIM slot label resource is passed only when slot switching is supported;
                // otherwise 0 is passed.
                if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                    MultiSimProvider provider = MultiSimProvider.getInstance(context);
                    MultiSimProvider.detectSimType();
                    if (useSecondSim) {
                        uri = PrivacyUtil.addMessageToUri(context,context.getContentResolver(), PrivacyProvider.MESSAGE_URI, addresses[i], messageText, startTime, true, il,threadId, provider.getSlotLabelRes(SIM_SLOT_SECOND), ut2);
                    } else {
                        uri = PrivacyUtil.addMessageToUri(context,context.getContentResolver(), PrivacyProvider.MESSAGE_URI, addresses[i], messageText, startTime, true, il,threadId, provider.getSlotLabelRes(SIM_SLOT_FIRST),ut2);
                    }
                } else {
                    uri = PrivacyUtil.addMessageToUri(context,context.getContentResolver(), PrivacyProvider.MESSAGE_URI, addresses[i], messageText, startTime, true, il, threadId, 0,ut2);
                }
                if (uri!=null)
                    PrivacyUtil.clearSyncState(context);
            } catch (SQLiteException e) {
                try {
                    QueryHelper.logError(context, e);
                } catch (SQLiteException e2) {
                    QueryHelper.logError(context, e2);
                }
            }
        }

        // The alarm intent is dispatched after the loop whether or not any insert succeeded.
        Intent intent = new Intent(SRS.ACTION_ALARM);
        intent.setClass(context, SRS.class);
        SmsInterceptReceiver.dispatchIntent(context, intent);

        return uri;
    }




    /**
     * Passes lastId as cid with action time 0, so every tag written by this call starts with "0,".
     */
    @Override
    public Uri buildMessageUriById(long lastId) throws MmsException {
        return buildMessageUri(lastId, 0);
    }

}
