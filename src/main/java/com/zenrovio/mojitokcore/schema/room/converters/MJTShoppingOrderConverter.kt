/*
 * Lets Room store a nullable ShoppingOrderIdentifier as Gson JSON text and read it back, each call
 * building a fresh Gson.
 */
package com.zenrovio.mojitokcore.schema.room.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier

class MJTShoppingOrderConverter {
    // "null" is what Gson writes for a null identifier
    @TypeConverter
    fun jsonToShoppingOrderIdentifier(value: String): ShoppingOrderIdentifier? {
        // Only the exact text null maps to null; every other value is parsed as an identifier
        // object.
        return if (value == "null") null else Gson().fromJson(
            value,
            ShoppingOrderIdentifier::class.java
        ) as ShoppingOrderIdentifier
    }

    @TypeConverter
    fun shoppingOrderIdentifierToJson(identifier: ShoppingOrderIdentifier?): String {
        return Gson().toJson(identifier)
    }

}
