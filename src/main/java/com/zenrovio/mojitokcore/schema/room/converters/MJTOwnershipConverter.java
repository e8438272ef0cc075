/*
 * Converts an MJTOwnership to and from a JSON string with Gson so Room can keep it in one text
 * column. A new Gson is built on every call, and a null argument throws before Gson runs.
 */
package com.zenrovio.mojitokcore.schema.room.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;

/**
 * 自定义转换类
 */
public final class MJTOwnershipConverter {
    @TypeConverter
    @NotNull
    public final MJTOwnership json2Obj(@NotNull String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        Object fromJson = new Gson().fromJson(json, MJTOwnership.class);
        // If Gson yields null, this check throws, so json2Obj never hands Room a null object.
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(json, MJTOwnership::class.java)");
        return (MJTOwnership) fromJson;
    }

    @TypeConverter
    @NotNull
    public final String obj2Json(@NotNull MJTOwnership ownership) {
        Intrinsics.checkNotNullParameter(ownership, "mjtOwnership");
        String json = new Gson().toJson(ownership);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mjtOwnership)");
        return json;
    }
}
