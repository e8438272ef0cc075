/*
 * Describes one row of mjt_downloaded_packs, keyed by package_id so each pack appears once;
 * ownership is stored in one column through MJTOwnershipConverter.
 */
package com.zenrovio.mojitokcore.schema.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership
import com.zenrovio.mojitokcore.schema.room.converters.MJTOwnershipConverter

/**
 * The is_hide column has a schema default of false for rows inserted without it.
 */
@Entity(tableName = "mjt_downloaded_packs")
data class MJTDownloadedPack(
    @PrimaryKey
    @ColumnInfo(name = "package_id")
    val packageId: String,
    @ColumnInfo(name = "mjt_ownership")
    @TypeConverters(MJTOwnershipConverter::class)
    val mjtOwnership: MJTOwnership,
    @ColumnInfo(name = "order")
    val order: Int,
    @ColumnInfo(name = "is_hide", defaultValue = "false")
    val isHide: Boolean
)
