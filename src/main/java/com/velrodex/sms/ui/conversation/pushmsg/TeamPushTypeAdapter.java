/*
 * Converts between integer update codes in JSON and UpdateType values for Moshi. Codes 1 to 4 map
 * in order to NEWTHEME, UPDATETHEME, GUIDE and APPUPDATE.
 */
package com.velrodex.sms.ui.conversation.pushmsg;

import com.velrodex.sms.tp.UpdateType;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TeamPushTypeAdapter {
    @FromJson
    @NotNull
    public final UpdateType fromJson(int json) {
        if (json != 1) {
            // Any other code falls through to UKNOW; for example, 0 or 9 gives UKNOW.
            return json != 2 ? json != 3 ? json != 4 ? UpdateType.UKNOW : UpdateType.APPUPDATE : UpdateType.GUIDE : UpdateType.UPDATETHEME;
        }
        return UpdateType.NEWTHEME;
    }

    @ToJson
    public final int toJson(@NotNull UpdateType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case NEWTHEME:
                return 1;
            case UPDATETHEME:
                return 2;
            case GUIDE:
                return 3;
            case APPUPDATE:
                return 4;
            // UKNOW writes 0, so it reads back as UKNOW.
            default:
                return 0;
        }
    }
}
