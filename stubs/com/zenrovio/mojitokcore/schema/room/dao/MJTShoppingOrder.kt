/*
 * Stand-in for the com.zenrovio sticker SDK's shopping-order row (absent from the source, not
 * served): the table and columns that MJTShoppingOrderDao's queries and its generated code name.
 * Billing is not rebuilt and stays unpaid; this is only the stored record.
 */
package com.zenrovio.mojitokcore.schema.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier
import com.zenrovio.mojitokcore.schema.room.converters.MJTShoppingOrderConverter

@Entity(tableName = "mjt_shopping_orders")
class MJTShoppingOrder(
    @ColumnInfo(name = "identifier")
    @TypeConverters(MJTShoppingOrderConverter::class)
    val identifier: ShoppingOrderIdentifier?,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0

    @ColumnInfo(name = "purchased_token")
    var purchaseToken: String? = null

    @ColumnInfo(name = "created_at")
    var createdAt: Long = 0

    @ColumnInfo(name = "purchased_at")
    var purchasedAt: Long = 0

    @ColumnInfo(name = "dilivered_at")
    var deliveredAt: Long = 0

    override fun toString() =
        "MJTShoppingOrder(id=$id, identifier=$identifier, createdAt=$createdAt, purchasedAt=$purchasedAt, deliveredAt=$deliveredAt)"
}
