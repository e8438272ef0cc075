/*
 * Lists kinds of comparison, from UKNOW up to GREATER_THEN_EQUAL_TO, and keeps them as a Kotlin
 * EnumEntries list.
 */
package com.velrodex.sms.tp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum CompareType {
    UKNOW,
    LESS_THEN,
    LESS_THEN_EQUAL_TO,
    EQUAL_TO,
    GREATER_THEN,
    GREATER_THEN_EQUAL_TO,;
    /**
     * Built once from values(), so the list is in declaration order.
     */
    private static final EnumEntries<CompareType> values = EnumEntriesKt.enumEntries(values());


    public
    @NotNull
    static EnumEntries<CompareType> getValues() {
        return values;
    }
}
