package com.zenrovio.mojitokcore.schema.room.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.velrodex.sms.lh.k0;
import com.velrodex.sms.ok.d;
import com.velrodex.sms.pg.h0;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;

@h0(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\b\u0018\0B\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u0017\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0002\u001a\u00020\u0001H\u0007\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0017\u0010\u0007\u001a\u00020\u00012\u0006\u0010\u0006\u001a\u00020\u0003H\u0007\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000b", d2 = {"Lcom/zenrovio/mojitokcore/schema/room/converters/MJTStickerConverter;", "", "json", "Lcom/zenrovio/mojitokcore/schema/response/data/MJTSticker;", "json2Obj", "(Ljava/lang/String;)Lcom/zenrovio/mojitokcore/schema/response/data/MJTSticker;", "mjtSticker", "obj2Json", "(Lcom/zenrovio/mojitokcore/schema/response/data/MJTSticker;)Ljava/lang/String;", "<init>", "()V", "app_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class MJTStickerConverter {
    @TypeConverter
    @d
    public final MJTSticker json2Obj(@d String json) {
        k0.q(json, "json");
        Object fromJson = new Gson().fromJson(json, MJTSticker.class);
        k0.h(fromJson, "Gson().fromJson(json, MJTSticker::class.java)");
        return (MJTSticker) fromJson;
    }

    @TypeConverter
    @d
    public final String obj2Json(@d MJTSticker sticker) {
        k0.q(sticker, "mjtSticker");
        String json = new Gson().toJson(sticker);
        k0.h(json, "Gson().toJson(mjtSticker)");
        return json;
    }
}
