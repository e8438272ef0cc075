/*
 * Records a message that did not reach the telephony store in the app's missing-messages table,
 * through the content resolver at HcSysProvider.MESSAGE_MISSING_URI. The entry's enabled value
 * picks the path: 2 inserts at once with a fixed error reason, 1 inserts only when no matching
 * pending row exists, and any other value is logged and dropped. Exceptions are logged, not
 * thrown, and the query cursor is closed in finally on every path.
 */
package com.velrodex.sms.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.message.SyncRecord;
import com.velrodex.sms.util.AppUtils;

public class MessageRecovery {

    public static final int RETRY_LIMIT = 5;
    private static final String TAG = BraintLog.TAG_MESSAGE;

    public static void recoverMessage(SyncRecord entry) {
        if (entry == null) {
            BraintLog.warnLog(TAG, hcautz.getInstance().a1("D83B820647ECB76E37080DEF7CE931494BE9E79F0CAE6BFCF6B47C3DEBBF0E56"));
            return;
        }

        Cursor cursor = null;
        try {
            Context context = AppUtils.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();

            // No duplicate lookup comes before this insert, and no URI column is added; the
            // finally block still runs on this return, with cursor still null.
            if (entry.getEnabled() == 2) {
                ContentValues contentValues = entry.toContentValues();
                contentValues.put(SysDatabaseHelper.MessagesMissing.SAVE_TIME, System.currentTimeMillis());
                contentValues.put(SysDatabaseHelper.MessagesMissing.ERROR_REASON, "missing message which not saved at telephony`s database");
                //insert into missing table
                contentResolver.insert(HcSysProvider.MESSAGE_MISSING_URI, contentValues);
                return;
            }

            if (entry.getEnabled() == 1) {

                // Matches pending rows whose lmid equals the entry's timestamp and whose msg_type
                // equals its type; the type is written into the text, while the timestamp is
                // passed as a bound argument.
                String where = "error_type=1 and lmid=? and msg_type=" + entry.getType();

                cursor = contentResolver.query(HcSysProvider.MESSAGE_MISSING_URI, new String[]{SysDatabaseHelper.MessagesMissing.LMID}, where, new String[]{"" + entry.getTimestamp()}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    //already pending, don`t insert again.
                    BraintLog.infoLog(TAG, hcautz.getInstance().a1("D83BF40647ECB76E9846A44F73BF2AB2") + entry.getTimestamp() + " message exist at pending");

                } else {

                    ContentValues contentValues = entry.toContentValues();
                    contentValues.put(SysDatabaseHelper.MessagesMissing.SAVE_TIME, System.currentTimeMillis());
                    if (entry.getType() == 0) {
                        contentValues.put(SysDatabaseHelper.MessagesMissing.URI, "content://sms/" + entry.getTimestamp());
                    } else {
                        contentValues.put(SysDatabaseHelper.MessagesMissing.URI, "content://mms/" + entry.getTimestamp());
                    }
                    //insert into missing table
                    contentResolver.insert(HcSysProvider.MESSAGE_MISSING_URI, contentValues);

                }

            } else {
                BraintLog.warnLog(TAG, hcautz.getInstance()
                        .a1("D83B8A0647ECB76E37080DEF7CE93149DEA4AA9D093B75B70BA6AE7BB58EEB87DDDE0C22F4F959ED216BC29BDABFD49C"));
                return;
            }

        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("D83B1D0647ECB76E0C78E7DA2EF4FFAFD57B7DA88BBFDC79") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

}
