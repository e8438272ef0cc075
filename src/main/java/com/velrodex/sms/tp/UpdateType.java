/*
 * Lists kinds of update, starting with UKNOW, and keeps them as a Kotlin EnumEntries list.
 */
package com.velrodex.sms.tp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum UpdateType {
    UKNOW,
    NEWTHEME,
    UPDATETHEME,
    APPUPDATE,
    GUIDE,;
    /**
     * Built once from values(), so the list is in declaration order.
     */
    private static final EnumEntries<UpdateType> values = EnumEntriesKt.enumEntries(values());
    

    public
    @NotNull
    static EnumEntries<UpdateType> getValues() {
        return values;
    }
}
