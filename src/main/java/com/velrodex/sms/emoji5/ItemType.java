/*
 * Tags picker items by kind; fromIndex maps ordinals back to these constants, so declaration order
 * matters.
 */
package com.velrodex.sms.emoji5;

public enum ItemType {
    CATEGORY_TITLE,
    PLACEHOLDER_TEXT,
    EMOJI;

    private static final kotlin.enums.EnumEntries<ItemType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @org.jetbrains.annotations.NotNull
    public static kotlin.enums.EnumEntries<ItemType> getEntries() {
        return entries;
    }

}
