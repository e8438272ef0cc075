/*
 * Room data access for mjt_recent_stickers, a list of chosen stickers identified by sticker id.
 * Each row stores its MJTSticker as JSON and the time it was selected as a long timestamp. Inserts
 * skip conflicting rows, updates find their row by sticker_id, and clear trims the table to the 12
 * most recently selected rows. Each write runs in its own transaction on the shared database. The
 * LiveData read returns at most 12 rows and re-runs when the table changes.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;
import com.zenrovio.mojitokcore.schema.room.converters.MJTDateConverter;
import com.zenrovio.mojitokcore.schema.room.converters.MJTStickerConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class MJTRecentStickerDAO_Impl implements MJTRecentStickerDAO {
  public final RoomDatabase __db;

  /**
   * Because of INSERT OR IGNORE, a sticker whose row would break a uniqueness constraint is left
   * as it is, and insert returns -1.
   */
  public final EntityInsertionAdapter<MJTRecentSticker> __insertionAdapterOfMJTRecentSticker;

  /**
   * Used by update to rewrite a whole row, which it finds by its sticker id.
   */
  public final EntityDeletionOrUpdateAdapter<MJTRecentSticker> __updateAdapterOfMJTRecentSticker;

  public final MJTStickerConverter __mJTStickerConverter = new MJTStickerConverter();

  /**
   * Turns selectedAt into the long stored in selected_at, and turns it back when reading.
   */
  public final MJTDateConverter __mJTDateConverter = new MJTDateConverter();

  /**
   * Shared trim statement that is acquired and released around each clear call.
   */
  public final SharedSQLiteStatement __preparedStmtOfClear;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MJTRecentStickerDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMJTRecentSticker = new EntityInsertionAdapter<MJTRecentSticker>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `mjt_recent_stickers` (`sticker_id`,`mjt_sticker`,`selected_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTRecentSticker value) {
        if (value.getStickerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStickerId());
        }
        final String _tmp;
        _tmp = __mJTStickerConverter.obj2Json(value.getMjtSticker());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final long _tmp_1;
        // clear ranks rows by selected_at, so this value decides which rows survive a trim.
        _tmp_1 = __mJTDateConverter.date2Timestamp(value.getSelectedAt());
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.__updateAdapterOfMJTRecentSticker = new EntityDeletionOrUpdateAdapter<MJTRecentSticker>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception, which ends
        // the transaction in update without committing.
        return "UPDATE OR ABORT `mjt_recent_stickers` SET `sticker_id` = ?,`mjt_sticker` = ?,`selected_at` = ? WHERE `sticker_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTRecentSticker value) {
        if (value.getStickerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStickerId());
        }
        final String _tmp;
        _tmp = __mJTStickerConverter.obj2Json(value.getMjtSticker());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final long _tmp_1;
        _tmp_1 = __mJTDateConverter.date2Timestamp(value.getSelectedAt());
        stmt.bindLong(3, _tmp_1);
        // Position 4 fills the WHERE clause with the same id bound in position 1, so the row is
        // found by its current id and the id itself stays unchanged.
        if (value.getStickerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStickerId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 12 rows with the latest selected_at and deletes the rest: with 15 rows the 3
        // oldest go, and with 12 or fewer nothing is removed.
        final String _query = "DELETE FROM mjt_recent_stickers WHERE sticker_id NOT IN (SELECT sticker_id FROM mjt_recent_stickers ORDER BY `selected_at` DESC LIMIT 12)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mjt_recent_stickers";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MJTRecentSticker sticker) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMJTRecentSticker.insertAndReturnId(sticker);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final MJTRecentSticker stickers) {
    // Runs the interface's default insertOrUpdate inside one transaction, so whatever statements
    // it issues commit or roll back together.
    __db.beginTransaction();
    try {
      MJTRecentStickerDAO.DefaultImpls.insertOrUpdate(MJTRecentStickerDAO_Impl.this, stickers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MJTRecentSticker stickers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of matched rows, which is discarded here; if no row has that id,
      // nothing changes and no error is raised.
      __updateAdapterOfMJTRecentSticker.handle(stickers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MJTRecentSticker>> getLiveData() {
    // Capped at 12 rows, the same count that clear keeps.
    final String _sql = "SELECT * FROM mjt_recent_stickers LIMIT 12";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs on every change to mjt_recent_stickers, outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mjt_recent_stickers"}, false, new Callable<List<MJTRecentSticker>>() {
      @Override
      public List<MJTRecentSticker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfMjtSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_sticker");
          final int _cursorIndexOfSelectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_at");
          final List<MJTRecentSticker> _result = new ArrayList<MJTRecentSticker>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MJTRecentSticker _item;
            final String _tmpStickerId;
            _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
            final MJTSticker _tmpMjtSticker;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMjtSticker);
            _tmpMjtSticker = __mJTStickerConverter.json2Obj(_tmp);
            final Date _tmpSelectedAt;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfSelectedAt);
            // The stored long is turned back into a Date by the same converter that wrote it.
            _tmpSelectedAt = __mJTDateConverter.timestamp2Date(_tmp_1);
            _item = new MJTRecentSticker(_tmpStickerId,_tmpMjtSticker,_tmpSelectedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the callable is finalized, because the LiveData re-runs this query on
        // each invalidation.
        _statement.release();
      }
    });
  }
}
