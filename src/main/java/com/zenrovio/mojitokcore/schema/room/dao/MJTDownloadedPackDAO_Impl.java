/*
 * Room data access for the mjt_downloaded_packs table, where each row holds a package id, its
 * MJTOwnership stored as JSON through the converter field, an order number and a hide flag. Writes
 * go through the insertion adapter or a shared DELETE statement, each inside an explicit
 * transaction. Reads map cursor rows back to MJTDownloadedPack objects, highest order first. The
 * blocking methods assert they are not inside a suspending transaction, while insertAll and
 * selectAll hand their work to CoroutinesRoom.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrodex.sms.kh.l;
import com.velrodex.sms.yg.d;
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;
import com.zenrovio.mojitokcore.schema.room.converters.MJTOwnershipConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MJTDownloadedPackDAO_Impl implements MJTDownloadedPackDAO {
  /**
   * Every statement and transaction in this class runs on this database.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused. Because of INSERT OR IGNORE, a row that breaks a
   * uniqueness constraint is skipped rather than raising an error.
   */
  public final EntityInsertionAdapter<MJTDownloadedPack> __insertionAdapterOfMJTDownloadedPack;

  /**
   * Shared by the insert binding and both row readers, so JSON is written and read with the same
   * mapping.
   */
  public final MJTOwnershipConverter __mJTOwnershipConverter = new MJTOwnershipConverter();

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MJTDownloadedPackDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMJTDownloadedPack = new EntityInsertionAdapter<MJTDownloadedPack>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `mjt_downloaded_packs` (`package_id`,`mjt_ownership`,`order`,`is_hide`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTDownloadedPack value) {
        // Binding positions 1 to 4 follow the column list in the query above. A null package id is
        // bound as SQL NULL.
        if (value.getPackageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageId());
        }
        final String _tmp;
        // The ownership is serialised to JSON text, and a null ownership throws inside obj2Json.
        _tmp = __mJTOwnershipConverter.obj2Json(value.getMjtOwnership());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getOrder());
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and the readers turn any non-zero value back into true.
        _tmp_1 = value.isHide() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mjt_downloaded_packs";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MJTDownloadedPack packs) {
    // Blocking call that must not run inside a suspending transaction; it wraps the single insert
    // in its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfMJTDownloadedPack.insertAndReturnId(packs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAll(final List<MJTDownloadedPack> packs,
      d<? super List<Long>> continuation) {
    // The true flag asks Room to run this as transactional work, and the callable also opens its
    // own transaction so the whole batch commits or rolls back together.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // The ids come back in the order of packs, with -1 for each row skipped by OR IGNORE.
          List<Long> _result = __insertionAdapterOfMJTDownloadedPack.insertAndReturnIdsList(packs);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceAll(final List<MJTDownloadedPack> packs,
      d<? super List<Long>> continuation) {
    // Runs the interface's default replaceAll inside withTransaction, so every statement it issues
    // commits together and a failure rolls all of them back.
    return RoomDatabaseKt.withTransaction(__db, new l<d<? super List<Long>>, Object>() {
      @Override
      public Object invoke(d<? super List<Long>> innerContinuation) {
        return MJTDownloadedPackDAO.DefaultImpls.replaceAll(MJTDownloadedPackDAO_Impl.this, packs, innerContinuation);
      }
    }, continuation);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even when the delete throws.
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
  public LiveData<List<MJTDownloadedPack>> getLiveData() {
    // Highest order comes first, so orders 3, 9 and 5 come back as 9, 5, 3.
    final String _sql = "SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the callable whenever mjt_downloaded_packs is invalidated, and false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mjt_downloaded_packs"}, false, new Callable<List<MJTDownloadedPack>>() {
      @Override
      public List<MJTDownloadedPack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once per run, and getColumnIndexOrThrow fails at once if
          // a column is missing.
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
          final int _cursorIndexOfMjtOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_ownership");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
          final List<MJTDownloadedPack> _result = new ArrayList<MJTDownloadedPack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MJTDownloadedPack _item;
            final String _tmpPackageId;
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
            final MJTOwnership _tmpMjtOwnership;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMjtOwnership);
            // A NULL ownership column would hit json2Obj's null check and throw, so stored rows
            // must hold JSON.
            _tmpMjtOwnership = __mJTOwnershipConverter.json2Obj(_tmp);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIsHide;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
            _tmpIsHide = _tmp_1 != 0;
            _item = new MJTDownloadedPack(_tmpPackageId,_tmpMjtOwnership,_tmpOrder,_tmpIsHide);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query lives as long as the LiveData callable because it is re-run on each
        // invalidation, so it is released only when the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object selectAll(d<? super List<MJTDownloadedPack>> continuation) {
    final String _sql = "SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A one-shot suspending read that runs outside a transaction and maps rows the same way as
    // getLiveData.
    return CoroutinesRoom.execute(__db, false, new Callable<List<MJTDownloadedPack>>() {
      @Override
      public List<MJTDownloadedPack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
          final int _cursorIndexOfMjtOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_ownership");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
          final List<MJTDownloadedPack> _result = new ArrayList<MJTDownloadedPack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MJTDownloadedPack _item;
            final String _tmpPackageId;
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
            final MJTOwnership _tmpMjtOwnership;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMjtOwnership);
            _tmpMjtOwnership = __mJTOwnershipConverter.json2Obj(_tmp);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIsHide;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
            _tmpIsHide = _tmp_1 != 0;
            _item = new MJTDownloadedPack(_tmpPackageId,_tmpMjtOwnership,_tmpOrder,_tmpIsHide);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, unlike the one in getLiveData, so it is released as soon as
          // the cursor closes.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM mjt_downloaded_packs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so an empty table gives 0 through getInt, and the else
      // branch is only a guard.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectMaxOrder() {
    // For orders 3, 9 and 5 this returns 9. On an empty table max() still yields one row holding
    // NULL, so moveToFirst succeeds and the result comes from getInt on that NULL.
    final String _sql = "SELECT max(`order`) FROM mjt_downloaded_packs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
