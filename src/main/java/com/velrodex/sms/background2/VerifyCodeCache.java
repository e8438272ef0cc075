/*
 * Builds a list of encrypted contact identifiers (phone numbers and email addresses) through the
 * app's content provider, returning only those not already cached unless forced. A static enabled
 * flag acts as a one-shot gate: fetchCodes turns it off after any run, success or failure, and
 * clearCache empties both cache tables and turns it back on. When new codes are returned, the main
 * cache table is cleared and the move URI is queried.
 */
package com.velrodex.sms.background2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.util.AppPrefs;

public class VerifyCodeCache {
    private static boolean enabled = true;
    private static Object lock = new Object();

    public static void clearCache(Context context) {
        context.getContentResolver().delete(HcSysProvider.CONTACT_CACHE_URI, null, null);
        context.getContentResolver().delete(HcSysProvider.CONTACT_CACHE_TMP_URI, null, null);
        setEnabled(true);
    }

    /**
     * Runs a non-forced fetch. Both methods are static synchronized, so they share the class lock
     * and runs never overlap.
     */
    public synchronized static String[] getCodes(Context context) {
        return fetchCodes(context, false);
    }

    public synchronized static String[] fetchCodes(Context context, boolean isForce) {
        String[] codes;
        if (!isEnabled()) {
            return null;
        }
        try {
            // The temporary table is emptied first so it holds only this run's entries.
            Uri uri = HcSysProvider.CONTACT_CACHE_TMP_URI;
            context.getContentResolver().delete(uri, null, null);
            String[] numbers = ContactInfoCache.getInstance().getContactNumbers(context);
            for (int i = 0; i < numbers.length; i++) {
                if (!StringUtils.isEmpty(numbers[i])) {
                    ContentValues contentValues = new ContentValues();
                    byte[] bytes = numbers[i].toLowerCase().trim().getBytes();
                    contentValues.put("code", hcautz.getInstance().encryptByKey(new String(bytes), AppPrefs.contactPhotoBytes));
                    context.getContentResolver().insert(uri, contentValues);
                }
            }
            String[] extraNumbers = ContactInfoCache.getInstance().getEmailAddresses(context);
            for (int i = 0; i < extraNumbers.length; i++) {
                if (!StringUtils.isEmpty(extraNumbers[i])) {
                    ContentValues contentValues = new ContentValues();
                    byte[] bytes = extraNumbers[i].toLowerCase().trim().getBytes();
                    contentValues.put("code", hcautz.getInstance().encryptByKey(new String(bytes), AppPrefs.contactPhotoBytes));
                    context.getContentResolver().insert(uri, contentValues);
                }
            }
            Cursor query;
            // Forced runs return every code in the temporary table; normal runs return only codes
            // absent from ct_cache.
            if (isForce) {
                query = context.getContentResolver().query(HcSysProvider.CONTACT_CACHE_TMP_URI, new String[]{"code"}, null, null, null);
            } else {
                query = context.getContentResolver().query(HcSysProvider.CONTACT_CACHE_TMP_URI, new String[]{"code"}, "code not in (select code from ct_cache)", null, null);
            }
            try {
                // An empty result yields null, not an empty array. Otherwise the array is sized
                // from getCount and filled row by row: with 3 rows, index goes 0, 1, 2, and the
                // loop breaks when moveToNext fails after the third.
                if (query == null || !query.moveToFirst()) {
                    codes = null;
                } else {
                    codes = new String[query.getCount()];
                    int index = 0;
                    while (true) {
                        int next = index + 1;
                        codes[index] = query.getString(0);
                        if (!query.moveToNext()) {
                            break;
                        }
                        index = next;
                    }
                }
            } catch (Throwable th) {
                query.close();
                throw th;
            }
            if (query != null) {
                query.close();
            }
            // The cache is replaced only when something was returned.
            if (codes != null && codes.length > 0) {
                resetCache(context);
            }
            // The gate closes even when nothing was returned, so later calls return null until
            // clearCache runs.
            setEnabled(false);
            return codes;
        } catch (Exception e) {
            e.printStackTrace();
            setEnabled(false);
            return null;
        }
    }

    /**
     * Deletes the main cache table first, then queries the move URI, leaving the rest of that step
     * to the provider.
     */
    private static void resetCache(Context context) {
        context.getContentResolver().delete(HcSysProvider.CONTACT_CACHE_URI, null, null);
        context.getContentResolver().query(HcSysProvider.MOVE_CONTACT_CACHE_URI, null, null, null, null);
    }

    public static boolean isEnabled() {
        boolean result;
        synchronized (lock) {
            result = enabled;
        }
        return result;
    }

    public static void setEnabled(boolean value) {
        synchronized (lock) {
            enabled = value;
        }
    }
}
