/*
 * Stores shopping orders in the mjt_shopping_orders table through Room. Each MJTShoppingOrder maps
 * to six columns, and its identifier is kept as JSON text produced by MJTShoppingOrderConverter.
 * The constructor builds the write adapters and shared delete statements once, and each write runs
 * them inside its own transaction. Reads run a SELECT and map the first row, or every row, back
 * into orders; single-row reads return null when nothing matches. The status queries tell order
 * stages apart by a NULL purchased_token, a zero purchased_at and a zero dilivered_at.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;
import com.zenrovio.mojitokcore.schema.room.converters.MJTShoppingOrderConverter;

import java.util.ArrayList;
import java.util.List;

public final class MJTShoppingOrderDao_Impl implements MJTShoppingOrderDao {
  /**
   * Database that every statement, cursor and transaction in this class runs against; it is passed
   * to each adapter and shared statement so they all compile on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole orders with INSERT OR REPLACE; built once in the constructor and reused by
   * insert.
   */
  public final EntityInsertionAdapter<MJTShoppingOrder> __insertionAdapterOfMJTShoppingOrder;

  /**
   * One converter serves both directions, so identifier JSON written by the adapters is the same
   * text that the reads decode and that getShoppingOrderWithIdentifier compares against.
   */
  public final MJTShoppingOrderConverter __mJTShoppingOrderConverter = new MJTShoppingOrderConverter();

  /**
   * Deletes orders by id only; used by delete.
   */
  public final EntityDeletionOrUpdateAdapter<MJTShoppingOrder> __deletionAdapterOfMJTShoppingOrder;

  /**
   * Rewrites every column of an order found by id; used by update.
   */
  public final EntityDeletionOrUpdateAdapter<MJTShoppingOrder> __updateAdapterOfMJTShoppingOrder;

  /**
   * Each shared statement is compiled once and handed out by acquire, and it must be given back
   * with release after use so the compiled statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllPurchased;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllInvalid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteExpiredAndInvalid;

  public MJTShoppingOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMJTShoppingOrder = new EntityInsertionAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an order that still has its default id does not
        // insert key 0 and the database can assign the key. A nonzero id such as 5 is bound as is,
        // and under OR REPLACE it replaces the existing row that conflicts on that id.
        return "INSERT OR REPLACE INTO `mjt_shopping_orders` (`id`,`purchased_token`,`created_at`,`purchased_at`,`dilivered_at`,`identifier`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        // Slot numbers follow the column order in the query above: 1 is id and 6 is identifier.
        stmt.bindLong(1, value.getId());
        // A missing token is stored as SQL NULL rather than an empty string, because the status
        // queries and deleteAllInvalid test purchased_token IS NULL.
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseToken());
        }
        // Timestamps are always bound as longs, never NULL; the queries treat 0 as the not-yet
        // state for purchased_at and dilivered_at.
        stmt.bindLong(3, value.getCreatedAt());
        stmt.bindLong(4, value.getPurchasedAt());
        stmt.bindLong(5, value.getDeliveredAt());
        final String _tmp;
        // The identifier is stored as its JSON text, and a null JSON result is stored as SQL NULL.
        _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(value.getIdentifier());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfMJTShoppingOrder = new EntityDeletionOrUpdateAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed order are ignored, and an order
        // whose id matches no row deletes nothing.
        return "DELETE FROM `mjt_shopping_orders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMJTShoppingOrder = new EntityDeletionOrUpdateAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement instead of replacing rows. The
        // seventh slot holds the key that locates the row.
        return "UPDATE OR ABORT `mjt_shopping_orders` SET `id` = ?,`purchased_token` = ?,`created_at` = ?,`purchased_at` = ?,`dilivered_at` = ?,`identifier` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        // The same binding as the insert adapter for slots 1 to 6, so both paths store a field in
        // the same form.
        stmt.bindLong(1, value.getId());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseToken());
        }
        stmt.bindLong(3, value.getCreatedAt());
        stmt.bindLong(4, value.getPurchasedAt());
        stmt.bindLong(5, value.getDeliveredAt());
        final String _tmp;
        _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(value.getIdentifier());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The WHERE key comes from the same getId as the SET value, so an update never moves a row
        // to a new id. An order whose id is not stored changes no row.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mjt_shopping_orders";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPurchased = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose dilivered_at is nonzero. This DAO always binds that column as a
        // long, so the rows removed are those with a delivery time set.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE dilivered_at IS NOT 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInvalid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every order stored without a purchase token, whatever its timestamps.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE purchased_token IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredAndInvalid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There are three branches. Purchased rows older than slot 1 are removed, pending rows
        // (token set but purchased_at 0) older than slot 2 are removed, and tokenless rows are
        // always removed. With slot 1 at 1000 and slot 2 at 2000, a row created at 1500 and
        // purchased at 1600 stays, a pending row created at 1500 goes, and a row with a NULL token
        // goes. dilivered_at is not checked.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE  (created_at < ? AND purchased_at IS NOT 0) OR  (created_at < ? AND purchased_at IS 0 AND purchased_token IS NOT NULL) OR (purchased_token IS NULL)";
        return _query;
      }
    };
  }

  @Override
  public void insert(MJTShoppingOrder order) {
    // Room raises an error here if blocking DAO code is entered from inside a coroutine-based
    // transaction. Each public method runs this check before touching the database.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. Marking it successful before endTransaction commits
    // it; if the adapter throws, endTransaction runs without that mark and rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMJTShoppingOrder.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MJTShoppingOrder... order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes all given orders in one transaction, so either all the deletes apply or, if one
      // throws, none do. An empty argument list deletes nothing.
      __deletionAdapterOfMJTShoppingOrder.handleMultiple(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(MJTShoppingOrder order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds this order and runs the UPDATE once. A stale or unknown id simply
      // matches no row and raises no error.
      __updateAdapterOfMJTShoppingOrder.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No arguments are bound; the whole table is cleared in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllPurchased() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release pattern as deleteAll, with the delivered-rows
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPurchased.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPurchased.release(_stmt);
    }
  }

  @Override
  public void deleteAllInvalid() {
    __db.assertNotSuspendingTransaction();
    // Same pattern again, with the tokenless-rows statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInvalid.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllInvalid.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredAndInvalid(long pendingExpiredTimestamp, long purchasedExpiredTimestamp) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. Unlike the parameterless deletes, this
    // statement needs both slots filled on every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredAndInvalid.acquire();
    int _argIndex = 1;
    // Slot 1 is the purchased-row cutoff and slot 2 the pending-row cutoff, the reverse of the
    // parameter order in the signature. Swapping these lines would apply each cutoff to the wrong
    // kind of order.
    _stmt.bindLong(_argIndex, purchasedExpiredTimestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pendingExpiredTimestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredAndInvalid.release(_stmt);
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrder() {
    // Picks the undelivered order with the largest created_at. Rows with equal created_at have no
    // defined order, so any one of them may be returned.
    final String _sql = "SELECT * FROM mjt_shopping_orders WHERE dilivered_at = 0 ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal, and the cursor is read directly rather than
    // copied first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * returns every column, and each index is looked up by name; a column absent from
      // the table throws here instead of returning wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      // moveToFirst fails on an empty result, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        // The identifier is decoded first because MJTShoppingOrder takes it in its constructor.
        // The other fields are set afterwards through setters.
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        // A NULL purchased_token comes back as a null string, so the absent-token state written by
        // the adapters survives the round trip.
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both happen even if
      // mapping or decoding throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderNotPurchased() {
    // Newest order that has no purchase token. Unlike the other reads, this one does not filter on
    // dilivered_at.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE purchased_token IS NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      // Row mapping is identical to getLastShoppingOrder; only the WHERE clause differs.
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderPurchasePending() {
    // Newest undelivered order that has a token but a zero purchased_at, the same pending state
    // that the second branch of deleteExpiredAndInvalid expires.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      // Same row mapping as the other single-row reads; the WHERE clause is the only difference.
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderPurchased() {
    // Newest undelivered order that has both a token and a nonzero purchased_at, that is, bought
    // but not yet delivered.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS NOT 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      // Same single-row mapping; the WHERE clause is the only difference.
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderWithPurchaseToken() {
    // Newest undelivered order with any token. It covers both the pending and the purchased rows
    // selected by the two methods above.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      // Same single-row mapping; the WHERE clause is the only difference.
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getShoppingOrderWithIdentifier(ShoppingOrderIdentifier identifier) {
    // The match is on the stored JSON text, so it finds a row only when the converter turns the
    // argument into exactly the same string it wrote. If several rows share that text, LIMIT 1
    // returns one of them with no defined choice.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(identifier);
    // A null JSON result is bound as NULL. In SQL, identifier = NULL is never true, so such a
    // lookup returns null.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp_1;
        // This is named _tmp_1 because _tmp already holds the bound argument's JSON in this
        // method.
        _tmp_1 = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp_1);
        _result = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _result.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _result.setDeliveredAt(_tmpDeliveredAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MJTShoppingOrder> getShoppingOrders() {
    final String _sql = "SELECT * FROM mjt_shopping_orders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      // The list is sized to the row count up front. With no ORDER BY, the row order is whatever
      // SQLite returns, and an empty table yields an empty list rather than null.
      final List<MJTShoppingOrder> _result = new ArrayList<MJTShoppingOrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MJTShoppingOrder _item;
        final ShoppingOrderIdentifier _tmpIdentifier;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIdentifier);
        _tmpIdentifier = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmp);
        _item = new MJTShoppingOrder(_tmpIdentifier);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item.setPurchaseToken(_tmpPurchaseToken);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final long _tmpPurchasedAt;
        _tmpPurchasedAt = _cursor.getLong(_cursorIndexOfPurchasedAt);
        _item.setPurchasedAt(_tmpPurchasedAt);
        final long _tmpDeliveredAt;
        _tmpDeliveredAt = _cursor.getLong(_cursorIndexOfDeliveredAt);
        _item.setDeliveredAt(_tmpDeliveredAt);
        // Each row is mapped exactly as in the single-row reads and then appended.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The following methods have default bodies in the Kotlin interface, reached through DefaultImpls.
  @Override
  public void insertNew(ShoppingOrderIdentifier identifier) {
    // This DAO is passed as the receiver, so the interface body works through this instance.
    MJTShoppingOrderDao.DefaultImpls.insertNew(this, identifier);
  }

  @Override
  public void updateDeliveredAt(MJTShoppingOrder order) {
    // This class holds no logic for the update below; which fields change is decided in the
    // interface body.
    MJTShoppingOrderDao.DefaultImpls.updateDeliveredAt(this, order);
  }

  @Override
  public void updateWithPurchaseTokenOnly(MJTShoppingOrder order, String purchaseToken) {
    // Both the order and the new token are forwarded unchanged.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchaseTokenOnly(this, order, purchaseToken);
  }

  @Override
  public void updateWithPurchased(MJTShoppingOrder order, String purchaseToken) {
    // Forwarded unchanged, with this DAO as the receiver.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchased(this, order, purchaseToken);
  }

  @Override
  public void updateWithPurchasedAtOnly(MJTShoppingOrder order) {
    // Forwarded unchanged, with this DAO as the receiver.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchasedAtOnly(this, order);
  }
}
