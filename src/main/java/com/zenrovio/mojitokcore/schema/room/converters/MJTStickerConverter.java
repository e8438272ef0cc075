/*
 * Converts an MJTSticker to and from JSON with Gson so Room can store it in one text column,
 * building a new Gson on each call.
 */
package com.zenrovio.mojitokcore.schema.room.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;

public final class MJTStickerConverter {
    @TypeConverter
    @NotNull
    public final MJTSticker json2Obj(@NotNull String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        Object fromJson = new Gson().fromJson(json, MJTSticker.class);
        // A null result from Gson throws here instead of reaching Room, so json2Obj never returns
        // null.
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(json, MJTSticker::class.java)");
        return (MJTSticker) fromJson;
    }

    @TypeConverter
    @NotNull
    public final String obj2Json(@NotNull MJTSticker sticker) {
        // Rejects a null sticker before it is serialised.
        Intrinsics.checkNotNullParameter(sticker, "mjtSticker");
        String json = new Gson().toJson(sticker);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(mjtSticker)");
        return json;
    }
}
