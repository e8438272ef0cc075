package com.velrodex.sms.refresh;

import android.content.Context;
import android.provider.Telephony;

/**
 * Tells the lists observing the message store that an MMS transfer has finished, so they reload
 * the message's state.
 */
public class MmsStatusNotifier {
    public static void onTransactionDone(Context context) {
        context.getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
    }
}
