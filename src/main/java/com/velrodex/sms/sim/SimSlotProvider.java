/*
 * Handles a third multi-SIM scheme whose manager and subscription classes, content URI and column
 * names are resolved at runtime through hcautz. isMultiSimActive has to run first: it stores
 * managerInstance and contentUri in statics. When the manager reports more than one SIM, it also
 * fills slotCache from every row of that URI. In box 1 message cursors, getSlotFromCursor reads a
 * row id and turns it into a slot through queryCachedSlot, which checks the cache first and
 * queries one row on a miss. Slot readiness is a reflected status code compared against 5.
 */
package com.velrodex.sms.sim;

import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

import java.util.Hashtable;

public class SimSlotProvider extends MultiSimProvider {
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    private static final String managerClassName = hcautz.getInstance().decrypt("90D4F008BFDB621322AB8103CA44280DD35CA47270275914BEAADC9D0780B72C7AD108AB06D8430BA35FD7F044B362D4");
    private static final String subscriptionClassName = hcautz.getInstance().decrypt("90D4C508BFDB621322AB8103CA44280DD6557A1729435D5BAA509AB4E24FC2228EC4B777343BF6FC524423EB0122384DD8EB1AF2E6B3A9ED");
    private static Object managerInstance = null;
    /**
     * Maps each row's _id (first queried column) to its slot (second column). Synchronizing on
     * this table keeps a full reload and single-row inserts from interleaving.
     */
    private static Hashtable<Integer, Integer> slotCache = new Hashtable();
    private static Uri contentUri = null;

    private static void loadSlotCache() {
        synchronized (slotCache) {
            // The cache is cleared first, so a failed query leaves only the rows read before the
            // failure.
            slotCache.clear();
            Cursor cursor = null;
            try {
                cursor = AppUtils.getAppContext2().getContentResolver().query(contentUri, new String[]{hcautz.getInstance().decrypt("990AA75244586969"), hcautz.getInstance().decrypt("AC19067BA562B3A6AE5F05F7573F008C")}, null, null, null);
                // A null cursor makes moveToNext throw NullPointerException, which the catch below
                // turns into an empty cache.
                if (cursor.moveToNext()) {
                    do {
                        int index = cursor.getInt(0);
                        int slot = cursor.getInt(1);
                        slotCache.put(Integer.valueOf(index), Integer.valueOf(slot));
                    } while (cursor.moveToNext());
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    public static boolean isMultiSimActive() {
        try {
            Class<?> managerClazz = Class.forName(managerClassName);
            managerInstance = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(managerClazz, hcautz.getInstance().decrypt("8B89F89BD8D0C0653B0311506C2C2605")));
            Object result = AppUtils.invokeMethodSafely(managerInstance, AppUtils.getDeclaredMethodSafe(managerClazz, hcautz.getInstance().decrypt("AEE7BABD7F4A1D182B2819C8A3E09FA9DDD7F3CE280CB5CB")));
            // contentUri is set only here; loadSlotCache and queryCachedSlot both query it.
            contentUri = Uri.parse(hcautz.getInstance().decrypt("BCD3AF4F2E015E1C42949BA6F2240AF0B512CDFD14FBE4BD2E590D7297B378DF"));
            // The count is parsed from toString and null counts as 0; for example, a reported
            // count of 2 enables multi-SIM.
            boolean multiSimFlag = (result != null ? Integer.valueOf(result.toString()).intValue() : 0) > 1;
            if (multiSimFlag) {
                // Only checks that the subscription class exists; if it is absent, the exception
                // is caught and false is returned.
                Class.forName(subscriptionClassName);
                loadSlotCache();
            }
            // The column probed here is the same one getProjection adds and getSlotFromCursor
            // reads.
            boolean readyFlag = multiSimFlag ? isQueryable(new String[]{hcautz.getInstance().decrypt("EE466D432F2DEC686BB476982AF4B06B")}) : false;
            if (!multiSimFlag || !readyFlag) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns -1 when the query yields no cursor or no row. The fetched row is cached under its
     * own _id, which matches index because the query filters on _id.
     */
    private int queryCachedSlot(int index) {
        Integer result = slotCache.get(Integer.valueOf(index));
        if (result != null) {
            return result;
        }
        Cursor cursor = AppUtils.getAppContext2().getContentResolver().query(contentUri, new String[]{hcautz.getInstance().decrypt("990AA75244586969"), hcautz.getInstance().decrypt("AC19067BA562B3A6AE5F05F7573F008C")}, "_id=" + index, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            if (!cursor.moveToNext()) {
                return -1;
            }
            // Only the cache update is locked; the single-row query runs outside the lock.
            synchronized (slotCache) {
                int database_id = cursor.getInt(0);
                int slot = cursor.getInt(1);
                slotCache.put(Integer.valueOf(database_id), Integer.valueOf(slot));
                return slot;
            }
        } finally {
            cursor.close();
        }
    }

    public int getSimSlot(int boxId) {
        // A missing managerInstance makes getClass throw NullPointerException straight to the
        // caller.
        Object result = AppUtils.invokeMethodSafely(managerInstance, AppUtils.getDeclaredMethodSafe(managerInstance.getClass(), hcautz.getInstance().decrypt("ACF6D6A8B59E85CF1BDD1C28D61154B0"), Integer.TYPE), Integer.valueOf(boxId));
        return result != null ? Integer.valueOf(result.toString()).intValue() : 0;
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        int simSlotIdx = cursor.getColumnIndex(hcautz.getInstance().decrypt("EE466D432F2DEC686BB476982AF4B06B"));
        if (simSlotIdx < 0) {
            return null;
        }
        int simSlotId = cursor.getInt(simSlotIdx);
        // Values of 0 or below give null without a lookup. For example, id 3 cached as slot 1
        // returns "1", while an id with no row returns "-1".
        if (simSlotId > 0) {
            return String.valueOf(queryCachedSlot(simSlotId));
        }
        return null;
    }

    @Override
    public String[] getProjection(int boxId) {
        // Only box 1 gets the extra column.
        return boxId == 1 ? AppUtils.concatArrays(super.getProjection(boxId), new String[]{hcautz.getInstance().decrypt("EE466D432F2DEC686BB476982AF4B06B")}) : super.getProjection(boxId);
    }

    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        // Both slots need the reflected status to equal 5; a null result counts as 0 and fails.
        return getSimSlot(0) == 5;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSimSlot(1) == 5;
    }

    @Override
    public void setSlot(Uri uri, int slot) {
        // Passes straight through to the MultiSimProvider behaviour, with no slot conversion of
        // its own.
        super.setSlot(uri, slot);
    }
}
