/*
 * Caches a per-message count read from a content provider, keyed by row id, with the stored count
 * shifted down on read. The private constructor parses the provider Uri and fills the whole cache.
 * getCount answers from the cache or, on a miss, queries that single row. updateCount writes the
 * new count plus one back and clears the cache so later reads query again. The Uri and the cache
 * are static and shared through getInstance.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.Hashtable;

public class MessageStatusCache {
    /**
     * Each Hashtable method is synchronized on its own. refreshCache and getCount also lock on
     * this object, so a clear-and-refill is not interleaved with a single-row put.
     */
    private static Hashtable<Integer, Integer> cache = new Hashtable<Integer, Integer>();
    private static Uri uri = null;
    private static MessageStatusCache instance = null;

    private MessageStatusCache() {
        uri = Uri.parse(hcautz.getInstance().convertString(
                "BCD3AF4F2E015E1C42949BA6F2240AF0B512CDFD14FBE4BD2E590D7297B378DF"));
        refreshCache();
    }

    /**
     * The first call creates the instance, and the constructor runs the first full cache fill.
     */
    public static MessageStatusCache getInstance() {
        if (instance == null)
            instance = new MessageStatusCache();
        return instance;
    }

    private void refreshCache() {
        synchronized (cache) {
            cache.clear();
            Cursor c = null;
            try {
                c = AppUtils.getAppContext2().getContentResolver()
                        .query(
                                uri,
                                new String[]{hcautz.getInstance().convertString("990AA75244586969"),
                                        hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C")}, null,
                                null, null);
                // On a fresh cursor, moveToNext moves to the first row, so the do-while reads
                // every row once. A null cursor throws here, and the catch leaves the cache empty.
                if (c.moveToNext()) {
                    do {
                        int id = c.getInt(0);
                        int count = c.getInt(1);
                        // Counts of 0 or more are stored minus one, so 0 becomes -1 and 3 becomes
                        // 2; negative counts are kept as they are.
                        cache.put(id, count >= 0 ? count - 1 : count);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                if (null != c) {
                    c.close();
                }
            }
        }
    }

    public int getCount(int id) {
        // A hit returns the cached value; a miss queries just this id.
        Object count = cache.get(id);
        if (count != null)
            return (Integer) count;
        Cursor c = null;
        try {
            c = AppUtils.getAppContext2().getContentResolver()
                    .query(
                            uri,
                            new String[]{hcautz.getInstance().convertString("990AA75244586969"),
                                    hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C")}, "_id=" + id,
                            null, null);
            int res = -1;
            if (c != null && c.moveToNext())
                synchronized (cache) {
                    int _id = c.getInt(0);
                    res = c.getInt(1);
                    // Here only counts above 0 are decremented, so a row holding 0 is cached as 0
                    // and 3 as 2. A missing row returns -1 without being cached.
                    if (res > 0)
                        res--;
                    cache.put(_id, res);
                }
            return res;
        } finally {
            if (c != null)
                c.close();
        }
    }

    public void updateCount(Context mContext, Uri msgUri, int count) {
        try {
            // The message id comes from the last path segment of msgUri; a non-numeric segment
            // throws and is caught below, so nothing is written.
            int msgId = Integer.valueOf(msgUri.getLastPathSegment());
            ContentValues values = new ContentValues();
            // Stores count + 1, the inverse of the decrement on read, so for any count of 0 or
            // more a later getCount of that row returns count.
            values.put(hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C"), count + 1);
            String whereClause;
            // The mms or sms branch only chooses the subquery that maps msgId to a row in uri;
            // msgId is passed as the single selection argument.
            if (msgUri.toString().startsWith("content://mms")) {
                // Case of MMS
                whereClause = "_id=("
                        + hcautz
                        .getInstance()
                        .convertString(
                                "0D3257FA98DA1EEA493A56E2D5F1DF71ED5E16904A75BBD4215A218420B827C9F2DB0D5F28080AAF8DD8DCB2A7CB3CCE")
                        + ")";
            } else {
                // Case of SMS
                whereClause = "_id=("
                        + hcautz
                        .getInstance()
                        .convertString(
                                "0D3257FA98DA1EEA493A56E2D5F1DF712C444F38C860E4BD6362169EFBA88525F2DB0D5F28080AAF8DD8DCB2A7CB3CCE")
                        + ")";
            }
            // Cached entries are dropped afterwards, so the next getCount reads the new value.
            int updateRows = mContext.getContentResolver().update(uri, values, whereClause,
                    new String[]{String.valueOf(msgId)});
            cache.clear();
            AppLog.logMessage("", "update count=" + updateRows);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
