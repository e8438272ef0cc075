/*
 * Reads, inserts, updates and deletes group and group-member rows in the app database through a
 * caller-supplied SQLiteDatabase. Group writes go to SEARCH_TABLE and member writes to
 * SEARCH_TABLE_INDEX, rows are addressed by _id, and each record supplies its own ContentValues.
 * Loads turn every cursor row into a record object, and a failure during a load is logged instead
 * of thrown.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据存储相关操作
 */
@Deprecated
public class LocalRecordStore {
  private static final String logTag = SyncLog.LOCAL_STORE_TAG;

  /**
   * Removes the rows whose _id equals the argument; an id with no row is a no-op.
   */
  public static void deleteGroup(final SQLiteDatabase db, int _id) {
    db.delete(MessageDatabaseHelper2.SEARCH_TABLE, "_id=" + _id, null);
  }

  /**
   * Same as deleteGroup, but on the member table.
   */
  public static void deleteRecord(final SQLiteDatabase db, int _id) {
    db.delete(MessageDatabaseHelper2.SEARCH_TABLE_INDEX, "_id=" + _id, null);
  }

  /**
   * Returns null, not an empty list, when the table has no rows; if a row fails to convert, the
   * exception is logged and the records read so far are returned.
   */
  public static List<com.velrodex.sms.message.GroupMemberRecord> loadRecords(
      final SQLiteDatabase db) {
    Cursor cursor = null;
    List<com.velrodex.sms.message.GroupMemberRecord> records = null;
    try {
      cursor = db.query(MessageDatabaseHelper2.SEARCH_TABLE_INDEX, null, null, null,
              null, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        records = new ArrayList<com.velrodex.sms.message.GroupMemberRecord>();
        do {
          records.add(new com.velrodex.sms.message.GroupMemberRecord(cursor));
        } while (cursor.moveToNext());
      }
    } catch (Exception ex) {
      SyncLog.error(
          logTag,
          hcautz
              .getInstance()
              .a1(
                  "9269470363AD3739965E7187447CBFD702A446F773F6B14DFD4331BF69C4C061")
              + AppUtils.getStackTraceString(ex));
      ex.printStackTrace();
    } finally {
      // Closing in finally releases the cursor on both the success and the error path.
      if (cursor != null)
        cursor.close();
    }

    return records;
  }

  public static List<com.velrodex.sms.message.GroupRecord> loadGroups(final SQLiteDatabase db) {
    Cursor cursor = null;
    List<com.velrodex.sms.message.GroupRecord> groups = null;
    try {
      // Same read-all pattern as loadRecords, over the table named by
      // MessageDatabaseHelper2.DROP_SQL and building GroupRecord objects; null on no rows.
      cursor = db.query(MessageDatabaseHelper2.DROP_SQL, null, null, null, null, null,
              null);

      if (cursor != null && cursor.moveToFirst()) {
        groups = new ArrayList<com.velrodex.sms.message.GroupRecord>();
        do {
          groups.add(new com.velrodex.sms.message.GroupRecord(cursor));
        } while (cursor.moveToNext());
      }
    } catch (Exception ex) {
      SyncLog.error(
          logTag,
          hcautz
              .getInstance()
              .a1(
                  "9269B50363AD3739871182B7AB49D6DD59A52B06AEC4E5DE")
              + AppUtils.getStackTraceString(ex));
      ex.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return groups;

  }

  public static void insertGroup(final SQLiteDatabase db,
      com.velrodex.sms.message.GroupRecord group) {
    // A null group is ignored silently, so callers get no signal that nothing was written.
    if (group == null) {
      return;
    }

    ContentValues values = group.getContentValues();

    db.insert(MessageDatabaseHelper2.SEARCH_TABLE, null, values);
  }

  public static void insertRecord(final SQLiteDatabase db,
      com.velrodex.sms.message.GroupMemberRecord record) {
    if (record == null) {
      return;
    }

    ContentValues values = record.getContentValues();
    db.insert(MessageDatabaseHelper2.SEARCH_TABLE_INDEX, null, values);
  }

  public static void updateGroup(final SQLiteDatabase db,
      com.velrodex.sms.message.GroupRecord group) {
    if (group == null) {
      return;
    }

    ContentValues values = group.getContentValues();

    // The row is matched by group.get_id(), so the group must already carry the _id of a stored
    // row, or no row changes.
    db.update(MessageDatabaseHelper2.SEARCH_TABLE, values, "_id=" + group.get_id(), null);

  }
}
