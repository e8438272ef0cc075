package com.velrodex.sms.emoji5;

public enum ItemType {
    CATEGORY_TITLE,
    PLACEHOLDER_TEXT,
    EMOJI;

    /**
     * fromIndex maps ints by declaration order, so reordering these constants changes what stored
     * indexes mean.
     */
    private static final com.velrodex.sms.m20.a<ItemType> entries = com.velrodex.sms.m20.c.c(values());

    @org.jetbrains.annotations.NotNull
    public static com.velrodex.sms.m20.a<ItemType> getEntries() {
        return entries;
    }

}
