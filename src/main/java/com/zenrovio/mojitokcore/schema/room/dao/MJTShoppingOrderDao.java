/*
 * Tracks each shopping order through its lifecycle in a Room table, using column values as state:
 * a null purchased_token means not yet purchased, a token with purchased_at 0 means pending, a
 * nonzero purchased_at means purchased, and a nonzero dilivered_at means delivered. The default
 * methods stamp the current epoch milliseconds on the passed entity, then persist it through
 * update, so callers move an order forward by calling them in order.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.zenrovio.mojitokcore.DLog;
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;

import java.util.List;

/**
 * MJTShoppingOrder API
 */
@Dao
public interface MJTShoppingOrderDao {

    @Query("SELECT * FROM mjt_shopping_orders")
    @NotNull
    List<MJTShoppingOrder> getShoppingOrders();
    /**
     * Newest order not yet delivered, whatever its purchase state.
     */
    @Query("SELECT * FROM mjt_shopping_orders WHERE dilivered_at = 0 ORDER BY created_at  DESC LIMIT 1")
    @Nullable
    MJTShoppingOrder getLastShoppingOrder();
    @Query("SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS NOT 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1")
    @Nullable
    MJTShoppingOrder getLastShoppingOrderPurchased();
    /**
     * Differs from the purchased query only in requiring purchased_at to be 0, so the two results
     * never overlap.
     */
    @Query("SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1")
    @Nullable
    MJTShoppingOrder getLastShoppingOrderPurchasePending();
    @Query("SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1")
    @Nullable
    MJTShoppingOrder getLastShoppingOrderWithPurchaseToken();
    /**
     * Has no delivery filter.
     */
    @Query("SELECT * FROM mjt_shopping_orders  WHERE purchased_token IS NULL ORDER BY created_at  DESC LIMIT 1")
    @Nullable
    MJTShoppingOrder getLastShoppingOrderNotPurchased();
    @Query("SELECT * FROM mjt_shopping_orders  WHERE identifier = :identifier LIMIT 1")
    @Nullable
    MJTShoppingOrder getShoppingOrderWithIdentifier(@NotNull ShoppingOrderIdentifier identifier);

    /**
     * With REPLACE, inserting an order whose primary key already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull MJTShoppingOrder shoppingOrder);
    @Update
    void update(@NotNull MJTShoppingOrder shoppingOrder);
    @Delete
    void delete(@NotNull MJTShoppingOrder... purchase);
    @Query("DELETE FROM mjt_shopping_orders")
    void deleteAll();
    @Query("DELETE FROM mjt_shopping_orders WHERE purchased_token IS NULL") // purchasedToken이 없는 데이터 정리.
    void deleteAllInvalid();
    @Query("DELETE FROM mjt_shopping_orders WHERE dilivered_at IS NOT 0") // 배송을 완료한 상품 데이터 정리.
    void deleteAllPurchased();

    /**
     * Both limits are absolute epoch-millisecond cutoffs compared with created_at, not durations.
     * For example, passing now minus 86400000 as purchasedTimeLimit removes purchased orders
     * created over a day ago. Orders without a token are removed at any age.
     */
    @Query(
            "DELETE FROM mjt_shopping_orders " +
            "WHERE " +
            " (created_at < :purchasedTimeLimit AND purchased_at IS NOT 0) OR " + // 결제 완료된 주문의 생성 시간을 검사. 지정한 ms 기준
            " (created_at < :pendingTimeLimit AND purchased_at IS 0 AND purchased_token IS NOT NULL) OR " + // 결제가 pending된 주문의 생성 시간을 검사. 지정된 ms.
            "(purchased_token IS NULL)" //  zombie 데이터 제거.
    )
    void deleteExpiredAndInvalid(long pendingTimeLimit, long purchasedTimeLimit);

    /**
     * Only the token is set and purchased_at stays 0, so the order now matches the pending query.
     */
    default void updateWithPurchaseTokenOnly(@NotNull MJTShoppingOrder shoppingOrder, @NotNull String purchaseToken) {
        shoppingOrder.setPurchaseToken(purchaseToken);
        update(shoppingOrder);
        DLog.INSTANCE.v("MJTShoppingOrderDao: update purchase token " + shoppingOrder);
    }
    /**
     * Setting both fields in one update moves the order straight to purchased.
     */
    default void updateWithPurchased(@NotNull MJTShoppingOrder shoppingOrder, @NotNull String purchaseToken) {
        shoppingOrder.setPurchaseToken(purchaseToken);
        shoppingOrder.setPurchasedAt(System.currentTimeMillis());
        update(shoppingOrder);
        DLog.INSTANCE.v("MJTShoppingOrderDao: update purchaseToken and purchaseAt  " + shoppingOrder);
    }
    default void updateWithPurchasedAtOnly(@NotNull MJTShoppingOrder shoppingOrder) {
        shoppingOrder.setPurchasedAt(System.currentTimeMillis());
        update(shoppingOrder);
        DLog.INSTANCE.v("MJTShoppingOrderDao: update purchasedAt " + shoppingOrder);
    }
    /**
     * Once delivered, the order drops out of every undelivered query and becomes a target of
     * deleteAllPurchased.
     */
    default void updateDeliveredAt(@NotNull MJTShoppingOrder shoppingOrder) {
        shoppingOrder.setDeliveredAt(System.currentTimeMillis());
        update(shoppingOrder);
        DLog.INSTANCE.v("MJTShoppingOrderDao: update deliveredAt " + shoppingOrder);
    }
    /**
     * The new order has a creation time but no token, so deleteAllInvalid and
     * deleteExpiredAndInvalid remove it until a token is set.
     */
    default void insertNew(@NotNull ShoppingOrderIdentifier identifier) {
        MJTShoppingOrder shoppingOrder = new MJTShoppingOrder(identifier);
        shoppingOrder.setCreatedAt(System.currentTimeMillis());
        insert(shoppingOrder);
        DLog.INSTANCE.v("MJTShoppingOrderDao: insert new " + shoppingOrder);
    }
}
