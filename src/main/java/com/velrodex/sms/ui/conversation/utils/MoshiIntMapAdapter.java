/*
 * Lets Moshi carry maps with integer keys, which JSON object names cannot hold directly. fromJson
 * parses each name as a decimal int and reads its value as an int, and toJson turns each key into
 * its decimal string. Both directions build a LinkedHashMap, so entry order is kept.
 */
package com.velrodex.sms.ui.conversation.utils;

import com.velrodex.sms.ui.base.AppLog;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.ToJson;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

@SourceDebugExtension("SMAP\nMoshiIntMapAdapter.kt\nKotlin\n*S Kotlin\n*F\n+ 1 MoshiIntMapAdapter.kt\ncom/velrodex/sms/ui/conversation/utils/MoshiIntMapAdapter\n+ 2 Maps.kt\nkotlin/collections/MapsKt__MapsKt\n+ 3 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,31:1\n477#2:32\n423#2:33\n1246#3,4:34\n*S KotlinDebug\n*F\n+ 1 MoshiIntMapAdapter.kt\ncom/velrodex/sms/ui/conversation/utils/MoshiIntMapAdapter\n*L\n15#1:32\n15#1:33\n15#1:34,4\n*E\n")
public final class MoshiIntMapAdapter {
    @FromJson
    @NotNull
    public final Map<Integer, Integer> fromJson(@NotNull JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Logs every read, once per map decoded.
        AppLog.logMessage("MoshiIntMapAdapter", "fromJson called");
        Map<Integer, Integer> map = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            Intrinsics.checkNotNullExpressionValue(nextName, "nextName(...)");
            // A name that is not a decimal integer, such as "a", throws NumberFormatException.
            // Values must be readable by nextInt, so {"3":7} yields the entry 3 → 7.
            int key = Integer.parseInt(nextName);
            int value = reader.nextInt();
            // Names that parse to the same number, such as "3" and "03", collapse into one entry,
            // and the last value wins.
            map.put(Integer.valueOf(key), Integer.valueOf(value));
        }
        reader.endObject();
        return map;
    }

    @ToJson
    @NotNull
    public final Map<String, Integer> toJson(@NotNull Map<Integer, Integer> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        // mapCapacity sizes the new map for map.size() entries so that copying does not trigger a
        // resize.
        Map linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(map.size()));
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            // Each key becomes its decimal text, so 12 → 5 is emitted as "12": 5.
            linkedHashMap.put(String.valueOf(entry.getKey().intValue()), entry.getValue());
        }
        return linkedHashMap;
    }
}
