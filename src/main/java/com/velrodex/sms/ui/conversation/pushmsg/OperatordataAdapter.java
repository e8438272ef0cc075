/*
 * Converts between the integer comparison codes used in JSON and CompareType values for Moshi.
 * Codes 1 through 5 map in order to LESS_THEN, LESS_THEN_EQUAL_TO, EQUAL_TO, GREATER_THEN and
 * GREATER_THEN_EQUAL_TO.
 */
package com.velrodex.sms.ui.conversation.pushmsg;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OperatordataAdapter {
    @FromJson
    @NotNull
    public final com.velrodex.sms.tp.CompareType fromJson(int number) {
        if (number != 1) {
            // Any code outside 1 to 5 decodes to UKNOW, including 0, negatives and 6; for example,
            // 7 gives UKNOW.
            return number != 2 ? number != 3 ? number != 4 ? number != 5 ? com.velrodex.sms.tp.CompareType.UKNOW : com.velrodex.sms.tp.CompareType.GREATER_THEN_EQUAL_TO : com.velrodex.sms.tp.CompareType.GREATER_THEN : com.velrodex.sms.tp.CompareType.EQUAL_TO : com.velrodex.sms.tp.CompareType.LESS_THEN_EQUAL_TO;
        }
        return com.velrodex.sms.tp.CompareType.LESS_THEN;
    }

    @ToJson
    public final int toJson(@NotNull com.velrodex.sms.tp.CompareType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case LESS_THEN:
                return 1;
            case LESS_THEN_EQUAL_TO:
                return 2;
            case EQUAL_TO:
                return 3;
            case GREATER_THEN:
                return 4;
            case GREATER_THEN_EQUAL_TO:
                return 5;
            // UKNOW and any other unlisted value encode as 0, which decodes back to UKNOW. An
            // out-of-range code such as 7 therefore comes back as 0 after a round trip.
            default:
                return 0;
        }
    }
}
