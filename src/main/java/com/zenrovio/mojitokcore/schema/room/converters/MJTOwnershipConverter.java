package com.zenrovio.mojitokcore.schema.room.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.velrodex.sms.lh.k0;
import com.velrodex.sms.ok.d;
import com.velrodex.sms.pg.h0;
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;

/**
 * 自定义转换类
 */
@h0(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\b\u0018\0B\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u0017\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0002\u001a\u00020\u0001H\u0007\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0017\u0010\u0007\u001a\u00020\u00012\u0006\u0010\u0006\u001a\u00020\u0003H\u0007\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000b", d2 = {"Lcom/zenrovio/mojitokcore/schema/room/converters/MJTOwnershipConverter;", "", "json", "Lcom/zenrovio/mojitokcore/schema/response/data/MJTOwnership;", "json2Obj", "(Ljava/lang/String;)Lcom/zenrovio/mojitokcore/schema/response/data/MJTOwnership;", "mjtOwnership", "obj2Json", "(Lcom/zenrovio/mojitokcore/schema/response/data/MJTOwnership;)Ljava/lang/String;", "<init>", "()V", "app_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class MJTOwnershipConverter {
    @TypeConverter
    @d
    public final MJTOwnership json2Obj(@d String json) {
        k0.q(json, "json");
        Object fromJson = new Gson().fromJson(json, MJTOwnership.class);
        k0.h(fromJson, "Gson().fromJson(json, MJTOwnership::class.java)");
        return (MJTOwnership) fromJson;
    }

    @TypeConverter
    @d
    public final String obj2Json(@d MJTOwnership ownership) {
        k0.q(ownership, "mjtOwnership");
        String json = new Gson().toJson(ownership);
        k0.h(json, "Gson().toJson(mjtOwnership)");
        return json;
    }
}
